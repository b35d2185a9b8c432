/*
 * A deprecated right-hand fragment that adds nothing: it ignores search changes and leaves content
 * creation entirely to RightBaseFragment.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quanevan.tyty.inst.ui.common.RightBaseFragment;

@Deprecated
public class HomemadeFragment extends RightBaseFragment {

    @Override
    public void onSearchChanged() {

    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

    }
}
