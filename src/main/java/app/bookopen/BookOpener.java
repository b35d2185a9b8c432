package app.bookopen;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.BookViewActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import app.bookshow.PhotoShowParams;
import app.exchange.BookShowLauncher;
import app.selrotro.BookCache;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.FinishWithResultListener;

import resource.SkinUtils;

/**
 * Opens books, lessons and shares. A book is fetched with BookCache and shown in BookViewActivity
 * (a book of one lesson opens that lesson directly); a lesson or a share's story is downloaded
 * behind the storage permission with a progress dialog and shown in PhotoShowActivity (a dubbing
 * video's share in its dubbing screens, through BookShowLauncher's dispatch).
 */
public class BookOpener {

    /**
     * What a story flow needs from a share: the id and type to download, and whether the score is
     * shown.
     */
    public static class ShareParams {
        public final SShare share;
        public final String mediaId;
        public final eContentType contentType;
        public final boolean isShowScore;

        public ShareParams(SShare share) {
            this(share, share.isShowScore);
        }

        public ShareParams(SShare share, boolean isShowScore) {
            this.share = share;
            this.mediaId = share.mediaId;
            this.contentType = share.contentType;
            this.isShowScore = isShowScore;
        }

        public ShareParams(String mediaId, eContentType contentType, boolean isShowScore) {
            this.share = new SShare();
            this.share.mediaId = mediaId;
            this.share.lessonId = mediaId;
            this.share.contentType = contentType;
            this.share.isShowScore = isShowScore;
            this.mediaId = mediaId;
            this.contentType = contentType;
            this.isShowScore = isShowScore;
        }
    }

    /**
     * True when more than one of the ways to open an item is offered, so that the caller shows a
     * menu instead of opening the only one.
     */
    public static boolean hasMultipleOptions(boolean canRead, boolean canRecord, boolean canVideo, boolean canExam,
                                             boolean canDubbing, boolean canPractice) {
        int count = 0;
        for (boolean option : new boolean[]{canRead, canRecord, canVideo, canExam, canDubbing, canPractice}) {
            if (option) {
                count++;
            }
        }
        return count > 1;
    }

    // ---------------------------------------------------------------- shares

    /**
     * A book share of more than one lesson opens the book; any other share opens its story.
     */
    public static void openShareDefault(BaseActivity activity, SShare share, eLoadStoryType loadType, eBVShowType showType,
                                        eOpenType openType, BooleanFinishListener finish) {
        if (share.contentType == eContentType.EduBook && share.lessonCount > 1) {
            openBookDefault(activity, share.mediaId, share.lessonCount, loadType, showType, openType, finish);
        } else {
            BVStoryBook story = BookCache.toStoryBook(share);
            if (story.getLessonId() == null && share.lessonId != null) {
                // a share that isn't a single lesson (a work) carries its lesson: the story opens that one
                story = new BVStoryBook(new LessonCover(share), true);
            }
            story.setmIsShowScore(share.isShowScore);
            if (share.bookType == eBookType.dubbing_video) {
                // a dubbing video opens its dubbing screen (Play) or its recorder (VideoDubbing) as the book's opener sends it
                new BookShowLauncher(activity).requestShow(story, share.bookType, story.getVoiceAssess(), showTypeFor(story, showType, openType), finish);
                return;
            }
            downloadAndShow(activity, story, loadType, showTypeFor(story, showType, openType), false, false, share.isShowScore, finish);
        }
    }

    /**
     * The paid path: a full-screen open keeps the story in play mode without recording.
     */
    public static void openShareWithPaid(BaseActivity activity, SShare share, eLoadStoryType loadType, eBVShowType showType,
                                         eOpenType openType, boolean isFullScreen, BooleanFinishListener finish) {
        openShareDefault(activity, share, loadType, isFullScreen ? eBVShowType.Play : showType, openType, finish);
    }

    /**
     * A book share opens the book with its paid type and bind type; any other share opens as
     * openShareDefault does.
     */
    public static void openBook(BaseActivity activity, SShare share, eLoadStoryType loadType, eBVShowType showType,
                                eOpenType openType, BooleanFinishListener finish, String paidBookType, eBindType bindType) {
        if (share.contentType == eContentType.EduBook) {
            openBookWithBind(activity, share.mediaId, share.lessonCount, loadType, showType, openType, true, finish, paidBookType, bindType);
        } else {
            openShareDefault(activity, share, loadType, showType, openType, finish);
        }
    }

    /**
     * Opens the share's lesson; showRecord shows the user's own recording in the show screen.
     */
    public static void openShareLesson(BaseActivity activity, SShare share, eLoadStoryType loadType, boolean showRecord,
                                       BooleanFinishListener finish) {
        BVStoryBook story = showRecord ? BookCache.toStoryBook(share) : new BVStoryBook(BookCache.toStoryBook(share).getLessonCover(), false);
        downloadAndShow(activity, story, loadType, story.defaultShowType(), false, false, share.isShowScore, finish);
    }

    /**
     * Plays the share's lesson; recordingEnabled allows recording, locked keeps the pages fixed.
     */
    public static void playShareLesson(BaseActivity activity, SShare share, eLoadStoryType loadType, boolean recordingEnabled,
                                       boolean locked, BooleanFinishListener finish) {
        BVStoryBook story = BookCache.toStoryBook(share);
        downloadAndShow(activity, story, loadType, eBVShowType.Play, recordingEnabled, locked, share.isShowScore, finish);
    }

    /**
     * A menu at the share's cell: play, and dubbing when the share allows it.
     */
    public static void showShareMenu(BaseActivity activity, SShare share, View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, 0, 0, SkinUtils.getString(R.string.button_play));
        if (BookCache.canShareDubbing(share, BookCache.toStoryBook(share))) {
            menu.getMenu().add(0, 1, 1, SkinUtils.getString(R.string.button_dub));
        }
        menu.setOnMenuItemClickListener(item -> {
            openShareDefault(activity, share, eLoadStoryType.noRecord,
                    item.getItemId() == 1 ? eBVShowType.VideoDubbing : eBVShowType.Play, null, null);
            return true;
        });
        menu.show();
    }

    // ---------------------------------------------------------------- stories from ShareParams

    public static void openStoryWithProgress(BaseActivity activity, ShareParams params, eLoadStoryType loadType,
                                             BooleanFinishListener finish) {
        BVStoryBook story = BookCache.toStoryBook(params.share);
        story.setmIsShowScore(params.isShowScore);
        downloadAndShow(activity, story, loadType, story.defaultShowType(), false, false, params.isShowScore, finish);
    }

    /**
     * A song lesson opens in play mode without the user's recording.
     */
    public static void openSongLesson(BaseActivity activity, ShareParams params, eLoadStoryType loadType, BooleanFinishListener finish) {
        openShareLesson(activity, params.share, loadType, false, finish);
    }

    /**
     * A song lesson with the user's show: the recording is shown in the show screen.
     */
    public static void openSongLessonWithShow(BaseActivity activity, ShareParams params, eLoadStoryType loadType, BooleanFinishListener finish) {
        openShareLesson(activity, params.share, loadType, true, finish);
    }

    /**
     * Opens a lesson for practice with the given assessment type; show is the show to start from.
     */
    public static void openShowDetailsForPractice(BaseActivity activity, BVStoryBook story, eLoadStoryType loadType, eBVShowType showType,
                                                  SShow show, eVoiceAssessType assessType, String title, BooleanFinishListener finish) {
        download(activity, story, loadType, success -> {
            if (success) {
                startBookView(activity, story, showType != null ? showType : story.defaultShowType(), show, false, false, title,
                        null, null, story.hasAudio(), false, assessType, false, story.hasVideo());
            }
            notifyFinish(finish, success);
        });
    }

    // ---------------------------------------------------------------- books

    /**
     * Fetches the book and shows it in BookViewActivity; a book of at most one lesson opens that
     * lesson directly. A FinishWithResultListener receives the book itself and opens nothing.
     */
    public static void openBookDefault(BaseActivity activity, String mediaId, int lessonCount, eLoadStoryType loadType,
                                       eBVShowType showType, eOpenType openType, BooleanFinishListener finish) {
        openBookAt(activity, mediaId, lessonCount, loadType, showType, openType, null, true, null, null, finish);
    }

    public static void openBookWithLesson(BaseActivity activity, String mediaId, int lessonCount, eLoadStoryType loadType,
                                          eBVShowType showType, eOpenType openType, BooleanFinishListener finish, String lessonId) {
        openBookAt(activity, mediaId, lessonCount, loadType, showType, openType, lessonId, true, null, null, finish);
    }

    /**
     * A bound (paid) book: its paid type and bind type go to BookViewActivity; showTasks keeps
     * the book's task page.
     */
    public static void openBookWithBind(BaseActivity activity, String mediaId, int lessonCount, eLoadStoryType loadType,
                                        eBVShowType showType, eOpenType openType, boolean showTasks, BooleanFinishListener finish,
                                        String paidBookType, eBindType bindType) {
        openBookAt(activity, mediaId, lessonCount, loadType, showType, openType, null, showTasks, paidBookType, bindType, finish);
    }

    private static void openBookAt(BaseActivity activity, String mediaId, int lessonCount, eLoadStoryType loadType,
                                   eBVShowType showType, eOpenType openType, String lessonId, boolean showTasks,
                                   String paidBookType, eBindType bindType, BooleanFinishListener finish) {
        AppBootstrap.dataManager.openBookById(activity, mediaId, (success, book) -> {
            if (finish instanceof FinishWithResultListener) {
                ((FinishWithResultListener) finish).onFinishWithResult(success, book);
                return;
            }
            if (!success || book == null) {
                notifyFinish(finish, false);
                return;
            }
            if (lessonCount == 1 && lessonId == null && book.getFirstCover() != null) {
                BVStoryBook story = new BVStoryBook(book.getFirstCover(), true);
                downloadAndShow(activity, story, loadType, showTypeFor(story, showType, openType), false, false, false, finish);
                return;
            }
            Intent intent = new Intent(activity, BookViewActivity.class);
            intent.putExtra("mediaId", mediaId);
            intent.putExtra("lessonId", lessonId);
            intent.putExtra("kTaskRemainDays", showTasks);
            intent.putExtra("kPaidBookType", paidBookType);
            intent.putExtra("kBindType", bindType);
            activity.startActivity(intent);
            notifyFinish(finish, true);
        });
    }

    // ---------------------------------------------------------------- the show screen

    /**
     * Starts PhotoShowActivity for a downloaded item. recordingEnabled allows recording, locked
     * keeps the pages fixed, finished shows the item as done, evaluated marks the show assessed.
     */
    public static void startBookView(BaseActivity activity, PhotoShowBookView item, eBVShowType showType, SShow show,
                                     boolean recordingEnabled, boolean locked, String title, Lesson next, Lesson lesson,
                                     boolean hasAudio, boolean finished, eVoiceAssessType assessType, boolean evaluated,
                                     boolean hasVideo) {
        activity.startActivity(showIntent(activity, item, showType, show, recordingEnabled, locked, title, next, lesson,
                hasAudio, finished, assessType, evaluated, hasVideo));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void startShowView(BaseActivity activity, PhotoShowBookView item, eBVShowType showType, SShow show,
                                     boolean recordingEnabled, boolean locked, boolean finished, eVoiceAssessType assessType,
                                     boolean evaluated) {
        startBookView(activity, item, showType, show, recordingEnabled, locked, null, null, null, item.hasAudio(), finished,
                assessType, evaluated, item.hasVideo());
    }

    public static void startPhotoShowWithFlag(BaseActivity activity, PhotoShowBookView item, eBVShowType showType, SShow show,
                                              boolean recordingEnabled, boolean locked, boolean finished, eVoiceAssessType assessType,
                                              boolean evaluated, boolean hasVideo) {
        startBookView(activity, item, showType, show, recordingEnabled, locked, null, null, null, item.hasAudio(), finished,
                assessType, evaluated, hasVideo);
    }

    public static void startPhotoShowWithTitle(BaseActivity activity, PhotoShowBookView item, eBVShowType showType, SShow show,
                                               boolean recordingEnabled, boolean locked, boolean finished, eVoiceAssessType assessType,
                                               boolean evaluated, String title) {
        startBookView(activity, item, showType, show, recordingEnabled, locked, title, null, null, item.hasAudio(), finished,
                assessType, evaluated, item.hasVideo());
    }

    /**
     * As startPhotoShowWithFlag, for an item of the book mediaId, which goes with the intent.
     */
    public static void startPhotoShowWithLessonId(BaseActivity activity, String mediaId, PhotoShowBookView item, eBVShowType showType,
                                                  SShow show, boolean recordingEnabled, boolean locked, boolean finished,
                                                  eVoiceAssessType assessType, boolean evaluated, boolean hasVideo) {
        Intent intent = showIntent(activity, item, showType, show, recordingEnabled, locked, null, null, null,
                item.hasAudio(), finished, assessType, evaluated, hasVideo);
        intent.putExtra("mediaId", mediaId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private static Intent showIntent(BaseActivity activity, PhotoShowBookView item, eBVShowType showType, SShow show,
                                     boolean recordingEnabled, boolean locked, String title, Lesson next, Lesson lesson,
                                     boolean hasAudio, boolean finished, eVoiceAssessType assessType, boolean evaluated,
                                     boolean hasVideo) {
        Intent intent = new Intent(activity, PhotoShowActivity.class);
        PhotoShowParams params = new PhotoShowParams(showType != null ? showType : item.defaultShowType(), item.asParameter());
        params.show = show;
        params.originalShow = item.getMyShow();
        params.recordingEnabled = recordingEnabled;
        params.locked = locked;
        params.title = title;
        params.nextLesson = next;
        params.lesson = lesson;
        params.hasAudio = hasAudio;
        params.finished = finished;
        params.assessType = assessType;
        params.evaluated = evaluated;
        params.hasVideo = hasVideo;
        params.saveFields(intent);
        // the opener's hash: the show's finished read goes back to it (event 53's ActivityKey, as TxVideoPLayerActivity's)
        intent.putExtra("kActivity", activity.hashCode());
        return intent;
    }

    // ---------------------------------------------------------------- downloads

    private static eBVShowType showTypeFor(BookViewItem item, eBVShowType showType, eOpenType openType) {
        if (showType != null) {
            return showType;
        }
        return openType == eOpenType.exam ? eBVShowType.Exam : item.defaultShowType();
    }

    private static void downloadAndShow(BaseActivity activity, BVStoryBook story, eLoadStoryType loadType, eBVShowType showType,
                                        boolean recordingEnabled, boolean locked, boolean showScore, BooleanFinishListener finish) {
        download(activity, story, loadType, success -> {
            if (success) {
                startBookView(activity, story, showType, null, recordingEnabled, locked, null, null, null, story.hasAudio(),
                        false, story.getVoiceAssess(), showScore, story.hasVideo());
            }
            notifyFinish(finish, success);
        });
    }

    /**
     * Downloads the story behind the storage permission, with a progress dialog; a refused
     * permission or a failed download gives false.
     */
    private static void download(BaseActivity activity, BVStoryBook story, eLoadStoryType loadType, BooleanFinishListener done) {
        PermissionHelper.instance.requestStoragePermissions(activity, true, granted -> {
            if (!granted) {
                done.onFinish(false);
                return;
            }
            BookLoadingProgress progress = new BookLoadingProgress(activity);
            progress.showDelayed();
            story.downloadStroy(false, loadType, progress.getDownloader(), (success, item) -> {
                progress.hide();
                if (!success) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
                }
                done.onFinish(success);
            });
        });
    }

    private static void notifyFinish(BooleanFinishListener finish, boolean success) {
        if (finish != null) {
            finish.onFinish(success);
        }
    }
}
