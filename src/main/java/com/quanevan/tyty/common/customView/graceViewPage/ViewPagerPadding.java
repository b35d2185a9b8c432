/*
 * Fits the pages of a ViewPager to a height-to-width aspect ratio by enlarging the padding on one
 * axis beyond a base horizontal and vertical padding. A builder collects the ratio and base
 * paddings. Each setter stores a changed value and requests a layout, and updatePadding, given the
 * pager's size, computes the padding and applies it. With a ratio of 0 the base paddings are
 * applied unchanged.
 */
package com.quanevan.tyty.common.customView.graceViewPage;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerPadding {

    private ViewPager viewPager;
    /**
     * Height divided by width of each page; 0 turns fitting off.
     */
    private float aspectRatio;
    private int horizontalPadding;
    private int verticalPadding;

    private ViewPagerPadding(ViewPager viewPager, float aspectRatio, int horizontalPadding, int verticalPadding) {
        this.viewPager = viewPager;
        this.aspectRatio = aspectRatio;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    /**
     * Does nothing while the width or the height is 0.
     */
    public void updatePadding(int width, int height) {
        if (width != 0 && height != 0) {
            int currentWidth = width;
            int currentHeight = height;
            int maxHorizontalPadding = horizontalPadding;
            int maxVerticalPadding = verticalPadding;
            int availableWidth = currentWidth - maxHorizontalPadding * 2;
            int availableHeight = currentHeight - maxVerticalPadding * 2;
            int currentPaddingHorizontal = maxHorizontalPadding;
            int currentPaddingVertical = maxVerticalPadding;
            float currentRatio = aspectRatio;
            // Fitting is skipped when the ratio is 0 or the base padding leaves no room, and the
            // base paddings are then used as they are.
            if (currentRatio > 0 && availableHeight > 0 && availableWidth > 0) {
                float availableRatio = (float) availableHeight / availableWidth;
                //如果目标比例不小于可用区域的高宽比，那么只需要修改水平方向的边距，从而控制宽度
                if (currentRatio >= availableRatio) {
                    // E.g. 1080x1920 with base paddings 40 and 60 and a ratio of 2.0: the
                    // available area is 1000x1800 with ratio 1.8, so targetWidth is 900 and the
                    // horizontal padding becomes 40 + 100 * 0.5 = 90.
                    int targetWidth = (int) (availableHeight / currentRatio);
                    int targetHorizontalPadding = (int) (maxHorizontalPadding +
                            (availableWidth - targetWidth) * 0.5f);
                    currentPaddingHorizontal = targetHorizontalPadding;

                } else {
                    // With a ratio of 1.5 in the same example, 1.5 < 1.8, so targetHeight is 1500
                    // and the vertical padding becomes 60 + 300 * 0.5 = 210, while the horizontal
                    // padding stays 40.
                    int targetHeight = (int) (availableWidth * currentRatio);
                    int targetVerticalPadding = (int) (maxVerticalPadding + (availableHeight - targetHeight) * 0.5f);
                    currentPaddingVertical = targetVerticalPadding;
                }
            }
            // Returning when all four sides already match avoids calling setPadding again, which
            // would request another layout.
            if (viewPager.getPaddingLeft() == currentPaddingHorizontal &&
                    viewPager.getPaddingRight() == currentPaddingHorizontal &&
                    viewPager.getPaddingTop() == currentPaddingVertical &&
                    viewPager.getPaddingBottom() == currentPaddingVertical
            ) {
                return;
            }
            // Turning off clip-to-padding lets neighbouring pages draw inside the padded margins.
            viewPager.setClipToPadding(false);
            viewPager.setPadding(currentPaddingHorizontal, currentPaddingVertical,
                    currentPaddingHorizontal, currentPaddingVertical);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        // Negative ratios are clamped to 0, which disables fitting.
        aspectRatio = aspectRatio < 0 ? 0 : aspectRatio;
        if (this.aspectRatio == aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        // A layout is requested only when the value changes; the new value takes effect the next
        // time updatePadding runs.
        viewPager.requestLayout();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        if (this.horizontalPadding == horizontalPadding) {
            return;
        }
        this.horizontalPadding = horizontalPadding;
        viewPager.requestLayout();
    }

    public void setVerticalPadding(int verticalPadding) {
        if (this.verticalPadding == verticalPadding) {
            return;
        }
        this.verticalPadding = verticalPadding;
        viewPager.requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    /**
     * Fields that are never set stay 0, so a default build applies no padding and no fitting.
     */
    public static class ViewPagerPaddingBuilder {
        private ViewPager viewPager;
        private float aspectRatio;
        private int horizontalPadding;
        private int verticalPadding;

        public ViewPagerPaddingBuilder(@NonNull ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPagerPadding build() {
            return new ViewPagerPadding(viewPager, aspectRatio,
                    horizontalPadding, verticalPadding);
        }

        public ViewPagerPaddingBuilder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public ViewPagerPaddingBuilder setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
            return this;
        }

        public ViewPagerPaddingBuilder setVerticalPadding(int verticalPadding) {
            this.verticalPadding = verticalPadding;
            return this;
        }

    }
}
