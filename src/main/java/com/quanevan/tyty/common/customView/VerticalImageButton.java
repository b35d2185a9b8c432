/*
 * Builds a compound button whose inner views depend on an integer mode, read once from XML in the
 * three-argument constructor and then inflated by initViews. Mode 2 inflates a single
 * ColorFiltButton layout, and every other mode inflates the icon-plus-text layout and shows or
 * hides each part. Text, image, colour and size are cached in fields and pushed to whichever inner
 * view exists, so each setter branches on mode and checks for null. Clicks, enabled state and
 * background go to the inner button in mode 2 and to this layout otherwise.
 */
package com.quanevan.tyty.common.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.zhy.autolayout.AutoLinearLayout;

import analytics.ViewTextProvider;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class VerticalImageButton extends AutoLinearLayout implements ViewTextProvider {

    /**
     * textView and iconView are only assigned outside mode 2, and portButton only in mode 2, so
     * setters must null-check whichever one they use.
     */
    private TextView textView;
    private ColorFiltButton portButton;
    private ImageView iconView;

    private String text;
    /**
     * Pixel size from XML, or -1 when the attribute is absent; any value not above 0 means keep
     * the layout's own size.
     */
    private int textSize;

    private int textColor;
    private int imageRes;
    // 1: icon with text, 2: bordered button, 3: icon only, otherwise text only
    private int mode;

    /**
     * Maps a style code to a pair: index 0 is a string resource and index 1 a drawable. Codes with
     * no case, such as 4 or 9, return {0, 0}, and setImageResource ignores a drawable of 0. Codes
     * 0 and 22 give identical pairs, and 7 and 17, and 2 and 23, share only the icon.
     */
    public static int[] getStyleResources(int style) {
        int title = 0;
        int icon = 0;
        switch (style) {
            case 16:
                title = R.string.button_gotoclass;
                icon = R.drawable.ls_go_class_cell_icon;
                break;
            case 3:
                title = R.string.button_s_chu;
                icon = R.drawable.ls_delete_thin_icon;
                break;
            case 11:
                title = R.string.button_b_zhi;
                icon = R.drawable.ls_announce_icon;
                break;
            case 18:
                title = R.string.button_j_cha;
                icon = R.drawable.ls_check_cell_icon;
                break;
            case 17:
                title = R.string.button_x_yao;
                icon = R.drawable.ls_share_right_icon;
                break;
            case 12:
                title = R.string.button_s_cang;
                icon = R.drawable.ls_collection_icon;
                break;
            case 7:
                title = R.string.button_f_xiang;
                icon = R.drawable.ls_share_right_icon;
                break;
            case 2:
                title = R.string.button_b_ji_bian;
                icon = R.drawable.ls_new_style_edit_detail;
                break;
            case 5:
                title = R.string.button_c_zuo;
                icon = R.drawable.ls_new_style_setting_icon;
                break;
            case 19:
                title = R.string.button_feng_pei;
                icon = R.drawable.ls_class_distribution_icon;
                break;
            case 8:
                title = R.string.button_d_ming;
                icon = R.drawable.ls_call_name_icon;
                break;
            case 10:
                title = R.string.btn_gl;
                icon = R.drawable.ls_relation_icon;
                break;
            case 6:
                title = R.string.button_khdp;
                icon = R.drawable.ls_comment_edit_icon;
                break;
            case 0:
                title = R.string.button_ckxq;
                icon = R.drawable.ls_look_detail_icon;
                break;
            case 1:
                title = R.string.button_ckjc;
                icon = R.drawable.ls_look_textbook_icon;
                break;
            case 20:
                title = R.string.button_lx;
                icon = R.drawable.ls_warning;
                break;
            case 21:
                title = R.string.button_tx;
                icon = R.drawable.ls_warning_wx;
                break;
            case 23:
                title = R.string.button_x_gai;
                icon = R.drawable.ls_new_style_edit_detail;
                break;
            case 22:
                title = R.string.button_ckxq;
                icon = R.drawable.ls_look_detail_icon;
                break;
        }

        return new int[]{title, icon};
    }

    /**
     * Both shorter constructors chain down to the three-argument one, which reads the attributes
     * and inflates the children.
     */
    public VerticalImageButton(Context context) {
        this(context, null);
    }

    public VerticalImageButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Mode 1 shows both views and resets the text size to the scaled font_text_px_20 dimension.
     * Modes 2 and 4 take only the text. Mode 3 hides the text and shows the icon. Any other mode,
     * including 0, changes nothing here.
     */
    public void setStyle(String text, @DrawableRes int res) {
        if (mode == 1) {
            if (iconView != null) {
                iconView.setVisibility(VISIBLE);
            }
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_px_20));
                textView.setVisibility(VISIBLE);
            }

            setText(text);
            setImageResource(res);
        } else if ((mode == 4) || (mode == 2)) {
            setText(text);
        } else if (mode == 3) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            setImageResource(res);
        }
    }

    public void setStyle(String text) {
        setText(text);
    }

    /**
     * Runs once, after the constructor has read every field, because the setters it calls branch
     * on mode and write into the freshly found views.
     */
    private void initViews() {
        if (mode == 2) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_button_port, this, true);
            portButton = findViewById(R.id.color_button);
            setText(text);
            setTextColor(textColor);
            // A positive XML size is rescaled along Y; otherwise mode 2 falls back to a scaled 20,
            // whereas the other modes keep the layout's size.
            if (textSize > 0) {
                portButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(textSize));
            }else{
                portButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(20));
            }
            // Horizontal padding uses scaleHeight and vertical padding uses scaleWidth, the same
            // pairing as setButtonPadding.
            portButton.setPadding(SizeUtils.scaleHeight(10),SizeUtils.scaleWidth(5),SizeUtils.scaleHeight(10),SizeUtils.scaleWidth(5));
        } else if (mode == 1) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_button, this, true);
            iconView = findViewById(R.id.iv_icon);
            textView = findViewById(R.id.tv_text);

            // setText runs before the size override because it forces font_text_px_20 for
            // non-empty text, so the XML size applied next wins.
            setText(text);
            setTextColor(textColor);
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(textSize));
            }
            setImageResource(imageRes);
        } else if (mode == 3) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_button, this, true);
            iconView = findViewById(R.id.iv_icon);
            textView = findViewById(R.id.tv_text);
            textView.setVisibility(View.GONE);

            // The icon's inflated params are widened to MATCH_PARENT and then copied into fresh
            // LinearLayout params. As a result, margins, weight and gravity from the layout file
            // revert to defaults and the icon fills the button.
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();

            textParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            textParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textParams.width, textParams.height);
            iconView.setLayoutParams(params);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            setImageResource(imageRes);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_button, this, true);
            iconView = findViewById(R.id.iv_icon);
            // The icon is hidden first, but setImageResource below makes it visible again whenever
            // XML gave a positive src resource.
            iconView.setVisibility(GONE);

            textView = findViewById(R.id.tv_text);
            setText(text);
            setTextColor(textColor);
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(textSize));
            }
            setImageResource(imageRes);
        }
    }

    /**
     * Always stores the text, even when it is empty or the views are not yet inflated, but updates
     * a view only for non-empty text. Outside mode 2 each update also resets the size to
     * font_text_px_20, overriding an earlier setTextSize.
     */
    private void setText(String text) {
        this.text = text;
        if (mode == 2) {
            if (!TextUtils.isEmpty(text) && null != portButton) {
                portButton.setText(text);
            }
        }else {
            if (!TextUtils.isEmpty(text) && null != textView) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_px_20));
                textView.setText(text);
            }
        }
    }

    /**
     * The value goes straight to TextView.setTextColor, which takes a colour int; the constructor
     * passes one already resolved by getColor.
     */
    @SuppressLint("ResourceType")
    public void setTextColor(@ColorRes int color) {
        textColor = color;
        if (mode == 2) {
            if (portButton != null) {
                portButton.setTextColor(color);
            }
        } else {
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }

    /**
     * Without a unit the platform reads the size as scaled pixels (sp). Values of 0 or less are
     * stored but not applied.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if (mode == 2) {
            if (textSize > 0 && portButton != null) {
                portButton.setTextSize(textSize);
            }
        } else {
            if (textSize > 0 && textView != null) {
                textView.setTextSize(textSize);
            }
        }
    }

    public void setTextSize(int unit, int textSize) {
        this.textSize = textSize;
        if (mode == 2) {
            if (textSize > 0 && portButton != null) {
                portButton.setTextSize(unit, textSize);
            }
        } else {
            if (textSize > 0 && textView != null) {
                textView.setTextSize(unit, textSize);
            }
        }
    }

    /**
     * Stores the id. A positive id makes the icon visible and loads it through SkinUtils; an id of
     * 0 leaves the current icon and its visibility untouched instead of clearing them.
     */
    @SuppressLint("ResourceType")
    public void setImageResource(@DrawableRes int resId) {
        this.imageRes = resId;
        if ((imageRes > 0) && iconView != null) {
            iconView.setVisibility(VISIBLE);
            SkinUtils.setImageResource(iconView, resId);
        }
    }

    /**
     * In mode 2 the inner button receives the touches, so the listener goes there; before
     * portButton exists, or in other modes, it attaches to this layout.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (mode == 2 && null != portButton) {
            portButton.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    /**
     * Every attribute is read before initViews, since inflation depends on mode and on the cached
     * values, and the TypedArray is recycled right after. Without vib_mode, portrait apps get mode
     * 2 and others mode 1. Overridden setters called by the superclass constructor run while mode
     * is still 0, so they take the non-2 branch.
     */
    public VerticalImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalImageButton);

        text = ta.getString(R.styleable.VerticalImageButton_android_text);
        imageRes = ta.getResourceId(R.styleable.VerticalImageButton_android_src, 0);
        textSize = ta.getDimensionPixelSize(R.styleable.VerticalImageButton_android_textSize, -1);
        textColor = ta.getColor(R.styleable.VerticalImageButton_android_textColor, SkinUtils.getColor(R.color.ls_color_theme));
        mode = ta.getInt(R.styleable.VerticalImageButton_vib_mode, AppBootstrap.isPortraitApp() ? 2 : 1);
        ta.recycle();

        initViews();
    }

    public ColorFiltButton getColorFiltButton() {
        return portButton;
    }

    /**
     * Dims the views that the mode shows to 0.5 alpha, or restores them to 1.0; mode 2 hands the
     * effect to the inner button.
     */
    public void setDark(boolean isDark) {

        if (mode == 1) {
            if (iconView != null) iconView.setAlpha(isDark ? 0.5F : 1.0f);
            if (textView != null) textView.setAlpha(isDark ? 0.5F : 1.0f);
        } else if (mode == 2) {
            portButton.setDark(isDark);
        } else if (mode == 3) {
            if (iconView != null) iconView.setAlpha(isDark ? 0.5F : 1.0f);
        } else {
            if (textView != null) textView.setAlpha(isDark ? 0.5F : 1.0f);
        }
    }

    /**
     * Scales the values and applies them as inner-button padding; the call does nothing outside
     * mode 2.
     */
    public void setButtonPadding(int left,int top,int right,int bottom){
        if (mode == 2 && portButton != null) {
            int width = SizeUtils.scaleHeight(left);
            int height = SizeUtils.scaleWidth(top);
            int right1 = SizeUtils.scaleHeight(right);
            int bottom1 = SizeUtils.scaleWidth(bottom);
            portButton.setPadding(width,height,right1,bottom1);
        }
    }

    /**
     * In mode 2 only the inner button is enabled or disabled, and this container keeps its state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mode == 2) {
            portButton.setEnabled(enabled);
        } else {
            super.setEnabled(enabled);
        }
    }

    /**
     * setViewBackground calls super.setBackground for modes other than 2, which keeps this
     * override from being re-entered.
     */
    @Override
    public void setBackground(Drawable background) {
        setViewBackground(background);
    }

    /**
     * Shows a bare label: outside mode 2 the icon is hidden and the text view is sized with
     * text_button_normal_font. The text field is not updated, so getVolcengViewText still reports
     * the earlier text.
     */
    public void setRail(String s) {
        if (mode == 2) {
            if (portButton != null) {
                portButton.setText(s);
            }
        }else {
            if (null != iconView) {
                iconView.setVisibility(GONE);
            }
            if (null != textView) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_button_normal_font));
                textView.setVisibility(VISIBLE);
                textView.setText(s);
            }
        }
    }

    /**
     * In mode 2 the inner button is skinned; other modes skin this whole layout.
     */
    public void setViewBackground(@DrawableRes int drawableId) {
        if (mode == 2) {
            if (portButton != null) {
                SkinUtils.setViewBackground(portButton, drawableId);
            }
        }else {
            SkinUtils.setViewBackground(this, drawableId);
        }
    }
    public void setViewBackground(Drawable background) {
        if (mode == 2) {
            if (portButton != null) {
                portButton.setBackground(background);
            }
        }else {
            super.setBackground(background);
        }
    }

    /**
     * Reports the last text stored by XML, setText or setStyle, and falls back to the class name
     * when that text is null or empty.
     */
    @Override
    public String getVolcengViewText() {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }

        return "VerticalImageButton";
    }
}
