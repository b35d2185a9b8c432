/*
 * Copies slider colors, orientation, style, slide mode and radius from IndicatorView XML
 * attributes into an IndicatorOptions, falling back to fixed defaults for absent attributes. With
 * null attrs the options stay unchanged.
 */
package ui.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zhpan.indicator.R;

import display.DensityUtil;

/**
 * Description: 从 xml 中读取样式配置
 */
public class IndicatorStyleReader {

    public static void applyStyleAttributes(@NonNull Context context, @Nullable AttributeSet attrs, IndicatorOptions options) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
            // Style, slide mode and orientation default to 0 when their attribute is not set.
            int slideMode = typedArray.getInt(R.styleable.IndicatorView_vpi_slide_mode, 0);
            int indicatorStyle = typedArray.getInt(R.styleable.IndicatorView_vpi_style, 0);
            int sliderColor = typedArray.getColor(R.styleable.IndicatorView_vpi_slider_checked_color,
                    Color.parseColor("#6C6D72"));
            int sliderNormalColor = typedArray.getColor(R.styleable.IndicatorView_vpi_slider_normal_color,
                    Color.parseColor("#8C18171C"));
            int orientation = typedArray.getInt(R.styleable.IndicatorView_vpi_orientation,
                    0);
            // The 8dp fallback radius is converted to pixels to match the pixel value that
            // getDimension returns.
            float radius = typedArray.getDimension(R.styleable.IndicatorView_vpi_slider_radius,
                    DensityUtil.dpToPx(8.0F));

            options.setCheckedColor(sliderColor);
            options.setNormalColor(sliderNormalColor);
            options.setOrientation(orientation);
            options.setStyle(indicatorStyle);
            options.setSlideMode(slideMode);
            // The slider size is the diameter in both directions: an 8px radius gives 16 by 16.
            options.setSliderSize(2 * radius, 2 * radius);

            // Recycled only after every value has been read, since the array must not be used
            // afterwards.
            typedArray.recycle();
        }
    }

}
