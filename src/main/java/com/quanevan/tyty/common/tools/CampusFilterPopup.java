/*
 * Shows a popup list of campuses and, once one is picked, that campus's subjects, then hands the
 * chosen subject row to a listener and closes. The constructor builds one campus row per SCampus
 * and gives the list to a single FilterAdapter. Tapping a campus swaps the adapter's list for that
 * campus's subject rows, and the back button swaps it back. The showingSubjects flag is shared by
 * the adapter and the view holder: it decides the row count, the index shift and which section of
 * a row is visible, so it must be set before each setItems call. With exactly one campus the
 * campus step is skipped and no header row appears.
 */
package com.quanevan.tyty.common.tools;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eMainDateType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程选择弹出框
 */
public class CampusFilterPopup extends PopupWindow {

    private final Activity                activity;
    private final View                    contentView;
    /**
     * Created once in setupList. Both item lists are handed to it by reference, so it shows
     * whichever list was set last.
     */
    private       FilterAdapter           adapter;
    /**
     * Null until setListener is called; a subject click then only dismisses the popup.
     */
    private       OnItemSelectListener    listener;

    /**
     * Kept as the caller passed it. Whether its size is one or more selects single-campus
     * behaviour in setupList, showSubjects, bind, getItemCount and onBindViewHolder.
     */
    private final List<SCampus> campuses;


    /**
     * Row model for both levels. Campus rows leave dateType null, subject rows carry singleCourse,
     * and the optional all-subjects row carries singleCampus with the campus's own instId.
     */
    public static class FilterItem {
        public String instId;
        public String title;
        public SCampus campus;
        public eMainDateType dateType;

        public FilterItem(String instId, String title, SCampus campus) {
            this.instId = instId;
            this.title = title;
            this.campus = campus;
        }

        public FilterItem(String instId, String title, SCampus campus, eMainDateType dateType) {
            this.instId = instId;
            this.title = title;
            this.campus = campus;
            this.dateType = dateType;
        }
    }

    /**
     * Both lists are cleared and refilled rather than replaced, so the reference held by the
     * adapter stays the current list.
     */
    private final List<FilterItem> campusItems = new ArrayList<>();
    private final List<FilterItem> subjectItems = new ArrayList<>();

    private boolean showingSubjects = false;

    /**
     * Called once from the constructor after all fields are assigned. It fills campus rows in the
     * order of campuses, then wires the RecyclerView.
     */
    private void buildCampusItems() {
        campusItems.clear();
        for (SCampus campus : campuses) {
            campusItems.add(new FilterItem(campus.instId, campus.title, campus));
        }
        setupList(contentView);
    }

    /**
     * With exactly one campus this opens that campus's subjects at once. Otherwise it shows the
     * campus list; an empty campuses list also takes that path and shows no rows.
     */
    private void setupList(View contentView) {
        RecyclerView rvPopList = contentView.findViewById(R.id.rvPopList);
        adapter = new FilterAdapter();
        if(this.campuses.size() == 1){
            showSubjects(campusItems.get(0));
        }else{
            adapter.setItems(campusItems);
        }
        // Items are set before the adapter is attached, so the first layout pass already has data.
        rvPopList.setAdapter(adapter);
    }

    private void showSubjects(FilterItem datum) {
        // Returns with the current view unchanged when the item has no campus or no course list.
        if (datum.campus == null || datum.campus.courses == null) return;

        subjectItems.clear();
        adapter.setItems(subjectItems);

        // The all-subjects row is added only when there are several campuses and this campus has
        // several courses. For example, 3 campuses and 4 courses give 5 items, while 1 course
        // gives just 1.
        if(campuses.size() > 1 && datum.campus.courses.size() > 1) {
            subjectItems.add(new FilterItem(datum.instId, SkinUtils.getString(R.string.title_all_subject), datum.campus, eMainDateType.singleCampus));
        }
        for (SSubject subject : datum.campus.courses) {
            subjectItems.add(new FilterItem(subject.instId, subject.courseName, datum.campus, eMainDateType.singleCourse));
        }
        // The flag is set before the final setItems so that the notify recounts rows with the
        // header row included.
        showingSubjects = true;
        adapter.setItems(subjectItems);
    }

    public CampusFilterPopup(Activity activity, List<SCampus> campuses) {
        // Inflates pop_data_filter with no parent and uses wrap-content width, match-parent height
        // and a focusable window.
        this(activity, campuses,
                activity.getLayoutInflater().inflate(R.layout.pop_data_filter, null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
    }


    public CampusFilterPopup(Activity activity, List<SCampus> campuses, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.activity = activity;
        this.campuses = campuses;
        this.contentView = contentView;

        // Runs last because it reads campuses and contentView.
        buildCampusItems();
    }

    /**
     * Each inflated row holds three sections: a campus row, a campus title with a back button, and
     * a subject row. Binding toggles their visibility so only one shows.
     */
    class CampusViewHolder extends RecyclerView.ViewHolder {
        private final View campusLayout;
        private final ColorFilterTextView campusNameView;
        private final View campusTitleLayout;
        private final ImageView backButton;
        private final ColorFilterTextView campusTitleView;
        private final View subjectLayout;
        private final ColorFilterTextView subjectNameView;

        public CampusViewHolder(View itemView) {
            super(itemView);
            campusLayout = itemView.findViewById(R.id.campus_layout);
            campusNameView = itemView.findViewById(R.id.tv_campus_name);

            campusTitleLayout = itemView.findViewById(R.id.campus_title_layout);
            backButton = itemView.findViewById(R.id.tv_campus_back);
            campusTitleView = itemView.findViewById(R.id.tv_campus_title);

            subjectLayout = itemView.findViewById(R.id.subject_layout);
            subjectNameView = itemView.findViewById(R.id.tv_subject_name);
        }

        private void onCampusClick(FilterItem datum, View v){
            // Both the campus name text and the whole campus row lead here and behave the same:
            // record the click, then open the subjects.
            ClickTracker.onClick(v);
            showSubjects(datum);
        }
        private void onCampusItemClick(FilterItem datum, View v){
            ClickTracker.onClick(v);
            showSubjects(datum);
        }

        private void onBackClick(View v) {
            ClickTracker.onClick(v);
            // Clearing the flag before setItems makes the row count drop the header row again.
            showingSubjects = false;
            adapter.setItems(campusItems);
        }

        private void onSubjectClick(FilterItem datum, View v) {
            ClickTracker.onClick(v);
            // The listener gets the row before dismiss. With no listener the popup just closes.
            if(listener != null){listener.onItemSelected(datum);}
            dismiss();
        }

        private void bindCampusItem(FilterItem datum) {
            // All three sections are set explicitly because recycled rows may arrive from the
            // subject level.
            campusLayout.setVisibility(View.VISIBLE);
            campusTitleLayout.setVisibility(View.GONE);
            subjectLayout.setVisibility(View.GONE);

            campusNameView.setText(datum.title);
            campusNameView.setOnClickListener(v -> onCampusClick(datum, v));

            campusLayout.setOnClickListener((v -> onCampusItemClick(datum, v)));
        }

        private void bindCampusTitle(FilterItem datum) {
            campusTitleLayout.setVisibility(View.VISIBLE);
            subjectLayout.setVisibility(View.GONE);

            // Header row: shows the campus name taken from the item at index 0 and wires the back
            // button to return to the campus list.
            if (datum.campus != null) {
                campusTitleView.setText(datum.campus.title);
            }
            backButton.setOnClickListener(this::onBackClick);
        }

        private void bindSubjectItem(FilterItem datum) {
            campusTitleLayout.setVisibility(View.GONE);
            subjectLayout.setVisibility(View.VISIBLE);
            // The singleCampus row shows the all-subjects string instead of its stored title.
            // Clicking any subject row delivers its FilterItem.
            if(eMainDateType.singleCampus.equals(datum.dateType)){
                subjectNameView.setText(SkinUtils.getString(R.string.title_all_subject));
            }else{
                subjectNameView.setText(datum.title);
            }
            subjectNameView.setOnClickListener((v -> onSubjectClick(datum, v)));
        }

        public void bind(FilterItem datum,  int position) {
            // Position 0 becomes the header only at the subject level and with more than one
            // campus. The campus section is hidden in both subject cases.
            if (showingSubjects) {
                campusLayout.setVisibility(View.GONE);
                if (position == 0 && campuses.size() != 1) {
                    bindCampusTitle(datum);
                } else {
                    bindSubjectItem(datum);
                }
            } else {
                bindCampusItem(datum);
            }
        }

    }

    /**
     * One adapter serves both levels. It reads showingSubjects and campuses from the popup to
     * decide counts and index mapping.
     */
    class FilterAdapter extends RecyclerView.Adapter<CampusViewHolder> {
        private List<FilterItem> items;

        public void setItems(List<FilterItem> items) {
            this.items = items;
            // Stores the list reference and redraws every row, with no diffing.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With several campuses the subject level adds a header row: 4 subject items give 5
            // rows, and a null list gives just the header.
            if (showingSubjects && campuses.size() != 1) {
                return items == null ? 1 : items.size() + 1; // 为返回按钮增加一项
            } else {
                return items == null ? 0 : items.size();
            }
        }

        @Override
        public CampusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.item_data_pop_list, parent, false);
            return new CampusViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CampusViewHolder holder, int position) {
            if (showingSubjects) {
                // The header takes position 0, so positions 1..n map to items 0..n-1. For example,
                // with items [All, Math, Art], position 2 binds Math. Position 0 is bound with
                // items.get(0) so the header can read its campus.
                if (position > 0 && campuses.size() != 1) {
                    holder.bind(this.items.get(position - 1), position);
                }else{
                    holder.bind(this.items.get(position), position);
                }
            } else {
                holder.bind(this.items.get(position), position);
            }
        }
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(FilterItem datum);
    }
}
