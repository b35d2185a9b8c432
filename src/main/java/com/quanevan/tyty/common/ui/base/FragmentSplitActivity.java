package com.quanevan.tyty.common.ui.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.commonqp.ui.base.FragmentSplitActivityPort;

import app.helper.ViewStyleHelper;

/**
 * Split screen whose client area shows tab fragments; the tabs and fragments are managed as in
 * the split base's fragment form.
 */
public class FragmentSplitActivity extends FragmentSplitActivityPort {

    /** The tablet's left column of buttons, as SplitActivityBase's (the portrait base takes the _port one). */
    @Override
    protected void showLeftButtonList() {
        setLeftLayout(R.layout.view_left_button_list);
    }

    /** The split base's layout in its tablet form, the left column beside the client area, as SplitActivityBase takes it. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID == R.layout.activity_split_base_port ? R.layout.activity_split_base : layoutResID);
    }

    /**
     * While editable, a tap on a tab no longer switches the page: it goes to the click listener
     * set on the switcher, which opens the delete, sort or rename dialog of the category screens.
     */
    public void setTabsEditable(boolean editable) {
        splitHelper.setDelegateClicks(editable);
    }

    /**
     * A titled tab that shows the fragment when selected; a tab with no fragment only runs its
     * click listener.
     */
    public void addButtonTab(TabViewHolderBase tab, String title, @Nullable TabFragment fragment, @Nullable View.OnClickListener listener) {
        ViewStyleHelper.setTabTitleDefault(tab.tabButton);
        tab.tabButton.setText(title);
        addButtonNoText(tab, R.drawable.btn_default, 0, fragment, listener);
    }

    /** Shows one fragment in the client area with no visible tab for it; selectAt(0) brings it up. */
    public void showSingleFragment(@NonNull TabFragment fragment) {
        View hiddenTab = new View(this);
        hiddenTab.setVisibility(View.GONE);
        addViewFragment(hiddenTab, fragment);
    }

    /** Puts the fragment alone in the client area, the right side of the split, and shows it. */
    public void setRightFragment(@NonNull TabFragment fragment) {
        showSingleFragment(fragment);
        splitHelper.selectAt(0);
    }
}
