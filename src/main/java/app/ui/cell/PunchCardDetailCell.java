package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;

import resource.SkinUtils;
import task.element.TaskItemInfo;
import tracking.ClickTracker;

public class PunchCardDetailCell extends ImageCell {
    public TextView punchCardName;

    public TextView completeStatus;
    public TextView shareStatus;

    public TextView todoButton;//按钮1
    public TextView shareButton;//按钮2
    public TextView todoText;//仅数据
    /**
     * Set through setListener; dispatchAction and onStartClicked check it for null before each
     * callback.
     */
    private ActionListener listener;
    public ImageView completionFlag;

    public interface  ActionListener {
        void onTodo(TaskItemInfo taskInfo);
        void onCheck(TaskItemInfo taskInfo);
        void onStatusChanged(TaskItemInfo taskInfo, boolean b , boolean b2);
        void onNotStarted();
    }

    public BaseActivity activity;
    public TextView shareDetailType;
    public View itemLayout;
    /**
     * Appended to button and hint labels, so a label "X" is shown as "X >>".
     */
    private final String suffix = " >>";
    public eShowType showType = eShowType.eShare;

    public PunchCardDetailCell() {
        super(R.drawable.ls_book_default);
    }

    /**
     * Works with any layout that contains these ids; createPortView passes the portrait layout.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent,@LayoutRes int layout) {
        // 创建ViewHolder
        View v = inflater.inflate(layout, parent, false);

        PunchCardDetailCell holder = new PunchCardDetailCell();
        holder.shareDetailType=v.findViewById(R.id.share_detail_type);
        holder.itemLayout=v.findViewById(R.id.punch_card_homework_detail_item_layout);
        holder.imageView = v.findViewById(R.id.punch_card_homework_detail_snapshot);
        holder.punchCardName = v.findViewById(R.id.punch_card_homework_detail_name);
        holder.completeStatus = v.findViewById(R.id.complete_detail_status);
        holder.shareStatus = v.findViewById(R.id.share_detail_status);
        holder.todoButton = v.findViewById(R.id.todo_btn);
        holder.shareButton = v.findViewById(R.id.share_btn);
        holder.todoText = v.findViewById(R.id.todo_tv);
        holder.completionFlag = v.findViewById(R.id.iv_completion_flag);
        v.setTag(holder);
        return v;
    }

    public static View createPortView(LayoutInflater inflater, ViewGroup parent){
        return createView(inflater, parent, R.layout.punch_card_homework_detail_listitem_port);
    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createPortView(inflater, parent);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
    public void bind(BaseActivity activity, final TaskItemInfo data, String todoTitle, boolean isOverdue) {
        this.activity = activity;
        //复位
        todoText.setVisibility(View.GONE);
        todoButton.setVisibility(View.GONE);
        shareDetailType.setText(data.typeName);
        int color = SkinUtils.getColor(R.color.ls_new_color_assist);
        // The type label gets an outline background drawn in the assist color.
        shareDetailType.setBackground(ShapeDrawableUtils.createOutlineDrawable(4, color));
        String[] statusAndAction;
        // Both helpers return the button label at index 0 and the action key at index 1, which the
        // branches below compare.
        if (AppBootstrap.isQiPei()) {
            statusAndAction = TaskStatusHelper.getScheduledTaskButtonLabelAndAction(data.element, todoTitle, isOverdue);
        } else {
            statusAndAction = TaskStatusHelper.getDatedTaskButtonLabelAndAction(data.element, todoTitle, isOverdue);
        }

        //完成状态
        String[] status = TaskStatusHelper.getTaskStatusLabelAndKeyForDate(data.element, todoTitle, false, isOverdue);

        completeStatus.setText(status[0]);
        String doneStatus = SkinUtils.getString(R.string.description_ywc);
        // The completion flag depends on the status label being exactly the description_ywc
        // string; any other label shows the in-progress icon.
        boolean isDone = doneStatus.equals(status[0]);
        SkinUtils.setImageResource(completionFlag, isDone ? R.drawable.ls_icon_task_done_portrait : R.drawable.ls_icon_task_doing_portrait);
        shareStatus.setText(SkinUtils.getString(data.element.shared ? R.string.description_have_share : R.string.description_no_share));

        // setupButton hides the view in every case; needStyle true also sets its text and blue
        // color.
        setupButton(shareButton, SkinUtils.getString(R.string.share), true);
        SkinUtils.setTextColor(todoText, R.color.ls_new_color_assist);//设置相同色
        // Clears any click listener left from an earlier bind. A key that matches no branch, or a
        // branch that sets nothing, leaves the row without a click.
        itemLayout.setOnClickListener(null);
        if (statusAndAction[1].equals("check")) {
            setupButton(todoButton, statusAndAction[0], false);
            setupButton(shareButton, SkinUtils.getString(R.string.share), true);

            itemLayout.setOnClickListener(v -> onCheckClicked(data,statusAndAction, v));
        } else if (statusAndAction[1].equals("todo")) {
            setupButton(todoButton, statusAndAction[0], true);
            setupButton(shareButton, SkinUtils.getString(R.string.share), false);

            itemLayout.setOnClickListener(v -> onTodoRowClicked(data,statusAndAction, v));
        } else if (statusAndAction[1].equals("delete")) {
            setupButton(todoButton, statusAndAction[0], false);
            setupButton(shareButton, SkinUtils.getString(R.string.share), false);

            todoText.setText(statusAndAction[0]);
            todoText.setVisibility(View.GONE);
            // Only students see the description_ysc hint, and only for tasks that are not
            // examinationPaper, exam or practice. The row click then dispatches "delete" and
            // reaches onStatusChanged(true, false).
            if(AppBootstrap.userSession.isStudent() && data.element !=null && data.element.task!=null &&
                    data.element.task.taskType!=eTaskType.examinationPaper && data.element.task.taskType!=eTaskType.exam
                    && data.element.task.taskType!=eTaskType.practice){
                StringBuilder stringBuilder =new StringBuilder();
                stringBuilder.append(SkinUtils.getString(R.string.description_ysc)).append(suffix);
                todoText.setText(stringBuilder.toString());
                SkinUtils.setTextColor(todoText, R.color.ls_color_theme);//设置相同色
                itemLayout.setOnClickListener(v -> onDeleteClicked(data,statusAndAction, v));
            }
        } else if (statusAndAction[1].equals("none")) {
            todoButton.setVisibility(View.GONE);
            setupButton(shareButton, SkinUtils.getString(R.string.share), false);
            todoText.setText(statusAndAction[0]);
            todoText.setVisibility(View.GONE);

            if(AppBootstrap.userSession.isStudent()){
                //学生状态
                if(data.element!=null && data.element.task!=null){
                    //已过期
                    if(statusAndAction[0].equals(SkinUtils.getString(R.string.description_ygq))){
                        SkinUtils.setTextColor(todoText, R.color.ls_color_theme);//设置相同色
                        StringBuilder stringBuilder =new StringBuilder();
                        stringBuilder.append(statusAndAction[0]).append(suffix);
                        todoText.setText(stringBuilder.toString());
                        itemLayout.setOnClickListener(v -> onNoneClicked(data,statusAndAction, v));
                    }else if(statusAndAction[0].equals(SkinUtils.getString(R.string.description_wks))){
                        //未开始
                        itemLayout.setOnClickListener(this::onNotStartedClicked);
                    }
                }
            }else {
                //老师状态
                if(data.element!=null && data.element.task!=null){
                    // For teachers, a none row goes straight to onTodo without passing through
                    // dispatchAction.
                    itemLayout.setOnClickListener(v -> onStartClicked(data, v));
                }
            }
        } else if (statusAndAction[1].equals("done") || statusAndAction[1].equals("past_done")) {
            //完成任务
            if (AppBootstrap.userSession.isStudent()) {
                setupButton(todoButton, SkinUtils.getString(R.string.button_yuan_wen), false);
                setupButton(shareButton, SkinUtils.getString(R.string.share), true);
                itemLayout.setOnClickListener(v -> onDoneClicked(data,statusAndAction, v));
            }else {
                todoButton.setVisibility(View.GONE);
                // data.element is dereferenced here without the null checks used in the branches
                // above.
                setupButton(shareButton, SkinUtils.getString(R.string.share), data.element.isDone());
                todoText.setText(statusAndAction[0]);
            }
        }
    }

    /**
     * Each row handler below records the click with ClickTracker and then dispatches the action
     * key captured when the row was bound.
     */
    private void onTodoRowClicked(final TaskItemInfo data, String[] statusAndAction, View v) {
        ClickTracker.onClick(v);
        dispatchAction(data, statusAndAction[1]);
    }

    private void onDeleteClicked(final TaskItemInfo data, String[] statusAndAction, View v) {
        ClickTracker.onClick(v);
        dispatchAction(data, statusAndAction[1]);
    }

    private void onNoneClicked(final TaskItemInfo data, String[] statusAndAction, View v) {
        ClickTracker.onClick(v);
        dispatchAction(data, statusAndAction[1]);
    }

    private void onNotStartedClicked(View v) {
        ClickTracker.onClick(v);
        listener.onNotStarted();
    }
    /**
     * Skips dispatchAction and always asks for onTodo.
     */
    private void onStartClicked(final TaskItemInfo data,View v) {
        ClickTracker.onClick(v);
        if(listener!=null){
            listener.onTodo(data);
        }
    }

    private void onDoneClicked(final TaskItemInfo data,String[] statusAndAction, View v) {
        ClickTracker.onClick(v);
        dispatchAction(data, statusAndAction[1]);
    }

    private void onCheckClicked(final TaskItemInfo data, String[] statusAndAction, View v) {
        ClickTracker.onClick(v);
        dispatchAction(data, statusAndAction[1]);
    }


    /**
     * An unknown key, or a null listener, makes a click do nothing.
     */
    private void dispatchAction(final TaskItemInfo data,String action) {
        switch (action) {
            case "check":
                if(listener!=null){
                    listener.onCheck(data);
                }
                break;
            case "todo":
                if(listener!=null){
                    listener.onTodo(data);
                }
                break;
            case "delete":
            case "past_done":
                if(listener!=null){
                    listener.onStatusChanged(data,true,false);
                }
                break;
            case "none":
                if(listener!=null){
                    listener.onStatusChanged(data,true,true);
                }
                break;
            case "done":
                if(listener!=null){
                    listener.onStatusChanged(data,false,false);
                }
                break;
        }
    }

    /**
     * With the button_share_punch_card label, the text is replaced by button_c_kan before the
     * suffix is added. Views that are not TextView are only hidden.
     */
    private void setupButton(View v, String title, boolean needStyle) {
        v.setVisibility(View.GONE);
        if(needStyle && v instanceof TextView){
            if(SkinUtils.getString(R.string.button_share_punch_card).equals(title)){
                title = SkinUtils.getString(R.string.button_c_kan);
            }
            TextView tv = (TextView)v;
            StringBuilder stringBuilder =new StringBuilder();
            stringBuilder.append(title).append(suffix);
            tv.setText(stringBuilder.toString());
            tv.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_blue));//设置相同色
        }
    }

    /**
     * Does nothing; this row is filled through bind(BaseActivity, TaskItemInfo, String, boolean).
     */
    @Override
    public void bind(int position, Object item, boolean isSelected) {
    }
}
