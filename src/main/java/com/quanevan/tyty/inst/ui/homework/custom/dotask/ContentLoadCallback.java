/*
 * Completes an asynchronous audio load for a content page. When the load succeeds and the icon
 * still carries the same url, it hides the progress bar, shows the icon and label, builds a range
 * player through the content manager and wires ContentClickListener to the icon.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import callback.PairCallback;

/**
 * 内容音频加载回调
 * 音频加载成功后显示UI并绑定播放
 */
class ContentLoadCallback implements PairCallback<Boolean, String> {

    final DoTaskContentView contentView;
    final String url;
    final ImageView icon;
    final ProgressBar progress;
    final TextView label;
    final int rangeStart;
    final int rangeEnd;

    ContentLoadCallback(DoTaskContentView contentView, String url, ImageView icon, ProgressBar progress, TextView label, int rangeStart, int rangeEnd) {
        this.contentView = contentView;
        this.url = url;
        this.icon = icon;
        this.progress = progress;
        this.label = label;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    /**
     * 音频加载完成回调
     * 加载成功后显示icon和标签，创建区间音频播放器，设置点击事件
     */
    @Override
    public void onResult(Boolean success, final String uri) {
        // The icon's tag acts as an ownership check: if the tag no longer equals the url this load
        // was for, the result is dropped and nothing is shown or wired.
        if (!success || !url.equals(icon.getTag())) {
            return;
        }

        // 加载音频成功之后的回调写在此处
        progress.setVisibility(View.GONE);
        icon.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        label.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        DoTaskContentView.getContentManager(contentView).createAudioPlayerWithRange(icon, label, uri, rangeStart, rangeEnd);

        icon.setOnClickListener(new ContentClickListener(this));
    }
}
