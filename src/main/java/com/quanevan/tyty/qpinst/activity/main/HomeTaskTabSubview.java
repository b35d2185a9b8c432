/*
 * Builds a tabbed task screen with one tab per entry in tabTitles. Each tab is paired with a
 * TaskShareListSubview that lists shares filtered by the status statusForTab derives from the
 * tab's title. onRootViewReady creates the tabs and pages together and selects the first. release2
 * destroys the pages through the PageTabBar before the base release.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;

public class HomeTaskTabSubview extends LayoutSubview {

    private PageTabBar pageTabBar;
    /**
     * Order matters because statusForTab matches these same strings: the first title yields a null
     * status and the next three map to tabStatuses[0] through tabStatuses[2].
     */
    private final String[] tabTitles = new String[]{
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wks),
            SkinUtils.getString(R.string.description_jxz),
            SkinUtils.getString(R.string.description_yjs)
    };

    // publishing: 未开始   ongoing : 进行中  finished : 已结束
    // done : 已完成        expired: 已过期
    private final String[] tabStatuses = new String[] {
            "publishing",
            "ongoing",
            "finished",
            "done",
            "expired"};

    public HomeTaskTabSubview(BaseActivity context) {
        super(context, R.layout.subview_home_task);
    }

    @Override
    protected void onRootViewReady() {
        IndicatorTabLayout tabLayout = (IndicatorTabLayout) findView(R.id.table_layout);
        FrameLayout pageContainer = rootView.findViewById(R.id.subview_task_container);

        pageTabBar = new PageTabBar(pageContainer);
        for (int i = 0; i < tabTitles.length; i++) {
            String title = tabTitles[i];
            TabLayout.Tab tab = tabLayout.newTab().setText(title);
            tabLayout.addTab(tab);
            // The page's status is derived from the title text, so each tab and its list stay
            // paired; the false argument turns off the assign footer on these pages.
            TaskShareListSubview listSubview = new TaskShareListSubview(getContext2(), statusForTab(title), false);
            pageTabBar.addTabWithFlag(tab.view, listSubview, false);

        }
        // The TabLayout and the PageTabBar are both set to index 0, so the highlighted tab and the
        // visible page start in step.
        tabLayout.selectTab(tabLayout.getTabAt(0));
        pageTabBar.selectAt(0);
    }

    @Override
    public void release2() {
        // The null check and the reset make a repeated release2 call skip the destroy step.
        if (pageTabBar != null) {
            pageTabBar.destroyAll();
            pageTabBar = null;
        }
        super.release2();
    }

    /**
     * Compares the title with each localized string in turn; for example, the second title gives
     * "publishing". The first title, or one matching no string, returns null, which the list page
     * passes on as its status.
     */
    public String statusForTab(String title) {
        String s = null;
        if (title.equals(SkinUtils.getString(R.string.description_q_bu))) {
            s = null;
        } else if (title.equals(SkinUtils.getString(R.string.description_wks))) {
            s = tabStatuses[0];
        } else if (title.equals(SkinUtils.getString(R.string.description_jxz))) {
            s = tabStatuses[1];
        } else if (title.equals(SkinUtils.getString(R.string.description_yjs))) {
            s = tabStatuses[2];
        } else if (title.equals(SkinUtils.getString(R.string.description_ywj))) {
            s = tabStatuses[3];
        } else if (title.equals(SkinUtils.getString(R.string.description_ygq))) {
            s = tabStatuses[4];
        }
        return s;
    }
}
