/*
 * Shows a module tile that also carries the next scheduled lecture. The constructor asks the
 * ticket service for that lecture at once, and refresh asks again. bindBean fills only the red
 * dot, icon, title and course-type text size. The lecture's time and its online or offline label
 * are written by the asynchronous callback, which also shows or hides the course area.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.NextLectureInfo;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

import java.util.HashMap;

import resource.SkinUtils;

import app.helper.ActionTitleUtils;

public class CardCourseViewHolder extends RedDotRecycleViewHolder {
    private BaseActivity activity;
    private ImageView imageView;
    private TextView redDotView;
    private AutoConstraintLayout courseLayout;
    private TextView timeView;
    private TextView courseTypeView;
    private TextView nameView;

    public CardCourseViewHolder(ViewGroup parent, BaseActivity activity, HashMap<eMainItemActionType, TextView> redDotViews) {
        super(LayoutInflater.from(activity).inflate(R.layout.item_main_four_home_pagel_card_course, parent, false), redDotViews);
        this.activity = activity;
        imageView = itemView.findViewById(R.id.imageview);
        redDotView = itemView.findViewById(R.id.tv_red);
        timeView = itemView.findViewById(R.id.tv_time);
        courseLayout = itemView.findViewById(R.id.acl_course);
        courseTypeView = itemView.findViewById(R.id.tv_course_type);
        nameView = itemView.findViewById(R.id.tv_name);
        // The request starts as soon as the holder exists, before any bind, and the result arrives
        // later through the callback.
        loadNextLecture();
    }

    @Override
    public void bindBean(SubassemblyBean bean) {
        setRedDot(bean.getModuleActionType(), redDotView);
        ImageUtils.loadModuleCardPicture(bean, imageView, activity);
        // 18 scaled pixels for Chinese and 12 otherwise, reapplied on each bind.
        courseTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(eLan.ch.equals(AppBootstrap.kidsSetting.language) ? 18 : 12));
        nameView.setText(ActionTitleUtils.getItemTitle(bean));
    }


    public void loadNextLecture() {
        ServiceRegistry.ticketService.getNextLecture(new ResponseCallback<NextLectureInfo>() {

            @Override
            public void onResult(NextLectureInfo data, Exception e) {
                // When handleError returns true the data is read. Otherwise the course area is
                // hidden.
                if (ErrorHandler.handleError(activity, data, e)) {
                    // When there is no upcoming lecture, the course area is hidden with GONE so it
                    // takes no space.
                    if (data.lecture == null) {
                        courseLayout.setVisibility(View.GONE);
                    } else {
                        // The start time goes through the shared date-time formatter, and
                        // lectureType picks the offline or online label.
                        timeView.setText(DateUtils.dateTimeFormatter.format(data.lecture.startTime));
                        SkinUtils.setText(courseTypeView, data.lecture.lectureType.isOffline() ? R.string.button_offline : R.string.button_online);
                        courseLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    courseLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each call sends a new request. Every response writes to the same views, so whichever
     * callback runs last decides what is shown.
     */
    public void refresh() {
        loadNextLecture();
    }
}
