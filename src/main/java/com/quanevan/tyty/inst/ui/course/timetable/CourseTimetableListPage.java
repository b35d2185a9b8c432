/*
 * Shows a pull-to-refresh list of lectures inside a right-side fragment, with a row of six column
 * headers above it. onRootViewReady builds the presenter, adds the headers, creates and styles the
 * list view, and only then hands the list view to the presenter. release2 and applySearch both go
 * through that presenter, so they depend on onRootViewReady having run first, since the field is
 * only assigned there.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.graphics.drawable.ColorDrawable;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;

import app.schedule.DataListView;
import app.schedule.LectureListAdapter;
import app.schedule.RoomItemHolder;

import app.device.SizeUtils;

import app.version.VersionSwitch;

import resource.SkinUtils;

public class CourseTimetableListPage extends RightBaseFragment2 {
    private DataListView listPresenter;

    /**
     * Pairs each header string with the view id at the same index of RoomItemHolder.getViewIds(),
     * so the header order follows that array's order.
     */
    private void addFilterItems() {
        createPaddedTextViewFromRes(R.string.description_sksj, RoomItemHolder.getViewIds()[0]);
        createPaddedTextViewFromRes(R.string.description_k_cheng, RoomItemHolder.getViewIds()[1]);
        createPaddedTextViewFromRes(R.string.description_l_xing, RoomItemHolder.getViewIds()[2]);
        createPaddedTextViewFromRes(R.string.description_b_ji_ban, RoomItemHolder.getViewIds()[3]);
        createPaddedTextViewFromRes(R.string.description_l_shi, RoomItemHolder.getViewIds()[4]);
        createPaddedTextViewFromRes(R.string.description_cqxq, RoomItemHolder.getViewIds()[5]);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        this.listPresenter = new LectureListAdapter(getContext2(), false);

        addFilterItems();

        PullToRefreshListView view = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        view.getRefreshableView().setDivider(new ColorDrawable(SkinUtils.getColor(VersionSwitch.pickColorByFlag(R.color.ls_transparent, R.color.ls_new_color_line))));
        // In portrait the divider height comes from a dimension resource; otherwise a fixed 20 is
        // scaled by screen width.
        view.getRefreshableView().setDividerHeight(SizeUtils.scaleWidth(AppBootstrap.isPortraitApp() ? view.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height) : 20));
        if (AppBootstrap.isPortraitApp()) {
            getListParent().setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);
        }
        this.listPresenter.setListView(view);
    }

    @Override
    public void release2() {
        // Releases the presenter before the base class tears the fragment down.
        this.listPresenter.release();
        super.release2();
    }

    protected void applySearch(String val) {
        // The search text is passed on as the presenter's empty-list message.
        this.listPresenter.showEmptyMessage(val);
    }

    public CourseTimetableListPage(BaseActivity context) {
        super(context);
    }
}
