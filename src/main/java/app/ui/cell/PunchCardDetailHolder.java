/*
 * Renders one task row of a dated punch-card list: snapshot image, type name, support tag, a
 * colored status label, and the to-do and share action buttons. inflateItem inflates one of two
 * layouts, looks up the child views into a new holder and stores that holder as the view's tag.
 * bindData must run after that lookup; it fills the views from a TaskItemInfo, taking either the
 * completion branch (bindCompletionState) or a dated branch driven by the [label, key] string
 * pairs from TaskStatusHelper. Clicks are reported to ClickTracker and then forwarded to the
 * optional ItemActionListener. The share button opens a drop-down sheet menu of share actions.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkSupportStatusType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import resource.SkinUtils;
import task.element.TaskItemInfo;
import tracking.ClickTracker;

/**
 * Every view field is filled by inflateItem, so bindData relies on inflateItem having run on the
 * same holder first.
 */
public class PunchCardDetailHolder extends ImageCell {

    public LinearLayout itemLayout;
   public TextView statusText;
    public TextView nameText;
   public TextView shareStatusText;
    public RelativeLayout todoActionContainer;
   public VerticalImageButton todoButton;
   public RelativeLayout shareActionContainer;
   public VerticalImageButton shareButton;
    public TextView todoText;
    public TextView typeText;
    public TextView beyondWorkcellText;
    public TextView notCompleteText;
    /**
     * Set on each bindData call; showShareMenu and its menu items use it to open the share and
     * product-detail dialogs.
     */
    public BaseActivity activity;

    public TextView tagText;

    /**
     * The share button opens its menu only while this equals eShare; with this default, the menu
     * shows unless a caller assigns another value.
     */
    public eShowType showType = eShowType.eShare;

    /**
     * Callbacks for the row's actions; each click handler first reports to ClickTracker and then
     * calls one of these only when a listener is set.
     */
    public interface ItemActionListener {

        void onTodoClick(TaskItemInfo taskObj);

        /**
         * needReview is true from the detail and review text links, and from the done button
         * unless the action key is exactly "done" (so "past_done" passes true).
         */
        void onViewResult(TaskItemInfo taskObj, boolean needReview);

        void onCheckClick(TaskItemInfo taskObj);

        void onCommentClick(String date);
    }

    /**
     * May be null; every click handler checks it before forwarding, so taps without a listener are
     * only tracked.
     */
    private ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the default book drawable resource to ImageCell along with nothing else.
     */
    public PunchCardDetailHolder() {
        super(R.drawable.ls_book_default);
    }

    /**
     * date feeds the dated status lookups and onCommentClick; isReview is passed through to
     * TaskStatusHelper; isCompleteType chooses bindCompletionState over the dated branch.
     */
    public void bindData(BaseActivity activity, TaskItemInfo taskItemInfo, final String date,boolean isReview,boolean isCompleteType) {

        this.activity = activity;
        todoText.setVisibility(View.GONE);
        todoButton.setVisibility(View.VISIBLE);
        typeText.setText(taskItemInfo.typeName);

        // True only for the wait support status; later it lets the "none" action branch show a
        // fill-in button instead of the expired text.
        boolean needUpdateTags = false;
        // none and need hide the tag; a status matching none of the four checks leaves tagText as
        // the previous binding set it.
        if (taskItemInfo.element.task.workSupportStatus == eWorkSupportStatusType.none || taskItemInfo.element.task.workSupportStatus == eWorkSupportStatusType.need) {
            tagText.setVisibility(View.GONE);
        } else if (taskItemInfo.element.task.workSupportStatus == eWorkSupportStatusType.wait) {
            needUpdateTags = true;
            tagText.setText(SkinUtils.getString(R.string.description_to_be_supplemented));
            tagText.setVisibility(View.VISIBLE);
            SkinUtils.setViewBackgroundDrawable(tagText,R.drawable.ls_bg_tag_to_be_supplemented);
        } else if (taskItemInfo.element.task.workSupportStatus == eWorkSupportStatusType.done) {
            tagText.setText(SkinUtils.getString(R.string.description_card_replacement));
            SkinUtils.setViewBackgroundDrawable(tagText,R.drawable.ls_bg_tag_card_replacement);
            tagText.setVisibility(View.VISIBLE);
        }


        setImageUrl(taskItemInfo.snapshotUrl);

        // The shared/not-shared line appears only in the dated mode, with element.shared choosing
        // its text.
        if (isCompleteType) {
            shareStatusText.setVisibility(View.GONE);
        } else {
            shareStatusText.setVisibility(View.VISIBLE);
            shareStatusText.setText(SkinUtils.getString(taskItemInfo.element.shared ? R.string.description_have_share : R.string.description_no_share));
        }
        // Starts the share button enabled; styleButton also makes it visible again, undoing a hide
        // from a previous binding, and later branches may disable or hide it.
        styleButton(shareButton, SkinUtils.getString(R.string.share), true);
        SkinUtils.setTextColor(todoText, R.color.ls_color_gray);
        // Drops a link listener left from a previous binding; only the delete and expired paths
        // attach a new one.
        todoText.setOnClickListener(null);
        if (isCompleteType) {
            bindCompletionState(taskItemInfo);
        } else {

            // 状态标签
            String[] statusInfo = TaskStatusHelper.getTaskStatusLabelAndKeyForDate(taskItemInfo.element, date, false,isReview);
            statusText.setText(statusInfo[0]);

            String[] actionInfo = TaskStatusHelper.getDatedTaskButtonLabelAndAction(taskItemInfo.element, date,isReview);
            if (statusInfo[1].equals("check")) {
                SkinUtils.setTextColor(statusText,R.color.text_stress_color);
            } else if (statusInfo[1].equals("done")) {
                SkinUtils.setTextColor(statusText,R.color.ls_color_gray);
            } else if (statusInfo[1].equals("no_start")) {
                SkinUtils.setTextColor(statusText,R.color.text_stress_color);
            } else if (statusInfo[1].equals("redo")) {
                SkinUtils.setTextColor(statusText,R.color.text_stress_color);
            } else if (statusInfo[1].equals("review")) {
                SkinUtils.setTextColor(statusText,R.color.text_stress_color);
            } else {
                SkinUtils.setTextColor(statusText,R.color.ls_color_gray);
            }

            // 描述标签
            if (actionInfo[1].equals("check")) {
                // 显示检查按钮
                styleButton(todoButton, actionInfo[0], true);
                todoActionContainer.setVisibility(View.VISIBLE);
                styleButton(shareButton, SkinUtils.getString(R.string.share), true);
                todoButton.setOnClickListener(view -> onCheckButtonClick(taskItemInfo,view));
                notCompleteText.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
            } else if (actionInfo[1].equals("todo")) {
                // 显示待做按钮
                styleButton(todoButton, actionInfo[0], true);
                todoActionContainer.setVisibility(View.VISIBLE);
                styleButton(shareButton, SkinUtils.getString(R.string.share), false);
                todoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (listener != null) {
                            listener.onTodoClick(taskItemInfo);
                        }
                    }
                });

                notCompleteText.setVisibility(View.GONE);

            } else if (actionInfo[1].equals("delete")) {
                styleButton(todoButton, actionInfo[0], true);
                todoButton.setVisibility(View.GONE);
                todoActionContainer.setVisibility(View.VISIBLE);
                styleButton(shareButton, SkinUtils.getString(R.string.share), false);
                notCompleteText.setVisibility(View.GONE);
                todoText.setText(actionInfo[0]);
                todoText.setVisibility(View.VISIBLE);

                // For users who can operate and tasks that are not examinationPaper, exam or
                // practice, the text becomes the description_ysc string plus ">", share is hidden
                // and a tap opens the result with needReview true.
                if (AppBootstrap.userSession.canOperate() && taskItemInfo.element!=null && taskItemInfo.element.task!=null &&
                        (taskItemInfo.element.task.taskType != eTaskType.examinationPaper && taskItemInfo.element.task.taskType != eTaskType.exam && taskItemInfo.element.task.taskType != eTaskType.practice)) {
                    todoText.setText(SkinUtils.getString(R.string.description_ysc)+">");
                    SkinUtils.setTextColor(todoText,R.color.ls_color_theme);
                    shareButton.setVisibility(View.GONE);
                    todoText.setOnClickListener(v -> onDetailClick(taskItemInfo,v));
                }
            } else if (actionInfo[1].equals("none")) {
                // 评论
                if (needUpdateTags && AppBootstrap.userSession.canOperate()) {
                    styleButton(todoButton, SkinUtils.getString(R.string.button_q_zuo), true);
                    todoActionContainer.setVisibility(View.VISIBLE);
                    styleButton(shareButton, SkinUtils.getString(R.string.share), false);
                    todoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            if (listener != null) {
                                listener.onCommentClick(date);
                            }
                        }
                    });
                    notCompleteText.setVisibility(View.GONE);
                } else {
                    // 已过期
                    todoButton.setVisibility(View.GONE);
                    styleButton(shareButton, SkinUtils.getString(R.string.share), taskItemInfo.element.isDone());
                    todoText.setText(actionInfo[0]);
                    todoText.setVisibility(View.VISIBLE);
                    // The link is attached only when the label equals the localized
                    // description_ygq string, so this compares against the current locale's text.
                    if (AppBootstrap.userSession.canOperate() && taskItemInfo.element!=null && taskItemInfo.element.task!=null &&
                            (actionInfo[0].equals(SkinUtils.getString(R.string.description_ygq)))) {
                        shareButton.setVisibility(View.GONE);
                        if (taskItemInfo.element.task.taskType == eTaskType.exam||taskItemInfo.element.task.taskType == eTaskType.examinationPaper
                                ||taskItemInfo.element.task.taskType == eTaskType.practice||taskItemInfo.element.task.taskType == eTaskType.word) {
                            // 考试或者把子的题目不能点击修改,不可进试卷页面
                            return;
                        } else {

                            SkinUtils.setTextColor(todoText, R.color.ls_color_theme);
                            todoText.setText(actionInfo[0] + ">");
                            todoText.setOnClickListener(view -> onReviewClick(taskItemInfo, view));
                        }
                    }
                }
            } else if (actionInfo[1].equals("done") ||actionInfo[1].equals("past_done")) {
                // 已完成
                if (AppBootstrap.userSession.canOperate()) {
                    todoButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);

                    if (taskItemInfo.element!=null && taskItemInfo.element.task!=null) {
                        if (taskItemInfo.element.task.taskType == eTaskType.listen || taskItemInfo.element.task.taskType == eTaskType.read ||taskItemInfo.element.task.taskType == eTaskType.watchVideo ||taskItemInfo.element.task.taskType == eTaskType.record) {
                            styleButton(todoButton, SkinUtils.getString(R.string.button_yuan_wen), true);
                        } else {
                            styleButton(shareButton, SkinUtils.getString(R.string.share), taskItemInfo.element.isDone());
                        }
                    }
                    todoButton.setOnClickListener(view -> onDoneClick(taskItemInfo,actionInfo,view));

                } else {
                    // Without operate rights the button is replaced by the action label as text,
                    // and share is enabled only when the element is done.
                    todoButton.setVisibility(View.GONE);
                    styleButton(shareButton, SkinUtils.getString(R.string.share), taskItemInfo.element.isDone());
                    todoText.setText(actionInfo[0]);
                    todoText.setVisibility(View.VISIBLE);
                }
            }
        }

        // Assigned on every path except the early return in the expired branch; showType is read
        // at tap time, not at bind time.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (showType == eShowType.eShare) {
                    showShareMenu(activity, taskItemInfo);
                }
            }
        });
    }

    /**
     * needReview is the negation of key equals "done": with actionInfo[1] "past_done" the listener
     * gets true, with "done" it gets false.
     */
    private void onDoneClick(TaskItemInfo taskItemInfo, String[] actionInfo, View v) {
        ClickTracker.onClick(v);
        if (listener != null) {
            listener.onViewResult(taskItemInfo, !actionInfo[1].equals("done"));
        }
    }

    private void onDetailClick(TaskItemInfo taskItemInfo, View v) {
        ClickTracker.onClick(v);
        if (listener != null) {
            listener.onViewResult(taskItemInfo, true);
        }
    }

    private void onReviewClick(TaskItemInfo taskItemInfo, View v) {
        ClickTracker.onClick(v);
        if (listener != null) {
            listener.onViewResult(taskItemInfo, true);
        }
    }

    /**
     * Completion mode: share is always hidden, and the undated short status and button helpers are
     * used instead of the dated ones.
     */
    private void bindCompletionState(TaskItemInfo taskItemInfo) {
        shareButton.setVisibility(View.GONE);


        // 状态标签
        String[] statusInfo = TaskStatusHelper.getTaskStatusLabelAndKeyShort(taskItemInfo.element);
        String[] actionInfo = TaskStatusHelper.getTaskButtonLabelAndAction(taskItemInfo.element,false);
        statusText.setText(statusInfo[0]);

        // check and review are stressed only for operating users; done is inverted (gray for
        // operators, stressed otherwise); redo uses red; any other key keeps the existing text
        // color.
        if (statusInfo[1].equals("check")) {
            int color = AppBootstrap.userSession.canOperate() ? R.color.text_stress_color : R.color.ls_color_gray;
            SkinUtils.setTextColor(statusText,color);
        } else if (statusInfo[1].equals("done")) {
            int color =AppBootstrap.userSession.canOperate() ? R.color.ls_color_gray: R.color.text_stress_color ;
            SkinUtils.setTextColor(statusText,color);
        } else if (statusInfo[1].equals("no_start")) {
            SkinUtils.setTextColor(statusText,R.color.text_stress_color);
        } else if (statusInfo[1].equals("redo")) {
            SkinUtils.setTextColor(statusText,R.color.text_stress_color_red);
        } else if (statusInfo[1].equals("review")) {
            int color =AppBootstrap.userSession.canOperate() ? R.color.text_stress_color : R.color.ls_color_gray;
            SkinUtils.setTextColor(statusText,color);
        }

        // For listen, read, watchVideo and lecture tasks the label is forced to "-", which
        // disables the button below.
        if (taskItemInfo.element.task.taskType == eTaskType.listen ||   taskItemInfo.element.task.taskType == eTaskType.read ||  taskItemInfo.element.task.taskType == eTaskType.watchVideo ||  taskItemInfo.element.task.taskType == eTaskType.lecture) {
            actionInfo[0] = "-";
        }
        // Sets the plain label first; styleCompletedButton may then restyle it with an icon or
        // rail, and a key not listed below keeps only this style.
        todoButton.setStyle(actionInfo[0]);
        if (actionInfo[1].equals("check")) {
            styleCompletedButton(true,actionInfo[0]);
        } else if (actionInfo[1].equals("todo")) {
            styleCompletedButton(true,actionInfo[0]);
        } else if (actionInfo[1].equals("delete")) {
            styleCompletedButton(false,actionInfo[0]);
        } else if (actionInfo[1].equals("none")) {
            styleCompletedButton(false,actionInfo[0]);
        } else if (actionInfo[1].equals("review")) {
            styleCompletedButton(true,actionInfo[0]);
        }


		// Only the exact "-" label disables the button, so every other label, including an empty
		// one, leaves it enabled.
		if ("-".equals(actionInfo[0])) {
			todoButton.setEnabled(false);
		} else {
			todoButton.setEnabled(true);
		}

    }

    /**
     * In the portrait app only the background changes (outlined when enabled, none otherwise) and
     * the label set earlier stays. Otherwise an enabled button gets an icon picked by matching its
     * text to localized strings, and a disabled or unmatched label falls back to setRail.
     */
    private void styleCompletedButton(boolean enable,String text) {
        

        if (AppBootstrap.isPortraitApp()) {
            if (enable) {
                todoButton.setViewBackground( R.drawable.background_theme_stroke_short);

            } else {
                todoButton.setBackground(null);
            }
        } else {
            if (enable) {
                if (SkinUtils.getString(R.string.button_q_zuo).equals(text)) {
                    todoButton.setStyle(text, R.drawable.ls_comment_edit_icon);
                }else if (SkinUtils.getString(R.string.button_c_kan).equals(text)) {
                    todoButton.setStyle(text, R.drawable.ls_look_detail_icon);
                }else if (SkinUtils.getString(R.string.button_d_ping).equals(text)) {
                    todoButton.setStyle(text, R.drawable.ls_new_style_edit_detail);
                }else if (SkinUtils.getString(R.string.button_j_cha).equals(text)) {
                    todoButton.setStyle(text, R.drawable.ls_check_cell_icon);
                }else if (SkinUtils.getString(R.string.description_work_deleted).equals(text)) {
                    todoButton.setStyle(text, R.drawable.ls_delete_thin_icon);
                }
                else  {
                    todoButton.setRail(text);
                }
            } else {
                todoButton.setRail(text);
            }
        }

    }

    /**
     * Sets enabled state and text color, then picks an icon by matching the text to localized
     * labels; for example, an enabled "share" label gets the share icon and is made visible, while
     * a disabled one gets the grey share icon and keeps its current visibility.
     */
    private void styleButton(VerticalImageButton btn, String text, boolean enable) {

        btn.setEnabled(enable);

        if (enable) {
            btn.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            if (SkinUtils.getString(R.string.button_c_kan).equals(text)) {
                btn.setStyle(text, R.drawable.ls_look_detail_icon);
            } else if (SkinUtils.getString(R.string.button_q_zuo).equals(text)) {
                btn.setStyle(text, R.drawable.ls_comment_edit_icon);
            } else if (SkinUtils.getString(R.string.button_yuan_wen).equals(text)) {
                btn.setStyle(text, R.drawable.ls_look_detail_icon);
            } else if (SkinUtils.getString(R.string.share).equals(text)) {
                btn.setStyle(text, R.drawable.ls_share_right_icon);
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setRail(text);
            }
        } else {
            btn.setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
            if (SkinUtils.getString(R.string.share).equals(text)) {
                btn.setStyle(text, R.drawable.ls_share_right_icon_disable);
            } else {
                btn.setRail(text);
            }
        }
    }

    private void onCheckButtonClick(TaskItemInfo taskItemInfo,View v) {
        ClickTracker.onClick(v);
        if (listener != null) {
            listener.onCheckClick(taskItemInfo);
        }
    }

    /**
     * With no valid answer content id, no menu appears: the product-detail dialog opens directly
     * with id "0" and eContentType.None for the task.
     */
    private void showShareMenu(BaseActivity activity,TaskItemInfo taskItemInfo) {

        if (!taskItemInfo.element.isAnswerContentIdValid()) {
            WorkcellDialogHelper.showProductDetail(this.activity, "0", eContentType.None, taskItemInfo.element.task.taskId);
            return;
        }
        // Builds two items: sharing the work with the task snapshot and answer content, and
        // opening the product detail for that answer.
        SheetMenuPresenter.SheetMenuBuilder b = new SheetMenuPresenter.SheetMenuBuilder();
        b.addItem(SkinUtils.getString(R.string.button_share_production), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                WorkcellDialogHelper.shareWorkcell(PunchCardDetailHolder.this.activity,
                        taskItemInfo.element.task.snapShotUrl,
                        taskItemInfo.element.answer.contentId, taskItemInfo.element.answer.contentType,
                        taskItemInfo.element.task.taskId);
            }
        });

        b.addItem(SkinUtils.getString( R.string.button_fxdk ),  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                WorkcellDialogHelper.showProductDetail(PunchCardDetailHolder.this.activity,taskItemInfo.element.answer.contentId, taskItemInfo.element.answer.contentType, taskItemInfo.element.task.taskId);
            }
        });


        b.setStyle(LSSheetMenu.Style.itemStyle);
        // The value passed to setTitleRes is 150 when the language setting is Chinese and 200 for
        // any other language.
        int width = (AppBootstrap.kidsSetting.language == eLan.ch) ? 150 : 200;
        b.setTitleRes(width);
        // Anchored to shareButton, so the dimmed drop-down opens next to the button that was
        // tapped.
        b.setActivityAndAnchor(activity, shareButton);
        b.buildDropDownDimmed();


    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
       return inflateItem(inflater,parent,false);
    }

    /**
     * isReview chooses listitem2 over the default layout; both must contain every id looked up
     * here. The holder is a new instance attached as the view's tag, so callers get it back with
     * getTag before calling bindData.
     */
    public static View inflateItem(LayoutInflater inflater,ViewGroup parent,boolean isReview){
        int resId = isReview ? R.layout.punch_card_homework_detail_listitem2 : R.layout.punch_card_homework_detail_listitem;
        View view = inflater.inflate(resId, parent, false);

        final PunchCardDetailHolder holder = new PunchCardDetailHolder();
        holder.typeText = view.findViewById(R.id.share_detail_type);
        holder.itemLayout = view.findViewById(R.id.punch_card_homework_detail_item_layout);
        // imageView is the field inherited from ImageCell that setImageUrl loads the snapshot
        // into.
        holder.imageView = (ImageView) view.findViewById(R.id.punch_card_homework_detail_snapshot);
        holder.nameText = (TextView) view.findViewById(R.id.punch_card_homework_detail_name);
        holder.beyondWorkcellText=view.findViewById(R.id.punch_card_homework_detail_beyound_workcell);
        holder.statusText = (TextView) view.findViewById(R.id.complete_detail_status);
        holder.shareStatusText = (TextView) view.findViewById(R.id.share_detail_status);
        holder.notCompleteText=view.findViewById(R.id.share_not_complete);

        // 待做
        holder.todoActionContainer = (RelativeLayout) view.findViewById(R.id.todo_action_container);
        holder.todoButton = (VerticalImageButton) view.findViewById(R.id.todo_btn);

        holder.shareActionContainer = (RelativeLayout) view.findViewById(R.id.share_action_container);
        holder.shareButton = (VerticalImageButton) view.findViewById(R.id.share_btn);

        holder.todoText = view.findViewById(R.id.todo_tv);

        holder.tagText = view.findViewById(R.id.tv_tag_card_replacement);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int pos, Object item, boolean moreInfo) {

    }
}
