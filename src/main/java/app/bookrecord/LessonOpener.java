/*
 * Opens a lesson item from a book. openContent takes a per-item lock from the lesson manager, asks
 * for storage permission, downloads the story behind a percent progress dialog, and then launches
 * an activity chosen by book type and item content. The lock is released when permission is denied
 * or when the download reports back, whatever the outcome. loadContent returns a cached BookModel
 * when it has categories and otherwise loads it through a lazily created BookShowLauncher, while
 * findLessonById searches a BookContents page by page.
 */
package app.bookrecord;

import android.content.Intent;
import android.widget.Toast;

import app.bookopen.BookOpener;
import app.bookshow.PhotoShowParams;
import app.exchange.BookShowLauncher;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import callback.BooleanFinishListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.activity.AudioPlayingActivity;
import com.quanevan.tyty.inst.ui.Oxford.OxfordRecordingActivity;
import com.quanevan.tyty.inst.ui.books.dub.DubingActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;

import download2.ResultCallback;

import resource.SkinUtils;

public class LessonOpener {

    private BaseActivity activity;
    private BookShowLauncher storyLoader;

    public LessonOpener(BaseActivity activity) {
        this.activity = activity;
    }

    public BookShowLauncher getStoryLoader() {
        // Created on first use and then reused by loadContent and openContent.
        if (storyLoader == null) {
            storyLoader = new BookShowLauncher(activity);
        }
        return storyLoader;
    }
    /**
     * find item by its lesson id
     */
    public BookViewItem findLessonById(String lessonId, BookContents content) {
        // Scans pages in order and items within each page, returning the first match; null items
        // are skipped, and null content or no match returns null.
        if (content != null) {
            for (int page = 0; page < content.getPageCount(); page++) {
                BookViewPages pageModel = content.getPage(page);
                for (int item = 0; item < pageModel.getCount(); item++) {
                    BookViewItem bookItem = pageModel.getItem(item);
                    if (bookItem != null && bookItem.getLessonId().equals(lessonId)) {
                        return bookItem;
                    }
                }
            }
        }
        return null;
    }

    public void loadContent(String contentId, eContentType type, final ResultCallback<BookModel> callback) {
        BookModel cached = AppBootstrap.dataManager.findBook(contentId);
        // A cached model counts only when it has at least one category; otherwise it is loaded as
        // if it were not cached.
        if (cached != null && !isLessonEmpty(cached)) {
            callback.onResult(true, cached);
        } else {
            Paper paper = new Paper();
            // The request Paper uses contentId as both its content id and its media id.
            paper.contentId = contentId;
            paper.mediaId = contentId;
            paper.contentType = type;
            getStoryLoader().loadBookForPaper(paper, (isOk, model) -> notifyLoaded(callback, isOk, model));
        }
    }

    /**
     * On failure the loaded model is dropped and null is reported.
     */
    private static void notifyLoaded(final ResultCallback<BookModel> callback, boolean isOk, BookModel model) {
        if (isOk) {
            callback.onResult(true, model);
        } else {
            callback.onResult(false, null);
        }
    }

    public void openContent(final BookViewItem item, final eBookType bookType,
                            final eVoiceAssessType assessType, final eBVShowType startShowType,
                            final eCourseOpenType openType, final boolean hasVideo, final BooleanFinishListener callback) {
        // If the item is already locked the call returns at once and callback is never invoked.
        if (!AppBootstrap.appSettings.lessonManager.tryLock(item)) {
            return;
        }
        // showType falls back to the item's default for the download and photo show, while
        // startShowType is kept as given, possibly null, for the dubbing and recording choices.
        final eBVShowType showType = (startShowType == null) ? item.defaultShowType() : startShowType;
        PermissionHelper.instance.requestStoragePermission(activity, isOK -> loadAndOpen(item, callback, bookType, showType, startShowType, assessType, openType, hasVideo, isOK));
    }

    private void loadAndOpen(BookViewItem item, BooleanFinishListener callback, eBookType bookType, eBVShowType showType, eBVShowType startShowType, eVoiceAssessType assessType, eCourseOpenType openType, boolean hasVideo, boolean isOK) {
        if (!isOK) {
            AppBootstrap.appSettings.lessonManager.unlock(item);
            if (callback != null) {
                callback.onFinish(false);
            }
            ToastUtils.makeText(activity, SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
            return;
        }
        final ShowPercentProgress loadingDlg = new ShowPercentProgress(activity);
        loadingDlg.show();
        // Progress goes to the loading dialog's callback, and the result goes to onLessonReady.
        getStoryLoader().downloadStory(item, bookType, showType, eLoadStoryType.welveVia, loadingDlg.getCallback(), (isOk2, showData) -> onLessonReady(item, loadingDlg, callback, bookType, showType, startShowType, assessType, openType, hasVideo, isOk2, showData));
    }

    /**
     * Dismisses the dialog and tells the callback the download outcome before any activity is
     * launched.
     */
    private void onLessonReady(BookViewItem item, ShowPercentProgress loadingDlg, BooleanFinishListener callback, eBookType bookType, eBVShowType showType, eBVShowType startShowType, eVoiceAssessType assessType, eCourseOpenType openType, boolean hasVideo, boolean isOk2, SShow showData) {
        // any way we have cached it.
        AppBootstrap.appSettings.lessonManager.unlock(item);

        loadingDlg.dismiss();
        if (callback != null) {
            callback.onFinish(isOk2);
        }

        // Nothing is launched after a failed download or for an activity that is no longer alive.
        if (!isOk2 || !activity.isActivityAlive()) {
            return;
        }

        openByContentType(item, bookType, showType, startShowType, showData, assessType, openType, hasVideo);
    }

    private void openByContentType(BookViewItem item, eBookType bookType,eBVShowType showType,eBVShowType startShowType,SShow showData,eVoiceAssessType assessType,eCourseOpenType openType,boolean hasVideo) {
        // Only PhotoShowBookView items open anything; for other item types nothing happens after
        // the download.
        if (item instanceof PhotoShowBookView) {
            PhotoShowBookView photoItem = (PhotoShowBookView) item;
            switch (bookType) {
                case audio:  // 单纯的音频
                    AudioPlayingActivity.launch(activity, photoItem, true);
                    break;
                case video: // 单纯视频
                    item.playVideo(activity, null);
                    break;
                case dubbing_video:
                    // Only the Play and VideoDubbing start types launch an activity; any other
                    // start type, including null, opens nothing.
                    if (startShowType == eBVShowType.Play) {
                        DubingActivity.launch(activity, photoItem.asParameter());
                    } else if (startShowType == eBVShowType.VideoDubbing) {
                        VideoDubbingActivity.launch(activity, photoItem.asParameter());
                    }
                    break;
                default:
                    // Other book types choose by content: pictures take precedence over video, and
                    // video over audio; with none of them nothing opens. Pictures with the
                    // recording open type go to the recording activity, and all others go to the
                    // photo show.
                    if (item.hasPictures()) {
                        if (openType == eCourseOpenType.recording) {
                            // startShowType, not the resolved showType, is passed here, so the
                            // recording activity may receive null.
                            startRecordingActivity(activity, photoItem, startShowType, showData, false, false, null, null, null, false, false, assessType, false,true);
                        } else {
                            BookOpener.startPhotoShowWithFlag(activity, photoItem, showType, showData, false, false, false, assessType, true, hasVideo);
                        }
                    } else if (item.hasVideo()) {
                        item.playVideo(activity, null);
                    } else if (item.hasAudio()) {
                        AudioPlayingActivity.launch(activity, photoItem, true);
                    }
                    break;
            }
        }
    }

    /**
     * Packs its arguments into PhotoShowParams on an intent and starts OxfordRecordingActivity
     * with a slide-in-from-right transition. showData and the item's own show are each wrapped in
     * a new SShow, while next and currentLesson are set only when non-null. isReadMode becomes
     * recordingEnabled and withOriginShow becomes finished.
     */
    public static void startRecordingActivity(BaseActivity activity, PhotoShowBookView item, eBVShowType showType,
                                              SShow showData, boolean isReadMode, boolean locked,
                                              String title, Lesson next, Lesson currentLesson,
                                              boolean withAudio, boolean withOriginShow,
                                              eVoiceAssessType assessType, boolean evaluated, boolean hasVideo) {
        Intent intent = new Intent(activity, OxfordRecordingActivity.class);
        PhotoShowParams params = new PhotoShowParams(showType, item.asParameter());
        params.locked = locked;
        if (showData != null) {
            params.show = new SShow(showData);
        }
        if (item.getMyShow() != null) {
            params.originalShow = new SShow(item.getMyShow());
        }
        if (next != null) {
            params.nextLesson = next;
        }
        if (currentLesson != null) {
            params.lesson = currentLesson;
        }
        params.hasVideo = hasVideo;
        params.title = title;
        params.hasAudio = withAudio;
        params.recordingEnabled = isReadMode;
        params.finished = withOriginShow;
        params.assessType = assessType;
        params.evaluated = evaluated;
        params.putExtras(intent);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.quanevan.tyty.inst.R.anim.slide_in_right,
                com.quanevan.tyty.inst.R.anim.slide_out_left);
    }

    private boolean isLessonEmpty(BookModel model) {
        // True for a null model, null categories or an empty category list.
        return model == null || model.getCategories() == null || (model.getCategories() != null && model.getCategories().size() == 0);
    }
}
