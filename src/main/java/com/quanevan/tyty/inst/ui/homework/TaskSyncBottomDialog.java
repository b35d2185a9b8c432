/*
 * Shows a bottom sheet where the user picks the other days that a task's content should be synced
 * to. onCreate builds the day list first, then hands it to a RecyclerViewBinder whose loader
 * returns the whole list at once. Row clicks toggle entries and keep the "all" entry in step with
 * the day entries. Confirming collects the checked day numbers and passes them, with the task
 * number, to the listener given through setListener.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonBottomSheetDialog;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

public class TaskSyncBottomDialog extends CommonBottomSheetDialog {

    int taskNumber;
    List<Boolean> checkedStates;
    TaskSyncPopUtils.SyncConfirmListener listener;
    private List<TaskSyncPopUtils.SyncDayItem> days;
    private String allLabel = SkinUtils.getString(R.string.description_q_bu);
    int totalDays;

    public TaskSyncBottomDialog(BaseActivity activity, int taskNumber, int days, List<Boolean> checkedStates) {
        super(activity);
        this.taskNumber = taskNumber;
        this.totalDays = days;
        this.checkedStates = checkedStates;
    }

    /**
     * Entry 0 is always the "all" label with day 0, followed by one entry per day 1..days,
     * skipping the task's own day. For example, taskNumber=2 and days=4 give [all, day1, day3,
     * day4]. checkedStates must hold at least days values.
     */
    private void initItems(int taskNumber, int days, List<Boolean> checkedStates) {
        int i = 0;
        this.days = new ArrayList<>();
        this.days.add(new TaskSyncPopUtils.SyncDayItem(this.allLabel, false, i));
        if (days > 0) {
            while (i < days) {
                i++;
                if (taskNumber != i && i - 1 < days) {
                    // The checkedStates value becomes the item's hasContent flag, not its checked
                    // state, so every entry starts unchecked. checkedStates is indexed from zero,
                    // so day i reads checkedStates.get(i - 1).
                    this.days.add(new TaskSyncPopUtils.SyncDayItem(String.format(SkinUtils.getString(R.string.description_d_tian_enq_s), new Object[]{Integer.valueOf(i)}), checkedStates.get(i - 1), i));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_task_sync_layout);
        ViewStyleHelper.setupDialogWindowDefault(this);

        // This must run before the binder is set up and refreshed, because loadItems hands back
        // this.days as it stands then.
        initItems(taskNumber, totalDays, checkedStates);
        setTitle(String.format(SkinUtils.getString(R.string.description_tbdtnrz), Integer.valueOf(taskNumber)));
        findViewById(R.id.dialog_close_btn).setOnClickListener(view -> onCloseClick(view));
        findViewById(R.id.btn_sure).setOnClickListener(view -> onSureClick(view));

        RecyclerView recyclerView = findViewById(R.id.pop_task_sync_recycle);
        TaskSyncPopUtils.SyncItemBinder itemBinder = new TaskSyncPopUtils.SyncItemBinder();
        RecyclerViewBinder binder = new RecyclerViewBinder(getContext(), recyclerView, null, 0, 1);
        // The loader ignores page and size and delivers every item in one call, so the list is
        // never paged.
        binder.setup((PagedLoader) (page, size, listener) -> loadItems(page, size, listener), itemBinder, -1);
        // The binder is passed into onItemClick so that the list can be redrawn after an item is
        // toggled.
        binder.setOnBindListener((RecyclerAdapterBase.ItemCallback<TaskSyncPopUtils.SyncDayItem, TaskSyncPopUtils.TaskSyncViewHolder>) (vh, position, item) -> onItemClick(binder, vh, position, item));

        binder.refresh();
    }

    private void loadItems(int page, int size, ListCallback listener) {
        listener.onDataLoaded(this.days, null);
    }

    // Toggles the clicked day and keeps the "all" entry consistent with the individual days
    private void onItemClick(RecyclerViewBinder binder, TaskSyncPopUtils.TaskSyncViewHolder vh, int position, TaskSyncPopUtils.SyncDayItem item) {
        item.checked = !item.checked;
        // The "all" entry is recognised by its label text, so toggling it sets every entry, itself
        // included, to its own new value.
        if (item.text.equals(allLabel)) {
            for (int i = 0; i < days.size(); i++) {
                days.get(i).checked = item.checked;
            }
        } else {
            // Index 0 always holds the "all" entry, as initItems builds it.
            TaskSyncPopUtils.SyncDayItem allItem = days.get(0);
            // If "all" was unchecked, it becomes checked only when every day entry is now checked.
            // For example, checking day1, day3 and day4 one by one checks "all" on the last click.
            // If "all" was checked, any day toggle clears it.
            if (!allItem.checked) {
                boolean all = true;
                for (int i = 1; i < days.size(); i++) {
                    if (!days.get(i).checked) {
                        all = false;
                        break;
                    }
                }
                allItem.checked = all;
            } else {
                allItem.checked = false;
            }
        }
        binder.notifyDataChanged();
    }


    private void onSureClick(View v) {
        ClickTracker.onClick(v);

        submit();
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * Collects day numbers in list order and skips the "all" entry, so picking "all" for [all,
     * day1, day3] yields [1, 3].
     */
    private void submit() {
        List<Integer> selectedDays = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            TaskSyncPopUtils.SyncDayItem dayItem = days.get(i);
            if (!dayItem.text.equals(allLabel) && dayItem.checked) {
                selectedDays.add(dayItem.day);
            }
        }
        // When nothing is selected, a toast is shown and the dialog stays open without calling the
        // listener.
        if (selectedDays.isEmpty()) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_sync_content_to_empty_days));
            return;
        }
        listener.onConfirm(taskNumber, selectedDays);
        dismiss();
    }


    public void setListener(TaskSyncPopUtils.SyncConfirmListener listener) {
        this.listener = listener;
    }
}
