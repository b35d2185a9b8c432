/*
 * Fragment that shows two fixed icon cells in a RecyclerView: one opens TeacherTimeableActivity
 * and the other opens MyTimetableActivity. The fragment is both the loader and the holder binder.
 * onRootViewReady builds the icon list and wires cellBinder to this fragment, and refresh makes
 * loadPage hand back the whole list in one call. Position alone decides each cell's label, target
 * activity and, for position 1, the red-dot binding, so the icon order must match every switch.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import ui.paging.ViewHolderBinder;
import tracking.ClickTracker;
import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.PagedLoader;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构的课程表功能.
 */
public class AdminTimetableSubview extends RightBaseFragment2
        implements PagedLoader<Drawable>, ViewHolderBinder<Drawable, AdminTimetableSubview.ClickableCell> {

    /**
     * Created in onRootViewReady. bindHolder reads items back through it, so it must exist before
     * any cell is bound.
     */
    private RecyclerViewBinder<Drawable, ClickableCell> cellBinder;

    /**
     * The order is significant: index 0 and index 1 map to the labels and targets in bindHolder,
     * onIconClicked and onCellClicked.
     */
    private List<Drawable> icons;

    public AdminTimetableSubview(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        ViewGroup contentLayout = getFrameContainer();
        getLayoutInflater2().inflate(R.layout.recyclerview_layout, contentLayout, true);

        icons = new ArrayList<>();
        icons.add(SkinUtils.getDrawable(R.drawable.btn_class_schedule));
        icons.add(SkinUtils.getDrawable(R.drawable.btn_my_schedule));

        RecyclerView rc = (RecyclerView) findView3(R.id.rc);
        // Worked example with two icons: totalSpace = 1040 - 2 * 284 - 60 = 412, and spacing = 412
        // / 3 = 137, because integer division drops the remainder.
        int itemSpace = 60;
        // 按钮之外的剩余宽度均分为按钮之间的间距
        int totalSpace = 1040 - icons.size() * ClickableCell.CELL_SIZE - itemSpace;
        int spacing = totalSpace / (icons.size() + 1);
        cellBinder = new RecyclerViewBinder<>(getContext2(), rc, new LSDividerItemDecoration(0, spacing, 0), 1, 1);
        // This fragment is registered as both the loader and the binder, and refresh then starts
        // the load.
        cellBinder.setup(this, this, -1);
        cellBinder.refresh();
        cellBinder.setOnItemClickListener((cell, position, data) -> onCellClicked(cell, position, data));

    }

    public static final class ClickableCell extends ViewHolderBase {
        /**
         * Measured in the same units as the 1040 total in onRootViewReady. Changing it changes the
         * computed spacing.
         */
        public static final int CELL_SIZE = 284;
        public ColorFiltImageView icon;
        public TextView nameText;
        public TextView redDotView;

        public ClickableCell(ViewGroup parent, int viewType) {
            super(R.layout.subview_content_clickable_item, parent, viewType);

            icon = (ColorFiltImageView) findView4(R.id.subview_content_item);
            nameText = (TextView) findView4(R.id.subview_content_name_tv);
            redDotView = (TextView) findView4(R.id.subview_content_item_red_dot);
        }
    }

    @Override
    public ClickableCell createHolder(ViewGroup parent, int viewType) {
        return new ClickableCell(parent, viewType);
    }

    @Override
    public void bindHolder(ClickableCell cell, int position, Drawable data) {
        // The drawable is taken from cellBinder by position rather than from the data argument.
        cell.icon.setImageDrawable(cellBinder.getItem(position));
        // Positions above 1 get no label, so adding an icon also needs a case here and in both
        // click handlers.
        switch (position) {
            case 0:
                cell.nameText.setText(SkinUtils.getString(R.string.button_jgkb));
                break;
            case 1:
                cell.nameText.setText(SkinUtils.getString(R.string.button_wdkb));
                break;
        }

        // A new listener is set on each bind and replaces the one left from the cell's earlier
        // position.
        cell.icon.setOnClickListener((v) -> onIconClicked(position, v));
        if (position == 1) {
            // Only the cell at position 1 hands its red-dot view to the timetable tracker.
            AppBootstrap.appRuntime.trackerHelper.timetable.bindView(cell.redDotView, true);
        }

    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<Drawable> handler) {
        // pageIndex and pageSize are ignored. Every request gets the full icon list, with null
        // passed as the second callback argument.
        handler.onDataLoaded(icons, null);
    }

    /**
     * Routes by position to the same activities as onCellClicked. This path also records the
     * click.
     */
    private void onIconClicked(int position, View view) {
        ClickTracker.onClick(view);
        switch (position) {
            case 0:
                TeacherTimeableActivity.start(getContext2());
                break;
            case 1:
                MyTimetableActivity.start(getContext2());
                break;
        }
    }

    private void onCellClicked(ClickableCell cell, int position, Drawable data) {
        switch (position) {
            case 0:
                TeacherTimeableActivity.start(getContext2());
                break;
            case 1:
                MyTimetableActivity.start(getContext2());
                break;
        }
    }

}
