package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.PostilBean;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.StoryAudio;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.comment.UserRecordCommentActivity;
import com.quanevan.tyty.inst.customView.review.ePlayAudioType;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;

import java.util.HashMap;
import java.util.List;

import callback.BooleanFinishListener;
import download2.ResultCallback;
import holder.Holder;

/**
 * A user's recorded work (a share, a show, an opus or an answered task) with its playback and
 * comments: the screen of UserRecordCommentActivity, which reads the same extras ("SShare",
 * "kSShow", "SOpus", "SElement", "SUser", "CanAddFlower"...). The starters below are the forms its
 * callers use; each opens this screen at normal speed.
 */
public class UserRecordActivity extends UserRecordCommentActivity {

    private static final float NORMAL_SPEED = 1f;

    private View shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareButton = findViewById(R.id.user_record_share);
        // A show is shared from here once its audio is set up (PlayAudioTask).
        shareButton.setVisibility(getIntent().hasExtra("kSShow") ? View.VISIBLE : View.GONE);
    }

    /** The show's audio arrives through DownloadCallback, which sets the pages up through PlayAudioTask. */
    @Override
    protected void loadShowPages(SShow show) {
        BookLoadingProgress showProgress = new BookLoadingProgress(getHostActivity());
        showProgress.showDelayed();
        AppBootstrap.downloadManager.loadSelroTro(eSelroTroType.EduShow, show.id, show.date, showProgress.getDownloader(), new DownloadCallback(this, showProgress, show));
    }

    /** The story's result comes back through StoryLoadCallback, which applies the play order first. */
    @Override
    protected BooleanFinishListener newStoryFinish(SStoryFull audio, ResultCallback<ReviewBundle> callback, Holder<StoryAudio> storyAudioHolder, Holder<PostilBean> postilBeanHolder) {
        ResultCallback<StoryAudio> withPostil = (success, storyAudio) -> callback.onResult(success, new ReviewBundle(storyAudio, postilBeanHolder.value));
        return new StoryLoadCallback(this, audio, withPostil, storyAudioHolder);
    }

    // ---- what the load callbacks (DownloadCallback, PlayAudioTask, StoryLoadCallback) reach ----

    static View getRecordBg(UserRecordActivity activity) {
        return activity.recordBackground;
    }

    static View getOriginalPlayLayout(UserRecordActivity activity) {
        return activity.originalPlayLayout;
    }

    static View getShareButton(UserRecordActivity activity) {
        return activity.shareButton;
    }

    static Lesson getLesson(UserRecordActivity activity) {
        return activity.lesson;
    }

    static SElement getElement(UserRecordActivity activity) {
        return activity.element;
    }

    static SOpus getOpus(UserRecordActivity activity) {
        return activity.opus;
    }

    static boolean isFromRecordShow(UserRecordActivity activity) {
        return activity.getIntent().getBooleanExtra("kFromRecordShow", false);
    }

    static void setupPagerFrom(UserRecordActivity activity, boolean showOnPage, SStoryFull audio) {
        activity.initPager(showOnPage, audio, null);
    }

    static void setupWelveViaFrom(UserRecordActivity activity, BookLoadingProgress loading, boolean hasEvaluateRecord, String mediaId, eContentType contentType) {
        activity.initPlayers(loading, hasEvaluateRecord, mediaId, contentType);
    }

    static void setupOriginalPlayerFrom(UserRecordActivity activity, String url, int[] times, int[] validPages) {
        activity.setupOriginalPlayer(url, times, validPages);
    }

    static void startAudioTypeFrom(UserRecordActivity activity, ePlayAudioType type, boolean autoPlay) {
        activity.switchAudio(type, autoPlay);
    }

    static void applyStoryIndexes(UserRecordActivity activity, SStoryFull audio, SElement element, SOpus opus) {
        activity.applyContentIndexes(audio, element, opus);
    }

    // ---- the comment screen's starters, with the same extras, opening this screen ----

    public static void startFromShare(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, float speed, ActivityResultDispatcher.ResultCallback callback) {
        activity.startActivityWithCallback(shareIntent(activity, share, canAddFlower, fromRecordShow, speed), callback);
    }

    public static void startFromShow(BaseActivity activity, SShare share, SShow show, boolean canAddFlower, boolean fromRecordShow, float speed, ActivityResultDispatcher.ResultCallback callback) {
        activity.startActivityWithCallback(shareIntent(activity, share, canAddFlower, fromRecordShow, speed).putExtra("kSShow", show), callback);
    }

    public static void startFromElement(BaseActivity activity, SUser user, SElement element, String assignmentId, boolean needTaskId, boolean canAddFlower, float speed, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, UserRecordActivity.class).putExtra("SUser", user).putExtra("SElement", element).putExtra("CanAddFlower", canAddFlower);
        activity.startActivityWithCallback(intent.putExtra("kAssignmentId", assignmentId).putExtra("kNeedTaskId", needTaskId).putExtra("kSpeed", speed), callback);
    }

    public static void startFromOpus(BaseActivity activity, boolean canAddFlower, SOpus opus, SUser user, float speed, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, UserRecordActivity.class).putExtra("CanAddFlower", canAddFlower).putExtra("SOpus", opus).putExtra("SUser", user);
        activity.startActivityWithCallback(intent.putExtra("kSpeed", speed), callback);
    }

    private static Intent shareIntent(BaseActivity activity, SShare share, boolean canAddFlower, boolean fromRecordShow, float speed) {
        Intent intent = new Intent(activity, UserRecordActivity.class).putExtra("SShare", share).putExtra("CanAddFlower", canAddFlower);
        return intent.putExtra("kFromRecordShow", fromRecordShow).putExtra("kSpeed", speed);
    }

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
