/*
 * Opens a book item either directly or as a task. showTask first takes the lesson lock for the
 * item. It then requests permission with a StoryDownloadListener, which downloads what the item
 * needs and reports success and the downloaded show to the callback built here. That callback
 * sends the item to the ShowCallback method matching its type. showStory skips locking and
 * downloading and opens a picture book at once.
 */
package app.bookshow;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.inst.R;

import download2.ResultCallback;

import resource.SkinUtils;

import app.bookopen.BookOpener;

import app.util.PermissionHelper;
import app.util.ToastUtils;

public class ShowLauncher {
    /**
     * On success at most one of the first three methods is called, always followed by onComplete;
     * on failure none of them is called.
     */
    public interface ShowCallback {
        void onBookTask(PhotoShowBookView photoShowBookView, eBVShowType eBVShowType, SShow show);

        void onPractiseTask(BVStoryPractiseTask practiseTask);

        void onGenericTask(BVCustomTask customTask);

        void onComplete();
    }

    /**
     * If tryLock fails the call returns silently and the callback never runs. The lock is released
     * by StoryDownloadListener when its outcome is false, or by DownloadFinishListener after the
     * downloads.
     */
    private void checkAndShow(final BaseActivity activity, final BookViewItem item, final eBVShowType showType, final ResultCallback<SShow> callback) {
        if (!AppBootstrap.appSettings.lessonManager.tryLock(item)) {
            return;
        }
        PermissionHelper.instance.requestPermission(activity, new StoryDownloadListener(this, item, callback, activity));
    }

    /**
     * 显示绘本
     */
    public void showStory(final BaseActivity activity, final BookViewItem item, final SShow show, eBVShowType eBVShowType) {
        // A null show type falls back to the item's default. Only a PhotoShowBookView with
        // pictures is opened, and any other item is ignored without feedback.
        if (eBVShowType == null) {
            eBVShowType = item.defaultShowType();
        }
        if (item instanceof PhotoShowBookView) {
            PhotoShowBookView bookView = (PhotoShowBookView) item;
            if (item.hasPictures()) {
                //进入绘本立即读
                BookOpener.startShowView(activity, bookView, eBVShowType, show, false, false, false, eVoiceAssessType.ok, true);
            }
        }
    }

    /**
     * 显示任务
     */
    public void showTask(final BaseActivity activity, final BookViewItem item, eBVShowType showType, final ShowCallback callback) {
        if (showType == null) {
            showType = item.defaultShowType();
        }
        final eBVShowType fShowType = showType;
        checkAndShow(activity, item, showType, new ResultCallback<SShow>() {
            @Override
            public void onResult(boolean success, SShow show) {
                if (success) {
                    // Checks run in order: a record task gets onBookTask with the downloaded show,
                    // a practise task gets onPractiseTask, and a BVCustomTask that is not a
                    // PhotoShowBookView gets onGenericTask. onComplete runs even when no branch
                    // matched.
                    if (item instanceof PhotoShowBookView) {
                        PhotoShowBookView bookView = (PhotoShowBookView) item;
                        if (item instanceof BookViewRecordTask) {
                            BookViewRecordTask recordTask = (BookViewRecordTask) item;
                            callback.onBookTask(bookView, fShowType, show);
                        } else if (item instanceof BVStoryPractiseTask) {
                            BVStoryPractiseTask practiseTask = (BVStoryPractiseTask) item;
                            callback.onPractiseTask(practiseTask);
                        }
                    } else if (item instanceof BVCustomTask) {
                        BVCustomTask customTask = (BVCustomTask) item;
                        callback.onGenericTask(customTask);
                    }
                    callback.onComplete();
                } else {
                    // Failure only shows a toast; the ShowCallback hears nothing.
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_homework_open_fail_try_later), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
