/*
 * Builds and fills one row of the share table in either of two layouts. In the portrait app the
 * row is inflated from XML. Otherwise ListCellBuilder assembles four columns whose widths also
 * size the fragment's header. createView stores the holder as the row's tag and keeps its child
 * views in fields. bind then writes a share's title, target, date range, serial flag and, where a
 * cover view exists, its image.
 */
package app.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eTaskChannel;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ListCellBuilder;

import app.version.VersionSwitch;

import resource.SkinUtils;

import ui.cell.Cell;

public class ShareCellHolder implements Cell {

    /**
     * Relative widths of the title, target, date and button columns. MyTaskListFragment reads the
     * same array for its header, so changing one changes both.
     */
    private static final int[] columnWidths = new int[]{10, 8, 8, 5};
    /**
     * Public so the fragment can attach its click listener after each bind.
     */
    public VerticalImageButton container;
    public ImageView coverView;   //封面视图
    private ImageView serialFlagView;   //签到活动标志
    private TextView titleView;
    private TextView targetView;
    private TextView dateView;

    @Override

    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The portrait layout never assigns coverView, so bind skips the cover image for these
        // rows.
        if (AppBootstrap.isPortraitApp()) {
            View view = layoutInflater.inflate(R.layout.item_mytask_history, viewGroup, false);
            titleView = view.findViewById(R.id.tv_title);
            serialFlagView = view.findViewById(R.id.task_serial_flag);
            targetView = view.findViewById(R.id.tv_target);
            dateView = view.findViewById(R.id.tv_start_end_date);
            container = view.findViewById(R.id.item_container);
            // The holder travels as the view tag, which is how the fragment's bindCell finds it
            // again.
            view.setTag(this);
            return view;
        }

        ListCellBuilder builder = new ListCellBuilder(viewGroup.getContext());
        // The title column is an inflated layout, chosen from two resources by VersionSwitch, and
        // holds the title, cover and serial flag views.
        View titleContainer = builder.inflateView(columnWidths[0], VersionSwitch.pickIntByFlag(R.layout.item_task_title_container, R.layout.item_task_title_container_port));
        titleView = titleContainer.findViewById(R.id.task_title_tv);
        coverView = titleContainer.findViewById(R.id.iv_cover);
        serialFlagView = titleContainer.findViewById(R.id.task_serial_flag);
        // The target and date columns each allow two lines of text.
        targetView = builder.addTextWithLines(columnWidths[1], 2);
        dateView = builder.addTextWithLines(columnWidths[2], 2);
        container = builder.addSizedButton(columnWidths[3], 22);
        builder.getContainer().setTag(this);
        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object object, boolean showSeparator) {
        if (object instanceof SShare) {
            SShare share = (SShare) object;
            // Only serial shares get a flag icon; the Ai task channel picks a different drawable
            // than every other channel.
            if (share.workcellType == eWorkcellType.serial) {
                int resId = eTaskChannel.Ai.equals(share.taskChannel) ? R.drawable.btn_clock_work_ai : R.drawable.ls_clock_sign;
                SkinUtils.setImageResource(serialFlagView, resId);
            }
            // Non-serial rows hide the flag. It is GONE in portrait and INVISIBLE otherwise, and
            // INVISIBLE still reserves its space inside the title column.
            int serialVisibility = share.workcellType == eWorkcellType.serial ? View.VISIBLE : (AppBootstrap.isPortraitApp() ? View.GONE : View.INVISIBLE);
            serialFlagView.setVisibility(serialVisibility);

            titleView.setText(share.title);
            // Only rows built by the column layout have a cover view; the image loads from
            // snapshotUrl with a placeholder drawable.
            if (coverView != null) {
                Context context = coverView.getContext();
                ImageUtils.loadImageWithPlaceholder(share.snapshotUrl, 0, R.drawable.ls_check_in_activity_cover, coverView, context);
            }
            targetView.setText(share.getObjectName());
            // Start and end each pass through shiftDate and are joined by a dash.
            dateView.setText(String.format("%s-%s",
                    DateUtils.dateOnlyFormatter.shiftDate(share.startDateTime),
                    DateUtils.dateOnlyFormatter.shiftDate(share.endDateTime)));
        }
    }


    public static int[] getColumnWidths() {
        return columnWidths;
    }

    /**
     * Selection is not tracked by this cell.
     */
    @Override
    public void setSelectable(boolean selectable) {

    }
}
