/*
 * Builds a chapter list for one book in a RecyclerView, opens the chosen story, and steps to the
 * previous or next story. initBooks must run first, because it sets the activity, catalog, adapter
 * and current item that the other methods read. Each row is either a group header (item type 1) or
 * a story row (item type 2). Opening a story downloads its content, then either starts another
 * activity, or marks the row selected and hands the content to the BookSwitchListener. Navigation
 * reads the selection flags on the adapter's rows and records the chosen row in selectedIndex.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.LessonDB;
import com.quanevan.tyty.common.model.bookview.book.LessonGroup;
import com.quanevan.tyty.common.model.bookview.book.SectionItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.AudioPlayingActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.books.dub.DubingActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.books.solving.OfficeWebViewActivity;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.homework.adapter.PhotoShowBookSwitchAdapter;

import app.download.ProgressUpdater;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import holder.Holder;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoShowBookController {
    /**
     * Host screen set by initBooks; used for permissions, loading dialogs, launching other
     * activities and the alive check after a download.
     */
    private PhotoShowActivity activity;
    private PhotoShowBookSwitchAdapter adapter;
    /**
     * Index of the row chosen by the last navigation or click. It can run ahead of the selected
     * flags, because a row is only flagged selected once its book opens as pictures.
     */
    public int selectedIndex;
    private List<SectionItem> bookItems;
    /**
     * Catalog built in initBooks; openBook and loadBook read its book type, so both fail if
     * initBooks returned before building it.
     */
    private BookContents catalog;
    private String bookId;
    /**
     * Adapter position of the story that matched the lessonId passed to initBooks; the list
     * scrolls there at the end of initBooks.
     */
    private int scrollPosition;
    /**
     * Row whose story is shown here. It is swapped only when a picture book opens, and the old
     * row's selected flag is cleared at that moment.
     */
    private SectionItem currentItem;
    private eBVShowType showType;
    /**
     * Direction of the last step: false after showNextBook and true after showPreviousBook.
     */
    public boolean reversed;
    private BookSwitchListener listener;

    /**
     * Only the show type and listener are stored here; initBooks supplies everything else.
     */
    public PhotoShowBookController(eBVShowType showType, BookSwitchListener listener) {
        this.showType = showType;
        this.listener = listener;
    }


    /**
     * Runs the show fetch and the story download through one TaskWaiter, then reports once. The
     * result goes out through the event bus with whatever show was collected, which may be null. A
     * show is only looked for when the book is a PhotoShowBookView and the type is Play.
     */
    private void loadBook(final BookViewItem book, final eBVShowType type, ProgressUpdater progressUpdater, final ResultCallback<SShow> callback) {
        final TaskWaiter taskWaiter = new TaskWaiter("downloadStory");

        final Holder<SShow> holder = new Holder<>();
        if (book instanceof PhotoShowBookView && type == eBVShowType.Play) {
            // Online, a wait handle delays the finish until fetchShow returns. The handle is
            // finished with true whatever isSuccess was, so a failed fetch only leaves the show
            // null.
            if (AppBootstrap.appSettings.isOnline()) {
                BooleanFinishListener showWaitHandle = taskWaiter.newWaitHandle("waitShow");
                AppBootstrap.downloadManager.fetchShow(book.getLessonId(), ((PhotoShowBookView) book).getContentType(), progressUpdater, new ResultCallback<SShow>() {
                    @Override
                    public void onResult(boolean isSuccess, SShow s) {
                        holder.setValue(s);
                        showWaitHandle.onFinish(true);
                    }
                });
            } else {
                // Offline, the show is read synchronously from the stored EduShow row, and no wait
                // handle is added. A missing row leaves the show null.
                SelroTroRow selroTroRow = AppBootstrap.downloadManager.getAudioRow(eSelroTroType.EduShow, ((PhotoShowBookView) book).getExplainationId());
                if (selroTroRow != null) {
                    holder.setValue(selroTroRow.toShow());
                }
            }
        }

        // The story download is always waited on, and its success is what this handle reports. The
        // first argument is true only for dubbing-video books.
        BooleanFinishListener storyWaitHandle = taskWaiter.newWaitHandle("waitStory");
        book.downloadStroy(catalog.getBookType() == eBookType.dubbing_video, eLoadStoryType.welveVia, progressUpdater, new ResultCallback<BookViewItem>() {
            @Override
            public void onResult(boolean isSuccess, BookViewItem photoShowBookView) {
                storyWaitHandle.onFinish(isSuccess);
            }
        });

        // The callback is re-posted through the event bus rather than called on the download's
        // thread.
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(isSuccess, holder.value);
                    }
                });
            }
        });
    }

    /**
     * Locks the story, asks for storage permission, downloads, and then routes by book type and
     * content. itemCallBack is not called when the lock is already held, when permission is
     * refused, or when the activity is gone after the download.
     */
    private void openBook(final SectionItem sectionItem, final ResultCallback itemCallBack) {
        final BVStoryBook book = sectionItem.getStory();
        // tryLock failing means this story is already being opened, so a repeated tap is dropped
        // silently.
        if (!AppBootstrap.appSettings.openLock.tryLock(sectionItem.getStory())) {
            return;
        }
        PermissionHelper.instance.requestStorage(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                // A refused permission releases the lock here, because no download callback will
                // run to do it.
                if (!isSuccess) {
                    AppBootstrap.appSettings.openLock.unlock(book);
                    ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.common.R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
                    return;
                }
                final BookLoadingProgress progress = new BookLoadingProgress(activity);
                // The version argument is 0 when the story has no lesson cover. The loading dialog
                // and onLoadingChanged(true) appear only when no local LessonDB exists, so cached
                // books open without a spinner.
                if (AppBootstrap.userManager.getLessonDB(sectionItem.getStory().getLessonId(), sectionItem.getStory().getContentType(), sectionItem.getStory().getLessonCover() == null ? 0 : sectionItem.getStory().getLessonVersion()) == null) {
                    //本地不存在，显示loading
                    if (listener != null) {
                        listener.onLoadingChanged(true);
                    }
                    progress.showLoading();
                }
                loadBook(book, eBVShowType.Play, progress.getProgressListener(), new ResultCallback<SShow>() {
                    @Override
                    public void onResult(boolean isSuccess, SShow show) {
                        // The lock is released and the dialog closed before the alive check, so
                        // both happen even if the screen has been destroyed.
                        AppBootstrap.appSettings.openLock.unlock(book);
                        progress.dismissLoading();
                        if (!activity.isActivityAlive()) {
                            return;
                        }
                        // On success, usage records are requested before routing, for every book
                        // type.
                        if (isSuccess) {
                            requestBookInfo(book.getLessonId());
                            if (book instanceof PhotoShowBookView) {
                                final PhotoShowBookView photoShowBook = (PhotoShowBookView) book;
                                if (catalog.getBookType() != null) {
                                    // Dubbing-video books go to a dubbing screen. For example, a
                                    // VideoDubbing show type gets a parameter with content type
                                    // Dubbing, while Play gets the unchanged parameter. Any other
                                    // show type opens nothing.
                                    switch (catalog.getBookType()) {
                                        case dubbing_video:
                                            if (showType == eBVShowType.Play) {
                                                //配音视频，进配音页
                                                DubingActivity.launch(activity, photoShowBook.asParameter());

                                            } else if (showType == eBVShowType.VideoDubbing) {
                                                BVPhotoshowParameter parameter = photoShowBook.asParameter();
                                                parameter.setContentType(eContentType.Dubbing);
                                                VideoDubbingActivity.launch(activity, parameter);
                                            }
                                            break;
                                        // Audio books go straight to the player screen, and this
                                        // screen stays open.
                                        case audio:
                                            // 音频类型直接进播放页面
                                            AudioPlayingActivity.launch(activity, photoShowBook, true);
                                            break;
                                        default:
                                            // Priority is office document, then link, then
                                            // pictures, then video. Every case except pictures
                                            // finishes this activity.
                                            if (book.hasOffice()) {
                                                OfficeWebViewActivity.start(activity, photoShowBook);
                                                activity.finish();
                                            } else {
                                                if (book.hasLinkUrl()) {
                                                    WebPlayerActivity.start(activity, photoShowBook);
                                                    activity.finish();
                                                } else if (book.hasPictures()) {

                                                    // A picture book stays on this screen. The selection
                                                    // flag moves to the new row before onBookReady, so
                                                    // later findSelectedIndex calls see the new
                                                    // position.
                                                    currentItem.setSelected(false);
                                                    sectionItem.setSelected(true);
                                                    currentItem = sectionItem;

                                                    if (listener != null) {
                                                        listener.onBookReady(sectionItem.getStory(), show, showType);
                                                    }
                                                    adapter.notifyDataSetChanged();

                                                } else if (book.hasVideo()) {
                                                    book.playVideo(activity, null);
                                                    activity.finish();
                                                }
                                            }
                                            break;
                                    }
                                } else {
                                    // With no book type, the same office, link, pictures, video
                                    // order applies as in the default case above.
                                    if (book.hasOffice()) {
                                        OfficeWebViewActivity.start(activity, photoShowBook);
                                        activity.finish();
                                    } else {
                                        if (book.hasLinkUrl()) {
                                            WebPlayerActivity.start(activity, photoShowBook);
                                            activity.finish();
                                        } else if (book.hasPictures()) {

                                            currentItem.setSelected(false);
                                            sectionItem.setSelected(true);
                                            currentItem = sectionItem;

                                            if (listener != null) {
                                                listener.onBookReady(sectionItem.getStory(), show, showType);
                                            }
                                            adapter.notifyDataSetChanged();

                                        } else if (book.hasVideo()) {
                                            book.playVideo(activity, null);
                                            activity.finish();
                                        }
                                    }

                                }
                            }
                        } else {
                            // On failure, onLoadingChanged(false) is sent here. On success no such
                            // call is made by this method.
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.onLoadingChanged(false);
                            }
                        }
                        // The caller's callback runs last, after routing and any activity launch.
                        if(itemCallBack != null){
                            itemCallBack.onResult(isSuccess,show);
                        }

                    }
                });
            }
        });
    }

    //获取上一关
    public SectionItem previousBook() {
        // Scans backwards from the selected row for the nearest type-2 row that has a story. For
        // example, with rows [H0, S1, S2, H3, S4] and S4 selected, i=3 is a header, so S2 is
        // returned and selectedIndex becomes 2. Returns null when nothing earlier qualifies; with
        // S1 selected, the loop never runs.
        int position = findSelectedIndex();
        selectedIndex = position;
        if (position > 0 && position < adapter.getData().size()) {
            int earlierBookPosition = -1;
            // The loop stops before index 0, which initBooks always fills with a group header.
            for (int i = selectedIndex - 1; i > 0; i--) {
                if (adapter.getData().get(i).getStory() != null && (adapter.getData().get(i).getItemType() == 2)) {
                    earlierBookPosition = i;
                    break;
                }
            }
            if (earlierBookPosition > 0) {
                selectedIndex = earlierBookPosition;
                return adapter.getData().get(earlierBookPosition);
            }
            return null;
        }
        return null;
    }

    //查找选中item的index
    public int findSelectedIndex() {
        // Returns the first row flagged selected, or 0 when none is, so with no selection,
        // navigation starts from the top row.
        int position = 0;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isSelected()) {
                position = i;
                break;
            }
        }
        return position;
    }

    //获取下一关
    public SectionItem nextBook() {
        // Mirror of previousBook. For example, with rows [H0, S1, H2, S3] and S1 selected, i=2 is
        // a header and S3 is returned, with selectedIndex set to 3. On the last row, or with no
        // later story row, it returns null.
        int position = findSelectedIndex();
        selectedIndex = position;
        if (position < adapter.getData().size() - 1) {
            int laterBookPosition = -1;
            for (int i = selectedIndex + 1; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getStory() != null && (adapter.getData().get(i).getItemType() == 2)) {
                    laterBookPosition = i;
                    break;
                }
            }
            // The loop starts at selectedIndex + 1, which is at least 1, so any match passes this
            // check.
            if (laterBookPosition > 0) {
                selectedIndex = laterBookPosition;
                return adapter.getData().get(laterBookPosition);
            }
            return null;
        }
        return null;
    }

    /**
     * Rebuilds the rows for bookId and selects the story whose lessonId matches. activity and
     * bookId are stored before the empty-id and missing-book checks, so those early returns leave
     * the old catalog and rows in place.
     */
    public void initBooks(PhotoShowActivity activity, String lessonId, String bookId, RecyclerView rvList) {
        if (rvList == null)
            return;
        this.activity = activity;
        this.bookId = bookId;

        if (TextUtils.isEmpty(bookId))
            return;

        BookModel bookModel = AppBootstrap.dataManager.getBook(this.bookId);
        if (bookModel == null)
            return;
        catalog = new BookContents(bookModel);

        // The list is reused and cleared, so each call to initBooks rebuilds the catalog's rows.
        if (bookItems == null) {
            bookItems = new ArrayList<>();
        } else {
            bookItems.clear();
        }
        //筛选内容
        for (LessonGroup lessonGroup : catalog.getGroups()) {
            // Each group adds a type-1 header row, followed by its stories as type-2 rows.
            SectionItem sectionItem = new SectionItem(lessonGroup.getTitle(), 1);
            bookItems.add(sectionItem);
            for (BVStoryBook story : lessonGroup.getStories()) {
                SectionItem storyItem = new SectionItem(story.getTitle(), 2);
                storyItem.setStory(story);
                // The selection is decided before the preview filter below, so the current item is
                // recorded even when its row is not added.
                storyItem.setSelected(storyItem.getStory().getLessonId().equals(lessonId));
                if (storyItem.isSelected()) {
                    currentItem = storyItem;
                    // Read before the row is added, this size equals the index the row will take.
                    scrollPosition = bookItems.size();
                }
                // In preview mode a story whose title exactly matches the vocabulary-list title is
                // left out of the rows.
                if (AppBootstrap.userSession.isPreviewMode()) {
                    if (!story.getTitle().equals("Wordlist「词汇表」")) {
                        bookItems.add(storyItem);
                    }
                } else {
                    bookItems.add(storyItem);
                }

            }
        }

        // The adapter is made once, with the bookItems list and the book type. Later calls only
        // update the show type and redraw, so the book type from the first call stays.
        if (adapter == null) {
            adapter = new PhotoShowBookSwitchAdapter(activity, bookItems);
            adapter.setBookType(bookModel.getBookType());
            adapter.setShowType(showType);
            rvList.setLayoutManager(new LinearLayoutManager(activity));
            rvList.setAdapter(adapter);
        } else {
            adapter.setShowType(showType);
            adapter.notifyDataSetChanged();
        }

        // Set on every call, replacing the previous listener. It forwards row actions to the
        // BookSwitchListener or handles them here.
        adapter.setListener(new PhotoShowBookSwitchAdapter.BookActionListener() {


            @Override
            public void onRecordClick(SectionItem sectionItem, int position) {
                if (listener != null) {
                    listener.onRecordClicked();
                }
            }

            @Override
            public void onReadClick(SectionItem sectionItem, int position) {
                if (listener != null) {
                    listener.onReadClicked();
                }
            }

            @Override
            public void onUnselectedClick(SectionItem sectionItem, int position) {
                // The clicked position is recorded before opening. The row's selected flag only
                // changes if the book opens as pictures.
                selectedIndex = position;
                openBookQuietly(sectionItem);
            }

            @Override
            public void onRecordDisabledClick(SectionItem sectionItem, int position) {
                if (listener != null) {
                    listener.onRecordDisabledClicked();
                }
            }

            @Override
            public void onExerciseClick(final SectionItem sectionItem, int position) {
                // The exam URL depends on preview mode, and the exercise-origin query is then
                // appended to either form.
                String url = AppBootstrap.userSession.isPreviewMode() ? ExamUrlUtils.buildPreviewUrl(sectionItem.getStory().getExamUrl(), true) :
                        ExamUrlUtils.buildExamUrl(sectionItem.getStory().getExamUrl());
                url += ExamUrlUtils.exerciseOriginQuery(eInComeEnum.MATERIALS_EXERCISE);

                ExerciseActivity.launch(activity.getHostActivity2(), new ExerciseActivity.Parameter(url, eContentType.Exam), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // Result code 10 marks the story's exercise finished and redraws the
                        // selected row.
                        if (10 == resultCode) {
                            AppBootstrap.userManager.setExerciseFinished(sectionItem.getStory().getLessonId(), true);
                            refresh();
                        }
                    }
                });
            }

            @Override
            public void onVideoClick(SectionItem sectionItem, int position) {
                sectionItem.getStory().playVideo(activity, null);

            }
        });
        rvList.scrollToPosition(scrollPosition);
    }

    public void showNextBook(final HackyViewPager viewPager) {
        // Set before the lookup, so the flag changes even when there is no next story.
        reversed = false;
        final SectionItem item = nextBook();
        if (item != null) {
            // Checks for local lesson data with the same arguments openBook uses. When it exists,
            // openBook shows no loading dialog, so the pager is hidden until showPage runs.
            final LessonDB lessonDB = AppBootstrap.userManager.getLessonDB(item.getStory().getLessonId(), item.getStory().getContentType(), item.getStory().getLessonCover() == null ? 0 : item.getStory().getLessonVersion());
            activity.pauseAudio();
            if (lessonDB != null) {
                viewPager.setVisibility(View.GONE);
            }
            // On failure the pager shows its load-failed state. showPage runs only when local data
            // existed, because that is the only case where the pager was hidden.
            openBook(item, new ResultCallback() {
                @Override
                public void onResult(boolean isSuccess, Object data) {
                    if (!isSuccess) {
                        viewPager.onLoadFailed();
                    } else {
                        if (lessonDB != null) {
                            viewPager.showPage(false);
                        }
                    }
                }
            });
        } else {
            // No later story, so the listener is asked to show a message instead.
            if (listener != null) {
                listener.showMessage(SkinUtils.getString(R.string.message_yjszhyy));
            }
        }
    }

    public void refresh() {
        if (adapter != null) {
            // Redraws only the selected row, found by its flag, and resyncs selectedIndex to it.
            int position = findSelectedIndex();
            selectedIndex = position;
            adapter.notifyItemChanged(position);
        }
    }


    public void showPreviousBook(final HackyViewPager viewPager) {
        // Same flow as showNextBook, but it moves backwards and passes true to showPage.
        reversed = true;
        final SectionItem item = previousBook();
        if (item != null) {
            activity.pauseAudio();
            final LessonDB lessonDB = AppBootstrap.userManager.getLessonDB(item.getStory().getLessonId(), item.getStory().getContentType(), item.getStory().getLessonCover() == null ? 0 : item.getStory().getLessonVersion());
            if (lessonDB != null) {
                viewPager.setVisibility(View.GONE);
            }
            openBook(item, new ResultCallback() {
                @Override
                public void onResult(boolean isSuccess, Object data) {
                    if (!isSuccess) {
                        viewPager.onLoadFailed();
                    } else {
                        if (lessonDB != null) {
                            viewPager.showPage(true);
                        }
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.showMessage(SkinUtils.getString(R.string.message_yjsdyy));
            }
        }
    }

    /**
     * Stores the show type and passes it to the adapter. The full redraw happens only when
     * notifyUnselect is true.
     */
    public void setShowTypeAndRefresh(eBVShowType showType, boolean notifyUnselect) {
        this.showType = showType;
        if (adapter != null) {
            adapter.setShowType(showType);
            if (notifyUnselect) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens without a result callback; used for row taps in the list.
     */
    private void openBookQuietly(final SectionItem sectionItem) {
        openBook(sectionItem, null);
    }

    public BookContents getCatalog() {
        return catalog;
    }

    public SectionItem getCurrentItem() {
        return currentItem;
    }

    // 没有上一关时返回true
    public boolean hasPrevious() {
        // Calls previousBook, so selectedIndex is overwritten as a side effect of this query.
        return previousBook() == null;
    }

    // 没有下一关时返回true
    public boolean hasNext() {
        // Calls nextBook, so selectedIndex is overwritten as a side effect of this query.
        return nextBook() == null;
    }

    public void setShowType(eBVShowType showType) {
        // Updates the show type without redrawing the rows.
        setShowTypeAndRefresh(showType, false);
    }

    /**
     * Callbacks to the screen: loading state, a picture book ready to show with its optional show,
     * a message, and taps on the read, record and disabled-record actions.
     */
    public interface BookSwitchListener {
        void onLoadingChanged(boolean isLoading);

        void onBookReady(PhotoShowBookView book, SShow show, eBVShowType showType);

        void showMessage(String message);

        void onReadClicked();

        void onRecordClicked();

        void onRecordDisabledClicked();
    }

    public void requestBookInfo(final String lessonId){
        // Fetches usage records for the lesson. Event 154 is dispatched with the lessonId only
        // when handleResponse returns true.
        ServiceRegistry.albumService.getUsageRecordsByUser(lessonId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception error) {
                if (ErrorHandler.handleResponse(activity, response, error, SkinUtils.getString(R.string.description_scydjl), false, false)) {
                    AppBootstrap.appRuntime.eventBus.dispatch(154, lessonId);
                }
            }
        });
    }
}
