/*
 * Wraps a TabPageFragment chat page inside a tab fragment. setChatTarget stores the chat type and
 * chat partner in the arguments bundle. onCreateView parses them, builds the page with the host
 * activity and returns the page's root view; the activity is null when the host is not a
 * BaseActivity. Lifecycle callbacks are forwarded to the page, and the page's content is refreshed
 * when the tab becomes visible or the fragment is unhidden.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.UI.activity.BaseActivity;

import app.institution.TabPageFragment;

public class ChatFragment extends TabFragment {

    private TabPageFragment pageFragment;
    private BaseActivity activity;
    private String chatter;
    private int chatType;

    @Override
    protected void parseArguments() {
        super.parseArguments();
        // getArguments() must be non-null at this point, so setChatTarget has to be called before
        // the view is created.
        chatType = getArguments().getInt("kChatType");
        chatter = getArguments().getString("kChatter");
    }

    @Override
    public void onTabVisible(boolean visible) {
        // pageFragment is null until onCreateView runs, so visibility changes that arrive earlier
        // are ignored.
        if (!visible || pageFragment == null){
            return;
        }
        pageFragment.refreshContent();

    }
    public void setChatTarget(int type, String chatter){
        Bundle bundle = new Bundle();
        bundle.putInt("kChatType", type);
        bundle.putString("kChatter", chatter);
        // Replaces any earlier arguments. The values are read only in onCreateView, so calling
        // this after the view exists has no effect on the current page.
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parseArguments();
        if (getActivity() instanceof BaseActivity){
            activity = (BaseActivity) getActivity();
        }
        // Each view creation builds a new page, and onDestroyView tears the old one down.
        pageFragment = new TabPageFragment(chatType, chatter, activity);
        pageFragment.createView();
        return pageFragment.getRootView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden || pageFragment == null){
            return;
        }
        pageFragment.refreshContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (pageFragment != null){
            pageFragment.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (pageFragment != null){
            pageFragment.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageFragment != null){
            pageFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageFragment != null){
            pageFragment.onResume();
        }
    }
}
