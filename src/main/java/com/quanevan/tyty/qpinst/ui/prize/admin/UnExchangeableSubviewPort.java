/*
 * Shows the grid of unshelved prizes (status unshelve) with four tap modes for special users:
 * normal, delete, exchangeable and sort. After the base onRootViewReady, setupController creates
 * the PrizeAdminPresenter that mode-specific taps and submitAndFinish use. The mode field is
 * shared: the popup menu toggles it, both bind methods read it, and handleItemClick dispatches on
 * it; delete mode also disables the header until resetMode enables it again. Users without the
 * special permission can only open a prize's view screen, whatever the mode.
 */
package com.quanevan.tyty.qpinst.ui.prize.admin;

import android.view.View;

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

import resource.SkinUtils;

import tracking.ClickTracker;

public class UnExchangeableSubviewPort extends PrizeGridBaseFragment {
    /**
     * Current tap mode, starting as normal; each change is followed by notifyDataChanged so cells
     * are rebound for the new mode.
     */
    private eStatus mode;
    /**
     * Created in setupController; release2 releases it but keeps the reference.
     */
    private PrizeAdminPresenter listController;


    public UnExchangeableSubviewPort(BaseActivity context) {
        super(context);
        mode = eStatus.normal;
    }

    @Override
    public void initLayout() {

    }

    @Override
    public eMdseStatusType createStatusType() {
        // Selects which prizes the base fragment lists; this grid uses unshelve, while
        // ExchangeableSubviewPort returns shelve.
        return eMdseStatusType.unshelve;
    }

    private void setupController() {
        listController = new PrizeAdminPresenter(activity, this);
        // Adapter selections reuse handleItemClick, with the arguments reordered to (mdse, index).
        adapter.setOnItemSelectListener(this::onItemSelected);
        // Only special users get a header action here.
        if (Permissions.isSpecialUser()) {
            setHeaderClickListener(this::onConfirmClicked);
        }
    }

    private void onConfirmClicked(View view) {
        // Tracking happens before the guard, so a refused click is still recorded.
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        // The flag is false here and true in ExchangeableSubviewPort.
        listController.openAddPrize(false);
    }

    private void toggleDeleteMode(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        // Starting from normal, the only mode in which the menu is shown, this sets delete, and
        // the rebind puts a delete icon on each handle.
        mode = mode == eStatus.delete ? eStatus.normal : eStatus.delete;
        adapter.notifyDataChanged();
        // mode can only be delete or normal after the line above, so this passes false. resetMode
        // enables the header again when it leaves delete mode.
        setHeaderEnabled(mode == eStatus.sort);
    }

    private void toggleExchangeableMode(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        // Unlike delete, entering exchangeable leaves the header enabled; the rebind shows a plus
        // icon on each handle.
        mode = mode == eStatus.exchangeable ? eStatus.normal : eStatus.exchangeable;
        adapter.notifyDataChanged();
    }

    private void toggleSortMode(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }
        // Sort leaves the header as it was; the rebind hides the handles and shows 1-based
        // indexes.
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
                    listController.openEditPrize(mdse, false);
                    break;
                case delete:
                    // Only the index is passed to deletePrize, not the prize itself.
                    listController.deletePrize(index);
                    break;
                case exchangeable:
                    // Passes true to showPutawayConfirm, where the shelve grid passes false.
                    listController.showPutawayConfirm(mdse, true, index);
                    break;
                case sort:
                    // onSortFinished submits only when the presenter reports that the order
                    // changed.
                    listController.moveToPosition(index, this::onSortFinished);
                    break;
            }
        } else {
            // Non-special users always get the view screen, regardless of mode or view-only state.
            EditPrizeActivity.startView(getContext2(), true, mdse.id);
        }
        return false;
    }

    @Override
    protected void onRootViewReady() {
        // setupController runs after the base setup, so listController exists before any tap is
        // routed to it.
        super.onRootViewReady();
        setupController();
    }

    // 显示功能菜单
    public void showPopupMenu(View view) {
        // Any active mode is exited instead of showing the menu. Leaving delete mode enables the
        // header again.
        if (mode != eStatus.normal) {
            resetMode();
            return;
        }
        SheetMenuPopupHelper.SheetMenuPopupBuilder helper = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        // All three items are added with the prefix flag true; each item runs its toggle, and the
        // menu only opens while the mode is normal.
        helper.addItemWithPrefix(SkinUtils.getString(R.string.button_s_chu), true, this::toggleDeleteMode)
                .addItemWithPrefix(SkinUtils.getString(R.string.button_s_jia), true, this::toggleExchangeableMode)
                .addItemWithPrefix(SkinUtils.getString(R.string.button_p_xu), true, this::toggleSortMode)
                .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(getContext2(), view)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    @Override
    public void bindActiveCell(PrizeCell holder, int position, SMdse mdse) {
        // In active cells only the action button style depends on the special permission; the mode
        // switch below runs for every user.
        if (Permissions.isSpecialUser()) {
            holder.actionButton.setText(SkinUtils.getString(R.string.button_b_ji_bian));
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), holder.actionButton, R.dimen.text_content_small_font);
            setTextColor2(holder.actionButton, R.color.ls_color_theme);
            SkinUtils.setViewBackground(holder.actionButton, R.drawable.background_prize_short);
        }
        switch (mode) {
            case normal:
                holder.handleButton.setVisibility(View.INVISIBLE);
                holder.indexView.setVisibility(View.INVISIBLE);
                break;
            case delete:
                holder.handleButton.setVisibility(View.VISIBLE);
                // Active and history cells use the same delete icon.
                SkinUtils.setImageResource(holder.handleButton, R.drawable.ls_icon_material_delete);
                holder.indexView.setVisibility(View.INVISIBLE);
                break;
            case exchangeable:
                holder.handleButton.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(holder.handleButton, R.drawable.ls_plus_btn);
                holder.indexView.setVisibility(View.INVISIBLE);
                break;
            case sort:
                holder.handleButton.setVisibility(View.INVISIBLE);
                holder.indexView.setVisibility(View.VISIBLE);
                // The index is 1-based: position 0 shows "1" and position 2 shows "3".
                holder.indexView.setText(String.valueOf(position + 1));
                break;
        }
    }

    @Override
    public void bindHistoryCell(PrizeCell holder, int position, SMdse mdse) {
        // Special users get the same button_b_ji_bian text as in active cells, but in white and
        // without the background change.
        if (Permissions.isSpecialUser()) {
            holder.actionButton.setText(SkinUtils.getString(R.string.button_b_ji_bian));
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), holder.actionButton, R.dimen.text_content_small_font);
            setTextColor2(holder.actionButton, R.color.ls_color_white);
            switch (mode) {
                case normal:
                    holder.handleButton.setVisibility(View.INVISIBLE);
                    holder.indexView.setVisibility(View.INVISIBLE);
                    break;
                case delete:
                    holder.handleButton.setVisibility(View.VISIBLE);
                    SkinUtils.setImageResource(holder.handleButton, R.drawable.ls_icon_material_delete);
                    holder.indexView.setVisibility(View.INVISIBLE);
                    break;
                case exchangeable:
                    holder.handleButton.setVisibility(View.VISIBLE);
                    // History cells use the portrait variant of the plus icon, while active cells
                    // use ls_plus_btn.
                    SkinUtils.setImageResource(holder.handleButton, R.drawable.ls_plus_btn_portrait);
                    holder.indexView.setVisibility(View.INVISIBLE);
                    break;
                case sort:
                    holder.handleButton.setVisibility(View.INVISIBLE);
                    holder.indexView.setVisibility(View.VISIBLE);
                    holder.indexView.setText(String.valueOf(position + 1));
                    break;
            }
        } else if (AppBootstrap.userSession.isViewOnly()) {
            SInvtArgu invt = mdse.invt;
            if (invt != null && invt.quantity == 0) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
                setTextColor2(holder.actionButton, R.color.ls_color_half_alpha_white);
            } else {
                holder.actionButton.setVisibility(View.INVISIBLE);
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
        // The reference is kept after release, and the base release runs last.
        if (listController != null) {
            listController.release();
        }
        super.release2();
    }

    /**
     * Public, so callers outside the menu can also return to normal; the header is changed only
     * when delete was active.
     */
    public void resetMode() {
        if (mode == eStatus.delete) {
            setHeaderEnabled(true);
        }
        mode = eStatus.normal;
        adapter.notifyDataChanged();
    }

    /**
     * Runs the presenter's processNextOrder and then reloads; it is reached from onSortFinished
     * only when the order changed.
     */
    public void submitAndFinish() {
        listController.processNextOrder();
        reloadData();
    }

    private boolean onItemSelected(int index, SMdse mdse) {
        return handleItemClick(mdse, index);
    }

    private void onSortFinished(boolean orderChanged) {
        // A move that leaves the order unchanged triggers no submit or reload, unlike the shelve
        // grid, which reloads after every move.
        if(orderChanged)
            submitAndFinish();
    }

    /**
     * In handleItemClick, normal opens the editor, delete removes by index, exchangeable calls
     * showPutawayConfirm, and sort moves the tapped item.
     */
    private enum eStatus {
        normal, delete, exchangeable, sort
    }
}
