/*
 * Shows course progress split by lecture type, with one tab and one status-tabs fragment per type.
 * The tab list depends on AppBootstrap.isQiPei(): without it, a one-to-one tab sits at index 1;
 * with it, that tab and its fragment are left out. Each fragment is bound to its tab by looking up
 * the tab title in tabTitles. Selecting a tab updates currentFragment and calls switchToPage.
 * Going back posts an event on the app event bus before the default back handling.
 */
package com.quanevan.tyty.qpinst.ui.course;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity_V;

import app.course.list.CourseStatusTabsFragment;

import java.util.Arrays;
import java.util.List;

import resource.SkinUtils;

public class InstCourseProgressActivity extends HeaderTopMenuActivity_V {
    /**
     * Example: with isQiPei() true the titles are offline, one-to-many and public at 0 to 2.
     * Otherwise they are offline, one-to-one, one-to-many and public at 0 to 3, so the one-to-many
     * tab moves from 1 to 2.
     */
    private List<String> tabTitles = AppBootstrap.isQiPei()
            ? Arrays.asList(SkinUtils.getString(R.string.title_xxk), SkinUtils.getString(R.string.title_online_one_to_many),
            SkinUtils.getString(R.string.title_zbk))
            : Arrays.asList(SkinUtils.getString(R.string.title_xxk), SkinUtils.getString(R.string.title_online_one_to_one),
            SkinUtils.getString(R.string.title_online_one_to_many), SkinUtils.getString(R.string.title_zbk));

    private int offlineTabIndex;
    private int oneToOneTabIndex;
    private int oneToManyTabIndex;
    private int publicTabIndex;

    private IndicatorTabLayout tabLayout;

    private CourseStatusTabsFragment offlineFragment;
    private CourseStatusTabsFragment oneToOneFragment;
    private CourseStatusTabsFragment oneToManyFragment;
    private CourseStatusTabsFragment publicFragment;

    private CourseStatusTabsFragment currentFragment;

    private void initTabs(List<String> titles) {
        tabLayout = findView2(R.id.tab_layout);

        for (String tabName : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabName));
        }

        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, InstCourseProgressActivity.class));
    }

    @Override
    public void onBackPressed() {
        AppBootstrap.appRuntime.eventBus.post(42, Boolean.TRUE);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createTitleView(SkinUtils.getString(R.string.button_skjd), true);
        // The tab layout header must exist before initTabs looks up R.id.tab_layout.
        setOtherHeaderLayout(R.layout.include_top_tablayout);

        initTabs(tabTitles);
        // Each page attaches to the tab found by its title, so the strings passed to getTabView
        // must be the same ones that built tabTitles.
        addTabPage(getTabView(SkinUtils.getString(R.string.title_xxk)), offlineFragment = new CourseStatusTabsFragment(getHostActivity(), eLectureType.offline));
        if (!AppBootstrap.isQiPei())
            addTabPage(getTabView(SkinUtils.getString(R.string.title_online_one_to_one)), oneToOneFragment = new CourseStatusTabsFragment(getHostActivity(), eLectureType.one_to_one_live));
        addTabPage(getTabView(SkinUtils.getString(R.string.title_online_one_to_many)), oneToManyFragment = new CourseStatusTabsFragment(getHostActivity(), eLectureType.one_to_many_live));
        addTabPage(getTabView(SkinUtils.getString(R.string.title_zbk)), publicFragment = new CourseStatusTabsFragment(getHostActivity(), eLectureType.public_course));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is compared with the index fields in the order offline, one-to-one,
                // one-to-many, public, and the first match sets currentFragment. The same position
                // is then passed to switchToPage.
                int selectedTabIndex = tab.getPosition();

                if (selectedTabIndex == offlineTabIndex) {
                    currentFragment = offlineFragment;
                } else if (selectedTabIndex == oneToOneTabIndex) {
                    currentFragment = oneToOneFragment;
                } else if (selectedTabIndex == oneToManyTabIndex) {
                    currentFragment = oneToManyFragment;
                } else if (selectedTabIndex == publicTabIndex) {
                    currentFragment = publicFragment;
                }

                switchToPage(selectedTabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        // The listener is added after initTabs has already selected tab 0, so that first selection
        // never reaches it, and the start state is set here directly.
        currentFragment = offlineFragment;
        switchToPage(0);

        contentLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        contentLayout.setPadding(0,0,0,0);
    }

    private TabLayout.TabView getTabView(String tabName) {
        // indexOf returns the first title equal to tabName, so the tab position follows the
        // isQiPei-dependent list rather than a fixed number.
        int index = tabTitles.indexOf(tabName);

        return tabLayout.getTabAt(index).view;
    }
}
