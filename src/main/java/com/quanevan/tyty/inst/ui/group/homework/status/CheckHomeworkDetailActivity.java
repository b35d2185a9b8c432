/*
 * Shows the check details of one homework item, passed in as a serialized DataItem, with a header
 * chosen by the item's workcell type. Plan items get a plain title bar. Serial items get a
 * calendar header seeded with the request date, marked with dates fetched from the comment
 * service, and showing the item's duration. Date taps and duration updates pass between that
 * header and the CheckHomeworkDetailView player, which is built only when a header exists and is
 * released in onDestroy.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserTaskDateResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import app.device.SizeUtils;
import app.homework5.CheckHomeworkDetailView;
import app.homework5.HomeworkDetailDialog;
import app.ui.fragment.CalendarHeaderFragment;

import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckHomeworkDetailActivity extends ViewBaseActivity {

    public static String DATA_KEY = "data";
    private DataItem dataItem;

    private CheckHomeworkDetailView player = null;

    private HeaderBaseView headerView2 = null;

    /**
     * Puts the item into the intent as a Serializable extra under DATA_KEY, and the result is
     * delivered to callback through the activity's dispatcher.
     */
    public static void start(BaseActivity activity, DataItem item, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CheckHomeworkDetailActivity.class);
        intent.putExtra(DATA_KEY, item);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Starts as today's date string and is replaced by the item's request date or init date for
     * serial items; onDateChanged compares taps against it.
     */
    private String currentDate = DateUtils.dateOnlyFormatter.getNowTimeString();

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_check_homework_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            dataItem = (DataItem) extra.getSerializable(DATA_KEY);
        }

        // A missing extra leaves dataItem null, so neither header nor player is built; a workcell
        // type other than plan or serial likewise leaves headerView2 null and skips the player.
        if (dataItem != null) {
            if (dataItem.workcellType == eWorkcellType.plan) {
                setHeaderWithBinder(headerView2 = new HeaderBarTitle(SkinUtils.getString(R.string.title_rwxq)));
            } else if (dataItem.workcellType == eWorkcellType.serial) {
                CalendarHeaderFragment calendarHeaderFragment = new CalendarHeaderFragment(true);
                headerView2 = calendarHeaderFragment;
                applyRequestDate(calendarHeaderFragment);
                setHeaderWithBinder(headerView2);

                if (!TextUtils.isEmpty(dataItem.duration)) {
                    calendarHeaderFragment.setExtraText(String.format(SkinUtils.getString(R.string.description_gxt_enq_sub_s), dataItem.duration));
                }

                calendarHeaderFragment.setOnClickItemListener((date, index) -> onDateChanged(date, index));

                // The shared loading dialog stays up until onDatesLoaded dismisses it, which
                // happens on both success and failure.
                AppBootstrap.appSettings.loadingDialog.show();
                List<String> behaviorDates = new ArrayList<>();
                // Asks for the dates to mark between the item's start and end dates.
                ServiceRegistry.commentService.getRedPointDates(dataItem.id, "shareId", dataItem.startDate, dataItem.endDate,
                        (response, exception) -> onDatesLoaded(behaviorDates, response, exception));
            }

            if (headerView2 != null) {
                headerView2.addStringButton(R.string.button_x_qing).setOnClickListener(v -> onDetailClick(v));

                ValueCallback2<DataItem> durationCallback = item -> onDurationChanged(item);

                ViewGroup player_container = findView2(R.id.player_container);
                // The duration callback is passed only for serial items, because it writes into
                // the calendar header.
                player = new CheckHomeworkDetailView(getHostActivity(), dataItem, player_container, dataItem.workcellType == eWorkcellType.serial ? durationCallback : null);
                int padding = SizeUtils.scaleWidth(20);
                player.createViewIn(createFrameContainerWithMargins(padding, 0, padding, padding));
            }
        }

    }

    private void applyRequestDate(CalendarHeaderFragment calendarHeaderFragment) {
        // requestDate takes priority over dateAtInit; when both are empty the calendar keeps its
        // own default and currentDate stays today.
        if (!TextUtils.isEmpty(dataItem.requestDate)) {
            calendarHeaderFragment.setInitialDate(dataItem.requestDate);
            currentDate = dataItem.requestDate;
        } else if (!TextUtils.isEmpty(dataItem.dateAtInit)) {
            calendarHeaderFragment.setInitialDate(dataItem.dateAtInit);
            currentDate = dataItem.dateAtInit;
        }
    }

    private void onDateChanged(String date, int index) {
        // Tapping the date already selected does nothing, so the player only reloads when the date
        // really changes.
        if (date.equals(currentDate)) {
            return;
        }
        currentDate = date;
        if (player != null) {
            player.setRequestDate(date);
        }
    }

    private void onDatesLoaded(List<String> behaviorDates, UserTaskDateResponse response, Exception exception) {
        AppBootstrap.appSettings.loadingDialog.dismiss();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates))) {
            // A null or empty points array leaves the calendar marks unchanged.
            if (response.points != null && response.points.length > 0) {
                if (behaviorDates != null) {
                    behaviorDates.clear();
                }
                behaviorDates.addAll(Arrays.asList(response.points));
                ((CalendarHeaderFragment) headerView2).setSelectedDates(behaviorDates);
            }
        }
    }


    private void onDetailClick(View v) {
        ClickTracker.onClick(v);
        showDetailDialog();
    }

    private void onDurationChanged(DataItem item) {
        if (dataItem.workcellType == eWorkcellType.serial && item != null) {
            // An empty duration is shown as "0" in the formatted header text.
            String duration = TextUtils.isEmpty(item.duration) ? "0" : item.duration;
            ((CalendarHeaderFragment) headerView2).setExtraText(String.format(SkinUtils.getString(R.string.description_gxt_enq_sub_s), duration));
        }
    }

    private void showDetailDialog() {
        // 刷新最新的 dataitem
        if (player != null) {
            // Takes the player's current item so the dialog reflects changes made while viewing.
            dataItem = player.getDataItem();
        }

        new HomeworkDetailDialog(getHostActivity())
                .setItem(dataItem)
                .show();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release2();
            player = null;
        }

        super.onDestroy();
    }
}
