/*
 * Finishes an asynchronous audio load for one item. If the load succeeded and the image view still
 * carries the tag captured at construction, it hides the progress bar and shows the image and
 * text. It then creates an audio player for the loaded path and installs an ImageClickListener
 * that toggles playback of that path. The nested listener reaches the content view and both views
 * through its reference back to this callback.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import callback.PairCallback;
import tracking.ClickTracker;

/**
 * 加载完成回调 - 标签匹配时显示控件并绑定点击事件
 */
class ImageBindCallback implements PairCallback<Boolean, String> {

    final DoTaskContentView contentView;
    final Object tag;
    final ImageView imageView;
    final ProgressBar progressBar;
    final TextView textView;

    @Override // callback.PairCallback
    public void onResult(Boolean bool, String str) {
        // bool must be non-null for the unboxing and tag non-null for equals. If the view's tag
        // has changed since the load began, a late result for the earlier tag is dropped.
        if (bool.booleanValue() && this.tag.equals(this.imageView.getTag())) {
            this.progressBar.setVisibility(View.GONE);
            this.imageView.setVisibility(View.VISIBLE);
            this.textView.setVisibility(View.VISIBLE);

            DoTaskContentView.getContentManager(this.contentView).createAudioPlayer(this.imageView, this.textView, str);
            this.imageView.setOnClickListener(new ImageClickListener(this, str));
        }
    }

    ImageBindCallback(DoTaskContentView doTaskContentView, Object tag, ImageView imageView, ProgressBar progressBar,
            TextView textView) {
        this.contentView = doTaskContentView;
        this.tag = tag;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.textView = textView;
    }

/**
 * 图片点击 - 切换播放
 */
static class ImageClickListener implements View.OnClickListener {

    final ImageBindCallback bindCallback;
    final String path;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickTracker.onClick(view);
        // Taps do nothing while isRecordingFlag returns true.
        if (DoTaskContentView.isRecordingFlag(this.bindCallback.contentView)) {
            return;
        }
        DoTaskContentView.getContentManager(this.bindCallback.contentView).togglePlayAudio(this.bindCallback.imageView,
                this.bindCallback.textView, this.path);
    }

    ImageClickListener(ImageBindCallback imageBindCallback, String str) {
        this.bindCallback = imageBindCallback;
        this.path = str;
    }
}
}
