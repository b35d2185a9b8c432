/*
 * Displays one shared-assignment row. createView inflates cell_homework_list through
 * ListCellBuilder, keeps its subviews on this instance and tags the container with it; bind
 * forwards SShareAssignment data to bindAssignment. bindAssignment fills the title, class name and
 * cover, then a date range and a status label with its background. It also fills a push-time hint,
 * the replacement tag and the serial marker. A shared ClassCellFactory creates instances by class,
 * and the operate button carries the bound assignment as its tag.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.eTaskChannel;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.text.ParseException;

import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class HomeworkCell implements Cell {

    /**
     * A single factory, built from the class object, is shared by all HomeworkCell instances and
     * exposed through getCreator.
     */
    private static CellFactory<HomeworkCell> creator = new ClassCellFactory<HomeworkCell>(HomeworkCell.class);

    public TextView serialText = null;
    public ImageView coverImage = null;
    public TextView titleText = null;
    public TextView classNameText = null;
    public TextView startEndText = null;
    public TextView statusText = null;
    public VerticalImageButton operateButton = null;
    private TextView replacementTag = null; //卡片替补标签的状态
    /**
     * The dash pattern is shared by all cells, and getDashIntervals returns this same array, so
     * changing the returned array changes it for every cell.
     */
    private static final float[] dashIntervals = new float[]{4f, 2f, 2f, 1f};
    private View statusTagView = null;
    private TextView pushTimeText = null;  // 显示推送时间

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext(), R.dimen.list_rect_button_w_long);
        View contentView = builder.inflateView(1.0f, R.layout.cell_homework_list);
        builder.setMarginEnabled(false);

        serialText = (TextView) contentView.findViewById(R.id.serialView);
        // Hidden by default; bindAssignment shows it only for Ai-channel assignments that are not
        // plans.
        serialText.setVisibility(View.INVISIBLE);
        coverImage = (ImageView) contentView.findViewById(R.id.iv_cover);
        replacementTag = contentView.findViewById(R.id.tv_tag_card_replacement);

        titleText = (TextView) contentView.findViewById(R.id.titleTxt);
        classNameText = (TextView) contentView.findViewById(R.id.className);
        startEndText = (TextView) contentView.findViewById(R.id.startEndDate);
        statusText = (TextView) contentView.findViewById(R.id.statusTxt);
        operateButton = (VerticalImageButton) contentView.findViewById(R.id.operateHomework);
        statusTagView = contentView.findViewById(R.id.tag_status);
        pushTimeText = contentView.findViewById(R.id.tv_push_time);

        // Style slot 5 supplies a label resource and a colour resource. Only when both ids are
        // positive does the button get that label, the disabled setting icon and the disabled text
        // colour; otherwise the layout's own look stays.
        int[] styles = VerticalImageButton.getStyleResources(5);
        int offIcon = styles[0];
        int colorRes = styles[1];
        if (offIcon > 0 && colorRes > 0) {
            operateButton.setStyle(SkinUtils.getString(offIcon), R.drawable.ls_new_style_setting_icon_disable);
            operateButton.setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
        }

        builder.getContainer().setTag(this);
        builder.getContainer().setPadding(0, 0, 0, 0);
        builder.updateBackground();
        return builder.getContainer();
    }

    @Override
    public void bind(final int pos, Object data, boolean selected) {
        if (data instanceof SShareAssignment) {
            bindAssignment((SShareAssignment) data, true);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    public void bindAssignment(final SShareAssignment assignment, boolean useMakerButton) {

        this.titleText.setText(assignment.title);
        this.classNameText.setText(assignment.getObjectName());

        String path = assignment.snapshotUrl;
        int emotion = 0;
        int placeholderResId = R.drawable.ls_check_in_activity_cover;
        // This is the common tools ImageUtils, not the app.imageload one ImageCell uses, and the
        // check-in cover is passed as placeholder on every bind.
        ImageUtils.loadImageWithPlaceholder(path, emotion, placeholderResId, coverImage, coverImage.getContext());

        String start = DateUtils.dateOnlyFormatter.formatDateWithDash(assignment.startDateTime);
        String end = DateUtils.dateOnlyFormatter.formatDateWithDash(assignment.endDateTime);

        // A null or empty end date shows only the start, as prefix + "S"; otherwise the text is
        // prefix + "S - E".
        if (end == null || end.equals("")) {
            this.startEndText.setText(SkinUtils.getString(R.string.title_task_time_sub) + String.format("%s", start));
        } else {
            this.startEndText.setText(SkinUtils.getString(R.string.title_task_time_sub) + String.format("%s - %s", start, end));
        }

        String status = assignment.getWorkcellStatus();
        statusText.setText(status);
        SkinUtils.setViewBackground(statusTagView, assignment.getWorkcellStatusBg());

        // The hint is visible only when timingPush is set and isUnpush() is true, but its text
        // below is computed on every bind.
        pushTimeText.setVisibility(assignment.timingPush && assignment.isUnpush() ? View.VISIBLE : View.GONE);
        try {
            String dateLabel;
            // A start time on today's date shows only hour and minute, while any other day shows a
            // short date. The chosen label is then inserted into the push-time format string.
            if (DateUtils.DateFormatter.isSameDayDefault(assignment.startDateTime)) {
                dateLabel = DateUtils.timeFormatter.formatHourMinute(assignment.startDateTime);
            } else {
                dateLabel = DateUtils.dateTimeFormatter.formatDateShort(assignment.startDateTime);
            }
            pushTimeText.setText(
                    String.format(SkinUtils.getString(R.string.description_push_time_tip), dateLabel));
        } catch (ParseException e) {
            // A ParseException from the date checks is rethrown unchecked, so a malformed
            // startDateTime ends the bind with an exception instead of leaving an old label.
            throw new RuntimeException(e);
        }


        operateButton.setVisibility(View.VISIBLE);
        // Tagging the button with the assignment lets whoever reads the tag on press know which
        // row it belongs to.
        operateButton.setTag(assignment);
        if (assignment.hasSupportLateTask) {
            replacementTag.setVisibility(View.VISIBLE);
        } else {
            replacementTag.setVisibility(View.GONE);
        }
        // Plan workcells never show the serial, and other types show it only for the Ai channel.
        // Calling equals on the constant means a null taskChannel simply hides it.
        if (serialText != null) {
            if (assignment.workcellType == eWorkcellType.plan) {
                serialText.setVisibility(View.INVISIBLE);
            } else {
                if (eTaskChannel.Ai.equals(assignment.taskChannel)) {
                    serialText.setVisibility(View.VISIBLE);
                } else {
                    serialText.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public static float[] getDashIntervals() {
        return dashIntervals;
    }

    public static CellFactory<HomeworkCell> getCreator() {
        return creator;
    }
}
