package com.quanevan.tyty.common.ui.base;

import com.quanevan.tyty.commonqp.ui.base.FragmentSplitActivityPort;

/**
 * Split screen whose client area shows tab fragments; the tabs and fragments are managed as in
 * the split base's fragment form.
 */
public class FragmentSplitActivity extends FragmentSplitActivityPort {

    /**
     * While editable, a tap on a tab no longer switches the page: it goes to the click listener
     * set on the switcher, which opens the delete, sort or rename dialog of the category screens.
     */
    public void setTabsEditable(boolean editable) {
        splitHelper.setDelegateClicks(editable);
    }
}
