/*
 * Row holder for a blank lecture-detail entry: bindItem leaves the view unchanged, so binding any
 * options has no visible effect.
 */
package com.quanevan.tyty.inst.ui.course.timetable.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import course.picker.ItemEventListener;
import course.picker.ItemViewOptions;

public class LectureDetailEmptyHolder extends LectureDetailBaseHolder {

    public LectureDetailEmptyHolder(@NonNull View itemView, BaseActivity activity, ItemEventListener listener) {
        super(itemView, activity, listener);
    }

    @Override
    protected void bindItem(ItemViewOptions options) {
    }

    /**
     * Static so the caller can inflate the row before constructing the holder; attachToRoot is
     * passed straight to LayoutInflater, and the returned root depends on it.
     */
    public static View createView(Context context, ViewGroup view, boolean attachToRoot) {
        View root = LayoutInflater.from(context).inflate(R.layout.schedule_course_item_v2_empty, view, attachToRoot);
        return root;
    }
}
