/*
 * Shows the units of one offline course as tabs, one SelectOpwCourseSubview per unit, so that a
 * unit's content can be picked. startActivity passes the course id and the listener creator as
 * intent extras, and onCreate reads them, sets up the views and requests the course books. When
 * the answer arrives, every unit gets a subview bound to a tab and the first tab is selected.
 */
package com.quanevan.tyty.qpinst.ui.select.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tracking.ClickTracker;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectOpwCourseSubview;

import java.util.ArrayList;
import java.util.List;

public class SelectOpwCourseActivity_V extends SubviewSplitActivity {
    /**
     * Extra key shared by startActivity and onCreate.
     */
    private static String COURSE_ID_KEY = "courseId";
    /**
     * Subviews in tab order, one for each unit returned.
     */
    private List<SelectOpwCourseSubview> unitList;
    private NoticeScrollView scrollView;
    private iActivityListenerCreator listenerCreator;

    public static void startActivity(BaseActivity activity, String courseId, iActivityListenerCreator listenerCreator, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectOpwCourseActivity_V.class);
        intent.putExtra(COURSE_ID_KEY, courseId);
        intent.putExtra("kActivityLisstenerCreator", listenerCreator);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateTitleStub();

        scrollView = (NoticeScrollView) findView2(R.id.scrollview);
        unitList = new ArrayList<>();

        String courseId = getIntent().getStringExtra(COURSE_ID_KEY);
        listenerCreator = (iActivityListenerCreator)getIntent().getSerializableExtra("kActivityLisstenerCreator");

        loadCourseBooks(courseId);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
    }

    private void loadCourseBooks(String courseId) {
        // The course id is carried into the result handler so each unit subview receives it.
        ServiceRegistry.ticketService.listCourseBooks(courseId, 0, 0, (response, exception) -> onCourseBooksLoaded(courseId, response, exception));
    }

    private void onCourseBooksLoaded(String courseId, CourseBookListResponse response, Exception exception) {
        // On an error, or when no units come back, the method returns before any tab is made and
        // the screen stays empty.
        if(!ErrorHandler.handleErrorWithPromptE(getHostActivity(), response, exception))
            return;
        if(response.getUnits() == null || response.getUnits().size() == 0)
            return;

        for(int i = 0; i < response.getUnits().size(); i++) {
            CourseBookListResponse.Units uintResponse = (CourseBookListResponse.Units) response.getUnits().get(i);
            // Each subview gets the listener creator, its own unit, the response's snapshot URL
            // and the course id.
            SelectOpwCourseSubview opwUintSubView = new SelectOpwCourseSubview(getHostActivity(), listenerCreator, uintResponse, response.getSnapshotUrl(), courseId);
            unitList.add(opwUintSubView);
            bindTextStyled(scrollView.createSpacerItem(getHostActivity()), uintResponse.getTitle(), opwUintSubView);
        }

        // Selects the first unit's tab; this line is reached only after at least one tab has been
        // bound.
        setCurrentIndex(0);
    }
}
