/*
 * Shares picked books, media or lessons into one group, whose groupId and groupName are held in a
 * Parameter. creator returns that Parameter, and its create method builds the callback bound to
 * the dispatcher's activity. Selected shares and checked media become a ShareItem, and lesson
 * selection changes pass their fields directly; both routes reach shareToGroup, which posts a
 * group ShareOption through the share service. Toggled shares go to BookViewHelper instead.
 * onIntentResult writes the Parameter into the result intent as JSON.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import app.callbacks2.LessonCallback;
import app.callbacks2.MediaCallback;
import app.callbacks2.ShareItem;
import app.callbacks2.ShareSelectCallback;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;

import java.util.List;
import java.util.Map;

public class SelectBookShareToGroup implements ShareSelectCallback, MediaCallback, LessonCallback {
    /**
     * The Parameter that created this callback; every share request reads its groupId and
     * groupName.
     */
    private Parameter parameter;
    BaseActivity activity;

    private SelectBookShareToGroup(BaseActivity activity, Parameter param) {

        this.activity = activity;
        this.parameter = param;
    }

    /**
     * Dispatches on the runtime type to the matching BookViewHelper call; any other type,
     * including null, does nothing and never calls finishListener.
     */
    private void shareContent(Object share, BooleanFinishListener finishListener) {
        if (share instanceof SShare) {
            BookViewHelper.shareContent(activity, (SShare) share, this.parameter.groupId, this.parameter.groupName, finishListener);
        } else if (share instanceof SSimpleLesson) {
            BookViewHelper.shareLesson(activity, (SSimpleLesson) share, this.parameter.groupId, this.parameter.groupName, finishListener);
        }
    }

    /**
     * bookType and title are accepted, but only contentType, mediaId and the group id build the
     * request.
     */
    private void shareToGroup(eContentType contentType, eBookType bookType, String title, String mediaId, BooleanFinishListener finishListener) {
        // Agc content only gets a long toast, and finishListener is not called on that path.
        if (contentType != eContentType.Agc) {
            ShareOption shareOption = ShareOption.createShareOptionNotToReadingArea(mediaId, ShareOption.eShareType.group, contentType, this.parameter.groupId);
            ServiceRegistry.shareService.createShareOption(shareOption, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception error) {
                    // finishListener is called with true only when ErrorHandler accepts the
                    // response; on failure it is not called here.
                    if (ErrorHandler.handleResponse(activity, response, error, SkinUtils.getString(R.string.message_tst_share), false, true)) {
                        finishListener.onFinish(true);
                        ToastUtils.showResToast(activity, R.string.message_tst_add_success);

                        // Posts event code 66 with a null payload on the app event bus after each
                        // successful share.
                        AppBootstrap.appRuntime.eventBus.post(66, null);
                    }
                }
            });
        } else {
            ToastUtils.showLongResToast(activity, R.string.message_tst_creation_not_support_add_to_book);
        }
    }

    /**
     * Acts both as the creator handed out by creator() and as the state object serialized in
     * onIntentResult.
     */
    private static class Parameter implements iActivityListenerCreator<ShareSelectCallback> {

        public String groupId;
        public String groupName;

        public Parameter(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        public ShareSelectCallback create(ActivityResultDispatcher dispatcher) {
            // The dispatcher's activity must be a BaseActivity, or this cast throws
            // ClassCastException.
            return new SelectBookShareToGroup((BaseActivity) dispatcher.getActivity(), this);
        }
    }

    public static iActivityListenerCreator<ShareSelectCallback> creator(String groupId, String groupName) {
        SelectBookShareToGroup.Parameter parameter = new SelectBookShareToGroup.Parameter(groupId, groupName);
        return parameter;
    }

    /**
     * The flag is ignored, because isMultiSelect always reports true.
     */
    @Override
    public void setMultiSelect(boolean isMulti) {

    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finishListener) {
        // Goes through the ShareOption service path, not BookViewHelper; the result reaches the
        // caller only through finishListener.
        return shareByOption(ShareItem.fromShare(share), finishListener);
    }

    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener finishListener) {
        // Toggling shares immediately via BookViewHelper, and the return value is always false.
        shareContent(share, finishListener);
        return false;
    }

    @Override
    public void onLessonsCleared() {

    }

    @Override
    public void onAssetsLoaded(Map<String, List<LessonAssets>> assets) {

    }

    @Override
    public void onIntentResult(Intent intent) {
        IntentUtils.putJsonExtra(intent, parameter);
    }

    @Override
    public void onLessonSelectChanged(SSimpleLesson lesson, SelectType selectType, int index, int count, BooleanFinishListener finishListener) {
        // bookType is null on the lesson path, and the lesson's own content type decides the Agc
        // refusal.
        shareToGroup(lesson.getContentType(), null, lesson.title, lesson.mediaId, finishListener);
    }

    @Override
    public void onLessonSelected(SSimpleLesson lesson, int index, BooleanFinishListener finishListener) {
        // Plain selection accepts the lesson at once without sharing; sharing happens in
        // onLessonSelectChanged.
        finishListener.onFinish(true);
    }

    @Override
    public void onLessonAdded(SSimpleLesson lesson, int index) {

    }

    @Override
    public void onLessonRemoved(SSimpleLesson lesson, int index) {

    }

    @Override
    public eShowSelectType getSelectType() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isLessonSelected() {
        return false;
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
    public boolean checkMedia(SMedia media, BooleanFinishListener finishListener) {
        return shareByOption(ShareItem.fromMedia(media), finishListener);

    }

    /**
     * Always returns false; the outcome is reported only through finishListener, on success.
     */
    public boolean shareByOption(ShareItem shareItem, BooleanFinishListener finishListener) {
        shareToGroup(shareItem.contentType, shareItem.bookType, shareItem.title, shareItem.mediaId, finishListener);
        return false;
    }
}
