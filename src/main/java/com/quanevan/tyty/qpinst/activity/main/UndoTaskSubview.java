package com.quanevan.tyty.qpinst.activity.main;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.MyPracticeDetailActivity_V;
import com.quanevan.tyty.qpinst.activity.main.adapter.TodoTaskAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.homework.ShareAssignmentFetcher;
import app.util.ToastUtils;
import task.element.TaskItemInfo;
import ui.subview.LayoutSubview;

public class UndoTaskSubview extends LayoutSubview {
    RecyclerView recyclerView;

    List<SShare> shareList = new ArrayList<>();
    TodoTaskAdapter todoAdapter;

    public UndoTaskSubview(BaseActivity context) {
        super(context, R.layout.undo_task_subview);
    }

    @Override
    protected void onRootViewReady() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        AutoLinearLayout moreBnt = (AutoLinearLayout) findView(R.id.more_btn);
        moreBnt.setOnClickListener(this::onMoreClick);
    }

    private void onMoreClick(View v) {
        ClickTracker.onClick(v);
        MyPracticeDetailActivity_V.launch(getContext2());
    }


    /**
     * Requires onRootViewReady to have run, because recyclerView is null before then. The adapter
     * and the click handler both index the same shares list, so click positions match the rows.
     */
    public void setupList(List<SShare> shares) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
               // Height fits at most three items, each measured from the first position
               int itemCount = state.getItemCount();
               // With no items the default measurement applies, so an empty list is sized the
               // normal way.
               if (itemCount > 0) {
                   int width = 0;
                   int height = 0;
                   int maxCount = 3;
                   // Caps the count at three rows. For example, with 5 items and a first row 80px
                   // tall, the height becomes 3 × 80 = 240 and the remaining items need scrolling.
                   if (itemCount > maxCount) {
                       itemCount = maxCount;
                   }
                   for (int i = 0; i < itemCount; i++) {
                       View itemView = recycler.getViewForPosition(0);//获取 item 布局
                       if (itemView != null) {
                           measureChild(itemView, widthSpec, heightSpec);
                           int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                           int measuredHeight = itemView.getMeasuredHeight();
                           // Keeps the larger of the running width and the width spec's size, so
                           // the result is the size of that spec.
                           width =  width <= measuredWidth ? measuredWidth : width;
                           height += measuredHeight;
                       }
                       setMeasuredDimension(width, height);
                   }
               } else {
                   super.onMeasure(recycler, state, widthSpec, heightSpec);
               }
            }
        });
        todoAdapter = new TodoTaskAdapter(shares);
        todoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                final SShare share = shares.get(position);
                // A share whose start date has not yet arrived shows a toast and fetches nothing.
                if (!DateUtils.dateOnlyFormatter.isStarted(share.startDateTime)) {
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_rwwks));
                    return;
                }
                // The assignment is looked up by the share's ID and delivered to handleAssignment.
                new ShareAssignmentFetcher(share.getID()).fetchAssignment(getContext2(), null, null, this::handleAssignment);
            }

            private void handleAssignment(SAssignment assignment) {
                // A null assignment is ignored.
                if (assignment != null) {
                    buildTaskElements(assignment);
                }
            }
        });
        recyclerView.setAdapter(todoAdapter);
    }

    /**
     * DailyTask groups the assignment's elements by type, and the loop walks taskTypes in order,
     * so the output follows that type order. Types with no map entry, or with a null array, are
     * skipped. For example, two types holding 2 and 3 elements produce 5 entries.
     */
    private List<TaskItemInfo> buildTaskElements(SAssignment assignment) {
        List<TaskItemInfo> taskElements = new ArrayList<>();

        DailyTask dailyTask = new DailyTask();
        dailyTask.addElements(assignment);

        for (eTaskType type : dailyTask.taskTypes) {
            if(dailyTask.taskArrayMap.containsKey(type)){
                TaskArray taskArray =  dailyTask.taskArrayMap.get(type);
                if (taskArray == null) {
                    continue;
                }
                for (TaskElement element : taskArray.getTaskElements()) {
                    TaskItemInfo taskItemInfo = new TaskItemInfo(element);
                    taskElements.add(taskItemInfo);
                }
            }
        }

        // With no elements the first item is null.
        TaskItemInfo taskItemInfo = taskElements.isEmpty() ? null : taskElements.get(0);
        return  taskElements;
    }
}
