/*
 * Static factories for Material shape drawables whose corner radii and stroke widths are passed
 * through SizeUtils.scaleHeight or scaleHeightF. The solid and per-corner variants take color
 * resource ids resolved by SkinUtils. The border and outline variants take ready color ints, so
 * passing a resource id there would be read as a raw color.
 */
package com.quanevan.tyty.common.tools;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.ColorRes;

import app.device.SizeUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import resource.SkinUtils;

public class ShapeDrawableUtils {

    // 创建纯色背景
    public static MaterialShapeDrawable createSolidDrawable(int cornerRadius, @ColorRes int color) {
        // Corner family 0 is CornerFamily.ROUNDED. All four corners share the one scaled radius.
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(
                        0,
                        SizeUtils.scaleHeight(cornerRadius)
                )
                .build();
        
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(shapeAppearanceModel);
        // The tint fills the shape with the resolved color, and FILL draws no stroke.
        drawable.setTint(SkinUtils.getColor(color));
        drawable.setPaintStyle(Paint.Style.FILL);
        return drawable;
    }

    // 创建自定义圆角背景
    public static MaterialShapeDrawable createCornerDrawable(
            int topLeft, int topRight, int bottomLeft, int bottomRight, @ColorRes int color) {
        // Each corner is scaled separately, and 0 gives a square corner: (8, 8, 0, 0) rounds only
        // the top edge.
        int topLeftSize = SizeUtils.scaleHeight(topLeft);
        int topRightSize = SizeUtils.scaleHeight(topRight);
        int bottomLeftSize = SizeUtils.scaleHeight(bottomLeft);
        int bottomRightSize = SizeUtils.scaleHeight(bottomRight);
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setTopLeftCornerSize(topLeftSize)
                .setTopRightCornerSize(topRightSize)
                .setBottomLeftCornerSize(bottomLeftSize)
                .setBottomRightCornerSize(bottomRightSize)
                .build();

        MaterialShapeDrawable drawable = new MaterialShapeDrawable(shapeAppearanceModel);
        drawable.setTint(SkinUtils.getColor(color));
        drawable.setPaintStyle(Paint.Style.FILL);
        return drawable;
    }
    /**
     * 创建带描边和填充的MaterialShapeDrawable
     *
     * @param cornerRadius 圆角半径
     * @param strokeColor  描边颜色
     * @param fillColor    填充颜色
     * @param strokeWidth  描边厚度
     * @return MaterialShapeDrawable对象
     */
    public static MaterialShapeDrawable createBorderDrawable(int cornerRadius, int strokeColor, int fillColor, float strokeWidth) {
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(0, SizeUtils.scaleHeight(cornerRadius))
                .build();

        MaterialShapeDrawable drawable = new MaterialShapeDrawable(shapeAppearanceModel);
        // The fill tint uses fillColor directly as a color int, not a resource id.
        drawable.setTint(fillColor);
        // FILL_AND_STROKE paints both the tinted fill and the stroke, whose width is scaled
        // through scaleHeightF.
        drawable.setPaintStyle(Paint.Style.FILL_AND_STROKE);
        drawable.setStroke(
                SizeUtils.scaleHeightF(strokeWidth),
                ColorStateList.valueOf(strokeColor)
        );
        return drawable;
    }

    public static MaterialShapeDrawable createOutlineDrawable(int cornerRadius, int strokeColor) {
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(0, SizeUtils.scaleHeight(cornerRadius))
                .build();
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(shapeAppearanceModel);

        // 填充色设为透明
        drawable.setTint(Color.TRANSPARENT);
        // STROKE draws only the outline, whose width is fixed at 1.5 before scaling, so the
        // transparent tint leaves the inside empty.
        drawable.setPaintStyle(Paint.Style.STROKE);

        drawable.setStroke(
                SizeUtils.scaleHeightF(1.5f),
                ColorStateList.valueOf(strokeColor)
        );

        return drawable;
    }
}
