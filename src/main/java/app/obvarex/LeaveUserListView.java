/*
 * Shows a paged, five-column table of leave records, fetched 20 at a time from the ticket service
 * through loadPage and handed back to the pager by onLeaveUsersLoaded. Each row shows the lecture
 * title, group name, formatted lecture time and operator name, with "-" in place of missing data.
 * The row button fetches that leave's comment and shows it in a read-only dialog, with a loading
 * indicator from request to reply. The pager is built in onRootViewReady and released in release2,
 * so paging only happens between those two calls.
 */
package app.obvarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.dialog.AskLeaveDialog;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.LeaveCommentResponse;
import com.quanevan.service.social.model.course.LeaveUsersResponse;
import com.quanevan.service.social.model.course.SLeaveUser;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;

import app.ui.fragment.RightBaseFragment2;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * The fragment is both the page loader and the cell renderer, so it passes itself twice when it
 * builds the pager.
 */
public class LeaveUserListView extends RightBaseFragment2 implements PagedLoader<SLeaveUser>, CellRenderer<SLeaveUser> {
    private PagedListView<SLeaveUser, ListView> pager;
    private void loadLeaveComment(SLeaveUser paramSLeaveUser) {
        // Returns without showing the loading indicator or sending a request when the record, its
        // user or its lecture is missing, because the request needs the lecture id and the user
        // id.
        if (paramSLeaveUser == null || paramSLeaveUser.user == null || paramSLeaveUser.lecture == null) return;

        showLoading2();
        // The lecture id is sent as a string; the reply goes to onCommentLoaded, which hides the
        // indicator shown just above.
        ServiceRegistry.ticketService.getLeaveComment(String.valueOf(paramSLeaveUser.lecture.id), paramSLeaveUser.user.userId, (leaveCommentResponse, e) -> onCommentLoaded(leaveCommentResponse, e));
    }

    private String formatLectureTime(String st, String et) {
        // Builds two lines: the start date as month/day with the weekday text in parentheses, then
        // a newline and the start and end times joined by "-".
        return DateUtils.dateTimeFormatter.format(st, "MM/dd") + "(" + DateUtils.getChineseWeekdayOfText(st) + ")\n" + LectureCardHelper.formatDisplayTime(st) + "-" + LectureCardHelper.formatDisplayTime(et);
    }

    private void onCommentLoaded(LeaveCommentResponse leaveCommentResponse, Exception e) {
        // Hides the indicator before the error check so that it is cleared on failure as well as
        // on success.
        dismissLoading2();
        boolean ok = ErrorHandler.handleErrorWithMessage(getContext2(), leaveCommentResponse, e, SkinUtils.getString(R.string.description_hqsj));
        if (ok) {
            showCommentDialog(leaveCommentResponse.comment);
        }
    }

    private void onLeaveUsersLoaded(ListCallback<SLeaveUser> p_callback, LeaveUsersResponse paramLeaveUsersResponse, Exception exception) {
        // The pager is always called back, with the list on success or with a null list and a
        // ServiceResult wrapping the exception on failure, so it can end its loading state either
        // way.
        boolean ok = ErrorHandler.handleErrorWithMessage(getContext2(), paramLeaveUsersResponse, exception, SkinUtils.getString(R.string.description_hqsj));
        if (ok) {
            p_callback.onDataLoaded(paramLeaveUsersResponse.leaveUsers, null);
        } else {
            p_callback.onDataLoaded(null, new ServiceResult(exception));
        }
    }


    private void onCommentButtonClick(SLeaveUser paramSLeaveUser, View v) {
        ClickTracker.onClick(v);
        loadLeaveComment(paramSLeaveUser);
    }


    private void showCommentDialog(String paramString) {
        final AskLeaveDialog dlg = new AskLeaveDialog(getContext2());
        dlg.setReason(paramString);
        // The dialog only displays the stored reason; confirm and cancel both just dismiss it.
        dlg.setEditable(false);
        dlg.setConfirmText(SkinUtils.getString(R.string.button_g_bi));
        dlg.setHideConfirm(false);
        dlg.setListener(new AskLeaveDialog.AskLeaveListener() {
            @Override
            public void onCancel() {
                dlg.dismiss();
            }

            @Override
            public void onConfirm(String reason) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The header labels take their widths from the same CellHolder width array as the rows so
        // the columns line up; that array needs at least five entries.
        createPaddedTextView(SkinUtils.getString(R.string.description_k_cheng), CellHolder.getCellWidths()[0]);
        createPaddedTextView(SkinUtils.getString(R.string.description_b_ji_ban), CellHolder.getCellWidths()[1]);
        createPaddedTextView(SkinUtils.getString(R.string.description_sksj), CellHolder.getCellWidths()[2]);
        createPaddedTextView(SkinUtils.getString(R.string.description_operationuser), CellHolder.getCellWidths()[3]);
        createPaddedTextView(SkinUtils.getString(R.string.description_c_zuo_cao), CellHolder.getCellWidths()[4]);
        applyHeaderPadding();
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pager = new PagedListView<SLeaveUser, ListView>(getContext2(), this, this, listView, 20);
        // The first page is requested at once; the empty-state picture and text are set for when
        // no records come back.
        pager.loadNextPage();
        pager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.description_notleave_list), "");
    }

    public LeaveUserListView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public Class<?> getCellClass() {
        return CellHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        CellHolder h = new CellHolder();
        View v = h.createView(LayoutInflater.from(getContext2()), parent);
        return v;
    }

    @Override
    public void bindCell(int position, View view, SLeaveUser paramSLeaveUser) {
        // Expects the CellHolder that createView stores as the view's tag; any other tag makes
        // this cast throw.
        CellHolder holder = (CellHolder) view.getTag();
        // Each text falls back to "-" when the lecture or operator is missing, so a recycled row
        // never keeps the previous record's values.
        holder.titleView.setText((paramSLeaveUser.lecture != null) ? (paramSLeaveUser.lecture).title : "-");
        holder.subtitleView.setText((paramSLeaveUser.lecture != null) ? (paramSLeaveUser.lecture).groupName : "-");
        holder.dateView.setText((paramSLeaveUser.lecture != null) ? formatLectureTime((paramSLeaveUser.lecture).startTime, (paramSLeaveUser.lecture).endTime) : "-");
        holder.statusView.setText((paramSLeaveUser.operatorUser != null) ? (paramSLeaveUser.operatorUser).username : "-");
        // The listener is set again on every bind because views are reused, which makes a click
        // act on the record bound now.
        holder.shareButton.setOnClickListener(v -> onCommentButtonClick(paramSLeaveUser, v));
    }

    @Override
    public void setCellVisible(View view, boolean visible) {}

    @Override
    public void release2(){
        super.release2();
        // Clearing the field after releasing the pager makes a second release2 call do nothing.
        if (pager != null) {
            pager.onReady();
            pager = null;
        }
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<SLeaveUser> callback){
        // The page number and page size are passed on unchanged to the ticket service.
        ServiceRegistry.ticketService.listLeaveUsers(page, pageSize, (leaveUsersResponse, e) -> onLeaveUsersLoaded(callback, leaveUsersResponse, e));
    }


}
