/*
 * Shows a paged, searchable list of each user's general course-hour balance, with per-row actions
 * that act on that balance. PagedListView calls loadPage to fetch a range from the ticket service
 * using the current searchKey. bindCell then fills each UserPeriodCell and wires its action
 * button. The action menu offers buy, switch, drop, charge or clear depending on the sign of the
 * available balance; clearing goes through a confirm dialog and then the score service. Successful
 * changes and three registered pending tasks all end in onDataChanged, which reloads while keeping
 * scroll position.
 */
package app.course.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.order.model.OrderResponse;
import com.quanevan.service.order.model.SOrderArgu;
import com.quanevan.service.order.model.eGeneralOperationType;
import com.quanevan.service.order.model.eOrderSource;
import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.courselist.CourseLessonCollectActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.refund.general.GeneralRefundActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.switchto.SwitchCourseActivity;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import app.ui.fragment.RightBaseFragment2;

import app.permission.Permissions;

import java.math.BigDecimal;

import resource.SkinUtils;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.util.ToastUtils;

import app.session.ServiceResult;
import app.session.PagedLoader;
import app.session.ListCallback;

import tracking.ClickTracker;

public class CoursePeriodListFragment extends RightBaseFragment2 implements PagedLoader<SUserPeriod>, CellRenderer<SUserPeriod> {

    /**
     * Assigned only in onRootViewReady and null before that, which is why the user-info result
     * callback checks it.
     */
    PagedListView<SUserPeriod, ListView> pager;

    public CoursePeriodListFragment(BaseActivity activity) {
        super(activity);
    }

    /**
     * Search text passed to every page load: null until a search is entered, set to the key on
     * search, and set to an empty string when the search is cancelled.
     */
    private String searchKey;


    /**
     * Reloads the list in place and, when hosted by CourseLessonCollectActivity, sets RESULT_OK so
     * that activity's caller sees a change.
     */
    private void onDataChanged() {
        pager.refreshKeepPosition();
        if (getContext2() instanceof CourseLessonCollectActivity) {
            getContext2().setResult(Activity.RESULT_OK);
        }
    }

    private boolean onUserInfoClick(int position, SUserPeriod filingInfo) {
        ShowUserInfoActivity.startCourseForResult(getContext2(), String.valueOf(filingInfo.userId), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (pager != null) {
                    pager.refreshKeepPosition();
                }
            }
        });
        return false;
    }

    /**
     * Builds a drop-down anchored at the row's action button from the sign of available. For
     * example, 3.5 gives switch, drop and clear, and -2 gives charge and clear. A balance of 0
     * gives none of these, leaving only the buy item, which appears when purchase is enabled, the
     * user is a member and ordinary courses can be added.
     */
    private void showActionMenu(final SUserPeriod period, int position, UserPeriodCell cell) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        int comp = period.available.compareTo(new BigDecimal("0"));

        if (Permissions.isPurchaseEnabled() && period.user.isMember() && AppBootstrap.canAddOrdinaryCourse()) {
            builder.addItem(SkinUtils.getString(R.string.button_buy_general_course_time), view -> onBuyClick(period, view));
        }
        if (comp > 0) {
            builder.addItem(SkinUtils.getString(R.string.button_switch_course), view -> onSwitchClick(period, view));
            builder.addItem(SkinUtils.getString(R.string.button_drop_course), view -> onRefundClick(period, view));
        } else if (comp < 0) {
            builder.addItem(SkinUtils.getString(R.string.button_go_charge), view -> onChargeClick(period, view));
        }
        if (comp != 0) {
            builder.addItem(SkinUtils.getString(R.string.button_hourclean), view -> onClearHourClick(period, cell, view));
        }
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The menu is 180 wide for eLan.ch and 280 for any other language.
        builder.setWidth(AppBootstrap.kidsSetting.language == eLan.ch ? 180 : 280);
        builder.setActivityAndAnchor(getContext2(), cell.actionButton);
        builder.buildDropDownDimmed();
    }

    /**
     * Picks the residue or owe message by sign and fills it with the absolute balance, so -2 is
     * shown as 2. A zero balance would leave the text empty, but the menu offers clearing only
     * when the balance is non-zero.
     */
    private void showClearHourDialog(final SUserPeriod period, final UserPeriodCell cell) {
        int comp = period.available.compareTo(new BigDecimal("0"));
        String desc = "";
        if (comp > 0) {
            desc = String.format(SkinUtils.getString(R.string.description_clear_general_hour_residue), period.available.abs().toString());
        } else if (comp < 0) {
            desc = String.format(SkinUtils.getString(R.string.description_clear_general_hour_owe), period.available.abs().toString());
        }

        MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.title_t_shi),
                desc, SkinUtils.getString(R.string.button_q_xiao),
                SkinUtils.getString(R.string.button_q_ding),
                view -> doClearPeriod(period, comp, view));
    }

    /**
     * Runs after clearResidue: dismisses the loading shown by doClearPeriod, lets ResponseChecker
     * prompt on error, and reloads only when it reports success.
     */
    private void onClearHourSuccess(OrderResponse parseResponse, Exception error) {
        getContext2().dismissLoading();
        boolean ok = ResponseChecker.handleErrorWithPromptE(getContext2(), parseResponse, error);
        if (ok) {
            onDataChanged();
        }
    }

    /**
     * Runs after clearOwe and takes the same steps as onClearHourSuccess.
     */
    private void onClearHourFailure(OrderResponse parseResponse, Exception error) {
        getContext2().dismissLoading();
        boolean ok = ResponseChecker.handleErrorWithPromptE(getContext2(), parseResponse, error);
        if (ok) {
            onDataChanged();
        }
    }

    /**
     * comp is the sign computed when the dialog was built, not re-read from info. The method fills
     * an order argument for the user with the general-class-period source and the clear operation,
     * then calls the service that matches that sign.
     */
    private void doClearPeriod(final SUserPeriod info, int comp, View view) {
        getContext2().showLoadingOnUi();
        SOrderArgu oa = new SOrderArgu();
        oa.userId = info.user.userId;
        oa.orderSource = eOrderSource.generalClassPeriod;
        oa.generalOperationType = eGeneralOperationType.clear;

        // A positive balance clears the remaining hours, a negative one clears the owed hours
        if (comp > 0) {
            ServiceRegistry.scoreService.clearResidue(oa, (parseResponse, error) -> onClearHourSuccess(parseResponse, error));

        } else if (comp < 0) {
            ServiceRegistry.scoreService.clearOwe(oa, (parseResponse, error) -> onClearHourFailure(parseResponse, error));
        }
    }

    /**
     * Hands the page to the pager: the user period list with no error when ResponseChecker accepts
     * the response, otherwise a null list with the exception wrapped in a ServiceResult.
     */
    private void onPeriodsLoaded(ListCallback<SUserPeriod> listCallback, UserPeriodsResponse parseResponse, Exception e) {
        if (ResponseChecker.handleResponse(getContext2(), parseResponse, e, "", false, false)) {
            listCallback.onDataLoaded(parseResponse.userPeriods, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    /**
     * Ignores an empty key. Otherwise it marks the button selected and relabels it so the next tap
     * cancels, then reloads from the first page with the key.
     */
    private void onSearchInput(ColorFiltButton btn, String key) {
        if (!TextUtils.isEmpty(key)) {
            btn.setSelected(true);
            SkinUtils.setText(btn, R.string.button_q_xiao);

            searchKey = key;
            pager.resetAndLoad();
            pager.setStateEnabled(true);
        }
    }

    /**
     * Toggles search. A selected button means a search is active, so tapping clears searchKey and
     * reloads; an unselected button opens an InputDialog whose entry goes to onSearchInput.
     */
    public void onSearchClick(ColorFiltButton btn) {
        if (btn == null) {
            return;
        }
        if (btn.isSelected()) {
            btn.setSelected(false);
            SkinUtils.setText(btn, R.string.button_s_suo);

            searchKey = "";
            pager.resetAndLoad();
            pager.setStateEnabled(true);
        } else {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_ple_enterstunicknameouphonenumtosearch),
                    key -> onSearchInput(btn, key)).show();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserPeriodCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new UserPeriodCell().createView(getLayoutInflater2(), parent);
    }

    /**
     * Expects the view's tag to hold the UserPeriodCell made in createCellView, otherwise the cast
     * fails. The click listener is replaced on every bind, so a reused row's button acts on the
     * period now shown rather than the one it held before.
     */
    @Override
    public void bindCell(int position, View convertView, SUserPeriod period) {
        UserPeriodCell cell = (UserPeriodCell) convertView.getTag();
        cell.bind(position, period, false);

        cell.actionButton.setOnClickListener(v -> onMenuItemClick(period, position, cell, v));
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }

    private void onClearHourClick(SUserPeriod period, UserPeriodCell cell, View view) {
        ClickTracker.onClick(view);
        showClearHourDialog(period, cell);
    }

    /**
     * Callback from LessonAddHelper: always hides the loading view, and only a successful change
     * shows the toast and reloads.
     */
    private void onModifyHoursSuccess(boolean success) {
        hideLoadingView();
        if (!success) {
            return;
        }
        ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_modify_keshi_number_succ));
        onDataChanged();
    }

    /**
     * Opens the add-hours dialog for this user's id; its boolean result goes to
     * onModifyHoursSuccess.
     */
    private void onBuyClick(SUserPeriod period, View view) {
        ClickTracker.onClick(view);
        LessonAddHelper.showAddDialog(getContext2(), String.valueOf(period.userId), success -> onModifyHoursSuccess(success));
    }

    /**
     * The switch screen takes the balance as a double parsed from the absolute value's text, so
     * -1.50 becomes 1.5. This item appears only for a positive balance.
     */
    private void onSwitchClick(SUserPeriod period, View view) {
        ClickTracker.onClick(view);
        try {
            SwitchCourseActivity.Companion.startWithCourseNum(getContext2(), period.user, Double.parseDouble(period.available.abs().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same conversion as onSwitchClick, passing the result to the refund screen.
     */
    private void onRefundClick(SUserPeriod period, View view) {
        ClickTracker.onClick(view);
        try {
            GeneralRefundActivity.Companion.launch(getContext2(), period.user, Double.parseDouble(period.available.abs().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void onChargeClick(SUserPeriod period, View view) {
        ClickTracker.onClick(view);
        try {
            CourseDealActivity.Companion.startForUser(getContext2(), period.user);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void onMenuItemClick(SUserPeriod period, int position, UserPeriodCell cell, View v) {
        ClickTracker.onClick(v);
        showActionMenu(period, position, cell);
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();

        // Header labels take the widths at indexes 0 to 4 of UserPeriodCell.getColumnWidths, so
        // each header lines up with its row column.
        createPaddedTextViewFromRes(R.string.description_x_yuan, UserPeriodCell.getColumnWidths()[0]);
        createPaddedTextViewFromRes(R.string.descritpion_total_lesson, UserPeriodCell.getColumnWidths()[1]);
        createPaddedTextViewFromRes(R.string.descritpion_deucted_lesson, UserPeriodCell.getColumnWidths()[2]);
        createPaddedTextView(SkinUtils.getString(R.string.descritpion_surplus_lesson), UserPeriodCell.getColumnWidths()[3]);
        createPaddedTextViewFromRes(R.string.button_c_zuo, UserPeriodCell.getColumnWidths()[4]);

        applyHeaderPadding();

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        // The fragment is passed both as PagedLoader and as CellRenderer, so loadPage supplies the
        // data and the cell methods draw the rows.
        pager = new PagedListView<SUserPeriod, ListView>(getContext2(), this, this, pullToRefreshListView, 20);
        pager.setRefreshLoaderEnabled(false);
        pager.loadNextPage();

        // Tapping a row opens the user's info screen; any result from it reloads the list.
        pager.setItemSelectListener((position, filingInfo) -> onUserInfoClick(position, filingInfo));

        pager.showEmptyStateWithIcon(R.drawable.ls_default_teaching_material_icon, R.string.message_zwfhtjdxy);

        // Each of these three pending tasks reloads the list through onDataChanged.
        addPendingTask(101, (type, data) -> onCourseChangedEvent(type, data));
        addPendingTask(103, (type, data) -> onRefundDoneEvent(type, data));
        addPendingTask(104, (type, data) -> onChargeDoneEvent(type, data));

    }

    private void onCourseChangedEvent(int type, Object object) {
        onDataChanged();
    }

    private void onRefundDoneEvent(int type, Object object) {
        onDataChanged();
    }

    private void onChargeDoneEvent(int type, Object object) {
        onDataChanged();
    }


    /**
     * Fetches records from..to for the current searchKey, with the two middle filters passed as
     * null, and routes the reply through onPeriodsLoaded.
     */
    @Override
    public void loadPage(int from, int to, ListCallback<SUserPeriod> listCallback) {
        ServiceRegistry.ticketService.listInstPeriodRecords(searchKey, null, null,
                from, to,
                (parseResponse, e) -> onPeriodsLoaded(listCallback, parseResponse, e));
    }
}
