/*
 * Acts as the lesson, share and media callback used when choosing content to share into one group.
 * newCreator returns a Parameter holding the group id and name, which selection screens turn into
 * this object through create. Media and share picks go through shareBookItem, which either shares
 * directly through BookViewHelper.shareToGroup or opens a lesson-selection screen carrying the
 * same Parameter. Lesson and share toggles go through dispatchSelection, which shares that single
 * item. Each route reports completion through the supplied BooleanFinishListener.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.qpinst.ui.select.media.SelectLessonsActivityPort;

import callback.BooleanFinishListener;

import app.callbacks2.LessonCallback;
import app.callbacks2.MediaCallback;
import app.callbacks2.ShareItem;
import app.callbacks2.ShareSelectCallback;
import app.version.VersionSwitch;

import java.util.List;
import java.util.Map;

public class SelectLessonShareToGroup implements LessonCallback, ShareSelectCallback, MediaCallback {

    BaseActivity activity;
    private Parameter parameter;

    public static iActivityListenerCreator<LessonCallback> newCreator(String groupId, String groupName) {
        return new Parameter(groupId, groupName);
    }


    private SelectLessonShareToGroup(BaseActivity baseActivity, Parameter parameter) {
        this.parameter = parameter;
        this.activity = baseActivity;
    }

    /**
     * Shares directly when the item is not a book and either isQiPei() is false or the content
     * type is Agc. Book items, and non-Agc items while isQiPei() is true, open the lesson list
     * instead. For example, a non-book Agc item always shares directly.
     */
    public boolean shareBookItem(ShareItem bookitem, BooleanFinishListener finishListener) {

        if (bookitem.bookType != eBookType.book &&
                (!AppBootstrap.isQiPei() || bookitem.contentType == eContentType.Agc)) {
            BookViewHelper.shareToGroup(activity, bookitem.mediaId, bookitem.bookType, bookitem.title,
                    bookitem.contentType, parameter.groupId, parameter.groupName, finishListener);
        } else {
            // VersionSwitch picks one of the two lesson-selection activity classes. Passing the
            // same Parameter under the creator key makes that screen build another instance of
            // this class for the same group.
            Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class));
            intent.putExtra("mediaId", bookitem.mediaId);
            eVoiceAssessType evaType = bookitem.voiceAssess;
            if (evaType != null) {
                intent.putExtra("kVoiceAssessType", evaType.toString());
            }

            intent.putExtra("kActivityLisstenerCreator", parameter);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // The finish listener receives true only when that screen returns RESULT_OK.
            activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    finishListener.onFinish(resultCode == Activity.RESULT_OK);
                }
            });
        }

        // Both branches return false. The outcome is reported later through finishListener.
        return false;
    }


    @Override
    public void setMultiSelect(boolean multiSelect) {

    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Reports multi-select as true, while setMultiSelect ignores its argument.
     */
    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public eShowSelectType getSelectType() {
        return null;
    }

    @Override
    public void onLessonAdded(SSimpleLesson lesson, int endIndex) {

    }

    /**
     * Completes at once with success without sharing anything. Lessons are shared through
     * onLessonSelectChanged instead.
     */
    @Override
    public void onLessonSelected(SSimpleLesson lesson, int index,BooleanFinishListener finishListener) {
        finishListener.onFinish(true);
    }

    @Override
    public void onLessonRemoved(SSimpleLesson lesson, int index) {

    }

    @Override
    public void onLessonsCleared() {

    }

    @Override
    public void onLessonSelectChanged(SSimpleLesson lesson, SelectType selectType, int reason, int requestCode, BooleanFinishListener finishListener) {
        dispatchSelection(lesson, finishListener);
    }

    @Override
    public boolean isLessonSelected() {
        return false;
    }

    @Override
    public void onAssetsLoaded(Map<String, List<LessonAssets>> lessonAssetsMap) {

    }

    /**
     * Writes the Parameter into the result intent as JSON through IntentUtils.
     */
    @Override
    public void onIntentResult(Intent intent) {
        IntentUtils.putJsonExtra(intent, parameter);
    }

    @Override
    public boolean checkMedia(SMedia item, BooleanFinishListener finishListener) {
        return shareBookItem(ShareItem.fromMedia(item), finishListener);
    }

    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener finishListener) {

        dispatchSelection(share, finishListener);

        return false;
    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finishListener) {
        return shareBookItem(ShareItem.fromShare(share), finishListener);
    }

    /**
     * Takes Object so that share toggles and lesson toggles use one path. Any other type does
     * nothing, and finishListener is not called.
     */
    private void dispatchSelection(Object selection, BooleanFinishListener finishListener) {

        if (selection instanceof SShare) {
            SShare share = (SShare) selection;

            BookViewHelper.shareContent(activity, share, parameter.groupId, parameter.groupName, finishListener);

        } else if (selection instanceof SSimpleLesson) {
            SSimpleLesson lesson = (SSimpleLesson) selection;

            BookViewHelper.shareLesson(activity, lesson, parameter.groupId, parameter.groupName, finishListener);
        }

    }


    /**
     * Private, so callers can get it only through newCreator, typed as a creator of
     * LessonCallback.
     */
    private static class Parameter implements iActivityListenerCreator<LessonCallback> {
        public String groupId;
        public String groupName;

        public Parameter(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        public LessonCallback create(ActivityResultDispatcher dispatcher) {
            return new SelectLessonShareToGroup((BaseActivity) dispatcher.getActivity(), this);
        }
    }

}
