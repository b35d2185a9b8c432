/*
 * Builds a tab page of ClassSearchFragment lists that share one filter button and pass compactMode
 * through to both the fragments and their tabs. "Mine" is always present, and "all" is added only
 * for admin or teacher roles. The button sends its click to whichever fragment activeView holds,
 * and tab switches and focus changes call onFilterShown on that fragment. Both setCustomStyle2 and
 * setSelectListener must be called before initPages, because it reads the style flag and passes
 * the listener to setup.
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

public class GroupListTabPage extends TabMenuPageFragment {

    private ClassSearchFragment allGroupsView;
    private ClassSearchFragment myGroupsView;

    private ClassSearchFragment activeView;
    /**
     * Read only in initPages, so setting it afterwards has no effect on the tab menu.
     */
    private boolean customStyle;

    private GroupSelectListener selectListener;
    private ColorFiltButton filterButton;

    public GroupListTabPage(BaseActivity activity) {
        super(activity);
    }

    public GroupListTabPage(BaseActivity activity, boolean dialogMode) {
        super(activity, dialogMode);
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
                ClickTracker.onClick(view);
                // The filter action goes to the currently active tab's fragment.
                activeView.onFilterClicked();
            }
        });

        // The custom colours are applied to the tab menu only when the flag was set beforehand.
        if (customStyle) {
            getTabMenuView().setCustomStyle(R.color.ls_new_color_main, R.color.line_white_color, -1, -1);
        }

        myGroupsView = new ClassSearchFragment(activity, false, false, compactMode);
        myGroupsView.setup(eClassType.mine, null, selectListener, false, false, filterButton, null);
        activeView = myGroupsView;

        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacherRole()) {

            allGroupsView = new ClassSearchFragment(activity, false, false, compactMode);
            allGroupsView.setup(eClassType.all, null, selectListener, false, false, filterButton, null);

            addTab(SkinUtils.getString(R.string.title_wdbj), myGroupsView, compactMode);
            addTab(SkinUtils.getString(R.string.title_sybj), allGroupsView, compactMode);

            setTabClickListener(new TabClickListener() {
                @Override
                public void onTabClick(View v, int tabIndex) {

                    // Tab 0 maps to "mine" and any other index to "all". The newly active fragment
                    // is told its filter is shown.
                    activeView = (tabIndex == 0) ? myGroupsView : allGroupsView;
                    activeView.onFilterShown();
                }
            });

        } else {
            addTab(SkinUtils.getString(R.string.title_wdbj), myGroupsView, compactMode);
        }
    }

    @Override
    public void onFocusChanged(boolean isFocus) {
        super.onFocusChanged(isFocus);
        // This guards against focus changes that arrive before initPages has set activeView.
        if (activeView != null) {
            activeView.onFilterShown();
        }
    }

    public void setSelectListener(GroupSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCustomStyle2(boolean flag) {
        this.customStyle = flag;
    }
}
