/*
 * Shows a book's lesson list as a task and tracks how many of its stories are done. When the root
 * view is ready it fetches completion records for the task id and marks each story whose lesson id
 * and content type match a read record. It then counts done and undone stories, reports both
 * counts to the click listener and submits the task when nothing is left undone. Selecting the
 * book repeats the count from the stories' own done flags without a request, and loadLessons
 * restores the last viewed lesson from the task's recent view history.
 */
package app.bookview;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.task.BookTaskCompleteRecordResponse;
import com.quanevan.service.social.model.task.BookTaskHistoryResponse;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.LessonGroup;
import com.quanevan.tyty.common.model.bookview.task.BookTask;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.newBookDetail.BookViewContentAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.BooleanFinishListener;

import resource.SkinUtils;

public class BookTaskView extends BookListSubview {
    BookTask taskInfo;
    /**
     * Running totals for the counted stories; both are reset before each pass and sent together to
     * onCompleteProgress, so a pass over 5 stories with 3 marked done reports 3 and 2.
     */
    int doneCount = 0;
    int undoneCount = 0;
    String taskId;

    public BookTaskView(BaseActivity activity, BookViewInfo bookModel, String bookImageUrl,
                        String name, @NonNull BookTask data, BookViewContentAdapter.BookItemClickListener itemClickListener) {
        super(activity, bookModel, bookImageUrl, name, itemClickListener);
        taskInfo = data;
        taskId = data.getID();
    }

    // 远端取得已完成的记录 ，然后 设置到 bookModel中
    private void loadCompletedTasks() {
        if (!isTaskValid()) {
            return;
        }
        ServiceRegistry.commentService.getBookTaskCompleteRecord(taskId, new ServiceCallback<BookTaskCompleteRecordResponse>() {
            @Override
            public void onResult(BookTaskCompleteRecordResponse completeRecord, Exception ex) {
                // A false result means the response or error was not usable; then no counts, flags
                // or adapter change.
                boolean valid = ErrorHandler.handleErrorWithMessage(getContext2(), completeRecord, ex, SkinUtils.getString(R.string.tst_q_qiu));
                if (valid) {
                    doneCount = 0;
                    undoneCount = 0;

                    // The model must be a BookContents here, otherwise the cast throws.
                    List<LessonGroup> sections = ((BookContents) bookModel).getGroups();

                    // Records are indexed by the same key the stories build, so a story matches
                    // only when both id and content type agree; records with a duplicate key keep
                    // the last one. Only records with read equal to 1 are added.
                    Map<String, BookTaskCompleteRecordResponse.TaskCompleteVosBean> completedHash = new HashMap<>();

                    if(null != completeRecord.taskCompleteVos) {
                        for (BookTaskCompleteRecordResponse.TaskCompleteVosBean vosBean : completeRecord.taskCompleteVos) {
                            if (vosBean.read == 1) {
                                completedHash.put(buildRecordKey(vosBean.contentId, vosBean.contentType), vosBean);
                            }
                        }
                    }

                    boolean allTaskItemDone = true;
                    for (int i=0; i<sections.size(); i++) {
                        LessonGroup section = sections.get(i);
                        // Unavailable books are removed before the stories are read, so they are
                        // never counted.
                        removeUnavailableBooks(section);
                        List<BVStoryBook> books = section.getStories();

                        for (int j=0; j<books.size(); j++) {
                            BVStoryBook item = books.get(j);
                            // Examine items are skipped: they count as neither done nor undone and
                            // never keep the task from being submitted.
                            if (item.isExamine()) {
                                continue;
                            }

                            String lessonId = item.getLessonId();
                            eContentType type = item.getLessonContentType();

                            String key = buildRecordKey(lessonId, type);
                            if (completedHash.containsKey(key)) {
                                // This only sets the flag; a story with no matching record is
                                // counted undone but keeps any done flag set earlier, which
                                // onBookSelected later reads.
                                item.setTaskDone();
                                doneCount++;
                            } else {
                                undoneCount++;
                                allTaskItemDone = false;
                            }
                        }
                    }

                    if(! taskInfo.mIsPreviewMode && ! TextUtils.isEmpty(taskInfo.getID())) {

                    }

                    if (itemClickListener != null) {
                        itemClickListener.onCompleteProgress(doneCount, undoneCount);
                    }

                    // With no counted stories at all the flag stays true, so an empty or
                    // examine-only list also submits.
                    if (allTaskItemDone) {
                        taskInfo.submitDone(getContext2(), (result) -> onSubmitResult(result));
                    }

                    // The adapter is refreshed after the flags are set so the list shows the new
                    // done marks.
                    refreshAdapter();
                }
            }

            private void onSubmitResult(boolean result) {
            }
        });
    }

    private String buildRecordKey(String lessonId, eContentType lessonContentType) {
        // Example: lesson id 42 with a type whose toString is T gives the key 42_T.
        return String.format("%s_%s", lessonId, lessonContentType.toString());
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Completion records are fetched again every time the root view becomes ready, after the
        // base setup.
        loadCompletedTasks();
    }

    // 加载本地已记录的代码 ，
    @Override
    public void onBookSelected() {
        // Same counting rules as the remote pass, but done state comes only from each story's own
        // flag.
        if (!isTaskValid()) {
            return;
        }
        doneCount = 0;
        undoneCount = 0;

        List<LessonGroup> sections = ((BookContents)bookModel).getGroups();
        boolean allTaskItemDone = true;
        for (int i=0; i<sections.size(); i++) {
            LessonGroup section = sections.get(i);
            removeUnavailableBooks(section);

            List<BVStoryBook> books = section.getStories();

            for (int j=0; j<books.size(); j++) {
                BVStoryBook item = books.get(j);
                if (item.isExamine()) {
                    continue;
                }
                if (!item.isTaskDone()) {
                    undoneCount++;
                    allTaskItemDone = false;
                } else {
                    doneCount++;
                }
            }
        }
        if (itemClickListener != null) {
            itemClickListener.onCompleteProgress(doneCount, undoneCount);
        }

        // 全部条目完成后提交任务完成
        if (allTaskItemDone) {
            taskInfo.submitDone(getContext2(), new BooleanFinishListener() {

                @Override
                public void onFinish(boolean success) {
                }
            });
        }
    }

    private boolean isTaskValid() {
        // Valid only for a task that exists, is not in preview mode and has a non-empty id.
        return taskInfo != null && ! taskInfo.mIsPreviewMode
                && ! TextUtils.isEmpty(taskInfo.getID());
    }

    @Override
    protected void loadLessons(String bookId, final boolean selectPlay) {
        // History is looked up by task id; the bookId argument is not used.
        ServiceRegistry.commentService.getRecentViewHistory(taskId, new ServiceCallback<BookTaskHistoryResponse>() {

            @Override
            public void onResult(BookTaskHistoryResponse usageRecord, Exception ex) {
                boolean valid = ErrorHandler.handleResponse(getContext2(), usageRecord, ex, SkinUtils.getString(R.string.description_hqkwxh), false, false);
                if (valid) {
                    if (usageRecord != null && usageRecord.recentViewVo != null) {
                        // The content id is parsed to an int and compared back as a string, so an
                        // id of 007 matches only a lesson id of 7; a non-numeric id throws
                        // NumberFormatException here.
                        int cId = Integer.parseInt(usageRecord.recentViewVo.contentId);
                        for (int i = 0; i < bookModel.getPageCount(); i++) {
                            int j = 0;

                            for (; j < bookModel.getPage(i).getCount(); j++) {
                                if (String.valueOf(cId).equals(bookModel.getPage(i).getItem(j).getLessonId())) {
                                    // A match stores the saved page and story; break ends the
                                    // search in this page only, so later pages are still scanned.
                                    savedCategoryIndex = i;
                                    savedStoryIndex = j;
                                    // Only when selectPlay is set do the active indices move to
                                    // the found story as well.
                                    if (selectPlay) {
                                        categoryIndex = i;
                                        storyIndex = j;
                                        lessonIndex = j;
                                    }

                                    break;
                                }
                            }
                        }

                        updateSelection(cId, (lessonIndex > -1));
                    } else {
                        // With no recent record, the current indices are selected with the
                        // caller's selectPlay.
                        selectBook(categoryIndex, storyIndex, selectPlay);
                    }
                } else {
                    // A failed request still selects the current indices, with play forced on.
                    selectBook(categoryIndex, storyIndex, true);
                }
            }
        });
    }

    @Override
    void initAdapter() {
        // The task is passed to the adapter along with the items and the book type.
        adapter = new BookViewContentAdapter(buildItemList(), bookModel.getBookType(), taskInfo, itemClickListener);
    }
}
