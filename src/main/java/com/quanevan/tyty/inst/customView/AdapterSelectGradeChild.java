/*
 * Lists the grades of one group in a RecyclerView. Each row is inflated from
 * item_selectgrade_child and given the adapter's selectable flag. Binding passes the holder the
 * grade item, the title of the currently selected grade and the pick callback.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

import app.coursemodel.CourseItem;

import java.util.ArrayList;

public class AdapterSelectGradeChild extends RecyclerView.Adapter<ViewHolderSelectGradeChild> {

    private Activity activity;
    private String selectedGrade;
    private ArrayList<CourseItem> gradeItems;
    private GradeSelectDialog.GradeSelectListener callback;
    private boolean selectable;

    public AdapterSelectGradeChild(Activity activity, ArrayList<CourseItem> gradeItems, String selectedGrade, GradeSelectDialog.GradeSelectListener callback, boolean selectable) {
        super();
        this.activity = activity;
        this.selectedGrade = selectedGrade;
        this.selectable = selectable;
        this.gradeItems = gradeItems;
        this.callback = callback;
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return this.gradeItems == null ? 0 : this.gradeItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSelectGradeChild holder, int position) {
        // position is always below getItemCount, which counts this same list.
        CourseItem gradeItem = this.gradeItems.get(position);
        holder.bind(gradeItem, selectedGrade, callback);
    }

    @NonNull
    @Override
    public ViewHolderSelectGradeChild onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_selectgrade_child, parent, false);
        // selectable is fixed per holder when it is created, not on each bind.
        return new ViewHolderSelectGradeChild(v, selectable);
    }
}
