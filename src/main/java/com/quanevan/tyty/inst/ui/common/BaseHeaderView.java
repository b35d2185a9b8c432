/*
 * Builds a header row from child items added in call order: clickable text or image items inflated
 * from layouts, icon-with-text items, pull-down buttons and plain text cells. Each add method sets
 * a layout weight so the items share the width in proportion. The four methods that take margins
 * pass them through the app's dimenScaler first. Layouts and text sizes are chosen between two
 * resources by VersionSwitch, or by AppBootstrap.isPortraitApp in addIconTextItem. All the add
 * methods except addIconTextItem return the created view or its image so callers can change it
 * later.
 */
package com.quanevan.tyty.inst.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

import resource.SkinUtils;

public class BaseHeaderView extends AutoLinearLayout {
    public enum kLayoutParamsStyle {
        kLinearLayout,
        kRelativeLayout,
        kFrameLayout
    }

    kLayoutParamsStyle layoutStyle = kLayoutParamsStyle.kLinearLayout;

    public BaseHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Gives this view a MATCH_PARENT LayoutParams of the class its parent expects. kLinearLayout,
     * and any value not matched above, gets this class's own LayoutParams.
     */
    private void setContainerLayoutStyle(kLayoutParamsStyle style) {
        layoutStyle = style;
        if (style==kLayoutParamsStyle.kRelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(params);
        } else if (style==kLayoutParamsStyle.kFrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(params);
        } else {
            LayoutParams linearParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(linearParams);
        }
    }

    public View addClickableImageItem(String header, float weight,int leftMargin, int rightMargin, OnClickListener onClickBtn) {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.list_header_clickable_img_item, this, false);
        // The cast holds because inflate is given this view as parent with attachToRoot false, so
        // the root receives this layout's params, which carry a weight field.
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.weight = weight;
        // Callers pass unscaled margins and scaleX converts them here. setHeaderMarginAndHeight,
        // by contrast, uses its values as they are.
        lp.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(leftMargin);
        lp.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(rightMargin);
        headerView.setLayoutParams(lp);
        TextView tv = (TextView) headerView.findViewById(R.id.list_header_clickable_item_tv);
        tv.setText(header);
        tv.setTextColor(SkinUtils.getColor(R.color.ls_new_color_sub_main));
        headerView.setOnClickListener(onClickBtn);
        addView(headerView);
        return headerView;
    }

    public View addClickableTextItem(String header,float weight,int leftMargin, int rightMargin, OnClickListener onClickBtn) {
        // Unlike the image item, this picks its layout with VersionSwitch.pickIntByFlag between
        // two variants.
        View headerView = LayoutInflater.from(getContext()).inflate(VersionSwitch.pickIntByFlag(R.layout.list_header_clickable_item, R.layout.list_header_clickable_item_port), this, false);
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.weight = weight;
        lp.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(leftMargin);
        lp.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(rightMargin);
        headerView.setLayoutParams(lp);
        TextView tv = (TextView) headerView.findViewById(R.id.list_header_clickable_item_tv);
        tv.setText(header);
        tv.setTextColor(SkinUtils.getColor(R.color.ls_new_color_sub_main));
        headerView.setOnClickListener(onClickBtn);
        addView(headerView);
        return headerView;

    }

    /**
     * No margins are applied and nothing is returned, so after this call the item is reachable
     * only through the view tree.
     */
    public void addIconTextItem(String header, @DrawableRes int icon,float weight, OnClickListener onClickBtn) {
        View headerView = LayoutInflater.from(getContext()).inflate(VersionSwitch.pickIntByFlag(R.layout.list_header_clickable_item, R.layout.list_header_clickable_item_port), this, false);
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.weight = weight;
        headerView.setLayoutParams(lp);
        TextView tv = (TextView) headerView.findViewById(R.id.list_header_clickable_item_tv);
        ImageView imageView=(ImageView) headerView.findViewById(R.id.list_header_clickable_item_img);
        tv.setText(header);
        tv.setTextColor(SkinUtils.getColor(R.color.list_header_text_color));

        // The text size follows AppBootstrap.isPortraitApp directly, and the scaled dimension is
        // applied in pixels.
        int textSize = AppBootstrap.isPortraitApp() ? R.dimen.font_text_t7: R.dimen.text_list_header_font;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,  ViewStyleHelper.getScaledDimen(getContext(),textSize));
        imageView.setImageResource(icon);
        headerView.setOnClickListener(onClickBtn);
        addView(headerView);
    }

    /**
     * Returns the image rather than the row so the caller can change the icon later. The text
     * keeps the color and size set in the layout.
     */
    public ImageView addIconItem(String header, @DrawableRes int icon,float weight, OnClickListener onClickBtn) {
        View headerView = LayoutInflater.from(getContext()).inflate(VersionSwitch.pickIntByFlag(R.layout.list_header_clickable_item, R.layout.list_header_clickable_item_port), this, false);
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.weight = weight;
        headerView.setLayoutParams(lp);
        TextView tv = (TextView) headerView.findViewById(R.id.list_header_clickable_item_tv);
        tv.setText(header);
        ImageView imageView=(ImageView) headerView.findViewById(R.id.list_header_clickable_item_img);
        imageView.setImageResource(icon);
        headerView.setOnClickListener(onClickBtn);
        addView(headerView);
        return imageView;
    }

        public CustomPullDownButton addPullDownButton(String title, float weight, int leftMargin, int rightMargin) {
        // Width 0 with a weight makes the button's width come only from its share of the row, so a
        // weight of 0 leaves it with no width in this horizontal layout.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = weight;
        layoutParams.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(leftMargin);
        layoutParams.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(rightMargin);

        CustomPullDownButton btn = new CustomPullDownButton(getContext());
        btn.setButtonText(title);
        btn.setButtonTextColor(SkinUtils.getColor(R.color.list_header_text_color));
        btn.setLayoutParams(layoutParams);
        btn.setGravity(Gravity.CENTER);
        btn.setButtonTextSize(ViewStyleHelper.getScaledDimen(getContext(),VersionSwitch.pickIntByMode(R.dimen.text_list_header_font, R.dimen.font_text_t7)));

        addView(btn);
        return btn;
    }

    public TextView addTextItem(String title, float weight, int leftMargin, int rightMargin) {
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = weight;
        layoutParams.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(leftMargin);
        layoutParams.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(rightMargin);

        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setTextColor(SkinUtils.getColor(R.color.list_header_text_color));
        tv.setLayoutParams(layoutParams);
        // Past two lines, the text is cut with an ellipsis at the end.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMaxLines(2); // 最多显示2行
        tv.setGravity(Gravity.CENTER);

        int textSize = VersionSwitch.pickIntByMode(R.dimen.text_list_header_font,R.dimen.font_size_t4);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(),textSize));
        tv.setTypeface(ViewStyleHelper.typeface);
        addView(tv);
        return tv;
    }

    public void setHeaderMarginAndHeight(int leftMargin, int rightMargin,int height) {
        // Replaces this header's own params with a fresh linear LayoutParams, overriding any
        // params set by setContainerLayoutStyle. The margins and height are used unscaled.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        setLayoutParams(lp);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public BaseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The horizontal orientation is what lets the weights on each added item divide the width.
        setOrientation(HORIZONTAL);
    }

    public void setHeaderBackground(@DrawableRes int res){
        // The drawable is resolved through SkinUtils rather than the context's resources.
        setBackground(SkinUtils.getDrawable(res));
    }
}
