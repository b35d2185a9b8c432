/*
 * ViewHolder for one lecture remark row showing course title, teacher, remark text, a disabled
 * vdoing strip and a photo thumbnail. bindData fills these fields and wires both the see-all
 * button and the whole row to open the remark detail web page. The thumbnail comes from the first
 * media item, or from the video thumbnail if that item is a video, and it loads from local storage
 * or the network depending on the path.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.LectureRemarkContent;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;

import resource.SkinUtils;

import app.util.FileUtils;

import tracking.ClickTracker;

public class ViewHolderGrowthDiaryDet extends RecyclerView.ViewHolder {
    private TextView classNameView;
    private TextView teacherNameView;
    private TextView contentView;
    private CustomRemarkVdoingView remarkView;
    private ColorFiltImageView seeAllView;
    private RoundImageView photoView;

    public ViewHolderGrowthDiaryDet(@NonNull View itemView) {
        super(itemView);

        classNameView = itemView.findViewById(R.id.tvClassName);
        teacherNameView = itemView.findViewById(R.id.tvTeacherName);
        contentView = itemView.findViewById(R.id.tvContent);
        remarkView = itemView.findViewById(R.id.crvvRemarkVdoing);
        seeAllView = itemView.findViewById(R.id.cftvSeeAll);
        photoView = itemView.findViewById(R.id.iv_photo);
    }

    /**
     * Every page argument comes from the remark: student id, student name, course title, lecture
     * id and lesson index, with the numbers turned into strings.
     */
    private void openRemarkDetail(BaseActivity activity, LectureRemarkContent remarkData, String userId) {
        RemarkDetailWebActivity.start(activity, false, String.valueOf(remarkData.studentId), remarkData.studentName, remarkData.courseTitle, String.valueOf(remarkData.lectureId), String.valueOf(remarkData.lessonIndex));
    }

    public void bindData (LectureRemarkContent remarkData, BaseActivity activity, String userId) {

        // A dash stands in for an empty course title.
        classNameView.setText(TextUtils.isEmpty(remarkData.courseTitle) ? "-" : remarkData.courseTitle);

        teacherNameView.setText(remarkData.teacherName);

        // Visibility depends on decodeContent(), while the text shown is the raw content field.
        if (TextUtils.isEmpty(remarkData.decodeContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(remarkData.content);
            contentView.setVisibility(View.VISIBLE);
        }

        // Disabled so the strip only displays the remark's vdoings.
        remarkView.setEnabled(false);
        remarkView.setVdoings(remarkData.vdoings);

        // Both listeners are replaced on each bind, so a recycled holder opens the remark it now
        // shows.
        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openRemarkDetail(activity, remarkData, userId);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openRemarkDetail(activity, remarkData, userId);
            }
        });

        // The default image goes in first so a recycled row doesn't keep the previous photo while
        // the new one loads.
        SkinUtils.setImageResource(photoView, R.drawable.ls_course_evaluation_default);

        String mediaUrl;
        // Only the first media item is used; for a "video" item its thumbnailUrl replaces
        // mediaUrl.
        if (remarkData.mediaContent != null && !remarkData.mediaContent.isEmpty()) {
            mediaUrl = remarkData.mediaContent.get(0).mediaUrl;
            if (remarkData.mediaContent.get(0).fileType.equals("video")) {
                mediaUrl = remarkData.mediaContent.get(0).thumbnailUrl;
            }
        } else {
            mediaUrl = SkinUtils.getString(R.drawable.ls_course_evaluation_default);
        }
        // Local paths and remote URLs use different loaders; the remote one also gets the default
        // drawable.
        if (FileUtils.isLocalFile(mediaUrl)) {
            AppBootstrap.contentObserver.displayLocalImage(mediaUrl, photoView, false, false);
        } else {
            AppBootstrap.contentObserver.displayImage(mediaUrl, photoView, R.drawable.ls_course_evaluation_default);
        }
    }
}
