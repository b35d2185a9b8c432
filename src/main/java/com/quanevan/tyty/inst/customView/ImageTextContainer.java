package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small button made of an icon and a text side by side (like, comment, share, add...). A click
 * anywhere on it goes to the listener set with setmOnclick.
 */
public class ImageTextContainer extends LinearLayout {

    public interface ClickListener {
        void onClick(android.view.View view);
    }

    /** The same listener under the name some callers use. */
    public interface OnContainerClickListener extends ClickListener {
    }

    private final ImageView imageView;
    private final TextView textView;

    public ImageTextContainer(Context context) {
        this(context, null);
    }

    public ImageTextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setPadding(8, 0, 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // a layout gives the button its picture and word (android:src, android:text), as for an ImageView and a TextView
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        imageView.setImageDrawable(a.getDrawable(0));
        textView.setText(a.getText(1));
        a.recycle();
    }

    public void setmOnclick(ClickListener listener) {
        setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /** Hides the icon (keeping its room) when invisible is true. */
    public void setImageInvisible(boolean invisible) {
        imageView.setVisibility(invisible ? INVISIBLE : VISIBLE);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
