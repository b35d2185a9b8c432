package com.quanevan.common.UI;

import androidx.fragment.app.Fragment;

/**
 * A page shown under a tab. The tab switcher tells it when its tab is selected or left, and
 * onTabVisible hears the change.
 */
public class TabFragment extends Fragment {

    private boolean tabSelected;

    public void setTabSelected(boolean selected) {
        if (tabSelected != selected) {
            tabSelected = selected;
            onTabVisible(selected);
        }
    }

    public boolean isTabSelected() {
        return tabSelected;
    }

    /** Called when the page's tab is selected (true) or another tab is (false). */
    public void onTabVisible(boolean visible) {
        onTabShow(visible);
    }

    /** The page's tab was shown (true) or left (false); pages that react override it. */
    public void onTabShow(boolean show) {
    }

    /** Reads the page's arguments; pages that take arguments override it and call it when created. */
    protected void parseArguments() {
    }
}
