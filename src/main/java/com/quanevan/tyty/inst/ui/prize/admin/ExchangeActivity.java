/*
 * Lets the user pick a prize for exchange from two pages, shelved and unshelved, shown in the left
 * list of a split layout. Both pages share onSelectListener, and a chosen prize that has stock is
 * kept and sent back to the caller as JSON under result code 209 when the activity finishes.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import ui.cell.ItemSelectListener;

import ui.prize.ExchangePrizePage;

import resource.SkinUtils;

import app.util.ToastUtils;

public class ExchangeActivity extends SubviewSplitActivity {

    private NoticeScrollView listView;
    private SMdse selectedMdse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLeftButtonList();
        listView = (NoticeScrollView) leftLayout.findViewById(R.id.scrollview);
        ExchangePrizePage shelvePage = new ExchangePrizePage(this, eMdseStatusType.shelve);
        bindTextStyled(listView.createSpacerItem(this),SkinUtils.getString(R.string.button_sjjp), shelvePage);
        shelvePage.mdseList = onSelectListener;

        ExchangePrizePage unshelvePage = new ExchangePrizePage(this, eMdseStatusType.unshelve);
        bindTextStyled(listView.createSpacerItem(this),SkinUtils.getString(R.string.button_wsjjp), unshelvePage);
        unshelvePage.mdseList = onSelectListener;

        setCurrentIndex(0);

        onExtraSetup();
    }

    @Override
    public void finish() {
        if (selectedMdse != null) {
            Intent intent = new Intent();
            IntentUtils.putJsonExtra(intent, selectedMdse);
            setResult(209, intent);
        }

        super.finish();
    }

    /**
     * Empty hook that runs last in onCreate, after both pages are bound.
     */
    protected void onExtraSetup() {

    }

    ItemSelectListener<SMdse> onSelectListener = this::onMdseSelected;

    /**
     * Prizes without inventory data are ignored, and a zero quantity only shows a toast. A
     * quantity of -1 or any positive count is kept and triggers onBackPressed, whose default
     * finish sends it back. The method always returns false.
     */
    public boolean onMdseSelected(int pos, SMdse item) {
        if (item.invt != null) {
            if (item.invt.quantity == 0) {
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_dig_low_stock));
            } else {
                selectedMdse = item;
                onBackPressed();
            }
        }

        return false;
    }
}
