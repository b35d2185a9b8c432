/*
 * Shows one banner image per SubassemblyBean. Each bean's module card picture URL is loaded into
 * the banner_item layout's image view through the app-wide image loader in AppBootstrap.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.widget.ImageView;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class BannerAdaptor extends BaseBannerAdapter<SubassemblyBean> {
    @Override
    protected void n(BaseViewHolder<SubassemblyBean> baseViewHolder, SubassemblyBean subassemblyBean, int i, int i1) {
        ImageView imageView = baseViewHolder.m(R.id.banner_image);
        AppBootstrap.contentObserver.loadImage(subassemblyBean.getModuleCardPictureUrl(), imageView);
    }

    @Override
    public int p(int i) {
        // Every position uses the same layout, so the argument is ignored.
        return R.layout.banner_item;
    }
}
