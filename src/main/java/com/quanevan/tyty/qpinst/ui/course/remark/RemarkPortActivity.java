/*
 * Shows the remarks of one lecture on two tabs, not-yet-commented and commented, each backed by a
 * ClassRemarkPage for the lecture passed in the intent. Tab clicks switch pages. Both pages report
 * counts through a stats listener, which rewrites the tab titles and a right-hand header text with
 * the commented and total student numbers.
 */
package com.quanevan.tyty.qpinst.ui.course.remark;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eRemarkType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.remark.ClassRemarkPage;

import resource.SkinUtils;

public class RemarkPortActivity extends HeaderTopMenuActivity {

    private TextView statsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lecture is read as a Serializable extra under the key kLecture and shared by both
        // pages.
        SLecture lecture = (SLecture) getIntent().getSerializableExtra("kLecture");


        // Title order must match the order of addPage below, because tab index 0 and 1 map
        // straight to the pages.
        setTabTitles(new String[]{SkinUtils.getString(R.string.title_not_comment),SkinUtils.getString(R.string.title_has_comment)});

        ClassRemarkPage unevaluate = new ClassRemarkPage(getHostActivity(), lecture, eRemarkType.unevaluate);
        addPage(unevaluate);

        ClassRemarkPage evaluated = new ClassRemarkPage(getHostActivity(), lecture, eRemarkType.evaluated);
        addPage(evaluated);

        getHeaderView().getTabMenu().setOnItemClickListener((view, index) -> {
            onTabItemClick(view, index);
        });
        switchToPage(0);

        setHeaderTitle(SkinUtils.getString(R.string.button_khdp));

        // Starts at 0 and 0 until a page reports its stats.
        statsView = getHeaderView().addRightText(String.format(SkinUtils.getString(R.string.description_course_after_comment_stu_num),0, 0));

        // Both pages feed the same update, so the titles show whichever page reported last.
        unevaluate.setStatsListener((notCommentCount, hasCommentCount, stuCount, commentedStuCount) -> {
            updateTabTitles(notCommentCount, hasCommentCount, stuCount, commentedStuCount);
        });


        evaluated.setStatsListener((notCommentCount, hasCommentCount, stuCount, commentedStuCount) -> {
            updateTabTitles(notCommentCount, hasCommentCount, stuCount, commentedStuCount);
        });
    }


    private void onTabItemClick(View view, int index) {
        switchToPage(index);
    }

    /**
     * For counts 3 and 5 the tabs read the not-commented title with (3) and the commented title
     * with (5). Each tab width is reset to WRAP_CONTENT so the longer text fits.
     */
    private void updateTabTitles(int notCommentCount, int hasCommentCount, int stuCount, int commentedStuCount) {
        TextView tabNameView = (TextView) getHeaderView().getTabMenu().getTabView(0);

        tabNameView.setText(SkinUtils.getString(R.string.title_not_comment)+ "(" + notCommentCount + ")");

        ViewGroup.LayoutParams kParams = tabNameView.getLayoutParams();
        kParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        tabNameView.setLayoutParams(kParams);


        TextView tabNameView1 = (TextView) getHeaderView().getTabMenu().getTabView(1);

        tabNameView1.setText(SkinUtils.getString(R.string.title_has_comment)+ "(" + hasCommentCount + ")");

        ViewGroup.LayoutParams kParams1 = tabNameView1.getLayoutParams();
        kParams1.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        tabNameView1.setLayoutParams(kParams1);

        // The format receives the commented student count first, then the total student count.
        statsView.setText(String.format(SkinUtils.getString(R.string.description_course_after_comment_stu_num),
                commentedStuCount,stuCount));

    }
}
