/*
 * Adds a presenter to BaseActivity. Subclasses supply it through createPresenter, which runs only
 * after the base onCreate has done all its setup, and it receives this screen as its view. On
 * destroy the presenter is told before the base cleanup runs. The BaseView message and loading
 * calls map onto the base toast and loading helpers.
 */
package com.quanevan.common.UI.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.utils.TextUtils;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;

/**
 * 描述: mvp架构的一个基础类
 */

public abstract class BaseMVPActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity implements BaseView {

    public P presenter;

    /**
     * May return null, in which case no view is attached and onDestroy skips the presenter.
     */
    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter stops its work and lets go of this screen.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    public void showMessage(String message, int lenth) {
        // Nothing is shown for an empty message; the toast uses the application context.
        if (getHostActivity() != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(getHostActivity().getApplicationContext(), message, lenth).show();
        }
    }

    @Override
    public void showShortMessage(String message) {
        showMessage(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLongMessage(String message) {
        showMessage(message, Toast.LENGTH_LONG);
    }

    @Override
    public void showLoading2() {
        showLoadingOnUi();
    }

    @Override
    public void dismissLoading2() {
        dismissLoading();
    }
}
