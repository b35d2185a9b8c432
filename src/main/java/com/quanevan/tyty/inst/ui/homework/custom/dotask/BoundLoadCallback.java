package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import callback.PairCallback;

/**
 * 加载结果回调 - 转交PageBinder处理
 */
public final class BoundLoadCallback implements PairCallback {

    public final PageBinder pageBinder;
    public final String key;
    public final TextView textView;
    public final ProgressBar progressBar;
    public final View view;
    public final ImageView imageView;
    /**
     * Passed through unchanged to PageBinder.onSegmentAudioReady.
     */
    public final int firstValue;
    public final int secondValue;
    public final ImageView secondImageView;

    public BoundLoadCallback(PageBinder pageBinder, String key, TextView textView, ProgressBar progressBar, View view,
            ImageView imageView, int firstValue, int secondValue, ImageView secondImageView) {
        this.pageBinder = pageBinder;
        this.key = key;
        this.textView = textView;
        this.progressBar = progressBar;
        this.view = view;
        this.imageView = imageView;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.secondImageView = secondImageView;
    }

    @Override // callback.PairCallback
    public final void onResult(Object success, Object localFile) {
        // Raw PairCallback: success must be a Boolean and localFile a String, or the casts throw
        // ClassCastException; null passes the casts. Every captured view stays reachable as long
        // as this callback is held.
        this.pageBinder.onSegmentAudioReady(this.key, this.textView, this.progressBar, this.view, this.imageView,
                this.firstValue, this.secondValue, this.secondImageView, (Boolean) success, (String) localFile);
    }
}
