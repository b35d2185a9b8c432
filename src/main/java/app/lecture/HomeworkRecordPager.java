/*
 * Steps through homework answer records one at a time, holding only a window of them in the
 * caller's map, keyed by absolute position. The map is changed in place. moveToNext and
 * moveToPrevious shift the index and report it at once when the map has that key. Otherwise
 * loadWindow fetches twenty records, either by record id or for the signed-in user, and
 * onRecordsLoaded refills the map. createWindow builds a first window from a full list, and
 * openRecord opens the review screen that fits a record's task type.
 */
package app.lecture;

import android.text.TextUtils;
import android.widget.Toast;

import callback.ValueCallback2;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentRecordsResponse;
import com.quanevan.service.social.model.SAssignmentRecord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.util.ToastUtils;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HomeworkRecordPager {
    /**
     * Records per fetch: a request for start asks for positions start through start + 19
     * inclusive.
     */
    private static final int WINDOW_SIZE = 20;

    /**
     * Loaded window keyed by absolute position, for example keys 20 to 39. The field is final, so
     * the map is only ever cleared and refilled, never replaced.
     */
    private final HashMap<Integer, CheckCommentsCell.UserElement> recordsByIndex;
    private int index;
    private final eTaskType taskType;
    private final String contentId;
    private final String recordId;
    private final String unitId;
    private final eTaskType filterType;
    private final PagerListener listener;

    public interface PagerListener {
        void showLoading();

        void hideLoading();

        void onWindowUpdated(int currentIndex, HashMap<Integer, CheckCommentsCell.UserElement> updatedRecords);
    }

    public HomeworkRecordPager(int index, HashMap<Integer, CheckCommentsCell.UserElement> recordsByIndex,
                               eTaskType taskType, String contentId, String unitId, eTaskType filterType, String recordId, PagerListener listener) {
        this.index = index;
        this.recordsByIndex = recordsByIndex;
        this.taskType = taskType;
        this.contentId = contentId;
        this.recordId = recordId;
        this.listener = listener;
        this.unitId = unitId;
        this.filterType = filterType;
    }

    public HomeworkRecordPager(int index, HashMap<Integer, CheckCommentsCell.UserElement> recordsByIndex,
                               eTaskType taskType, String contentId, String recordId, PagerListener listener) {
        // Shorter form with an empty unitId and no filterType, both of which fetchByUser forwards
        // as they are to getAnswers.
        this(index, recordsByIndex, taskType, contentId, "", null, recordId, listener);
    }

    public boolean isAtStart() {
        return this.index == 0;
    }

    /**
     * True only at the largest key of the loaded window. With keys 20 to 39, index 39 counts as
     * the end even if later records exist on the server.
     */
    public boolean isAtEnd() {
        return isLastIndex(this.index, this.recordsByIndex);
    }

    public void moveToPrevious() {
        if (this.recordsByIndex == null || this.recordsByIndex.isEmpty()) return;
        if (this.index <= 0) return;

        // The index is moved before any fetch. If the fetch fails or returns nothing, it moves
        // back to the record it left.
        this.index--;
        if (this.recordsByIndex.containsKey(this.index)) {
            if (this.listener != null) this.listener.onWindowUpdated(this.index, this.recordsByIndex);
            return;
        }
        // The new window ends at the requested record. Moving from 20 to 19 loads start max(19 -
        // 20 + 1, 0) = 0, that is, positions 0 to 19.
        int newStart = Math.max(this.index - WINDOW_SIZE + 1, 0);
        loadWindow(newStart);
    }

    public void moveToNext() {
        if (this.recordsByIndex == null || this.recordsByIndex.isEmpty()) return;

        this.index++;
        if (this.recordsByIndex.containsKey(this.index)) {
            if (this.listener != null) this.listener.onWindowUpdated(this.index, this.recordsByIndex);
            return;
        }
        // No upper bound is checked here. Past the last known key a fetch starts at the new index,
        // so leaving 39 loads 40 to 59.
        loadWindow(this.index);
    }

    /**
     * showLoading runs before the source is chosen. A non-empty recordId takes priority over the
     * user query, which also needs both taskType and contentId.
     */
    private void loadWindow(int start) {
        if (this.listener != null) this.listener.showLoading();
        if (!android.text.TextUtils.isEmpty(this.recordId)) {

            fetchByRecordId(start, response -> onRecordIdLoaded(start, response));

        } else if (this.taskType != null && this.contentId != null) {

            fetchByUser(start, response -> onUserLoaded(start, response));

        }
    }

    private void fetchByUser(int start, ValueCallback2<AssignmentRecordsResponse> handler) {
        int end = start + WINDOW_SIZE - 1;
        ServiceRegistry.commentService.getAnswers(
                AppBootstrap.userSession.profile.userId, start, end, this.contentId, this.unitId, this.filterType, false,
                (response, exception) -> deliverUserResponse(handler, response, exception));
    }

    /**
     * Only the response reaches the handler; the exception is dropped, so onRecordsLoaded judges
     * the outcome from the response alone.
     */
    private static void deliverUserResponse(ValueCallback2<AssignmentRecordsResponse> handler, AssignmentRecordsResponse response, Exception exception) {
        if (handler != null) handler.onValue(response);
    }

    private void fetchByRecordId(int start, ValueCallback2<AssignmentRecordsResponse> handler) {
        int end = start + WINDOW_SIZE - 1;
        ServiceRegistry.commentService.getGroupAnswers(
                this.recordId, start, end, false,
                (response, exception) -> deliverRecordResponse(handler, response, exception));
    }

    private static void deliverRecordResponse(ValueCallback2<AssignmentRecordsResponse> handler, AssignmentRecordsResponse response, Exception exception) {
        if (handler != null) handler.onValue(response);
    }

    private void onUserLoaded(int start, AssignmentRecordsResponse response) {
        onRecordsLoaded(start, response);
    }

    private void onRecordIdLoaded(int start, AssignmentRecordsResponse response) {
        onRecordsLoaded(start, response);
    }

    /**
     * hideLoading always runs first. A null or unsuccessful response, or an empty list, keeps the
     * map, moves the index back to the loaded record it left and returns without notifying the
     * listener.
     */
    private void onRecordsLoaded(int start, AssignmentRecordsResponse response) {
        if (this.listener != null) this.listener.hideLoading();
        if (response == null || !response.isSucess() || response.assignmentRecords == null || response.assignmentRecords.isEmpty()) {
            // Choosing whichever neighbour is still in the map undoes the earlier move. After
            // moveToPrevious from 20 to 19, key 20 exists and the index returns to 20. After
            // moveToNext from 39 to 40, key 41 is absent and it returns to 39.
            this.index = this.recordsByIndex.containsKey(this.index + 1) ? this.index + 1 : this.index - 1;
            return;
        }
        List<SAssignmentRecord> list = response.assignmentRecords;
        if (list != null && list.size() > 0) {
            if (this.recordsByIndex != null) {
                // The old window is dropped before the new records are keyed from start, so with
                // start 40 and 20 records the map holds exactly keys 40 to 59.
                this.recordsByIndex.clear();
                List<CheckCommentsCell.UserElement> mapped = CheckCommentsCell.UserElement.transefer(response.assignmentRecords);
                for (int i = 0; i < mapped.size(); i++) {
                    int key = start + i;
                    this.recordsByIndex.put(key, mapped.get(i));
                }
            }
        }
        if (this.listener != null) this.listener.onWindowUpdated(this.index, this.recordsByIndex);
    }

    /**
     * Returns null for a null or empty list; lists of up to 20 are keyed whole from 0. For a list
     * of 50, index 5 gives keys 0 to 20 (21 entries, since end is inclusive) and index 30 gives 21
     * to 40. Index 45 is at least 50 - 11 = 39, so it gives the last twenty, 30 to 49.
     */
    public static HashMap<Integer, CheckCommentsCell.UserElement> createWindow(int index, List<CheckCommentsCell.UserElement> elements) {
        if (elements == null || elements.isEmpty()) return null;
        HashMap<Integer, CheckCommentsCell.UserElement> map = new HashMap<>();
        int size = elements.size();
        int start = 0;
        int end = WINDOW_SIZE;
        if (size <= WINDOW_SIZE) {
            for (int i = start; i < elements.size(); i++) map.put(i, elements.get(i));
            return map;
        }
        if (index > 9) {
            if (index >= elements.size() - 9 - 2) {
                start = elements.size() - WINDOW_SIZE;
                end = elements.size() - 1;
            } else {
                start = index - 9;
                end = index + 9 + 1;
            }
        }
        for (int i = start; i <= end; i++) map.put(i, elements.get(i));
        return map;
    }

    /**
     * Sorts a copy of the keys and compares index with the largest one; a null or empty map counts
     * as the end.
     */
    public static boolean isLastIndex(int index, HashMap<Integer, CheckCommentsCell.UserElement> recordList) {
        if (recordList == null || recordList.isEmpty()) {
            return true;
        }
        ArrayList<Integer> keyList = new ArrayList<>(recordList.keySet());
        if (keyList.isEmpty()) {
            return true;
        }
        Collections.sort(keyList);
        int lastIndex = keyList.get(keyList.size() - 1);
        return index == lastIndex;
    }

    /**
     * Returns quietly when the record, its element or its task is missing. The type comes from the
     * record's own task, not from this pager's taskType. Every branch that opens a screen also
     * calls onBackPressed on the calling activity; any other type only shows a toast.
     */
    public void openRecord(BaseActivity baseActivity, int currentIndex, HashMap<Integer, CheckCommentsCell.UserElement> recordList) {
        CheckCommentsCell.UserElement userElement = recordList.get(currentIndex);
        if (userElement == null) return;
        SElement element = userElement.element;
        if (element == null || element.task == null) return;
        eTaskType taskType = element.task.taskType;
        if (taskType == eTaskType.video || taskType == eTaskType.custom || taskType == eTaskType.practice) {
            // Only practice records are marked as practice homework; video and custom records get
            // false.
            element.isPractiseHomework = (eTaskType.practice == taskType);
            CustomeHomeworkReviewActivity.startFromComments(baseActivity, currentIndex, taskType, this.contentId, recordList);
            baseActivity.onBackPressed();
        } else if (taskType == eTaskType.record) {
            UserRecordActivity.startTaskReview(baseActivity, currentIndex, taskType, this.contentId, recordList);
            baseActivity.onBackPressed();
        } else if (taskType == eTaskType.exam || taskType == eTaskType.examinationPaper || taskType == eTaskType.word) {
            ExamTaskActivity.startReview(baseActivity, currentIndex, taskType, this.contentId, recordList, false, null);
            baseActivity.onBackPressed();
        } else if (taskType == eTaskType.dubbing) {
            ExamTaskActivity.startReview(baseActivity, currentIndex, taskType, this.contentId, recordList, true, null);
            baseActivity.onBackPressed();
        } else {
            ToastUtils.makeToast(baseActivity, SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
        }
    }
}
