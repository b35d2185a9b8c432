/*
 * Shows a paged list of class-period records for a target user, loaded from the ticket service.
 * The header columns and the cells both depend on whether the target is someone other than the
 * signed-in user. Staff roles viewing another user's list get an edit button on each row. Editing
 * opens a change dialog, and its submit runs through submitRecord and onRecordSaved, which report
 * back to the dialog and refresh the list in place.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.service.social.model.course.UserPeriodRecordsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.ChangePeriodDialog;
import com.quanevan.tyty.inst.ui.course.ChangePeriodPortDialog;
import com.quanevan.tyty.inst.ui.course.BuyClassRecordDialog;
import com.quanevan.tyty.inst.ui.group.ContentView;
import com.quanevan.tyty.inst.ui.group.PriceCallback;

import app.ui.fragment.RightBaseFragment2;

import app.session.PagedLoader;
import app.session.ListCallback;
import app.session.ServiceResult;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import ui.cell.ItemSelectListener;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import tracking.ClickTracker;

import java.math.BigDecimal;

public class UserPeriodRecordListFragment extends RightBaseFragment2 implements PagedLoader<SUserPeriodRecord>, CellRenderer<SUserPeriodRecord> {

    private String startPeriod = "0";
    private String endPeriod = "0";
    private PagedListView<SUserPeriodRecord, ListView> pageList;
    private String targetUserId;
    /**
     * Told on each page load whether that load starts at offset 0.
     */
    private BooleanFinishListener refreshCallback;

    public UserPeriodRecordListFragment(BaseActivity activity, String targetUserId) {
        super(activity);
        this.targetUserId = targetUserId;
    }

    private void showRecordDialog(final SUserPeriodRecord record) {
        ContentView view;
        // Portrait apps get the dialog that also takes the target user and endPeriod; other
        // layouts build the dialog from the record alone.
        if (AppBootstrap.isPortraitApp()) {
            view = new ChangePeriodPortDialog(getContext2(), targetUserId, record, endPeriod);
        } else {
            view = new ChangePeriodDialog(getContext2(), record);
        }

        // Whichever dialog was built, its submit forwards the row's original record along with the
        // record, price and remark chosen in the dialog.
        view.bindContent((PriceCallback<SUserPeriodRecord>) (selectRecord, price, remark, finishListener) -> submitRecord(record, selectRecord, price, remark, finishListener));

        view.show();
    }

    private void submitRecord(SUserPeriodRecord fromRecord, SUserPeriodRecord toRecord, BigDecimal price, String remark, BooleanFinishListener finishListener) {
        showLoadingView();
        // Sends the chosen record's id and the original record's groupId as strings. The loading
        // view stays up until onRecordSaved runs.
        ServiceRegistry.ticketService.v2_recordClassPeriod(String.valueOf(toRecord.id), targetUserId, String.valueOf(fromRecord.groupId), price, remark, (response, ex1) ->
                onRecordSaved(finishListener, response, ex1)
        );
    }

    private void onRecordSaved(BooleanFinishListener finishListener, ServiceResponse response, Exception ex) {
        // Hides the loading view in both outcomes, then tells the dialog whether saving worked.
        // Only success refreshes the list, keeping its position, and only if the fragment has not
        // been released.
        hideLoadingView();
        if (ErrorHandler.handleErrorWithMessage(
                getContext2(), response, ex, SkinUtils.getString(R.string.description_x_gai))) {
            finishListener.onFinish(true);
            if (pageList != null) {
                pageList.refreshKeepPosition();
            }
        } else {
            finishListener.onFinish(false);
        }
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        boolean otherUser;
        // Header columns must line up with the cells. Another user's list uses the compact widths,
        // with two extra columns for principals, principal assistants and institution teachers
        // (five columns instead of three). The user's own list uses the default widths for three
        // columns.
        otherUser = isOtherUser();
        if (otherUser) {
            createPaddedTextViewFromRes(R.string.description_ksbh, ClassPeriodRecordCell.widthsCompact()[0]); //0
            createPaddedTextViewFromRes(R.string.description_s_jian, ClassPeriodRecordCell.widthsCompact()[1]);//1
            createPaddedTextViewFromRes(R.string.description_t_jing, ClassPeriodRecordCell.widthsCompact()[2]);//2
            if (AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isPrincipalAssistant() || AppBootstrap.userSession.isInstTeacher()) {
                createPaddedTextViewFromRes(R.string.description_b_zhu, ClassPeriodRecordCell.widthsCompact()[3]);
                createPaddedTextViewFromRes(R.string.description_c_zuo_cao, ClassPeriodRecordCell.widthsCompact()[4]);
            }
        } else {
            createPaddedTextViewFromRes(R.string.description_ksbh, ClassPeriodRecordCell.widthsDefault()[0]);//0
            createPaddedTextViewFromRes(R.string.description_s_jian, ClassPeriodRecordCell.widthsDefault()[1]);//1
            createPaddedTextViewFromRes(R.string.description_t_jing, ClassPeriodRecordCell.widthsDefault()[2]);//2
        }
        applyHeaderPadding();

        PullToRefreshListView mListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pageList = new PagedListView<>(getContext2(), this, this, mListView, -1);

        pageList.setItemSelectListener(new ItemSelectListener<SUserPeriodRecord>() {
            @Override
            public boolean onItemSelected(int index, SUserPeriodRecord value) {
                // Row taps open the purchase record dialog only on another user's list; on the
                // user's own list they do nothing.
                if (isOtherUser()) {
                    BuyClassRecordDialog dlg = new BuyClassRecordDialog(getContext2(), value);
                    dlg.show();
                }
                return false;
            }
        });
        pageList.loadNextPage();
        pageList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_bought_infomation_yet), "");
    }

    @Override
    public void bindCell(int index, View convertView, final SUserPeriodRecord value) {
        ClassPeriodRecordCell classPeriodRecordCell = (ClassPeriodRecordCell) convertView.getTag();
        classPeriodRecordCell.bind(index, value, false);
        if (isOtherUser()) {
            // Only staff roles viewing another user's list get a handler on the edit view; it
            // records the click and opens the change dialog for that row.
            if (AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isPrincipalAssistant() || AppBootstrap.userSession.isInstTeacher()) {
                classPeriodRecordCell.editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        showRecordDialog(value);
                    }
                });
            }
        }
    }

    @Override
    public void release2() {
        // Unlike the opus grid, the list is finished and dropped before the parent release runs.
        if (pageList != null) {
            pageList.onReady();
            pageList = null;
        }
        super.release2();
    }


    @Override
    public void loadPage(int offset, int count, final ListCallback<SUserPeriodRecord> pagedListener) {
        if (refreshCallback != null) {
            // A load at offset 0 reports true, and any later page reports false.
            refreshCallback.onFinish(offset == 0);
        }

        ServiceRegistry.ticketService.listV2PeriodRecords(targetUserId, offset, count, new ResponseCallback<UserPeriodRecordsResponse>() {
            @Override
            public void onResult(UserPeriodRecordsResponse response, Exception ex) {
                // On failure the list gets null data and a ServiceResult built from the exception
                // alone.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.description_hqsj))) {
                    pagedListener.onDataLoaded(response.userPeriodRecords, null);
                } else {
                    // 加载失败
                    pagedListener.onDataLoaded(null, new ServiceResult(ex));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return ClassPeriodRecordCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each cell is built from the same owner check as the header, so its columns match the
        // header made in onRootViewReady.
        ClassPeriodRecordCell classPeriodRecordCell = new ClassPeriodRecordCell(isOtherUser());
        return classPeriodRecordCell.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }

    private boolean isOtherUser() {
        // True whenever targetUserId differs from the signed-in user's id, including a null
        // targetUserId, because equals with null returns false.
        return !AppBootstrap.userSession.profile.userId.equals(targetUserId);
    }
}
