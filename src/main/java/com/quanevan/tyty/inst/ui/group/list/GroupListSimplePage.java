/*
 * Builds a tab page of SearchClassFragment lists: "mine" for every user, plus "all" for admin or
 * teacher roles. activeView tracks the tab shown, and its search is cleared whenever a tab is
 * clicked or the page gets or loses focus. Each fragment gets the listener held at initPages time,
 * so setSelectListener has to be called first.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import app.ui.fragment.TabMenuPageFragment;

import app.device.SizeUtils;

import resource.SkinUtils;

public class GroupListSimplePage extends TabMenuPageFragment {

    private SearchClassFragment activeView;
    private SearchClassFragment allGroupsView;
    private SearchClassFragment myGroupsView;

    private GroupSelectListener selectListener;


    public GroupListSimplePage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
    }

    @Override
    public void initPages() {

        myGroupsView = new SearchClassFragment(activity, false, false);
        // Every option apart from the class type and the listener is passed as false or null.
        myGroupsView.setSelectOptions(eClassType.mine, null, selectListener, false, false, null, null);
        activeView = myGroupsView;

        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacherRole()) {

            allGroupsView = new SearchClassFragment(activity, false, false);
            allGroupsView.setSelectOptions(eClassType.all, null, selectListener, false, false, null, null);

            addTab(SkinUtils.getString(R.string.title_wdbj), myGroupsView);
            addTab(SkinUtils.getString(R.string.title_sybj), allGroupsView);


            // The tab row gets extra left padding only in the two-tab layout.
            getTabMenuView().setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);

            setTabClickListener(new TabClickListener() {
                @Override
                public void onTabClick(View v, int tabIndex) {

                    // Tab 0 is "mine" and any other index is "all". The newly shown tab starts
                    // with a cleared search.
                    activeView = (tabIndex == 0) ? myGroupsView : allGroupsView;
                    activeView.clearSearch();

                }
            });
        } else {
            addTab(SkinUtils.getString(R.string.title_wdbj), myGroupsView);
        }
    }

    @Override
    public void onFocusChanged(boolean isFocus) {
        super.onFocusChanged(isFocus);
        // activeView is null until initPages has run, so a focus change before then does nothing.
        if(activeView != null){
            activeView.clearSearch();
        }
    }

    public void setSelectListener(GroupSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
