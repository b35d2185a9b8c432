/*
 * Shows a paged pull-to-refresh list of period records for one target user, fetched with
 * listOldPeriodRecords. The fragment is passed twice to its PagedListView, which asks it for cell
 * views, pages and bindings and reports item selection to onItemSelected. Header titles, and the
 * flag given to each cell, depend on whether the target is someone other than the signed-in user.
 * The remarks column also depends on the session role.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.service.social.model.course.UserPeriodRecordsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.BuyClassRecordDialog;

import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import ui.paging.CellModel;
import ui.paging.PagedListView;

public class PeriodRecordListPage extends RightBaseFragment2 implements CellModel<SUserPeriodRecord> {
    private String targetUserId;
    private PagedListView<SUserPeriodRecord, ListView> pagedList;
    public PeriodRecordListPage(BaseActivity activity, String targetUserId) {
        super(activity);
        this.targetUserId = targetUserId;
    }

    /**
     * Compares against the signed-in profile's userId. A null targetUserId counts as another user,
     * because equals(null) is false.
     */
    private boolean isOtherUser() {
        return !AppBootstrap.userSession.profile.userId.equals(this.targetUserId);
    }

    @Override
    public Class<?> getCellClass() {
        return ClassPeriodOperatorCell.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        // isOtherUser is evaluated again for each created cell and passed into its constructor.
        ClassPeriodOperatorCell cell = new ClassPeriodOperatorCell(isOtherUser());
        return cell.createView(getLayoutInflater2(), viewGroup);
    }

    @Override
    public void setCellVisible(View view, boolean isVisible) {
    }

    @Override
    public void loadPage(int offset, int limit, ListCallback<SUserPeriodRecord> callback) {
        ServiceRegistry.ticketService.listOldPeriodRecords(offset, limit, this.targetUserId, (r, ex) -> onRecordsLoaded(callback, r, ex));
    }

    /**
     * A true result from ErrorHandler.handleError is the success path, and the records go to the
     * callback with a null error. Otherwise the list gets null data and a ServiceResult wrapping
     * ex.
     */
    private void onRecordsLoaded(ListCallback<SUserPeriodRecord> callback, UserPeriodRecordsResponse response, Exception ex) {
        if (ErrorHandler.handleError(this.getContext2(), response, ex)) {
            callback.onDataLoaded(response.userPeriodRecords, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    @Override
    public void bindCell(int position, View view, SUserPeriodRecord data) {
        // A view whose tag is not a ClassPeriodOperatorCell is left unbound rather than failing a
        // cast.
        if (view.getTag() instanceof ClassPeriodOperatorCell) {
            ClassPeriodOperatorCell cell = (ClassPeriodOperatorCell) view.getTag();
            cell.bind(position, data, false);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // 顶部 列表标题
        if (isOtherUser()) {
            createPaddedTextViewFromRes(R.string.description_ksbh, (ClassPeriodRecordCell.widthsCompact())[0]);
            createPaddedTextViewFromRes(R.string.description_s_jian, (ClassPeriodRecordCell.widthsCompact())[1]);
            createPaddedTextViewFromRes(R.string.description_t_jing, (ClassPeriodRecordCell.widthsCompact())[2]);
            if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isPrincipal()) {
                createPaddedTextViewFromRes(R.string.description_b_zhu, (ClassPeriodRecordCell.widthsCompact())[3]);
            }
            createPaddedTextViewFromRes(R.string.description_operationuser, (ClassPeriodRecordCell.widthsCompact())[4]);
        } else {
            createPaddedTextViewFromRes(R.string.description_ksbh, (ClassPeriodRecordCell.widthsDefault())[0]);
            createPaddedTextViewFromRes(R.string.description_s_jian, (ClassPeriodRecordCell.widthsDefault())[1]);
            createPaddedTextViewFromRes(R.string.description_t_jing, (ClassPeriodRecordCell.widthsDefault())[2]);
            createPaddedTextViewFromRes(R.string.description_operationuser, (ClassPeriodRecordCell.widthsDefault())[3]);
        }
        applyHeaderPadding();

        // 列表内容
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // This page passes 20 as the last argument. resetAndLoad loads the first page at once.
        pagedList = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, 20);
        pagedList.showEmptyStateSimple(R.drawable.ls_default_teaching_material_icon, R.string.description_no_data, true);
        pagedList.resetAndLoad();
        pagedList.setItemSelectListener(this);
    }

    @Override
    public boolean onItemSelected(int index, SUserPeriodRecord record) {
        // Selecting a row opens the purchase record dialog only when viewing another user. The
        // method returns false in both cases.
        if (isOtherUser()) {
            new BuyClassRecordDialog(this.getContext2(), record).show();
        }
        return false;
    }
}
