/*
 * Submits a star award for finished content and reports the outcome. submitStar builds an
 * SStarArgu from params.scoreType, sends it through albumService.setStar and fires event 79. The
 * response goes to onStarResult, which shows a result for success, already-scored or daily-limit
 * responses. Other responses go to ErrorHandler, but only when the subject config has
 * achievements. On success, showStarResult marks the content as starred in userManager, toasts the
 * star count for that type and fires the main-page update event. Toasts appear only while the
 * activity is alive and Permissions.isNotInternal() holds.
 */
package com.quanevan.tyty.common.tools;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eSCoreType;

import app.permission.Permissions;
import resource.SkinUtils;
import review.EventCodes;
import app.share3.BookViewParams;
import app.util.ToastUtils;

/**
 * 专门处理吐星星结果的工具类
 */
public class StarScoreHelper {

    private static void onStarResult(final BaseActivity activity, final BookViewParams params, SetStarResponse response, Exception ex) {
        // A null activity or a null response falls into the error branch, and when achievements
        // are off the failure produces no message.
        if (activity != null && response != null && (response.isSucess() || response.isScored() || response.isExceedDayLimit())) {
            showStarResult(activity, params, response);
        } else {
            if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                ErrorHandler.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.description_tjfs));
            }
        }
    }

    public static void submitStar(final BaseActivity activity, final BookViewParams params) {
        SStarArgu starArgu = null;

        // Listen and PlayAudio share createListen. Custom, CustomTask, Solvent, AgcShow and
        // AiDialogue build from params.author rather than the title, and AgcShow and AiDialogue
        // use fixed content types. Any type not listed, such as PlayVideo, falls through to
        // createRead.
        if (params.scoreType == eSCoreType.Record) {
            starArgu = SStarArgu.createRecord(params.title, params.contentType, params.starFlag);
        } else if (params.scoreType == eSCoreType.Dubbing) {
            starArgu = SStarArgu.createDubbing(params.title, params.contentType, params.starFlag);
        } else if (params.scoreType == eSCoreType.Listen || params.scoreType == eSCoreType.PlayAudio) {
            starArgu = SStarArgu.createListen(params.title, params.contentType, params.starFlag);
        } else if (params.scoreType == eSCoreType.Practise) {
            starArgu = SStarArgu.createPractice(params.title, params.contentType, params.starFlag);
        } else if (params.scoreType == eSCoreType.attachedAgc) {
            starArgu = SStarArgu.createAttachAgc(params.coverUrl, params.contentType, params.starFlag);
        } else if (params.scoreType == eSCoreType.Custom) {
            starArgu = SStarArgu.createCustom(params.author);
        } else if (params.scoreType == eSCoreType.CustomTask) {
            starArgu = SStarArgu.createCustomTask(params.author, params.contentType);
        } else if (params.scoreType == eSCoreType.Solvent) {
            starArgu = SStarArgu.createSolvent(params.author, params.starFlag);
        } else if (params.scoreType == eSCoreType.AgcShow) {
            starArgu = SStarArgu.createRecord(params.author, eContentType.AgcShow, params.starFlag);
        } else if (params.scoreType == eSCoreType.AiDialogue) {
            starArgu = SStarArgu.createDialogue(params.author, eContentType.ChatProduction, params.count);
        } else {
            starArgu = SStarArgu.createRead(params.title, params.contentType, params.starFlag);
        }

        // The response arrives later through the callback. Event 79 below fires right after the
        // request is sent, and showStarResult fires it again for the results it shows.
        ServiceRegistry.albumService.setStar(starArgu, (response, e) -> onStarResult(activity, params, response, e));

        AppBootstrap.appRuntime.playerConfig.notifyEvent(79, null);
    }

    private static void showStarResult(final BaseActivity activity, final BookViewParams params, final SetStarResponse response) {
        if (response.isSucess()) {
            // 根据不同的吐星星类型设置相应状态为true
            if (params.scoreType == eSCoreType.Record) {
                AppBootstrap.userManager.setRecordStarred(params.title, true);
            } else if (params.starFlag && params.scoreType != eSCoreType.Dubbing
                    && params.scoreType != eSCoreType.Listen && params.scoreType != eSCoreType.Practise) {
                AppBootstrap.userManager.setReadStarred(params.title, true);
            } else if (params.scoreType == eSCoreType.Dubbing) {
                AppBootstrap.userManager.setDubbingStarred(params.title, true);
            } else if (params.scoreType == eSCoreType.Listen) {
                AppBootstrap.userManager.setListenStarred(params.title, true);
            } else if (params.scoreType == eSCoreType.Practise) {
                AppBootstrap.userManager.setPracticeStarred(params.title, true);
            } else if (params.scoreType == eSCoreType.Custom) {
                AppBootstrap.userManager.setPracticeStarred(params.title, true);
            } else if (params.scoreType == eSCoreType.CustomTask) {
                AppBootstrap.userManager.setPracticeStarred(params.title, true);
            } else if (params.scoreType == eSCoreType.PlayVideo) {
                AppBootstrap.userManager.setReadStarred(params.title, true);
            } else if (params.scoreType == eSCoreType.PlayAudio) {
                AppBootstrap.userManager.setListenStarred(params.title, true);
            } else if (params.scoreType == eSCoreType.AgcShow) {
                AppBootstrap.userManager.setRecordStarred(params.title, true);
            } else if (params.scoreType != eSCoreType.Solvent
                    && params.scoreType != eSCoreType.attachedAgc) {
                AppBootstrap.userManager.setReadStarred(params.title, true);
            }

            // Listen shows 5, the listed types show 30, and everything else shows 20. Example:
            // PlayAudio shows 20 even though it submits through createListen, because it has no
            // branch here.
            int starLevel = 30;
            if (params.scoreType == eSCoreType.Record) {
                starLevel = 30;
            } else if (params.scoreType == eSCoreType.Dubbing) {
                starLevel = 30;
            } else if (params.scoreType == eSCoreType.Listen) {
                starLevel = 5;
            } else if (params.scoreType == eSCoreType.Practise) {
                starLevel = 30;
            } else if (params.scoreType == eSCoreType.attachedAgc) {
                starLevel = 30;
            } else if (params.scoreType == eSCoreType.CustomTask) {
                starLevel = 30;
            } else if (params.scoreType == eSCoreType.Custom) {
                starLevel = 30;
            } else if (params.scoreType == eSCoreType.AgcShow) {
                starLevel = 30;
            } else if (params.scoreType == eSCoreType.Solvent) {
                starLevel = 30;
            } else if (params.scoreType == eSCoreType.AiDialogue) {
                starLevel = 30;
            } else {
                starLevel = 20;
            }

            // The format string receives the star count as its only argument.
            showToast(activity, String.format(SkinUtils.getString(R.string.description_number_of_get_star_enq_s), starLevel));

            AppBootstrap.appRuntime.playerConfig.notifyEvent(EventCodes.EVT_CODE_MAIN_PAGE_UPDATE_PROMPT, null);
        } else if (response.isScored()) {
            showToast(activity, SkinUtils.getString(R.string.description_bzpnyjhdgx));
        } else if (response.isExceedDayLimit()) {
            showToast(activity, SkinUtils.getString(R.string.description_jrxxydsx));
        }

        AppBootstrap.appRuntime.playerConfig.notifyEvent(79, null);
    }

    private static void showToast(BaseActivity activity, String message) {
        // The activity must be non-null here, and onStarResult ensures that before calling
        // showStarResult.
        if (activity.isActivityAlive() && Permissions.isNotInternal()) {
            ToastUtils.showLongToast(activity, message);
        }
    }
}
