/*
 * Turns picks in the lesson, share or media pickers into a confirmation dialog that shares the
 * picked content with one user. The user lives in a private Parameter reachable only through
 * createListenerCreator, whose create() builds this callback; onIntentResult writes that Parameter
 * back as JSON. Lesson removal, lesson select change, share toggle or select, and media check all
 * call showShareDialog, and the share and media paths return false after opening it.
 * createParameter separately configures which book sources a SelectBookPresenter shows.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;

import callback.BooleanFinishListener;

import app.callbacks2.ShareSelectCallback;
import app.callbacks2.MediaCallback;
import app.callbacks2.LessonCallback;
import app.callbacks2.ShareItem;

import java.util.List;
import java.util.Map;

import app.helper.NickNameDisplay;

import app.util.ToastUtils;
import resource.SkinUtils;

public class SelectBookShareToFriend implements ShareSelectCallback,MediaCallback, LessonCallback
{

    private BaseActivity activity;
    private Parameter parameter;

    public SelectBookShareToFriend(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Private so callers get it only as an iActivityListenerCreator from createListenerCreator.
     */
    private static class Parameter implements iActivityListenerCreator<ShareSelectCallback> {

        public SUser mUser;

        public Parameter(SUser user) {
            this.mUser = user;
        }

        @Override
        public ShareSelectCallback create(ActivityResultDispatcher activity) {
            return new SelectBookShareToFriend((BaseActivity) activity.getActivity(),this);
        }
    }

    /**
     * Presenter flags for the book list: self-made follows the session, self-dubbing needs both
     * the institution and the subject config to allow dubbing, the school book item is removed,
     * and every other listed source is turned off.
     */
    public static SelectBookPresenter.Parameter createParameter() {
        SelectBookPresenter.Parameter parameter = new SelectBookPresenter.Parameter();
        parameter.hasSelfmade = AppBootstrap.userSession.hasSelfmade();
        parameter.hasClassLesson = false;
        parameter.hasSelfDubbing = AppBootstrap.userSession.institution.hasDubbing && AppBootstrap.subjectModelConfig.hasDubbing();
        parameter.removeSchoolBookItem = true;
        parameter.hasNGbook = false;
        parameter.hasAmuseLearnBook = false;
        parameter.hasLoveWithWord = false;
        parameter.hasBigCat = false;
        parameter.HaiMaKnight = false;
        parameter.hasAttainment = false;
        return parameter;
    }


    @Override
    public eShowSelectType getSelectType() {
        return null;
    }

    /**
     * The lesson-state queries below return constant values and keep no state of their own.
     */
    @Override
    public boolean isLessonSelected() {
        return false;
    }

    @Override
    public void onLessonAdded(SSimpleLesson sSimpleLesson, int index) {

    }

    @Override
    public void setMultiSelect(boolean finished) {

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
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public void onLessonsCleared() {

    }

    @Override
    public void onIntentResult(Intent data) {
        IntentUtils.putJsonExtra(data, parameter);
    }

    /**
     * Removing a lesson also opens the share dialog rather than changing any list.
     */
    @Override
    public void onLessonRemoved(SSimpleLesson sSimpleLesson, int index) {
        showShareDialog(sSimpleLesson.mediaId,sSimpleLesson.title,sSimpleLesson.getContentType());
    }

    @Override
    public void onLessonSelected(SSimpleLesson sSimpleLesson, int index, BooleanFinishListener listener) {
        // Plain selection only reports success; the dialog comes from onLessonSelectChanged or
        // onLessonRemoved.
        listener.onFinish(true);
    }


    @Override
    public void onLessonSelectChanged(SSimpleLesson sSimpleLesson, SelectType selectType, int position, int mark, final BooleanFinishListener listener) {
        // The listener is never called here; the outcome is reported only through the dialog and
        // toasts.
        showShareDialog(sSimpleLesson.mediaId,sSimpleLesson.title,sSimpleLesson.getContentType());
    }

    @Override
    public void onAssetsLoaded(Map<String, List<LessonAssets>> m) {

    }

    /**
     * 分享
     */
    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener listener) {
        // Toggling a share goes straight to the dialog, with no content-type check.
        return shareItem(ShareItem.fromShare(share), listener);
    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener listener) {
        // 视频点读、课件点读，不支持添加
        if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow) {
            ToastUtils.showLongResToast(activity, R.string.message_tst_explain_not_support_add);
            return false;
        }

        // Every other content type goes through shareItem, which also returns false.
        return shareItem(ShareItem.fromShare(share), listener);
    }

    @Override
    public boolean checkMedia(SMedia media, BooleanFinishListener listener) {
        return shareItem(ShareItem.fromMedia(media), listener);
    }

    /**
     * Ignores the listener and always returns false after opening the dialog; the share itself
     * runs asynchronously when the user confirms.
     */
    public boolean shareItem(ShareItem item, BooleanFinishListener listener) {
        showShareDialog(item.mediaId,item.title,item.contentType);
        return false;
    }

    private void showShareDialog(final String mediaId, String title, final eContentType contentType){

        final MessageDialog dialog = MessageDialog.create(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.message_tst_share_content));
        // The format string takes the content title first and the user's display name second.
        String message = String.format(SkinUtils.getString(R.string.message_alt_share_userInfo_selected_content_to_collection_enq),title,NickNameDisplay.userDisplayName(getParameter().mUser));
        dialog.setMessageText(message);
        dialog.addButtonCancel(SkinUtils.getString(R.string.button_q_xiao));
        // The confirm button builds a friend-type share option that is not sent to the reading
        // area, addressed to the Parameter user's ID.
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                ShareOption shareOption = ShareOption.createShareOptionNotToReadingArea(mediaId, ShareOption.eShareType.friend, contentType, getParameter().mUser.getID());
                ServiceRegistry.shareService.share(shareOption, new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse result, Exception ex) {
                        // A long success toast appears only when handleErrorInActivity returns
                        // true for the result and exception.
                        if(ErrorHandler.handleErrorInActivity(result, ex, SkinUtils.getString(R.string.message_tst_share))) {
                            ToastUtils.makeToast(getActivity(),SkinUtils.getString(R.string.message_tst_share_success),Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    private BaseActivity getActivity(){

        return activity;
    }
    private Parameter getParameter(){

        return parameter;
    }
    @NonNull
    public static iActivityListenerCreator<ShareSelectCallback> createListenerCreator(SUser the_user) {
        return new Parameter(the_user);
    }
}
