/*
 * Shows course card lists for one lecture type read from the launching intent. An offline type
 * gets a single list page. A live type gets a two-tab header where each tab hosts a list page, and
 * the subview controller keeps tab taps and page changes in step. Both start methods put the type
 * under the same extra key. Only startWithGroup also adds group info, which every list page built
 * here receives.
 */
package com.quanevan.tyty.qpinst.ui.course;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.course.manager.CourseCardSubview;

import ui.subview.UISubviewBase;

public class CourseTypeActivity_V extends SubviewSplitActivityPort {

    /**
     * Built when the instance is created. Index 0 is the one-to-many tab and index 1 the other
     * live tab, matching the two pages attached to them in onCreate.
     */
    private final String[] tabTitles = new String[]{SkinUtils.getString(R.string.title_online_one_to_many),
            SkinUtils.getString(R.string.description_x_shang)};

    private IndicatorTabLayout tabLayout;

    private CourseCardSubview oneToManyListPage;
    private CourseCardSubview liveListPage;
    private eLectureType lectureType;

    private void initTabs(String[] tabNames) {

        tabLayout = findView2(R.id.tab_layout);

        for (String tabName : tabNames) {
            tabLayout.addTab(tabLayout.newTab().setText(tabName));
        }

        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    // Keeps the selected tab in step with the page being shown
    private void onPageChanged(String title, UISubviewBase page) {

        // Compares by identity, so any page other than the one-to-many list, liveListPage
        // included, selects tab 1.
        if (page == oneToManyListPage) {
            tabLayout.getTabAt(0).select();
        } else {
            tabLayout.getTabAt(1).select();
        }
    }

    /**
     * No group extra is put here, so onCreate reads groupInfo as null and the list pages get no
     * group.
     */
    public static void start(BaseActivity activity, eLectureType isOnlineCourse) {
        Intent intent = new Intent(activity, CourseTypeActivity_V.class);
        intent.putExtra("kIsOnlineCourse", isOnlineCourse);
        activity.startActivity(intent);
    }
    private SGroupInfo groupInfo;

    public static void startWithGroup(BaseActivity activity, eLectureType isOnlineCourse, SGroupInfo groupInfo) {
        Intent intent = new Intent(activity, CourseTypeActivity_V.class);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("kIsOnlineCourse", isOnlineCourse);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            lectureType = (eLectureType) getIntent().getSerializableExtra("kIsOnlineCourse");
            groupInfo = (SGroupInfo) getIntent().getSerializableExtra("groupInfo");
        }
        getSubviewController().setPadding(0,0,0,0);

        // Only offline and live build content here; any other lecture type leaves the activity
        // with no content page and no title from this switch.
        switch (lectureType){
            case offline:
                setContentPage(new CourseCardSubview(getHostActivity(), eLectureType.offline, groupInfo));
                setPlainTitle(SkinUtils.getString(R.string.description_x_xia));
                break;
            case live:
                setPlainTitle(SkinUtils.getString(R.string.enum_type_electuretype_online));
                // The tab layout header is set before initTabs, because initTabs looks up
                // R.id.tab_layout and needs that layout in place.
                setLeftLayout(R.layout.include_top_tablayout);

                initTabs(tabTitles);
                // Each list page is bound to the view of its tab, so a tap on tab 0 shows the
                // one-to-many list and a tap on tab 1 shows the public course list.
                showViewWithPage(tabLayout.getTabAt(0).view, oneToManyListPage = new CourseCardSubview(getHostActivity(), eLectureType.one_to_many_live, groupInfo));
                showViewWithPage(tabLayout.getTabAt(1).view, liveListPage = new CourseCardSubview(getHostActivity(), eLectureType.public_course, groupInfo));
                getSubviewController().setOnPageChangeListener((title, page) -> onPageChanged(title, page));

                setCurrentIndex(0);
                break;
        }

        setClientBackground(R.color.ls_new_color_bg);
    }
}
