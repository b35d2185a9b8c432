/*
 * Opens a book page for display and builds list entries from a book's contents. requestShow locks
 * the item, asks for permission and shows a percentage progress dialog. It then downloads the
 * story through downloadStory, and for photo-show items in Play mode it also fetches a show
 * record. It unlocks the item, notifies the caller and routes to a dubbing, video, audio or
 * picture screen by book type. downloadStory tracks its loads with a TaskWaiter and hands the
 * outcome to the caller through the runtime's main handler. Separate helpers refresh usage records
 * from the server and load a BookModel for a Paper.
 */
package app.exchange;

import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.inst.activity.AudioPlayingActivity;
import com.quanevan.tyty.inst.ui.books.dub.DubingActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;

import app.bookopen.BookOpener;
import app.download.ProgressUpdater;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.wordlist3.WordListItem;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import holder.Holder;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开绘本的统一逻辑管理类：
 * 1. 加载状态与权限校验
 * 2. 下载/Loading 管理（ShowPercentProgress）
 * 3. 根据 eBookType 和 eBVShowType 分发到具体展示方式：
 * - 配音视频：DubingActivity / VideoDubbingActivity
 * - 视频（item.playVideo）、仅音频（AudioPlayingActivity）
 * - 其他：BookOpener.startShowView(...)
 */
@Deprecated
public class BookShowLauncher {

    /**
     * Context for permission requests, the progress dialog, toasts and every screen launch.
     * onShowLoaded checks that it is still alive before dispatching.
     */
    protected BaseActivity activity;

    public BookShowLauncher(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Number of item positions per row in buildItems. SimpleBookShowLauncher sets it to 2 in its
     * constructor.
     */
    protected int sectionSize = 4;


    /**
     * Returns null for a null model. Each non-null page gives a title entry (itemType 0) and then
     * row entries (itemType 1), with ranks running on across the whole list. For example, with
     * sectionSize 4 and a page of six non-null items, the title gets rank 0, a row with items 0–3
     * gets rank 1, and a row with items 4–5 gets rank 2. If items 0–3 were null, only one row
     * (rank 1, items 4–5) is made.
     */
    public List<WordListItem> buildItems(BookModel bookModel) {
        if (bookModel == null) return null;

        BookContents contents = new BookContents(bookModel);

        List<WordListItem> list = new ArrayList<>();

        int rank = 0;

        for (int i = 0; i < contents.getPageCount(); i++) {
            BookViewPages bookViewPages = contents.getPage(i);

            if (bookViewPages != null) {
                WordListItem titleItem = new WordListItem();
                titleItem.rank = rank++;
                titleItem.itemType = 0;
                titleItem.title = bookViewPages.getTitle();
                list.add(titleItem);

                WordListItem wordListItem = null;
                // Starting at -1 makes the first non-null item open a row, so wordListItem is
                // never null when an item is added.
                int row = -1;
                for (int j = 0; j < bookViewPages.getCount(); j++) {
                    BookViewItem item = bookViewPages.getItem(j);
                    if (item != null) {
                        // Rows span positions 0, sectionSize, 2*sectionSize and so on, counted
                        // over all items including null ones; a row is created at its first
                        // non-null item.
                        if (j / sectionSize != row) {
                            row = j / sectionSize;
                            wordListItem = new WordListItem();
                            wordListItem.rank = rank++;
                            wordListItem.itemType = 1;
                            list.add(wordListItem);
                        }
                        wordListItem.words.add(item);
                    }
                }

            }
        }
        return list;
    }


    // ==================== 对外主入口 ====================

    /**
     * 按书籍 Id 向服务端发起请求，成功后发出 25 号消息
     *
     * @param boookId 书籍 Id
     */
    public void refreshFromServer(String boookId) {
        // A null or empty id sends no request. Message 25 is sent with a null payload only when
        // ErrorHandler.handleResponse accepts the response.
        if (!TextUtils.isEmpty(boookId)) {
            ServiceRegistry.albumService.getUsageRecordsByUser(boookId, new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse t, Exception e) {
                    boolean success = ErrorHandler.handleResponse(activity, t, e, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_scydjl), false, false);
                    if (success) {
                        AppBootstrap.appRuntime.messageCenter.sendMessage(25, null);
                    }
                }
            });
        }
    }


    /**
     * 统一的下载逻辑：
     *
     * @param item     要展示的 BookViewItem
     * @param bookType 业务场景
     * @param showType 展示类型
     * @param progress 下载进度
     * @param callback 下载完成后的回调
     */
    public void downloadStory(BookViewItem item,
                              eBookType bookType,
                              eBVShowType showType,
                              eLoadStoryType storyType,
                              ProgressUpdater progress,
                              ResultCallback<SShow> callback) {

        // Each newWaitHandle call registers one pending load. The callback set through
        // setFinishCallback at the end receives the waiter's result.
        TaskWaiter taskWaiter = new TaskWaiter("downloadStory");

        // Written by the show download callback or the database lookup and read by the final
        // callback. It is left unset for non-photo items, for show types other than Play, and when
        // no stored row exists offline.
        Holder<SShow> show = new Holder<>();

        if (item instanceof PhotoShowBookView) {
            if (showType == eBVShowType.Play) {
                // When online, the show is downloaded by lesson id under its own wait handle. When
                // offline, the stored row is looked up synchronously by explanation id with no
                // handle.
                if (AppBootstrap.appSettings.isOnline()) {
                    //get from server
                    BooleanFinishListener finishHandle = taskWaiter.newWaitHandle("waitShow");
                    AppBootstrap.downloadManager.downloadShow(item.getLessonId(), ((PhotoShowBookView) item).getContentType(), progress,
                            (success, result) -> {
                                show.setValue(result);
                                finishHandle.onFinish(true);
                            });
                } else {
                    //get from DB
                    SelroTroRow lar = AppBootstrap.downloadManager.querySelroTro(eSelroTroType.EduShow, ((PhotoShowBookView) item).getExplainationId());
                    if (lar != null) {
                        show.setValue(lar.toShow());
                    }
                }
            }
        }

        // 1) 下载当前 item 的故事内容
        BooleanFinishListener finishHandle = taskWaiter.newWaitHandle("waitStory");
        // Only the dubbing_video book type asks the story download for video.
        boolean playVideo = (bookType == eBookType.dubbing_video);
        // item is dereferenced here whatever its type, so it must not be null.
        item.downloadStroy(playVideo, storyType, progress, (success, t) -> {
            finishHandle.onFinish(success);
        });

        taskWaiter.setFinishCallback(result -> {
            postResultCallback(callback, show, result);
        });
    }

    /**
     * The callback runs as a task posted to appRuntime.mainHandler, not on the thread that
     * finished the loads. The holder's value is read only when that task runs.
     */
    private static void postResultCallback(ResultCallback<SShow> callback, Holder<SShow> show, boolean result) {
        AppBootstrap.appRuntime.mainHandler.post(() -> {
            invokeResultCallback(callback, result, show);
        });
    }

    private static void invokeResultCallback(ResultCallback<SShow> callback, boolean result, Holder<SShow> show) {
        callback.onResult(result, show.value);
    }

    /**
     * 根据 eBookType + eBVShowType 分发展示逻辑。
     *
     * @param item            打开的具体绘本页
     * @param bookType        业务场景
     * @param showType        区分配音方式的展示类型，可为 null
     * @param writeShowType   传给 BookOpener.startShowView 的展示类型
     * @param show            可为 null
     * @param voiceAssessType 评测类型
     */
    protected void dispatchByType(BookViewItem item,
                                  eBookType bookType,
                                  eBVShowType showType,
                                  eBVShowType writeShowType,
                                  SShow show,
                                  eVoiceAssessType voiceAssessType) {
        // 只处理照片书，其它类型不做处理

        if (item instanceof PhotoShowBookView) {
            PhotoShowBookView photoBookViewItem = (PhotoShowBookView) item;

            // Switching on a null bookType throws NullPointerException, so photo items must come
            // with a book type.
            switch (bookType) {
                case dubbing_video:
                    // Only Play and VideoDubbing open a screen. Any other value opens nothing,
                    // including the null passed by showOrDispatch and the null requestShow
                    // forwards when its caller gave no type.
                    if (showType == eBVShowType.Play) {
                        DubingActivity.launch(activity, photoBookViewItem.asParameter());
                    } else if (showType == eBVShowType.VideoDubbing) {
                        VideoDubbingActivity.launch(activity, photoBookViewItem.asParameter());
                    }
                    break;
                case video:
                    // 视频资源：直接播放视频
                    item.playVideo(activity, null);
                    break;
                case audio:
                    // 仅音频资源：AudioPlayingActivity
                    AudioPlayingActivity.launch(activity, photoBookViewItem, true);
                    break;

                default:
                    // Pictures take priority over video, and video over audio. With none of the
                    // three, nothing is shown. writeShowType and show reach startShowView as given
                    // and are null when called from showOrDispatch.
                    if (item.hasPictures()) {
                        BookOpener.startShowView(activity, photoBookViewItem, writeShowType, show, false, false, false, voiceAssessType, true);
                    } else {
                        if (item.hasVideo()) {
                            // 有视频时直接播放
                            item.playVideo(activity, null);
                        } else if (item.hasAudio()) {
                            // 仅音频资源
                            AudioPlayingActivity.launch(activity, photoBookViewItem, true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 给定一个绘本页 + 展示类型，完成：
     * 1）加载状态与权限判断
     * 2）下载本课内容（含录课 show）
     * 3）根据类型进入对应展示界面
     *
     * @param item     当前绘本页
     * @param bookType 业务场景
     * @param showType 展示类型
     * @param callback 可选：下载完成回调
     */
    public void requestShow(BookViewItem item, eBookType bookType, eVoiceAssessType voiceAssessType, eBVShowType showType, final BooleanFinishListener callback) {
        // 若当前绘本页不能开始加载，不打开
        if (!AppBootstrap.appSettings.lessonManager.tryLock(item)) {
            // When tryLock refuses, the method returns without calling callback or showing
            // anything.
            return;
        }

        // The defaulted type drives the download and is passed as writeShowType. The raw showType,
        // possibly null, still decides the dubbing_video branch.
        final eBVShowType viewShowType = (showType == null) ? item.defaultShowType() : showType;

        // 3) 权限 + 下载 + Loading + 分发

        PermissionHelper.instance.requestPermission(activity, (success) -> {
            // The lock taken above is released in both outcomes: here on denial, or in
            // onShowLoaded after the download.
            loadWithProgress(item, callback, bookType, viewShowType, showType, voiceAssessType, success);
        });

    }

    private void loadWithProgress(final BookViewItem item, final BooleanFinishListener callback, final eBookType bookType, final eBVShowType viewShowType, final eBVShowType showType, final eVoiceAssessType voiceAssessType, boolean success) {
        // On denial the lock is released first, the caller gets false and a toast appears. No
        // download starts.
        if (!success) {
            AppBootstrap.appSettings.lessonManager.unlock(item);
            if (callback != null) {
                callback.onFinish(false);
            }
            // 无权限，不再继续
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
            return;
        }
        ShowPercentProgress progress = new ShowPercentProgress(activity);
        progress.showProgress();

        // The dialog's updater receives the download progress, and the dialog is dismissed in
        // onShowLoaded.
        downloadWelveVia(item, bookType, viewShowType, progress.getProgressUpdater(), (success1, t) -> onShowLoaded(item, progress, callback, bookType, viewShowType, showType, voiceAssessType, success1, t));
    }

    private void onShowLoaded(BookViewItem item, ShowPercentProgress progress, BooleanFinishListener callback, eBookType bookType, eBVShowType viewShowType, eBVShowType showType, eVoiceAssessType voiceAssessType, boolean success, SShow result) {
        // 1) 结束当前绘本页的加载状态
        AppBootstrap.appSettings.lessonManager.unlock(item);

        // 2) 关闭 Loading 对话框
        progress.dismissProgress();

        // 3) 通知业务层：本次拉取内容结果
        if (callback != null) {
            callback.onFinish(success);
        }

        // Unlocking, dismissing the dialog and notifying the caller all happen before this check,
        // so a gone activity still ends the load; only the screen launch is skipped.
        if (!activity.isActivityAlive()) {
            return;
        }

        // Reached even when success is false, with whatever show result arrived.
        dispatchByType(item, bookType, showType, viewShowType, result, voiceAssessType);
    }


    /**
     * 仅用于“打开绘本而不做绘本下载”的快捷展示：
     *
     * @param item  当前绘本页
     * @param doDub false 时仅按类型进入展示界面（不再下载）
     */
    public void showOrDispatch(BookViewItem item, eBookType bookType, eVoiceAssessType voiceAssessType, eBVShowType showType, boolean doDub) {
        // When doDub is false there is no lock, permission request or download. dispatchByType
        // gets null types, so dubbing_video opens nothing.
        if (doDub) {
            requestShow(item, bookType, voiceAssessType, showType, null);
        } else {
            dispatchByType(item, bookType, null, null, null, null);
        }
    }


    public void downloadWelveVia(BookViewItem item,
                                     eBookType bookType,
                                     eBVShowType showType,
                                     ProgressUpdater progress,
                                     ResultCallback<SShow> callback) {

        // The story type is fixed to eLoadStoryType.welveVia.
        downloadStory(item, bookType, showType, eLoadStoryType.welveVia, progress, callback);
    }

    public void loadBookForPaper(Paper paper, ResultCallback<BookModel> callback) {
        // A null paper is logged and the callback is never invoked.
        if (paper == null) {
            LSLogUtils.d("书籍为空");
            return;
        }
        BookModel bookModel = AppBootstrap.dataManager.findBook(paper.mediaId);
        // A book not found locally gets a new BookRow with the signed-in user's id and the paper's
        // mediaId, which is passed to loadBook.
        if (bookModel == null) {
            BookRow bookInfo = new BookRow();
            bookInfo.userId = AppBootstrap.userSession.profile.userId;
            bookInfo.mediaId = paper.mediaId;
            bookModel = new BookModel(bookInfo, bookInfo.mediaId);
        }
        // paper.useCache decides the loadBook cache flag. The result is forwarded unchanged.
        AppBootstrap.dataManager.loadBook(bookModel, paper.useCache, activity, new ResultCallback<BookModel>() {
            @Override
            public void onResult(boolean success, BookModel result) {
                callback.onResult(success, result);
            }
        });
    }
}
