/*
 * Renders one task in a homework detail list and routes taps on it to an ActionListener.
 * createView31 inflates the portrait card layout and stores a new holder in the view's tag. The
 * five-argument bind reads a status label and a {label, action key} pair from TaskStatusHelper,
 * picks the icon and colors, and attaches a row click handler that depends on the action key and
 * the task type. Each handler records the click with ClickTracker and then either passes the key
 * to dispatchAction, which maps it to one callback, or calls onTodo or onTipClick directly.
 * Without setListener, taps are only tracked.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import task.element.TaskItemInfo;
import tracking.ClickTracker;

public class HomeworkDetailHolder extends ImageCell {

    /**
     * Callbacks for a tapped task. The two onComplete flags come from dispatchAction: delete and
     * past_done give (true, false), done gives (false, false), and none gives (true, true).
     */
    public interface ActionListener {
        void onCheck(TaskItemInfo taskInfo);

        void onTodo(TaskItemInfo taskInfo);

        void onComplete(TaskItemInfo taskInfo, boolean hasWorkcell, boolean needUpload);

        void onTipClick();
    }

    public TextView nameText;
    public TextView actionStatusText;
    public TextView statusText;
    public TextView beyondWorkcellText;
    public View itemLayout;
    public View typeContainer;
    public TextView typeText;
    public ImageView completionFlag;

    /**
     * Stays null until setListener is called, and every dispatch checks it before calling.
     */
    private HomeworkDetailHolder.ActionListener listener;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView31(inflater, parent);
    }

    @Override
    public void bind(int index, Object data, boolean selectable) {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * Gives ImageCell one of two default book drawables, chosen by the VersionSwitch mode.
     */
    public HomeworkDetailHolder() {
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }


    /**
     * Appended to a label to show it leads somewhere, as in the delete and expired branches.
     */
    private final String suffix = " >>";

    /**
     * Uses the portrait card layout whatever the mode is, and fills imageView, the ImageCell
     * field. The holder in the returned view's tag has no listener until setListener is called on
     * it.
     */
    public static View createView31(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.homework_detail_listitem_card_port, parent, false);

        HomeworkDetailHolder holder = new HomeworkDetailHolder();

        holder.typeContainer = view.findViewById(R.id.type_container);
        holder.typeText = view.findViewById(R.id.homework_detail_type);
        holder.imageView = view.findViewById(R.id.homework_detail_snapshot);
        holder.nameText = view.findViewById(R.id.homework_detail_name);
        holder.beyondWorkcellText = view.findViewById(R.id.homework_detail_beyound_workcell);
        holder.statusText = view.findViewById(R.id.homework_detail_status);
        holder.actionStatusText = view.findViewById(R.id.homework_detail_actionstatus);
        holder.itemLayout = view.findViewById(R.id.homework_detail_item_layout);
        holder.completionFlag = view.findViewById(R.id.iv_completion_flag);


        view.setTag(holder);
        return view;
    }

    /**
     * Element 1 of the pair built in bind is the action key and element 0 is the label. This
     * handler is attached for the check key, so it ends in onCheck.
     */
    private void onCheckClick(TaskItemInfo taskItemInfo, String[] lableAndAction, View v) {
        ClickTracker.onClick(v);
        // 操作任务
        String action = lableAndAction[1];
        dispatchAction(taskItemInfo, action);
    }

    private void onTodoTapClick(TaskItemInfo taskItemInfo, String[] lableAndAction, View v) {
        ClickTracker.onClick(v);
        // 操作任务
        String action = lableAndAction[1];
        dispatchAction(taskItemInfo, action);
    }

    /**
     * Attached for done and past_done on listen, read and book tasks. The key decides which
     * onComplete flags are used.
     */
    private void onDoneClick(TaskItemInfo taskItemInfo, String[] lableAndAction, View v) {
        ClickTracker.onClick(v);
        // 操作任务
        String action = lableAndAction[1];
        dispatchAction(taskItemInfo, action);
    }

    /**
     * A teacher with a listener gets onTipClick, anyone else gets onTodo, and with no listener
     * nothing is called.
     */
    private void onNoneClick(TaskItemInfo taskItemInfo, View v) {
        ClickTracker.onClick(v);
        if (listener != null && AppBootstrap.userSession.isTeacher()) {
            listener.onTipClick();
        } else {
            if (listener != null) {
                listener.onTodo(taskItemInfo);
            }
        }
    }

    /**
     * Attached only to expired rows for teachers. The key there is none, so dispatchAction calls
     * onComplete(task, true, true).
     */
    private void onPastDoneClick(TaskItemInfo taskItemInfo, String[] lableAndAction, View v) {
        ClickTracker.onClick(v);
        // 操作任务
        String action = lableAndAction[1];
        dispatchAction(taskItemInfo, action);
    }

    /**
     * Used for expired rows of non-teachers. It bypasses dispatchAction and calls onTodo directly.
     */
    private void onTodoClick(TaskItemInfo taskItemInfo, View v) {
        ClickTracker.onClick(v);
        if (listener != null) {
            listener.onTodo(taskItemInfo);
        }
    }

    /**
     * Attached only for the delete key on tasks that are not exams, so it ends in onComplete(task,
     * true, false).
     */
    private void onDeleteClick(TaskItemInfo taskItemInfo, String[] lableAndAction, View v) {
        ClickTracker.onClick(v);
        // 操作任务
        String action = lableAndAction[1];
        dispatchAction(taskItemInfo, action);
    }


    /**
     * When the element is missing, only the row visibility changes: texts and the click handler
     * keep whatever an earlier bind set on this holder.
     */
    public void bind(TaskItemInfo taskItemInfo, SUser user, String date, boolean past, boolean isElmCompleted) {
        if (taskItemInfo.isElementMissing()) {
            itemLayout.setVisibility(View.INVISIBLE);
        } else {
            itemLayout.setVisibility(View.VISIBLE);

            typeText.setText(taskItemInfo.typeName);
            typeContainer.setBackground(ShapeDrawableUtils.createOutlineDrawable(4, SkinUtils.getColor(R.color.ls_new_color_assist)));
            nameText.setText(taskItemInfo.title);
            // Only element 0, the status label shown in statusText, is used from this pair.
            String[] statusAndAction = TaskStatusHelper.getTaskStatusLabelAndKeyForDate(taskItemInfo.element, date, false, past);

            String[] lableAndAction;
            // When isQiPei is set, the current user gets the full scheduled-task pair and other
            // users get the compact one. Otherwise the compact dated pair is always used. Every
            // variant returns {label, action key}.
            if (AppBootstrap.isQiPei()) {
                if (AppBootstrap.userSession.isCurrentUser(user)) {
                    lableAndAction = TaskStatusHelper.getScheduledTaskButtonLabelAndAction(taskItemInfo.element, date, past);
                } else {
                    lableAndAction = TaskStatusHelper.getScheduledTaskButtonLabelAndActionCompact(taskItemInfo.element, date, past);
                }
            } else {
                lableAndAction = TaskStatusHelper.getDatedTaskButtonLabelAndActionCompact(taskItemInfo.element, date, past);
            }

            statusText.setText(statusAndAction[0]);
            // Completion is detected by comparing the shown label with the localized completed
            // string, so the done or doing icon follows that text.
            boolean isStatusCompleted = SkinUtils.getString(R.string.description_ywc).equals(statusAndAction[0]);

            SkinUtils.setImageResource(completionFlag,
                    isStatusCompleted ? R.drawable.ls_icon_task_done_portrait : R.drawable.ls_icon_task_doing_portrait);

            // Color, text and visibility are reset here because the branches below change them and
            // this holder may be bound again.
            SkinUtils.setTextColor(actionStatusText, R.color.ls_new_color_assist);
            actionStatusText.setText(lableAndAction[0]);
            actionStatusText.setVisibility(View.VISIBLE);

            // Cleared first, so a key that gets no handler below does not keep one from an earlier
            // bind.
            itemLayout.setOnClickListener(null);

            if (lableAndAction[1].equals("check")) {
                itemLayout.setOnClickListener((v) -> {
                    onCheckClick(taskItemInfo, lableAndAction, v);
                });
            } else if (lableAndAction[1].equals("todo")) {
                itemLayout.setOnClickListener((v) -> {
                    onTodoTapClick(taskItemInfo, lableAndAction, v);
                });
            } else if (lableAndAction[1].equals("delete")) {
                // Delete keeps the raw label for exam papers, exams, practice tasks and missing
                // tasks, and those rows get no handler. Any other task shows the deleted string
                // plus the suffix in the theme color and becomes tappable.
                actionStatusText.setText(lableAndAction[0]);

                //  考试 不可删除
                SElement ele = taskItemInfo.element;
                if (ele != null && ele.task != null
                        && ele.task.taskType != eTaskType.examinationPaper
                        && ele.task.taskType != eTaskType.exam
                        && ele.task.taskType != eTaskType.practice) {
                    actionStatusText.setText(SkinUtils.getString(R.string.description_ysc) + suffix);
                    SkinUtils.setTextColor(actionStatusText, R.color.ls_color_theme);
                    itemLayout.setOnClickListener((v) -> {
                        onDeleteClick(taskItemInfo, lableAndAction, v);
                    });
                }


            } else if (lableAndAction[1].equals("none")) {
                // A "-" label hides the action text. The not-started label makes the row tappable
                // through onNoneClick.
                actionStatusText.setText(lableAndAction[0]);

                if ("-".equals(lableAndAction[0])) {
                    actionStatusText.setVisibility(View.GONE);
                } else if (lableAndAction[0].equals(SkinUtils.getString(R.string.description_wks))) {
                    // 未开始特殊处理
                    itemLayout.setOnClickListener((v) -> {
                        onNoneClick(taskItemInfo, v);
                    });
                }


                SElement ele = taskItemInfo.element;
                if (ele != null && ele.task != null) {
                    // An expired label gets the theme color and suffixed text but stays GONE. The
                    // row still takes taps, routed to onPastDoneClick for teachers and to
                    // onTodoClick otherwise.
                    if (lableAndAction[0].equals(SkinUtils.getString(R.string.description_ygq))) {
                        SkinUtils.setTextColor(actionStatusText, R.color.ls_color_theme);
                        actionStatusText.setVisibility(View.GONE); // 已过期要隐藏
                        actionStatusText.setText(lableAndAction[0] + suffix);

                        if (AppBootstrap.userSession.isTeacher()) {
                            itemLayout.setOnClickListener((v) -> {
                                onPastDoneClick(taskItemInfo, lableAndAction, v);
                            });
                        } else {
                            itemLayout.setOnClickListener((v) -> {
                                onTodoClick(taskItemInfo, v);
                            });
                        }
                    }
                }
            } else if (lableAndAction[1].equals("done") || lableAndAction[1].equals("past_done")) {
                // Done and past_done rows become tappable only for listen, read and book tasks.
                // Other task types keep no handler.
                SElement ele = taskItemInfo.element;

                if (ele != null && ele.task != null) {
                    if (ele.task.taskType == eTaskType.listen || ele.task.taskType == eTaskType.read || ele.task.taskType == eTaskType.book) {

                        itemLayout.setOnClickListener((v) -> {
                            onDoneClick(taskItemInfo, lableAndAction, v);
                        });
                    }
                }

            }


            // A completed element replaces the status label with "-" after the icon was already
            // chosen from the original label.
            if (isElmCompleted) {
                statusText.setText("-");
            }

        }

    }

    /**
     * Keys outside the listed cases do nothing, and every case skips the call when no listener is
     * set.
     */
    private void dispatchAction(TaskItemInfo taskItemInfo, String action) {
        switch (action) {
            case "check":
                if (listener != null) listener.onCheck(taskItemInfo);
                break;
            case "todo":
                if (listener != null) listener.onTodo(taskItemInfo);
                break;
            case "delete":
            case "past_done":
                if (listener != null) listener.onComplete(taskItemInfo, true, false);
                break;
            case "done":
                if (listener != null) listener.onComplete(taskItemInfo, false, false);
                break;
            case "none":
                if (listener != null) listener.onComplete(taskItemInfo, true, true);
                break;
            default:
                break;
        }
    }


    public void setListener(HomeworkDetailHolder.ActionListener listener) {
        this.listener = listener;
    }

}
