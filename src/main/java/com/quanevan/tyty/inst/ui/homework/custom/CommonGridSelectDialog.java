/*
 * Bottom-sheet dialog that shows a list of GridItem choices as a grid of up to four columns and
 * reports the chosen item's type to an ItemSelectListener. A tap passes through onItemChosen,
 * which drops repeated taps and does nothing if no listener is set. If multiSelect is set, the tap
 * goes through requestPermissionsForType, which asks for permissions based on the type and reports
 * the choice only once they are granted. Otherwise it goes straight to finishWithSelection, which
 * calls the listener and then dismisses. The view setup in initView depends on the content view
 * set in onCreate.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonBottomSheetDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.GridSpacingItemDecoration;

import java.util.List;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.util2.ActionThrottle;
import tracking.ClickTracker;
import app.util.PermissionHelper;

/**
 * The items list and title are kept from the constructor and only read when onCreate builds the
 * views, so a listener set with setSelectListener any time before a tap is used.
 */
public class CommonGridSelectDialog extends CommonBottomSheetDialog implements View.OnClickListener {
    
    private List<GridItem> items;
    private RecyclerView recyclerView;
    private String title;
    private ItemSelectListener selectListener;
    /**
     * Never assigned in this class, so it keeps the default false unless set elsewhere; when true,
     * every choice is routed through the permission request path.
     */
    private boolean multiSelect;

    public CommonGridSelectDialog(BaseActivity activity, List<GridItem> items, String title) {
        super(activity);
        this.items = items;
        this.title = title;
    }

    private void initView() {
        TextView titleTextView = findViewById(R.id.dialog_title);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);

        // Column count equals the item count, clamped to 1..4: 2 items give 2 columns, 7 items
        // give 4 columns over two rows, and an empty list still gives 1 column, since
        // GridLayoutManager needs a span of at least 1.
        int spanCount = Math.max(1, items.size());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), Math.min(spanCount, 4), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, SizeUtils.scaleHeight(28), true));

        // With no items, no adapter is attached and the grid stays empty; only the close button
        // works.
        if (items.size() > 0) {
            GridSelectDialogAdapter<GridItem> adapter = new GridSelectDialogAdapter<>(items);
            recyclerView.setAdapter(adapter);
            // The adapter wraps the same items list, so the clicked position indexes straight into
            // it.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                GridItem item = items.get(position);
                onItemChosen(item);
            });
        }
    }

    private void onItemChosen(GridItem item) {
        // Uses the item type as the throttle key, so a repeat reported for that type is dropped
        // before any listener or permission work.
        if (ActionThrottle.isRepeated(String.valueOf(item.type))) return;
        // Without a listener the tap is ignored and the dialog stays open.
        if (selectListener == null) return;
        if (multiSelect) {
            requestPermissionsForType(item.type);
        } else {
            finishWithSelection(item.type);
        }
    }

    // 按类型申请所需权限，授权后再回调选择结果
    private void requestPermissionsForType(int type) {
        // Types 0 and 6 need storage; 1 needs camera and storage; 4 and 10 need audio recording
        // and storage; 5 needs all three. Any other type is reported at once without a permission
        // request.
        switch (type) {
            case 0:
            case 6: {
                PermissionHelper.instance.requestStoragePermission(getActivity(), result -> onStorageResult(type, result));
                return;
            }
            case 1: {
                PermissionHelper.instance.requestPermissions(getActivity(), new String[]{ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE }, result -> onCameraStorageResult(type, result));
                return;
            }
            case 4:
            case 10: {
                PermissionHelper.instance.requestPermissions(getActivity(), new String[]{ Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE }, result -> onAudioStorageResult(type, result));
                return;
            }
            case 5: {
                PermissionHelper.instance.requestPermissions(getActivity(), new String[]{ Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE }, result -> onCameraAudioStorageResult(type, result));
                return;
            }
            default: {
                finishWithSelection(type);
                return;
            }
        }
    }

    /**
     * On denial nothing is reported and the dialog stays open, so the user can tap again; the
     * three result handlers below follow the same rule.
     */
    private void onCameraStorageResult(int type, boolean result) {
        if (result) {
            finishWithSelection(type);
        }
    }

    private void onStorageResult(int type, boolean result) {
        if (result) {
            finishWithSelection(type);
        }
    }

    private void onCameraAudioStorageResult(int type, boolean result) {
        if (result) {
            finishWithSelection(type);
        }
    }

    private void onAudioStorageResult(int type, boolean result) {
        if (result) {
            finishWithSelection(type);
        }
    }

    /**
     * Checks the listener again because this is also reached from permission callbacks; the dialog
     * is dismissed whether or not a listener is present.
     */
    private void finishWithSelection(int selectedItemType) {
        if (selectListener != null) {
            selectListener.onItemSelected(selectedItemType);
        }
        this.dismiss();
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(View v) {
        // Only the close button has this dialog as its click listener, so any other id falls
        // through with no effect.
        ClickTracker.onClick(v);
        int vid = v.getId();
        if (vid == R.id.dialog_close_btn) {
            CommonGridSelectDialog.this.dismiss();
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int selectedItemType);
    }

    /**
     * The content view must be set before initView, because initView finds the title, close button
     * and RecyclerView by id in that layout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_common_grid_select_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initView();
    }

    /**
     * Type is the value reported to the listener and selects the permission set, iconRes and text
     * are only shown in the cell.
     */
    public static class GridItem {
        public int type;
        public int iconRes;
        public String text;

        public GridItem(int type, int iconRes, String text) {
            this.type = type;
            this.iconRes = iconRes;
            this.text = text;
        }
    }

    /**
     * Binds each GridItem to the frag_common_grid_select_dialog_item layout.
     */
    public static class GridSelectDialogAdapter<T extends GridItem> extends BaseQuickAdapter<T, BaseViewHolder> {
        public GridSelectDialogAdapter(@Nullable List<T> data) {
            super(R.layout.frag_common_grid_select_dialog_item, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, T item) {
            // Passes item.text with the dialog_item_text id and item.iconRes with the
            // dialog_item_icon id to the holder.
            helper.D(R.id.dialog_item_text, item.text);
            helper.B(R.id.dialog_item_icon, item.iconRes);
        }
    }
}
