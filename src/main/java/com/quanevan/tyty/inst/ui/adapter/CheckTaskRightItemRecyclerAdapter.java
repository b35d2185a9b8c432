/*
 * Fills the right-hand rows of a homework check table. Row 0 is a header that counts done elements
 * and says whether any are shared, and each later row shows one element's status, support tag,
 * score and action button. getItemViewType maps each element's task type to a row type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it, sending most
 * element rows through bindElementItem. Adapter position p shows elements.get(p - 1), so every
 * element lookup subtracts one for the header. Tapping an action button runs onElementClick, which
 * checks the task type and then opens the task with the workcell id and result callback given
 * through the setters.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkSupportStatusType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import resource.SkinUtils;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import app.booktask.TaskOpener;

import app.version.VersionSwitch;

import app.device.SizeUtils;

import tracking.ClickTracker;

public class CheckTaskRightItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on when creating and binding rows;
     * the default and practice types both use the three-item layout.
     */
    private final int viewTypeDefault = 1;
    private final int viewTypeThreeItem = 2;
    private final int viewTypeOneItem = 3;
    private final int viewTypeHeader = 4;
    private final int viewTypePractice = 5;//练习

    private String workcellId;
    private List<SElement> elements;
    /**
     * Captured once in the constructor, and 0 for a null list; the header's "done/total" text uses
     * it as the total rather than the list's current size.
     */
    private int elementCount;
    private final String TAG = CheckTaskRightItemRecyclerAdapter.class.getSimpleName();
    /**
     * Passed to TaskOpener when a row's action button opens a task.
     */
    private SUser user = null;
    private BaseActivity activity;
    /**
     * Result callback handed to TaskOpener; it stays null until setClickListener is called.
     */
    private ActivityResultDispatcher.ResultCallback clickListener;

    public CheckTaskRightItemRecyclerAdapter(BaseActivity activity, List<SElement> elementList, SUser user) {
        this.activity = activity;
        this.elements = elementList;
        this.elementCount = elementList == null ? 0 : elementList.size();
        this.user = user;

    }

    /**
     * Returns whether a task type can be opened in the current app mode, and shows a toast when it
     * cannot. In the portrait app only read, chatProduction, exam and examinationPaper pass.
     * Otherwise only chatProduction is refused, with its own message.
     */
    private boolean checkTaskSupported(eTaskType taskType) {
        if (AppBootstrap.isPortraitApp()) {
            if (!(taskType == eTaskType.read || taskType == eTaskType.chatProduction ||
                    taskType == eTaskType.exam || taskType == eTaskType.examinationPaper)) {
                ToastUtils.showResToast(activity, R.string.message_tst_not_support_this_type_coming_soon);
                return false;
            }
        } else {
            if (taskType == eTaskType.chatProduction) {
                ToastUtils.showResToast(activity, R.string.message_tst_qysjbck);
                return false;
            }
        }
        return true;
    }

    /**
     * The helper returns a label and key pair, and only the label at index 0 is used;
     * bindElementItem later compares it with string resources to pick the action button style.
     */
    private String getStatusText(SElement element) {
        String[] status = TaskStatusHelper.getTaskStatusLabelAndKeyByRole(element, true);
        return status[0];
    }

    /**
     * Recording, video, custom, exam, examination paper and dubbing get the three-item row,
     * practice gets its own type, and listen, read and lecture get the status-only row. Every
     * other type gets the default, which also binds as a three-item row. Reads element.task
     * without a null check.
     */
    private int getElementViewType(SElement element) {
        eTaskType taskType = element.task.taskType;
        if (taskType == eTaskType.record || taskType == eTaskType.video ||
                taskType == eTaskType.custom || taskType == eTaskType.exam ||
                eTaskType.examinationPaper == taskType || taskType == eTaskType.dubbing) {
            return viewTypeThreeItem;
        } else if (taskType == eTaskType.practice) {
            return viewTypePractice;
        } else if ((taskType == eTaskType.listen || taskType == eTaskType.read ||
                taskType == eTaskType.lecture)) {
            return viewTypeOneItem;
        }

        return viewTypeDefault;
    }

    /**
     * The click is tracked before the support check, so taps on unsupported types are recorded
     * too; for those, the toast is the only result.
     */
    private void onElementClick(SElement element, View v) {
        ClickTracker.onClick(v);
        if (!checkTaskSupported(element.task.taskType)) {
            return;
        }
        TaskOpener.openTask(activity,  element, user, workcellId, clickListener);
    }


    /**
     * n is the adapter position, so the element is at n - 1. The width is set before the empty
     * check, so the single row shown for an empty list is still sized.
     */
    private void bindElementItem(ThreeItemViewHolder holder, int n) {

        // getItemCount() == 2 means one element plus the header, and that lone element gets the
        // wider cell.
        holder.setLayoutWidth(getItemCount() == 2);

        // For an empty list, getItemViewType gives position 0 the default type, which leads here;
        // the row is sized and then left blank.
        if (elements == null || elements.isEmpty()) {
            return;
        }
        SElement element = elements.get(n - 1);

        eWorkSupportStatusType workSupportStatus = element.task.workSupportStatus;
        // none and need hide the tag, wait shows the to-be-supplemented tag and done shows the
        // card-replacement tag, each with its own background. Any other value leaves the tag as
        // the recycled holder last had it.
        if (workSupportStatus == eWorkSupportStatusType.none || workSupportStatus == eWorkSupportStatusType.need) {
            holder.tagText.setVisibility(View.GONE);
        } else if (workSupportStatus == eWorkSupportStatusType.wait) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(SkinUtils.getString(R.string.description_to_be_supplemented));
            SkinUtils.setViewBackground(holder.tagText, R.drawable.ls_bg_tag_to_be_supplemented);
        } else if (workSupportStatus == eWorkSupportStatusType.done) {
            holder.tagText.setText(SkinUtils.getString(R.string.description_card_replacement));
            SkinUtils.setViewBackground(holder.tagText, R.drawable.ls_bg_tag_card_replacement);
            holder.tagText.setVisibility(View.VISIBLE);
        }
        String statusText = getStatusText(element);
        holder.statusText.setText(statusText);
        holder.statusText.setTextColor(TaskStatusHelper.getStatusColor(statusText));

        // A missing answer or an empty score shows "-". A score of "0" also shows "-" unless the
        // task is an exam, so "0" on a recording row reads "-", while on an exam row it goes
        // through the score format string like any other value.
        if (element.answer != null) {
            if (TextUtils.isEmpty(element.answer.score)) {
                holder.scoreText.setText("-");
            } else {
                if (element.answer.score.equals("0") && element.task.taskType != eTaskType.exam) {
                    holder.scoreText.setText("-");
                } else {
                    holder.scoreText.setText(String.format(SkinUtils.getString(R.string.description_fen_enq_s), element.answer.score));
                }
            }

        } else {
            holder.scoreText.setText("-");
        }

        // The button starts visible; the wtj status check and the isDone block below can swap it
        // back for the text. The listener captures this element, so binding a recycled holder
        // replaces the previous one.
        holder.setActionVisibility(true);
        holder.actionButton.setOnClickListener(v -> onElementClick(element, v));
        // The style follows the shown status label. description_djc gets button_j_cha with the
        // check icon, and description_dcz and description_ydp get button_c_kan. description_yjc
        // gets button_c_kan in view-only review mode and button_d_ping otherwise. description_wtj
        // shows "-" in place of the button. Any other label keeps the button visible with its last
        // style.
        if (holder.statusText.getText().equals(SkinUtils.getString(R.string.description_djc))) {
            holder.actionButton.setStyle(SkinUtils.getString(R.string.button_j_cha), R.drawable.ls_check_cell_icon);
        } else if (holder.statusText.getText().equals(SkinUtils.getString(R.string.description_dcz))) {
            holder.actionButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
        } else if (holder.statusText.getText().equals(SkinUtils.getString(R.string.description_ydp))) {
            holder.actionButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
        } else if (holder.statusText.getText().equals(SkinUtils.getString(R.string.description_yjc))) {
            if (AppBootstrap.isViewOnlyReview())
                holder.actionButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
            else
                holder.actionButton.setStyle(SkinUtils.getString(R.string.button_d_ping), R.drawable.ls_comment_edit_icon);
        } else if (holder.statusText.getText().equals(SkinUtils.getString(R.string.description_wtj))) {
            holder.actionText.setText("-");
            holder.setActionVisibility(false);
        }

        // Runs after the status styling, so it wins for elements that have a record. The button
        // stays only when the element can be reviewed and its answer content id is valid.
        // Otherwise the text replaces it, reading the work-deleted message when reviewable and "-"
        // when not.
        if (element.isDone()) {// 有操作记录
            boolean valid = element.canReview() ? element.isAnswerContentIdValid() : false;
            if (!valid) {// 内容删除
                holder.actionButton.setVisibility(View.GONE);
                holder.actionText.setVisibility(View.VISIBLE);
                if (element.canReview()) {
                    holder.actionText.setText(SkinUtils.getString(R.string.description_work_deleted));
                } else {
                    holder.actionText.setText("-");
                }
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionText.setVisibility(View.GONE);
            }
        }
    }

    //viewHolder start
    class SingleItemViewHolder extends RecyclerView.ViewHolder {

        private AutoLinearLayout container;
        private TextView statusText;
        private TextView tagText;

        public SingleItemViewHolder(View itemView) {
            super(itemView);

            container = (AutoLinearLayout) itemView.findViewById(R.id.check_homework_item_right_container);
            statusText = (TextView) itemView.findViewById(R.id.check_homework_item_rigth_status_txt);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag_card_replacement);

        }

        /**
         * Does nothing in the portrait app. Otherwise the cell is scaleHeight(603) wide when
         * scaled is true, meaning a single element, and scaleHeight(459) otherwise, with its
         * height from list_cell_h. These are the same widths the title adapter records for its
         * item columns.
         */
        private void setLayoutWidth(boolean scaled) {
            if (AppBootstrap.isPortraitApp()) {
                return;
            }

            if (scaled) {
                container.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.scaleHeight(603),
                        ViewStyleHelper.getScaledDimenPx(container.getContext(), R.dimen.list_cell_h)));
            } else {
                container.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.scaleHeight(459),
                        ViewStyleHelper.getScaledDimenPx(container.getContext(), R.dimen.list_cell_h)));

            }
        }
    }

    /**
     * Holder for the three-item layout, which the three-item, practice and default types all use.
     * actionText and actionButton take turns in the action slot.
     */
    class ThreeItemViewHolder extends RecyclerView.ViewHolder {
        private AutoLinearLayout container;
        private TextView statusText;
        private TextView tagText;
        private TextView scoreText;
        private TextView actionText;
        private VerticalImageButton actionButton;

        public ThreeItemViewHolder(View itemView) {
            super(itemView);

            container = (AutoLinearLayout) itemView.findViewById(R.id.check_homework_item_right_container);
            statusText = (TextView) itemView.findViewById(R.id.check_homework_item_rigth_status_txt);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag_card_replacement);
            scoreText = (TextView) itemView.findViewById(R.id.check_homework_item_rigth_score_txt);
            actionText = (TextView) itemView.findViewById(R.id.check_homework_item_rigth_action_txt);
            actionButton = (VerticalImageButton) itemView.findViewById(R.id.check_homework_item_rigth_action_btn);

        }

        /**
         * Same sizing rule as the status-only holder: a no-op in portrait, and 603 or 459 scaled
         * wide otherwise.
         */
        private void setLayoutWidth(boolean scaled) {
            if (AppBootstrap.isPortraitApp()) {
                return;
            }

            if (scaled) {
                container.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.scaleHeight(603),
                        ViewStyleHelper.getScaledDimenPx(container.getContext(), R.dimen.list_cell_h)
                ));
            } else {
                container.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.scaleHeight(459),
                        ViewStyleHelper.getScaledDimenPx(container.getContext(), R.dimen.list_cell_h)
                ));
            }
        }

        /**
         * Exactly one of the two is shown: true shows the button and hides the text, and false
         * does the reverse.
         */
        private void setActionVisibility(boolean visible) {
            actionText.setVisibility(visible ? View.GONE : View.VISIBLE);
            actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;
        private TextView shareStatusText;
        private AutoLinearLayout headerParent;
        private AutoLinearLayout shareStatusParent;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.check_homework_item_rigth_header_txt);
            shareStatusText = (TextView) itemView.findViewById(R.id.check_homework_item_rigth_header_share_status_txt);
            headerParent = (AutoLinearLayout) itemView.findViewById(R.id.item_rigth_header_parent_ll);
            shareStatusParent = (AutoLinearLayout) itemView.findViewById(R.id.item_rigth_header_share_status_parent_ll);
        }
    }
    //viewHolder end

    @Override
    public int getItemViewType(int position) {
        // A null list gives getItemCount 0, so in practice this branch is reached only for an
        // empty list's single row.
        if (elements == null || elements.size() == 0) {
            return viewTypeDefault;
        } else if (position == 0) {
            return viewTypeHeader;
        } else {
            return getElementViewType(elements.get(position - 1));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == viewTypeHeader) {//Header View
            HeaderViewHolder v = (HeaderViewHolder) holder;

            int hasDoneCount = 0;
            int hasShared = 0;

            // hasDoneCount counts elements whose isDone() is true; hasShared becomes 1 at the
            // first shared element and stays 1.
            for (SElement element : elements) {
                if (element.isDone()) {
                    hasDoneCount++;
                }

                if (element.shared) {
                    hasShared = 1;
                }
            }

            // For example, 3 of 5 done gives "3/5", and "3" is passed as the part to color green.
            v.headerText.setText(SpanHelper.colorFirst(
                    String.format("%d/%d", hasDoneCount, elementCount),
                    String.valueOf(hasDoneCount),
                    SkinUtils.getColor(R.color.ls_new_color_green)));
            v.shareStatusText.setText(hasShared == 0 ? SkinUtils.getString(R.string.description_no_share) : SkinUtils.getString(R.string.description_have_share));

            // The share status row is kept only for serial workcells, judged by the first element
            // alone.
            if (elements.get(0).workcellType != eWorkcellType.serial) {
                v.shareStatusParent.setVisibility(View.GONE);
            }
        } else if (viewType == viewTypeThreeItem) {
            ThreeItemViewHolder v = (ThreeItemViewHolder) holder;
            bindElementItem(v, position);
        } else if (viewType == viewTypeOneItem) {
            // Status-only rows bind the status text and support tag, with the same tag rules as
            // bindElementItem; they have no score or action.
            SingleItemViewHolder v = (SingleItemViewHolder) holder;
            v.setLayoutWidth(getItemCount() == 2);
            SElement element = elements.get(position - 1);
            String statusText = getStatusText(element);
            v.statusText.setText(statusText);
            v.statusText.setTextColor(TaskStatusHelper.getStatusColor(statusText));

            eWorkSupportStatusType workSupportStatus = element.task.workSupportStatus;
            if (workSupportStatus == eWorkSupportStatusType.none || workSupportStatus == eWorkSupportStatusType.need) {
                v.tagText.setVisibility(View.GONE);
            } else if (workSupportStatus == eWorkSupportStatusType.wait) {
                v.tagText.setVisibility(View.VISIBLE);
                v.tagText.setText(SkinUtils.getString(R.string.description_to_be_supplemented));
                SkinUtils.setViewBackground(v.tagText, R.drawable.ls_bg_tag_to_be_supplemented);
            } else if (workSupportStatus == eWorkSupportStatusType.done) {
                v.tagText.setText(SkinUtils.getString(R.string.description_card_replacement));
                SkinUtils.setViewBackground(v.tagText, R.drawable.ls_bg_tag_card_replacement);
                v.tagText.setVisibility(View.VISIBLE);
            }
        } else if (viewType == viewTypePractice) {
            ThreeItemViewHolder v = (ThreeItemViewHolder) holder;
            // Practice rows hide the score before the shared binding, and bindElementItem never
            // makes it visible again.
            v.scoreText.setVisibility(View.GONE);
            bindElementItem(v, position);
        } else {
            // Default type, which includes the single blank row of an empty list.
            ThreeItemViewHolder v = (ThreeItemViewHolder) holder;
            bindElementItem(v, position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type picks one of two layouts through VersionSwitch.pickIntByFlag. Practice and
        // unknown types reuse the three-item layouts, so their holders match the casts in
        // onBindViewHolder.
        if (viewType == viewTypeHeader) {
            int id = VersionSwitch.pickIntByFlag(R.layout.cell_check_homework_status_right_header_item, R.layout.cell_check_homework_status_right_header_item_port);
            View v = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == viewTypeThreeItem) {
            int id = VersionSwitch.pickIntByFlag(R.layout.cell_check_homework_status_right_three_item, R.layout.cell_check_homework_status_right_three_item_port);
            View v = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            return new ThreeItemViewHolder(v);
        } else if (viewType == viewTypeOneItem) {
            int id = VersionSwitch.pickIntByFlag(R.layout.cell_check_homework_status_right_one_item, R.layout.cell_check_homework_status_right_one_item_port);
            View v = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            return new SingleItemViewHolder(v);
        } else if (viewType == viewTypePractice) {
            int id = VersionSwitch.pickIntByFlag(R.layout.cell_check_homework_status_right_three_item, R.layout.cell_check_homework_status_right_three_item_port);
            View v = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            return new ThreeItemViewHolder(v);
        }

        int id = VersionSwitch.pickIntByFlag(R.layout.cell_check_homework_status_right_three_item, R.layout.cell_check_homework_status_right_three_item_port);
        View v = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        return new ThreeItemViewHolder(v);
    }


    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still yields one row, which is bound as
        // the default type and left blank.
        return elements != null ? elements.size() + 1 : 0;
    }

    /**
     * Read only when a task is opened, not at bind time, so it still applies to rows already
     * bound.
     */
    public void setWorkcellId(String workcellId) {
        this.workcellId = workcellId;
    }

    public void setClickListener(@NonNull ActivityResultDispatcher.ResultCallback clickListener) {
        this.clickListener = clickListener;
    }
}
