/*
 * Shows a task's title, date range, description, publish date and publisher in a layout subview,
 * filled either from a locally passed TaskInfo or from a server fetch. Both constructors leave
 * item non-null, and only the TaskInfo constructor sets detail. onRootViewReady binds the five
 * text views first and then chooses the source, because both show methods write those views. The
 * server path shows a loading view, requests the workcell detail by item.id, and onDetailLoaded
 * hides the loading view before filling the views from the response.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

public class TaskIntroSubview extends LayoutSubview {
    private final DataItem item;
    /**
     * Stays null when the DataItem constructor is used, which always sends onRootViewReady down
     * the server path.
     */
    private TaskDetailActivity_H.TaskInfo detail;
    private TextView titleView;
    private TextView durationView;
    private TextView descriptionView;
    private TextView publishDateView;
    private TextView publisherView;

    public TaskIntroSubview(BaseActivity activity, DataItem item) {
        super(activity, R.layout.subview_task_intro_port);
        this.item = item;
    }

    public TaskIntroSubview(BaseActivity activity, TaskDetailActivity_H.TaskInfo detail) {
        super(activity, R.layout.subview_task_intro_port);
        this.detail = detail;
        // Builds a DataItem from the TaskInfo so the server path and the publish date and
        // publisher fields have an item to read from.
        this.item = new DataItem(detail.groupId, detail.studentId, detail.workcellType, detail.subtitle, detail.remark, detail.initialDate, detail.extra);
    }

    private void loadDetailFromServer() {
        showLoadingView();

        ServiceRegistry.commentService.getAssignedWorkcellDetail(item.id, this::onDetailLoaded);
    }

    private void showWorkcellDetail(SWorkcellDetail detail) {
        titleView.setText(detail.title);
        // Both range ends have their dashes swapped for slashes, so a yyyy-MM-dd pair is shown as
        // yyyy/MM/dd - yyyy/MM/dd.
        durationView.setText(detail.startDate.replace("-", "/") + " - " + detail.endDate.replace("-", "/"));
        // An empty description is shown as the placeholder "无".
        descriptionView.setText(!detail.description.isEmpty() ? detail.description : "无");
        // Publish date and publisher come from item, not from the server detail, so they come from
        // the DataItem given to the constructor.
        publishDateView.setText(DateUtils.dateTimeFormatter.formatWithPatternText(item.date, "yyyy/MM/dd"));
        publisherView.setText(item.teacherUserName);
    }

    private void showLocalDetail(TaskDetailActivity_H.TaskInfo detail) {
        // TaskInfo fields are mapped as written here: studentId fills the title, title and remark
        // give the range ends, classId the description, subtitle the publish date and extra the
        // publisher.
        titleView.setText(detail.studentId);

        String duration = "-";

        // A range is built only when both ends are non-empty; otherwise the duration shows "-".
        if (!TextUtils.isEmpty(detail.title) && !TextUtils.isEmpty(detail.remark)) {
            duration = detail.title.replace("-", "/") + " - " + detail.remark.replace("-", "/");
        }
        durationView.setText(duration);
        descriptionView.setText(TextUtils.isEmpty(detail.classId)? "无": detail.classId);
        publishDateView.setText(detail.subtitle);
        publisherView.setText(detail.extra);
    }

    private void onDetailLoaded(AssignedWorkcellDetailResponse response, Exception e) {
        hideLoadingView();

        // Views are filled only when the error handler returns true, and only if the response
        // carries a workcellDetail; otherwise they keep their layout defaults.
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            if (response.workcellDetail != null) {
                showWorkcellDetail(response.workcellDetail);
            }
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Views must be bound before either show method runs, since both write to them directly.
        titleView = (TextView) findView(R.id.tv_task_title);
        durationView = (TextView) findView(R.id.tv_task_duration);
        descriptionView = (TextView) findView(R.id.tv_task_desc);
        publishDateView = (TextView) findView(R.id.tv_task_publish_date);
        publisherView = (TextView) findView(R.id.tv_task_publisher);

        // Use the locally passed task info when available, otherwise fetch from the server
        if (detail != null && detail.hideToday) {
            showLocalDetail(detail);
        } else {
            // Reached when detail is null or hideToday is false, so a passed TaskInfo can still
            // cause a fetch by item.id.
            loadDetailFromServer();
        }
    }
}
