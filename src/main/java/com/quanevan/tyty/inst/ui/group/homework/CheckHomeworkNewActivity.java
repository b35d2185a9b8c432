/*
 * Shows the screen for checking one homework work cell. The screen is built from a DataItem that
 * start puts into the intent and onCreate reads back. onCreate picks the header by workcellType. A
 * plan item gets a title bar. A serial item gets a calendar header, which becomes the fragment's
 * presenter; each picked day is saved in selectedDate and passed on to the fragment. Both header
 * buttons open CheckHomeworkDetailActivity with a callback that reloads the fragment's list on
 * return. After setup, a work-cell request is sent for dataItem.id.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.group.homework.status.CheckHomeworkDetailActivity;

import app.ui.fragment.CalendarHeaderFragment;

import tracking.ClickTracker;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import app.booktask.CheckHomeworkFragment;

public class CheckHomeworkNewActivity extends ViewBaseActivity {
    /**
     * start stores the item under this key and onCreate reads it with getSerializable and casts it
     * to DataItem, so the stored value must be a serializable DataItem.
     */
    public static String EXTRA_DATA = "data";
    private CheckHomeworkFragment checkHomeworkFragment;
    private HeaderBaseView actionBar;
    private DataItem dataItem;
    /**
     * Starts as today's date from dayFormatter. bindDateSelector replaces it with dateAtInit when
     * that is non-empty, and each calendar pick replaces it again; onSerialDetailClick copies it
     * into dataItem.requestDate.
     */
    private String selectedDate = DateUtils.dayFormatter.today();

    public static void start(BaseActivity activity, DataItem data) {
        Intent intent = new Intent(activity, CheckHomeworkNewActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getSerializable gives null when the key is absent, so dataItem stays null and the
            // check below skips all setup.
            dataItem = (DataItem) extras.getSerializable(EXTRA_DATA);
        }
        // With no extra, nothing is built and no request is sent. Any type other than plan or
        // serial leaves checkHomeworkFragment and the header unset, but the request is still sent.
        if (null != dataItem) {
            if (dataItem.workcellType == eWorkcellType.plan) {
                checkHomeworkFragment = new CheckHomeworkFragment(activity, dataItem);
                checkHomeworkFragment.createViewIn(createFrameContainer());
                actionBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_jczy));
                setHeaderWithBinder(actionBar);
                // The plan button opens the detail screen without touching dataItem.requestDate.
                actionBar.addStringButton(R.string.button_rwxq).setOnClickListener(this::onPlanDetailClick);
            } else if (dataItem.workcellType == eWorkcellType.serial) {
                checkHomeworkFragment = new CheckHomeworkFragment(activity, dataItem);
                checkHomeworkFragment.createViewIn(createFrameContainer());
                actionBar = new CalendarHeaderFragment();
                // Must run after checkHomeworkFragment is created, because it passes the calendar header to
                // checkHomeworkFragment.setPresenter.
                bindDateSelector((CalendarHeaderFragment) actionBar);
                setHeaderWithBinder(actionBar);
                actionBar.addStringButton(R.string.button_rwxq).setOnClickListener(this::onSerialDetailClick);
                ((CalendarHeaderFragment) actionBar).setOnClickItemListener(this::onDateSelected);
            }

            ServiceRegistry.commentService.requestWorkcell(dataItem.id, CheckHomeworkNewActivity::onDataLoaded);
        }
    }


    private static void onDataLoaded(ServiceResponse response, Exception ex) {
    }

    /**
     * Makes the calendar header the fragment's presenter, then seeds the header and selectedDate
     * from dateAtInit. TextUtils.isEmpty is true for both null and "", so in either case the
     * header keeps its own start and selectedDate stays today.
     */
    private void bindDateSelector(CalendarHeaderFragment actionBar) {
        checkHomeworkFragment.setPresenter(actionBar);

        if (!TextUtils.isEmpty(dataItem.dateAtInit)) {
            actionBar.setInitialDate(dataItem.dateAtInit);
            selectedDate = dataItem.dateAtInit;
        }
    }

    /**
     * requestCode and data are not read, so any return from the detail screen reloads the list.
     */
    private void refreshOnPlanDetailResult(int requestCode, Intent data) {
        // checkHomeworkFragment stays null when workcellType was neither plan nor serial.
        if (checkHomeworkFragment != null) {
            checkHomeworkFragment.reloadList();
        }
    }

    private void onPlanDetailClick(View v) {
        ClickTracker.onClick(v);
        CheckHomeworkNewActivity activity = this;

        // The detail screen is started from the host activity, and it calls the lambda back when
        // it returns.
        CheckHomeworkDetailActivity.start(this.getHostActivity(), dataItem, (requestCode, data) -> {
            activity.refreshOnPlanDetailResult(requestCode, data);
        });
    }

    private void refreshOnSerialDetailResult(int requestCode, Intent data) {
        if (checkHomeworkFragment != null) {
            checkHomeworkFragment.reloadList();
        }
    }

    private void onSerialDetailClick(View v) {
        ClickTracker.onClick(v);
        CheckHomeworkNewActivity activity = this;

        // Writes the current calendar day into the shared dataItem before opening the detail
        // screen, so that screen works on the picked day. The field stays set on dataItem
        // afterwards.
        dataItem.requestDate = selectedDate;
        CheckHomeworkDetailActivity.start(this.getHostActivity(), dataItem, (requestCode, data) -> {
            activity.refreshOnSerialDetailResult(requestCode, data);
        });
    }

    /**
     * index is not used. The date is kept so later detail clicks send it, and it is passed to the
     * fragment so the list follows the picked day.
     */
    private void onDateSelected(String businessDate, int index) {
        selectedDate = businessDate;
        checkHomeworkFragment.setDate(businessDate);
    }
}
