/*
 * Shows the grid of prizes that are off the shelf, and lets privileged users edit, delete, shelve
 * or reorder them, while other users can only open a view screen. initLayout builds either a
 * header with a management menu or a plain title header. onRootViewReady creates the
 * PrizeAdminPresenter and installs the item-select listener for the current orientation. The menu
 * entries switch the shared status mode, and each tap on an item dispatches on that mode to a
 * presenter action. The cell binder reads the same mode to show a delete icon, a plus icon or a
 * 1-based position.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import app.prize.list.PrizeAdminPresenter;
import app.prize.list.PrizeGridBaseFragment;

import app.permission.Permissions;

import app.points.cell.PrizeCell;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

import ui.header.LegacyHeaderPage;

import resource.SkinUtils;

import tracking.ClickTracker;

public class UnExchangeableSubview extends PrizeGridBaseFragment {

    /**
     * Created in onRootViewReady and used by every item and menu action. release2 releases it but
     * keeps the reference.
     */
    private PrizeAdminPresenter presenter;
    /**
     * Mode shared by the menu handlers, the item handlers and bindActiveCell. Every change
     * refreshes the adapter so the cells rebind.
     */
    private eStatus status;

    public UnExchangeableSubview(BaseActivity activity) {
        super(activity);
        status = eStatus.normal;
    }

    /**
     * Portrait item handler; it always returns false. It first checks the official-version guard.
     * Non-special users only get the read-only view screen.
     */
    private boolean onMdseClick(int index, SMdse mdse) {
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return false;
        }
        if (Permissions.isSpecialUser()) {
            switch (status) {
                case normal:
                    presenter.openEditPrize(mdse, false);
                    break;
                case delete:
                    presenter.deletePrize(index);
                    break;
                case exchangeable:
                    presenter.showPutawayConfirm(mdse ,true, index);
                    break;
                case sort:
                    // The move callback reloads only when its flag is true (see onSortConfirmed).
                    presenter.moveToPosition(index, this::onSortConfirmed);
                    break;
            }
        } else {
            EditPrizeActivity.startView(getContext2(), true, mdse.id);
        }
        return false;
    }

    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        presenter.openAddPrize(false);
    }

    /**
     * Landscape sheet-menu entry. A tap turns delete mode on from any other mode, or turns it back
     * off to normal. Unlike the portrait variants, it runs no version guard.
     */
    private void onDeleteToggleClick(View view) {
        ClickTracker.onClick(view);
        status = status == eStatus.delete ? eStatus.normal : eStatus.delete;
        adapter.refresh();
        // The status is now delete or normal, so false is passed.
        onVisibleChanged(status == eStatus.sort);
    }

    private void onExchangeToggleClick(View view) {
        ClickTracker.onClick(view);
        status = status == eStatus.exchangeable ? eStatus.normal : eStatus.exchangeable;
        adapter.refresh();
        onVisibleChanged(status == eStatus.sort);
    }

    private void onSortToggleClick(View view) {
        ClickTracker.onClick(view);
        // From any mode other than sort it goes to sort, and from sort back to normal. Only this
        // toggle can pass true to onVisibleChanged.
        status =  status != eStatus.sort ? eStatus.sort : eStatus.normal;
        adapter.refresh();
        onVisibleChanged(status == eStatus.sort);
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        resetStatus();
    }

    /**
     * Portrait popup-menu variant: the same toggle as onDeleteToggleClick, but it returns without
     * changing the mode when the version guard fails.
     */
    private void onDeleteToggleChecked(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        status = status == eStatus.delete ? eStatus.normal : eStatus.delete;
        adapter.refresh();
        onVisibleChanged(status == eStatus.sort);
    }

    private void onExchangeToggleChecked(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        status = status == eStatus.exchangeable ? eStatus.normal : eStatus.exchangeable;
        adapter.refresh();
        onVisibleChanged(status == eStatus.sort);
    }

    private void onSortToggleChecked(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        status = status != eStatus.sort ? eStatus.sort : eStatus.normal;
        adapter.refresh();
        onVisibleChanged(status == eStatus.sort);
    }

    private void onCancelChecked(View view) {
        ClickTracker.onClick(view);
        resetStatus();
    }

    /**
     * Landscape item handler. Special users and managers get the mode actions. Staff who are
     * neither only open the view screen, and any other role gets no action.
     */
    private boolean onMdseSelected(int index, SMdse mdse) {
        if (Permissions.isSpecialUser() || AppBootstrap.userSession.isManager() ) {
            // the first item is the "add prize" placeholder
            if ( index == 0 && mdse.id.equals("-100") ){
                presenter.openAddPrize(false);
            }else {
                switch (status) {
                    case normal:
                        presenter.openEditPrize(mdse, false);
                        break;
                    case delete:
                        presenter.deletePrize(index);
                        break;
                    case exchangeable:
                        presenter.showPutawayConfirm(mdse, true, index);
                        break;
                    case sort:
                        presenter.moveToPosition(index, this::onSortFinished);
                        break;
                }
            }
        }else if ( AppBootstrap.userSession.isStaff() ){
            EditPrizeActivity.startView(getContext2(), true, mdse.id);
        }
        return false;
    }

    /**
     * Needs the header inflated by initLayout first. The spinner anchor is made visible, and then
     * a popup menu (portrait) or a sheet menu (landscape) is attached to it.
     */
    private void initEditMenu() {
        if (!AppBootstrap.isPortraitApp()) {
            HeaderTextview title = (HeaderTextview) findView3(R.id.title_tv_style_1spinner);
            title.setText(SkinUtils.getString(R.string.title_wsjjp));
        }

        SheetMenuControllerView menuView = (SheetMenuControllerView) findView3(R.id.spinner_style_1spinner);
        menuView.setVisibility(View.VISIBLE);

        ColorFiltButton add_prize = (ColorFiltButton) findView3(R.id.add_prize);
        // add_prize is optional in the layout. When present it always gets a listener, but it
        // becomes visible only if autoLoad is set.
        if(add_prize != null) {
            if (autoLoad) {
                add_prize.setVisibility(View.VISIBLE);
            }
            add_prize.setOnClickListener(view -> onAddPrizeClick(view));
        }

        if (AppBootstrap.isPortraitApp()) {
            showPopupMenu(menuView);
        } else {
            showSheetMenu(menuView);
        }
    }

    /**
     * Portrait wiring: item taps go to onMdseClick, and special users also get a header click for
     * adding a prize.
     */
    private void initEditMode() {
        presenter = new PrizeAdminPresenter(this.activity, this);
        adapter.setOnItemSelectListener((index, mdse) -> onMdseClick(index, mdse));
        if (Permissions.isSpecialUser()) {
            setHeaderClickListener(view -> onAddClick(view));
        }
    }

    private void showSheetMenu(SheetMenuControllerView anchorView) {
        // The three entries map to delete, shelve and sort modes. The cancel click listener resets
        // to normal mode.
        new SheetMenuDialog.SheetMenuBuilder()
                .setActivityAndAnchor(getContext2(), anchorView)
                .setTitle(SkinUtils.getString(R.string.button_g_li))
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .addItemWithFlag(SkinUtils.getString(R.string.button_s_chu), true, this::onDeleteToggleClick)
                .addItemWithFlag(SkinUtils.getString(R.string.button_s_jia), true, this::onExchangeToggleClick)
                .addItemWithFlag(SkinUtils.getString(R.string.button_p_xu), true, this::onSortToggleClick)
                .setClickListener(this::onCancelClick)
                .build();
    }

    private void showPopupMenu(SheetMenuControllerView view) {
        // Same entries as the sheet menu, wired to the guarded handlers, and shown at the bottom
        // right of the anchor.
        new SheetMenuPopupHelper.SheetMenuPopupBuilder()
                .setActivityAndAnchor(getContext2(), view)
                .setDefaultText(SkinUtils.getString(R.string.button_g_li))
                .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .addItemWithPrefix(SkinUtils.getString(R.string.button_s_chu), true, this::onDeleteToggleChecked)
                .addItemWithPrefix(SkinUtils.getString(R.string.button_s_jia), true, this::onExchangeToggleChecked)
                .addItemWithPrefix(SkinUtils.getString(R.string.button_p_xu), true, this::onSortToggleChecked)
                .setClickListener(this::onCancelChecked)
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    private void onAddPrizeClick(View view) {
        ClickTracker.onClick(view);
        presenter.openAddPrize(false);
    }

    @Override
    public void initLayout() {
        // Unlike ExchangeableSubview, this choice does not depend on orientation. Managers get the
        // management header even without special permission.
        if (Permissions.isSpecialUser() || AppBootstrap.userSession.isManager() ) {
            inflateHeader(VersionSwitch.pickIntByFlag(R.layout.header_base_bar_1spinner, R.layout.header_base_bar_1spinner_port));
            initEditMenu();
        }else {
            LegacyHeaderPage legacyHeaderPage = new LegacyHeaderPage(SkinUtils.getString(R.string.title_wsjjp));
            this.addHeaderView(legacyHeaderPage);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The portrait app uses the guarded onMdseClick, and landscape uses the role-based
        // onMdseSelected.
        if (AppBootstrap.isPortraitApp()){
            initEditMode();
        }else {
            presenter = new PrizeAdminPresenter(this.activity, this);
            adapter.setOnItemSelectListener((index, mdse) -> onMdseSelected(index, mdse));
        }
    }

    @Override
    public void bindActiveCell(PrizeCell prizeCell, int index, SMdse mdse) {
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() ) {
            prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_b_ji_bian));
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), prizeCell.actionButton, R.dimen.text_content_small_font);
            setTextColor2(prizeCell.actionButton, R.color.ls_color_theme);
            SkinUtils.setViewBackground(prizeCell.actionButton, R.drawable.background_prize_short);
        }
        switch (status) {
            case normal:
                prizeCell.handleButton.setVisibility(View.INVISIBLE);
                prizeCell.indexView.setVisibility(View.INVISIBLE);
                break;
            case delete:
                prizeCell.handleButton.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(prizeCell.handleButton, R.drawable.ls_icon_material_delete);
                prizeCell.indexView.setVisibility(View.INVISIBLE);
                break;
            case exchangeable:
                prizeCell.handleButton.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(prizeCell.handleButton, R.drawable.ls_plus_btn);
                prizeCell.indexView.setVisibility(View.INVISIBLE);
                break;
            case sort:
                prizeCell.handleButton.setVisibility(View.INVISIBLE);
                prizeCell.indexView.setVisibility(View.VISIBLE);
                prizeCell.indexView.setText(String.valueOf(index + 1));
                break;
        }
    }

    @Override
    public void bindHistoryCell(PrizeCell prizeCell, int index, SMdse mdse) {

    }

    @Override
    public void release2() {
        super.release2();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Returns to normal mode and rebinds the cells; onVisibleChanged is not called.
     */
    public void resetStatus() {
        status = eStatus.normal;
        adapter.refresh();
    }

    /**
     * The presenter processes the next order before the grid data reloads.
     */
    public void reloadMdse() {
        presenter.processNextOrder();
        reloadData();
    }

    /**
     * Landscape sort callback: it reloads only when the move reports a merge.
     */
    private void onSortFinished(boolean merge) {
        if (!merge) {
            return;
        }
        reloadMdse();
    }

    /**
     * Portrait sort callback: it reloads only when the flag passed back is true.
     */
    private void onSortConfirmed(boolean success) {
        if (!success) {
            return;
        }
        reloadMdse();
    }

    @Override
    public void removeItem(int index) {
        this.adapter.removeAt(index);
    }

    @Override
    public eMdseStatusType createStatusType() {
        return eMdseStatusType.unshelve;
    }

    /**
     * delete removes the tapped item, exchangeable puts it back on the shelf after confirmation,
     * and sort moves it to a new position.
     */
    private enum eStatus {
        normal, delete, exchangeable, sort
    }

}
