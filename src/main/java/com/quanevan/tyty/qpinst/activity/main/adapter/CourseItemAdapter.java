/*
 * Lists papers as vertical book items. Each Paper is turned into an SShare on bind and shown
 * through a BookItemHolder cached on the item view. A tap opens it through PaperShareHelper as a
 * lesson list, a direct open or Play mode. A positive limit caps the row count, and the clickBound
 * constructor leaves click handling to the caller.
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
import tracking.ClickTracker;

public class CourseItemAdapter extends BaseQuickAdapter<Paper, BaseViewHolder> {

    private BaseActivity activity;
    private int limit;
    /**
     * Stays false unless the four-argument constructor sets it; when true, bindShare attaches no
     * click listener to the item.
     */
    private boolean clickBound = false;

    public CourseItemAdapter(BaseActivity activity, int limit, List<Paper> list) {
        super(R.layout.main_book_vertical_item_port, list);
        this.activity = activity;
        this.limit = limit;
    }

    private void bindShare(BaseViewHolder helper, SShare item) {
        BookItemHolder holder = null;
        // The BookItemHolder is built once per item view and kept as its tag, so recycled views
        // reuse the child views it already looked up.
        Object tag = helper.r().getTag();
        if (tag == null) {
            holder = BookItemHolder.fromViewHolder(helper);
            helper.r().setTag(holder);
        } else {
            holder = (BookItemHolder) tag;
        }

        if (!clickBound) {
            // Reassigned on every bind because the lambda captures the current item; otherwise a
            // recycled view would open the share it showed before.
            holder.childLayout.setOnClickListener((v) -> onItemClick(item, v));
        }
        holder.bind(helper.getAdapterPosition(), item, false);
    }

    private void onItemClick(SShare share, View view) {
        ClickTracker.onClick(view);
        openShare(share);
    }

    private void openShare(SShare share) {
        final BVStoryBook storyBook = BookCache.toStoryBook(share);
        boolean showPlayRecord = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.hasPlayRecordPermission());
        // For a downloaded book, play is offered only if it has pictures and record only if the
        // user can record it; a book not yet downloaded keeps both options.
        boolean showPlay = showPlayRecord && (!storyBook.isDownloaded() || storyBook.hasPictures());
        boolean showRecord = showPlayRecord && (!storyBook.isDownloaded() || storyBook.canUserRecord());
        boolean showExam = share.showExam();
        boolean showVideoShow = BookCache.isVideoShareable(share, storyBook);
        boolean showDubShow = BookCache.isDubbingShareable(share, storyBook);
        boolean showPractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isPracticeLeftOut();

        PaperShareHelper helper = new PaperShareHelper(this.activity);
        // EduBook content, or any share with more than one lesson, skips the option check; only
        // single-lesson non-EduBook shares reach the choice logic below.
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
        if (limit <= 0) {
            return super.getItemCount();
        }

        // Any positive limit caps the list at three rows, whatever its value, while zero or
        // negative shows every paper; e.g. limit 5 with 10 papers gives 3 rows.
        return Math.min(3, super.getItemCount());
    }

    // clickBound 是自己处理点击.
    public CourseItemAdapter(BaseActivity activity, int limit, List<Paper> list, boolean clickBound) {
        super(R.layout.main_book_vertical_item_port, list);
        this.activity = activity;
        this.limit = limit;
        this.clickBound = clickBound;
    }

    @Override
    protected void convert(BaseViewHolder helper, Paper item) {
        bindShare(helper, item.toShare());
    }

}
