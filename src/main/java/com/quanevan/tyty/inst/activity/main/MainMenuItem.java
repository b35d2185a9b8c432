/*
 * A vertical, centered menu item that inflates item_main_menu and implements ImageTextViews. A
 * main_menu_item_type style attribute picks the size preset. -1 is the default and leaves the XML
 * sizes unchanged. -2 is a compact icon with a fixed-size, smaller-font description. -3 is an
 * icon-only item with the description hidden. Getters expose the image, description, enjoy tag and
 * the two rdt labels. Click handling stays on the whole item.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.attainment.books.ImageTextViews;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;

public class MainMenuItem extends AutoLinearLayout implements ImageTextViews {
    /**
     * Must be read from the attributes before the size branches in the constructor, otherwise it
     * stays at the -1 default.
     */
    private int itemType = -1;
    private ColorFiltImageView imageView;
    private ImageView enjoyTag;
    private TextView descText;
    private TextView rdtText;
    private TextView rdtOnlyText;
    private AutoRelativeLayout imgRootView;

    public MainMenuItem(Context context) {
        this(context, null);
    }

    public MainMenuItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
        readStyleAttributes(context, attrs);
    }

    public MainMenuItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs before inflation, so itemType is known when the preset branches below run.
        readStyleAttributes(context, attrs);

        setOrientation(AutoLinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.item_main_menu, this);

        imgRootView = findViewById(R.id.imgRootView);
        imageView = (ColorFiltImageView) findViewById(R.id.main_menu_item_imgv);
        enjoyTag = findViewById(R.id.tv_enjoy_tag);
        descText = (TextView) findViewById(R.id.main_menu_item_desc);
        rdtText = (TextView) findViewById(R.id.main_menu_item_rdt);
        rdtOnlyText = (TextView) findViewById(R.id.main_menu_item_rdt_only);


        // Preset -2 uses a root of 75, an image of 75, an rdt of 30 and an rdt-only label of 15,
        // with the description fixed at 120 by 40.
        if (itemType == -2) {
            applySizes(75, 75, 30, 15);
            descText.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.scaleHeight(120), SizeUtils.scaleWidth(40)));
            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), com.quanevan.tyty.common.R.dimen.text_button_name_mini_font));
        } else if(itemType == -3){
            applySizes(70, 56, 30, 15);
            descText.setVisibility(View.GONE);
        }
    }

    /**
     * Widths are scaled with SizeUtils.scaleHeight and heights with SizeUtils.scaleWidth. The root
     * and image receive new LayoutParams, which drops any margins or rules set in XML. The rdt
     * labels must already have RelativeLayout params, otherwise the casts throw.
     */
    public void applySizes(int imgRootSize, int imageSize, int rdtSize, int onlyRdtSize){
        imgRootView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.scaleHeight(imgRootSize), SizeUtils.scaleWidth(imgRootSize)));
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(SizeUtils.scaleHeight(imageSize), SizeUtils.scaleWidth(imageSize)));
        RelativeLayout.LayoutParams rdtTextLayoutParam = (RelativeLayout.LayoutParams) rdtText.getLayoutParams();
        rdtTextLayoutParam.height = SizeUtils.scaleWidth(rdtSize);
        rdtTextLayoutParam.width = SizeUtils.scaleHeight(rdtSize);
        rdtText.setLayoutParams(rdtTextLayoutParam);
        RelativeLayout.LayoutParams rdtOnlyTextLayoutParam = (RelativeLayout.LayoutParams) rdtOnlyText.getLayoutParams();
        rdtOnlyTextLayoutParam.height = SizeUtils.scaleWidth(onlyRdtSize);
        rdtOnlyTextLayoutParam.width = SizeUtils.scaleHeight(onlyRdtSize);
        rdtOnlyText.setLayoutParams(rdtOnlyTextLayoutParam);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
    }

    /**
     * A missing attribute gives -1. The TypedArray is recycled straight after the read.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MainMenuItem);
        itemType = array.getInteger(R.styleable.MainMenuItem_main_menu_item_type, -1);
        array.recycle();
    }

    @Override
    public ColorFiltImageView getImgv() {
        return imageView;
    }

    public TextView getDescTv() {
        return descText;
    }

    public ImageView getEnjoyTag() {
        return enjoyTag;
    }

    @Override
    public TextView getRdt() {
        return rdtText;
    }

    @Override
    public TextView getRdtOnly() {
        return rdtOnlyText;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Unlike MainBigItem, the listener goes on the whole item, so any tap on it counts.
        super.setOnClickListener(l);
    }

    /**
     * Takes a View visibility constant. Nothing happens if the layout has no tv_enjoy_tag.
     */
    public void setEnjoyTagVisible(int visible) {
        if (enjoyTag != null) {
            enjoyTag.setVisibility(visible);
        }
    }
}
