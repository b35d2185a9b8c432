/*
 * A rounded, coloured label with an icon and text, set up from XML attributes with fallbacks for
 * colour, radius, text, text size, icon size and left margin. The constructor reads and recycles
 * the attributes, inflates the child layout and paints the background. It then posts the text
 * styling and icon sizing to run after construction. Like FilterButton, it plays the app's release
 * sound when a touch lifts.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.ViewStyleHelper;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

public class UserWordsListIconTextView extends AutoLinearLayout {

    private String text = "";
    private TextView textView;
    /**
     * Theme colours from SkinUtils serve as fallbacks that XML attributes may override in the
     * constructor.
     */
    private int bgColor = SkinUtils.getColor(R.color.ls_color_theme_1);
    private float bgRadius;
    private int textColor = SkinUtils.getColor(R.color.ls_color_theme);
    private float textSize;
    private float iconSize;
    private float marginLeft;

    public UserWordsListIconTextView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            AppBootstrap.soundManager.onTouchReleased();
        }

        return super.onTouchEvent(event);
    }

    public UserWordsListIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserWordsListIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyWordsListIconTextView);

        bgColor = a.getColor(R.styleable.MyWordsListIconTextView_myWordsListIconText_bgColor, bgColor);
        // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so each fallback is
        // plain pixels. A missing radius gives 100 px, and unlike the sizes below it is not passed
        // through dimenScaler.
        bgRadius = a.getDimension(R.styleable.MyWordsListIconTextView_myWordsListIconText_bgRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 100, getResources().getDisplayMetrics()));
        CharSequence textSeq = a.getText(R.styleable.MyWordsListIconTextView_myWordsListIconText_text);
        if (textSeq != null) {
            text = textSeq.toString();
        }
        textColor = a.getColor(R.styleable.MyWordsListIconTextView_myWordsListIconText_textColor, textColor);
        textSize = a.getDimension(R.styleable.MyWordsListIconTextView_myWordsListIconText_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, getResources().getDisplayMetrics()));
        // The read size is truncated to int and scaled, so the 24 px fallback becomes
        // dimenScaler.scaleX(24); icon size and margin follow the same steps with 39 and 11.
        textSize = AppBootstrap.appRuntime.dimenScaler.scaleX((int) textSize);

        iconSize = a.getDimension(R.styleable.MyWordsListIconTextView_myWordsListIconText_iconSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 39, getResources().getDisplayMetrics()));
        iconSize = AppBootstrap.appRuntime.dimenScaler.scaleX((int) iconSize);
        marginLeft = a.getDimension(R.styleable.MyWordsListIconTextView_myWordsListIconText_marginLeft, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 11, getResources().getDisplayMetrics()));
        marginLeft = AppBootstrap.appRuntime.dimenScaler.scaleX((int) marginLeft);

        // -1 marks a missing icon. The id is read before recycle because the TypedArray must not
        // be used afterwards, and it is kept final so the posted Runnable can capture it.
        final int iconRes = a.getResourceId(R.styleable.MyWordsListIconTextView_myWordsListIconText_iconSrc, -1);
        a.recycle();

        View.inflate(context, R.layout.my_words_list_icon_text_layout, this);

        ViewStyleHelper.setSolidGradientBackground(this, bgColor, (int) bgRadius);

        textView = findViewById(R.id.tv_text);
        textView.setText(text);
        // Colour, size and margin are applied in a posted Runnable, so they take effect on a later
        // turn of the main thread's message queue rather than inside the constructor. The cast
        // relies on a LinearLayout child's params extending MarginLayoutParams.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                lp.leftMargin = (int) marginLeft;
                textView.setLayoutParams(lp);
            }
        });

        final ImageView iconView = findViewById(R.id.icon);
        iconView.post(new Runnable() {
            @Override
            public void run() {
                // With no icon attribute, the image set in the layout is left in place, but it is
                // still resized to iconSize.
                if (iconRes != -1) {
                    SkinUtils.setImageResource(iconView, iconRes);
                }

                ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                lp.width = (int) iconSize;
                lp.height = (int) iconSize;
                iconView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Changes only the shown text; the text field keeps the value read from XML.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
