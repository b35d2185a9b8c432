/*
 * A ViewPager variant that, on screens at least 4 inches across the diagonal, replaces the pager's
 * own handling of a finished swipe. On those screens, a horizontal drag longer than a tenth of the
 * screen width flips one page through a reflective call. Smaller screens keep the plain pager
 * behaviour. The start X of a drag is recorded in both interception and touch handling, and
 * touchEnabled can refuse touches altogether.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CompatibleBigDeviceHackyViewPager extends HackyViewPager {

    /**
     * Minimum horizontal travel in pixels; on big devices it is replaced by a tenth of the screen
     * width.
     */
    private int swipeThreshold = 10;

    private boolean bigDevice = false;
    private boolean touchEnabled = true;
    private boolean interceptDisabled = false;
    private float lastTouchX;

    public CompatibleBigDeviceHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBigDeviceMode(context);
    }

    public CompatibleBigDeviceHackyViewPager(Context context) {
        super(context);
        initBigDeviceMode(context);
    }

    private void setCurrentItemCompat(int item) {
        try {
            // Looks up the pager class by name and calls its non-public setCurrentItemInternal
            // with both flags true and 10 as the last argument. Every declared method is first
            // made accessible and logged.
            Class<?> viewPagerCompat = Class.forName("android.support.v4.view.ViewPager");
            for (Method d : viewPagerCompat.getDeclaredMethods()) {
                d.setAccessible(true);
                Log.e("dzt_pager", "snapToScreen: " + d.getName());
            }
            Method method = viewPagerCompat.getDeclaredMethod("setCurrentItemInternal",
                    int.class, boolean.class, boolean.class, int.class);
            method.setAccessible(true);
            method.invoke(this, item, true, true, 10);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕的物理尺寸（单位英寸） 使用DisplayMetrics对象DisplayMetrics metrics
     * 中的长度和宽度像素除以xdpi(水平方向的点每英寸)和ydpi(垂直方向的点每英寸)
     *
     * @return 屏幕物理尺寸（单位英寸）
     */
    public static float getScreenDiagonalInches(Context context) {
        int mDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float mFontDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float mDensity = context.getResources().getDisplayMetrics().density;
        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        float ydpi = context.getResources().getDisplayMetrics().ydpi;

        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;

        // Pixels divided by physical dots per inch in each direction, then Pythagoras. For
        // example, 1080x1920 at 400 dpi gives 2.7 and 4.8 inches and a diagonal of about 5.51.
        float widthInches = widthPixels / xdpi;
        float heightInches = heightPixels / ydpi;

        double widthMul = widthInches * widthInches;
        double heightMul = heightInches * heightInches;

        double size = widthMul + heightMul;
        Log.e("dzt_pager", "getPingMuSize:width " + widthInches + "height" + heightInches + "尺寸" + Math.sqrt(size));
        return (float) Math.sqrt(size);

    }

    private void initBigDeviceMode(Context context) {
        float screenDiagonalInches = getScreenDiagonalInches(context);
        if (screenDiagonalInches < 4) {
            bigDevice = false;
        } else {
            bigDevice = true;
            // A rounded tenth of the width; for example, 1080px gives 108.5, which the cast turns
            // into 108.
            swipeThreshold = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.1 + 0.5);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Refusing here stops the pager and every child from seeing the gesture.
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("dzt_pager", "[BTViewPager->]onInterceptTouchEvent");

        // getAction is not masked, so pointer-down and pointer-up events with an index in the high
        // bits match none of these cases.
        int action = ev.getAction();
        float curTouchX = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d("dzt_pager", "onInterceptTouchEvent---ACTION_DOWN ");
                // Returning false on DOWN without recording the position leaves the gesture to the
                // children.
                if (this.interceptDisabled)
                    return false;
                // Recorded here because when a child takes the DOWN, the pager's onTouchEvent
                // never sees it, yet the lift is still measured against this X.
                this.lastTouchX = curTouchX;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("dzt_pager", "onInterceptTouchEvent---ACTION_MOVE ");
                break;
            case MotionEvent.ACTION_UP:
                Log.d("dzt_pager", "onInterceptTouchEvent---ACTION_UP ");
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (bigDevice) {
            int action = ev.getAction();
            float curTouchX = ev.getX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.lastTouchX = curTouchX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("dzt_pager", "[BTViewPager->]onTouchEvent ACTION_MOVE");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("dzt_pager", "Item = " + getCurrentItem() + " count = " + getChildCount());
                    // Positive travel is a drag to the right, toward the previous page. For
                    // example, with a threshold of 108, a move from 200 to 320 (120 pixels) on
                    // page 1 goes back to page 0.
                    if (curTouchX - this.lastTouchX > swipeThreshold) {
                        if (getCurrentItem() > 0) {
                            //如果当前在第二页，则手动设置到第一页
                            setCurrentItemCompat(getCurrentItem() - 1);
                            // Returning true means super.onTouchEvent never sees this lift.
                            return true;
                        }
                    } else if (curTouchX - this.lastTouchX < -swipeThreshold
                            && getCurrentItem() < (1)) {
                        //如果当前在第一页，则手动设置到第二页
                        setCurrentItemCompat(getCurrentItem() + 1);
                        return true;
                    }
                    // A leftward drag only advances from page 0, so on later pages, and for short
                    // drags, the lift falls through to the pager's own handling.
                    break;
            }
        }
        Log.d("dzt_pager", "[BTViewPager->]onTouchEvent--end");
        return super.onTouchEvent(ev);
    }
}
