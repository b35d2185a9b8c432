/*
 * Saves an edited AgcShow answer for a lesson and then shows the reward and share dialog.
 * onClickSave chooses the path. With no show id, showCreateFlow has the page model create the
 * content, and ShowCreateListener then creates a show on the question service. With a show id, the
 * user first confirms the replacement; an AgcShow show then re-submits its content and updates the
 * show, while any other type loads the show's details and then runs the create flow. Each
 * successful path refreshes the lesson cache and opens a ScoreDialog, and the create-flow
 * callbacks store the show ids before that.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;

import score.dialog.ScoreDialog;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.LessonShareOption;
import app.share.ShareGroupOption;
import app.share.ShareUtils;

import app.helper.NickNameDisplay;

public class AgcShowController extends BaseController {

    /**
     * Identifies the show that already holds this lesson's answer. It is set by withShow or after
     * a successful create. While showId is null, onClickSave takes the create path and the
     * share-option builders return null listeners.
     */
    private eContentType showContentType;
    private String      showId;
    private String showContentId;
    private eContentType lessonContentType;
    private String lessonId;
    private String      lessonTite;
    private String      lessonCover;

    /**
     * Holds the content as JSON so it is carried when the controller is serialized. agcContent is
     * the transient parsed copy, which getAgcContent rebuilds on demand.
     */
    private String agcContentJson;
    private transient SAgcContent agcContent;

    /**
     * Only the lesson fields are set here; the show and the content come from withShow and
     * withAgcContent.
     */
    public AgcShowController(String lessonTite, String lessonCover, String lessonId, eContentType lessonContentType) {
        this.lessonTite = lessonTite;
        this.lessonCover = lessonCover;
        this.lessonId = lessonId;
        this.lessonContentType = lessonContentType;
    }

    @Override
    public void onClickAddCell() {

    }

    /**
     * Registers ShowCreateListener as the page model's loading listener before calling
     * createShared with the lesson title. The listener receives a success flag and the content id.
     */
    private void showCreateFlow(BaseActivity activity) {
        getDelegate().setLoadingListener(new ShowCreateListener(this, activity));
        getDelegate().createShared(lessonTite, activity);
    }

    /**
     * Returns null while either show id is missing, so the dialog option is added with no
     * listener. The send-class and share builders below use the same guard.
     */
    private View.OnClickListener createBookClickListener(final BaseActivity activity) {
        if (showId == null || showContentId == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                LessonShareOption shareOption = new LessonShareOption(null, lessonId, lessonContentType, lessonTite,showContentType, showId, showContentId);
                shareOption.share(activity);
            }
        };
    }

    private View.OnClickListener createSendClassClickListener(final BaseActivity activity) {
        if (showId == null || showContentId == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ShareGroupOption shareOption = new ShareGroupOption(eContentType.AgcShow, lessonTite, showContentId);
                shareOption.share(activity);
            }
        };
    }

    /**
     * Shares through the material library, using the current user's display name from the session
     * profile and the subject config's achievement flag.
     */
    private View.OnClickListener createShareClickListener(final BaseActivity activity) {
        if (showId == null || showContentId == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                String description = SkinUtils.getString(R.string.description_j_jie);
                boolean isAttribute = AppBootstrap.subjectModelConfig.isHasAchievement();
                ShareUtils.shareWithMaterialLibrary(activity, showContentId, lessonTite, lessonCover, NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()),
                        eContentType.AgcShow, description, isAttribute, "");
            }
        };
    }

    /**
     * Passes the whole controller as a Serializable extra under kEditDelegate, which
     * EditAgcActivity reads back. After that, getAgcContent re-parses the JSON and initController
     * sets the weak references again.
     */
    public static void openEditAgcView(BaseActivity activity, AgcShowController iEditAgcController) {
        Intent intent = new Intent(activity, EditAgcActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("kEditDelegate", iEditAgcController);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void setShowInfo(String showId, String showContentId, eContentType showContentType) {
        this.showId = showId;
        this.showContentId = showContentId;
        this.showContentType= showContentType;
    }

    /**
     * Handles the page model's result in the create flow. With an existing showId it points that
     * show at the new content id; otherwise it creates a new show linked to the lesson. On failure
     * it only logs.
     */
    private class ShowCreateListener implements BoolValueCallback<String> {
        final AgcShowController controller;
        final BaseActivity activity;

        ShowCreateListener(AgcShowController controller, BaseActivity activity) {
            this.controller = controller;
            this.activity = activity;
        }

        @Override
        public void onResult(boolean success, String contentId) {
            if (success) {
                if (controller.showId != null) {
                    ServiceRegistry.questionService.updateContent(controller.showId, contentId, eContentType.AgcShow,
                            lessonTite, null, null, new UpdateShowCallback(this, contentId));
                } else {
                    ServiceRegistry.questionService.createShow(contentId, eContentType.AgcShow, lessonTite,
                            controller.lessonId, controller.lessonContentType, new CreateContentCallback(this, contentId));
                }
            } else {
                Log.d(AgcShowController.class.getSimpleName(), "onFinish: created a garbage data");
            }
        }

        /**
         * Keeps the existing showId and pairs it with the content id received from the page model.
         */
        private class UpdateShowCallback implements ResponseCallback<ServiceResponse> {
            final ShowCreateListener listener;
            final String contentId;

            UpdateShowCallback(ShowCreateListener listener, String contentId) {
                this.listener = listener;
                this.contentId = contentId;
            }

            @Override
            public void onResult(ServiceResponse rsp, Exception e) {
                // Continues only when handleErrorInActivity returns true.
                if (ErrorHandler.handleErrorInActivity(rsp, e, SkinUtils.getString(com.quanevan.service.R.string.tst_q_qiu))) {

                    listener.controller.onContentCreated(listener.activity, listener.controller.showId, contentId, eContentType.AgcShow);
                }
            }
        }

        /**
         * On success, the server's response id becomes the new showId, paired with the content id
         * from the page model.
         */
        private class CreateContentCallback implements ResponseCallback<CreateContentResponse> {
            final ShowCreateListener listener;
            final String contentId;

            CreateContentCallback(ShowCreateListener listener, String contentId) {
                this.listener = listener;
                this.contentId = contentId;
            }

            @Override
            public void onResult(CreateContentResponse rsp, Exception e) {
                if (ErrorHandler.handleErrorInActivity(rsp, e, SkinUtils.getString(com.quanevan.service.R.string.tst_q_qiu))) {
                    listener.controller.onContentCreated(listener.activity, rsp.id, contentId, eContentType.AgcShow);
                }
            }
        }
    }

    /**
     * Used when re-saving content of an existing AgcShow. It updates controller.showId only when the
     * submission succeeds, and on success refreshes the lesson cache and opens the share popup.
     */
    private class ShowUpdateListener implements BoolValueCallback<String> {
        final AgcShowController controller;
        final BaseActivity activity;

        ShowUpdateListener(AgcShowController controller, BaseActivity activity) {
            this.controller = controller;
            this.activity = activity;
        }

        @Override
        public void onResult(boolean success, String contentId) {
            if (success) {
                ServiceRegistry.questionService.updateContent(controller.showId, contentId, eContentType.AgcShow,
                        lessonTite, null, null, new ShowUpdateResultCallback(this));
            }
        }

        /**
         * On success, refreshes the lesson cache and opens the score dialog without changing the
         * stored show ids.
         */
        class ShowUpdateResultCallback implements ResponseCallback<ServiceResponse> {
            final ShowUpdateListener listener;

            public ShowUpdateResultCallback(ShowUpdateListener listener) {
                this.listener = listener;
            }

            @Override
            public void onResult(ServiceResponse rsp, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(listener.activity, rsp, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                    AppBootstrap.userSession.lessonCache.refresh(listener.controller.lessonId);
                    listener.controller.showSharePopup(listener.activity);
                }
            }
        }


    }

    /**
     * Parses lazily because agcContent is transient: after deserialization it is null and is
     * rebuilt from agcContentJson on the first call, and later calls return the same object. If
     * withAgcContent was never called, the JSON is null, so Gson returns null.
     */
    @Override
    public SAgcContent getAgcContent() {
        if (agcContent == null) {
            Gson g = new Gson();
            agcContent = g.fromJson(this.agcContentJson, SAgcContent.class);
        }
        return agcContent;
    }

    /**
     * Returning true makes EditAgcActivity skip the default back handling. While the activity is
     * alive, back only shows the not-done message; once the activity is collected, this returns
     * false.
     */
    @Override
    public boolean onClickBack() {
        if (mWeakActivity != null && mWeakActivity.get() != null) {
            MessageDialog.showWithStringRes(mWeakActivity.get(), R.string.message_explain_not_done_yet);
            return true;
        }
        return false;
    }

    /**
     * Returns early if the activity was collected. With a show id, the confirm dialog runs first;
     * without one, the create flow starts at once.
     */
    @Override
    public void onClickSave() {
        final BaseActivity activity = mWeakActivity.get();
        if (activity == null) {
            return;
        }
        if (showId != null) {
            confirmReplaceOldShow(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean doReplace) {
                    // An AgcShow show re-submits its content; any other show type loads its
                    // details and then goes through the create flow.
                    if (showContentType==eContentType.AgcShow) {
                        saveAgcContent(activity);
                    }else {
                        loadShowDetails(activity);
                    }
                }
            });
        } else {
            showCreateFlow(activity);
        }
    }

    /**
     * ShowUpdateListener must be set before submitWithFallback so that the submission result
     * reaches it. The id of the content being edited is passed along.
     */
    private void saveAgcContent(BaseActivity activity) {
        getDelegate().setLoadingListener(new ShowUpdateListener(this, activity));
        getDelegate().submitWithFallback(mWeakActivity.get(), getAgcContent().id);
    }

    /**
     * With no live activity, the callback runs at once with true. Otherwise the dialog calls it
     * with true only on confirm; cancelling never calls it, so nothing is saved.
     */
    private void confirmReplaceOldShow(final BooleanFinishListener finishListener) {

        if (mWeakActivity.get() == null) {
            finishListener.onFinish(true);
            return;
        }

        MessageDialog d = new MessageDialog(mWeakActivity.get());
        d.setTitle(R.string.title_cxtjjj);
        d.setMessageRes(R.string.meesage_warin_to_replace_old_show);
        d.addCancelRes(R.string.button_q_xiao);
        d.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                finishListener.onFinish(true);
            }
        });
        d.show();
    }

    /**
     * When a lesson id exists, marks the lesson done and sends bus event code 32 before building
     * the dialog.
     */
    private void showSharePopup(final BaseActivity activity) {
        if (this.lessonId != null) {
            AppBootstrap.userManager.setLessonDone(this.lessonId, true);
            AppBootstrap.appRuntime.eventBus.send(32, null);
        }

        ScoreDialog.Builder b = new ScoreDialog.Builder()
                .setHighlightText(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_j_jie))
                .setStarArgu(SStarArgu.createRecord(this.lessonId, eContentType.EduLesson))
                .setTotalScore(30)
                .setRewardRequired(true)
                .setConfirmOnly(true)
                .addOption(R.drawable.ls_popup_book_btn, R.string.description_tbdyw, createBookClickListener(activity));

        // The send-class option is left out in attainment style, so the dialog has two options
        // instead of three.
        if (!AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            b.addOption(R.drawable.ls_popup_class_btn, R.string.description_send_class, createSendClassClickListener(activity));
        }
        b.addOption(R.drawable.ls_popup_share_btn, R.string.button_f_xiang, createShareClickListener(activity))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Packs the lesson id, show id, show content id and lesson type into the
                        // title, url, description and contentType fields. It sends them with event
                        // code 64 and then closes the editing activity.
                        ClickTracker.onClick(v);
                        HomeworkContentInfo contentInfo = new HomeworkContentInfo();
                        contentInfo.title = lessonId;
                        contentInfo.url = showId;
                        contentInfo.description = showContentId;
                        contentInfo.contentType = lessonContentType;
                        AppBootstrap.appRuntime.eventBus.send(64, contentInfo);
                        activity.finish();
                    }
                });
        b.showDialog(activity);
    }


    /**
     * The ids must be stored before showSharePopup so the share listeners are built with them
     * instead of returning null.
     */
    private void onContentCreated(BaseActivity activity, String showId, String showContentId, eContentType showContentType) {
        setShowInfo(showId, showContentId, showContentType);
        AppBootstrap.userSession.lessonCache.refresh(lessonId);
        showSharePopup(activity);
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getTitle() {
        return String.format(SkinUtils.getString(R.string.title_djj_enq_s), this.lessonTite);
    }

    @Override
    public String getHelptext() {
        return null;
    }

    @Override
    public int getSaveImg() {
        return R.drawable.ls_submit_btn;
    }

    @Override
    public eContentType getContentType() {
        return eContentType.AgcShow;
    }

    /**
     * Chainable setter meant to be called before openEditAgcView serializes the controller;
     * withAgcContent works the same way.
     */
    public AgcShowController withShow(String showId,String showContentId,eContentType eContentType){
        this.showId=showId;
        this.showContentId=showContentId;
        this.showContentType=eContentType;
        return (AgcShowController)this;
    }

    public AgcShowController withAgcContent(SAgcContent agcContent){
        Gson g = new Gson();
        agcContentJson = g.toJson(agcContent);
        return (AgcShowController)this;
    }

    /**
     * Fetches details as EduShow and starts the create flow only when the call succeeds with
     * non-null showDetails. Because showId is still set, ShowCreateListener then updates that show
     * instead of creating a new one.
     */
    private void loadShowDetails(BaseActivity activity) {
        ServiceRegistry.questionService.getShowDetail(showId, eContentType.EduShow, null, new ResponseCallback<GetShowDetailResponse>() {
            @Override
            public void onResult(GetShowDetailResponse rsp, Exception e) {
                if(ErrorHandler.handleErrorWithPromptE(activity,rsp,e)){
                    if(rsp.showDetails!=null){
                        showCreateFlow(activity);
                    }
                }
            }
        });
    }
}
