/*
 * Holds the views of one row in today's works list and fills them from an SElement. inflateCell
 * inflates one of two layouts chosen by VersionSwitch, looks up the views into a new holder and
 * stores that holder as the row's tag; createView goes through it too. bind sets the task type,
 * snapshot image, titles and status label, colors the status by its key, and then decides whether
 * the row ends with the action button or a plain text label.
 */
package app.today.works;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;

import app.ui.cell.ImageCell;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

import resource.SkinUtils;

public class TodayWorkCell extends ImageCell {
    public TextView typeText;
    public TextView titleText;
    public TextView workcellText;
    public TextView statusText;

    public VerticalImageButton actionButton;
    public TextView actionText;

    public static View inflateCell(LayoutInflater inflater, ViewGroup parent) {
        // Whichever layout is picked must hold every id looked up below, because actionText and
        // actionButton are used at once.
        View cellView = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_today_works,R.layout.cell_today_works_port),parent,false);
        TodayWorkCell holder = new TodayWorkCell();
        holder.typeText = (TextView) cellView.findViewById(R.id.tody_works_style_imgv);
        holder.imageView = (ImageView) cellView.findViewById(R.id.today_works_photo_imgv);
        holder.titleText = (TextView) cellView.findViewById(R.id.today_works_name_tv);
        holder.workcellText = (TextView) cellView.findViewById(R.id.today_works_mBeyoundWorkcell_tv);
        holder.statusText = (TextView) cellView.findViewById(R.id.today_works_status_tv);
        holder.actionButton = (VerticalImageButton) cellView.findViewById(R.id.today_works_action_imgv);
        holder.actionText = (TextView) cellView.findViewById(R.id.today_works_action_tv);
        // The text label starts hidden and actionButton gets a default style; bind changes both
        // per row.
        holder.actionText.setVisibility(View.GONE);
        holder.actionButton.setStyle(SkinUtils.getString(R.string.button_d_ping));

        ViewStyleHelper.applyTypeface(inflater.getContext(), holder.titleText, holder.statusText, holder.actionText);
        cellView.setTag(holder);
        return cellView;
    }

    @Override
    public void bind(int position, Object data, boolean hasDivider) {
        if (data instanceof SElement) {
            final SElement selement = (SElement) data;

            typeText.setText(eTaskType.getTypeName(selement.task.taskType));
            setImageUrl(selement.task.snapShotUrl);

            titleText.setText(selement.task.title);
            workcellText.setText(selement.workcellTitle);

            // Both helpers return pairs: index 0 is the label to show and index 1 is a key that
            // picks the color or the action form.
            String[] statusInfo = TaskStatusHelper.getTaskStatusLabelAndKeyByRole(selement, false);
            String[] actionInfo = TaskStatusHelper.getReviewButtonLabelAndAction(selement);

            statusText.setText(statusInfo[0]);

            // no_start and redo use the stress color; done, check, review and none use gray. Any
            // other key leaves the color the view already had, which for a reused row is the
            // previous row's color.
            if(statusInfo[1].equals("no_start")){
                SkinUtils.setTextColor(statusText, R.color.text_stress_color);
            }
            if(statusInfo[1].equals("done")){
                SkinUtils.setTextColor(statusText, R.color.ls_color_gray);
            }
            if(statusInfo[1].equals("check")){
                SkinUtils.setTextColor(statusText, R.color.ls_color_gray);
            }
            if(statusInfo[1].equals("review")){
                SkinUtils.setTextColor(statusText, R.color.ls_color_gray);
            }
            if(statusInfo[1].equals("redo")){
                SkinUtils.setTextColor(statusText, R.color.text_stress_color);
            }
            if(statusInfo[1].equals("none")){
                SkinUtils.setTextColor(statusText, R.color.ls_color_gray);
            }

            // Key check shows the button: a button_c_kan label gets the look-detail icon, and any
            // other label goes through setRail. Key none shows the label as plain text instead.
            // Other keys change neither view.
            if (actionInfo[1].equals("check")) {
                actionButton.setVisibility(View.VISIBLE);
                actionText.setVisibility(View.GONE);

                if (SkinUtils.getString(R.string.button_c_kan).equals(actionInfo[0])) {
                    actionButton.setStyle(actionInfo[0], com.quanevan.tyty.common.R.drawable.ls_look_detail_icon);
                } else {
                    actionButton.setRail(actionInfo[0]);
                }
            } else if (actionInfo[1].equals("none")) {
                actionButton.setVisibility(View.GONE);
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(actionInfo[0]);
            }

            // For finished work this overrides the choice above. Example: done, canReview true,
            // answer content id not valid gives haveShares false, so the text label shows the
            // work-deleted message. When the work is done but not reviewable, the text label shows
            // with whatever text it already had.
            if (selement.isDone()) {
                boolean haveShares;
                if (selement.canReview()) {
                    haveShares = selement.isAnswerContentIdValid();
                } else {
                    haveShares = false;
                }

                if (haveShares) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.GONE);
                } else {
                    actionButton.setVisibility(View.GONE);
                    actionText.setVisibility(View.VISIBLE);

                    if (selement.canReview()) {
                        actionText.setText(SkinUtils.getString(R.string.description_work_deleted));
                    }
                }
            }

            // Set on every bind so the button itself handles no taps.
            actionButton.setClickable(false);
        }
    }

    public TodayWorkCell() {
        // Default drawable for ImageCell; bind loads the snapshot through setImageUrl.
        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container){
        return inflateCell(inflater,container);
    }
}
