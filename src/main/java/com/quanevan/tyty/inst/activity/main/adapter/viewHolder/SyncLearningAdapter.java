/*
 * Renders each BindBookResponse in the sync-learning list as a book cover plus a scrolling title.
 * An entry with an empty contentId, such as the holder's placeholder, shows the default cover and
 * a "please choose textbook" prompt instead. Taps on the cover and on the check-book view are
 * registered as child clicks, which the owning view holder turns into BindBookListener calls.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.customView.MusicPlayer.MarqueeTextView;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.VoiceCoverConfig;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.imageload.LoadCallback;

import resource.SkinUtils;

/**
 * 同步学习单个item适配器
 */
public class SyncLearningAdapter extends BaseQuickAdapter<BindBookResponse, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, BindBookResponse item) {
        RoundImageView imgBook = (RoundImageView) helper.getView(R.id.iv_book_cover);
        // The cast requires tv_name in the item layout to be a MarqueeTextView; any other type
        // throws ClassCastException.
        TextView tvName = (MarqueeTextView) helper.getView(R.id.tv_name);
        if (!TextUtils.isEmpty(item.contentId)) {
            loadCover(imgBook, item.snapshotUrl);
            tvName.setText(item.title);
        } else {
            // Passing "" sends loadCover down its default-image path.
            loadCover(imgBook, "");
            tvName.setText(SkinUtils.getString(R.string.message_tst_please_choose_textbook));
        }

        // Registering both ids routes their taps to the adapter's OnItemChildClickListener,
        // together with the item position.
        helper.addOnClickListener(R.id.iv_book_cover);
        helper.addOnClickListener(R.id.iv_check_book);
    }

    /**
     * Chooses one of three paths. A null or empty URL shows the default drawable. A URL containing
     * VoiceCoverConfig.voiceCoverUrl is loaded directly with Glide, with no default. Any other URL
     * goes through contentObserver with the default drawable, and the load result is ignored.
     */
    private void loadCover(RoundImageView view, String snapshotUrl) {
        if (snapshotUrl != null && !snapshotUrl.isEmpty()) {
            if (snapshotUrl.contains(VoiceCoverConfig.voiceCoverUrl)) {
                Glide.with(view.getContext())
                        .load(snapshotUrl)
                        .into(view);
            } else {
                AppBootstrap.contentObserver.loadImageWithCallback(snapshotUrl, view, false, R.drawable.iv_sync_study_default_icon, new LoadCallback() {
                    @Override
                    public void onFinish(boolean b) {

                    }
                });
            }
        } else {
            AppBootstrap.contentObserver.loadDefaultImage(view, R.drawable.iv_sync_study_default_icon, false);
        }
    }

    /**
     * Data may be null; the owning holder starts with null and fills the list later through
     * setNewData.
     */
    public SyncLearningAdapter(@Nullable List<BindBookResponse> data) {
        super(R.layout.sync_learning_item_layout, data);
    }
}
