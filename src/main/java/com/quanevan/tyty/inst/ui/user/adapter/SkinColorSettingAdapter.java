/*
 * Binds each SkinColor option as a card: its title, a white rounded background, a preview image
 * loaded from the option's URL, and a selected or unselected check icon chosen by isCheck.
 */
package com.quanevan.tyty.inst.ui.user.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.app.SkinColor;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

public class SkinColorSettingAdapter extends BaseQuickAdapter<SkinColor, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, SkinColor item) {

        ViewGroup llContent = helper.getView(R.id.root);
        RoundImageView view = helper.getView(R.id.view);
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.title);

        // The corner radius is 24 scaled horizontally by the app's dimension scaler, so it follows
        // screen width.
        ViewStyleHelper.setRoundBackground(llContent, SkinUtils.getColor(R.color.ls_color_white), AppBootstrap.appRuntime.dimenScaler.scaleX(24));
        // The ls_new_style_universe_bg drawable is passed to the loader together with the option's
        // background URL.
        ImageUtils.loadImage(item.backgroundUrl,R.drawable.ls_new_style_universe_bg, view, helper.itemView.getContext());

        ImageView imageViewCheck = helper.getView(R.id.iv_icon);
        // The unselected icon is set first on every bind, so a recycled row that was checked
        // before is reset when this item is not.
        imageViewCheck.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_course_unselect));
        if (item.isCheck) {
            imageViewCheck.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_course_selected));
        }
    }

    /**
     * Every row inflates skin_color_setting_item_layout.
     */
    public SkinColorSettingAdapter(@Nullable List<SkinColor> data) {
        super(R.layout.skin_color_setting_item_layout, data);
    }
}
