/*
 * Shows the units of one course as tabs, with one SelectOpwCourseSubview per unit. start builds
 * the intent with the course id and the listener creator. When the caller's intent has
 * from_live_type, start also stores the close callback in SelectBookActivity_H.activityListeners
 * under the caller's class name and forwards that name. onCreate reads the extras and requests the
 * course's books, and a successful response becomes tabs with the first one selected. Callback 139
 * closes the screen, and onDestroy clears SelectBookActivity_H.redirectActivityName.
 */
package com.quanevan.tyty.inst.ui.select.media;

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
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

public class SelectOpwCourseActivity_H extends SubviewSplitActivity {
    private ScrollDialogHost scrollView;


    /**
     * Intent key under which start stores the course id and onCreate reads it back.
     */
    private static String courseIdExtra = "courseId";

    private iActivityListenerCreator listenerCreator;
    private List<SelectOpwCourseSubview> unitViews;

    /**
     * from_live_type is copied into the new intent even when it is null or empty; only the
     * listener registration depends on it.
     */
    public static void start(BaseActivity activity, String courseId, iActivityListenerCreator creator, ActivityResultDispatcher.ResultCallback closeCallback) {
        Intent intent = new Intent(activity, SelectOpwCourseActivity_H.class);
        String from_live_type = activity.getIntent().getStringExtra("from_live_type");

        if (!TextUtils.isEmpty(from_live_type)) {
            SelectBookActivity_H.activityListeners.put(activity.getClass().getName(), closeCallback);

            intent.putExtra("from_activity_name", activity.getClass().getName());
        }
        intent.putExtra("from_live_type", from_live_type);

        intent.putExtra(courseIdExtra, courseId);
        intent.putExtra("kActivityLisstenerCreator", creator);
        activity.startActivityWithCallback(intent, closeCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();
        scrollView = (ScrollDialogHost) findView2(R.id.scrollview);
        unitViews = new ArrayList<>();
        String courseId = getIntent().getStringExtra(courseIdExtra);
        listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        loadCourse(courseId);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracking.ClickTracker.onClick(v);
                finish();
            }
        });
        registerCloseListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectBookActivity_H.redirectActivityName = "";
        LSLogUtils.d(getClass().getName() + " onDestroy CLASS_NAME = null");
    }

    private void loadCourse(String courseId) {
        // The response is handed to onCourseLoaded only when ErrorHandler reports success;
        // otherwise no tabs are built.
        ServiceRegistry.ticketService.listCourseBooks(courseId, 0, 0, (response, exception) -> {
            if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), response, exception)) {
                onCourseLoaded(courseId, response, exception);
            }
        });
    }

    private void onCourseLoaded(String courseId, CourseBookListResponse response, Exception exception) {
        // A null or empty unit list builds no tabs and sets no current index.
        if (response.getUnits() == null || response.getUnits().size() == 0) return;
        for (int i = 0; i < response.getUnits().size(); i++) {
            CourseBookListResponse.Units unit = response.getUnits().get(i);
            SelectOpwCourseSubview view = new SelectOpwCourseSubview(getHostActivity(), listenerCreator, unit, response.getSnapshotUrl(), courseId);
            unitViews.add(view);
            // Tabs are added in response order, so index 0 selects the first unit.
            bindTextStyled((TabViewHolderBase) scrollView.createSpacerItem(getHostActivity()), unit.getTitle(), view);
        }
        setCurrentIndex(0);
    }

    private void onExit(int requestCode, Object resultData) {
        finish();
    }

    /**
     * When callback 139 is dispatched, onExit finishes the activity whatever the result data is.
     */
    private void registerCloseListener() {
        registerCallback(139, this::onExit);
    }
}
