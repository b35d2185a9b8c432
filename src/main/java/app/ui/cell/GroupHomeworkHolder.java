/*
 * Shows one shared homework item in a list. createView32 inflates a layout chosen by a version
 * flag, wires the sub-views into a new holder kept in the view's tag, and decides from the
 * session's teacher check whether the detail button or the status text is visible. bind passes
 * SShare data to bindShare, which fills the title, cover, date range, serial flag, buttons and the
 * scheduled push-time hint. bindShare repeats the same teacher check, so it writes only to the
 * view that createView32 made visible. A single static ClassCellFactory is shared by all callers
 * through getCreator.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eTaskChannel;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

import java.text.ParseException;

public class GroupHomeworkHolder extends ToggleAdapter {
    /**
     * One factory built from the class and shared by every caller of getCreator.
     */
    private static CellFactory<GroupHomeworkHolder> creator = new ClassCellFactory<>(GroupHomeworkHolder.class);

    public View itemContainer;
    public ImageView coverImage;
    public TextView titleText;
    public TextView dateText;
    public VerticalImageButton operateButton;
    public RelativeLayout operateLayout;
    public TextView statusText;
    public TextView targetText;
    private TextView pushTimeText;

    public VerticalImageButton detailButton;
    public TextView tagCardText;
    public ImageView serialFlag;

    /**
     * Returns null when inflation throws, so callers must cope with a missing row. Otherwise the
     * returned view's tag is the new holder, not the instance this was called on.
     */
    public static View createView32(LayoutInflater inflater, ViewGroup parent) {
        View v = null;
        try {
            v = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.group_homework_listitem, R.layout.group_homework_listitem_port), parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        GroupHomeworkHolder holder = new GroupHomeworkHolder();

        holder.itemContainer = v.findViewById(R.id.item_container);
        holder.serialFlag = v.findViewById(R.id.serial_flag);
        holder.coverImage = v.findViewById(R.id.iv_cover);
        holder.titleText = v.findViewById(R.id.homework_title);
        holder.dateText = v.findViewById(R.id.homework_start_end_date);

        holder.operateButton = v.findViewById(R.id.homework_operate);
        holder.operateLayout = v.findViewById(R.id.homework_operate_layout);
        holder.operateButton.setTextSize(R.dimen.text_content_normal_font);

        holder.targetText = v.findViewById(R.id.tv_target);

        holder.detailButton = v.findViewById(R.id.homework_show_user_status_btn);
        holder.detailButton.setStyle(SkinUtils.getString(R.string.button_c_kan), com.quanevan.tyty.common.R.drawable.ls_look_detail_icon);
        holder.statusText = v.findViewById(R.id.homework_show_user_status_tv);
        holder.pushTimeText = v.findViewById(R.id.tv_push_time);
        holder.tagCardText = v.findViewById(R.id.tv_tag_card_replacement);

        // Teachers get a button that opens per-user status, and other users see their own status
        // text instead. bindShare depends on this split: it tags detailButton for teachers and
        // writes statusText for everyone else.
        if (AppBootstrap.userSession.isTeacher()) {
            holder.detailButton.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
        } else {
            holder.detailButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
        }

        holder.operateButton.setStyle(SkinUtils.getString(R.string.button_c_zuo), R.drawable.ls_new_style_setting_icon);

        v.setTag(holder);

        // The custom typeface is applied only to the title and the date text.
        ViewStyleHelper.applyTypeface(inflater.getContext(), holder.titleText, holder.dateText);

        return v;
    }

    @Override
    public void bind(int index, Object data, boolean selectable) {
        if (data instanceof SShare) {
            // Rows bound through this path always count as the user's own, so the operate button
            // is shown.
            bindShare((SShare) data, true);
        }
    }

    public static CellFactory<GroupHomeworkHolder> getCreator() {
        return creator;
    }

    /**
     * isMine controls only the operate button. Both the operate button and the detail button carry
     * the SShare in their tags, so their click handlers can read the item back from the view.
     */
    public void bindShare(SShare shareEntity, boolean isMine) {
        titleText.setText(shareEntity.title);

        // The cover load is skipped when the inflated layout has no iv_cover view, with the
        // activity cover drawable as placeholder.
        if (coverImage != null)
            ImageUtils.loadImageWithPlaceholder(shareEntity.snapshotUrl, 0, R.drawable.ls_check_in_activity_cover, coverImage, coverImage.getContext());

        String beginTime = DateUtils.dateOnlyFormatter.formatDateWithDash(shareEntity.startDateTime);
        String endTime = DateUtils.dateOnlyFormatter.formatDateWithDash(shareEntity.endDateTime);

        // A null or empty end date shows the start date alone. Otherwise the text is the start
        // date, a spaced dash, then the end date.
        if (endTime == null || endTime.equals("")) {
            dateText.setText(String.format("%s", beginTime));
        } else {
            dateText.setText(String.format("%s - %s", beginTime, endTime));
        }

        // The serial flag appears only for serial workcells on the Ai channel. INVISIBLE rather
        // than GONE keeps its space, so the row layout does not shift between items.
        if (shareEntity.workcellType == eWorkcellType.serial) {
            if (eTaskChannel.Ai.equals(shareEntity.taskChannel)) {
                serialFlag.setVisibility(View.VISIBLE);
            } else {
                serialFlag.setVisibility(View.INVISIBLE);
            }
        } else {
            serialFlag.setVisibility(View.INVISIBLE);
        }

        if (isMine) {
            operateButton.setVisibility(View.VISIBLE);
        } else {
            operateButton.setVisibility(View.GONE);
        }
        operateButton.setTag(shareEntity);

        if (AppBootstrap.userSession.isTeacher()) {
            detailButton.setTag(shareEntity);
        } else {
            statusText.setText(shareEntity.getWorkcellStatus());
        }

        // The hint is visible only for timed pushes that are still unpushed, but its text below is
        // set on every bind.
        pushTimeText.setVisibility(shareEntity.timingPush && shareEntity.isUnpush() ? View.VISIBLE : View.GONE);

        // The chosen time fills the placeholder of the push-time tip string. A ParseException from
        // the date helpers is rethrown unchecked, so a malformed startDateTime fails the whole
        // bind.
        try {
            //如果开始时间是今日，显示小时和分钟，其他日期显示日期即可。
            String pushDateTime = DateUtils.DateFormatter.isSameDayDefault(shareEntity.startDateTime) ? DateUtils.timeFormatter.formatHourMinute(shareEntity.startDateTime) : DateUtils.dateTimeFormatter.formatDateShort(shareEntity.startDateTime);
            pushTimeText.setText(String.format(SkinUtils.getString(R.string.description_push_time_tip), pushDateTime));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView32(inflater, parent);
    }
}
