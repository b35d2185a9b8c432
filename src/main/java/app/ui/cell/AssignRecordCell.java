/*
 * Renders one row of an assignment-record list from a CheckCommentsCell.UserElement. createView2
 * inflates the row layout, caches its subviews in a new AssignRecordCell and stores that holder as
 * the view's tag; bind later fills those subviews. bind loads the snapshot cover through
 * contentObserver, then shows the title, nickname, a support-status tag and the answer time. It
 * then asks TaskStatusHelper for a status label/key pair and a button label/action pair. The keys
 * pick the status text colour, which for some keys depends on whether the session user is a
 * teacher, and decide through setActionStyle whether the review button looks active.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkSupportStatusType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;

import app.helper.NickNameDisplay;
import resource.SkinUtils;

/**
 * createView returns a view whose tag is a different AssignRecordCell, so binding must go through
 * that tag rather than through the instance createView was called on.
 */
public class AssignRecordCell extends ImageCell {

    /**
     * Subview references are assigned only in createView2 and written by bind; they stay null on
     * an instance that never went through createView2.
     */
    public TextView beginTimeText;
    public TextView nicknameText;
    public TextView titleText;
    public TextView stateText;
    public VerticalImageButton reviewButton;
    public TextView workcellTitleText;
    public TextView tagText;

    /**
     * Static so a holder can be built without an existing cell; the layout is inflated with
     * attachToRoot false, leaving attachment to the list container.
     */
    public static View createView2(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.assignment_record_listitem, parent, false);
        AssignRecordCell itemView = new AssignRecordCell();
        itemView.beginTimeText = (TextView) contentView.findViewById(R.id.assign_record_time_begin);
        itemView.nicknameText = (TextView) contentView.findViewById(R.id.assign_record_nickname);
        itemView.imageView = (ImageView) contentView.findViewById(R.id.base_cover);
        itemView.titleText = (TextView) contentView.findViewById(R.id.assign_record_title);
        itemView.workcellTitleText = (TextView) contentView.findViewById(R.id.assign_record_workcelltitle);
        itemView.stateText = (TextView) contentView.findViewById(R.id.assign_record_state);
        itemView.reviewButton = (VerticalImageButton) contentView.findViewById(R.id.assign_record_review);
        itemView.tagText = (TextView) contentView.findViewById(R.id.tv_tag_card_replacement);

        // Keeping the holder as the tag lets a recycling adapter recover the subviews from a
        // reused view instead of looking them up again.
        contentView.setTag(itemView);

        return contentView;
    }

    public AssignRecordCell() {
        // ls_head is the placeholder ImageCell falls back to for this row.
        super(R.drawable.ls_head);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Delegates to the static builder, so the returned view's tag is a fresh holder, not this
        // instance.
        return AssignRecordCell.createView2(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {}

    @Override
    public void bind(final int pos, Object data, boolean selected) {
        // Any other data type leaves every view as the previous bind set it.
        if (data instanceof CheckCommentsCell.UserElement) {
            CheckCommentsCell.UserElement record = (CheckCommentsCell.UserElement) data;
            // The fallback image id comes from the task type, so each task type gets its own
            // default picture.
            AppBootstrap.contentObserver
                    .showImage(record.snapshotUrl, imageView, eTaskType.getDefaultImageId(record.element.task.taskType));

            // With no title the text view is left unchanged rather than cleared.
            if (record.element != null && record.element.task != null && record.element.task.title != null) {
                titleText.setText(record.element.task.title);
            }
            nicknameText.setText(NickNameDisplay.userDisplayName(record.user));
            // none and need hide the tag, while wait and done show it with their own text and
            // background. Any other status leaves its visibility as it was.
            if (record.element.task.workSupportStatus == eWorkSupportStatusType.none ||
                    record.element.task.workSupportStatus == eWorkSupportStatusType.need) {
                tagText.setVisibility(View.GONE);
            } else if (record.element.task.workSupportStatus == eWorkSupportStatusType.wait) {
                tagText.setText(SkinUtils.getString(R.string.description_to_be_supplemented));
                SkinUtils.setViewBackground(tagText, R.drawable.ls_bg_tag_to_be_supplemented);
                tagText.setVisibility(View.VISIBLE);
            } else if (record.element.task.workSupportStatus == eWorkSupportStatusType.done) {
                tagText.setText(SkinUtils.getString(R.string.description_card_replacement));
                SkinUtils.setViewBackground(tagText, R.drawable.ls_bg_tag_card_replacement);
                tagText.setVisibility(View.VISIBLE);
            }
            if (record.element != null && record.element.answer != null) {
                // Spaces become line breaks so a label of the form "A B" stacks as A over B in the
                // time column; an empty or space-free label is shown unchanged.
                String dateTimeENCN = AppUtils.formatTimeLabel(record.element.answer.contentTimestamp);
                String dateTimeStr;
                if (!TextUtils.isEmpty(dateTimeENCN) && dateTimeENCN.contains(" ")) {
                    dateTimeStr = dateTimeENCN.replace(" ", "\n");
                } else {
                    dateTimeStr = dateTimeENCN;
                }
                beginTimeText.setText(dateTimeStr);
            } else {
                // Cleared explicitly so a recycled row does not keep an earlier record's time.
                beginTimeText.setText("");
            }

            // Both helpers return two-element arrays: index 0 is display text and index 1 a key
            // compared below. The button pair also depends on whether the record's user is the
            // signed-in user.
            String[] labels = TaskStatusHelper.getTaskStatusLabelAndKey(record.element);
            String[] buttonLabels = TaskStatusHelper.getTaskButtonLabelAndAction(record.element, AppBootstrap.userSession.isCurrentUser(record.user));

            stateText.setText(labels[0]);

            // check and review use the stress colour for teachers and grey otherwise, and done is
            // the reverse. no_start always uses the stress colour and redo uses red; an unknown
            // key keeps the previous colour.
            if (labels[1].equals("check")) {
                SkinUtils.setTextColor(stateText, AppBootstrap.userSession.isTeacher() ? R.color.text_stress_color : R.color.ls_color_gray);
            } else if (labels[1].equals("done")) {
                SkinUtils.setTextColor(stateText, AppBootstrap.userSession.isTeacher() ? R.color.ls_color_gray : R.color.text_stress_color);
            } else if (labels[1].equals("no_start")) {
                SkinUtils.setTextColor(stateText, R.color.text_stress_color);
            } else if (labels[1].equals("redo")) {
                SkinUtils.setTextColor(stateText, R.color.text_stress_color_red);
            } else if (labels[1].equals("review")) {
                SkinUtils.setTextColor(stateText, AppBootstrap.userSession.isTeacher() ? R.color.text_stress_color : R.color.ls_color_gray);
            }

            workcellTitleText.setText(record.element.workcellTitle);

            // Rail and style are first set from the label alone; setActionStyle may then override
            // the style with an icon or background.
            reviewButton.setRail(buttonLabels[0]);
            reviewButton.setStyle(buttonLabels[0]);
            if (buttonLabels[1].equals("check")) {
                setActionStyle(true, buttonLabels[0]);
            } else if (buttonLabels[1].equals("todo")) {
                setActionStyle(true, buttonLabels[0]);
            } else if (buttonLabels[1].equals("delete")) {
                setActionStyle(false, buttonLabels[0]);
            } else if (buttonLabels[1].equals("none")) {
                setActionStyle(false, buttonLabels[0]);
            } else if (buttonLabels[1].equals("review")) {
                setActionStyle(true, buttonLabels[0]);
            }
        }
    }

    /**
     * In portrait the button's stroked background is toggled on or off. In landscape an active
     * button gets an icon chosen by comparing its label with five string resources. An inactive
     * button, or an active one whose label matches none of them, falls back to the rail style.
     */
    private void setActionStyle(boolean on, String string) {
        if (AppBootstrap.isPortraitApp()) {
            if (on) {
                reviewButton.setViewBackground(R.drawable.background_theme_stroke_short);
            } else {
                reviewButton.setBackground(null);
            }
        } else {
            if (on) {
                if (SkinUtils.getString(R.string.button_q_zuo).equals(string)) {
                    reviewButton.setStyle(string, R.drawable.ls_comment_edit_icon);
                } else if (SkinUtils.getString(R.string.button_c_kan).equals(string)) {
                    reviewButton.setStyle(string, R.drawable.ls_look_detail_icon);
                } else if (SkinUtils.getString(R.string.button_d_ping).equals(string)) {
                    reviewButton.setStyle(string, R.drawable.ls_new_style_edit_detail);
                } else if (SkinUtils.getString(R.string.button_j_cha).equals(string)) {
                    reviewButton.setStyle(string, R.drawable.ls_check_cell_icon);
                } else if (SkinUtils.getString(R.string.description_work_deleted).equals(string)) {
                    reviewButton.setStyle(string, R.drawable.ls_delete_thin_icon);
                } else {
                    reviewButton.setRail(string);
                }
            } else {
                reviewButton.setRail(string);
            }

        }
    }
}
