/*
 * Receives the boolean outcome of the permission request made in ShowLauncher. On false it
 * releases the lesson lock, reports failure to the callback and shows a toast. On true it shows a
 * loading dialog and starts downloads, each tied to a handle of one TaskWaiter. The show download,
 * only for a PhotoShowBookView, goes through ShowReadyListener, and the story download goes
 * through TaskReadyListener, both reporting progress to the same dialog. DownloadFinishListener is
 * the waiter's finish callback and shares the holder that receives the show.
 */
package app.bookshow;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SShow;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import resource.SkinUtils;

import holder.Holder;

import app.util.TaskWaiter;
import app.util.ToastUtils;

class StoryDownloadListener implements BooleanFinishListener {
    final ShowLauncher launcher;
    final BookViewItem item;
    final ResultCallback callback;
    final BaseActivity activity;

    @Override
    public void onFinish(boolean isTrue) {
        if (!isTrue) {
            AppBootstrap.appSettings.lessonManager.unlock(item);
            this.callback.onResult(false, null);
            ToastUtils.makeToast(this.activity, SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
            return;
        }
        TaskWaiter taskWaiter = new TaskWaiter("downloadStory");
        // Nothing is stored here for items that are not PhotoShowBookView, so no show reaches the
        // callback for them.
        Holder<SShow> holder = new Holder<>();
        BookLoadingProgress bookLoadingProgress = new BookLoadingProgress(this.activity);
        bookLoadingProgress.showLoading();
        if (this.item instanceof PhotoShowBookView) {
            BooleanFinishListener waitShowHandle = taskWaiter.newWaitHandle("waitShow");
            PhotoShowBookView photoShowBookView = (PhotoShowBookView) this.item;
            AppBootstrap.downloadManager.downloadShow(this.item.getLessonId(), photoShowBookView.getContentType(), bookLoadingProgress.getProgressListener(), new ShowReadyListener(this, waitShowHandle, holder));
        }
        BooleanFinishListener waitStoryHandle = taskWaiter.newWaitHandle("waitStory");
        this.item.downloadStroy(false, eLoadStoryType.noRecord, bookLoadingProgress.getProgressListener(), new TaskReadyListener(this, waitStoryHandle));
        taskWaiter.setFinishCallback(new DownloadFinishListener(this, bookLoadingProgress, holder));
    }

    StoryDownloadListener(ShowLauncher showLauncher, BookViewItem bookViewItem, ResultCallback resultCallback, BaseActivity baseActivity) {
        this.launcher = showLauncher;
        this.item = bookViewItem;
        this.callback = resultCallback;
        this.activity = baseActivity;
    }
}
