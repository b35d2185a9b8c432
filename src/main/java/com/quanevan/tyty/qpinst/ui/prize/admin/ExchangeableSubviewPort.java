/*
 * Shows the grid of shelved prizes (status shelve) and lets special users switch it between modes
 * that change what a tap on a prize does. onRootViewReady runs the base setup and then
 * setupController, which creates the PrizeAdminPresenter that later taps and submitAndFinish go
 * through. The mode field is shared state: the popup menu toggles it, bindHistoryCell reads it to
 * show the handle or index view, and handleItemClick reads it to pick the presenter call. Other
 * users instead either start an exchange or open the view screen, depending on whether the session
 * is view-only.
 */
package com.quanevan.tyty.qpinst.ui.prize.admin;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SInvtArgu;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.EditPrizeActivity;

import app.prize.list.PrizeAdminPresenter;
import app.prize.list.PrizeGridBaseFragment;

import app.permission.Permissions;

import app.points.cell.PrizeCell;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

public class ExchangeableSubviewPort extends PrizeGridBaseFragment {
    /**
     * Current tap mode, starting as normal; every change is followed by adapter.notifyDataChanged
     * so visible cells are rebound with the matching handle and index state.
     */
    private eStatus mode;
    /**
     * Null until onRootViewReady calls setupController, and set back to null by release2.
     */
    private PrizeAdminPresenter listController;


    public ExchangeableSubviewPort(BaseActivity context) {
        super(context);
        mode = eStatus.normal;
    }

    @Override
    public void initLayout() {

    }

    /**
     * Selects which prizes the base fragment lists; this grid uses shelve, while
     * UnExchangeableSubviewPort returns unshelve.
     */
    @Override
    public eMdseStatusType createStatusType() {
        return eMdseStatusType.shelve;
    }

    private void setupController() {
        listController = new PrizeAdminPresenter(activity, this);
        // A selection reported by the adapter goes through the same handleItemClick as a cell tap,
        // with the arguments reordered to (mdse, index).
        adapter.setOnItemSelectListener(this::onItemSelected);
        // Only special users get a header action; for others no header listener is set here.
        if (Permissions.isSpecialUser()) {
            setHeaderClickListener(this::onAddClicked);
        }
    }

    // 新增奖品按钮点击
    private void onAddClicked(View view) {
        // The click is tracked before the guard runs, so it is recorded even when the guard
        // returns false and nothing else happens.
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        // The flag is true here and false in UnExchangeableSubviewPort.
        listController.openAddPrize(true);
    }

    private void toggleUnExchangeableMode(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        // Starting from normal, the only mode in which the menu is shown, this sets
        // unExchangeable, and the rebind shows the delete icon on each handle.
        mode = mode == eStatus.unExchangeable ? eStatus.normal : eStatus.unExchangeable;
        adapter.notifyDataChanged();
    }

    private void toggleSortMode(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        // Starting from normal this sets sort, and the rebind shows each cell's 1-based index
        // instead of the handle.
        mode = mode == eStatus.sort ? eStatus.normal : eStatus.sort;
        adapter.notifyDataChanged();
    }

    private void onItemClicked(SMdse mdse, int index, View view) {
        ClickTracker.onClick(view);
        handleItemClick(mdse, index);
    }

    /**
     * Dispatches a tap by role and mode; it returns false on every path, so onItemSelected always
     * reports false to the adapter.
     */
    private boolean handleItemClick(SMdse mdse, int index) {
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return false;
        }
        if (Permissions.isSpecialUser()) {
            switch (mode) {
                case normal:
                    listController.openEditPrize(mdse, true);
                    break;
                case unExchangeable:
                    // Passes false to showPutawayConfirm, where the unshelve grid passes true.
                    listController.showPutawayConfirm(mdse, false, index);
                    break;
                case sort:
                    // When the presenter reports back, onSortFinished submits and reloads whether
                    // or not the order changed.
                    listController.moveToPosition(index, this::onSortFinished);
                    break;
            }
        } else {
            // Users who are neither special nor view-only may start an exchange.
            if (!AppBootstrap.userSession.isViewOnly()) {
                SInvtArgu invt = mdse.invt;
                // Only a known quantity of zero stops here with a toast; a null invt goes on to
                // the exchange screen.
                if (invt != null && invt.quantity == 0) {
                    ToastUtils.makeToast(getContext2(), getContext2().getResources().getString(R.string.title_jpmylqdhqt), Toast.LENGTH_SHORT).show();
                    return false;
                }
                EditPrizeActivity.startExchange(getContext2(), true, mdse.id, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // Only RESULT_OK triggers reloadData; any other result leaves the grid as
                        // it is.
                        if (resultCode == getContext2().RESULT_OK) {
                            reloadData();
                        }
                    }
                });
            } else {
                if (AppBootstrap.userSession.isViewOnly()) {
                    EditPrizeActivity.startView(getContext2(), true, mdse.id);
                }
            }
        }
        return false;
    }

    @Override
    protected void onRootViewReady() {
        // setupController is called after the base setup, so listController exists before any tap
        // is routed to it.
        super.onRootViewReady();
        setupController();
    }

    // 显示功能菜单
    public void showPopupMenu(View view) {
        // The menu button doubles as an exit: in any non-normal mode it returns to normal and
        // rebinds instead of opening the menu.
        if (mode != eStatus.normal) {
            mode = eStatus.normal;
            adapter.notifyDataChanged();
            return;
        }
        SheetMenuPopupHelper.SheetMenuPopupBuilder helper = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        helper.addItem(SkinUtils.getString(R.string.button_x_jia), this::toggleUnExchangeableMode);
        helper.addItem(SkinUtils.getString(R.string.button_p_xu), this::toggleSortMode);
        // The menu is offset down by 5 after scaling, 220 wide, right-aligned and opened toward
        // the bottom right of the tapped view.
        helper.setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(getContext2(), view)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    /**
     * This class adds no binding or click listener to active cells; only history cells are styled
     * and made clickable here.
     */
    @Override
    public void bindActiveCell(PrizeCell holder, int position, SMdse mdse) {
    }

    @Override
    public void bindHistoryCell(PrizeCell holder, int position, SMdse mdse) {
        // Special users get the button_b_ji_bian text in white on every history cell, and the mode
        // decides whether the handle or the index is visible.
        if (Permissions.isSpecialUser()) {
            setTextColor2(holder.actionButton, R.color.ls_color_white);
            holder.actionButton.setText(SkinUtils.getString(R.string.button_b_ji_bian));
            switch (mode) {
                case normal:
                    holder.handleButton.setVisibility(View.INVISIBLE);
                    holder.indexView.setVisibility(View.INVISIBLE);
                    break;
                case unExchangeable:
                    holder.handleButton.setVisibility(View.VISIBLE);
                    SkinUtils.setImageResource(holder.handleButton, R.drawable.icon_account_delete_portrait);
                    holder.indexView.setVisibility(View.INVISIBLE);
                    break;
                case sort:
                    holder.handleButton.setVisibility(View.INVISIBLE);
                    holder.indexView.setVisibility(View.VISIBLE);
                    // The index is 1-based: position 0 shows "1" and position 4 shows "5".
                    holder.indexView.setText(String.valueOf(position + 1));
                    break;
            }
        } else {
            // View-only users see the action button only when the quantity is known to be zero,
            // showing button_wkc in half-alpha white; otherwise it is hidden.
            if (AppBootstrap.userSession.isViewOnly()) {
                SInvtArgu invt = mdse.invt;
                if (invt != null && invt.quantity == 0) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
                    setTextColor2(holder.actionButton, R.color.ls_color_half_alpha_white);
                } else {
                    holder.actionButton.setVisibility(View.INVISIBLE);
                }
            } else {
                SInvtArgu invt = mdse.invt;
                // Other users get button_wkc for a missing invt as well as for a zero quantity;
                // any other quantity gets button_d_huan in the small font.
                if (invt == null || invt.quantity == 0) {
                    holder.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
                    setTextColor2(holder.actionButton, R.color.ls_color_half_alpha_white);
                } else {
                    ViewStyleHelper.setTextSizeFromDimen(getContext2(), holder.actionButton, R.dimen.text_content_small_font);
                    setTextColor2(holder.actionButton, R.color.ls_color_white);
                    holder.actionButton.setText(SkinUtils.getString(R.string.button_d_huan));
                }
            }
        }
        // The listener is replaced on every bind so that a reused cell captures its current
        // position and mdse.
        holder.container.setOnClickListener((View view) -> {
            onItemClicked(mdse, position, view);
        });
    }

    @Override
    public void removeItem(int index) {
        adapter.remove(index);
    }

    @Override
    public void release2() {
        // Clearing the reference after release makes a second release2 call skip the presenter;
        // the base release runs last.
        if (listController != null) {
            listController.release();
            listController = null;
        }
        super.release2();
    }

    public void submitAndFinish() {
        // Runs the presenter's processNextOrder and then reloads the grid; it needs
        // listController, which is null before setupController and after release2.
        listController.processNextOrder();
        reloadData();
    }

    private boolean onItemSelected(int index, SMdse mdse) {
        return handleItemClick(mdse, index);
    }

    /**
     * orderChanged is ignored here, so every finished move submits and reloads.
     */
    private void onSortFinished(boolean orderChanged) {
        submitAndFinish();
    }

    /**
     * In handleItemClick, normal opens the editor, unExchangeable calls showPutawayConfirm, and
     * sort moves the tapped item.
     */
    private enum eStatus {
        normal, unExchangeable, sort
    }
}
