/*
 * Base fragment that reports its pause, resume, hidden and user-visible-hint changes to
 * ClickTracker and creates a LoadingDialogManager once its view exists.
 */
package com.quanevan.tyty.inst.ui.homework.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanevan.common.app.AppRuntime;

import java.util.HashMap;
import java.util.Map;

import app.dialog4.LoadingDialogManager;
import app.handler.CallbackHandle;
import tracking.ClickTracker;

public class BaseTemplateFragment extends Fragment {
    private Map<Integer, CallbackHandle> templates = new HashMap<>();
    /**
     * Null until onViewCreated, so it cannot be used before the view is created.
     */
    private LoadingDialogManager helper = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the hosting activity and the app-wide loading dialog factory, and rebuilt
        // each time the view is created again.
        helper = new LoadingDialogManager(getActivity(), AppRuntime.instance.loadingDialogFactory);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each of these overrides reports to ClickTracker before calling the base implementation.
        ClickTracker.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }
    @Override
    public void onPause() {
        ClickTracker.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ClickTracker.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.onFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
