/*
 * A layout-backed page base whose onSearch and onReset hooks do nothing unless a subclass
 * overrides them.
 */
package com.quanevan.tyty.inst.ui.manage;

import com.quanevan.common.UI.activity.BaseActivity;

import ui.subview.LayoutSubview;

public abstract class BaseListPage extends LayoutSubview {

    public BaseListPage(BaseActivity context, int layoutResId) {
        super(context, layoutResId);
    }

    public void onReset() {

    }

    public void onSearch(String keyword) {

    }
}
