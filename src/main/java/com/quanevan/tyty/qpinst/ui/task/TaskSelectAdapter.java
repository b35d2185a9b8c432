/*
 * Backs a list of task rows, each bound from one TaskParams entry. Rows whose type is
 * chatProduction use a richer layout with two number fields, a help icon and a clickable content
 * button, while all other rows show only the type name and a content summary. Edits in the number
 * fields are written straight back into the bound TaskParams and reported through
 * TaskSelectListener, as are clicks on the content button and help icon. The editable flag is read
 * on each bind: when false it hides the icon on every row and, on chatProduction rows, disables
 * the fields and blocks the content click.
 */
package com.quanevan.tyty.qpinst.ui.task;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import task.TaskParams;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class TaskSelectAdapter extends BaseAdapter {
    /**
     * This is the very list object passed to the constructor, and setItems refills it in place, so
     * the caller's list changes too.
     */
    private List<TaskParams> items;
    /**
     * View type ids handed out by getItemViewType; they must stay between 0 and getViewTypeCount()
     * - 1.
     */
    private final int TYPE_TASK = 0;
    private final int TYPE_SELECTED = 1;

    /**
     * Set from outside the class, and every callback site checks it for null, so rows still bind
     * without one.
     */
    TaskSelectListener listener;
    /**
     * Read only when a row is bound, so a change through setEditable shows once rows are rebound,
     * for example after notifyDataSetChanged.
     */
    boolean editable = true;

    public TaskSelectAdapter(List<TaskParams> items) {
        this.items = items;
    }

    /**
     * Clears and refills the backing list, then notifies so every visible row is rebound.
     */
    public void setItems(List<TaskParams> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TaskParams params = items.get(position);
        View view = convertView;
        // The type picks the layout and holder, and ListView only recycles a convertView of the
        // same type, so the tag casts below match.
        int type = getItemViewType(position);
        SelectedTaskHolder selectedTaskHolder;
        TaskHolder taskHolder;

        switch (type){
            case TYPE_SELECTED:
                selectedTaskHolder = new SelectedTaskHolder();
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_ai_task_item, parent, false);
                    selectedTaskHolder.taskTypeTv = (TextView) view.findViewById(R.id.task_type_tv);
                    selectedTaskHolder.btnSelectContent = (TextView) view.findViewById(R.id.btn_select_task_content);
                    selectedTaskHolder.icon = view.findViewById(R.id.icon_select_task_content);
                    selectedTaskHolder.layoutCondition = view.findViewById(R.id.layout_condition);
                    selectedTaskHolder.ivHelp = view.findViewById(R.id.iv_help);
                    selectedTaskHolder.etStudyTimes = view.findViewById(R.id.et_study_times);
                    selectedTaskHolder.etQualifiedScore = view.findViewById(R.id.et_qualified_score);
                    view.setTag(selectedTaskHolder);
                } else {
                    selectedTaskHolder = (SelectedTaskHolder) view.getTag();
                }

                selectedTaskHolder.icon.setVisibility(editable ? View.VISIBLE : View.GONE);
                selectedTaskHolder.taskTypeTv.setText(eTaskType.getTypeName(params.taskType));
                // The format string takes a single argument, the task's settingCount.
                selectedTaskHolder.btnSelectContent.setText(
                        String.format(SkinUtils.getString(R.string.description_task_selected_content_enq_s), params.settingCount));
                bindSelectedHolder(selectedTaskHolder,params);
                break;
            default:
                taskHolder = new TaskHolder();
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_task_item, parent, false);
                    taskHolder.taskTypeTv = (TextView) view.findViewById(R.id.task_type_tv);
                    taskHolder.btnSelectContent = (TextView) view.findViewById(R.id.btn_select_task_content);
                    taskHolder.icon = view.findViewById(R.id.icon_select_task_content);
                    view.setTag(taskHolder);
                } else {
                    taskHolder = (TaskHolder) view.getTag();
                }

                taskHolder.icon.setVisibility(editable ? View.VISIBLE : View.GONE);
                taskHolder.taskTypeTv.setText(eTaskType.getTypeName(params.taskType));
                taskHolder.btnSelectContent.setText(
                        String.format(SkinUtils.getString(R.string.description_task_selected_content_enq_s), params.settingCount));
        }
        return view;
    }

    /**
     * Binds the editable parts of a chatProduction row. The holder comes back with a recycled
     * view, so the watchers from its last binding are detached first; otherwise the setText calls
     * below would fire them and write this row's values into the previous row's TaskParams.
     */
    private void bindSelectedHolder(SelectedTaskHolder holder, TaskParams params){
        holder.ivHelp.setOnClickListener(v -> onIconClicked(v));
        if(holder.studyTimesWatcher != null)
            holder.etStudyTimes.removeTextChangedListener(holder.studyTimesWatcher);
        if(holder.qualifiedScoreWatcher != null)
            holder.etQualifiedScore.removeTextChangedListener(holder.qualifiedScoreWatcher);
        // passRate and sampleCount must be non-null, since equals is called on them. Text is only
        // replaced when it differs, so an unchanged field keeps its cursor.
        if(!params.passRate.equals(holder.etQualifiedScore.getText().toString())){
            holder.etQualifiedScore.setText(params.passRate);
        }
        if(!params.sampleCount.equals(holder.etStudyTimes.getText().toString())){
            holder.etStudyTimes.setText(params.sampleCount);
        }

        holder.etStudyTimes.setEnabled(editable);
        holder.etQualifiedScore.setEnabled(editable);
        // The new watcher is stored in the holder so the next bind can remove it.
        holder.etStudyTimes.addTextChangedListener(holder.studyTimesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // An emptied field shows a hint of 0 and stores "0", so this watcher never leaves
                // sampleCount empty.
                if(TextUtils.isEmpty(str)){
                    holder.etStudyTimes.setHint("0");
                    str = "0";
                }
                params.sampleCount = str;
                if(listener != null)
                    listener.onStudyTimesChanged(str);
            }
        });
        holder.etQualifiedScore.addTextChangedListener(holder.qualifiedScoreWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Scores above 100 are clamped: for 150 the field is reset to "100" with the
                // cursor after its three characters. That setText re-enters this watcher with
                // "100", which is not above the limit, so the nested call stores and reports it
                // before the outer call does the same. An empty field is stored as an empty
                // string.
                if(!TextUtils.isEmpty(str)){
                    int score = Integer.parseInt(str);
                    if(score > 100){
                        holder.etQualifiedScore.setText("100");
                        holder.etQualifiedScore.setSelection(3);
                        str = "100";
                    }
                }
                params.passRate = str;
                if(listener != null)
                    listener.onScoreChanged(str);
            }
        });

        // Set only on chatProduction rows, and it reports the click only while editable.
        holder.btnSelectContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if(listener != null && editable)
                    listener.onTaskTypeClicked(params.taskType);
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TaskParams getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the task type's index, so two rows of the same type share an id.
        return items.get(i).taskType.index;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only chatProduction rows use the selected layout.
        if(items.get(position).taskType == eTaskType.chatProduction)
            return TYPE_SELECTED;
        return TYPE_TASK;
    }

    class TaskHolder {
        TextView taskTypeTv;
        TextView btnSelectContent;
        public View icon;
    }

    /**
     * Besides the row's views, keeps the watchers now attached so a rebind can detach them.
     */
    class SelectedTaskHolder {
        TextView taskTypeTv;
        TextView btnSelectContent;
        public View icon;
        public View layoutCondition;
        public View ivHelp;
        public EditText etStudyTimes;
        public EditText etQualifiedScore;
        public TextWatcher studyTimesWatcher;
        public TextWatcher qualifiedScoreWatcher;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private void onIconClicked(View view) {
        ClickTracker.onClick(view);
        if(listener != null)
            listener.onIconClicked();
    }


    /**
     * Score and times arrive as the trimmed field text after the watchers' adjustments.
     */
    interface TaskSelectListener{
        void onTaskTypeClicked(eTaskType type);
        void onScoreChanged(String score);
        void onStudyTimesChanged(String times);

        void onIconClicked();
    }
}
