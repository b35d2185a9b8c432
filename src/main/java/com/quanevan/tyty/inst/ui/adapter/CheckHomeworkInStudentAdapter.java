/*
 * Shows a student's homework tasks, one SElement per row, with the task title, a task-type label,
 * the group title and a status whose colour comes from TaskStatusHelper. convert stores the row's
 * views in fields and fills them, then wires the operation view and the whole row for clicks, so
 * the helpers act only on the row being bound. Row taps go to the TaskListener: finished tasks
 * open through onTaskClick and all others start through onTaskStart. The operation view is set to
 * GONE on every bind, and its text follows the status string.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;

import java.util.List;

import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

public class CheckHomeworkInStudentAdapter extends BaseQuickAdapter<SElement, BaseViewHolder> {
    private TaskListener listener;

    // UI组件引用
    private View container;
    /**
     * These fields hold only the views of the row most recently passed to convert, and each bind
     * overwrites them.
     */
    private TextView titleView;
    private TextView typeView;
    private TextView belongView;
    private TextView statusView;
    private TextView operationView;

    public CheckHomeworkInStudentAdapter(List<SElement> data) {
        super(R.layout.item_check_homework_student_task, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SElement element) {
        // 1. 初始化UI组件
        initViews(holder);

        // 2. 设置基础数据
        bindTaskData(element);

        // 3. 配置操作按钮
        setupOperationButton(element);
    }

    private void initViews(BaseViewHolder holder) {
        container = holder.getView(R.id.container);
        titleView = holder.getView(R.id.tv_title);
        typeView = holder.getView(R.id.tv_task_type_tag);
        belongView = holder.getView(R.id.tv_belong);
        statusView = holder.getView(R.id.tv_task_status);
        operationView = holder.getView(R.id.tv_operation);
    }

    /**
     * Reads element.task.taskType for the type label, so each element is expected to carry a task.
     */
    private void bindTaskData(SElement element) {
        // 标题
        titleView.setText(element.taskTitle);

        // 类型标签
        typeView.setText(eTaskType.getTypeName(element.task.taskType));

        // 所属班组
        belongView.setText(element.title);

        // 状态处理
        String status = getStatusText(element);

        statusView.setText(status);

        // The colour is picked from the localized status text itself, not from the status enum.
        statusView.setTextColor(TaskStatusHelper.getStatusColor(status));
    }

    /**
     * There are only two outcomes: done maps to one string, and every other status, null included,
     * maps to the not-submitted string.
     */
    private String getStatusText(SElement element) {
        if (element.taskStatus == eTaskStatus.done) {
            return SkinUtils.getString(R.string.description_ywc);
        }
        return SkinUtils.getString(R.string.description_wtj);
    }

    /**
     * Both click listeners are replaced on every bind, so recycled rows act on their current
     * element.
     */
    private void setupOperationButton(SElement element) {
        hideOperation(operationView, element);

        // 设置点击事件
        operationView.setOnClickListener(view -> onOperationClick(element, view));

        // 整个item也可点击
        container.setOnClickListener(view -> onContainerClick(element, view));

        setOperationText(operationView, getStatusText(element));
    }

    /**
     * Compares the status against several localized strings. getStatusText yields only the done or
     * the not-submitted string, so not-submitted writes a dash and returns, while done matches no
     * branch and leaves btnText empty, and the view reads just >>.
     */
    private void setOperationText(TextView operationView, String status) {
        String btnText = "";
        if (status.equals(SkinUtils.getString(R.string.description_djc))) {
            btnText = SkinUtils.getString(R.string.button_j_cha);

        } else if (status.equals(SkinUtils.getString(R.string.description_dcz))) {
            btnText = SkinUtils.getString(R.string.button_c_kan);

        } else if (status.equals(SkinUtils.getString(R.string.description_ydp))) {
            btnText = SkinUtils.getString(R.string.button_c_kan);

        } else if (status.equals(SkinUtils.getString(R.string.description_yjc))) {
            btnText = SkinUtils.getString(R.string.button_c_kan);


        } else if (status.equals(SkinUtils.getString(R.string.description_wtj))) {
            operationView.setText("-");
            return;
        }

        operationView.setText(btnText + ">>");
        return;
    }

    private void onOperationClick(SElement element, View view) {
        ClickTracker.onClick(view);
        // Unsupported types show a toast and stop here, before the listener is asked.
        if (!isTaskTypeSupported(element.task.taskType)) {
            return;
        }


        if (listener != null) {
            listener.onTaskClick(element);
        }
    }
    private void onContainerClick(SElement element, View view) {
        ClickTracker.onClick(view);
        // A done task is passed to onTaskClick only when a listener is set. Any other status calls
        // onTaskStart directly, so a listener must be set before unfinished rows are tapped.
        if (element.taskStatus == eTaskStatus.done) {
            if (listener != null) {
                listener.onTaskClick(element);
            }
        } else {
            listener.onTaskStart(element);
        }
    }

    // 任务类型支持列表
    private boolean isTaskTypeSupported(eTaskType type) {
        // Portrait builds accept only the six listed types and toast for the rest; other builds
        // reject only chatProduction, with a different toast.
        if (AppBootstrap.isPortraitApp()) {
            if (type != eTaskType.read && type != eTaskType.chatProduction && type != eTaskType.exam
                    && type != eTaskType.examinationPaper && type != eTaskType.custom && type != eTaskType.video) {
                // 未列出的类型
                ToastUtils.showResToast(mContext.getApplicationContext(), R.string.message_tst_not_support_this_type_coming_soon);
                return false;
            }
            return true;
        } else {
            if (type == eTaskType.chatProduction) {
                ToastUtils.showResToast(mContext.getApplicationContext(), R.string.message_tst_qysjbck);
                return false;
            }
            return true;
        }
    }

    /**
     * 更新任务列表
     */
    public void replaceTasks(List<SElement> elements) {
        // Swaps in the new list through BaseQuickAdapter.replaceData, which redraws the rows.
        replaceData(elements);
    }

    /**
     * 隐藏操作按钮
     */
    private void hideOperation(TextView operationView, SElement element) {
        operationView.setVisibility(View.GONE);
    }

    // 回调接口
    public interface TaskListener {
        void onTaskClick(SElement element);

        void onTaskStart(SElement element);
    }

    // 设置监听器
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
