/*
 * Gives an AdapterView one row per task statistic, showing its count and the task type's name
 * followed by a completion label. It uses the view-holder pattern: a row view is inflated only
 * when no recycled view is passed in, and its two text views are kept in the view's tag so reuse
 * skips the lookups.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class TaskStatisticsAdapter extends BaseAdapter {
    /**
     * Holds the list given to the constructor; getCount and getItem read it directly, so a null
     * list throws NullPointerException the first time it is used.
     */
    List<DataStatisticsTaskStudentAdapter.StudentTaskStat> items;

    public TaskStatisticsAdapter(List<DataStatisticsTaskStudentAdapter.StudentTaskStat> students) {
        items = students;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_statistics_student_task, parent, false);
            viewHolder = new ViewHolder2();
            viewHolder.setCountView((TextView) ViewStyleHelper.findViewOf(convertView, R.id.tv_count));
            viewHolder.setTypeView((TextView) ViewStyleHelper.findViewOf(convertView, R.id.tv_type));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        DataStatisticsTaskStudentAdapter.StudentTaskStat field = items.get(position);
        // The count is written as plain decimal text, so 12 becomes "12".
        viewHolder.getCountView().setText(Integer.toString(field.count));
        viewHolder.getTypeView().setText(eTaskType.getTypeName(field.taskType) + SkinUtils.getString(R.string.description_complete_count));
        return convertView;
    }

    private static final class ViewHolder2 {

        private TextView countView;

        private TextView typeView;

        /**
         * Countview
         *
         * @return the countView
         */
        public TextView getCountView() {
            return countView;
        }

        /**
         * @param countView the countView to set
         */
        public void setCountView(TextView countView) {
            this.countView = countView;
        }

        /**
         * Typeview
         *
         * @return the typeView
         */
        public TextView getTypeView() {
            return typeView;
        }

        /**
         * @param typeView the typeView to set
         */
        public void setTypeView(TextView typeView) {
            this.typeView = typeView;
        }
    }
}
