/*
 * Applies scaled corner radii to GradientDrawable backgrounds and puts scaled icons on
 * RadioButtons. Corner arrays follow GradientDrawable's layout of eight values, an x and a y
 * radius per corner, and are multiplied by a ratio before being applied.
 */
package com.quanevan.tyty.common.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.device.SizeUtils;
import resource.SkinUtils;

public class ViewDrawableUtils {

    /**
     * The array is scaled in place, so the caller's array changes, and it must hold at least 8
     * entries. Example: a radius of 10 with a ratio of 1.5 becomes 15 in each slot.
     */
    public static void scaleCornerRadii(float ratio,GradientDrawable drawable, float[] radii) {
        // 顺序：左上、右上、右下、左下（每个角需要X和Y两个值）
        // 缩放指定倍数
        radii[0] = radii[0] * ratio;
        radii[1] = radii[1] * ratio;
        radii[2] = radii[2] * ratio;
        radii[3] = radii[3] * ratio;
        radii[4] = radii[4] * ratio;
        radii[5] = radii[5] * ratio;
        radii[6] = radii[6] * ratio;
        radii[7] = radii[7] * ratio;

        drawable.setCornerRadii(radii);
    }

    public static void setImageCornerRadius(ImageView imageView, float ratio, float cornerRadiusDp) {
        // The radius is not converted from dp here; the ratio is the only scaling. Images whose
        // drawable is not a GradientDrawable are left unchanged.
        if (cornerRadiusDp <= 0) return;
        // 获取ImageView当前的Drawable
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            float[] radii = new float[8];

            radii[0] = cornerRadiusDp;
            radii[1] = cornerRadiusDp;
            radii[2] = cornerRadiusDp;
            radii[3] = cornerRadiusDp;
            radii[4] = cornerRadiusDp;
            radii[5] = cornerRadiusDp;
            radii[6] = cornerRadiusDp;
            radii[7] = cornerRadiusDp;

            scaleCornerRadii(ratio, gradientDrawable, radii);
        }
    }

    public static void setBackgroundCorners(TextView textView, float ratio, int radius) {
        // The cast throws ClassCastException when the background is not a GradientDrawable. Only
        // the top-left and bottom-right corners are rounded.
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        float[] radii = new float[8];
        radii[0] = radius; // 左上
        radii[1] = radius; // 左上
        radii[2] = 0; // 右上
        radii[3] = 0; // 右上
        radii[4] = radius; // 右下
        radii[5] = radius; // 右下
        radii[6] = 0; // 左下
        radii[7] = 0; // 左下

        scaleCornerRadii(ratio,drawable, radii);
        textView.setBackground(drawable);
    }

    /**
     * Both icons are sized to 36 scaled. The checked state is added first because
     * StateListDrawable uses the first entry that matches, and the empty state set matches every
     * state.
     */
    public static void setRadioButtonIcons(RadioButton btnPersonalTab, int normalIconId, int selectTabIconId) {
        // 创建状态选择器
        StateListDrawable selectorDrawable = new StateListDrawable();
        // 加载图标（确保图标资源存在）
        Drawable enableDrawable = SkinUtils.getDrawable(normalIconId);
        Drawable checkedDrawable = SkinUtils.getDrawable(selectTabIconId);
        // 设置Drawable显示区域
        enableDrawable.setBounds(0, 0, SizeUtils.scaleHeight(36), SizeUtils.scaleHeight(36));
        checkedDrawable.setBounds(0, 0, SizeUtils.scaleHeight(36), SizeUtils.scaleHeight(36));

        // 添加状态映射
        // 选中状态：使用选中图标
        selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        // 未选中状态：使用默认图标
        selectorDrawable.addState(new int[]{}, enableDrawable);
        // 应用到按钮
        btnPersonalTab.setButtonDrawable(selectorDrawable);
    }

    /**
     * Moves the icon to the left compound drawable with the button's tint, sized to 40 scaled with
     * a padding of 20 scaled. Setting the button drawable to null then removes the default radio
     * mark.
     */
    public static void setRadioIconAndPadding(RadioButton radioButton, @NonNull Drawable icon) {
        // 设置Drawable的尺寸（可根据需求调整）
        icon.setBounds(0, 0, SizeUtils.scaleHeight(40), SizeUtils.scaleHeight(40));
        icon.setTintList(radioButton.getButtonTintList());
        if (radioButton.getButtonTintMode() != null) {
            icon.setTintMode(radioButton.getButtonTintMode());
        }
        // 设置图标到RadioButton
        radioButton.setCompoundDrawables(icon, null, null, null);
        radioButton.setCompoundDrawablePadding(SizeUtils.scaleHeight(20));

        radioButton.setButtonDrawable(null);
    }
}
