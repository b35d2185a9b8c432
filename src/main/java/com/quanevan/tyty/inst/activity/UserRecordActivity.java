package com.quanevan.tyty.inst.activity;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.activity.comment.UserRecordCommentActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;

import java.util.HashMap;
import java.util.List;

/**
 * A user's recorded work (a share, a show, an opus or an answered task) with its playback and
 * comments: the screen of UserRecordCommentActivity, which reads the same extras ("SShare",
 * "SShow", "SOpus", "SElement", "SUser", "CanAddFlower"...). The starters below are the forms its
 * callers use; each opens that screen at normal speed.
 */
public class UserRecordActivity extends UserRecordCommentActivity {

    private static final float NORMAL_SPEED = 1f;

    // ---- a share, or one show of it ----

    /** Opens share (or show, when given); flowers may be given when canAddFlower. */
    public static void startWithShare(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        if (show != null) {
            startFromShow(activity, share, show, canAddFlower, fromRecordShow, NORMAL_SPEED, callback);
        } else {
            startFromShare(activity, share, canAddFlower, fromRecordShow, NORMAL_SPEED, callback);
        }
    }

    public static void start(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startWithShare(activity, share, show, canAddFlower, fromRecordShow, callback);
    }

    public static void startForShare(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startWithShare(activity, share, show, canAddFlower, fromRecordShow, callback);
    }

    public static void openRecord(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startWithShare(activity, share, show, canAddFlower, fromRecordShow, callback);
    }

    public static void startForShow(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startWithShare(activity, share, show, canAddFlower, fromRecordShow, callback);
    }

    public static void startForRecord(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startWithShare(activity, share, show, canAddFlower, fromRecordShow, callback);
    }

    public static void startWithShows(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startWithShare(activity, share, show, canAddFlower, fromRecordShow, callback);
    }

    public static void startForShowDetails(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startWithShare(activity, share, show, canAddFlower, fromRecordShow, callback);
    }

    public static void startShare(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startFromShare(activity, share, canAddFlower, fromRecordShow, NORMAL_SPEED, callback);
    }

    /** Opens a share of the list; flowers may be given to other users' shares. */
    public static void showShare(BaseActivity activity, SShare share, boolean isShowOthers, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startFromShare(activity, share, isShowOthers, fromRecordShow, NORMAL_SPEED, callback);
    }

    /** Opens a share waiting for review; no flowers are given there. */
    public static void showAuditShare(BaseActivity activity, SShare share, boolean fromRecordShow, ActivityResultDispatcher.ResultCallback callback) {
        startFromShare(activity, share, false, fromRecordShow, NORMAL_SPEED, callback);
    }

    // ---- an opus ----

    public static void startForOpus(BaseActivity activity, boolean canAddFlower, SOpus opus, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        startFromOpus(activity, canAddFlower, opus, user, NORMAL_SPEED, callback);
    }

    public static void startReview(BaseActivity activity, boolean canAddFlower, SOpus opus, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        startForOpus(activity, canAddFlower, opus, user, callback);
    }

    public static void startUserRecord(BaseActivity activity, boolean canAddFlower, SOpus opus, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        startForOpus(activity, canAddFlower, opus, user, callback);
    }

    public static void startForResult(BaseActivity activity, boolean canAddFlower, SOpus opus, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        startForOpus(activity, canAddFlower, opus, user, callback);
    }

    // ---- a user's answer to a task ----

    /** Opens user's answer to the task of element; needTaskId asks the screen to load the task. */
    public static void startWithElement(BaseActivity activity, SUser user, SElement element, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        startFromElement(activity, user, element, assignmentIdOf(element), needTaskId, true, NORMAL_SPEED, callback);
    }

    public static void startForResult(BaseActivity activity, SUser user, SElement element, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        startWithElement(activity, user, element, callback, needTaskId);
    }

    public static void start(BaseActivity activity, SUser user, SElement element, String lessonId, boolean needTaskId) {
        startWithElement(activity, user, new TaskElement(element, lessonId), null, needTaskId);
    }

    /** Opens user's answer; canAddFlower when the viewer may give flowers. */
    public static void startForResult(BaseActivity activity, SUser user, SElement element, boolean canAddFlower, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        startFromElement(activity, user, element, assignmentIdOf(element), needTaskId, canAddFlower, NORMAL_SPEED, callback);
    }

    public static void startWithRecord(BaseActivity activity, SUser user, SElement element, boolean canAddFlower, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        startForResult(activity, user, element, canAddFlower, callback, needTaskId);
    }

    public static void startForTask(BaseActivity activity, SUser user, SElement element, boolean canAddFlower, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        startForResult(activity, user, element, canAddFlower, callback, needTaskId);
    }

    public static void startWithTask(BaseActivity activity, SUser user, SElement element, boolean canAddFlower, ActivityResultDispatcher.ResultCallback callback, boolean needTaskId) {
        startForResult(activity, user, element, canAddFlower, callback, needTaskId);
    }

    // ---- one of the answers of a checking list ----

    /** Opens the answer at index of the checking list's records. */
    public static void startTaskReview(BaseActivity activity, int index, eTaskType taskType, String contentId, HashMap<Integer, CheckCommentsCell.UserElement> records) {
        CheckCommentsCell.UserElement record = records == null ? null : records.get(index);
        if (record != null) {
            startFromElement(activity, record.user, record.element, record.assignmentId, true, true, NORMAL_SPEED, null);
        }
    }

    /** Opens the answer at index of the list of records. */
    public static void startTaskReview(BaseActivity activity, int index, eTaskType taskType, String contentId, List<CheckCommentsCell.UserElement> records) {
        if (records != null && index >= 0 && index < records.size()) {
            CheckCommentsCell.UserElement record = records.get(index);
            startFromElement(activity, record.user, record.element, record.assignmentId, true, true, NORMAL_SPEED, null);
        }
    }

    /** Opens the answer at position of a class's cached records. */
    public static void startRecord(BaseActivity activity, int position, String classId, HashMap<Integer, Object> records) {
        Object record = records == null ? null : records.get(position);
        if (record instanceof CheckCommentsCell.UserElement) {
            CheckCommentsCell.UserElement element = (CheckCommentsCell.UserElement) record;
            startFromElement(activity, element.user, element.element, element.assignmentId, true, true, NORMAL_SPEED, null);
        }
    }

    private static String assignmentIdOf(SElement element) {
        return element instanceof TaskElement ? ((TaskElement) element).assignmentId : null;
    }
}
