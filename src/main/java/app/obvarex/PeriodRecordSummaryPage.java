/*
 * Shows a user's v2 period records in a paged list with a two-value summary of total and remaining
 * periods. Admins, managers and principals viewing another user can adjust a record. The fragment
 * serves as both loader and renderer for its PagedListView. Each loadPage first tells
 * finishCallback whether it is a first-page load, then calls listV2PeriodRecords. An adjustment
 * runs from a row's operation text through showDetailDialog, submitAdjustment and onUpdateResult,
 * which on success reports to the dialog's callback and refreshes the list in place.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.service.social.model.course.UserPeriodRecordsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.ChangePeriodDialog;
import com.quanevan.tyty.inst.ui.course.ChangePeriodPortDialog;
import com.quanevan.tyty.inst.ui.course.BuyClassRecordDialog;
import com.quanevan.tyty.inst.ui.group.ContentView;
import com.quanevan.tyty.inst.ui.group.PriceCallback;

import app.device.SizeUtils;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import callback.BooleanFinishListener;
import java.math.BigDecimal;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import app.session.PagedLoader;

@Deprecated
public class PeriodRecordSummaryPage extends RightBaseFragment2 implements PagedLoader<SUserPeriodRecord>, CellRenderer<SUserPeriodRecord> {
    private String targetUserId;
    private String groupName;
    private PagedListView<SUserPeriodRecord, ListView> recordList;
    private TextView leftValueView;
    private TextView rightValueView;
    /**
     * Summary values default to "0" and hold whatever setDescValues last passed, so
     * setupDescHeader can show them when it creates its views later.
     */
    private String leftValue = "0";
    private String rightValue = "0";
    private TextView leftTitle;
    private TextView rightTitle;
    /**
     * Told on every page request whether the offset is zero; may be null.
     */
    private BooleanFinishListener finishCallback;

    public PeriodRecordSummaryPage(BaseActivity activity, String targetUserId, String name, BooleanFinishListener finishCallback) {
        super(activity);
        this.targetUserId = targetUserId;
        this.groupName = name;
        this.finishCallback = finishCallback;
    }


    /**
     * A true result from handleErrorWithMessage is the success path. Otherwise the list gets null
     * data and a ServiceResult wrapping ex.
     */
    private void onPageLoaded(ListCallback<SUserPeriodRecord> callback, final UserPeriodRecordsResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(this.getContext2(), response, ex, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(response.userPeriodRecords, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    private int selectedIndex = 0;

    /**
     * Registered as the list's item select listener. It opens the purchase record dialog only for
     * another user and always returns false.
     */
    private boolean onCellLongClick(int position, SUserPeriodRecord record) {
        if (isOtherUser()) {
            new BuyClassRecordDialog(this.getContext2(), record).show();
        }
        return false;
    }

    private void showDetailDialog(SUserPeriodRecord record) {
        ContentView dialog;
        // In portrait the dialog gets the group name and the cached remaining value; in landscape
        // it gets the record alone.
        if (AppBootstrap.isPortraitApp()){
            dialog = new ChangePeriodPortDialog(getContext2(), record, this.groupName, this.rightValue);
        } else {
            dialog = new ChangePeriodDialog(getContext2(), record);
        }

        // The cast fixes the lambda's target type. The lambda keeps the row's record as the origin
        // and takes the dialog's selected record, amount, remark and completion callback.
        dialog.bindContent((PriceCallback<SUserPeriodRecord>) (selectedReord, val, remark, callback) -> this.submitAdjustment(record, selectedReord, val, remark, callback));
        dialog.show();
    }

    /**
     * The record id comes from the selected record but groupId comes from the origin record. The
     * finishCallback parameter is the dialog's callback and hides the field of the same name.
     */
    private void submitAdjustment(SUserPeriodRecord orginRecord, SUserPeriodRecord selectedRecord, BigDecimal amount, String remark, BooleanFinishListener finishCallback) {
        // The loading view shown here is hidden in onUpdateResult, which runs for success and
        // failure alike.
        showLoadingView();
        ServiceRegistry.ticketService.v2_recordClassPeriod(String.valueOf(selectedRecord.id), this.targetUserId, String.valueOf(orginRecord.groupId), amount, remark, (r, ex) -> onUpdateResult(finishCallback, r, ex));
    }

    private void onUpdateResult(BooleanFinishListener callback, ServiceResponse response, Exception ex) {
        this.hideLoadingView();
        // On success the callback gets true before refreshList reloads with the scroll position
        // kept. On failure it gets false and the list is left as is.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.description_x_gai))) {
            callback.onFinish(true);
            refreshList();
        } else {
            callback.onFinish(false);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return ClassPeriodRecordCell.class;
    }

    private boolean isOtherUser() {
        return !AppBootstrap.userSession.profile.userId.equals(this.targetUserId);
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        ClassPeriodRecordCell cell = new ClassPeriodRecordCell(isOtherUser());
        return cell.createView(getLayoutInflater2(), viewGroup);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void bindCell(int position, View cellView, SUserPeriodRecord data) {
        // The cast expects the view's tag to be a ClassPeriodRecordCell; any other tag throws
        // ClassCastException.
        ClassPeriodRecordCell cell = (ClassPeriodRecordCell) cellView.getTag();
        cell.bind(position, data, false);
        // Only privileged sessions viewing another user get a click handler on the operation text.
        // It logs the click with ClickTracker and opens the adjustment dialog for this row's
        // record.
        if (isOtherUser() && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isPrincipal())) {
            cell.operationText.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                showDetailDialog(data);
            });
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
                if (AppBootstrap.isPortraitApp()){
                    createPaddedTextView(" ", (ClassPeriodRecordCell.widthsCompact())[4]);
                } else {
                    createPaddedTextViewFromRes(R.string.description_c_zuo_cao, (ClassPeriodRecordCell.widthsCompact())[4]);
                }
            }
        } else {
            createPaddedTextViewFromRes(R.string.description_ksbh, (ClassPeriodRecordCell.widthsDefault())[0]);
            createPaddedTextViewFromRes(R.string.description_s_jian, (ClassPeriodRecordCell.widthsDefault())[1]);
            createPaddedTextViewFromRes(R.string.description_t_jing, (ClassPeriodRecordCell.widthsDefault())[2]);
        }
        applyHeaderPadding();

        // 列表内容
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        // In portrait only, the list gets side padding of 32 scaled units and its own background,
        // and the divider under the header is shown.
        if (AppBootstrap.isPortraitApp()){
            pullToRefreshListView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), 0);
            pullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
            this.getDividerBelowListHeader().setVisibility(View.VISIBLE);
        }

        // This page passes -1 as the last argument. Paging starts with loadNextPage, and the empty
        // state is set up right after.
        recordList = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, -1);
        recordList.setItemSelectListener(this::onCellLongClick);
        recordList.loadNextPage();
        recordList.showEmptyStateDetailedDefault(R.drawable.ls_default_teaching_material_icon,
                SkinUtils.getString(R.string.nodata_message_header_no_course_bought_infomation_yet), "", AppBootstrap.isPortraitApp());

        // 课时描述
        setupDescHeader();
    }

    /**
     * Portrait inflates the summary as a header and landscape into a bottom stub. Both layouts
     * must provide the four ids looked up below, or the setText calls fail.
     */
    private void setupDescHeader() {
        if (AppBootstrap.isPortraitApp()){
            inflateHeader(R.layout.layout_top_2_desc);
        } else {
            inflateBottomStub(R.layout.layout_bottom_2_desc);
        }
        // bindView
        this.leftTitle = (TextView) findView3(R.id.desc_2_left_title);
        this.setTextResource(this.leftTitle, R.string.title_zkss_sub);

        this.rightTitle = (TextView) findView3(R.id.desc_2_right_title);
        this.setTextResource(this.rightTitle, R.string.title_syks_sub);

        this.leftValueView = (TextView) findView3(R.id.desc_2_left_tv);
        this.rightValueView = (TextView) findView3(R.id.desc_2_right_tv);

        // Each value view gets its own decimal input filters from NumberInputUtils.
        this.leftValueView.setFilters(NumberInputUtils.createDecimalFilters());
        this.rightValueView.setFilters(NumberInputUtils.createDecimalFilters());

        // Writes the cached values, so a setDescValues call made before this point still shows.
        this.leftValueView.setText(leftValue);
        this.rightValueView.setText(rightValue);
    }

    /**
     * Calls onReady on the list and drops it, after which refreshList does nothing. The superclass
     * release runs last.
     */
    @Override
    public void release2() {
        if (this.recordList != null) {
            this.recordList.onReady();
            this.recordList = null;
        }
        super.release2();
    }

    @Override
    public void loadPage(int offset, int limit, ListCallback<SUserPeriodRecord> callback) {
        // Offset 0 means a first page or a reload, so the owner is told true for it and false for
        // later pages.
        if (this.finishCallback != null){
            this.finishCallback.onFinish(offset == 0);
        }
        ServiceRegistry.ticketService.listV2PeriodRecords(this.targetUserId, offset, limit, (r, ex) -> onPageLoaded(callback, r, ex));
    }

    /**
     * Caches both values and updates the views only if setupDescHeader has already created them.
     */
    public void setDescValues(String leftValue, String rightValue) {
        this.leftValue = leftValue; // 左：总课时
        this.rightValue = rightValue;   // 右：剩余课时
        if (this.leftValueView != null) {
            this.leftValueView.setText(leftValue);
        }
        if (this.rightValueView != null) {
            this.rightValueView.setText(rightValue);
        }
    }

    /**
     * Does nothing before onRootViewReady builds the list and after release2 clears it.
     */
    public void refreshList(){
        if (this.recordList != null){
            this.recordList.refreshKeepPosition();
        }
    }
}
