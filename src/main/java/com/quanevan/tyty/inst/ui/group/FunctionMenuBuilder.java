package com.quanevan.tyty.inst.ui.group;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * The name seven screens use for the function menu built by PaperDialog (its create, items and
 * show); it adds nothing.
 */
public class FunctionMenuBuilder extends PaperDialog {

    protected FunctionMenuBuilder(BaseActivity activity) {
        super(activity);
    }
}
