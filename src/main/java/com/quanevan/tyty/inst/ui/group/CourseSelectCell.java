/*
 * Shows one course (SCourseArgu) as a row inflated from a layout, with cover image, title, lecture
 * type, lesson count and creator. createView looks up the views once and tags the root with this
 * cell. bind fills them from the course. Series courses get a second overlay drawable over the
 * cover, and other courses have that overlay cleared so a recycled row does not keep it.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.inst.R;
import com.ruffian.library.widget.RImageView;

import resource.SkinUtils;
import ui.cell.Cell;

public class CourseSelectCell implements Cell {

    public TextView nameText;
    private RImageView coverImage;
    private RImageView coverImageV2;
    public TextView typeText;
    public TextView totalText;
    public TextView creatorText;
    public TextView tagText;

    /**
     * Returns a new four-value array on each call, so a caller can change it without affecting
     * other callers.
     */
    public static float[] getPaddings() {
        return new float[]{7, 3, 3, 3};
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.cell_select_for_schedule_course_name, parent, false);
         nameText = rootView.findViewById(R.id.course_name_tv);
        coverImage = rootView.findViewById(R.id.iv_cover);
        coverImageV2 = rootView.findViewById(R.id.iv_cover_v2);
        typeText = rootView.findViewById(R.id.course_type_tv);
        totalText = rootView.findViewById(R.id.course_total_number_tv);
        creatorText = rootView.findViewById(R.id.course_create_user_tv);
        tagText = rootView.findViewById(R.id.tv_associated_tag);
        rootView.setTag(this);

        return rootView;
    }

    @Override
    public void bind(int position, Object data, boolean isSelect) {
        // Non-course data returns early, leaving the previous binding in place.
        if (!(data instanceof SCourseArgu)) return;
        SCourseArgu argu = (SCourseArgu) data;
        // Both branches load the snapshot into the main cover with the same default background.
        // They differ only in the overlay image.
        if (argu.openType == eCourseOpenType.seriesCourses) {
            AppBootstrap.contentObserver.loadImageWithDefault(argu.snapshotUrl, coverImage, R.drawable.ls_course_default_bg);
            coverImageV2.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_course_opw_course_bg_cover_phone));
        } else {
            AppBootstrap.contentObserver.loadImageWithDefault(argu.snapshotUrl, coverImage, R.drawable.ls_course_default_bg);
            // A resource id of 0 clears the overlay left by an earlier series-course bind.
            coverImageV2.setImageResource(0);
        }


        nameText.setText(argu.title);
        String seriesId;
        // Offline courses with a non-null seriesId other than "0" are labeled as smart classroom.
        // This check uses seriesId, whereas CourseOperateCell decides on openType.
        if(argu.lectureType == eLectureType.offline && (seriesId = argu.seriesId)!=null && !seriesId.equals("0")){
            typeText.setText(CourseTextUtils.getLectureTypeText(eLectureType.smartClassroom));
        }else {
            typeText.setText(CourseTextUtils.getLectureTypeText(argu.lectureType));
        }

        // Lesson count followed by a suffix string. For example, number 12 gives "12" followed by
        // that suffix.
        totalText.setText(String.format("%s%s", String.valueOf(argu.number), SkinUtils.getString(R.string.description_jie)));
        creatorText.setText(argu.creator);

    }

    /**
     * Selection state is not tracked by this cell.
     */
    @Override
    public void setSelectable(boolean selectable) {

    }


}
