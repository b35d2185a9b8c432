/*
 * Fills the split screen's client area with fragment-backed tabs. onCreate takes the support
 * FragmentManager, builds a TabFragmentSwitcher that places fragments in split_base_client_layout,
 * removes any fragments the manager already holds and then calls restoreSelection. Each add method
 * records its fragment in a local list and registers the tab with the switcher, and removeFragment
 * undoes both. onDestroy nulls the manager and the switcher, so the add and remove methods only
 * work between onCreate and onDestroy.
 */
package com.quanevan.tyty.commonqp.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabViewHolderBase;

import java.util.ArrayList;
import java.util.List;

import ui.subview.TabFragmentSwitcher;

import app.helper.ViewStyleHelper;

public class FragmentSplitActivityPort extends SplitActivityBasePort{
    protected FragmentManager fragmentManager;
    protected TabFragmentSwitcher splitHelper;
    /**
     * Fragments in the order they were added. It can hold null, because addButtonWithIcon and
     * addButtonNoText accept a null fragment.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Removes every added fragment in a single transaction. Nothing is committed when the manager
     * holds no fragments.
     */
    private void removeAllFragments() {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("FragmentSplitActivityPort", "onCreate");
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        splitHelper = new TabFragmentSwitcher(fragmentManager, R.id.split_base_client_layout);

        // super.onCreate can restore fragments from savedInstanceState; they are removed here so
        // the client layout starts empty before subclasses add tabs.
        removeAllFragments();
        splitHelper.restoreSelection(true);
    }

    @Override
    protected void onDestroy() {
        // Runs while splitHelper is still set, before the fields are nulled below.
        splitHelper.restoreSelection(true);

        super.onDestroy();
        // From here on the add and remove methods would throw NullPointerException.
        fragmentManager = null;
        splitHelper = null;
        fragments.clear();

        Log.v("FragmentSplitActivity", "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.v("FragmentSplitActivity", "onSaveInstanceState");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("FragmentSplitActivity", "onstop");
    }

    /**
     * Non-portrait apps get a plain text tab. Portrait apps get an icon tab with theme and main
     * colours, the rounded-corner drawable, a count of 0 and no click listener.
     */
    public void showLabeledButton(TabViewHolderBase tab, String title, @NonNull TabFragment contentFragment) {
        if(!AppBootstrap.isPortraitApp()){
            ViewStyleHelper.setTabTitleDefault(tab.tabButton);
            addTextButton(tab, title, contentFragment);
        } else {
            tab.tabButton.setText(title);
            addButtonWithIcon(tab, getResources().getColor(R.color.ls_new_color_theme),
                    getResources().getColor(R.color.ls_new_color_main),
                    R.drawable.btn_white_corner_35, 0, contentFragment, null);
        }
    }
    /**
     * Registers a lazy tab with no cursor view and the default drawable.
     */
    public void addViewFragment(View tab, @NonNull TabFragment targetFragment) {
        fragments.add(targetFragment);
        splitHelper.addLazyTab(tab, null, R.drawable.btn_default, 0, targetFragment, null);
    }

    /**
     * This is the only add method that calls addTab; the others call addLazyTab.
     */
    public void addButtonWithIcon(TabViewHolderBase tab, int titleColor, int cursorColor, int iconId, int needCount, @Nullable TabFragment targetFragment, @Nullable View.OnClickListener onClickListener) {
        fragments.add(targetFragment);
        splitHelper.addTab(tab.tabButton, tab.cursorButton, titleColor, cursorColor, iconId, needCount, targetFragment, onClickListener);
    }

    public void addButtonNoText(TabViewHolderBase tab, int iconId, int bubbleCount, @Nullable TabFragment targetFragment, @Nullable View.OnClickListener onClickListener) {
        fragments.add(targetFragment);
        splitHelper.addLazyTab(tab.tabButton, tab.cursorButton, iconId, bubbleCount, targetFragment, onClickListener);
    }
    public void addTextButton(TabViewHolderBase tab, String title, @NonNull TabFragment targetFragment) {
        ViewStyleHelper.setTabTitleDefault(tab.tabButton);
        tab.tabButton.setText(title);

        // Delegates with the default drawable, a bubble count of 0 and no listener.
        addButtonNoText(tab, R.drawable.btn_default, 0, targetFragment, null);
    }

    /**
     * Does nothing when the fragment is null or not currently added, so such a fragment also stays
     * in the list and in the switcher.
     */
    public void removeFragment(TabFragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();

            fragments.remove(fragment);
            splitHelper.removeTab(fragment);
        }
    }
}
