/*
 * Course picker with one tab listing courses through OxfordCourseListPage; a chosen course goes to
 * a CourseCallback built from the launch intent's listener creator. launchForResult stores the
 * creator and registers the caller's result callback. onCreate calls the creator again after the
 * base setup and keeps the result when it is a CourseCallback. onIntentResult then delegates to
 * that callback.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.os.Bundle;

import app.select.OxfordCourseListPage;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import callback.BooleanFinishListener;

import app.callbacks2.CourseCallback;

public class SelectCourseActivity extends SelectContentActivity_H implements CourseCallback {

    /**
     * Null when no creator was passed or its product is not a CourseCallback.
     */
    private CourseCallback courseSelector;

    /**
     * 启动页面
     */
    public static void launchForResult(BaseActivity activity,
                                       iActivityListenerCreator listenerCreator,
                                       ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectCourseActivity.class);
        // Without a creator, none of the selection roles in the base class are filled.
        if (listenerCreator != null) {
            intent.putExtra("kActivityLisstenerCreator", listenerCreator);
        }

        activity.startActivityWithCallback(intent, callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if (creator != null) {
            // This is a second create call, separate from the one made in the base onCreate.
            Object object = creator.create(activityResultHelper);
            if (object instanceof CourseCallback) {
                courseSelector = (CourseCallback) object;
            }
        }
    }

    /**
     * Passes the result on unchanged, ignoring a null finish.
     */
    private static void notifyFinish(BooleanFinishListener finish, boolean isSuccess) {
        if (finish != null) finish.onFinish(isSuccess);
    }

    @Override
    public void onCourseLoaded(CourseResponse.Course course, BooleanFinishListener finish) {
        if (courseSelector != null) {
            // With no courseSelector the course is ignored, and finish is never called.
            courseSelector.onCourseLoaded(course, isFinish -> notifyFinish(finish, isFinish));
        }
    }


    @Override
    public void setupActionButton() {
        // Runs during the base onCreate, after scrollView is assigned, and adds the single tab
        // button to it.
        ColorFiltButton button = scrollView.createSpacerItem(this).tabButton;
        OxfordCourseListPage pageCreator = new OxfordCourseListPage(getHostActivity(), this);
        setTextButton(button, MainDataHelper.getItemTitle(eMainItemActionType.oxfordInterestingReadingCourse), pageCreator);
    }

    @Override
    public void onIntentResult(Intent data) {
        // Requires courseSelector, which is set only when a creator producing a CourseCallback was
        // passed.
        courseSelector.onIntentResult(data);
    }

}
