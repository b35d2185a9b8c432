/*
 * Retries fitting a target view inside its container once the container has a size. With a
 * measured container, it scales the target's RelativeLayout params to keep the targetWidth to
 * targetHeight ratio, waits for layout and continues in ResizeLayoutCallback. With no size yet, it
 * restarts the content image load with the same arguments.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.BooleanFinishListener;

import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;

/**
 * 布局调整重试Runnable
 * 重试计算布局并继续流程
 */
class ResizeRetryRunnable implements Runnable {

    final DoTaskContentView contentView;
    final ViewGroup container;
    final ViewGroup target;
    final String url;
    final SPageItem item;
    final TextView textView;
    final BooleanFinishListener callback;
    final int targetWidth;
    final int targetHeight;

    ResizeRetryRunnable(DoTaskContentView contentView, ViewGroup container, ViewGroup target, String url,
                        SPageItem item, TextView textView, BooleanFinishListener callback, int targetWidth, int targetHeight) {
        this.contentView = contentView;
        this.container = container;
        this.target = target;
        this.url = url;
        this.item = item;
        this.textView = textView;
        this.callback = callback;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * 重试执行
     * 再次尝试获取容器尺寸，成功则计算布局，否则重新走加载流程
     */
    @Override
    public void run() {
        int containerW = container.getWidth();
        int containerH = container.getHeight();
        LSLogUtils.d("重置前的宽===" + containerW + "===高" + containerH);
        // Both sides must be positive; a view not yet laid out reports 0 width and height, so that
        // case goes to the reload branch below.
        if (containerW > 0 && containerH > 0) {
            // The cast requires target's params to be RelativeLayout.LayoutParams; any other type
            // throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
            CustomUtils.fitSizeKeepRatio(params, containerW, containerH, targetWidth, targetHeight);
            target.setLayoutParams(params);
            // These values still show the old size, because setLayoutParams only requests a new
            // layout and the size changes after the next layout pass.
            LSLogUtils.d("重置后的宽===" + target.getWidth() + "===高" + target.getHeight());
            CustomUtils.waitForLayout(params, target, new ResizeLayoutCallback(this));
        } else {
            DoTaskContentView.loadContentImageStatic(contentView, container, target, url, item, textView, callback);
        }
    }
}
