package com.quanevan.tyty.inst.ui.opw.ui.preparation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;

import lecture.LessonData;

/**
 * The lesson preparation screen: shows the PreparationFragment for a course lesson that the
 * preparation LectureDataManager has already loaded (see CourseLessonItem).
 */
public class PrepareLessonActivity extends BaseActivity {

    private static final String EXTRA_LESSON_ID = "lessonId";

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public void start(Activity activity, String lessonId) {
            Intent intent = new Intent(activity, PrepareLessonActivity.class);
            intent.putExtra(EXTRA_LESSON_ID, lessonId);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
        LessonData lesson = LectureDataManager.getInstance(LectureDataManager.eInstanceType.preparation)
                .findByContent(lessonId, eContentType.SeriesCourseLecture);
        // Nothing was loaded for this lesson, so there is nothing to prepare.
        if (lesson == null) {
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            PreparationFragment fragment = new PreparationFragment();
            Bundle args = new Bundle();
            args.putString("lectureData", new Gson().toJson(lesson));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
