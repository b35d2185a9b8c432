/*
 * Provides a compound button whose layout comes from a subclass through getInflateLayout and is
 * inflated directly into this view. The constructor reads android:background, android:src and
 * android:text from the BaseImageButton styleable, and initViews applies them after inflation. The
 * background attribute is applied to the icon view, not the whole button. Every setter checks for
 * a null view, so a layout without btn_icon or btn_text ignores those calls.
 */
package com.quanevan.tyty.qpinst.ui.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

/**
 * 带icon和标题的按钮控件基类。
 */
public abstract class BaseImageButton extends AutoLinearLayout {

    private View buttonContainer;
    protected ImageView iconView;
    protected TextView textView;

    private int iconBackgroundResId;
    private int iconResId;
    private String text;

    public BaseImageButton(Context context) {
        this(context, null);
    }

    /**
     * Called from the base constructor, before subclass field initializers run, so implementations
     * must return a fixed resource id rather than read subclass state.
     */
    abstract int getInflateLayout();

    public BaseImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the one-argument constructor attrs is null, so the reads fall back to 0 and null and
        // nothing is applied. The TypedArray is recycled once the values are copied.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseImageButton);
        iconBackgroundResId = ta.getResourceId(R.styleable.BaseImageButton_android_background, 0);
        iconResId = ta.getResourceId(R.styleable.BaseImageButton_android_src, 0);
        text = ta.getString(R.styleable.BaseImageButton_android_text);
        ta.recycle();

        initViews();
    }



    private void initViews() {
        // With attachToRoot true the inflate returns this view, so the id lookups search inside
        // the button.
        View view = LayoutInflater.from(getContext()).inflate(getInflateLayout(), this, true);
        buttonContainer = view.findViewById(R.id.btn_container);
        iconView = view.findViewById(R.id.btn_icon);
        textView = view.findViewById(R.id.btn_text);

        // A zero id or empty text means the attribute was absent, so the view keeps its layout
        // default.
        if (!TextUtils.isEmpty(text)) {
            setButtonText(text);
        }

        if (iconResId != 0) {
            setButtonIconResource(iconResId);
        }

        if (iconBackgroundResId != 0) {
            setButtonIconBackground(iconBackgroundResId);
        }
    }

    public View getButtonContainer() {
        return buttonContainer;
    }

    /**
     * The id is resolved through SkinUtils, so the current skin's drawable is used.
     */
    public void setButtonIconBackground(int iconBackgroundResId) {
        if(iconView != null){
            iconView.setBackground(SkinUtils.getDrawable(iconBackgroundResId));
        }
    }

    public void setButtonIconBackground(Drawable iconBackground) {
        if(iconView != null){
            iconView.setBackground(iconBackground);
        }
    }

    public void setButtonIconResource(int iconResId) {
        if(iconView != null){
            SkinUtils.setImageResource(iconView, iconResId);
        }
    }

    public void setButtonText(String text) {
        if(textView != null){
            textView.setText(text);
        }
    }

    public void setButtonText(int textResId) {
        if(textView != null){
            textView.setText(SkinUtils.getString(textResId));
        }
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }
}
