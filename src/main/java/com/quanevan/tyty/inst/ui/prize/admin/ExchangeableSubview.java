/*
 * Shows the grid of prizes that are on the shelf, and lets privileged users edit them, take them
 * off the shelf or reorder them, while other users open an exchange or view screen. Setup runs in
 * two steps. initLayout builds the header by role and orientation, and onRootViewReady creates the
 * PrizeAdminPresenter and installs the item-select listener. The status field holds the current
 * mode (normal, unExchangeable or sort). Both the header click handlers and the cell binders read
 * it, so each mode change refreshes the adapter to rebind the cells. The presenter carries out
 * item actions and is released in release2.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import app.prize.list.PrizeAdminPresenter;
import app.prize.list.PrizeGridBaseFragment;

import app.permission.Permissions;

import app.points.cell.PrizeCell;

import app.helper.ViewStyleHelper;

import ui.cell.ItemSelectListener;

import app.version.VersionSwitch;

import ui.header.LegacyHeaderPage;

import resource.SkinUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

public class ExchangeableSubview extends PrizeGridBaseFragment {

    /**
     * Created in onRootViewReady and used by every click path and by reloadMdse. release2 sets it
     * back to null, so none of these may run after release.
     */
    private PrizeAdminPresenter presenter;
    /**
     * Mode shared by the click handlers and both bind methods. It starts as normal, and every
     * change is followed by adapter.refresh() so that cells redraw their handle and index views.
     */
    private eStatus status;

    public ExchangeableSubview(BaseActivity activity) {
        super(activity);
        status = eStatus.normal;
    }

    /**
     * Expects the header layout to be inflated already, because all views are found through
     * findView3. add_prize is optional in the layout and is skipped when missing. It becomes
     * visible only when autoLoad is set, but it gets its click listener either way.
     */
    private void initHeaderButtons(){
        // Only the landscape header has a title text view to fill.
        if (!AppBootstrap.isPortraitApp()){
            HeaderTextview title_tv_style_1spinner = (HeaderTextview) findView3(R.id.title_tv_style_1spinner);
            title_tv_style_1spinner.setText(SkinUtils.getString(R.string.button_sjjp));
        }


        ColorFiltButton btn_right_1 = (ColorFiltButton) findView3(R.id.btn_right_1);
        ColorFiltButton btn_right_2 = (ColorFiltButton) findView3(R.id.btn_right_2);
        ColorFiltButton add_prize = (ColorFiltButton) findView3(R.id.add_prize);
        if(add_prize != null) {
            if (autoLoad) {
                add_prize.setVisibility(View.VISIBLE);
            }
            add_prize.setOnClickListener(view -> onAddPrizeClick(view));
        }

        btn_right_1.setVisibility(View.VISIBLE);
        btn_right_2.setVisibility(View.VISIBLE);

        // btn_right_1 toggles unExchangeable mode and btn_right_2 toggles sort mode. Each handler
        // also gets the other button so it can reset that button's label, which keeps the cancel
        // label on at most one button.
        btn_right_1.setOnClickListener(view -> onExchangeToggleClick(btn_right_2, btn_right_1, view));
        btn_right_2.setOnClickListener(view -> onSortToggleClick(btn_right_1, btn_right_2, view));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initHeader(){
        if (Permissions.isSpecialUser()) {
            inflateHeader(VersionSwitch.pickIntByFlag(R.layout.header_base_bar_1spinner, R.layout.header_base_bar_1spinner_port));
            initHeaderButtons();
        }else {
            LegacyHeaderPage legacyHeaderPage = new LegacyHeaderPage(SkinUtils.getString(R.string.button_sjjp));
            this.addHeaderView(legacyHeaderPage);
        }
    }

    /**
     * Portrait-only wiring: item taps go to onMdseClick, and special users also get a header click
     * that opens the add-prize flow.
     */
    private void initEditMode() {
        presenter = new PrizeAdminPresenter(this.activity, this);
        adapter.setOnItemSelectListener((index, mdse) -> onMdseClick(index, mdse));
        if (Permissions.isSpecialUser()) {
            setHeaderClickListener(view -> onAddClick(view));
        }
    }

    /**
     * Unlike onAddClick, this skips the official-version guard.
     */
    private void onAddPrizeClick(View view) {
        ClickTracker.onClick(view);
        presenter.openAddPrize(true);
    }

    /**
     * Cycles the mode: from normal or sort it goes to unExchangeable, and from unExchangeable back
     * to normal. For example, if sort is active, a tap here switches directly to unExchangeable
     * and resets the sort button label.
     */
    private void onExchangeToggleClick(ColorFiltButton sortButton, ColorFiltButton exchangeToggleButton, View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        status = status != eStatus.unExchangeable ? eStatus.unExchangeable : eStatus.normal;
        adapter.refresh();
        // After this toggle the status is never sort, so false is always passed here.
        onVisibleChanged(status == eStatus.sort);
        setButtonText(sortButton, R.string.button_p_xu);
        setTextResource(exchangeToggleButton, status == eStatus.unExchangeable ? R.string.button_q_xiao : R.string.button_x_jia);
    }

    private void onSortToggleClick(ColorFiltButton exchangeToggleButton, ColorFiltButton sortButton, View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        // From normal or unExchangeable it goes to sort, and from sort back to normal. The
        // exchange button label is reset to its default.
        status = status != eStatus.sort ? eStatus.sort : eStatus.normal;
        adapter.refresh();
        onVisibleChanged(status == eStatus.sort);
        setButtonText(exchangeToggleButton, R.string.button_x_jia);
        setTextResource(sortButton, status == eStatus.sort ? R.string.button_q_xiao : R.string.button_p_xu);
    }

    /**
     * Portrait item handler; it always returns false. Special users get a mode-dependent action.
     * Everyone else goes straight to the exchange screen, with no result callback, so the grid is
     * not reloaded afterwards.
     */
    private boolean onMdseClick(int index, SMdse mdse) {
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return false;
        }
        if (Permissions.isSpecialUser()) {
            switch (status) {
                case normal:
                    presenter.openEditPrize(mdse, true);
                    break;
                case unExchangeable:
                    presenter.showPutawayConfirm(mdse ,false, index);
                    break;
                case sort:
                    presenter.moveToPosition(index, this::onSortFinished);
                    break;
            }
        } else {
            EditPrizeActivity.startExchange(getContext2(), true, mdse.id, null);
        }
        return false;
    }

    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        presenter.openAddPrize(true);
    }

    /**
     * Landscape chooses the header by session role. Admins and managers get the header with
     * buttons, staff get the legacy title header, and any other role gets no header at all.
     */
    @Override
    public void initLayout() {
        if (AppBootstrap.isPortraitApp()){
            initHeader();
        }else {
            if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() ){
                inflateHeader(VersionSwitch.pickIntByFlag(R.layout.header_base_bar_1spinner, R.layout.header_base_bar_1spinner_port));
                initHeaderButtons();
            }else if ( AppBootstrap.userSession.isStaff() ){
                LegacyHeaderPage legacyHeaderPage = new LegacyHeaderPage(SkinUtils.getString(R.string.button_sjjp));
                this.addHeaderView(legacyHeaderPage);
            }
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        if (AppBootstrap.isPortraitApp()){
            initEditMode();
        }else {
            presenter = new PrizeAdminPresenter(this.activity, this);
            adapter.setOnItemSelectListener(new ItemSelectListener<SMdse>() {
                @Override
                public boolean onItemSelected(int index, SMdse mdse) {
                    // Roles are checked in order: admin or manager, then non-read-only, then
                    // read-only. An admin who is also read-only therefore takes the first branch.
                    if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() ) {
                        // the first item is the "add prize" placeholder
                        if (index == 0 && mdse.id.equals("-100")){
                            presenter.openAddPrize(true);
                        }else {
                            switch (status) {
                                case normal:
                                    presenter.openEditPrize(mdse, true);
                                    break;
                                case unExchangeable:
                                    presenter.showPutawayConfirm(mdse ,false, index);
                                    break;
                                case sort:
                                    presenter.moveToPosition(index, new PrizeAdminPresenter.FinishCallback() {
                                        @Override
                                        public void onFinish(boolean merge) {
                                            reloadMdse();
                                        }
                                    });
                                    break;
                            }
                        }
                    }else if ( !AppBootstrap.userSession.isReadOnly() ){
                        // A zero quantity stops the exchange with a toast. An item with no
                        // inventory record (invt null) still opens the exchange screen.
                        if (mdse.invt != null && mdse.invt.quantity == 0) {
                            ToastUtils.makeToast(getContext2(), getContext2().getResources().getString(R.string.title_jpmylqdhqt), Toast.LENGTH_SHORT).show();
                        } else {
                            EditPrizeActivity.startExchange(getContext2(), true, mdse.id, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    getContext2();
                                    // The list reloads only when the exchange screen returns
                                    // RESULT_OK. A cancelled exchange leaves the grid as it is.
                                    if (resultCode == Activity.RESULT_OK) {
                                        reloadData();
                                    }
                                }
                            });
                        }
                    }else if ( AppBootstrap.userSession.isReadOnly() ) {
                        EditPrizeActivity.startView(getContext2(), true, mdse.id);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void bindActiveCell(PrizeCell prizeCell, int index, SMdse mdse) {
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() ) {
            setTextColor2(prizeCell.actionButton, R.color.ls_color_theme);
            SkinUtils.setViewBackground(prizeCell.actionButton,R.drawable.background_prize_short);
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), prizeCell.actionButton, R.dimen.text_content_small_font);
            prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_b_ji_bian));
        }else if ( !AppBootstrap.userSession.isStaff() ){
            // Both a missing inventory record and a zero quantity count as out of stock. For
            // example, quantity 0 gets the light colour and the grey background.
            if (mdse.invt == null || mdse.invt.quantity == 0) {
                prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
                ViewStyleHelper.setTextSizeFromDimen(getContext2(), prizeCell.actionButton, R.dimen.text_content_small_font);
                setTextColor2(prizeCell.actionButton , R.color.ls_color_light);
                SkinUtils.setViewBackground(prizeCell.actionButton,R.drawable.background_hui_short);
            } else {
                ViewStyleHelper.setTextSizeFromDimen(getContext2(), prizeCell.actionButton, R.dimen.text_content_small_font);
                setTextColor2(prizeCell.actionButton , R.color.ls_color_theme);
                prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_d_huan));
                SkinUtils.setViewBackground(prizeCell.actionButton,R.drawable.background_prize_short);
            }
        }
        switch (status) {
            case normal:
                prizeCell.handleButton.setVisibility(View.INVISIBLE);
                prizeCell.indexView.setVisibility(View.INVISIBLE);
                break;
            case unExchangeable:
                prizeCell.handleButton.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(prizeCell.handleButton, R.drawable.ls_icon_material_delete);
                prizeCell.indexView.setVisibility(View.INVISIBLE);
                break;
            case sort:
                prizeCell.handleButton.setVisibility(View.INVISIBLE);
                prizeCell.indexView.setVisibility(View.VISIBLE);
                // The index is shown 1-based, so the cell at index 2 shows "3".
                prizeCell.indexView.setText(String.valueOf(index + 1));
                break;
        }
    }

    @Override
    public void bindHistoryCell(PrizeCell prizeCell, int index, SMdse mdse) {
        if (Permissions.isSpecialUser()) {
            setTextColor2(prizeCell.actionButton, R.color.ls_color_theme);
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), prizeCell.actionButton, R.dimen.text_content_small_font);
            prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_b_ji_bian));
            switch (status) {
                case normal:
                    prizeCell.handleButton.setVisibility(View.INVISIBLE);
                    prizeCell.indexView.setVisibility(View.INVISIBLE);
                    break;
                case unExchangeable:
                    prizeCell.handleButton.setVisibility(View.VISIBLE);
                    SkinUtils.setImageResource(prizeCell.handleButton, R.drawable.icon_account_delete_portrait);
                    prizeCell.indexView.setVisibility(View.INVISIBLE);
                    break;
                case sort:
                    prizeCell.handleButton.setVisibility(View.INVISIBLE);
                    prizeCell.indexView.setVisibility(View.VISIBLE);
                    prizeCell.indexView.setText(String.valueOf(index + 1));
                    break;
            }
        } else {
            if (mdse.invt == null || mdse.invt.quantity == 0) {
                prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
                ViewStyleHelper.setTextSizeFromDimen(getContext2(), prizeCell.actionButton, R.dimen.text_content_small_font);
                setTextColor2(prizeCell.actionButton , R.color.ls_color_light);
            } else {
                ViewStyleHelper.setTextSizeFromDimen(getContext2(), prizeCell.actionButton, R.dimen.text_content_small_font);
                setTextColor2(prizeCell.actionButton , R.color.ls_color_theme);
                prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_d_huan));
            }
        }
    }

    @Override
    public void release2() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.release2();
    }

    /**
     * Asks the presenter to process the next order before reloading the grid data. Used as the
     * sort-completion step.
     */
    public void reloadMdse() {
        presenter.processNextOrder();
        reloadData();
    }

    /**
     * Reloads whatever the merge flag says.
     */
    private void onSortFinished(boolean merge) {
        reloadMdse();
    }

    /**
     * Skips the call when the button is null.
     */
    private void setButtonText(ColorFiltButton button, int resid) {
        if (button != null) {
            setTextResource(button, resid);
        }
    }

    @Override
    public void removeItem(int index) {
        this.adapter.removeAt(index);
    }

    @Override
    public eMdseStatusType createStatusType() {
        return eMdseStatusType.shelve;
    }

    /**
     * normal edits on tap, unExchangeable takes the item off the shelf after confirmation, and
     * sort moves it to a new position.
     */
    private enum eStatus {
        normal, unExchangeable, sort
    }
}
