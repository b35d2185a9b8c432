package download;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BookModel;

import download2.ResultCallback;

/**
 * Brings a paper's book onto the device before it is opened: the book cache fetches its lessons
 * from the server (or uses its fresh local copy) and hands the book over.
 */
public class PaperDownloader {
    private final BaseActivity activity;

    public PaperDownloader(BaseActivity activity) {
        this.activity = activity;
    }

    public void download(Paper paper, ResultCallback<BookModel> callback) {
        AppBootstrap.dataManager.loadBook(activity, paper.mediaId, callback);
    }
}
