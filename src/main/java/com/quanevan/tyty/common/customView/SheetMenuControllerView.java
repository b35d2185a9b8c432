/*
 * Implements a dropdown-style header: a centred row holding a text view and an arrow image,
 * inflated from one of two layouts and restyled through setters for text, color, size, arrow icon,
 * rotation and margins. A global layout listener clamps the view to maxWidth and maxHeight once
 * those are set, with -1 meaning no limit. setArrowUp reads the rotation baseline that
 * setHasInitRotation stores in initRotated. On large screens in an Activity, setBackground resizes
 * the sized layers of a LayerDrawable using fixed values from getLayoutDimension before handing it
 * to the superclass.
 */
package com.quanevan.tyty.common.customView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;

@SuppressLint("AppCompatCustomView")
public class SheetMenuControllerView extends AutoLinearLayout {
    protected TextView textView;
    protected ImageView arrowView;
    private boolean whiteBlackStyle;
    /**
     * When true, the arrow's resting rotation is 90 degrees instead of 0, and setArrowUp adds 180
     * to that baseline.
     */
    private boolean initRotated = false;

    /**
     * A value of -1 disables the limit. Any other value is applied by the layout listener in
     * initView, not by the setters.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;

    public SheetMenuControllerView(Context context) {
        this(context, null);
    }

    public SheetMenuControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetMenuControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the constructor, so an overriding getlayout or initView runs before subclass
     * fields are initialised. The inflated layout must contain the spinner_text and spinner_arrow
     * ids, or the later setters fail on null views.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getlayout(), this, true);
        textView = findViewById(R.id.spinner_text);
        arrowView = findViewById(R.id.spinner_arrow);

        setTextSize(VersionSwitch.pickIntByMode(R.dimen.font_text_t4, R.dimen.font_text_t5));

        setGravity(Gravity.CENTER);

        // Fires after every layout pass. It only shrinks the view when its current size is over a
        // set limit, then requests a new layout, so the next pass sees the clamped size and does
        // nothing.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWidth() > maxWidth && maxWidth != -1) {
                    getLayoutParams().width = maxWidth;
                    requestLayout();
                }

                if (getHeight() > maxHeight && maxHeight != -1) {
                    getLayoutParams().height = maxHeight;
                    requestLayout();
                }
            }
        });
    }

    public String getText() {
        return textView.getText().toString();
    }

    /**
     * Chooses between the landscape-style and portrait-style layout according to VersionSwitch.
     * Both must provide the same two view ids.
     */
    public int getlayout() {
        return VersionSwitch.pickIntByFlag(R.layout.spinner_with_arrow, R.layout.spinner_with_arrow_port);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(@StringRes int id) {
        SkinUtils.setText(textView, id);
    }

    public void setTaskStyle() {
        setTextColor(R.color.ls_color_black);
        // Replaces the arrow's layout params with a new object, so margins set earlier through
        // setSpinnerIconMargin are lost. The icon becomes 38 scaled units on each side with a
        // 14-unit left gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.scaleHeight(38), SizeUtils.scaleWidth(38));
        layoutParams.leftMargin = SizeUtils.scaleHeight(14);
        setspinnerIconParam(layoutParams);
    }

    public void setWhiteBlackStyle(boolean whiteBlackStyle) {
        this.whiteBlackStyle = whiteBlackStyle;
        setTextColor(R.color.ls_color_black);
        setspinnerIcon(R.drawable.ls_title_below);
        // As in setTaskStyle, new params replace the old ones: a 20-unit icon with a 10-unit left
        // gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.scaleHeight(20), SizeUtils.scaleWidth(20));
        layoutParams.leftMargin = SizeUtils.scaleHeight(10);
        setspinnerIconParam(layoutParams);
    }

    public void setTextColor(@ColorRes int colorId) {
        SkinUtils.setTextColor(textView, colorId);
    }

    public void setTextSize(@DimenRes int dimenId) {
        ViewStyleHelper.setTextSizeFromDimen(textView.getContext(), textView, dimenId);
    }

    public void setspinnerIcon(int drawableId) {
        SkinUtils.setImageResource(arrowView, drawableId);
    }

    public void setspinnerIconParam(LinearLayout.LayoutParams param) {
        arrowView.setLayoutParams(param);
    }

    public void setArrowHidden(boolean hidden) {
        arrowView.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setArrowAlpha(float alpha) {
        arrowView.setAlpha(alpha);
    }

    public void setArrowStyleWhite() {
    }

    /**
     * The result is the baseline plus 180 when up. With initRotated, up gives 270 and down gives
     * 90. Without it, up gives 180 and down gives 0.
     */
    public void setArrowUp(boolean isUp) {
        if (initRotated) {
            arrowView.setRotation(isUp ? 270 : 90);
        } else {
            arrowView.setRotation(isUp ? 180 : 0);
        }
    }

    public void setHasInitRotation(boolean hasInitRotation) {
        this.initRotated = hasInitRotation;
        // Applies the resting (down) rotation at once, so the arrow matches the new baseline
        // before any setArrowUp call.
        arrowView.setRotation(initRotated ? 90 : 0);
    }

    public void setCustomEnable(boolean enabled) {
        setEnabled(enabled);
        // Disabled views are drawn at half opacity as well as ignoring clicks.
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public void setBackground(Drawable background) {
        // LayerDrawable's per-layer size and inset setters exist from API 23, which is why the
        // check is strictly above LOLLIPOP_MR1 (22). The Activity cast is needed for the
        // large-screen check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && getContext() instanceof Activity) {
            if (ViewStyleHelper.isLargeScreen(((Activity) getContext())) && background instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) background;
                for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                    int height = layerDrawable.getLayerHeight(i);
                    // getLayerHeight returns -1 for layers with no explicit size, so only layers
                    // that already declare a height are resized and repositioned.
                    if (height > 0) {
                        layerDrawable.setLayerWidth(i, getLayoutDimension("width", i));
                        layerDrawable.setLayerHeight(i, getLayoutDimension("height", i));
                        layerDrawable.setLayerInsetLeft(i, getLayoutDimension("left", i));
                        layerDrawable.setLayerInsetTop(i, getLayoutDimension("top", i));
                    }
                }
            }
        }
        // Always reached, so every background is applied. Only the layer adjustment above depends
        // on API level, screen size and drawable type.
        super.setBackground(background);
    }


    /**
     * Only stores the limit and does not request a layout, so the clamp waits for the next layout
     * pass.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;

    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;

    }

    public void setSpinnerIconMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        try {
            // The cast requires the arrow to sit in a LinearLayout. If the params are another type
            // or null, the exception is printed and the margins stay unchanged.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.arrowView.getLayoutParams();

            layoutParams.leftMargin = marginLeft;
            layoutParams.rightMargin = marginRight;
            layoutParams.topMargin = marginTop;
            layoutParams.bottomMargin = marginBottom;

            this.arrowView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fixed size or inset of a background layer, by property name and layer index.
    private int getLayoutDimension(String dimenString, int layerIndex) {
        itemdimen dimen = new itemdimen();
        // Worked values: width gives 9 for layer 2 and 27 for layer 3. Left gives 28 and 42 for
        // the same layers. Any other layer returns 0 for width and left. Top returns 10 for every
        // layer, because the cast truncates 10.5. Height returns 9 for every layer, and an unknown
        // name returns 0.
        switch (dimenString) {
            case "left":
                switch (layerIndex) {
                    case 2:
                        dimen.left = 28;
                        break;
                    case 3:
                        dimen.left = 42;
                        break;
                    default:
                        return 0;
                }
                return (int) dimen.left;
            case "top":
                dimen.top = 10.5f;
                return (int) dimen.top;
            case "width":
                switch (layerIndex) {
                    case 2:
                        dimen.width = 9f;
                        break;
                    case 3:
                        dimen.width = 27f;
                        break;
                    default:
                        return 0;
                }
                return (int) dimen.width;
            case "height":
                dimen.height = 9;
                return (int) dimen.height;
        }

        return 0;
    }

    /**
     * Float holder whose fields are truncated toward zero when getLayoutDimension casts them to
     * int.
     */
    static class itemdimen {
        float left = 0;
        float top = 0;
        float width = 0;
        float height = 0;
    }
}
