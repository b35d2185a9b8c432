package com.quanevan.tyty.inst.ui.manage;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;

import ui.subview.LayoutSubview;

/**
 * A page inflated from one layout, without a presenter of its own: subclasses look up and bind
 * their views in initView, which runs once the layout is inflated.
 */
public abstract class BaseSubview extends LayoutSubview<BaseView, BasePresenter<BaseView>> {

    public BaseSubview(BaseActivity activity, int layoutResId) {
        super(activity, layoutResId);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initView();
    }

    protected abstract void initView();
}
