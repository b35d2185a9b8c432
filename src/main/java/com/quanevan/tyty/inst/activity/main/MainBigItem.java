/*
 * A large menu card that implements ImageTextViews. It inflates item_main_big_menu under a white
 * rounded container and exposes its image, description, enjoy tag and the two rdt labels through
 * getters. Clickability and click listeners are forwarded to the image and the description only.
 * The layout itself is never given the listener.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.attainment.books.ImageTextViews;
import app.ui.drawable.DrawableUtils;

public class MainBigItem extends AutoRelativeLayout implements ImageTextViews {

    private AutoConstraintLayout bigContainer;
    private ImageView imageView;
    private ImageView enjoyTag;
    private TextView descText;
    private TextView rdtText;
    private TextView rdtOnlyText;
    private ColorFiltImageView changeMiddleCardBtn;

    public MainBigItem(Context context) {
        this(context, null);
    }

    public MainBigItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBigItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turning off child clipping lets children of the card draw outside its bounds.
        setClipChildren(false);
        // This is a white drawable with all four corners given 20. It is made before inflation and
        // applied to the container once that view exists.
        Drawable drawable = DrawableUtils.createSimpleRoundDrawable(R.color.ls_color_white, 20, 20, 20, 20);

        LayoutInflater.from(context).inflate(R.layout.item_main_big_menu, this);

        bigContainer = (AutoConstraintLayout) findViewById(R.id.main_big_container);
        bigContainer.setBackground(drawable);
        imageView = (ImageView) findViewById(R.id.main_big_item_imgv);
        enjoyTag = findViewById(R.id.tv_enjoy_tag);
        descText = (TextView) findViewById(R.id.main_big_item_desc);
        rdtText = (TextView) findViewById(R.id.main_big_item_rdt);
        rdtOnlyText = (TextView) findViewById(R.id.main_big_item_rdt_only);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Only the image and description are updated, because setOnClickListener wires only those
        // two.
        imageView.setClickable(clickable);
        descText.setClickable(clickable);
    }

    /**
     * Raw values are assigned to the container's left margin: 30 for the product that isProduct17
     * identifies, otherwise 60. setLayoutParams is then called so the change is laid out again.
     */
    public void setMarginLeft() {
        AutoConstraintLayout.LayoutParams layoutParams = (AutoConstraintLayout.LayoutParams) bigContainer.getLayoutParams();
        if (AppBootstrap.isProduct17()) {
            layoutParams.leftMargin = 30;
        } else {
            layoutParams.leftMargin = 60;
        }
        bigContainer.setLayoutParams(layoutParams);
    }


    @Override
    public ImageView getImgv() {
        return imageView;
    }

    public TextView getDescTv() {
        return descText;
    }

    @Override
    public TextView getRdt() {
        return rdtText;
    }

    @Override
    public TextView getRdtOnly() {
        return rdtOnlyText;
    }


    /**
     * super is not called, so tapping outside the image and description does nothing.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        imageView.setOnClickListener(l);
        descText.setOnClickListener(l);
    }

    public ImageView getEnjoyTag() {
        return enjoyTag;
    }

    public void setCardShadow(int shadow) {
    }

    /**
     * The null check covers a layout that has no tv_enjoy_tag. The value is a View visibility
     * constant.
     */
    public void setEnjoyTagVisible(int visible) {
        if (enjoyTag != null) {
            enjoyTag.setVisibility(visible);
        }
    }

    /**
     * The view is looked up on every call and the result is stored in the field.
     */
    public ColorFiltImageView getChangeMiddleCartBtn() {
        changeMiddleCardBtn = findViewById(R.id.change_middle_card_btn);
        return changeMiddleCardBtn;
    }
}
