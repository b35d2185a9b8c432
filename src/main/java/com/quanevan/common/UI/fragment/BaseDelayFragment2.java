package com.quanevan.common.UI.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * A pager page that loads late: onDelayViewCreated (also known as onLazyViewCreated) runs once for each
 * created view, the first time the page is shown, not when the pager builds it.
 */
public class BaseDelayFragment2 extends Fragment {
    private View delayView;
    private Bundle delayState;
    private boolean delayDone;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delayView = view;
        delayState = savedInstanceState;
        delayDone = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!delayDone && delayView != null) {
            delayDone = true;
            onDelayViewCreated(delayView, delayState);
        }
    }

    @Override
    public void onDestroyView() {
        delayView = null;
        delayState = null;
        super.onDestroyView();
    }

    /** The page is shown for the first time with this view. */
    public void onDelayViewCreated(View view, @Nullable Bundle savedInstanceState) {
        onLazyViewCreated(view, savedInstanceState);
    }

    public void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
