/*
 * Builds a two-page tabbed screen. setupTabs creates the tab row from tabTitles. onCreate binds
 * each tab's view to its page through showViewWithPage: tab 0 gets the AssignSubview and tab 1
 * gets the AssignTabFragment. The subview controller's change listener then moves the tab
 * selection to whichever page is shown. Both pages receive the same group id, group name and
 * workcell type from the intent, and selectTab lets callers jump to a page and to a sub-tab inside
 * it.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import homework.AssignTabFragment;
import homework.AssignSubview;

import resource.SkinUtils;

import ui.subview.UISubviewBase;

public class HomeworkModelLibActivity_V extends SubviewSplitActivityPort {

    /**
     * Built when the activity object is constructed, before onCreate runs. Index 0 labels the
     * first tab and index 1 the second, matching the page order in onCreate.
     */
    private final String[] tabTitles = new String[]{
            SkinUtils.getString(R.string.title_wdmbk),
            SkinUtils.getString(R.string.title_qymbk)
    };

    private AssignSubview myModelFragment;
    private AssignTabFragment classModelFragment;

    private IndicatorTabLayout tabLayout;

    private void setupTabs(String[] tabs) {
        // Needs the layout installed by setLeftLayout, so setupTabs must run after that call.
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        for (String tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        // Marks the first tab as selected as soon as the tabs exist.
        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    /**
     * Maps the shown page back to its tab. An AssignSubview selects tab 0, and any other subview,
     * including the AssignTabFragment, selects tab 1.
     */
    private void onTabChanged(String tag, UISubviewBase view) {
        TabLayout.Tab tab = null;
        if (view instanceof AssignSubview) {
            tab = tabLayout.getTabAt(0);
        } else {
            tab = tabLayout.getTabAt(1);
        }
        tab.select();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, HomeworkModelLibActivity_V.class);
        context.startActivity(intent);
    }

    public static void launchWithGroup(Context context, eWorkcellType type, String groupId, String groupName) {
        Intent intent = new Intent(context, HomeworkModelLibActivity_V.class);
        intent.putExtra("extra_workcell_type", type);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        context.startActivity(intent);
    }

    /**
     * Out-of-range tab indexes are ignored; for example, selectTab(2, 0) returns at once. For a
     * valid index the page is switched first and subIndex is then passed to that page, a step that
     * is skipped if onCreate has not yet built the page.
     */
    public void selectTab(int tabIndex, int subIndex) {
        if (tabIndex < 0 || tabIndex > 1) {
            return;
        }
        setCurrentIndex(tabIndex);
        if (tabIndex == 0) {
            if (myModelFragment != null) {
                myModelFragment.selectTab(subIndex);
            }
        } else {
            if (classModelFragment != null) {
                classModelFragment.selectTab2(subIndex);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftLayout(R.layout.include_top_tablayout);
        setupTabs(tabTitles);

        // launch sets none of these extras, so groupId, groupName and workcellType are all null in
        // that case. launchWithGroup supplies all three.
        String groupId = getIntent().getStringExtra("groupId");
        String groupName = getIntent().getStringExtra("groupName");
        eWorkcellType workcellType = (eWorkcellType) getIntent().getSerializableExtra("extra_workcell_type");

        myModelFragment = new AssignSubview(activity, groupId, groupName, workcellType);
        // The tabs must already exist, because each page is bound to its tab's view.
        showViewWithPage(tabLayout.getTabAt(0).view, myModelFragment);
        classModelFragment = new AssignTabFragment(getHostActivity(), groupId, groupName, workcellType);
        showViewWithPage(tabLayout.getTabAt(1).view, classModelFragment);

        getSubviewController().setContentPadding(0, 0, 0, 0);
        // Registered after both pages are added. From this point on, every page change updates the
        // selected tab.
        getSubviewController().setOnSubviewChangedListener((tag, view) -> onTabChanged(tag, view));
        setCurrentIndex(0);

        windowHelper.report();

        setPlainTitle(SkinUtils.getString(R.string.button_mbk));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
