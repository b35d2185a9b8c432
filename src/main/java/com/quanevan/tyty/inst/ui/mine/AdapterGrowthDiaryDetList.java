/*
 * Binds a list of lecture remarks into a RecyclerView, one item_growth_diary_det row per entry,
 * and hands each row the shared activity and user id so the view holder does its own binding.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.LectureRemarkContent;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class AdapterGrowthDiaryDetList extends RecyclerView.Adapter<ViewHolderGrowthDiaryDet> {

    private List<LectureRemarkContent> lectureRemarks;
    private BaseActivity activity;
    private String userId;

    public AdapterGrowthDiaryDetList(BaseActivity activity, List<LectureRemarkContent> lectureRemarks, String userId) {
        this.activity = activity;
        this.lectureRemarks = lectureRemarks;
        this.userId = userId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position and never
        // reads the null list.
        return lectureRemarks == null ? 0 : lectureRemarks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderGrowthDiaryDet holder, int position) {
        holder.bindData(lectureRemarks.get(position), activity, userId);
    }

    @NonNull
    @Override
    public ViewHolderGrowthDiaryDet onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated against parent without attaching it, so the RecyclerView adds the
        // row itself.
        return new ViewHolderGrowthDiaryDet(LayoutInflater.from(activity).inflate(R.layout.item_growth_diary_det, parent, false));
    }

}
