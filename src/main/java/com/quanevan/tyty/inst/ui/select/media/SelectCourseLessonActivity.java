/*
 * Loads a course's book units through CourseLoader and shows each unit as a tab backed by a
 * SelectLessonSubview in a split screen. launch passes the course id and a listener creator as
 * intent extras. onCreate reads them, builds the CourseLessonCallback that every subview receives,
 * and runs the first load. Subviews are cached by unit id in unitViews, so a later load updates
 * existing tabs instead of adding duplicates. Later loads start from onResume after
 * setNeedRefresh(true).
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import app.callbacks2.CourseLessonCallback;
import app.lesson.CourseLoader;
import callback.ValueCallback2;

import java.util.HashMap;
import java.util.Map;

public class SelectCourseLessonActivity extends SubviewSplitActivity {

    private String courseId;

    private NoticeScrollView scrollView;

    private CourseLessonCallback listener;

    private Map<String, SelectLessonSubview> unitViews = new HashMap<>();

    /**
     * Set when a lesson was unlocked on another screen; the units are reloaded on the next resume.
     */
    private boolean needRefresh;

    /**
     * The extra keys here must match the ones onCreate reads. The creator travels as an intent
     * extra and is read back with getSerializableExtra.
     */
    public static void launch(BaseActivity activity, String courseId, iActivityListenerCreator lessonsListenerCreator, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectCourseLessonActivity.class);
        intent.putExtra("key_course_id", courseId);
        intent.putExtra("kActivityLisstenerCreator", lessonsListenerCreator);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setClientBackground(R.layout.view_left_button_list);

        scrollView = (NoticeScrollView) findView2(R.id.scrollview);

        iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        courseId = getIntent().getStringExtra("key_course_id");
        if (TextUtils.isEmpty(courseId)) {
            finish();
        }

        // The listener stays null when no creator was passed or when the created object is not a
        // CourseLessonCallback. In that case every subview is built with a null listener.
        if (listenerCreator != null) {
            Object listener = listenerCreator.create(activityResultHelper);
            if (listener instanceof CourseLessonCallback) {
                this.listener = (CourseLessonCallback) listener;
            }
        }
        loadUnits(false);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            loadUnits(true);
        }
    }

    /**
     * With fromUpdate false, the first tab is selected after loading. With true, the current tab
     * is kept, so a refresh does not move the user back to the first unit.
     */
    public void loadUnits(boolean fromUpdate) {
        CourseLoader.getInstance().loadBookList(getHostActivity(), courseId, new ValueCallback2<CourseBookListResponse>() {
            @Override
            public void onValue(CourseBookListResponse units) {
                // A null or empty unit list leaves the existing tabs untouched.
                if (units.getUnits() != null && units.getUnits().size() != 0) {
                    for (int i = 0; i < units.getUnits().size(); i++) {
                        CourseBookListResponse.Units unit = (CourseBookListResponse.Units) units.getUnits().get(i);
                        // Units are matched by id. An unseen id adds a new tab at the end, and a
                        // known id only has its data replaced through setUnits. Units missing from
                        // a reload keep their tabs.
                        SelectLessonSubview oldSubview = unitViews.get(unit.getId());
                        if (oldSubview == null) {
                            SelectLessonSubview lessonSubview = new SelectLessonSubview(getHostActivity(), unit, listener,  units);
                            bindTextStyled(scrollView.createSpacerItem(getHostActivity()), unit.getTitle(), lessonSubview);
                            unitViews.put(unit.getId(), lessonSubview);
                        } else {
                            oldSubview.setUnits(unit);
                        }
                    }
                    if (!fromUpdate) {
                        setCurrentIndex(0);
                    }
                }
            }
        });
    }
}
