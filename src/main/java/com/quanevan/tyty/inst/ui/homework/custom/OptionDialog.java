package com.quanevan.tyty.inst.ui.homework.custom;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * The name seven screens use for SelectTypeDialog (titled groups of icon options), with the
 * group and title setters under the names they call.
 */
public class OptionDialog extends SelectTypeDialog {

    public OptionDialog(BaseActivity activity) {
        super(activity);
    }



}
