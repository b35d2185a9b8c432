package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tracking.ClickTracker;
import ui.header.HeaderBarTitle;

/**
 * Picks the lessons of a course book that a course is arranged by. The units are shown as headings
 * with their lessons under them; the lessons whose ids were handed in start checked. Confirming
 * returns RESULT_OK with the checked lesson ids, in book order, as the "lectureIds" string list.
 */
public class ArrangeByLessonActivity extends ViewBaseActivity {

    public static final String EXTRA_UNITS_PARAM = "unitsParam";
    public static final String EXTRA_LECTURE_IDS = "lectureIds";

    /** The course book to pick from, and the ids of the lessons picked so far. */
    public static class UnitsParam implements Serializable {
        public CourseBookListResponse response;
        public String[] lectureIds;
    }

    /** A unit heading (lesson null) or one of its lessons. */
    private static class Row {
        final String title;
        final CourseBookListResponse.Units.CourseLesson lesson;

        Row(String title, CourseBookListResponse.Units.CourseLesson lesson) {
            this.title = title;
            this.lesson = lesson;
        }
    }

    private final List<Row> rows = new ArrayList<>();
    private final Set<String> checkedIds = new HashSet<>();

    public static void startForResult(BaseActivity activity, UnitsParam param, ActivityResultDispatcher.ResultCallback callback) {
        Intent starter = new Intent(activity, ArrangeByLessonActivity.class);
        starter.putExtra(EXTRA_UNITS_PARAM, param);
        activity.getResultDispatcher().startForResult(starter, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnitsParam param = (UnitsParam) getIntent().getSerializableExtra(EXTRA_UNITS_PARAM);
        CourseBookListResponse book = param != null ? param.response : null;
        if (param != null && param.lectureIds != null) {
            checkedIds.addAll(Arrays.asList(param.lectureIds));
        }
        if (book != null && book.getUnits() != null) {
            for (CourseBookListResponse.Units unit : book.getUnits()) {
                rows.add(new Row(unit.getTitle(), null));
                if (unit.getCourseLessons() != null) {
                    for (CourseBookListResponse.Units.CourseLesson lesson : unit.getCourseLessons()) {
                        rows.add(new Row(lesson.getTitle(), lesson));
                    }
                }
            }
        }

        HeaderBarTitle header = new HeaderBarTitle(book != null ? book.getCourseTitle() : "");
        setHeaderWithBinder(header);
        header.addStringButton(R.string.button_q_ding).setOnClickListener(this::onConfirmClick);

        FrameLayout container = createFrameContainer();
        ListView listView = new ListView(this);
        listView.setAdapter(new LessonAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(view, position));
        container.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onRowClick(View view, int position) {
        ClickTracker.onClick(view);
        Row row = rows.get(position);
        if (row.lesson == null) {
            return;
        }
        if (!checkedIds.remove(row.lesson.getId())) {
            checkedIds.add(row.lesson.getId());
        }
        ((CheckedTextView) view).setChecked(checkedIds.contains(row.lesson.getId()));
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        ArrayList<String> ids = new ArrayList<>();
        for (Row row : rows) {
            if (row.lesson != null && checkedIds.contains(row.lesson.getId())) {
                ids.add(row.lesson.getId());
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_LECTURE_IDS, ids);
        setResult(RESULT_OK, data);
        finish();
    }

    private class LessonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).lesson == null ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.get(position).lesson != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = rows.get(position);
            if (row.lesson == null) {
                TextView heading = convertView instanceof TextView ? (TextView) convertView
                        : (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
                heading.setText(row.title);
                return heading;
            }
            CheckedTextView item = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                    : (CheckedTextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            item.setText(row.title);
            item.setChecked(checkedIds.contains(row.lesson.getId()));
            return item;
        }
    }
}
