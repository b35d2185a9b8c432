/*
 * Builds the home page for users with study history as two kinds of row. The achievement row shows
 * stars, today's study time, total study days and four shortcut icons. The course row holds a
 * horizontal list of recently used media. updateData fills the store, rebuilding both sections and
 * refreshing the whole list. Each position's section index doubles as its view type, and every
 * click is tracked and then forwarded to the one Listener given at construction.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.device.SizeUtils;
import app.grouping.GroupedItemList;
import app.permission.Permissions;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * 首页的 有历史记录版
 */
public class HomeLearningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the rows by section; each holder reads its own entry back by adapter position and
     * casts it to the type updateData stored.
     */
    private final GroupedItemList dataStore = new GroupedItemList();
    private final Listener listener;

    public HomeLearningAdapter(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dataStore.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The section number is the view type, which onCreateViewHolder maps as 0 to achievements
        // and 1 to courses.
        return dataStore.sectionOf(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so a holder of any other class binds nothing.
        if (holder instanceof AchievementViewHolder) {
            ((AchievementViewHolder) holder).bindAchievement();
        } else if (holder instanceof MyCourseViewHolder) {
            ((MyCourseViewHolder) holder).bindData();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new AchievementViewHolder(parent);
                break;
            case 1:
                viewHolder = new MyCourseViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    public void updateData(GetAchievementResponse achievementResponse,
                           StudyClockRecordResponse studyClockRecord,
                           List<SUserUsageRecord> records) {
        dataStore.clear();
        // Both achievement responses go into one SparseArray so the achievement row gets them as a
        // single entry. Keys 0 and 1 are what bindAchievement reads back, and it skips either one
        // when null.
        SparseArray<Object> achievementRecord = new SparseArray<>(2);
        achievementRecord.append(0, achievementResponse);
        achievementRecord.append(1, studyClockRecord);
        dataStore.addToSection(0, achievementRecord);
        // The whole records list is one entry of section 1; MyCourseViewHolder.bindData casts it
        // back to a List.
        dataStore.addToSection(1, records);
        // Full refresh, since both sections were cleared and rebuilt.
        notifyDataSetChanged();
    }

    /**
     * Receives the page's taps; each callback runs only after ClickTracker has logged the click.
     */
    public interface Listener {
        void onCourseClick();

        void onExamClick();

        void onAiClick();

        void onClassClick();

        void onRecordClick(SUserUsageRecord record);

        void onMoreClick();

        void onLookAroundClick();
    }

    public class MyCourseViewHolder extends RecyclerView.ViewHolder {
        private View moreView;
        private RecyclerView recyclerView;

        public MyCourseViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_home_learning_course, parent, false));
        }

        public MyCourseViewHolder(@NonNull View itemView) {
            super(itemView);
            this.moreView = itemView.findViewById(R.id.tv_more);
            this.recyclerView = itemView.findViewById(R.id.recycler_view);
            // Equal horizontal padding scaled from 20, with clipping off so items scroll into the
            // padding instead of being cut at its edge.
            this.recyclerView.setPadding(SizeUtils.scaleHeight(20), 0, SizeUtils.scaleHeight(20), 0);
            this.recyclerView.setClipToPadding(false);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            moreView.setOnClickListener(v -> onMoreClick(v));
        }

        private void onMoreClick(View v) {
            ClickTracker.onClick(v);
            listener.onMoreClick();
        }

        private void onLookAroundClick(View v) {
            ClickTracker.onClick(v);
            listener.onLookAroundClick();
        }

        public void bindData() {
            // The records list that updateData put in section 1, read by this holder's current
            // position.
            List<SUserUsageRecord> items = (List<SUserUsageRecord>) dataStore.get(getAdapterPosition());
            MyCourseAdapter courseAdapter = (MyCourseAdapter) recyclerView.getAdapter();
            // The first bind creates the inner adapter, attaches it and installs the empty view
            // with its look-around button. Later binds only swap in the new list, keeping the
            // existing adapter and empty view.
            if (null == courseAdapter) {
                courseAdapter = new MyCourseAdapter(items);
                courseAdapter.bindToRecyclerView(recyclerView);
                courseAdapter.setEmptyView(R.layout.home_training_no_data_layout);
                View emptyView = courseAdapter.getEmptyView();
                emptyView.findViewById(R.id.btn_look_around).setOnClickListener(v -> onLookAroundClick(v));
            } else {
                courseAdapter.setNewData(items);
            }
            recyclerView.setAdapter(courseAdapter);
        }

        class MyCourseAdapter extends BaseQuickAdapter<SUserUsageRecord, BaseViewHolder> {

            public MyCourseAdapter(@Nullable List<SUserUsageRecord> data) {
                super(R.layout.include_home_learning_course_item, data);
            }

            private void onRecordClick(SUserUsageRecord studyRecord, View view) {
                ClickTracker.onClick(view);
                listener.onRecordClick(studyRecord);
            }

            @Override
            protected void convert(BaseViewHolder helper, SUserUsageRecord item) {
                // Each cell shows the record's media title and cover and hands the record itself
                // to the listener on tap.
                helper.D(R.id.tv_title, item.mediaTitle);
                AppBootstrap.contentObserver.loadImage(item.mediaCover, (ImageView) helper.u(R.id.iv_book_cover));
                helper.u(R.id.container).setOnClickListener(v -> onRecordClick(item, v));
            }
        }

    }

    public class AchievementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View starContainer;
        private TextView starText;
        private TextView todayStudyText;
        private TextView todayStudyUnitText;
        private TextView totalStudyText;
        private ImageView courseIcon;
        private ImageView examIcon;
        private ImageView classIcon;
        private ImageView aiIcon;

        public AchievementViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_mine_achievement, parent, false));
        }

        public AchievementViewHolder(@NonNull View itemView) {
            super(itemView);
            this.starContainer = itemView.findViewById(R.id.star_container);
            this.starText = itemView.findViewById(R.id.tv_star);
            this.todayStudyText = itemView.findViewById(R.id.tv_today_study);
            this.todayStudyUnitText = itemView.findViewById(R.id.tv_today_study_unit);
            this.totalStudyText = itemView.findViewById(R.id.tv_total_study);
            this.courseIcon = itemView.findViewById(R.id.study_course_iv);
            this.examIcon = itemView.findViewById(R.id.study_exam_iv);
            this.aiIcon = itemView.findViewById(R.id.study_ai_iv);
            this.classIcon = itemView.findViewById(R.id.study_class_iv);

            courseIcon.setOnClickListener(this);
            examIcon.setOnClickListener(this);
            aiIcon.setOnClickListener(this);
            classIcon.setOnClickListener(this);
            // AI permission is read once when the holder is built, not on each bind. With it, the
            // AI icon shows and the other three use the regular icons; without it, the AI icon is
            // gone and the smaller variants are used.
            if (Permissions.canUseAiPractice()) {
                aiIcon.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(courseIcon, R.drawable.icon_study_course_portrait);
                SkinUtils.setImageResource(examIcon, R.drawable.icon_study_exam_portrait);
                SkinUtils.setImageResource(classIcon, R.drawable.icon_study_class_portrait);
            } else {
                aiIcon.setVisibility(View.GONE);
                SkinUtils.setImageResource(courseIcon, R.drawable.icon_study_course_small_portrait);
                SkinUtils.setImageResource(examIcon, R.drawable.icon_study_exam_small_portrait);
                SkinUtils.setImageResource(classIcon, R.drawable.icon_study_small_class_portrait);
            }

        }

        public void bindAchievement() {
            SparseArray<Object> target = (SparseArray<Object>) dataStore.get(getAdapterPosition());
            GetAchievementResponse achievementResponse = (GetAchievementResponse) target.get(0);
            StudyClockRecordResponse studyClockRecord = (StudyClockRecordResponse) target.get(1);

            // A null value skips its block, so those views keep whatever text they held before,
            // possibly from an earlier bind.
            if (null != achievementResponse) {
                String text = formatCount(achievementResponse.totalPoints);
                starText.setText(text);
            }

            if (null != studyClockRecord) {
                int dur = studyClockRecord.today.learnTimeDur;
                String timeText = null;
                String unitText = null;
                // Under a minute is shown in seconds, otherwise in whole minutes, truncated: 59
                // gives 59 with the seconds unit, and 125 gives 2 with the minutes unit.
                if (dur < 60) {
                    timeText = String.valueOf(dur);
                    unitText = SkinUtils.getString(R.string.description_miao);
                } else {
                    timeText = String.valueOf(dur / 60);
                    unitText = SkinUtils.getString(R.string.description_f_zhong);
                }
                todayStudyText.setText(timeText);
                todayStudyUnitText.setText(unitText);
                totalStudyText.setText(String.valueOf(studyClockRecord.learnDays));
            }
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            // Routes by view id to one listener callback; a view with any other id is tracked but
            // triggers nothing.
            if (v.getId() == R.id.study_course_iv) {
                listener.onCourseClick();
            } else if (v.getId() == R.id.study_exam_iv) {
                listener.onExamClick();
            } else if (v.getId() == R.id.study_ai_iv) {
                listener.onAiClick();
            } else if (v.getId() == R.id.study_class_iv) {
                listener.onClassClick();
            }
        }
    }

    /**
     * Counts above 9999 are shown in whole thousands, truncated, with a k suffix: 12345 gives 12k
     * and 10000 gives 10k, while 9999 stays 9999.
     */
    private String formatCount(int count) {
        if (count > 9999) {
            int c = count / 1000;
            return c + "k";
        }
        return String.valueOf(count);
    }

}
