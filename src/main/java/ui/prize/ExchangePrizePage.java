/*
 * Prize grid for choosing a prize to exchange, listing items of the status passed to the
 * constructor. The header title depends on whether that status is shelve. Item selection goes to
 * the mdseList listener supplied from outside. Tapping a history cell's container forwards the
 * item to the hosting ExchangeActivity. Action buttons appear only when an inventory exists with a
 * quantity of 0; otherwise they are hidden but keep their layout space.
 */
package ui.prize;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.ExchangeActivity;

import app.points.cell.PrizeCell;
import app.prize.list.PrizeGridBaseFragment;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.cell.ItemSelectListener;
import ui.header.LegacyHeaderPage;

public class ExchangePrizePage extends PrizeGridBaseFragment {
    private eMdseStatusType statusType2;
    /**
     * Read only in onRootViewReady, so it must be assigned before the root view is ready to have
     * any effect.
     */
    public ItemSelectListener<SMdse> mdseList;

    public ExchangePrizePage(BaseActivity activity, eMdseStatusType statusType) {
        super(activity);

        statusType2 = statusType;

        autoLoad = false;
    }

    @Override
    public void initLayout() {
        // The shelve status selects title_sjjp; every other status selects title_wsjjp.
        addHeaderView(new LegacyHeaderPage(statusType2 == eMdseStatusType.shelve ? SkinUtils.getString(R.string.title_sjjp) : SkinUtils.getString(R.string.title_wsjjp)));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        adapter.setItemSelectListener(mdseList);
    }

    private void onExchangeClick(int position, SMdse item, View v) {
        ClickTracker.onClick(v);
        openExchange(position, item);
    }

    private void openExchange(int position, SMdse item) {
        // When the context is not an ExchangeActivity, the tap does nothing beyond the click
        // tracking.
        if (getContext2() instanceof ExchangeActivity) {
            ((ExchangeActivity) getContext2()).onMdseSelected(position, item);
        }
    }

    @Override
    public void removeItem(int position) {
    }

    @Override
    public eMdseStatusType createStatusType() {
        return statusType2;
    }

    @Override
    public void bindActiveCell(PrizeCell cell, int position, SMdse item) {
        // Unlike EditPrizePage, a null inventory does not count as zero; such items get a hidden
        // button.
        if (item.invt != null && item.invt.quantity == 0) {
            cell.actionButton.setVisibility(View.VISIBLE);
            cell.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), cell.actionButton, R.dimen.text_button_content_rect_font);
            cell.actionButton.setTextColor(SkinUtils.getColor(R.color.white));
            SkinUtils.setViewBackground(cell.actionButton, R.drawable.bg_color_gray_10);
        } else {
            // INVISIBLE keeps the button's space, so cells stay the same size whether or not the
            // label shows.
            cell.actionButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bindHistoryCell(PrizeCell cell, int position, SMdse item) {
        // Same rule as active cells, but no gray background is applied to the button here.
        if (item.invt != null && item.invt.quantity == 0) {
            cell.actionButton.setVisibility(View.VISIBLE);
            cell.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
            ViewStyleHelper.setTextSizeFromDimen(getContext2(), cell.actionButton, R.dimen.text_button_content_rect_font);
            cell.actionButton.setTextColor(SkinUtils.getColor(R.color.white));
        } else {
            cell.actionButton.setVisibility(View.INVISIBLE);
        }

        cell.container.setOnClickListener(v -> onExchangeClick(position, item, v));
    }
}
