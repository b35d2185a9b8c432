/*
 * Shows papers as grid book cells, with the cell count capped by screen class. Each Paper becomes
 * an SShare with a BookItemHolder cached on the cell view. A tap is logged and the share opened
 * through PaperShareHelper by the same rules as the vertical list.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.view.View;

import app.viewholder.BookItemHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PaperShareHelper;

import java.util.List;

import app.bookopen.BookOpener;
import app.selrotro.BookCache;
import app.util2.ScreenUtils;
import tracking.ClickTracker;

public class CourseItemGridAdapter extends BaseQuickAdapter<Paper, BaseViewHolder> {

    private BaseActivity activity;

    public CourseItemGridAdapter(BaseActivity activity, List<Paper> list) {
        super(R.layout.main_book_grid_item_port, list);
        this.activity = activity;
    }

    private void bindShare(BaseViewHolder helper, SShare item) {
        BookItemHolder holder = null;
        // The holder is built once per cell and kept in the view tag, so recycled cells skip the
        // view lookups.
        Object tag = helper.r().getTag();
        if (tag == null) {
            holder = BookItemHolder.fromViewHolder(helper);
            helper.r().setTag(holder);
        } else {
            holder = (BookItemHolder) tag;
        }

        // Set on every bind so the listener always captures the item now shown in a recycled cell.
        holder.childLayout.setOnClickListener((v) -> onItemClick(item, v));
        holder.bind(helper.getAdapterPosition(), item, false);
    }

    private void onItemClick(SShare share, View view) {
        ClickTracker.onClick(view);
        openShare(share);
    }

    private void openShare(SShare share) {
        final BVStoryBook storyBook = BookCache.toStoryBook(share);

        // Play and record depend on the share, speech support and the user's play-record
        // permission; for a downloaded book each also needs pictures or recordability.
        boolean showPlayRecord = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.hasPlayRecordPermission());
        boolean showPlay = showPlayRecord && (!storyBook.isDownloaded() || storyBook.hasPictures());
        boolean showRecord = showPlayRecord && (!storyBook.isDownloaded() || storyBook.canUserRecord());
        boolean showExam = share.showExam();
        boolean showVideoShow = BookCache.isVideoShareable(share, storyBook);
        boolean showDubShow = BookCache.isDubbingShareable(share, storyBook);
        boolean showPractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isPracticeLeftOut();

        PaperShareHelper helper = new PaperShareHelper(this.activity);
        // EduBook or multi-lesson shares go straight to openShareWithFlag with the first flag
        // false. Single-lesson shares either pass true there or open in Play mode.
        boolean showPapersDirectly = share.contentType == eContentType.EduBook || share.lessonCount > 1;
        if (showPapersDirectly) {
            helper.openShareWithFlag(share, false, true);
        } else {
            boolean showChooseUI = BookOpener.hasMultipleOptions(showPlay, showRecord, showVideoShow, showExam, showDubShow, showPractice);
            if (!showChooseUI) {
                helper.openShareWithFlag(share, true, true);
            } else if (!storyBook.isDownloaded() || storyBook.hasPictures()) {
                helper.openShareWithType(share, eBVShowType.Play, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // At most 4 cells on a phone and 8 otherwise; e.g. 10 papers on a tablet show 8, and 3
        // papers show 3.
        return Math.min(ScreenUtils.isPhone(activity) ? 4 : 8, super.getItemCount());
    }

    @Override
    protected void convert(BaseViewHolder helper, Paper item) {
        bindShare(helper, item.toShare());
    }

}
