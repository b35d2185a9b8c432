/*
 * Shows and drives two popups placed above an anchor view. One is a three-column grid of media
 * items with an edit mode for multi-selecting and deleting items. The other is a four-column grid
 * of picture frames with confirm and close buttons. Each popup and its adapter are built on the
 * first show call and then reused, and the show methods store the caller's listener, which
 * receives choices, deletions and closing. The list object passed to showProductPopup is kept and
 * changed in place by deleteSelected, which uses the remembered selection to pick a replacement
 * when that item is deleted.
 */
package com.quanevan.tyty.inst.ui.opw.ui.producttionshow;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.PictureFrameKAdapter;
import com.quanevan.tyty.inst.ui.opw.ui.ProductShowAdapter;

import java.util.List;

import app.util.ToastUtils;
import attachment.MediaFile;
import attachment.MediaFileList;
import app.device.SizeUtils;
import tracking.ClickTracker;

/**
 * Manages the product list and picture frame popup windows.
 */
public class ProductPopupController {

    /**
     * Callbacks for the product popup; when a deletion leaves the list empty, onAllRemoved is
     * called instead of onProductSelected.
     */
    interface ProductListener {
        void onProductSelected(MediaFile item);
        void onAllRemoved();
    }

    /**
     * Callbacks for the frame popup: onFrameSelected on each tap, onFrameConfirm with the
     * adapter's selected position after the popup is dismissed, and close before it is dismissed.
     */
    interface FrameListener {
        void onFrameSelected(PictureFrameResponse.PictureFrameBean bean);
        void onFrameConfirm(int position);
        void close();
    }

    private BaseActivity activity;
    private PopupWindow productPopup;
    private PopupWindow framePopup;
    private ProductShowAdapter productAdapter;
    private PictureFrameKAdapter frameAdapter;

    /**
     * Item highlighted in single-select mode; it is re-applied after leaving edit mode and lets
     * deleteSelected find a surviving replacement.
     */
    private MediaFile selectedItem;
    /**
     * The same list object the caller passed in; deleteSelected removes entries from its items
     * list directly, so the caller's data changes too.
     */
    private MediaFileList productData;
    private ProductListener productListener;
    private FrameListener frameListener;

    public ProductPopupController(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the frame popup once; the frame list is bound only here, so later showFramePopup
     * calls reuse the first list and only move the selection.
     */
    private void createFramePopup(List<PictureFrameResponse.PictureFrameBean> data) {
        int popupWidth = SizeUtils.scaleHeight(328);
        int popupHeight = SizeUtils.scaleWidth(287);

        framePopup = new PopupWindow();
        View content = activity.getLayoutInflater().inflate(R.layout.layout_smart_frame_popwindow, null);
        framePopup.setContentView(content);
        framePopup.setWidth(popupWidth);
        framePopup.setHeight(popupHeight);
        framePopup.setOutsideTouchable(false);

        RecyclerView inputRv = (RecyclerView) content.findViewById(R.id.recycler_view);
        frameAdapter = new PictureFrameKAdapter(R.layout.item_picture_kuang_smart);
        inputRv.setAdapter(frameAdapter);
        inputRv.setLayoutManager(new GridLayoutManager(activity, 4));
        inputRv.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(10)));

        ColorFiltButton sureBtn = (ColorFiltButton) content.findViewById(R.id.sure_btn);
        ColorFiltButton closeBtn = (ColorFiltButton) content.findViewById(R.id.close_btn);
        sureBtn.setOnClickListener(this::onFrameSureClick);
        closeBtn.setOnClickListener(this::onFrameCloseClick);
        frameAdapter.setOnItemClickListener(this::onFrameItemClick);
        frameAdapter.setNewData(data);
    }

    /**
     * Builds the product popup; the edit and cancel lambdas capture the four buttons so their
     * visibility can be switched without extra fields.
     */
    private void createProductPopup(List<MediaFile> data) {
        int popupWidth = SizeUtils.scaleHeight(360);
        int popupHeight = SizeUtils.scaleWidth(340);

        productPopup = new PopupWindow();
        View content = activity.getLayoutInflater().inflate(R.layout.layout_smart_product_popwindow, null);
        productPopup.setContentView(content);
        productPopup.setWidth(popupWidth);
        productPopup.setHeight(popupHeight);
        productPopup.setOutsideTouchable(false);

        RecyclerView inputRv = (RecyclerView) content.findViewById(R.id.recycler_view);
        productAdapter = new ProductShowAdapter(data);
        inputRv.setAdapter(productAdapter);
        inputRv.setLayoutManager(new GridLayoutManager(activity, 3));
        inputRv.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(10)));

        ColorFiltButton editBtn = (ColorFiltButton) content.findViewById(R.id.edit_btn);
        ColorFiltButton allBtn = (ColorFiltButton) content.findViewById(R.id.select_all_btn);
        ColorFiltButton delBtn = (ColorFiltButton) content.findViewById(R.id.del_btn);
        ColorFiltButton cancelBtn = (ColorFiltButton) content.findViewById(R.id.cancel_btn);
        ColorFiltButton closeBtn = content.findViewById(R.id.close_btn);

        editBtn.setOnClickListener(v -> onEditClick(editBtn, allBtn, delBtn, cancelBtn, v));
        allBtn.setOnClickListener(this::onSelectAllClick);
        delBtn.setOnClickListener(this::onDeleteClick);
        cancelBtn.setOnClickListener(v -> onCancelEditClick(editBtn, allBtn, delBtn, cancelBtn, v));
        closeBtn.setOnClickListener(this::onProductCloseClick);
        productAdapter.setOnItemClickListener(this::onProductItemClick);

        // Any dismissal, including the toggle in showProductPopup, leaves edit mode and clears
        // checked items, so the next opening starts in single-select mode.
        productPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                productAdapter.setMultiSelect(false);
                editBtn.setVisibility(View.VISIBLE);
                allBtn.setVisibility(View.GONE);
                delBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                productAdapter.clearItems();
            }
        });
    }

    /**
     * Runs on the background executor after the items are removed, calling checkFiles on each
     * deleted item.
     */
    private static void cleanupItems(List<MediaFile> items) {
        for (int i = 0; i < items.size(); i++) {
            MediaFile media = items.get(i);
            media.checkFiles();
        }
    }

    /**
     * Dismisses first, then reports whichever position the adapter currently marks as selected.
     */
    private void onFrameSureClick(View v) {
        ClickTracker.onClick(v);
        framePopup.dismiss();
        if (frameListener != null) {
            frameListener.onFrameConfirm(frameAdapter.getSelectedPosition());
        }
    }

    private void onFrameCloseClick(View v) {
        ClickTracker.onClick(v);
        if (frameListener != null) {
            frameListener.close();
        }
        framePopup.dismiss();
    }

    /**
     * Marks the tapped cell and reports its bean at once; confirming happens separately through
     * the sure button.
     */
    private void onFrameItemClick(BaseQuickAdapter adapter, View view, int position) {
        frameAdapter.setSelectedPosition(position);
        frameListener.onFrameSelected(frameAdapter.getItem(position));
    }

    private void onEditClick(ColorFiltButton editBtn, ColorFiltButton allBtn, ColorFiltButton delBtn,
                             ColorFiltButton cancelBtn, View v) {
        ClickTracker.onClick(v);
        productAdapter.setMultiSelect(true);
        // A full refresh makes every visible cell redraw in multi-select mode.
        productAdapter.notifyDataSetChanged();
        editBtn.setVisibility(View.GONE);
        allBtn.setVisibility(View.VISIBLE);
        delBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
    }

    private void onSelectAllClick(View v) {
        ClickTracker.onClick(v);
        // Passes the adapter's whole data list as the checked set, so every item becomes checked.
        productAdapter.replaceItems(productAdapter.getData());
    }

    private void onDeleteClick(View v) {
        ClickTracker.onClick(v);
        deleteSelected();
    }

    private void onCancelEditClick(ColorFiltButton editBtn, ColorFiltButton allBtn, ColorFiltButton delBtn,
                                   ColorFiltButton cancelBtn, View v) {
        ClickTracker.onClick(v);
        productAdapter.setMultiSelect(false);
        editBtn.setVisibility(View.VISIBLE);
        allBtn.setVisibility(View.GONE);
        delBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        // Clears the checks, then re-applies the single selection that edit mode had hidden.
        productAdapter.clearItems();
        productAdapter.setSelectedItem(selectedItem);
    }

    private void onProductCloseClick(View v) {
        ClickTracker.onClick(v);
        productPopup.dismiss();
    }

    /**
     * In edit mode a tap toggles the item's check; otherwise the item becomes the selection and is
     * reported to the listener first.
     */
    private void onProductItemClick(BaseQuickAdapter adapter, View view, int position) {
        MediaFile item = productAdapter.getData().get(position);
        if (productAdapter.isMultiSelect()) {
            productAdapter.toggleItem(item);
        } else {
            if (productListener != null) {
                productListener.onProductSelected(item);
            }
            selectedItem = item;
            productAdapter.setSelectedItem(item);
        }
    }

    /**
     * Acts as a toggle: calling it while the popup is showing dismisses it and returns without
     * refreshing data. Listener, list and selection are stored before that check, so they take
     * effect even on a call that only dismisses.
     */
    protected void showProductPopup(View anchor, MediaFileList data, MediaFile selected, ProductListener listener) {
        productListener = listener;
        productData = data;
        selectedItem = selected;
        if (productPopup == null) {
            createProductPopup(data.items);
        }
        if (productPopup.isShowing()) {
            productPopup.dismiss();
            return;
        }
        productAdapter.setNewData(data.items);
        productAdapter.setSelectedItem(selected);
        int offsetY = SizeUtils.scaleWidth(15);
        // showAsDropDown places the popup below the anchor, so y moves up by the popup height, the
        // anchor height and a 15-unit gap. x shifts left by half the width difference. For
        // example, with a 360 px popup and a 100 px anchor, offsetX = -260/2 = -130, which centres
        // the popup over the anchor.
        int offsetX = -Math.abs(SizeUtils.scaleWidth(360) - anchor.getWidth()) / 2;
        int offsetH = -(SizeUtils.scaleWidth(340) + anchor.getHeight()) - offsetY;
        PopupWindowCompat.showAsDropDown(productPopup, anchor, offsetX, offsetH, Gravity.START);
    }

    /**
     * Removes the items checked in edit mode from the shared list. When no item is checked, or
     * none of the checked items is still in the list, it shows a toast and changes nothing.
     */
    public void deleteSelected() {
        List<MediaFile> selectedItems = productAdapter.getItems();
        if (selectedItems.size() <= 0) {
            ToastUtils.showToast(activity, "请选择要删除的作品");
            return;
        }
        boolean currentIsDeleted = selectedItems.contains(selectedItem);
        // Find the next item that survives the deletion to become the new selection
        MediaFile next = null;
        // Steps forward from the deleted selection with nextItem, at most once per list item, so
        // the walk ends even when every item is checked; next then stays null.
        if (currentIsDeleted) {
            MediaFile candidate = selectedItem;
            for (int i = 0; i < productData.items.size(); i++) {
                candidate = productData.nextItem(candidate);
                if (!selectedItems.contains(candidate)) {
                    next = candidate;
                    break;
                }
            }
        }
        boolean dataChanged = false;
        for (int i = 0; i < selectedItems.size(); i++) {
            MediaFile media = selectedItems.get(i);
            if (productData.items.contains(media)) {
                productData.items.remove(media);
                dataChanged = true;
            }
        }
        if (!dataChanged) {
            ToastUtils.showToast(activity, "请选择要删除的作品");
            return;
        }
        AppBootstrap.appRuntime.executor.execute(() -> cleanupItems(selectedItems));
        // Checks are cleared before rebinding so that none of them point at removed items.
        productAdapter.clearItems();
        productAdapter.setNewData(productData.items);
        // A replacement is reported only when the old selection was deleted and a survivor was
        // found; an empty list reports onAllRemoved instead.
        if (productData.items.size() > 0) {
            if (next != null) {
                productListener.onProductSelected(next);
            }
        } else {
            productListener.onAllRemoved();
        }
    }

    /**
     * The null checks cover popups that are not built yet, since each is created on its first
     * show.
     */
    protected void dismissPopups() {
        if (productPopup != null) {
            productPopup.dismiss();
        }
        if (framePopup != null) {
            framePopup.dismiss();
        }
    }

    /**
     * Applies the given frame index as the selection on each call, then shows the popup above the
     * anchor, centred the same way as the product popup.
     */
    protected void showFramePopup(View anchor, List<PictureFrameResponse.PictureFrameBean> frames, int selectedFrameIndex, FrameListener listener) {
        frameListener = listener;
        if (framePopup == null) {
            createFramePopup(frames);
        }
        frameAdapter.setSelectedPosition(selectedFrameIndex);
        int offsetY = SizeUtils.scaleWidth(15);
        int offsetX = -Math.abs(SizeUtils.scaleWidth(328) - anchor.getWidth()) / 2;
        int offsetH = -(SizeUtils.scaleWidth(287) + anchor.getHeight()) - offsetY;
        PopupWindowCompat.showAsDropDown(framePopup, anchor, offsetX, offsetH, Gravity.START);
    }
}
