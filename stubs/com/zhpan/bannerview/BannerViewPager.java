// Stand-in for BannerViewPager (com.zhpan): pages that turn by themselves at an interval, with a row of dots showing the current one.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * The one-letter setters return the banner so they chain; f and z give the pages and start
 * turning them.
 */
public class BannerViewPager<T> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager2 pager;
    private final Dots dots;
    private BaseBannerAdapter<T> adapter;
    private int interval = 3000;
    private OnPageClickListener pageClickListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new Dots(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                dots.setCurrent(position);
            }
        });
    }

    /** Shows or hides the dots (View.VISIBLE, INVISIBLE or GONE). */
    public BannerViewPager<T> D(int visibility) {
        dots.setVisibility(visibility);
        return this;
    }

    /** Sets the adapter that makes the pages. */
    public BannerViewPager<T> C(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setPageClickListener(pageClickListener);
        pager.setAdapter(adapter);
        return this;
    }

    /** Sets the time, in ms, each page stays. */
    public BannerViewPager<T> K(int interval) {
        this.interval = interval;
        return this;
    }

    /** Gives the pages and starts turning them. */
    public void f(List<T> data) {
        if (adapter == null) {
            return;
        }
        adapter.setData(data);
        dots.setCount(adapter.getItemCount());
        dots.setCurrent(pager.getCurrentItem());
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, interval);
    }

    /** f. */
    public void z(List<T> data) {
        f(data);
    }

    /** Sets the dots' style; only round dots are drawn. */
    public BannerViewPager<T> J(int style) {
        return this;
    }

    /** Sets the gap between dots, in px. */
    public BannerViewPager<T> H(int gap) {
        dots.gap = gap;
        dots.requestLayout();
        return this;
    }

    /** Sets where the dots sit: 0 left, 2 right, else centered. */
    public BannerViewPager<T> F(int gravity) {
        LayoutParams lp = (LayoutParams) dots.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | (gravity == 0 ? Gravity.START : gravity == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        dots.setLayoutParams(lp);
        return this;
    }

    /** Sets the dot size, in px. */
    public BannerViewPager<T> E(int size) {
        dots.size = size;
        dots.requestLayout();
        return this;
    }

    /** Sets the colors of the other dots and of the current one. */
    public BannerViewPager<T> G(int normalColor, int checkedColor) {
        dots.normalColor = normalColor;
        dots.checkedColor = checkedColor;
        dots.invalidate();
        return this;
    }

    /** Sets the dots' side and bottom margins, in px. */
    public BannerViewPager<T> I(int sideMargin, int bottomMargin) {
        LayoutParams lp = (LayoutParams) dots.getLayoutParams();
        lp.setMargins(sideMargin, 0, sideMargin, bottomMargin);
        dots.setLayoutParams(lp);
        return this;
    }

    /** Sets the margin between pages, in px. */
    public BannerViewPager<T> M(int margin) {
        pager.setPageTransformer((page, position) -> page.setTranslationX(-margin * position));
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
        return this;
    }

    /** setOnPageClickListener. */
    public BannerViewPager<T> L(OnPageClickListener listener) {
        return setOnPageClickListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    /** A row of dots, the current one in its own color. */
    private static class Dots extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int count;
        int current;
        int size = 16;
        int gap = 12;
        int normalColor = 0x80FFFFFF;
        int checkedColor = 0xFFFFFFFF;

        Dots(Context context) {
            super(context);
        }

        void setCount(int count) {
            this.count = count;
            requestLayout();
            invalidate();
        }

        void setCurrent(int current) {
            this.current = current;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = count > 0 ? count * size + (count - 1) * gap : 0;
            setMeasuredDimension(width, size);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = size / 2f;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? checkedColor : normalColor);
                canvas.drawCircle(radius + i * (size + gap), radius, radius, paint);
            }
        }
    }
}
