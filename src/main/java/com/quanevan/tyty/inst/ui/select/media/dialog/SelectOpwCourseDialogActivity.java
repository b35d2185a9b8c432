/*
 * Lists a course's units, each in a SelectOpwCourseSubview behind a dialog button, and opens on
 * the first unit. launch passes the course id and listener creator, and when the caller's own
 * intent carries from_live_type it also stores the result callback in a static map under the
 * caller's class name. onCreate reads the extras and asks the ticket service for the course books,
 * and onBookListLoaded builds the unit views. The listener creator is handed to every unit view as
 * it is, and either close button or callback id 139 finishes the dialog.
 */
package com.quanevan.tyty.inst.ui.select.media.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectOpwCourseSubview;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class SelectOpwCourseDialogActivity extends SubviewSplitActivity {

    private NoticeScrollView scrollView;
    /**
     * One entry per unit in response order, filled by onBookListLoaded.
     */
    private List<SelectOpwCourseSubview> unitViews;
    private iActivityListenerCreator listenerCreator;

    /**
     * The local closeButton shadows the inherited field, so the lines above restyle the field's
     * view and the right-side close view simply finishes.
     */
    private void initDialogCloseButton() {
        if (null != closeText) closeText.setText(SkinUtils.getString(R.string.button_f_hui));
        if (null != closeButton) closeButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_offline_dialog_back));
        View closeButton = findView2(R.id.activity_right_close);
        if (null != closeButton)
            closeButton.setOnClickListener(view -> onCloseClicked(view));
    }

    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SelectBookDialogActivity.adjustWindowSize(getWindow(), activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSplitLayout(R.layout.activity_offline_split_base);
        super.onCreate(savedInstanceState);

        inflateTitleStub();

        scrollView = (NoticeScrollView) findView2(R.id.scrollview);

        unitViews = new ArrayList<>();

        String courseId = getIntent().getStringExtra("courseId");

        listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");

        // The request is asynchronous; the unit views appear only when onBookListLoaded runs.
        loadCourseBooks(courseId);

        // The header close finishes without setting a result.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });

        registerFinishCallback();

        initDialogCloseButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static redirect name however the dialog ends.
        SelectBookActivity_H.redirectActivityName = "";
        LSLogUtils.d(getClass().getName() + " onDestroy CLASS_NAME = null");
    }

    /**
     * Returns with no views when the error handler reports failure or the unit list is null or
     * empty; otherwise it selects index 0 after every unit is bound.
     */
    private void onBookListLoaded(String courseId, CourseBookListResponse r, Exception e) {
        if (!ErrorHandler.handleErrorWithPromptE(getHostActivity(), r, e)) return;
        if (r.getUnits() == null || r.getUnits().isEmpty()) return;

        for (int i = 0; i < r.getUnits().size(); i++) {

            CourseBookListResponse.Units unit = r.getUnits().get(i);

            SelectOpwCourseSubview unitView = new SelectOpwCourseSubview(getHostActivity(), listenerCreator, unit, r.getSnapshotUrl(), courseId, true);

            unitViews.add(unitView);

            bindDialogButton(scrollView.createNoticeItem(getHostActivity(), null), unit.getTitle(), unitView);
        }

        setCurrentIndex(0);
    }

    private void loadCourseBooks(String courseId) {
        ServiceRegistry.ticketService.listCourseBooks(courseId, 0, 0, (response, e) -> onBookListLoaded(courseId, response, e));
    }

    public static void launch(BaseActivity context, String courseId, iActivityListenerCreator activityListenerCreator, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, SelectOpwCourseDialogActivity.class);
        // The live type is copied from the caller's own intent and forwarded even when empty; only
        // a non-empty value stores the callback and passes the caller's class name as
        // from_activity_name.
        String fromLiveType = context.getIntent().getStringExtra("from_live_type");
        if (!TextUtils.isEmpty(fromLiveType)) {
            // remember the callback under the caller's class name
            SelectBookActivity_H.activityListeners.put(context.getClass().getName(), callback);
            intent.putExtra("from_activity_name", context.getClass().getName());
        }
        intent.putExtra("from_live_type", fromLiveType);
        intent.putExtra("courseId", courseId);
        intent.putExtra("kActivityLisstenerCreator", activityListenerCreator);
        context.startActivityWithCallback(intent, callback);
    }

    /**
     * Reached through callback id 139; the id and extra are ignored.
     */
    private void onFinishRequested(int id, Object extra) {
        // this closes the activity
        finish();
    }

    /**
     * Registers id 139 so that a fire of that callback closes this dialog.
     */
    private void registerFinishCallback() {
        registerCallback(139, (id, extra) -> onFinishRequested(id, extra));
    }
}
