/*
 * Shows the same day picker as a focusable popup pinned to the right edge, and holds the item
 * model, row binder and view holder that the bottom dialog also uses. show rebuilds the shared
 * items list, inflates and wires the layout, and binds the list through a loader that returns
 * items in full. It then dims the activity window. The dismiss listener restores full opacity, so
 * every way of closing undoes the dimming. The confirm button collects the checked day numbers and
 * reports them through SyncConfirmListener.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.ViewHolderBinder;

public class TaskSyncPopUtils {
    private List<SyncDayItem> items;
    private String allLabel = SkinUtils.getString(R.string.description_q_bu);
    public BaseActivity activity;
    public View anchorView;

    public interface SyncConfirmListener {
        void onConfirm(int taskNumber, List<Integer> list);
    }

    public TaskSyncPopUtils(BaseActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    /**
     * The loop walks every day up to totalDays but adds an entry only for days up to days,
     * skipping taskNumber. For example, taskNumber=1, days=3 and totalDays=5 give [all, day2,
     * day3]. checkedStates must cover at least days values.
     */
    private void initItems(int taskNumber, int days, int totalDays, List<Boolean> checkedStates) {
        int i = 0;
        this.items = new ArrayList();
        this.items.add(new SyncDayItem(this.allLabel, false, 0));
        if (totalDays > 0) {
            while (i < totalDays) {
                i++;
                if (taskNumber != i && i - 1 < days) {
                    // As in the dialog, the Boolean fills hasContent, so every entry starts
                    // unchecked.
                    this.items.add(new SyncDayItem(String.format(SkinUtils.getString(R.string.description_d_tian_enq_s), new Object[]{Integer.valueOf(i)}), ((Boolean) checkedStates.get(i - 1)).booleanValue(), i));
                }
            }
        }
    }

    private static void onCancelClick(PopupWindow pop, View v) {
        ClickTracker.onClick(v);

        pop.dismiss();
    }

    /**
     * Collects the checked day numbers, excluding the "all" entry. An empty selection only shows a
     * toast and leaves the popup open.
     */
    private void onSureClick(SyncConfirmListener listener, int taskNumber, PopupWindow pop, View v) {
        ClickTracker.onClick(v);

        List<Integer> selectedDays = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            SyncDayItem dayItem = (SyncDayItem) this.items.get(i);
            if (!dayItem.text.equals(this.allLabel) && dayItem.checked) {
                selectedDays.add(Integer.valueOf(dayItem.day));
            }
        }
        if (selectedDays.isEmpty()) {
            ToastUtils.showToast(this.activity, SkinUtils.getString(R.string.message_tst_sync_content_to_empty_days));
            return;
        }
        listener.onConfirm(taskNumber, selectedDays);
        pop.dismiss();
    }

    /**
     * Changes the alpha of the whole activity window: show sets 0.5 to dim the screen behind the
     * popup, and dismissal sets it back to 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = alpha;
        this.activity.getWindow().setAttributes(lp);
    }

    public void show(int taskNumber, int days, int totalDays, List<Boolean> checkedStates, SyncConfirmListener listener) {
        // items is rebuilt on every call, so the selections from a previous show are discarded.
        initItems(taskNumber, days, totalDays, checkedStates);
        View layout = this.activity.getLayoutInflater().inflate(R.layout.pop_task_sync_layout, null);
        // A width of -2 is WRAP_CONTENT and a height of -1 is MATCH_PARENT, so the popup spans the
        // full height. The final true makes it focusable.
        final PopupWindow pop = new PopupWindow(layout, -2, -1, true);
        TextView title = (TextView) layout.findViewById(R.id.pop_task_sync_title);
        ColorFiltButton cancelButton = (ColorFiltButton) layout.findViewById(R.id.pop_task_sync_cancel);
        ColorFiltButton sureButton = (ColorFiltButton) layout.findViewById(R.id.pop_task_sync_sure);
        title.setText(String.format(SkinUtils.getString(R.string.description_tbdtnrz), new Object[]{Integer.valueOf(taskNumber)}));
        cancelButton.setOnClickListener(view -> onCancelClick(pop, view));
        sureButton.setOnClickListener(view -> onSureClick(listener, taskNumber, pop, view));
        RecyclerViewBinder<SyncDayItem, TaskSyncViewHolder> binder = new RecyclerViewBinder(this.activity, (RecyclerView) layout.findViewById(R.id.pop_task_sync_recycle), null, 0, 1);
        binder.setup(new PagedLoader<SyncDayItem>() {

            @Override
            public void loadPage(int page, int size, ListCallback<SyncDayItem> listener) {
                // Hands over the shared items list whole, ignoring page and size.
                listener.onDataLoaded(TaskSyncPopUtils.this.items, null);
            }


        }, new SyncItemBinder(), -1);
        binder.setOnBindListener(new RecyclerAdapterBase.ItemCallback<SyncDayItem, TaskSyncViewHolder>() {
            @Override
            public void onBind(TaskSyncViewHolder vh, int position, SyncDayItem item) {
                // Toggling "all" copies its new value to every entry. Toggling a single day
                // changes only that entry and leaves the "all" entry as it is.
                item.checked = !item.checked;
                if (item.text.equals(TaskSyncPopUtils.this.allLabel)) {
                    for (int i = 0; i < TaskSyncPopUtils.this.items.size(); i++) {
                        ((SyncDayItem) TaskSyncPopUtils.this.items.get(i)).checked = item.checked;
                    }
                }
                binder.notifyDataChanged();
            }
        });
        binder.refresh();
        pop.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        // Gravity.RIGHT places the popup against the right edge of the anchor view's window, with
        // no offset.
        pop.showAtLocation(this.anchorView, Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        // Every way of closing the popup runs this listener, so the dimming applied just above is
        // always undone.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TaskSyncPopUtils.this.setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * checked defaults to false. The "all" entry uses day 0, and day entries use their 1-based day
     * number.
     */
    public static class SyncDayItem {
        public boolean checked;
        public int day;
        public boolean hasContent;
        public String text;

        public SyncDayItem(String text, boolean hasContent, int day) {
            this.text = text;
            this.hasContent = hasContent;
            this.day = day;
        }
    }

    public static class SyncItemBinder implements ViewHolderBinder<SyncDayItem, TaskSyncViewHolder> {
        @Override
        public void bindHolder(TaskSyncViewHolder vh, int position, SyncDayItem itemData) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vh.checkIcon.getLayoutParams();
            // In compact mode, the first row, which is the "all" entry, gets no start margin;
            // every other row gets a start margin of 32 scaled by SizeUtils.scaleHeight. The
            // params are written back, because the margin change is applied only through
            // setLayoutParams.
            if (AppBootstrap.isCompactMode() && position == 0) {
                lp.setMarginStart(0);
            } else {
                lp.setMarginStart(SizeUtils.scaleHeight(32));
            }
            vh.checkIcon.setLayoutParams(lp);
            // The icon reflects the item's checked state, and the hint text is shown only for days
            // whose hasContent flag is set.
            vh.checkIcon.setBackground(SkinUtils.getDrawable(itemData.checked ? R.drawable.ls_icon_blue_selected : R.drawable.login_ico_selected_n));
            vh.daysText.setText(itemData.text);
            vh.hasContentText.setVisibility(itemData.hasContent ? View.VISIBLE : View.GONE);
        }

        @Override
        public TaskSyncViewHolder createHolder(ViewGroup parent, int viewType) {
            return new TaskSyncViewHolder(parent, viewType);
        }
    }

    public static class TaskSyncViewHolder extends ViewHolderBase {
        public ImageView checkIcon;
        public TextView daysText;
        public TextView hasContentText;

        public TaskSyncViewHolder(ViewGroup parent, int viewType) {
            // The row layout is chosen between two layouts by VersionSwitch.pickIntByFlag.
            super(VersionSwitch.pickIntByFlag(R.layout.pop_task_sync_item, R.layout.pop_task_sync_item_portrait), parent, viewType);
            this.checkIcon = (ImageView) findView4(R.id.item_task_sync_check);
            this.daysText = (TextView) findView4(R.id.item_task_sync_days);
            this.hasContentText = (TextView) findView4(R.id.item_task_sync_has_content);
        }
    }
}
