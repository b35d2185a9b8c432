package com.quanevan.tyty.inst.ui.homework.workcell.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

/**
 * A task setting of a homework being edited: its snapshot, media and task titles, its place in the
 * list, the repeat count (plans) or days and lesson count (serials), and the rename, edit, delete
 * and exam-setting buttons. Every view type uses the same row layout.
 */
public class TaskViewHolder extends RecyclerView.ViewHolder {

    public final ImageView snapshotImage;
    public final TextView mediaTitleText;
    public final TextView titleText;
    public final TextView indexText;
    public final View renameButton;
    public final View editButton;
    public final View deleteButton;
    public final View examSettingButton;
    public final View itemLayout;
    public final View subLessonTag;
    public final View cycleLayout;
    public final TextView cycleText;
    public final View dayLayout;
    public final TextView daysText;
    public final TextView taskCountText;

    public TaskViewHolder(ViewGroup parent, int viewType) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_not_fast_task_edit, parent, false));
        snapshotImage = itemView.findViewById(R.id.iv_cover);
        mediaTitleText = itemView.findViewById(R.id.media_title);
        titleText = itemView.findViewById(R.id.item_task_edit_lesson_title_tv);
        indexText = itemView.findViewById(R.id.index_tv);
        renameButton = itemView.findViewById(R.id.item_task_rename_btn);
        editButton = itemView.findViewById(R.id.item_task_edit_modify_btn);
        deleteButton = itemView.findViewById(R.id.item_task_edit_delete_btn);
        examSettingButton = itemView.findViewById(R.id.item_task_check_layout);
        itemLayout = itemView.findViewById(R.id.task_content_container);
        subLessonTag = itemView.findViewById(R.id.cfb_bfkwy_tag_view);
        cycleLayout = itemView.findViewById(R.id.item_task_repeat_contaner);
        cycleText = itemView.findViewById(R.id.item_task_edit_repeat_tv);
        dayLayout = itemView.findViewById(R.id.item_task_day_layout);
        daysText = itemView.findViewById(R.id.item_task_days_tv);
        taskCountText = itemView.findViewById(R.id.item_task_lesson_count_tv);
    }

    /** The repeat row shows only for the task types that repeat. */
    public void hideCycle(boolean hide) {
        cycleLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
