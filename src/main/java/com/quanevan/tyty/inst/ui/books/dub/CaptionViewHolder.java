/*
 * Holds the views of one caption row: the original-text and translation text views and three
 * nested containers. Views are looked up from the layout id that the caller chose. The text
 * container then gets a solid background and padding sized through the app's dimension scaler.
 * That styling is fixed when the holder is built, while the activity restyles the root container's
 * background and the text colours on every bind.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

public class CaptionViewHolder extends ViewHolderBase {
    // 字幕
    public TextView subtitleText;
    // 译文
    public TextView transText;

    // 父布局
    public ViewGroup rootLayout;
    // 文本布局
    public ViewGroup textLayout;

    // 整体内容
    public ViewGroup contentLayout;

    /**
     * viewModel is passed through to the base holder unchanged; DubingActivity passes the
     * adapter's view type here. isPhone only changes the vertical padding below.
     */
    public CaptionViewHolder(int layoutId, ViewGroup parentVIew, int viewModel, boolean isPhone) {
        super(layoutId, parentVIew, viewModel);
        this.subtitleText = (TextView) findView4(R.id.item_subtitling_tv);
        this.transText = (TextView) findView4(R.id.item_trans_tv);
        this.rootLayout = (ViewGroup) findView4(R.id.ll_root);
        this.textLayout = (ViewGroup) findView4(R.id.ll_text);
        this.contentLayout = (ViewGroup) findView4(R.id.ll_content);

        ViewStyleHelper.setSolidGradientBackground(
                this.textLayout,
                Color.parseColor("#FFF6DA"),
                AppBootstrap.appRuntime.dimenScaler.scaleX(20)
        );

        // Horizontal padding is scaled 24 on both sides in every mode; top and bottom padding is
        // scaled 20 on phones and scaled 8 otherwise.
        textLayout.setPadding(
                AppBootstrap.appRuntime.dimenScaler.scaleX(24),
                isPhone
                        ?AppBootstrap.appRuntime.dimenScaler.scaleX(20)
                        :AppBootstrap.appRuntime.dimenScaler.scaleX(8),
                AppBootstrap.appRuntime.dimenScaler.scaleX(24),
                isPhone
                        ?AppBootstrap.appRuntime.dimenScaler.scaleX(20)
                        :AppBootstrap.appRuntime.dimenScaler.scaleX(8)
        );

    }
}
