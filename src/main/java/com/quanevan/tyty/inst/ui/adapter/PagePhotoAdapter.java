/*
 * Binds page items to image cells: each cell first gets a default book picture, then the item's
 * content image is loaded through the app's shared content observer.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.util.FileUtils;
import resource.SkinUtils;

public class PagePhotoAdapter extends BaseQuickAdapter<SPageItem, BaseViewHolder> {

    public PagePhotoAdapter() {
        super(R.layout.cell_remark_image_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, SPageItem item) {
        helper.z(R.id.cell_image_content_delete, false);

        ImageView imageView = helper.getView(R.id.cell_image_content_img);
        // The placeholder is set on every bind, so a recycled cell does not keep showing the
        // previous item's picture before the new image is set.
        SkinUtils.setImageResource(imageView, R.drawable.ls_book_default);
        // Values that FileUtils treats as URLs use the four-argument load with both flags false;
        // anything else uses the two-argument load.
        if (FileUtils.isUrl(item.contentUrl)) {
            AppBootstrap.contentObserver.loadImage(item.contentUrl, imageView, false, false);
        } else {
            AppBootstrap.contentObserver.loadImage(item.contentUrl, imageView);
        }
    }
}
