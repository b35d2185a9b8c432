/*
 * Builds a tab page of class lists for the current user, sharing a single search button between
 * the tabs. "Mine" is always added, and an "all" tab is added only for admin or teacher roles. The
 * tab click listener keeps activeView pointing at the visible fragment so the button opens the
 * right search dialog. setSelectListener must be called before initPages, because setup receives
 * the listener value held at that moment.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import app.ui.fragment.TabMenuPageFragment;

import resource.SkinUtils;

import tracking.ClickTracker;

public class GroupListFilterPage extends TabMenuPageFragment {

    private NFClassListFragment allGroupsView;
    private NFClassListFragment myGroupsView;

    /**
     * Starts as the "mine" fragment and is changed only by tab clicks. Without the second tab it
     * never changes.
     */
    private NFClassListFragment activeView;

    private ColorFiltButton filterButton;
    private GroupSelectListener selectListener;

    public GroupListFilterPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
    }

    @Override
    public void initPages() {
        filterButton = createIconButton(R.string.button_s_suo);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog goes to whichever fragment is active, so a search is tied to the tab
                // currently shown.
                ClickTracker.onClick(view);
                activeView.showSearchDialog();
            }
        });

        myGroupsView = new NFClassListFragment(activity);
        // The same filterButton instance is handed to both fragments.
        myGroupsView.setup(eClassType.mine, selectListener, false, filterButton);
        activeView = myGroupsView;

        // Only admins and teachers get the two-tab layout.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacherRole()) {

            allGroupsView = new NFClassListFragment(activity);
            allGroupsView.setup(eClassType.all, selectListener, false, filterButton);

            addTab(SkinUtils.getString(R.string.title_wdbj), myGroupsView);
            addTab(SkinUtils.getString(R.string.title_sybj), allGroupsView);

            setTabClickListener(new TabClickListener() {
                @Override
                public void onTabClick(View v, int tabIndex) {

                    // Tab 0 maps to "mine" and any other index maps to "all", which matches the
                    // order in which the tabs were added above.
                    activeView = (tabIndex == 0) ? myGroupsView : allGroupsView;
                }
            });

        } else {
            addTab(SkinUtils.getString(R.string.title_wdbj), myGroupsView);
        }
    }

    public void setSelectListener(GroupSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
