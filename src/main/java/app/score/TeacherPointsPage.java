/*
 * Lists one member's point records in a paged, pull-to-refresh table and lets users with
 * management rights edit each record's remark. The constructor fixes editable from canManageUser
 * and picks the page title; onRootViewReady builds the header, loads pages of 20 from a
 * PointsLoader and binds rows. Row taps and the edit buttons all go to showRemarkDialog, which
 * either opens an editor whose save path runs submitRemark and then onRemarkSaved, or shows the
 * remark read-only. release2 drops the list reference.
 */
package app.score;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.STeacherPoint;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MultiLineInputDialog;
import com.quanevan.tyty.common.customView.OnCloseListener;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;

import ui.header.LegacyHeaderPage;

import app.device.SizeUtils;

import app.points.cell.TeacherPointsCell;

import app.util.DefaultIconRes;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.listener.ChatStateListener;

import ui.paging.CellPagedListView;

import loader.PointsLoader;

public class TeacherPointsPage extends RightBaseFragment2 {


    private CellPagedListView<STeacherPoint, ListView, TeacherPointsCell> pointsAdapter;
    private String title;
    private String userId;
    private boolean editable;

    /**
     * editable is computed once here, so a later permission change does not alter a page already
     * open.
     */
    public TeacherPointsPage(BaseActivity context, String userId, boolean teacherSubPrize) {
        super(context);
        this.userId = userId;
        this.editable = AppBootstrap.userSession.canManageUser(userId);
        // The chosen title is compared again in onRootViewReady to pick the empty-state message.
        this.title = SkinUtils.getString(teacherSubPrize ? R.string.title_zsjfxq : R.string.title_ysjf);
    }

    private ChatStateListener callback;

    /**
     * The boolean named title is passed through as teacherSubPrize; callback is only used by the
     * close button, which is wired in landscape for teachers and admins.
     */
    public TeacherPointsPage(BaseActivity context, String userId, boolean title, ChatStateListener callback) {
        this(context, userId, title);
        this.callback = callback;
    }

    private void showRemarkDialog(STeacherPoint point) {
        // Editors get an input capped at 100 characters and prefilled with the current remark;
        // others see the remark read-only, and nothing opens when it is null.
        if (editable) {
            MultiLineInputDialog dialog = new MultiLineInputDialog(getContext2(), SkinUtils.getString(R.string.title_bjbz), SkinUtils.getString(R.string.description_qsrbz));
            dialog.setMaxLength(100);
            dialog.setInitialText(point.comment);
            dialog.setListener((text, closeListener) -> {
                submitRemark(point, text, closeListener);
            });
            dialog.show();
        } else if (point.comment != null) {
            MessageDialog dialog = new MessageDialog(getContext2());
            dialog.setTitleText(SkinUtils.getString(R.string.title_b_zhu));
            dialog.setMessageText(point.comment);
            dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), null);
            dialog.show();
        }
    }


    private void submitRemark(STeacherPoint point, String text, OnCloseListener closeListener) {
        // The dialog's close listener is carried into onRemarkSaved, so the editor closes only
        // after the server call returns successfully.
        ServiceRegistry.albumService.updateRemark(point.id, text, (response, e) -> {
            onRemarkSaved(closeListener, point, text, response, e);
        });
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        LegacyHeaderPage headerPage = new LegacyHeaderPage(title);
        addHeaderView(headerPage);

        // The close button is wired only in landscape for teachers and admins; in all other cases
        // it gets no listener here.
        if (!AppBootstrap.isPortraitApp() && (AppBootstrap.userSession.isTeacherRole() || AppBootstrap.userSession.isAdmin())) {
            headerPage.getCloseSubview().setOnClickListener(this::onBackClick);
        }
        createHeaderText(SkinUtils.getString(R.string.description_x_yuan), 4.0F);
        createHeaderText(SkinUtils.getString(R.string.description_ysjf), 2.5F);
        createHeaderText(SkinUtils.getString(R.string.description_s_jian), 3.0F);
        createHeaderText(SkinUtils.getString(R.string.description_b_zhu), 4.5F);

        PullToRefreshListView pulllist = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        if (AppBootstrap.isPortraitApp()) {
            getHeaderView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
            pulllist.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
            pulllist.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
        }
        BaseActivity activity = this.activity;
        PointsLoader loader = new PointsLoader(activity, SkinUtils.getString(R.string.message_tst_get_integration_detail), userId);
        pointsAdapter = new CellPagedListView<>(activity, loader, TeacherPointsCell.getLogger(), pulllist, 20);
        // Matching on the resolved title string means the detailed empty state appears only on the
        // title_zsjfxq page viewed by someone who cannot edit; its content text is empty and the
        // last argument follows orientation.
        if (title.equals(SkinUtils.getString(R.string.title_zsjfxq)) && !editable) {
            pointsAdapter.showEmptyStateDetailedDefault(DefaultIconRes.getDefaultIconRes(104),
                    SkinUtils.getString(R.string.nodata_message_header_the_teacher_has_not_sent_point_yet),
                    "",
                    AppBootstrap.isPortraitApp());
        } else {
            pointsAdapter.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(104),
                    R.string.nodata_message_header_have_not_sent_points_to_member,
                    R.string.nodata_message_content_have_not_sent_points_to_member);
        }
        // Both listeners are set before loadNextPage, so the first page is bound with them in
        // place.
        pointsAdapter.setCellListener((i, point, cell) -> bindRow(i, point, cell));
        pointsAdapter.setItemSelectListener(this::onRowClick);
        pointsAdapter.loadNextPage();
    }

    private void onBackClick(View sender) {
        ClickTracker.onClick(sender);
        if (callback != null) {
            callback.onStateChanged();
        }
    }

    private boolean onRowClick(int index, STeacherPoint item) {
        showRemarkDialog(item);
        return false;
    }

    private void onEditRemarkClick(STeacherPoint point, View sender) {
        ClickTracker.onClick(sender);
        showRemarkDialog(point);
    }

    private void onViewRemarkClick(STeacherPoint point, View sender) {
        ClickTracker.onClick(sender);
        showRemarkDialog(point);
    }

    private void bindRow(int i, STeacherPoint teacherPoint, TeacherPointsCell cell) {
        // Visibility is set in both branches, so each bind decides the edit button from editable;
        // portrait uses hiddenEditButton and landscape editButton, and both lead to
        // showRemarkDialog.
        if (editable) {
            if (AppBootstrap.isPortraitApp()) {
                cell.hiddenEditButton.setVisibility(View.VISIBLE);
                cell.hiddenEditButton.setOnClickListener(view -> onEditRemarkClick(teacherPoint, view));
            } else {
                cell.editButton.setVisibility(View.VISIBLE);
                cell.editButton.setOnClickListener(view -> onViewRemarkClick(teacherPoint, view));
            }
        } else {
            if (AppBootstrap.isPortraitApp()) {
                cell.hiddenEditButton.setVisibility(View.GONE);
            } else {
                cell.editButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On failure nothing changes and the editor stays open; on success it closes, the new text is
     * written into the record and the list reloads.
     */
    private void onRemarkSaved(OnCloseListener closeListener, STeacherPoint point, String text, ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_update_remark))) {
            closeListener.onClose();
            point.comment = text;
            pointsAdapter.reload();
        }
    }

    @Override
    public void release2() {
        // The list is told it is done through onReady and the reference dropped before the base
        // release.
        if (pointsAdapter != null) {
            pointsAdapter.onReady();
            pointsAdapter = null;
        }
        super.release2();
    }

}
