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

    public BoundLoadCallback(PageBinder pageBinder, String str, TextView textView, ProgressBar progressBar, View view,
            ImageView imageView, int i, int i2, ImageView imageView2) {
        this.pageBinder = pageBinder;
        this.key = str;
        this.textView = textView;
        this.progressBar = progressBar;
        this.view = view;
        this.imageView = imageView;
        this.firstValue = i;
        this.secondValue = i2;
        this.secondImageView = imageView2;
    }

    @Override // callback.PairCallback
    public final void onResult(Object obj, Object obj2) {
        // Raw PairCallback: obj must be a Boolean and obj2 a String, or the casts throw
        // ClassCastException; null passes the casts. Every captured view stays reachable as long
        // as this callback is held.
        this.pageBinder.onSegmentAudioReady(this.key, this.textView, this.progressBar, this.view, this.imageView,
                this.firstValue, this.secondValue, this.secondImageView, (Boolean) obj, (String) obj2);
    }
}
