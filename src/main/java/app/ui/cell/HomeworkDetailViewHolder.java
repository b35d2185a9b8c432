/*
 * Binds one homework task row in a list: it inflates the row, keeps its child views, and in
 * bindTask fills the tag, share state, status text and one action control. bindTask reads a label
 * and key pair for the status and another for the action from TaskStatusHelper, and picks a
 * colour, click handler and share state from the key. Each click handler logs the click through
 * ClickTracker, then forwards to the ActionListener given to setListener, if there is one. Late
 * steps in bindTask, for review mode and pre-students, run after the action branches, so they
 * override what those branches set.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkSupportStatusType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;

import resource.SkinUtils;
import app.helper.ViewStyleHelper;
import task.element.TaskItemInfo;
import tracking.ClickTracker;
import app.version.VersionSwitch;

/**
 * Row holder built on ImageCell; the public view fields are filled once by inflateItem and then
 * rewritten on every bindTask call.
 */
public class HomeworkDetailViewHolder extends ImageCell {

    public TextView statusText;
    public TextView nameText;
    public TextView typeText;
    public TextView actionStatusText;
    public TextView beyondWorkcellText;
    public View actionContainer;
    public VerticalImageButton checkButton;
    public LinearLayout itemLayout;
    public RelativeLayout typeContainer;

    public TextView tagText;
    public  VerticalImageButton shareButton;
    public  TextView shareStatusText;

    /**
     * Picks one of two row layouts through VersionSwitch and builds a new holder for every row it
     * inflates. The holder is stored as the view's tag, so callers can only get it back through
     * getTag. imageView is a field inherited from ImageCell. Only the name, status and action
     * status texts get the shared typeface.
     */
    public static View inflateItem(LayoutInflater li, ViewGroup parentView){
        View itemView = li.inflate(VersionSwitch.pickIntByFlag(R.layout.homework_detail_listitem,R.layout.homework_detail_listitem_port), parentView, false);
        HomeworkDetailViewHolder holderView = new HomeworkDetailViewHolder();
        holderView.typeContainer = itemView.findViewById(R.id.type_container);
        holderView.typeText = itemView.findViewById(R.id.homework_detail_type);

        holderView.imageView = itemView.findViewById(R.id.homework_detail_snapshot);
        holderView.nameText = itemView.findViewById(R.id.homework_detail_name);
        holderView.beyondWorkcellText = itemView.findViewById(R.id.homework_detail_beyound_workcell);
        holderView.statusText = itemView.findViewById(R.id.homework_detail_status);
        holderView.actionStatusText = itemView.findViewById(R.id.homework_detail_actionstatus);
        holderView.actionContainer = itemView.findViewById(R.id.homework_detail_action_container);
        holderView.checkButton = itemView.findViewById(R.id.homework_detail_checkhomework);
        holderView.itemLayout = itemView.findViewById(R.id.homework_detail_item_layout);
        holderView.tagText = itemView.findViewById(R.id.tv_tag_card_replacement);
        holderView.shareButton = itemView.findViewById(R.id.share_btn);
        holderView.shareStatusText = itemView.findViewById(R.id.share_detail_status);

        itemView.setTag(holderView);
        ViewStyleHelper.applyTypefaceToAll(li.getContext(),holderView.nameText, holderView.statusText, holderView.actionStatusText);
        return itemView;
    }

    /**
     * May stay null; every click handler checks it, so without a listener clicks are only tracked.
     */
    private ActionListener listener;
    public HomeworkDetailViewHolder() {
        // Passes ImageCell a default book drawable, chosen by VersionSwitch.pickIntByMode.
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default,R.drawable.ls_book_default_portrait));
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * inflateItem builds a separate holder for the returned view, so the listener set on this
     * instance is not attached to that view's holder.
     */
    @Override
    public View createView(LayoutInflater li, ViewGroup parent) {
        return HomeworkDetailViewHolder.inflateItem(li, parent);
    }

    /**
     * Left empty, so rows are filled only through bindTask.
     */
    @Override
    public void bind(int position, Object data, boolean isSelectMode) {

    }

    @Override
    public void setSelectable(boolean isSelectable) {

    }

    /**
     * The flags passed to onSubmit depend on the click: the delete-state text sends (false, true),
     * the expired-label text sends (true, false), and the original-text button sends false for key
     * "done" and true for "past_done".
     */
    public interface ActionListener {
        void onView(TaskItemInfo info);
        void onReview(TaskItemInfo info);
        void onSubmit(TaskItemInfo info, boolean done, boolean needPermission);
        void onRail(String date);
    }

    /**
     * The check button and the action status text take turns: true shows the button and hides the
     * text, and false does the reverse.
     */
    private void setButtonsVisible(boolean visible) {
        checkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionStatusText.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Compares the label with skin strings. Four known labels get a styled button with an icon
     * chosen by mode, and in one of the two modes all four get the same arrow icon. The
     * description_ygq label is shown through setRail with ">" added, and any other label goes to
     * setRail unchanged.
     */
    private void setActionStyle(String button) {
        if (SkinUtils.getString(R.string.button_c_kan).equals(button)) {
            checkButton.setStyle(button, VersionSwitch.pickIntByMode(R.drawable.ls_look_detail_icon, R.drawable.icon_form_arrow_right_portrait));
        }
        else if (SkinUtils.getString(R.string.button_q_zuo).equals(button)) {
            checkButton.setStyle(button, VersionSwitch.pickIntByMode(R.drawable.ls_comment_edit_icon, R.drawable.icon_form_arrow_right_portrait));
        }
        else if ((SkinUtils.getString(R.string.button_yuan_wen)).equals(button)) {
            checkButton.setStyle(button,  VersionSwitch.pickIntByMode(R.drawable.ls_look_detail_icon, R.drawable.icon_form_arrow_right_portrait));
        }
        else if ((SkinUtils.getString(R.string.button_y_lan)).equals(button)) {
            checkButton.setStyle(button,  VersionSwitch.pickIntByMode(R.drawable.ls_check_cell_icon, R.drawable.icon_form_arrow_right_portrait));
        }
        else if (SkinUtils.getString(R.string.description_ygq).equals(button)){
            checkButton.setRail(button + ">");
        }
        else {
            checkButton.setRail(button);
        }
    }

    /**
     * Sets the enabled flag, icon and text colour together, so a disabled share button looks
     * disabled as well as ignoring taps.
     */
    private void setShareEnabled(String name, boolean enable) {
        if (enable) {
            shareButton.setStyle(name, R.drawable.ls_share_right_icon);
            shareButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            shareButton.setEnabled(true);
        } else {
            shareButton.setEnabled(false);
            shareButton.setStyle(name, R.drawable.ls_share_right_icon_disable);
            shareButton.setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
        }
    }

    /**
     * Sends the item to onReview; wired to the check button when the action key is "check".
     */
    private void onReviewClick(TaskItemInfo item, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onReview(item);
        }
    }

    private void onDetailClick(TaskItemInfo item, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onView(item);
        }
    }

    /**
     * Used by the delete-state text; asks for a submit with done false and needPermission true.
     */
    private void onSubmitClick(TaskItemInfo item, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onSubmit(item, false, true);
        }
    }

    /**
     * Used in the supplement case, where the row forwards its date instead of the item.
     */
    private void onRailClick(String date, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onRail(date);
        }
    }

    /**
     * Used by the clickable expired-label text; submits with done true and no permission request.
     */
    private void onCheckClick(TaskItemInfo item, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onSubmit(item, true, false);
        }
    }

    /**
     * statusInfo here is the action pair from bindTask, whose key is "done" or "past_done".
     * Example: with key "past_done", !"past_done".equals("done") is true, so onSubmit gets done
     * true; with "done" it gets false.
     */
    private void onDoneClick(TaskItemInfo item, String[] statusInfo, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onSubmit(item, !statusInfo[1].equals("done"), false);
        }
    }

    /**
     * Review-mode handler; like onDetailClick, it calls onView.
     */
    private void onLookClick(TaskItemInfo item, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onView(item);
        }
    }

    /**
     * Fills the row for one task on the given date. item.element.task is read before any null
     * check, so item.element and its task must be non-null.
     */
    public void bindTask(TaskItemInfo item, SUser student, String date, boolean realClass, boolean isReviewStatus, boolean isPreStudent) {

        // Set only for the wait state and read only in the "none" action branch.
        Boolean isSupplementTask = false;
        eWorkSupportStatusType workSupportStatusType = item.element.task.workSupportStatus;
        // none and need hide the tag, wait shows the to-be-supplemented tag and marks the task,
        // and done shows the card-replacement tag. Any other value leaves the tag's visibility as
        // it was.
        if (workSupportStatusType != eWorkSupportStatusType.none && workSupportStatusType != eWorkSupportStatusType.need) {
            if (workSupportStatusType == eWorkSupportStatusType.wait) {
                tagText.setText(SkinUtils.getString(R.string.description_to_be_supplemented));
                SkinUtils.setViewBackground(tagText, R.drawable.ls_bg_tag_to_be_supplemented);
                tagText.setVisibility(View.VISIBLE);
                isSupplementTask = true;
            } else if (workSupportStatusType == eWorkSupportStatusType.done) {
                tagText.setText(SkinUtils.getString(R.string.description_card_replacement));
                SkinUtils.setViewBackground(tagText, R.drawable.ls_bg_tag_card_replacement);
                tagText.setVisibility(View.VISIBLE);
            }
        } else {
            tagText.setVisibility(View.GONE);
        }


        // Pre-students never see the shared or not-shared text.
        if (isPreStudent) {
            shareStatusText.setVisibility(View.GONE);
        } else {
            shareStatusText.setVisibility(View.VISIBLE);
            shareStatusText.setText(SkinUtils.getString(item.element.shared ? R.string.description_have_share : R.string.description_no_share));
        }

        // INVISIBLE keeps the row's height while hiding it, and the rest of the binding is
        // skipped, so the child views keep whatever they showed before.
        if (item.isElementMissing()) {
            itemLayout.setVisibility(View.INVISIBLE);
        } else {
            itemLayout.setVisibility(View.VISIBLE);
            typeText.setText(item.typeName);

            setImageUrl(item.snapshotUrl);
            nameText.setText(item.title);

            // [0] is the label to show, [1] is the status or action key
            String[] statusInfo = TaskStatusHelper.getTaskStatusLabelAndKeyForDate(item.element, date, false, realClass);
            // In QiPei mode the current user gets the full scheduled label and action, while other
            // students get the compact form. Outside QiPei the dated compact form is used.
            String[] workActionInfo ;
            if (AppBootstrap.isQiPei()) {
                if(AppBootstrap.userSession.isCurrentUser(student)) {
                    workActionInfo = TaskStatusHelper.getScheduledTaskButtonLabelAndAction(item.element, date, realClass);
                }else {
                    workActionInfo = TaskStatusHelper.getScheduledTaskButtonLabelAndActionCompact(item.element, date, realClass);
                }
            }
            else {
                workActionInfo = TaskStatusHelper.getDatedTaskButtonLabelAndActionCompact(item.element, date, realClass);
            }

            statusText.setText(statusInfo[0]);
            // Share is reset to enabled and visible before the branches, since a bound row may
            // have been disabled or hidden by an earlier bind.
            setShareEnabled(SkinUtils.getString( R.string.share ), true);
            shareButton.setVisibility(View.VISIBLE);
            // Status colour follows the status key. Each call lets pickIntByMode choose between
            // two colours, and unknown keys fall to the last branch.
            if (statusInfo[1].equals("check")) {
                SkinUtils.setTextColor(statusText, VersionSwitch.pickIntByMode(R.color.text_stress_color, R.color.ls_new_color_green));
            }else if(statusInfo[1].equals("done")){
                SkinUtils.setTextColor(statusText, VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.ls_new_color_green));
            } else if (statusInfo[1].equals("no_start")){
                SkinUtils.setTextColor(statusText,VersionSwitch.pickIntByMode(R.color.text_stress_color, R.color.ls_new_color_yellow));
            } else if (statusInfo[1].equals("redo")) {
                SkinUtils.setTextColor(statusText,VersionSwitch.pickIntByMode(R.color.text_stress_color, R.color.ls_new_color_red));
            } else if (statusInfo[1].equals("review")){
                SkinUtils.setTextColor(statusText,VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.ls_new_color_theme));
            }
            else {
                SkinUtils.setTextColor(statusText,VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.ls_new_color_assist));

            }

            // Clears the colour and click handler left by an earlier bind, so branches that set
            // neither leave the text inert.
            SkinUtils.setTextColor(actionStatusText, VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.ls_new_color_assist));
            actionStatusText.setOnClickListener(null);

            // In the portrait app the status text shares the button's review handler, so a tap on
            // either opens review.
            if (workActionInfo[1].equals("check")) {
                setButtonsVisible(true);
                setActionStyle(workActionInfo[0]);

                View.OnClickListener rClick = view -> onReviewClick(item, view);
                checkButton.setOnClickListener(rClick);

                if (AppBootstrap.isPortraitApp()) {
                    actionStatusText.setOnClickListener(rClick);
                }
                setShareEnabled(SkinUtils.getString( R.string.share ), true);

            } else if (workActionInfo[1].equals("todo")) {
                setShareEnabled(SkinUtils.getString( R.string.share ), false);
                setButtonsVisible(true);
                setActionStyle(workActionInfo[0]);

                View.OnClickListener dToken = view -> onDetailClick(item, view);
                checkButton.setOnClickListener(dToken);

                if (AppBootstrap.isPortraitApp()) {
                    actionStatusText.setOnClickListener(dToken);
                }
            } else if (workActionInfo[1].equals("delete")) {
                setShareEnabled(SkinUtils.getString( R.string.share ), false);
                setButtonsVisible(false);
                shareButton.setVisibility(View.GONE);
                actionStatusText.setText(workActionInfo[0]);
                if(AppBootstrap.userSession.canManageTasks() || AppBootstrap.isPortraitApp()) {
                    if (item.element != null && item.element.task != null) {
                        eTaskType taskType = item.element.task.taskType;
                        if (taskType != eTaskType.examinationPaper && taskType != eTaskType.exam && taskType != eTaskType.practice) {
                            actionStatusText.setText(SkinUtils.getString(R.string.description_ysc) + ">");
                            SkinUtils.setTextColor(actionStatusText, R.color.ls_color_theme);

                            actionStatusText.setOnClickListener(view -> onSubmitClick(item, view));
                        }
                    }
                }
            } else if (workActionInfo[1].equals("none")) {
                if(isSupplementTask && AppBootstrap.userSession.canManageTasks()){
                    setButtonsVisible(true);
                    setActionStyle(SkinUtils.getString(R.string.button_q_zuo));
                    setShareEnabled(SkinUtils.getString( R.string.share ), false);
                    View.OnClickListener rClick = view -> onRailClick(date, view);
                    checkButton.setOnClickListener(rClick);
                }else {
                    setShareEnabled(SkinUtils.getString( R.string.share ), item.element.isDone());

                    setButtonsVisible(false);
                    actionStatusText.setText(workActionInfo[0]);
                    if (AppBootstrap.userSession.canManageTasks()) {
                        if (item.element != null && item.element.task != null) {
                            eTaskType taskType = item.element.task.taskType;

                            // With the description_ygq label the share button is hidden, for every
                            // task type.
                            if (workActionInfo[0].equals(SkinUtils.getString(R.string.description_ygq))) {
                                shareButton.setVisibility(View.GONE);
                            }

                            // This return ends bindTask, so the review-mode and pre-student steps
                            // below do not run for these four types.
                            if (taskType == eTaskType.exam || taskType == eTaskType.examinationPaper || taskType == eTaskType.practice || taskType == eTaskType.word) {
                                return;
                            } else if (workActionInfo[0].equals(SkinUtils.getString(R.string.description_ygq))) {

                                SkinUtils.setTextColor(actionStatusText, R.color.ls_color_theme);
                                actionStatusText.setText(workActionInfo[0] + ">");
                                actionStatusText.setOnClickListener(view -> onCheckClick(item, view));
                            }
                        }
                    }
                }
            } else if (workActionInfo[1].equals("done") || workActionInfo[1].equals("past_done")) {
                // Only managers get a button here. Listen, read and watch-video tasks open the
                // original text, and lectures show plain text. Any other type has its share state
                // updated and shows plain text.
                if (AppBootstrap.userSession.canManageTasks()) {
                    // The button is shown before the type check. Only listen, read and watch-video
                    // types restyle it and attach a handler here.
                    setButtonsVisible(true);
                    if (item.element != null && item.element.task != null) {
                        eTaskType taskType = item.element.task.taskType;
                        if(taskType == eTaskType.listen  || taskType == eTaskType.read || taskType == eTaskType.watchVideo){
                            // The lambda captures workActionInfo, so onDoneClick reads its "done"
                            // or "past_done" key to set the done flag.
                            View.OnClickListener lookListener = view -> onDoneClick(item, workActionInfo, view);
                            setActionStyle(SkinUtils.getString(R.string.button_yuan_wen));
                            checkButton.setVisibility(View.VISIBLE);
                            checkButton.setOnClickListener(lookListener);
                        }else if (taskType == eTaskType.lecture) {
                            setShareEnabled(SkinUtils.getString( R.string.share ), item.element.isDone());
                            setButtonsVisible(false);
                            shareButton.setVisibility(View.GONE);
                            actionStatusText.setText(workActionInfo[0]);
                        }else {
                                setShareEnabled(SkinUtils.getString( R.string.share ), item.element.isDone());
                                setButtonsVisible(false);
                                actionStatusText.setText(workActionInfo[0]);
                        }
                    }
                }
                else {
                    setShareEnabled(SkinUtils.getString( R.string.share ), item.element.isDone());
                    setButtonsVisible(false);
                    shareButton.setVisibility(View.GONE);
                    actionStatusText.setText(workActionInfo[0]);
                }
            }

            // Review mode overrides the branch above: the status becomes "-", text and share are
            // hidden, and the button always opens the item through onView. The item is also stored
            // as the button's tag.
            if (isReviewStatus) {
                statusText.setText("-");
                actionStatusText.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                View.OnClickListener lookListener = view -> onLookClick(item, view);
                checkButton.setVisibility(View.VISIBLE);
                checkButton.setTag(item);
                setActionStyle(SkinUtils.getString(R.string.button_y_lan));
                checkButton.setOnClickListener(lookListener);
            }

            // Applied last, so pre-students never see the share button, whatever the branches set.
            if (isPreStudent){
                shareButton.setVisibility(View.GONE);
            }
        }
    }
}
