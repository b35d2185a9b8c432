/*
 * Hosts one of two record-list pages inside the header activity's content container, picked by the
 * "isOldOrder" extra. The two static starters build the launching intent, one with a user id and
 * one with an order number, and start it through the dispatcher so the caller's callback gets the
 * result. onCreate reads the extras back, sets a single tab title and lets the chosen page build
 * its view into contentContainer.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.obvarex.OrderActionListView;
import app.obvarex.PeriodRecordListPage;

import resource.SkinUtils;

public class OrderActionListActivity extends HeaderTopMenuActivity {


    /**
     * Sets only "userId", so this pairs with isOldOrder true; with false the follow-log page gets
     * a null order number.
     */
    public static void startForUser(ActivityResultDispatcher host, String userId, boolean isOldOrder, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(host.getActivity(), OrderActionListActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("isOldOrder", isOldOrder);
        host.startForResult(intent, callback);
    }

    /**
     * Sets only "orderNo", so this pairs with isOldOrder false; with true the history page gets a
     * null user id.
     */
    public static void startForOrder(ActivityResultDispatcher host, String orderNo, boolean isOldOrder, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(host.getActivity(), OrderActionListActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("isOldOrder", isOldOrder);
        host.startForResult(intent, callback);
    }

    /**
     * Each instance creates just one of these two pages; the other stays null.
     */
    private PeriodRecordListPage oldOrderPresenter;
    private OrderActionListView followLogPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userId = getIntent().getStringExtra("userId");
        String orderNo = getIntent().getStringExtra("orderNo");
        // Defaults to true when the extra is absent, so an intent without it opens the history
        // page.
        boolean isOldOrder = getIntent().getBooleanExtra("isOldOrder", true);

        if (isOldOrder) {
            setTabTitles(SkinUtils.getString(R.string.button_generalhour_history));
            oldOrderPresenter = new PeriodRecordListPage(this, userId);
            oldOrderPresenter.createViewIn(contentContainer);
        } else {
            setTabTitles(SkinUtils.getString(R.string.button_follow_log));
            followLogPresenter = new OrderActionListView(this, orderNo);
            followLogPresenter.createViewIn(contentContainer);
        }

    }
}
