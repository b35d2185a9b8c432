/*
 * Lists grade groups, each row holding one group's grades. Binding wraps the outside listener.
 * When a grade is picked in any group, the listener set through setListener hears of it first.
 * Then the picked grade's title becomes the selected grade and every row is rebound, so the mark
 * moves across groups. setListener has to be called before the first pick, since the wrapper calls
 * the listener without a check.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

import app.coursemodel.CourseData;
import app.coursemodel.CourseItem;

import java.util.ArrayList;

public class AdapterSelectGradeGroup extends RecyclerView.Adapter<ViewHolderSelectGradeGroup> {

    private Activity activity;
    private String selectedGrade;
    private ArrayList<CourseData> gradeGroups;
    private GradeSelectDialog.GradeSelectListener listener;
    /**
     * True unless the four-argument constructor says otherwise; it is handed to each holder when
     * the holder is created.
     */
    private boolean selectable = true;

    /**
     * notifyDataSetChanged rebinds all rows, since the old and new selection may sit in different
     * groups.
     */
    public void setSelectedGrade(String selectedGrade) {
        this.selectedGrade = selectedGrade;
        this.notifyDataSetChanged();
    }

    public AdapterSelectGradeGroup(Activity activity, ArrayList<CourseData> gradeGroups, String selectedGrade) {
        super();
        this.activity = activity;
        this.gradeGroups = gradeGroups;
        this.selectedGrade = selectedGrade;
    }

    public AdapterSelectGradeGroup(Activity activity, ArrayList<CourseData> gradeGroups, String selectedGrade, boolean selectable) {
        super();
        this.activity = activity;
        this.gradeGroups = gradeGroups;
        this.selectedGrade = selectedGrade;
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        return this.gradeGroups == null ? 0 : this.gradeGroups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSelectGradeGroup holder, int position) {
        CourseData gradeItem = this.gradeGroups.get(position);
        // A new wrapper per bind, which reads listener only when a pick happens, so a listener set
        // after binding is still used.
        holder.bind(this.activity, gradeItem, this.selectedGrade, new GradeSelectDialog.GradeSelectListener() {
            @Override
            public void onGradeSelected(CourseItem po) {
                listener.onGradeSelected(po);
                // Runs after the outside listener, so that listener sees the pick before the rows
                // are rebound.
                setSelectedGrade(po.getTitle());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolderSelectGradeGroup onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_select_grade_group, parent, false);
        return new ViewHolderSelectGradeGroup(v, selectable);
    }

    public void setListener(GradeSelectDialog.GradeSelectListener listener) {
        this.listener = listener;
    }
}
