/*
 * Prize grid for managing shelved prizes. The base fragment lists items of the status from
 * createStatusType, and this page decides how each cell's action button looks and where taps lead.
 * Selecting an item, or tapping a history cell's container, opens EditPrizeActivity for that
 * item's id. A missing inventory or a zero quantity gives the button_wkc label; any other case
 * gives button_d_huan. Colours differ between active cells and history cells.
 */
package ui.prize;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.EditPrizeActivity;

import app.points.cell.PrizeCell;
import app.prize.list.PrizeGridBaseFragment;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

public class EditPrizePage extends PrizeGridBaseFragment {

    public EditPrizePage(BaseActivity activity) {
        super(activity);

        // Clears the base class's autoLoad flag, so loading is left to the base class's other
        // paths.
        autoLoad = false;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Runs after the superclass has set up the adapter, which must exist before a listener can
        // be attached.
        adapter.setItemSelectListener((position, item) -> openEditPage(position, item));
    }

    /**
     * The id is the only part of the item passed on to the activity. The method always returns
     * false.
     */
    private boolean openEditPage(int position, SMdse item) {
        EditPrizeActivity.startExchange(getContext2(), true, item.id, null);
        return false;
    }

    @Override
    public void removeItem(int position) {
        // Removes the row from the adapter right away; ExchangePrizePage ignores removal instead.
        adapter.removeItem(position);
    }

    @Override
    public void initLayout() {

    }

    @Override
    public eMdseStatusType createStatusType() {
        return eMdseStatusType.shelve;
    }

    @Override
    public void applyGridPadding() {
        // Top padding with clipToPadding off leaves a gap above the first row while letting rows
        // scroll through that gap.
        gridView.getRefreshableView().setPadding(0, SizeUtils.scaleWidth(10), 0, 0);
        gridView.getRefreshableView().setClipToPadding(false);

        gridView.getRefreshableView().setVerticalSpacing(SizeUtils.scaleWidth(5));
        gridView.getRefreshableView().setHorizontalSpacing(SizeUtils.scaleHeight(5));
    }

    private void onEditClick(SMdse item, View v) {
        ClickTracker.onClick(v);
        EditPrizeActivity.startExchange(getContext2(), true, item.id, null);
    }

    @Override
    public void bindActiveCell(PrizeCell cell, int position, SMdse item) {
        // A null inventory is treated the same as a quantity of 0.
        if (item.invt == null || item.invt.quantity == 0) {
            cell.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), cell.actionButton, R.dimen.text_content_small_font);
            setTextColor2(cell.actionButton, R.color.ls_color_light);
        } else {
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), cell.actionButton, R.dimen.text_content_small_font);
            setTextColor2(cell.actionButton, R.color.ls_color_theme);
            cell.actionButton.setText(SkinUtils.getString(R.string.button_d_huan));
        }
    }

    @Override
    public void bindHistoryCell(PrizeCell cell, int position, SMdse item) {
        if (item.invt == null || item.invt.quantity == 0) {
            cell.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), cell.actionButton, R.dimen.text_content_small_font);
            setTextColor2(cell.actionButton, R.color.ls_new_color_assist);
        } else {
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), cell.actionButton, R.dimen.text_content_small_font);
            setTextColor2(cell.actionButton, R.color.ls_color_white);
            cell.actionButton.setText(SkinUtils.getString(R.string.button_d_huan));
        }


        // Only history cells get a container click here; active cells rely on the adapter's item
        // select listener.
        cell.container.setOnClickListener(v -> onEditClick(item, v));
    }
}
