/*
 * Records what the user picks on the book and lesson selection screens into a shared Parameter:
 * the share, the lesson, the select type and, after a lesson-screen result, a course lesson.
 * Parameter acts as the creator passed through intents, and its create builds an instance bound to
 * the dispatcher's activity, so instances built from one Parameter write to the same fields.
 * onShareSelected routes by content type: unsupported types get a toast, Agc shares become the
 * selected lesson at once, single-lesson non-book shares are resolved by fetching chapters and
 * then the first chapter's lessons, and the rest open a lesson selection screen. When that screen
 * returns, the JSON copy of Parameter in its result intent is merged back by onPickResult, which
 * then tells the most recent finish listener whether the pick succeeded.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;
import com.quanevan.tyty.inst.ui.select.media.dialog.SelectBookDialogActivity;
import com.quanevan.tyty.inst.ui.select.media.dialog.SelectLessonsDialogActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.qpinst.ui.select.media.SelectLessonsActivityPort;

import java.util.List;
import java.util.Map;

import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.callbacks2.LessonCallback;
import app.callbacks2.ShareItem;
import app.callbacks2.ShareListCallback;
import app.callbacks2.ShareSelectCallback;
import app.callbacks2.MediaCallback;
import callback.BooleanFinishListener;
import resource.SkinUtils;

public class SelectBookToOPW implements ShareSelectCallback, MediaCallback, LessonCallback, ShareListCallback {


    /**
     * Shared with the Parameter that created this instance; every selection callback writes its
     * result here.
     */
    private Parameter parameter;
    private ActivityResultDispatcher dispatcher;
    private BaseActivity activity;
    /**
     * Created once and reused, so the callback registered in
     * SelectBookActivity_H.activityListeners and the one given to startActivityWithCallback are
     * the same object.
     */
    private ActivityResultDispatcher.ResultCallback resultCallback;
    /**
     * Read by the cached result callback when it fires, so it always holds the listener passed to
     * the latest getActivityListener call.
     */
    private BooleanFinishListener pickFinishListener;

    private SelectBookToOPW(ActivityResultDispatcher component, Parameter creator) {
        this.parameter = creator;
        this.dispatcher = component;
        // The dispatcher's activity must be a BaseActivity, or this cast throws
        // ClassCastException.
        this.activity = (BaseActivity) component.getActivity();
    }

    @Override
    public void onSharesLoaded(List<SShare> list, BooleanFinishListener finishListener) {

    }

    /**
     * A null share counts as supported; AgcShow content or any share with dubbing shows a toast
     * and returns false.
     */
    private boolean checkShareSupported(SShare share) {
        if (share != null) {
            if (share.contentType == eContentType.AgcShow || share.hasDubbing) {
                ToastUtils.showLongResToast(this.dispatcher.getActivity(), R.string.message_tst_not_support_this_type);
                return false;
            }
        }

        return true;
    }


    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finishListener) {

        if (share.contentType == eContentType.Agc) {

            // The contentType here is Agc, so this check can only fail because the share has
            // dubbing.
            if (checkShareSupported(share)) {
                // The share becomes the selected lesson directly, at position 0 of a count of 1,
                // with no lesson screen.
                onLessonSelectChanged(share.toAgcSimpleLesson(), SelectType.Def, 0, 1, finishListener);
            }
            return false;

        } else if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow || share.contentType == eContentType.EduStory) {
            ToastUtils.showLongResToast(this.dispatcher.getActivity(), R.string.message_tst_not_support_this_type);
            return false;

        } else if (share.contentType == eContentType.Dubbing) {
            ToastUtils.showLongResToast(this.dispatcher.getActivity(), R.string.message_tst_not_support_this_type);
            return false;

        } else if (share.lessonCount <= 1 && share.bookType != null && share.bookType != eBookType.book) {
            // single-lesson non-book share: pick its first lesson directly
            loadBookLessons(share, finishListener);
            return false;

        } else {
            // Reached by book shares, shares with a null bookType, and shares with more than one
            // lesson.
            return startLessonSelect(ShareItem.fromShare(share), finishListener);

        }
    }


    @Override
    public boolean checkMedia(SMedia media, BooleanFinishListener finishListener) {
        // Media skips all content-type checks and goes straight to lesson selection.
        return startLessonSelect(app.callbacks2.ShareItem.fromMedia(media), finishListener);
    }

    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener finishListener) {
        boolean supported = checkShareSupported(share);
        if (supported) {
            // A newly chosen share drops any lesson kept from an earlier share, so the lesson and
            // the share stay consistent.
            parameter.share = share;
            if (parameter.lesson != null)
                parameter.lesson = null;
        }
        // The listener gets the support result whether or not the share was stored.
        finishListener.onFinish(supported);
        return false;
    }

    public boolean startLessonSelect(ShareItem shareItem, BooleanFinishListener finishListener) {

        Intent intent;
        if (TextUtils.equals(activity.getClass().getName(), SelectBookDialogActivity.class.getName())) {
            intent = new Intent(activity, SelectLessonsDialogActivity.class);
        } else {
            Class<?> selectLessonsClass = VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class);
            intent = new Intent(activity, selectLessonsClass);
        }

        intent.putExtra("mediaId", shareItem.mediaId);
        if (shareItem.voiceAssess != null)
            intent.putExtra("kVoiceAssessType", String.valueOf(shareItem.voiceAssess));
        String type = activity.getIntent().getStringExtra("from_live_type");
        // For live entry, the result callback is also registered under this activity's class name,
        // and that name is passed along so the lesson screen can find it.
        if (!TextUtils.isEmpty(type)) {
            SelectBookActivity_H.activityListeners.put(activity.getClass().getName(), getActivityListener(finishListener));
            intent.putExtra("from_activity_name", activity.getClass().getName());
        }
        // Written even when null or empty, so the lesson screen sees the same value this activity
        // received.
        intent.putExtra("from_live_type", type);

        if (shareItem.bookType != null)
            intent.putExtra("bookType", String.valueOf(shareItem.bookType));

        // The whole Parameter travels as the creator, so the lesson screen's callbacks fill the
        // same kind of object that onPickResult reads back.
        intent.putExtra("kActivityLisstenerCreator", parameter);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivityWithCallback(intent, getActivityListener(finishListener));

        return false;
    }

    private void loadBookLessons(SShare share, BooleanFinishListener finishListener) {

        // Starts a two-step chain: chapters first, then ChaptersCallback asks for the first
        // chapter's lessons.
        ServiceRegistry.exerciseService.getChapters(share.mediaId, 0, 100, new ChaptersCallback(share, finishListener));

    }

    /**
     * Holds the share and listener across both asynchronous requests of the chain.
     */
    class ChaptersCallback implements ResponseCallback<ChaptersResponse> {

        final SShare share;
        final BooleanFinishListener finishListener;

        ChaptersCallback(SShare share, BooleanFinishListener finishListener) {
            this.share = share;
            this.finishListener = finishListener;
        }

        @Override
        public void onResult(ChaptersResponse l, Exception e) {

            if (ErrorHandler.handleErrorWithMessage(activity, l, e, SkinUtils.getString(R.string.message_tst_hqnrzjlb))) {
                // With no chapters the chain stops silently and finishListener is never called.
                if (l.chapters == null || l.chapters.size() == 0)
                    return;

                // Only the first chapter is used, matching the single-lesson case that leads here.
                String chapterId = l.chapters.get(0).chapterId;
                ServiceRegistry.exerciseService.getChapterSimpleLessons(chapterId, null, 0, 100, new SimpleLessonCallback());
            }
        }

        class SimpleLessonCallback implements ResponseCallback<SimpleLessonResponse> {


            @Override
            public void onResult(SimpleLessonResponse l, Exception e) {

                if (ErrorHandler.handleErrorWithMessage(activity, l, e, SkinUtils.getString(R.string.message_tst_get_content))) {
                    // An empty lesson list leaves Parameter unchanged and calls no listener.
                    if (l.simpleLessons.size() > 0) {

                        SSimpleLesson simpleLesson = l.simpleLessons.get(0);
                        parameter.lesson = simpleLesson;
                        // Stamps the share's bookType on the lesson object taken from the response
                        // list.
                        parameter.lesson.bookType = share.bookType;
                        finishListener.onFinish(true);
                    }

                } else {
                    // On failure only a log line is written, carrying the exception message or an
                    // empty suffix when there is none; the listener is not called.
                    LSLogUtils.smartClassroom("选择内容，API返回失败, " + (e != null ? e.getMessage() : ""));
                }
            }
        }
    }

    @Override
    public eShowSelectType getSelectType() {
        return null;
    }

    /**
     * The first callback is cached. Later calls return it with the given finishListener, so
     * results reach the listener passed last.
     */
    private ActivityResultDispatcher.ResultCallback getActivityListener(BooleanFinishListener finishListener) {

        pickFinishListener = finishListener;
        if (resultCallback != null)
            return resultCallback;

        // The lambda reads the field, not the argument, when it fires, which is how one cached
        // callback can serve later listeners.
        return resultCallback = (requestCode, data) -> onPickResult(pickFinishListener, requestCode, data);
    }

    /**
     * On RESULT_OK the Parameter's fields are copied from the JSON copy written by onIntentResult on
     * the other screen. The listener gets true only for RESULT_OK.
     */
    private void onPickResult(BooleanFinishListener finishListener, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // With no JSON extra the result is null, Parameter stays as it was, and RESULT_OK
            // still reports true.
            Parameter result = IntentUtils.getJsonExtraByClass(data, Parameter.class);
            if (result != null) {
                // Fields are copied into the existing object instead of replacing it, because this
                // Parameter is the same instance shared with the creator and with other instances.
                parameter.share = result.share;
                parameter.courseLesson = result.courseLesson;
                parameter.lesson = result.lesson;
                parameter.selectType = result.selectType;
            }
        }

        finishListener.onFinish(resultCode == Activity.RESULT_OK);
    }


    @Override
    public void onAssetsLoaded(Map<String, List<LessonAssets>> map) {

    }

    /**
     * Carries the selection between screens as an intent extra and as JSON. courseLesson is only
     * ever set here by onPickResult copying it from a returned result.
     */
    public static class Parameter implements iActivityListenerCreator<LessonCallback> {

        public SShare share;

        public CourseBookListResponse.Units.CourseLesson courseLesson;
        public SSimpleLesson lesson;
        public SelectType selectType;

        @Override
        public LessonCallback create(ActivityResultDispatcher component) {
            // Every instance created from this Parameter shares it, so a pick made through any of
            // them is visible to all.
            return new SelectBookToOPW(component, this);
        }
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isLessonSelected() {
        // Always true, along with the fixed false answers for loading, completed and available.
        return true;
    }

    @Override
    public void onLessonAdded(SSimpleLesson lesson, int pos) {

    }

    @Override
    public void onLessonSelectChanged(SSimpleLesson lesson, SelectType selectType, int pos, int count, BooleanFinishListener finishListener) {

        // Overwrites the previous pick whatever pos and count say.
        parameter.lesson = lesson;
        parameter.selectType = selectType;

        // A null listener is allowed; onLessonRemoved passes null.
        if (finishListener != null) finishListener.onFinish(true);

    }

    @Override
    public void onLessonSelected(SSimpleLesson lesson, int pos, BooleanFinishListener finishListener) {
        // isLessonValid always returns true, so the listener always gets true.
        finishListener.onFinish(isLessonValid(lesson));
    }

    private boolean isLessonValid(SSimpleLesson lesson) {

        return true;
    }

    @Override
    public void onLessonRemoved(SSimpleLesson lesson, int pos) {
        onLessonSelectChanged(lesson, SelectType.Def, pos, 1, null);
    }

    @Override
    public void onLessonsCleared() {

    }


    @Override
    public void onIntentResult(Intent data) {
        // Serializes the whole Parameter into the result intent, in the form getJsonExtraByClass
        // in onPickResult reads back.
        IntentUtils.putJsonExtra(data, parameter);
    }


    public static iActivityListenerCreator<LessonCallback> createCreator() {
        // Each call returns a fresh Parameter with all fields null, so every selection starts from
        // empty state.
        return new Parameter();
    }
}
