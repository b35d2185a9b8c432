package com.quanevan.tyty.inst.ui.Oxford;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.inst.ui.Oxford.items.OxfordModuleListViewHolder;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;

import java.util.ArrayList;
import java.util.List;

import app.helper.StringUtils2;
import lecture.LessonData;

/**
 * The modules (steps) of one course lesson, in the zigzag of module cells under the lesson's
 * title; tapping a module plays its guide video. The lesson comes as a ModuleParam; the screen
 * loads it itself. Closing reports back to the opener, which refreshes its lesson statistics.
 */
public class OxfordModuleListActivity extends BaseActivity {

    private static final String KEY_PARAM = "kModuleParam";

    /**
     * What a recording made in a module hands on to the module list (message 123): the screen it
     * was made on, the record's address and the show (a teacher's) or opus (a student's) it became.
     */
    public static class ModuleListArgs {
        public BaseActivity activity;
        public String recordUrl;
        public SShow show;
        public SOpus opus;

        public ModuleListArgs(BaseActivity activity) {
            this.activity = activity;
        }
    }

    private final List<LessonData.LessonStep> steps = new ArrayList<>();
    private ModuleParam param;
    private TextView titleView;
    private RecyclerView.Adapter<OxfordModuleListViewHolder> adapter;

    public static void start(BaseActivity activity, ModuleParam param, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, OxfordModuleListActivity.class);
        intent.putExtra(KEY_PARAM, param);
        activity.startActivityWithCallback(intent, callback == null ? (resultCode, data) -> {
        } : callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (ModuleParam) getIntent().getSerializableExtra(KEY_PARAM);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setTextSize(20);
        titleView.setOnClickListener(v -> finish());
        root.addView(titleView);
        RecyclerView recyclerView = new RecyclerView(this);
        // Two cells a row: even steps on the left, odd ones on the right (see the view holder).
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RecyclerView.Adapter<OxfordModuleListViewHolder>() {
            @NonNull
            @Override
            public OxfordModuleListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new OxfordModuleListViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(@NonNull OxfordModuleListViewHolder holder, int position) {
                LessonData.LessonStep step = steps.get(position);
                holder.bindModule(position, step, false);
                holder.itemView.setOnClickListener(v -> openModule(step));
            }

            @Override
            public int getItemCount() {
                return steps.size();
            }
        };
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (param != null) {
            titleView.setText(param.getLectureTitle() == null ? "" : param.getLectureTitle());
            LectureDataManager.getInstance().loadLessonData(this, param.getLessonId(), true, this::onLessonLoaded);
        }
    }

    private void onLessonLoaded(LessonData lessonData) {
        steps.clear();
        if (lessonData != null && lessonData.getSteps() != null) {
            steps.addAll(lessonData.getSteps());
            if (param.getLectureTitle() == null) {
                titleView.setText(lessonData.getTitle());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** A module opens with its guide video, found by the module's title. */
    private void openModule(LessonData.LessonStep step) {
        String videoUrl = String.format(OxfordModuleListViewHolder.videoUrlFormat, StringUtils2.toUrlPath(step.getStepTitle()));
        OxfordGuideActivity.launch(this, videoUrl, (resultCode, data) -> adapter.notifyDataSetChanged());
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
