/*
 * Moves a RealtimeBlurView between a collapsed state, alpha 0 with height 0, and an expanded state
 * at full parent height with a chosen alpha. Tapping the view records the click and smoothly
 * closes the attached SlidingConsumer. show collapses the view and leaves drawing on, while hide
 * expands it at alpha 1, turns drawing off and then recomputes the blur.
 */
package com.quanevan.tyty.inst.Utils;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.inst.customView.blure.RealtimeBlurView;

import com.billy.android.swipe.consumer.SlidingConsumer;
import tracking.ClickTracker;

// 通用模糊视图工具类
public class BlurOverlayController {
    private RealtimeBlurView blurView;
    private SlidingConsumer listener;

    public BlurOverlayController(RealtimeBlurView blurView) {
        this.blurView = blurView;// 初始化Realtime模糊视图

        // 设置默认点击监听器
        blurView.setOnClickListener(v -> onBlurClick(v));
        // Starts collapsed, so nothing covers the content until hide or setBlurAlpha is called.
        reset();
    }

    private void refreshBlur() {
        blurView.updateBlur();// 更新模糊视图
        blurView.invalidate();// 再次刷新界面
    }

    private void onBlurClick(View v) {
        ClickTracker.onClick(v);
        if (listener != null) {
            listener.smoothClose();// 在此处激发模糊界面的监听
        }
    }

    // 设置模糊视图高度
    private void applyHeight(int height) {
        ViewGroup.LayoutParams layoutParams = blurView.getLayoutParams();
        // Layout params are set only when the height changes, so repeated calls do not request a
        // new layout each time.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            blurView.setLayoutParams(layoutParams);
        }
    }

    public void show() {
        setVisibleState(false);// 隐藏模糊视图（透明、高度为0）
        blurView.setCanDraw(true);// 设置模糊视图可以绘制
    }

    public void hide() {
        setVisibleState(true);// 显示模糊视图
        blurView.setCanDraw(false);
        // Posting defers the blur refresh to a later message on the view's UI thread instead of
        // running it inline.
        blurView.post(new Runnable() {
            @Override
            public void run() {
                refreshBlur();
            }
        });
    }

    // 设置模糊视图透明度
    public void setBlurAlpha(float alpha) {
        // 对BlurView透明度进行调整
        try {
            applyHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // An alpha outside 0 to 1 keeps the current alpha, but the height above is still set
            // to full size.
            if (alpha >= 0 && alpha <= 1) {
                blurView.setAlpha(alpha);// 更新透明度
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新界面展示状态，
     *
     * @param visible 是否显示模糊视图
     */
    public void setVisibleState(boolean visible) {
        if (visible) {
            setBlurAlpha(1f);
        } else {
            blurView.setAlpha(0);
            applyHeight(0);
            blurView.setCanDraw(true);
        }
    }

    // 重置界面展示状态
    private void reset() {
        setVisibleState(false);
    }

    public void setListener(SlidingConsumer listener) {
        this.listener = listener;// 点击模糊界面的监听
    }
}
