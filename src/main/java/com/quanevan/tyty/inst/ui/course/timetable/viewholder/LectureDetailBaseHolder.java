/*
 * Shared base for the lecture-detail row holders. It keeps the hosting activity and the event
 * listener from construction, and bind stores the current ItemViewOptions in data before handing
 * off to the subclass's bindItem.
 */
package com.quanevan.tyty.inst.ui.course.timetable.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;

import course.picker.ItemEventListener;
import course.picker.ItemViewOptions;

public abstract class LectureDetailBaseHolder extends RecyclerView.ViewHolder {
    protected BaseActivity activity;
    protected ItemViewOptions data;
    protected ItemEventListener listener;

    public LectureDetailBaseHolder(@NonNull View itemView, BaseActivity activity, ItemEventListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * data is assigned before bindItem because subclass text watchers read it when setText fires
     * during binding.
     */
    public void bind(ItemViewOptions options) {
        this.data = options;
        bindItem(options);
    }

    protected abstract void bindItem(ItemViewOptions options);

    protected ItemEventListener getListener() {
        return listener;
    }

}
