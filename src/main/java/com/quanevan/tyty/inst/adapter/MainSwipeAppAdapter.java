/*
 * Binds CommonFunctionBean items in a draggable adapter and loads each item's iconUrl into the
 * cell's image view. The constructor gives the base adapter layout 0 and no data, and it is
 * protected, so instances come from subclasses or this package.
 */
package com.quanevan.tyty.inst.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.apppages.model.CommonFunctionBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

public class MainSwipeAppAdapter extends BaseItemDraggableAdapter<CommonFunctionBean, BaseViewHolder> {

    protected MainSwipeAppAdapter() {
        super(0, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonFunctionBean item) {
        ImageView imageView = helper.getView(R.id.iv_item_app);
        TextView textView = helper.getView(R.id.tv_item_app);
        TextView iv_red_dot = helper.getView(R.id.red_dot);
        //加载图片
        AppBootstrap.contentObserver.loadBookDefaultNoCache(item.iconUrl, imageView);
        throw null;
    }

}
