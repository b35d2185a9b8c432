package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.service.social.model.SContentPage;

import callback.PairCallback;

/**
 * Keeps the page and its views so that a later two-value result can be bound to them through
 * PageBinder.bindPageAudioStatic.
 */
public final class PageLoadCallback implements PairCallback {
    public final PageBinder owner;
    public final SContentPage page;
    public final TextView recordTimeTextView;
    public final ProgressBar progressBar;
    public final ImageView playStatusImageView;
    public final ImageView recordStatusImageView;

    public PageLoadCallback(PageBinder owner, SContentPage page, TextView recordTimeTextView, ProgressBar progressBar, ImageView playStatusImageView, ImageView recordStatusImageView) {
        this.owner = owner;
        this.page = page;
        this.recordTimeTextView = recordTimeTextView;
        this.progressBar = progressBar;
        this.playStatusImageView = playStatusImageView;
        this.recordStatusImageView = recordStatusImageView;
    }

    @Override
    public final void onResult(Object success, Object localFile) {
        // success must be a Boolean and localFile a String, or null. Any other type throws
        // ClassCastException here.
        PageBinder.bindPageAudioStatic(this.owner, this.page, this.recordTimeTextView, this.progressBar, this.playStatusImageView, this.recordStatusImageView, (Boolean) success, (String) localFile);
    }
}
