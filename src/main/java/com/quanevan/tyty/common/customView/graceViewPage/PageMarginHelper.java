package com.quanevan.tyty.common.customView.graceViewPage;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public final class PageMarginHelper {

    /**
     * set pageMargin,  ensure viewPager position not move.
     *
     * @param viewPager
     * @param margin
     */
    public static void setPageMargin(@NonNull ViewPager viewPager, int margin) {
        // Skips the work when the margin is unchanged.
        if (margin == viewPager.getPageMargin()) {
            return;
        }

        int contentWidth =
                viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        // A content width of 0 means there is no measured layout yet, so there is no scroll
        // position to keep.
        if (contentWidth == 0) {
            // Layout hasn't been done yet. Just set the new margin and return.
            viewPager.setPageMargin(margin);
            return;
        }

        int oldMargin = viewPager.getPageMargin();
        int oldScrollX = viewPager.getScrollX();
        viewPager.setPageMargin(margin);
        // Scroll the ViewPager so the same page stays in view with the new margin.
        viewPager.scrollTo((int) ((float) oldScrollX / (contentWidth + oldMargin) * (contentWidth + margin)),
                viewPager.getScrollY());
    }


    public static class PageScrollAdjuster {

        private int lastContentWidth;

        /**
         * Call this whenever the measured width changes. The first non-zero width is only
         * recorded, which keeps lastContentWidth non-zero before any division.
         */
        public void adjustScroll(ViewPager viewPager, int currentContentWith) {
            int contentWidth =
                    currentContentWith - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
            if (contentWidth == 0) {
                // Layout hasn't been done yet.
                return;
            } else if (lastContentWidth == 0) {
                lastContentWidth = contentWidth;
                return;
            } else if (lastContentWidth == contentWidth) {
                // No width change, no need to scroll.
                return;
            }
            scrollProportionally(viewPager, viewPager.getScrollX(), contentWidth, lastContentWidth);
            lastContentWidth = contentWidth;

        }

        /**
         * Example: scrollX 2000 at a width of 1000 becomes 1600 at a width of 800, so the same
         * page stays in view.
         */
        private void scrollProportionally(ViewPager viewPager, int oldScrollX, int newWidth, int lastContentWidth) {
            // Scroll proportionally to the new content width.
            viewPager.scrollTo((int) ((float) oldScrollX / lastContentWidth * newWidth), viewPager.getScrollY());
        }

    }

}
