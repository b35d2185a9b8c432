package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import callback.PairCallback;

/**
 * 加载完成回调 - 标签匹配时显示控件并绑定点击事件
 */
class ImageBindCallback implements PairCallback<Boolean, String> {

    final DoTaskContentView contentView;
    final String tag;
    final ImageView imageView;
    final ProgressBar progressBar;
    final TextView textView;

    @Override // callback.PairCallback
    public void onResult(Boolean bool, String str) {
        // bool must not be null, since it is unboxed. The tag check drops late results for an
        // image view that has since been tagged for another item. A false result leaves the
        // progress bar showing.
        if (bool.booleanValue() && this.tag.equals(this.imageView.getTag())) {
            this.progressBar.setVisibility(View.GONE);
            this.imageView.setVisibility(View.VISIBLE);
            this.textView.setVisibility(View.VISIBLE);

            DoTaskContentView.getContentManager(this.contentView).createAudioPlayer(this.imageView, this.textView, str);
            // Each success replaces the click listener, so taps play the latest path.
            this.imageView.setOnClickListener(new ImageClickListener(this, str));
        }
    }

    ImageBindCallback(DoTaskContentView doTaskContentView, String str, ImageView imageView, ProgressBar progressBar,
            TextView textView) {
        this.contentView = doTaskContentView;
        this.tag = str;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.textView = textView;
    }
}
