/*
 * Fills a horizontal strip of up to six book items from papers. Each Paper becomes an SShare, and
 * a BookItemHolder is reused from the item view's tag. Non-EduBook items get a lecture-count
 * label. Taps are tracked and opened through PaperShareHelper: EduBook or multi-lesson shares by
 * flag, single-lesson ones either directly or in Play mode.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.view.View;
import android.widget.TextView;

import app.viewholder.BookItemHolder;

import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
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
import resource.SkinUtils;
import tracking.ClickTracker;

public class CourseItemHorizontalAdapter extends BaseQuickAdapter<Paper, BaseViewHolder> {

    private BaseActivity activity;

    public CourseItemHorizontalAdapter(BaseActivity activity, List<Paper> list) {
        super(R.layout.main_book_horizontal_layout_port, list);
        this.activity = activity;
    }

    /**
     * Created with the adapter and exposed publicly; a SwipeConsumerExclusiveGroup lets only one
     * member consumer stay swiped open at a time.
     */
    public SwipeConsumerExclusiveGroup swipeHelper=new SwipeConsumerExclusiveGroup();

    private void bindShare(BaseViewHolder helper, SShare item) {
        BookItemHolder holder = null;
        Object tag = helper.r().getTag();
        if (tag == null) {
            holder = BookItemHolder.fromViewHolder(helper);
            helper.r().setTag(holder);
        } else {
            holder = (BookItemHolder) tag;
        }

        // Rebound on each bind so the captured item matches the row now displayed.
        holder.childLayout.setOnClickListener((v) -> onItemClick(item, v));
        holder.bind(helper.getAdapterPosition(), item, false);

        // 课数
        TextView lectureCountView = holder.lectureCountView;
        if (lectureCountView != null && item.contentType != eContentType.EduBook) {
            // Every non-EduBook item is labelled with a count of 1, formatted into the skin's
            // lecture-count string. EduBook items keep whatever the holder's bind left in this
            // view.
            lectureCountView.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), 1));
            lectureCountView.setVisibility(View.VISIBLE);
        }
    }

    private void onItemClick(SShare share, View view) {
        ClickTracker.onClick(view);
        openShare(share);
    }

    private void openShare(SShare share) {
        final BVStoryBook storyBook = BookCache.toStoryBook(share);
        boolean showPlayRecord = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.hasPlayRecordPermission());
        // showPlay needs the play-record permission and, once downloaded, pictures; showRecord
        // needs the same permission and, once downloaded, a recordable book.
        boolean showPlay = showPlayRecord && (!storyBook.isDownloaded() || storyBook.hasPictures());
        boolean showRecord = showPlayRecord && (!storyBook.isDownloaded() || storyBook.canUserRecord());
        boolean showExam = share.showExam();
        boolean showVideoShow = BookCache.isVideoShareable(share, storyBook);
        boolean showDubShow = BookCache.isDubbingShareable(share, storyBook);
        boolean showPractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isPracticeLeftOut();

        PaperShareHelper helper = new PaperShareHelper(this.activity);
        boolean showPapersDirectly = share.contentType == eContentType.EduBook || share.lessonCount > 1;
        if (showPapersDirectly) {
            helper.openShareWithFlag(share, false, true);
        } else {
            boolean showChooseUI = BookOpener.hasMultipleOptions(showPlay, showRecord, showVideoShow, showExam, showDubShow, showPractice);
            // Without several options the share opens directly. With several, only a book not yet
            // downloaded or one with pictures opens in Play mode, and any other does nothing.
            if (!showChooseUI) {
                helper.openShareWithFlag(share, true, true);
            } else if (!storyBook.isDownloaded() || storyBook.hasPictures()) {
                helper.openShareWithType(share, eBVShowType.Play, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // 最多6个.
        return Math.min(6, super.getItemCount());
    }

    @Override
    protected void convert(BaseViewHolder helper, Paper item) {
        bindShare(helper, item.toShare());
    }

}
