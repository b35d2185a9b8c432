package com.quanevan.tyty.inst.ui.opw.ui;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import attachment.MediaFile;

/**
 * The grid of a production's works in its popup. In normal mode the mark shows on the one selected
 * work; in multi-select mode it shows on every work picked for deletion.
 */
public class ProductShowAdapter extends BaseQuickAdapter<MediaFile, BaseViewHolder> {

    private boolean multiSelect;
    private final List<MediaFile> pickedItems = new ArrayList<>();
    private MediaFile selectedItem;

    public ProductShowAdapter(List<MediaFile> data) {
        super(R.layout.item_smart_product_show, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaFile item) {
        ImageView coverView = helper.getView(R.id.product_cover_img);
        AppBootstrap.contentObserver.displayImage(item.getDisplayPath(), coverView, false);
        boolean marked = multiSelect ? pickedItems.contains(item) : item.equals(selectedItem);
        helper.getView(R.id.product_select_img).setVisibility(marked ? View.VISIBLE : View.GONE);
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** The picked works, as a copy: clearing the picks later leaves it as it was. */
    public List<MediaFile> getItems() {
        return new ArrayList<>(pickedItems);
    }

    public void toggleItem(MediaFile item) {
        if (!pickedItems.remove(item)) {
            pickedItems.add(item);
        }
        notifyDataSetChanged();
    }

    public void replaceItems(List<MediaFile> items) {
        pickedItems.clear();
        pickedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        pickedItems.clear();
        notifyDataSetChanged();
    }

    public void setSelectedItem(MediaFile item) {
        selectedItem = item;
        notifyDataSetChanged();
    }
}
