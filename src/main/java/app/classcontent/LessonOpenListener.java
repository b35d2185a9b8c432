/*
 * Handles the practice button of the share options dialog. An Agc share first loads its source
 * content, and AgcFetchCallback then passes it on to homework creation. Any other share opens its
 * lesson book for recording. The presenter supplies the activity, and the share and book come from
 * the dialog that built this listener.
 */
package app.classcontent;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;

import tracking.ClickTracker;

class LessonOpenListener implements View.OnClickListener {
    final ShareCellPresenter presenter;
    final SShare share;
    final BVStoryBook book;

    LessonOpenListener(ShareCellPresenter presenter, SShare share, BVStoryBook book) {
        this.presenter = presenter;
        this.share = share;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        final SShare share = this.share;
        if (share.contentType == eContentType.Agc) {
            ServiceRegistry.articleService.loadSourceContent(share.mediaId, share.contentType, new AgcFetchCallback(this));
        } else {
            BVStoryBook book = this.book;
            boolean canJudge = book.canJudgeSmtDone();
            // When the cached book cannot judge completion, a fresh book built only from the
            // share's lesson cover, with no record loaded, is opened instead, and canJudge is
            // still passed on as false.
            if (!canJudge) {
                LessonCover cover = new LessonCover(this.share);
                book = new BVStoryBook(cover, this.share.contentType, null, eLoadStoryType.noRecord, null, false);
            }
            BaseActivity activity = presenter.activity;
            BookActionHelper.openLessonBookForRecord(activity, book, share.mediaId, share.lessonId, canJudge, new IgnoreResultListener(this));
        }
    }
}
