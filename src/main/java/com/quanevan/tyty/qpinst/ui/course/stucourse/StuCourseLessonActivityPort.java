/*
 * Portrait counterpart of the lesson and course screen. It inflates a tab layout into the left
 * panel and adds one tab per title. showViewWithPage then binds each tab's view to a page, so
 * choosing a tab shows that page. initView has to run after setLeftLayout, because setupTabs looks
 * up the tab layout that this layout provides. Pages are bound by tab index 0 and 1, so the order
 * of the title array decides which page each tab opens.
 */
package com.quanevan.tyty.qpinst.ui.course.stucourse;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import app.elsadex.ArrangedCourseSearchFragment;
import app.elsadex.ElsaDexFragment;
import resource.SkinUtils;

public class StuCourseLessonActivityPort extends SubviewSplitActivityPort {

    private IndicatorTabLayout tabLayout;
    private ElsaDexFragment lessonView;
    private ArrangedCourseSearchFragment courseView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftLayout(R.layout.include_top_tablayout);
        initView();
    }

    private void initView() {
        setPlainTitle(SkinUtils.getString(R.string.button_stu_course_lesson));
        setupTabs(new String[]{SkinUtils.getString(R.string.title_khhz), SkinUtils.getString(R.string.title_xykc)});

        lessonView = new ElsaDexFragment(getHostActivity());
        // getTabAt(0) and getTabAt(1) are non-null only because setupTabs has just added two tabs.
        // Changing the number of titles changes which indices exist.
        showViewWithPage(tabLayout.getTabAt(0).view, lessonView);
        courseView = new ArrangedCourseSearchFragment(getHostActivity());
        showViewWithPage(tabLayout.getTabAt(1).view, courseView);

        setClientBackground(R.color.ls_new_color_bg);
        getSubviewController().setContentPadding(0, 0, 0, 0);
        setCurrentIndex(0);
    }

    private void setupTabs(String[] tabNames) {
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        for (String title : tabNames) {
            TabLayout.Tab tab = tabLayout.newTab().setText(title);
            tabLayout.addTab(tab);
        }
        // Selecting the first tab keeps the tab indicator in step with the setCurrentIndex(0) call
        // in initView.
        final TabLayout.Tab tab = tabLayout.getTabAt(0);
        tabLayout.selectTab(tab);
    }

    @Override
    protected void onDestroy() {
        if (lessonView != null) {
            lessonView.release2();
            lessonView = null;
        }
        if (courseView != null) {
            courseView.release2();
            courseView = null;
        }

        super.onDestroy();
    }
}
