/*
 * Picks one book or lesson for an online live session and records the choice in a shared Parameter
 * (share, lesson, batchSubmit), which is later written back as JSON. onShareSelected routes by
 * content type. Agc shares become a lesson directly, and some show, story and dubbing types are
 * refused with a toast. Single-lesson shares that are not TEACH_MATERIAL load the first chapter
 * and then its first lesson through exerciseService. All other shares open the lesson picker
 * activity, and on RESULT_OK the Parameter is replaced by the one it returns. Every outcome
 * reaches the caller through the BooleanFinishListener.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SChapter;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.AlnoLioInfo;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.qpinst.ui.select.media.SelectLessonsActivityPort;

import app.callbacks2.LessonCallback;
import app.callbacks2.MediaCallback;
import app.callbacks2.ShareItem;
import app.callbacks2.ShareListCallback;
import app.callbacks2.ShareSelectCallback;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import resource.SkinUtils;

import java.util.List;
import java.util.Map;

public class SelectBookToOnlineLive implements ShareSelectCallback, MediaCallback, LessonCallback, ShareListCallback {
    /**
     * Supplies the activity at construction and the context for refusal toasts.
     */
    private final ActivityResultDispatcher dispatcher;
    /**
     * Cached result callback for the current startSelectLessons call; cleared at the start of each
     * call.
     */
    private ActivityResultDispatcher.ResultCallback resultCallback;

    private final BaseActivity activity;
    /**
     * Not final because onActivityResult replaces it with the Parameter decoded from the picker's
     * result.
     */
    private Parameter parameter;

    private SelectBookToOnlineLive(ActivityResultDispatcher dispatcher, Parameter parameter) {
        this.parameter = parameter;
        this.dispatcher = dispatcher;
        this.activity = (BaseActivity) dispatcher.getActivity();
    }

    @Override
    public void setMultiSelect(boolean is) {

    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finishListener) {

        eContentType contentType = share.contentType;

        if(contentType == eContentType.Agc) {//从AGC中直接返回share,不需要进一步选择lesson
            // Only supported Agc shares are stored; an unsupported one gets a toast and
            // finishListener is not called.
            if (checkShareSupported(share)) {
                parameter.share = share;
                // Treats the share as a single lesson at index 0 of count 1; onLessonSelectChanged
                // stores it and finishes with true.
                onLessonSelectChanged(share.toAgcSimpleLesson(), SelectType.Def, 0, 1, finishListener);
            }
            return false;
        }else if(contentType==eContentType.EduShow||contentType==eContentType.AgcShow||contentType==eContentType.EduStory){
            // Refused types get a toast only, with no finishListener call.
            ToastUtils.showLongResToast(dispatcher.getActivity(), R.string.message_tst_not_support_this_type);
            return false;
        }else if (contentType == eContentType.Dubbing) {
            ToastUtils.showLongResToast(dispatcher.getActivity(), R.string.message_tst_not_support_this_type);
            return false;
        } else {
            // For example, lessonCount 1 (or 0) with type Edu is resolved by loading lessons; a
            // TEACH_MATERIAL share always opens the picker, even with one lesson.
            if (share.lessonCount <= 1 && contentType != eContentType.TEACH_MATERIAL) {
                loadLessons(share, finishListener);
                return false;
            } else {
                // Stored before launching so the Parameter passed to the picker already carries
                // the share.
                parameter.share = share;
                return startSelectLessons(ShareItem.fromShare(share), finishListener);
            }
        }
    }

    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener finishListener) {

        boolean supported = checkShareSupported(share);
        if (supported) {
            // Clears any earlier lesson so the Parameter names only the toggled share.
            parameter.lesson = null;
            parameter.share = share;
        }
        // Reports the support check to the caller, whether or not the share was stored.
        finishListener.onFinish(supported);
        return false;
    }

    /**
     * Serves as the creator passed to the picker intent, and each create call builds a new
     * callback around this same instance.
     */
    public static class Parameter implements iActivityListenerCreator<LessonCallback> {
        public SShare share;
        public CourseBookListResponse.Units.CourseLesson courseLesson;
        public SSimpleLesson lesson;
        /**
         * Exposed to the selection screen through isLoading.
         */
        boolean batchSubmit;

        public Parameter(boolean batchSubmit) {
            this.batchSubmit = batchSubmit;
        }

        @Override
        public LessonCallback create(ActivityResultDispatcher dispatcher) {
            return new SelectBookToOnlineLive(dispatcher, this);
        }
    }

    public static iActivityListenerCreator<LessonCallback> creator(boolean batchSubmit) {
        SelectBookToOnlineLive.Parameter parameter = new SelectBookToOnlineLive.Parameter(batchSubmit);
        return parameter;
    }

    @Override
    public void onAssetsLoaded(Map<String, List<LessonAssets>> assets) {

    }

    @Override
    public void onIntentResult(Intent intent) {
        // Writes whatever share and lesson the earlier steps stored.
        IntentUtils.putJsonExtra(intent, parameter);
    }

    @Override
    public void onLessonSelectChanged(SSimpleLesson lesson, SelectType selectType, int index, int count, BooleanFinishListener finishListener) {
        Log.i(getClass().getName(), "onSelectLesson");
        // Replaces only the lesson, so any share stored before is kept with it.
        parameter.lesson = lesson;
        finishListener.onFinish(true);
    }

    @Override
    public void onLessonSelected(SSimpleLesson lesson, int index, BooleanFinishListener finishListener) {
        // isLessonSelectable always returns true, so every lesson is accepted.
        finishListener.onFinish(isLessonSelectable(lesson));
    }

    @Override
    public void onLessonAdded(SSimpleLesson lesson, int count) {
        Log.i(getClass().getName(), "selectLessons");
    }

    @Override
    public void onLessonRemoved(SSimpleLesson lesson, int count) {
        Log.i(getClass().getName(), "selectLesson");
    }

    @Override
    public void onLessonsCleared() {
    }

    @Override
    public boolean isLessonSelected() {
        return false;
    }

    @Override
    public eShowSelectType getSelectType() {
        return null;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public void onSharesLoaded(List<SShare> shares, BooleanFinishListener finishListener) {
        Log.i(getClass().getName(), "onSelectShares");
    }

    @Override
    public boolean isLoading() {
        // Returns the batchSubmit flag given to creator, not any loading state.
        return parameter.batchSubmit;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean checkMedia(SMedia media, BooleanFinishListener finishListener) {
        return startSelectLessons(ShareItem.fromMedia(media),finishListener);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    private boolean isLessonSelectable(SSimpleLesson lesson) {
        return true;
    }

    private boolean checkShareSupported(SShare share) {
        // A null share counts as supported.
        if (share == null)
            return true;

        // AgcShow shares and shares with dubbing are rejected with a toast and false.
        if (false
                || share.contentType == eContentType.AgcShow
                || share.hasDubbing) {
            ToastUtils.showLongResToast(dispatcher.getActivity(), R.string.message_tst_not_support_this_type);
            return false;
        }
        return true;
    }

    private void loadLessons(SShare share, BooleanFinishListener finishListener) {

        // Chapter loading is the first of two chained calls; onChaptersLoaded continues with the
        // first chapter.
        ServiceRegistry.exerciseService.getChapters(share.mediaId, 0, 100, (ChaptersResponse response, Exception error) -> onChaptersLoaded(share, finishListener, response, error));
    }

    private void onChaptersLoaded(SShare share, BooleanFinishListener finishListener, ChaptersResponse response, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, error, SkinUtils.getString(R.string.message_tst_hqnrzjlb))) {
            List<SChapter> chapters = response.chapters;
            // With no chapters the flow stops here and finishes with false.
            if (chapters == null || chapters.size() == 0) {
                // finishListener receives false on every failure path in this chain, so the caller
                // always gets an answer.
                finishListener.onFinish(false);
                return;
            }
            // Only the first chapter is used; the rest of the list is ignored.
            SChapter chapter = response.chapters.get(0);
            // Second call in the chain; its result goes to onLessonsLoaded with the same share and
            // listener.
            ServiceRegistry.exerciseService.getChapterSimpleLessons(chapter.chapterId, null, 0, 100, (SimpleLessonResponse response1, Exception error1) -> onLessonsLoaded(share, finishListener, response1, error1));

        } else {
            finishListener.onFinish(false);
        }
    }

    private void onLessonsLoaded(SShare share, BooleanFinishListener finishListener, SimpleLessonResponse response, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, error, SkinUtils.getString(R.string.message_tst_get_content))) {
            // An empty lesson list also finishes with false.
            if (response.simpleLessons.size() > 0) {
                // Takes the first lesson and stores it together with its share, so both fields
                // describe the same book.
                SSimpleLesson lesson = response.simpleLessons.get(0);
                parameter.lesson = lesson;
                parameter.share = share;
                finishListener.onFinish(true);
            } else {
                finishListener.onFinish(false);
            }
        } else {
            // Logs the failure, then reports false.
            LSLogUtils.dLiveTag("LS_API_ERROR","服务器异常");
            finishListener.onFinish(false);
        }
    }

    public boolean startSelectLessons(ShareItem shareItem, BooleanFinishListener finishListener) {
        // VersionSwitch chooses between the two picker activity classes.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class));
        // Cleared so getResultListener makes a new callback bound to this call's finishListener.
        resultCallback = null;

        String liveType = activity.getIntent().getStringExtra("from_live_type");
        if (!TextUtils.isEmpty(liveType)) {
            // Only when launched with a live type, the result callback is registered in a static
            // map keyed by this activity's class name, and that name is passed on.
            SelectBookActivity_H.activityListeners.put(activity.getClass().getName(), getResultListener(finishListener));
            intent.putExtra("from_activity_name", activity.getClass().getName());
        }
        // Written even when liveType is null or empty.
        intent.putExtra("from_live_type", liveType);

        intent.putExtra("mediaId", shareItem.mediaId);

        final eVoiceAssessType voiceAssess = shareItem.voiceAssess;
        if(voiceAssess != null) {
            intent.putExtra("kVoiceAssessType", String.valueOf(voiceAssess));
        }
        // The picker receives this Parameter, including the share stored just before the call.
        intent.putExtra("kActivityLisstenerCreator", parameter);
        List<AlnoLioInfo> infos = shareItem.alnoLioInfoList;
        // A page data requester is added only when the item has a non-empty alnoLioInfoList.
        if (infos != null && infos.size() > 0) {
            intent.putExtra("kPageDataRequesterCreator", SelectLessonPageDataRequesterForExam.newCreator(shareItem.mediaId, infos, shareItem.alias));
        }
        // setFlags replaces any flags already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Uses the same cached callback registered in the static map, so both report to one
        // finishListener.
        activity.startActivityWithCallback(intent, getResultListener(finishListener));
        return false;
    }

    private ActivityResultDispatcher.ResultCallback getResultListener(BooleanFinishListener finishListener) {
        // The callback is created once per startSelectLessons call and cached, so both
        // registrations in that call share it and report to that call's finishListener.
        if (resultCallback != null)
            return resultCallback;
        return resultCallback = (resultCode, intent) -> onActivityResult(finishListener, resultCode, intent);
    }

    private void onActivityResult(BooleanFinishListener finishListener, int resultCode, Intent intent) {


        LSLogUtils.e("SelectBookToOnlineLive resultListener");
        LSLogUtils.e("resultCode ： " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
             // Only RESULT_OK swaps in the returned Parameter; other codes keep the current one.
             parameter = IntentUtils.getJsonExtraByClass(intent, Parameter.class);
        }
        // Any result code other than RESULT_OK, including cancel, finishes with false.
        finishListener.onFinish(resultCode == Activity.RESULT_OK);
    }
}
