/*
 * Abstract tab fragment holding a list of callback handles, which it empties when the fragment is
 * destroyed.
 */
package com.quanevan.tyty.common.activity;

import com.quanevan.common.UI.TabFragment;

import java.util.ArrayList;

import app.handler.CallbackHandle;

public abstract class TYTYFragmentBase extends TabFragment {
    private ArrayList<CallbackHandle> items =new ArrayList<>();
    @Override
    public void onDestroy(){
        super.onDestroy();
        items.clear();
    }
}
