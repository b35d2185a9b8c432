/*
 * Portrait admin timetable panel. It shows a two-cell grid: the first cell opens the institution
 * timetable and the second opens the user's own timetable. Users with the core-feature permission
 * also get a footer button that opens the start-live dialog. The fragment is both the page loader
 * and the holder binder for a RecyclerViewBinder: refresh() leads to loadPage, which returns two
 * fixed drawables, and bindHolder labels each cell by its position. Positions 0 and 1 are
 * therefore tied together across loadPage, bindHolder, onCellClick and onCellButtonClick, so
 * adding a cell means extending all four.
 */
package com.quanevan.tyty.qpinst.ui.course.timetable;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.qpinst.ui.course.dialog.SelectStartLiveDialogFragment;

import app.footer.FooterBar;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理员课程表
 */
public class AdminTimetableSubviewPort extends RightBaseFragment2 implements PagedLoader<Drawable>, ViewHolderBinder<Drawable, AdminTimetableSubviewPort.ClickableCell> {

    private RecyclerViewBinder<Drawable, ClickableCell> timetableBinder;
    /**
     * Stays null when the user lacks the core-feature permission, because in that case no footer
     * is built.
     */
    private ColorFiltButton timetableButton;

    public AdminTimetableSubviewPort(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        addHeaderView(new HeaderTitleFragment(R.string.button_kcb));

        ViewGroup v = getFrameContainer();

        if (Permissions.canUseCoreFeature()) {
            FooterBar footerBar = new FooterBar();
            addBottomView(footerBar);
            timetableButton = footerBar.addDefaultButton();
            timetableButton.setOnClickListener(v2 -> onTimetableButtonClick(v2));
        }

        getLayoutInflater2().inflate(R.layout.recyclerview_layout_port, v, true);
        RecyclerView recyclerView = (RecyclerView) findView3(R.id.rc);
        timetableBinder = new RecyclerViewBinder<>(getContext2(), recyclerView, null, 2, 1);
        // Registers this fragment as both loader and binder, so the refresh() that follows
        // triggers the first loadPage call.
        timetableBinder.setup(this, this, -1);
        timetableBinder.refresh();

        // Whole-cell clicks and image clicks are routed separately. onCellClick handles the cell,
        // and onCellButtonClick handles the image listener set in bindHolder. For position 1 the
        // two routes launch different activity classes.
        timetableBinder.setOnItemClickListener((Cell, position, data) -> onCellClick(Cell, position, data));
    }

    /**
     * Any position other than 0 or 1 falls through the switch and does nothing.
     */
    private void onCellClick(ClickableCell Cell, int position, Drawable data) {
        switch (position) {
            case 0:
                TeacherTimetableActivityQP.start(getContext2());
                break;
            case 1:
                MyTimetableActivity.start(getContext2());
                break;
        }
    }

    @Override
    public ClickableCell createHolder(ViewGroup parent, int position) {
        return new ClickableCell(parent, position);
    }

    @Override
    public void bindHolder(ClickableCell Cell, int position, Drawable data) {
        // The image is read back from the binder's loaded list by position, not taken from the
        // data argument. It therefore matches the order in which loadPage added the drawables.
        Cell.imageView.setImageDrawable(timetableBinder.getItem(position));
        switch (position) {
            case 0:
                Cell.nameText.setText(SkinUtils.getString(R.string.button_jgkb));
                // The English label view may be null, so it is filled only when present.
                if (Cell.nameEnText != null) {
                    Cell.nameEnText.setText(SkinUtils.getString(R.string.button_jgkb_en));
                }
                break;
            case 1:
                Cell.nameText.setText(SkinUtils.getString(R.string.button_wdkb));
                if (Cell.nameEnText != null) {
                    Cell.nameEnText.setText(SkinUtils.getString(R.string.button_wdkb_en));
                }
                break;
        }

        Cell.imageView.setOnClickListener(v -> onCellButtonClick(position, v));

        // Only the second cell, the user's own timetable, has its red-dot view bound to the
        // timetable tracker.
        if (position == 1) {
            AppBootstrap.appRuntime.trackerHelper.timetable.bindView(Cell.redDot, true);
        }
    }

    /**
     * Ignores firstItem and pageSize and delivers the same two-item list in a single callback,
     * passing null as the second argument.
     */
    @Override
    public void loadPage(int firstItem, int pageSize, ListCallback<Drawable> listCallback) {
        List<Drawable> list = new ArrayList<>();
        list.add(SkinUtils.getDrawable(R.drawable.img_school_schedule_portrait));
        list.add(SkinUtils.getDrawable(R.drawable.img_my_schedule_portrait));
        listCallback.onDataLoaded(list, null);
    }

    private void onCellButtonClick(int position, View v) {
        ClickTracker.onClick(v);
        switch (position) {
            case 0:
                TeacherTimetableActivityQP.start(getContext2());
                break;
            case 1:
                MyTimetableActivityQP.start(getContext2());
                break;
        }
    }

    private void onTimetableButtonClick(View v2) {
        ClickTracker.onClick(v2);
        showStartLiveDialog();
    }

    private void showStartLiveDialog() {
        // Returns without showing anything when the official-version check fails.
        if (!OfficialVersionGuard.enforceOfficialOnUpload(getContext2())) {
            return;
        }
        // Reuses any dialog already registered under the class-name tag, and shows it only if it
        // is not yet added, so repeated taps do not stack duplicate dialogs.
        SelectStartLiveDialogFragment dialogFragment = (SelectStartLiveDialogFragment) getContext2().getSupportFragmentManager().findFragmentByTag(SelectStartLiveDialogFragment.class.getName());
        if (dialogFragment == null) {
            dialogFragment = new SelectStartLiveDialogFragment(getContext2());
        }
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(getContext2().getSupportFragmentManager(), SelectStartLiveDialogFragment.class.getName());
        }
    }


    /**
     * Holder for one grid cell. Its image, name, English name and red-dot views are looked up from
     * the clickable-item layout when it is constructed.
     */
    public static final class ClickableCell extends ViewHolderBase {
        public ColorFiltImageView imageView;
        public TextView nameText;
        public TextView nameEnText;
        public TextView redDot;

        public ClickableCell(ViewGroup parent, int position) {
            super(R.layout.subview_content_clickable_item_port, parent, position);
            imageView = (ColorFiltImageView) findView4(R.id.subview_content_item);
            nameText = (TextView) findView4(R.id.subview_content_name_tv);
            nameEnText = (TextView) findView4(R.id.subview_content_name_en_tv);
            redDot = (TextView) findView4(R.id.subview_content_item_red_dot);
        }
    }
}
