/*
 * Fragment that lists reward orders page by page, with a status filter and a batch mode for
 * shipping many orders at once. It is its own PagedLoader and CellRenderer: PagedListView calls
 * loadPage to fetch orders for the static filterStatus and bindCell to fill each TeacherAwardCell.
 * A single order goes through OrderActionHelper (deliver or cancel) or, once done, through
 * SharePrizeDialog. Batch mode keeps ticked orders in selectedOrders keyed by orderId and mirrors
 * that map in the bottom bar through refreshBottomBar. On confirmation it sends them in chunks of
 * 20 with sendOrdersBatch, whose callback drives the next chunk.
 */
package app.score;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.InstOrderListResponse;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.zhy.autolayout.custom.RAutoLinearLayout;
import com.zhy.autolayout.custom.RAutoRelativeLayout;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.device.SizeUtils;

import tracking.ClickTracker;

import award.TeacherAwardCell;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.dialog5.SpinnerPopupWindow;

import app.prize.dialog.CreateRewardDialog;
import app.prize.dialog.SharePrizeDialog;

import app.util.TaskWaiter;
import app.util.DefaultIconRes;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import resource.SkinUtils;

public class TeacherAwardRecordView extends RightBaseFragment2 implements PagedLoader<SInstOrder>, CellRenderer<SInstOrder> {
    /**
     * 所有
     */
    private static eOrderStatus filterStatus = eOrderStatus.all;
    /**
     * Labels kept parallel to filterStatuses by index. onFilterSelected reads filterStatuses with
     * the popup position and getFilterIndex maps a status back to that position, so both arrays
     * must keep the same length and order.
     */
    private String[] filterDescriptions = {SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_wwc), SkinUtils.getString(R.string.description_ywc), SkinUtils.getString(R.string.description_yqx)};
    private eOrderStatus[] filterStatuses = {eOrderStatus.all, eOrderStatus.created, eOrderStatus.done, eOrderStatus.cancel};
    private PagedListView<SInstOrder, ListView> pageList;
    private PullToRefreshListView listView;
    private TextView headerLeftButton;
    private TextView batchSendButton;
    private TextView deliverText;
    private TextView headerCheckboxText;
    private ImageView headerStateImage;
    /**
     * Orders ticked in batch mode, keyed by orderId, so ticking the same order twice keeps a
     * single entry. The map is cleared on every batch toggle, and sendOrdersBatch removes each id
     * as its response arrives.
     */
    private final HashMap<String, SInstOrder> selectedOrders = new HashMap<>();
    private RAutoRelativeLayout bottomLayout;
    private CheckBox bottomCheckBox;
    private SpinnerPopupWindow statusPopup;
    /**
     * When this is false, the next uncheck of the select-all box leaves the selection intact.
     * refreshBottomBar sets it to false just before unchecking the box itself, and
     * onSelectAllChanged resets it to true.
     */
    private boolean allowSelectAll = true;
    private RAutoLinearLayout sureBatchLayout;
    private TextView sureBatchText;
    private TextView bottomCheckboxSubtitle;
    /**
     * True while orders are being picked for bulk delivery. It swaps the deliver column for
     * checkboxes and limits the list to created orders.
     */
    private boolean batchMode;
    private final int pageSize = 20;
    /**
     * Set when batch mode toggles and cleared when a page response arrives. While it is set,
     * bindCell skips rows, so they are not drawn in the old mode before the reload returns.
     */
    private boolean pendingRefresh;

    public TeacherAwardRecordView(BaseActivity activity) {
        super(activity, R.layout.subview_teacher_award_record);

    }

    /**
     * Order matters here. initList creates pageList before initBottomBar, so the refreshBottomBar
     * call at the end of initBottomBar compares the selection against a real list.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initTitleBar();
        initHeader();
        initFilterPopup();
        initList();
        initBottomBar();
    }

    /**
     * Inflates the title fragment into the header_fbr stub and adds two header text buttons. The
     * batch send button toggles batch mode, and the left button goes to showStatusFilter.
     */
    private void initTitleBar() {
        HeaderTitleFragment frag = new HeaderTitleFragment(SkinUtils.getString(R.string.title_djjl));
        ViewStub viewStub = findView(R.id.header_fbr);
        viewStub.setLayoutResource(frag.getLayoutResId());
        View v = viewStub.inflate();
        frag.setView(v);

        batchSendButton = frag.createTextView(SkinUtils.getString(R.string.button_batch_send));
        batchSendButton.setOnClickListener(this::onBatchSendClick);

        headerLeftButton = frag.createTextView(SkinUtils.getString(R.string.button_c_jian));
        headerLeftButton.setText(SkinUtils.getString(R.string.button_c_jian));
        headerLeftButton.setOnClickListener(this::showStatusFilter);
    }


    /**
     * headerCheckboxText starts INVISIBLE rather than GONE, so it keeps its space in the header
     * row. toggleBatchMode switches it. Tapping the state column opens the filter sheet menu.
     */
    private void initHeader() {
        headerCheckboxText = (TextView) findView(R.id.list_header_checkbox_tv);
        headerCheckboxText.setVisibility(View.INVISIBLE);

        View headerStateLayout = findView(R.id.teacher_award_state);
        headerStateLayout.setOnClickListener(this::onHeaderStateClick);
        headerStateImage = headerStateLayout.findViewById(R.id.list_header_clickable_item_img);

        deliverText = findView(R.id.teacher_award_deliver_tv);
    }

    /**
     * Spinner popup over filterDescriptions with a horizontally scaled width of 120 and no
     * animation. A picked row goes to onFilterSelected.
     */
    private void initFilterPopup() {
        statusPopup = new SpinnerPopupWindow(getContext2(), AppBootstrap.appRuntime.dimenScaler.scaleX(120), 0, filterDescriptions);
        statusPopup.setAnimationStyle(0);
        statusPopup.setTextSizeRes(R.dimen.font_text_t5);
        statusPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.trackItemClick(parent, view, position, id);
                onFilterSelected(position);
            }
        });
    }

    /**
     * Creates the paged list with this fragment as both loader and cell renderer and requests the
     * first page at once. The empty-state icon and texts are set after that request is issued.
     */
    private void initList() {
        this.listView = findView(R.id.teacher_award_listview);
        listView.setDividerHeight(SizeUtils.scaleWidth(getContext2().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        pageList = new PagedListView<SInstOrder, ListView>(this.activity, this, this, listView, pageSize);
        pageList.loadNextPage();
        pageList.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(102), R.string.nodata_message_header_no_member_applying_for_prize_yet, R.string.nodata_message_content_no_member_applying_for_prize_yet);
    }

    /**
     * Maps the picked popup row to its status, marks that row selected, and reloads the list
     * through resetAndLoad.
     */
    private void onFilterSelected(int position) {
        filterStatus = filterStatuses[position];
        statusPopup.setSelectedIndex(position);
        pageList.resetAndLoad();
    }

    private void onBatchSendClick(View view) {
        ClickTracker.onClick(view);
        toggleBatchMode();
    }

    /**
     * Finds the current filterStatus in filterStatuses and returns 0, the first entry, when it is
     * absent. For example, filterStatus = done gives 2.
     */
    private int getFilterIndex() {
        for (int i = 0; i < filterStatuses.length; i++) {
            if (filterStatus.equals(filterStatuses[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The bottom bar starts hidden and appears only in batch mode. Its own click listener only
     * records the click, but attaching it makes the bar clickable, so taps on the bar are consumed
     * there.
     */
    private void initBottomBar() {
        bottomLayout = (RAutoRelativeLayout) findView(R.id.cl_bottom);
        bottomLayout.setVisibility(View.GONE);
        bottomLayout.setOnClickListener(TeacherAwardRecordView::onBottomLayoutClick);
        bottomCheckBox = (CheckBox) findView(R.id.bottom_checkbox);
        bottomCheckboxSubtitle = (TextView) findView(R.id.bottom_checkbox_subtitle);
        sureBatchLayout = (RAutoLinearLayout) findView(R.id.ll_sure_batch);
        sureBatchText = (TextView) findView(R.id.tv_sure_batch);
        bottomCheckboxSubtitle.setOnClickListener(this::toggleBottomCheckbox);
        sureBatchLayout.setOnClickListener(this::showSendConfirmDialog);
        refreshBottomBar();

        // The select-all listener is attached after the first refreshBottomBar, so that call's
        // setChecked cannot reach onSelectAllChanged.
        bottomCheckBox.setOnCheckedChangeListener(this::onSelectAllChanged);
    }

    private void setListBottomPadding(int padding) {
        if (listView != null) {
            listView.setListPadding(0, 0, 0, padding);
        }
    }

    /**
     * Flips batch mode and reloads. Entering it raises the list's bottom padding from 10 to 80 to
     * clear the bar, swaps the deliver column for checkboxes, relabels the batch button, hides the
     * left header button and shows the bar. Leaving reverses each step. The selection is cleared
     * in both directions. pendingRefresh is set first, so rows are not rebound until the new page
     * arrives.
     */
    private void toggleBatchMode() {
        batchMode = !batchMode;
        pendingRefresh = true;
        int padding = batchMode ? 80 : 10;
        setListBottomPadding(padding);
        if (batchMode) {
            deliverText.setVisibility(View.GONE);
            headerStateImage.setVisibility(View.GONE);
            headerCheckboxText.setVisibility(View.VISIBLE);
            batchSendButton.setText(SkinUtils.getString(R.string.button_q_xiao));
            if (headerLeftButton != null) {
                headerLeftButton.setVisibility(View.GONE);
            }
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            deliverText.setVisibility(View.VISIBLE);
            headerStateImage.setVisibility(View.VISIBLE);
            headerCheckboxText.setVisibility(View.INVISIBLE);
            batchSendButton.setText(SkinUtils.getString(R.string.button_batch_send));
            if (headerLeftButton != null) {
                headerLeftButton.setVisibility(View.VISIBLE);
            }
            bottomLayout.setVisibility(View.GONE);
        }
        selectedOrders.clear();
        refreshBottomBar();
        // This replaces any filter the user chose: batch mode lists only created orders, and
        // leaving it always returns to all.
        filterStatus = batchMode ? eOrderStatus.created : eOrderStatus.all;
        pageList.resetAndLoad();
    }


    /**
     * Tapping the subtitle flips the checkbox, which fires onSelectAllChanged through its
     * listener.
     */
    private void toggleBottomCheckbox(View v) {
        ClickTracker.onClick(v);

        bottomCheckBox.setChecked(!bottomCheckBox.isChecked());
    }

    /**
     * Select-all handler. An uncheck clears the selection only when allowSelectAll is true; a
     * check adds every loaded item keyed by orderId. Example: all 5 rows are ticked and the user
     * unticks one. refreshBottomBar sees 4 ≠ 5, sets the flag false and unchecks the box, so this
     * handler keeps the 4 remaining orders.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        if (allowSelectAll) {
            if (!isChecked) {
                selectedOrders.clear();
            }
        }
        // The flag is reset so the next change counts as user-driven unless refreshBottomBar sets
        // it false again.
        allowSelectAll = true;
        if (isChecked) {
            for (int i = 0; i < pageList.getItems().size(); i++) {
                selectedOrders.put(pageList.getData(i).orderId, pageList.getData(i));
            }
        }
        // refreshBottomBar updates the count, and notifyChanged then rebinds rows so each checkbox
        // matches selectedOrders.
        refreshBottomBar();
        pageList.notifyChanged();
    }

    /**
     * The filter menu does nothing in batch mode, because batch mode fixes the filter to created
     * orders.
     */
    private void onHeaderStateClick(View v) {
        ClickTracker.onClick(v);

        if (batchMode) {
            return;
        }
        ListHeaderArrowUtils.rotateHeaderArrow(true, v);
        showFilterMenu(v);
    }

    /**
     * Opens CreateRewardDialog once OfficialVersionGuard allows it. When the dialog reports back,
     * onStatusFilterChanged reloads the list.
     */
    private void showStatusFilter(View view) {
        ClickTracker.onClick(view);

        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        CreateRewardDialog createRewardDialog = new CreateRewardDialog(activity);
        createRewardDialog.listener = this::onStatusFilterChanged;
        createRewardDialog.show();
    }

    /**
     * The reported status is not stored in filterStatus; the list reloads with the current filter.
     */
    private void onStatusFilterChanged(eOrderStatus status) {
        pageList.resetAndLoad();
    }

    /**
     * Sheet menu of the filter labels anchored at the header column, opened at the current
     * filter's row through getFilterIndex. A pick turns its label back into a status with
     * AppUtils.parseOrderStatus instead of indexing filterStatuses, then reloads. The arrow is
     * rotated back on a pick and on dismiss.
     */
    private void showFilterMenu(View v) {
        SheetMenuDialog.SheetMenuBuilder sheetMenuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < filterDescriptions.length; i++) {
            final int index = i;
            sheetMenuBuilder.addItem(filterDescriptions[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    filterStatus = AppUtils.parseOrderStatus(filterDescriptions[index]);
                    pageList.resetAndLoad();
                    ListHeaderArrowUtils.rotateHeaderArrow(false, v);
                }
            });
        }
        sheetMenuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderArrowUtils.rotateHeaderArrow(false, v);
            }
        });

        sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        sheetMenuBuilder.setTitleRes(180);
        sheetMenuBuilder.setActivityAndAnchor(getContext2(), v);
        sheetMenuBuilder.buildWithOffset(getFilterIndex());
    }

    /**
     * Syncs the bottom bar with selectedOrders. The send button is clickable and themed when
     * something is selected or batch mode is off; otherwise it is greyed and unclickable. The
     * subtitle shows the selected count. The select-all box is checked only when the count equals
     * the loaded item count and is non-zero: 5 of 5 checks it, while 4 of 5 or 0 of 0 unchecks it.
     */
    private void refreshBottomBar() {
        // 发货
        if (selectedOrders.size() != 0 || !batchMode) {
            sureBatchLayout.setClickable(true);
            sureBatchText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            sureBatchLayout.getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_1));
        } else {
            sureBatchLayout.setClickable(false);
            sureBatchText.setTextColor(SkinUtils.getColor(R.color.ls_color_course_place_text));
            sureBatchLayout.getHelper().m(Color.parseColor("#33C9CDD4"));
        }
        // 已选
        bottomCheckboxSubtitle.setText(String.format(SkinUtils.getString(R.string.description_yx), selectedOrders.size()));

        // 全选
        if (pageList != null) {
            if (selectedOrders.size() == pageList.getItems().size() && selectedOrders.size() != 0) {
                bottomCheckBox.setChecked(true);
            } else {
                // The flag is set before the programmatic uncheck so onSelectAllChanged keeps the
                // current selection.
                allowSelectAll = false;
                bottomCheckBox.setChecked(false);
            }
        } else {
            bottomCheckBox.setChecked(false);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return TeacherAwardCell.class;
    }

    /**
     * Each row view comes from a new TeacherAwardCell. bindCell reads the cell from the view's tag
     * and skips rows whose tag is not one.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        TeacherAwardCell teacherAwardCell = new TeacherAwardCell();
        return teacherAwardCell.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    /**
     * Releases the paged list through onReady and drops the reference. refreshBottomBar checks
     * pageList for null when it is called after this.
     */
    @Override
    public void release2() {
        super.release2();
        if (pageList != null) {
            pageList.onReady();
            pageList = null;
        }
    }

    /**
     * Fetches one page for the current filterStatus. Institution users go through getInstOrders
     * and others through getMyOrders, with identical handling. On success the orders go to the
     * list and the points_redemption dot is marked. On failure the list gets null data and a
     * ServiceResult built from the response and exception. Either way the bottom bar is refreshed
     * and pendingRefresh is cleared.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SInstOrder> callback) {
        if (AppBootstrap.userSession.isInstUser()) {
            ServiceRegistry.albumService.getInstOrders(filterStatus, pageIndex, pageSize, new ResponseCallback<InstOrderListResponse>() {
                @Override
                public void onResult(InstOrderListResponse resp, Exception error) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, error, SkinUtils.getString(R.string.message_tst_get_cover_award_history))) {
                        callback.onDataLoaded(resp.orders, null);
                        AppBootstrap.appRuntime.trackerHelper.dotStore.markDot(eDotType.points_redemption);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(resp, error));
                    }
                    // The bar is refreshed after the list gets its data, so the select-all check
                    // compares against the loaded item count.
                    refreshBottomBar();
                    pendingRefresh = false;
                }
            });
        } else {
            ServiceRegistry.albumService.getMyOrders(filterStatus, pageIndex, pageSize, new ResponseCallback<InstOrderListResponse>() {
                @Override
                public void onResult(InstOrderListResponse resp, Exception error) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, error, SkinUtils.getString(R.string.message_tst_get_cover_award_history))) {
                        callback.onDataLoaded(resp.orders, null);
                        AppBootstrap.appRuntime.trackerHelper.dotStore.markDot(eDotType.points_redemption);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(resp, error));
                    }
                    refreshBottomBar();
                    pendingRefresh = false;
                }
            });
        }
    }

    /**
     * Returns early while pendingRefresh is set. The checkbox listener is removed before
     * setChecked, so restoring a recycled row's state from selectedOrders does not fire
     * onOrderCheckedChanged; in batch mode it is attached again afterwards. Outside batch mode the
     * checkbox column is INVISIBLE, keeping its width.
     */
    @Override
    public void bindCell(final int position, View cell, final SInstOrder data) {
        if (this.pendingRefresh) {
            return;
        }
        if (cell.getTag() instanceof TeacherAwardCell) {
            TeacherAwardCell teacherCell = (TeacherAwardCell) cell.getTag();
            teacherCell.bind(position, data, false);
            teacherCell.awarderCheckbox.setOnCheckedChangeListener(null);
            teacherCell.awarderCheckbox.setChecked(selectedOrders.get(data.orderId) != null);

            //查看老师信息
            teacherCell.examineContainer.setOnClickListener(v -> onUserClick(teacherCell, data, v));

            if (batchMode) {
                teacherCell.awarderCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onOrderCheckedChanged(data, buttonView, isChecked));
                teacherCell.awarderCheckboxLayout.setVisibility(View.VISIBLE);
                teacherCell.deliverLayout.setVisibility(View.GONE);
            } else {
                teacherCell.awarderCheckboxLayout.setVisibility(View.INVISIBLE);
                teacherCell.deliverLayout.setVisibility(View.VISIBLE);
            }

            // The deliver button listener is attached in both modes, although its layout is hidden
            // in batch mode.
            teacherCell.deliverButton.setOnClickListener(v -> onOrderActionClick(data, position, teacherCell, v));
        }
    }

    private static void onBottomLayoutClick(View view) {
        ClickTracker.onClick(view);
    }

    /**
     * In batch mode, tapping the user area flips the row's checkbox, which reaches
     * onOrderCheckedChanged through the listener set in bindCell. Otherwise it opens the user's
     * profile.
     */
    private void onUserClick(TeacherAwardCell holder, SInstOrder data, View v) {
        ClickTracker.onClick(v);

        // 查看老师信息
        if (batchMode) {
            boolean checked = holder.awarderCheckbox.isChecked();
            holder.awarderCheckbox.setChecked(!checked);
        } else {
            ShowUserInfoAction.of(getContext2(), data.user)
                    .setOpenPointTo(ShowUserInfoAction.eOpenPointTo.eNormal)
                    .open();
        }
    }

    /**
     * A created order gets the deliver/cancel menu after the official-version check. The callback
     * changes the order's status in place and rebinds rows without reloading. A done order opens a
     * share dialog that uses "-" and an empty photo URL when the order has no user. Any other
     * status does nothing.
     */
    private void onOrderActionClick(SInstOrder data, int index, TeacherAwardCell holder, View v) {
        ClickTracker.onClick(v);

        if (data.orderStatus == eOrderStatus.created) {
            if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
                return;
            }
            // 发货
            OrderActionHelper orderActionHelper = new OrderActionHelper(getContext2());
            orderActionHelper.showOrderMenu(index, data, holder, new OrderActionHelper.OrderActionCallback() {
                @Override
                public void onDelivered() {
                    data.orderStatus = eOrderStatus.done;
                    pageList.notifyChanged();
                }

                @Override
                public void onCancel() {
                    data.orderStatus = eOrderStatus.cancel;
                    pageList.notifyChanged();
                }
            });
        } else if (data.orderStatus == eOrderStatus.done) {
            SharePrizeDialog.PrizeShareInfo prizeShareInfo = new SharePrizeDialog.PrizeShareInfo(data.snapshotUrl, data.title);
            prizeShareInfo.setUserName(data.user != null ? data.user.nickname : "-");
            prizeShareInfo.setUserPhotoUrl(data.user != null ? data.user.photourl : "");
            new SharePrizeDialog(getContext2(), prizeShareInfo).show();
        }
    }

    /**
     * Adds or removes this order by orderId, then refreshes the bar, which may check or uncheck
     * the select-all box.
     */
    private void onOrderCheckedChanged(SInstOrder order, final CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);

        if (isChecked) {
            selectedOrders.put(order.orderId, order);
        } else {
            selectedOrders.remove(order.orderId);
        }

        refreshBottomBar();
    }

    /**
     * Confirmation before bulk delivery. Only the default button starts onSendConfirmed.
     */
    private void showSendConfirmDialog(View v) {
        ClickTracker.onClick(v);

        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        dialog.setMessageText(SkinUtils.getString(R.string.message_sure_send_goods));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), this::onSendConfirmed);
        dialog.show();
    }

    /**
     * sendFailed is reset so the final toast reflects only this run.
     */
    private void onSendConfirmed(View v) {
        sendFailed = false;
        submitSelectedOrders();
    }

    /**
     * Set by any failed response during a batch run, then read once the last chunk finishes to
     * pick the toast text.
     */
    private boolean sendFailed = false;

    /**
     * Ships selectedOrders in chunks of 20. Each response removes its id from selectedOrders, so
     * when a chunk finishes this method runs again on what remains. For example, 45 selected
     * orders go out as 20, 20, then 5. Finishing the last chunk shows the toast and leaves batch
     * mode.
     */
    public void submitSelectedOrders() {
        Iterator iter = selectedOrders.entrySet().iterator();
        ArrayList<String> orderIds = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry e = (Map.Entry) iter.next();
            orderIds.add((String) e.getKey());
        }
        //20个一批
        int maxSize = 20;
        if (orderIds.size() > maxSize) {
            this.showLoading();
            // The first 20 ids, taken as a view of orderIds; the rest wait for the next call.
            List<String> firstSubList = orderIds.subList(0, maxSize);
            this.sendOrdersBatch(firstSubList, (dialog) -> {
                this.hideLoading();
                submitSelectedOrders();
            });
        } else {
            this.showLoading();
            this.sendOrdersBatch(orderIds, (dialog) -> {
                this.hideLoading();
                this.showToast(SkinUtils.getString(sendFailed ? R.string.message_success_fail_send_goods : R.string.message_success_send_goods), Toast.LENGTH_SHORT);
                toggleBatchMode();
            });
        }
    }

    /**
     * Sends eOrderStatus.done for each id and takes one TaskWaiter handle per id. Each response
     * removes its id from selectedOrders, finishes its handle, and sets sendFailed when
     * ErrorHandler reports an error or the response is not successful. A null list sends nothing
     * and never calls back.
     */
    public void sendOrdersBatch(final List<String> orderIds, BooleanFinishListener callback) {
        if (orderIds != null) {
            TaskWaiter taskWaiter = new TaskWaiter("batchShipmentsActionToServer");
            for (int i = 0; i < orderIds.size(); i++) {
                BooleanFinishListener handle = taskWaiter.newWaitHandle("waitingorderId" + orderIds.get(i));
                final int index = i;
                ServiceRegistry.albumService.handleOrder(orderIds.get(i), eOrderStatus.done, "", new ResponseCallback<InstOrderResponse>() {
                    @Override
                    public void onResult(InstOrderResponse resp, Exception error) {
                        // The id is removed before the outcome is checked, so failed orders also
                        // leave the selection and the chunk loop in submitSelectedOrders moves on.
                        selectedOrders.remove(orderIds.get(index));
                        handle.onFinish(true);
                        if (!ErrorHandler.handleErrorInActivity(resp, error, "")) {
                            sendFailed = true;
                        } else {
                            if (!resp.isSucess()) {
                                sendFailed = true;
                            }
                        }
                    }
                });
            }
            // The caller always receives true, whatever the outcome; failures are reported only
            // through sendFailed.
            taskWaiter.setFinishCallback((finish) -> {
                callback.onFinish(true);
            });
        }
    }


}
