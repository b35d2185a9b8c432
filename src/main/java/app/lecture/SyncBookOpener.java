/*
 * Opens a bound textbook at a suitable unit and shows it in PhotoShowActivity. openBook fetches
 * the book's media, and BookOpener turns it into a BookModel kept as currentBook. The unit list is
 * then filtered, and the user's last usage record picks the unit, falling back to the one after
 * the contents page. Opening a unit takes the item's open lock, asks for permissions through
 * BookOpenStep and downloads the story and any show data in downloadStory. BookOpenedCallback then
 * releases the lock and starts the viewer. currentBook and contentId are set before any unit is
 * opened, and the later steps read both.
 */
package app.lecture;

import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.LessonGroup;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import app.bookopen.BookOpener;
import app.download.ProgressUpdater;
import app.util.TaskWaiter;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.FinishWithResultListener;

import download2.ResultCallback;

import holder.Holder;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材打开器
 * 处理从绑定响应到选中单元、下载故事、启动 PhotoShowActivity 的完整流程。
 */
public class SyncBookOpener {
    /**
     * Set when the BookModel arrives. downloadStory and BookOpenedCallback read the book type from
     * it, and BookOpenedCallback also reads the voice assessment type.
     */
    private BookContents currentBook;
    /**
     * Copied from the bind response and passed on when PhotoShowActivity is started.
     */
    public String contentId;

    public void openBook(BaseActivity activity, BindBookResponse bindBook,
                         boolean bAssign, BooleanFinishListener finish) {
        // This loading state lasts through the media fetch, the share open and the usage-record
        // query. It is dismissed in checkLastRecord or on any earlier failure path.
        if (activity != null) activity.showLoadingOnUi();
        this.contentId = bindBook.contentId;
        ServiceRegistry.questionService.getMedia(contentId, null,
                (response, exception) -> onMediaLoaded(activity, bAssign, finish, response, exception));
    }

    private void onMediaLoaded(BaseActivity activity, boolean bAssign, BooleanFinishListener finish,
                               GetMediaResponse response, Exception exception) {
        // Opening continues only when the handler returns true; false just dismisses the loading
        // state.
        if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.tst_q_qiu))) {
            BookOpener.openShareDefault(activity,
                    new SShare().fromMedia(response.media).setFromSyncLearning(true),
                    eLoadStoryType.noRecord, null, null,
                    new FinishWithResultListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (!success) {
                                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                                dismissLoading(activity);
                            }
                        }

                        @Override
                        public void onFinishWithResult(boolean success, Object model) {
                            if (!success) {
                                dismissLoading(activity);
                                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                            } else if (model instanceof BookModel) {
                                BookModel book = (BookModel) model;
                                currentBook = new BookContents(book);
                                List<BookViewItem> items = new ArrayList<>();
                                for (LessonGroup g : currentBook.getGroups()) {
                                    if (g != null) {
                                        for (int i = 0; i < g.getCount(); i++) {
                                            BookViewItem item = g.getItem(i);
                                            if (item != null) {
                                                // In online mode every non-null item is kept.
                                                // Offline, items with video are skipped, so the list
                                                // can end up empty.
                                                if (AppBootstrap.appSettings.isOnlineMode()) {
                                                    items.add(item);
                                                    continue;
                                                }
                                                if (item.hasVideo()) continue;
                                                items.add(item);
                                            }
                                        }
                                    }
                                }
                                // checkLastRecord and pickContentsUnit index into the list, and
                                // this check ensures it is non-empty.
                                if (items.size() > 0) {
                                    SyncBookOpener.this.checkLastRecord(activity, items, response.media, bAssign, finish);
                                } else {
                                    SyncBookOpener.this.dismissLoading(activity);
                                }
                            } else {
                                SyncBookOpener.this.dismissLoading(activity);
                            }
                        }
                    });
        } else {
            dismissLoading(activity);
        }
    }

    private void checkLastRecord(BaseActivity activity, List<BookViewItem> items,
                                 SMedia media, boolean bAssign, BooleanFinishListener finish) {
        ServiceRegistry.albumService.getUsageRecord(
                AppBootstrap.userSession.profile.userId, media.mediaId, eContentType.EduBook,
                new ResponseCallback<UserRecordResponse>() {
                    @Override
                    public void onResult(UserRecordResponse response, Exception exception) {
                        // Loading is dismissed as soon as the record query returns, whatever its
                        // result.
                        dismissLoading(activity);
                        if (ErrorHandler.handleResponse(activity, response, exception,
                                SkinUtils.getString(R.string.description_hqkwxh), false, false)) {
                            if (response != null && response.records != null && response.records.size() > 0
                                    && !TextUtils.isEmpty(response.records.get(0).lessonId)) {
                                BookViewItem target = null;
                                // The loop has no break, so if several items share the lesson id,
                                // the last of them is opened.
                                for (BookViewItem it : items) {
                                    if (TextUtils.equals(response.records.get(0).lessonId, it.getLessonId())) {
                                        target = it;
                                    }
                                }
                                // A recorded lesson missing from the filtered list, for example a
                                // video lesson skipped offline, falls back to the contents rule.
                                if (target == null) {
                                    pickContentsUnit(activity, items, bAssign, finish);
                                } else {
                                    openUnit(activity, target, bAssign, finish);
                                }
                            } else {
                                pickContentsUnit(activity, items, bAssign, finish);
                            }
                        } else {
                            pickContentsUnit(activity, items, bAssign, finish);
                        }
                    }
                });
    }

    /**
     * Opens the item after the last one titled Contents, 目录 or Scope and Sequence. For titles
     * Cover, Contents, Unit 1 that is Unit 1. When no such title exists, or it belongs to the last
     * item, the first item is opened.
     */
    private void pickContentsUnit(BaseActivity activity, List<BookViewItem> items,
                                  boolean bAssign, BooleanFinishListener finish) {
        if (items != null) {
            int idx = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getTitle() != null
                        && (items.get(i).getTitle().equals("Contents")
                        || items.get(i).getTitle().equals("目录")
                        || items.get(i).getTitle().equals("Scope and Sequence"))) {
                    idx = i;
                }
            }
            if (idx > -1 && idx + 1 < items.size()) {
                openUnit(activity, items.get(idx + 1), bAssign, finish);
            } else {
                openUnit(activity, items.get(0), bAssign, finish);
            }
        }
    }

    /**
     * A locked unit is skipped silently, with no message.
     */
    private void openUnit(BaseActivity activity, BookViewItem item, boolean bAssign, BooleanFinishListener finish) {
        if (isUnitLocked(item)) return;
        openUnitWithType(activity, item, null, bAssign, finish);
    }

    private void openUnitWithType(BaseActivity activity, BookViewItem item, eBVShowType showType,
                                  boolean bAssign, BooleanFinishListener finish) {
        if (isUnitLocked(item)) return;
        // The lock stays taken from here until BookOpenStep reports a failed permission request or
        // BookOpenedCallback gets the download result. A failed tryLock drops this request.
        if (!AppBootstrap.appSettings.openLock.tryLock(item)) return;
        if (showType == null) showType = item.defaultShowType();
        PermissionHelper.instance.request(activity,
                new BookOpenStep(this, item, activity, showType, finish));
    }

    private boolean isUnitLocked(BookViewItem item) {
        if (isLocked(item)) {
            return true;
        }
        return false;
    }

    private boolean isLocked(BookViewItem item) {
        return item.isLocked();
    }

    /**
     * 开课步骤 — 完成后显示加载进度并下载故事
     */
    static class BookOpenStep implements BooleanFinishListener {
        /**
         * Carries everything the permission result needs to continue, since the step runs after
         * openUnitWithType has returned.
         */
        final SyncBookOpener owner;
        final BookViewItem item;
        final BaseActivity activity;
        final eBVShowType showType;
        final BooleanFinishListener callback;

        BookOpenStep(SyncBookOpener owner, BookViewItem item, BaseActivity activity,
                     eBVShowType showType, BooleanFinishListener callback) {
            this.owner = owner;
            this.item = item;
            this.activity = activity;
            this.showType = showType;
            this.callback = callback;
        }

        @Override
        public void onFinish(boolean success) {
            // A failed request releases the lock and shows a toast; the caller's finish listener
            // is not called.
            if (!success) {
                AppBootstrap.appSettings.openLock.unlock(item);
                ToastUtils.makeToast(activity,
                        SkinUtils.getString(com.quanevan.tyty.common.R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog's updater is shared by both downloads in downloadStory.
            BookLoadingProgress progress = new BookLoadingProgress(activity);
            progress.show();
            owner.downloadStory(item, showType, progress.getUpdater(), new BookOpenedCallback(this, progress));
        }

        /**
         * 开课完成回调
         */
        static class BookOpenedCallback implements ResultCallback<SShow> {
            final BookOpenStep step;
            final BookLoadingProgress progress;

            BookOpenedCallback(BookOpenStep step, BookLoadingProgress progress) {
                this.step = step;
                this.progress = progress;
            }

            @Override
            public void onResult(boolean success, SShow show) {
                // The lock and the dialog are released before the activity check, so they are not
                // left behind when the activity is gone.
                AppBootstrap.appSettings.openLock.unlock(step.item);
                progress.dismiss();
                if (!step.activity.isActivityAlive()) return;
                if (success && step.item instanceof PhotoShowBookView) {
                    PhotoShowBookView psb = (PhotoShowBookView) step.item;
                    // Only the book type acts on success. It reports true to the caller, finishes
                    // any live PhotoShowActivity so just one viewer remains, and starts a new one.
                    // Other book types, and items that are not PhotoShowBookView, do nothing.
                    if (step.owner.currentBook.getBookType() != null) {
                        switch (step.owner.currentBook.getBookType()) {
                            case book:
                                if (step.callback != null) {
                                    step.callback.onFinish(true);
                                }
                                BaseActivity oldShow = AppBootstrap.appSettings.activityManager.findActivity(PhotoShowActivity.class);
                                if (oldShow != null && oldShow.isActivityAlive()) oldShow.finish();
                                BookOpener.startPhotoShowWithLessonId(
                                        step.activity, step.owner.contentId, psb, step.showType,
                                        show, false, false, false,
                                        step.owner.currentBook.getVoiceAssessType(), true, true);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (!success) {
                    ToastUtils.makeToast(step.activity,
                            SkinUtils.getString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 延迟回调包装 — 通过 Handler 投递回调
     */
    static class DeferredFinishCallback implements BooleanFinishListener {
        final SyncBookOpener owner;
        final ResultCallback callback;
        final Holder holder;

        DeferredFinishCallback(SyncBookOpener owner, ResultCallback callback, Holder holder) {
            this.owner = owner;
            this.callback = callback;
            this.holder = holder;
        }

        @Override
        public void onFinish(boolean success) {
            // The result is not delivered directly but posted as a runnable to the app event bus.
            AppBootstrap.appRuntime.eventBus.post(new DeferredFinishRunnable(this, success));
        }

        static class DeferredFinishRunnable implements Runnable {
            final DeferredFinishCallback owner;
            final boolean success;

            DeferredFinishRunnable(DeferredFinishCallback owner, boolean success) {
                this.owner = owner;
                this.success = success;
            }

            @Override
            public void run() {
                // Reads the holder only when the runnable runs, so it carries whatever show was
                // stored by then; the cast expects an SShow or null.
                owner.callback.onResult(success, (SShow) owner.holder.value);
            }
        }
    }


    /**
     * 下载故事资源
     * TaskWaiter 管理并行下载
     * Holder&lt;SShow&gt; 暂存 PhotoShowBookView 的下载结果，由 DeferredFinishCallback 延迟投递
     */
    private void downloadStory(BookViewItem item, eBVShowType showType,
                               ProgressUpdater updater, ResultCallback<SShow> resultCallback) {
        // The waiter gets one wait handle per pending download, and its finish callback is
        // registered last, after every handle has been created.
        TaskWaiter bh = new TaskWaiter("downloadStory");
        Holder<SShow> historyShowParam = new Holder<>();
        if (item instanceof PhotoShowBookView) {
            PhotoShowBookView psb = (PhotoShowBookView) item;
            if (showType == eBVShowType.Play) {
                // Offline, the show comes from a downloaded row found by explanation id and is
                // stored at once, with no wait handle. If no row is found, the holder is left
                // unset.
                if (!AppBootstrap.appSettings.isOnlineMode()) {
                    SelroTroRow album = AppBootstrap.downloadManager.findSelroTro(
                            eSelroTroType.EduShow, psb.getExplainationId());
                    if (album != null) {
                        historyShowParam.setValue(album.toShow());
                    }
                } else {
                    BooleanFinishListener showWait = bh.newWaitHandle("waitShow");
                    AppBootstrap.downloadManager.loadShow(item.getLessonId(), psb.getContentType(), updater,
                            new ResultCallback<SShow>() {
                                @Override
                                public void onResult(boolean ok, SShow sshow) {
                                    historyShowParam.setValue(sshow);
                                    // The handle always gets true, so only the story download's ok
                                    // value is forwarded. A failed show load just leaves its sshow
                                    // in the holder.
                                    showWait.onFinish(true);
                                }
                            });
                }
            }
        }
        BooleanFinishListener storyWait = bh.newWaitHandle("waitStory");
        // The story download runs for every item and show type, and its ok value is the one
        // reported through the waiter.
        item.downloadStroy(currentBook.getBookType() == eBookType.dubbing_video, eLoadStoryType.welveVia,
                updater, new ResultCallback<BookViewItem>() {
            @Override
            public void onResult(boolean ok, BookViewItem historyItem) {
                storyWait.onFinish(ok);
            }
        });
        // DeferredFinishCallback receives the holder itself rather than its current value, so a
        // show stored later by the online load is still picked up.
        bh.setFinishCallback(new DeferredFinishCallback(this, resultCallback, historyShowParam));
    }

    /**
     * Does nothing for a null activity.
     */
    public void dismissLoading(BaseActivity activity) {
        if (activity != null) {
            activity.dismissLoading();
        }
    }
}
