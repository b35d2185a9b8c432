/*
 * Detects the soft keyboard by comparing the window's visible height with a remembered base
 * height, and scrolls a container so its bottom can stay above the keyboard. watchKeyboard
 * registers one listener that records the container's bottom, and returns a second listener that
 * the caller must register to drive the scrolling. The first time the keyboard is measured while
 * the bottom is known, the gap below the view is computed and the bottom listener is removed.
 * Heights and the gap live in fields, so one instance is meant to track one container.
 */
package com.quanevan.tyty.common.tools;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.quanevan.common.UI.activity.BaseActivity;

import statusbar.StatusBarHelper;

/**
 * 监听键盘动画 是否显示
 * 根据键盘动画 设置 scrollView是否需要滑动 及滑动高度
 * */
public class KeyboardScrollHelper {
    private int baseHeight = 0; // 基准高度
    private int keyboardHeight = 0; // 键盘高度
    private int pendingScroll = 0; // 待滚动距离
    private boolean scrollComputed = false; // 待滚动距离是否已计算
    private BaseActivity activity;
    private int viewBottom;
    private int windowHeight;

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(boolean isVisible);
    }

    public KeyboardScrollHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 监听键盘状态
     * @param scrollContainerView 监听的滑动View
     * @param maxScroll 允许滑动的最大值，0 表示不限制
     * @param listener 键盘状态回调
     */
    public ViewTreeObserver.OnGlobalLayoutListener watchKeyboard(View scrollContainerView, int maxScroll, OnKeyboardStateListener listener) {
        if (scrollContainerView == null) {
            throw new IllegalArgumentException("scrollContainerView 不能为空");
        }

        // Keeps viewBottom current until the gap is computed; getBottom is measured relative to
        // the view's parent.
        ViewTreeObserver.OnGlobalLayoutListener bottomListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                viewBottom = scrollContainerView.getBottom();
            }
        };

        scrollContainerView.getViewTreeObserver().addOnGlobalLayoutListener(bottomListener);

        // This listener is not added here, so it runs only once the caller registers it with a
        // ViewTreeObserver.
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                windowHeight = rect.height();

                if (baseHeight == 0) {
                    // The first measured height is taken as the keyboard-closed height.
                    baseHeight = rect.height();
                }

                // 窗口高度变大或只差系统栏高度时，视为键盘收起
                if (windowHeight > baseHeight) {
                    // A taller window raises the base and treats the keyboard as closed.
                    baseHeight = windowHeight;
                    keyboardHeight = 0;
                } else {
                    int statusHeight = StatusBarHelper.getStatusBarHeight(activity);
                    // A shrink exactly equal to the status-bar height is taken as a layout change
                    // rather than a keyboard: the base moves down and no keyboard height is
                    // recorded.
                    if (statusHeight != 0 && baseHeight == windowHeight + statusHeight) {
                        baseHeight = windowHeight; //baseHeight height redefine
                        keyboardHeight = 0; // close
                    }
                }

                boolean isOpen = baseHeight != windowHeight;
                //当前键盘的高度
                if (keyboardHeight == 0 && isOpen) {
                    // Example: a base of 2000 with a visible height of 1200 gives 800.
                    keyboardHeight = baseHeight - windowHeight; //keyboard height；
                    Log.e("hy", "当前键盘高度 == " + keyboardHeight);
                }

                // keyboardHeight stays set after the keyboard closes until this block has run once
                // on close and reset the scroll; it is then cleared so the next opening is measured.
                if (keyboardHeight != 0) {
                    if (!scrollComputed && viewBottom != 0) {
                        // Space below the view that the keyboard can cover without scrolling.
                        // Example: base 2000 and viewBottom 1700 give 300; with an 800 keyboard
                        // the scroll is 500, or maxScroll if that is nonzero and smaller.
                        pendingScroll = baseHeight - viewBottom; // 需要滚动的距离
                        scrollComputed = true;
                        scrollContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(bottomListener);
                    }
                    //获取需要滑动的距离
                    if (scrollComputed && pendingScroll < keyboardHeight) {
                        int scrollDistance = keyboardHeight - pendingScroll;
                        if (maxScroll != 0 && scrollDistance > maxScroll) {
                            scrollDistance = maxScroll;
                        }

                        // 键盘弹出时滚动，收起时复位
                        if (isOpen) {
                            scrollContainerView.setScrollY(scrollDistance);
                        } else {
                            scrollContainerView.setScrollY(0);
                        }
                    }

                    // 状态回调
                    if (listener != null) {
                        listener.onKeyboardStateChanged(isOpen);
                    }
                    if (!isOpen) {
                        // pendingScroll and scrollComputed are never reset, so later openings
                        // reuse the gap computed the first time.
                        keyboardHeight = 0;
                    }
                }
            }
        };
    }

}
