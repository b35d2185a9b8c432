/*
 * Completes an audio load for one SContentPage. If it succeeded and the icon is still tagged with
 * that page, it hides the progress bar, shows the icon and label, creates a player for the
 * returned url and attaches ImageClickListener.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import callback.PairCallback;

import com.quanevan.service.social.model.SContentPage;

/**
 * 音频加载完成回调
 * 加载完成后显示icon和标签，创建播放器，设置点击监听
 */
class ImageLoadCallback implements PairCallback<Boolean, String> {

    final DoTaskContentView contentView;
    final SContentPage page;
    final ImageView icon;
    final ProgressBar progress;
    final TextView label;

    ImageLoadCallback(DoTaskContentView contentView, SContentPage page, ImageView icon, ProgressBar progress, TextView label) {
        this.contentView = contentView;
        this.page = page;
        this.icon = icon;
        this.progress = progress;
        this.label = label;
    }

    /**
     * 加载完成回调
     * 隐藏进度条，显示icon和标签，创建播放器，设置点击播放
     */
    @Override
    public void onResult(Boolean success, final String url) {
        // Comparing the icon's tag with the page drops any result for a page the icon no longer
        // shows, so a late result cannot alter an icon now tagged with a different page.
        if (!success || !page.equals(icon.getTag())) {
            return;
        }

        // 加载音频成功之后的回调写在此处
        progress.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        label.setVisibility(View.VISIBLE);
        DoTaskContentView.getContentManager(contentView).createAudioPlayer(icon, label, url);

        icon.setOnClickListener(new ImageClickListener(this, url));
    }
}
