/*
 * Binds a header row of category buttons, each showing its entry's name and an icon. The icon is
 * loaded from the category's logo URL when one exists; otherwise a bundled drawable is shown.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.main.CategoryEntry;
import resource.SkinUtils;

import java.util.List;

public class MainHeadTableAdapter extends BaseQuickAdapter<CategoryEntry, BaseViewHolder> {

    public MainHeadTableAdapter(List<CategoryEntry> arrayList) {
        super(R.layout.item_head_table, arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryEntry item) {
        helper.D(R.id.btn_text, item.name);

        // item.count is passed to SkinUtils.getDrawable as the fallback drawable whenever the
        // category or its logo URL is missing.
        if (item.category == null || TextUtils.isEmpty(item.category.categoryLogoUrl))
            helper.A(R.id.btn_icon, SkinUtils.getDrawable(item.count));//如果category为空，那么就显示默认图片
        else
            AppBootstrap.contentObserver.displayImage(item.category.categoryLogoUrl, (ImageView) helper.getView(R.id.btn_icon));
    }
}
