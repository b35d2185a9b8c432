/*
 * Hosts two tabbed pages under one header: a lesson page first and an arranged-course search page
 * second. The header's tab menu switches between them. start() asks VersionSwitch to choose
 * between this class and StuCourseLessonActivityPort, so callers launch through start() and not
 * with an Intent built for this class. Tab titles are set in the same order the pages are added,
 * so tab 0 shows the lesson page and tab 1 the course page.
 */
package com.quanevan.tyty.qpinst.ui.course.stucourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.elsadex.ArrangedCourseSearchFragment;
import app.elsadex.ElsaDexFragment;
import resource.SkinUtils;
import app.version.VersionSwitch;

public class StuCourseLessonActivity extends HeaderTopMenuActivity {

    private ElsaDexFragment lessonView;
    private ArrangedCourseSearchFragment courseView;

    public static void start(Context context) {
        // VersionSwitch.pickClassByVersion decides at launch which of the two activity classes
        // receives the Intent.
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(StuCourseLessonActivity.class, StuCourseLessonActivityPort.class));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTabTitles(SkinUtils.getString(R.string.title_khhz), SkinUtils.getString(R.string.title_xykc));
        setHeaderTitle(SkinUtils.getString(R.string.button_stu_course_lesson));

        addPage(lessonView = new ElsaDexFragment(getHostActivity()));
        addPage(courseView = new ArrangedCourseSearchFragment(getHostActivity()));

        // A tab click stores the index and then switches page. The call to switchToPage(0) below
        // shows the first page at startup without going through this listener.
        getHeader().getTabMenu().setOnItemClickListener((v, position) -> onTabSelected(v, position));
        switchToPage(0);

        // Portrait builds clear the content padding and use the new background colour.
        if (AppBootstrap.isPortraitApp()) {
            contentLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
            contentLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks let teardown skip a page that was never created, and each field is
        // cleared once it has been released.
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


    // ==================== 选项卡切换 ====================

    private int selectedTabIndex;

    private void onTabSelected(View v, int position) {
        selectedTabIndex = position;
        switchToPage(position);
    }
}
