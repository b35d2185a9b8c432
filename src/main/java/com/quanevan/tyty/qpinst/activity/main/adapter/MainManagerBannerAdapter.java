/*
 * Feeds the banner view: each page inflates banner_item and loads the bean's picUrl into its
 * banner_image view through the app's shared image loader. The page position and page size are not
 * used.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.widget.ImageView;

import com.quanevan.service.apppages.model.MainBannerBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class MainManagerBannerAdapter extends BaseBannerAdapter<MainBannerBean> {

    @Override
    protected void bindData(BaseViewHolder<MainBannerBean> holder, MainBannerBean bean, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        AppBootstrap.contentObserver.displayImage(bean.picUrl, imageView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_item;
    }
}
