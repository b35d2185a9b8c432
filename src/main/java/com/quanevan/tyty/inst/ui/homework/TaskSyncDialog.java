/*
 * Shows a dialog that lets the user pick other days of a sequence to receive the current day's
 * content, with an "All" row above one row per day other than currentDay. Row states are seeded
 * from checkedStates, toggled in place by the item-click handler, and read back by
 * submitSelection, which passes currentDay and the chosen day numbers to the listener. setCallback
 * must be called before the confirm button is pressed.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseCommonDialog;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

public class TaskSyncDialog extends BaseCommonDialog {
    int currentDay;
    int dayCount;
    /**
     * Indexed by day minus one, with at least dayCount entries; only the initial row states come
     * from it.
     */
    List<Boolean> checkedStates;
    /**
     * Must be set through setCallback before confirming, since submitSelection calls it directly.
     */
    TaskSyncPopUtils.SyncConfirmListener callback;
    private String allLabel = SkinUtils.getString(R.string.description_q_bu);
    private List<TaskSyncPopUtils.SyncDayItem> dayItems;

    public TaskSyncDialog(BaseActivity activity, int currentDay, int dayCount, List<Boolean> checkedStates) {
        super(activity, R.style.common_dialog_style);
        this.currentDay = currentDay;
        this.dayCount = dayCount;
        this.checkedStates = checkedStates;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_task_sync_layout);
        buildDayItems(currentDay, dayCount, checkedStates);
        setTitle(String.format(SkinUtils.getString(R.string.description_tbdtnrz), currentDay));
        setCloseButtonVisible(false);
        setCancelButton(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setConfirmButton(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pop_task_sync_recycle);
        TaskSyncPopUtils.SyncItemBinder taskSyncItemBinder = new TaskSyncPopUtils.SyncItemBinder();

        RecyclerViewBinder recyclerViewBinder = new RecyclerViewBinder<>(getContext(), recyclerView, null, 0, 1);
        // The loader returns the whole prepared dayItems list as one page, whatever index or maxId
        // is asked for.
        recyclerViewBinder.setup((index, maxId, listCallback) -> {
            listCallback.onDataLoaded(dayItems, null);
        }, taskSyncItemBinder, -1);

        recyclerViewBinder.setOnItemClickListener((RecyclerAdapterBase.OnItemClickListener<TaskSyncPopUtils.SyncDayItem, TaskSyncPopUtils.TaskSyncViewHolder>) (view, index, item) -> {
            // Rows are mutated in place and the whole list is redrawn at the end of the handler.
            item.checked = !item.checked;

            // 点击“全部”时同步所有条目，否则根据其余条目更新“全部”
            if (item.text.equals(allLabel)) {
                // Toggling "All" copies its new state to every row, including itself.
                for (int i = 0; i < dayItems.size(); i++)
                    dayItems.get(i).checked = item.checked;
            } else {
                TaskSyncPopUtils.SyncDayItem allItem = dayItems.get(0);

                // When "All" was unchecked, it becomes checked only if every day row is now
                // checked; when it was checked, any day toggle unchecks it. For example, with days
                // 1 and 3 listed, day 1 checked and "All" unchecked, checking day 3 also checks
                // "All".
                if (!allItem.checked) {
                    boolean isAllChecked = true;
                    for (int i = 1; i < dayItems.size(); i++) {
                        if (!dayItems.get(i).checked) {
                            isAllChecked = false;
                            break;
                        }
                    }
                    allItem.checked = isAllChecked;
                } else {
                    allItem.checked = false;
                }
            }
            recyclerViewBinder.notifyDataChanged();
        });

        recyclerViewBinder.refresh();
    }

    public void setCallback(TaskSyncPopUtils.SyncConfirmListener syncConfirmListener) {
        callback = syncConfirmListener;
    }

    private void buildDayItems(int currentDay, int dayCount, List<Boolean> checkedStates) {
        dayItems = new ArrayList<>();
        // "All" always starts unchecked, even when every day is preset to checked.
        dayItems.add(new TaskSyncPopUtils.SyncDayItem(allLabel, false, 0));

        if (dayCount > 0) {
            for (int index = 0; index < dayCount; index++) {
                int dayValue = index + 1;
                // The current day is left out; for example, dayCount 3 and currentDay 2 give
                // "All", day 1 (checkedStates[0]) and day 3 (checkedStates[2]).
                if (currentDay == dayValue) continue;

                if (index < dayCount) {
                    String text = String.format(SkinUtils.getString(R.string.description_d_tian_enq_s), dayValue);
                    dayItems.add(new TaskSyncPopUtils.SyncDayItem(text, checkedStates.get(index), dayValue));
                }
            }
        }
    }

    private void onRootClick(View v) {
        ClickTracker.onClick(v);
        submitSelection();
    }

    private void submitSelection() {
        ArrayList<Integer> selectedDays = new ArrayList<>();
        // Day numbers are collected in list order, and the "All" row is skipped because it is not
        // a day.
        for (int i = 0; i < dayItems.size(); i++) {
            TaskSyncPopUtils.SyncDayItem item = dayItems.get(i);
            if (!item.text.equals(allLabel) && item.checked)
                selectedDays.add(item.day);
        }

        // With nothing checked, a toast is shown and the dialog stays open.
        if (selectedDays.isEmpty()) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_sync_content_to_empty_days));
            return;
        }

        callback.onConfirm(currentDay, selectedDays);
        dismiss();
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        // Closes without calling the listener.
        dismiss();
    }
}
