/*
 * Sends share-count updates to the share service as a Runnable configured in two steps. A
 * constructor fixes the share kind and content, and addContentId plus the setters supply the ids,
 * title and activity before run. run dispatches on the share kind, sends one request per stored
 * id, then empties the id list. Responses for media, AI dialogue and punch-card shares may show a
 * reward popup and post share events on the app event bus. Lesson and text shares ignore their
 * results.
 */
package com.quanevan.tyty.common.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShareCountArgu;
import com.quanevan.service.social.model.ShareCountResponse;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import review.EventCodes;
import app.widget.RewardPopup;

public class UpdateShareCount implements Runnable {
    /**
     * run picks the request builder from this value: share for text, lesson for homework, media
     * and aiDialogue for content, punchCard for clock-ins.
     */
    public enum ShareType {share, lesson, media, punchCard,aiDialogue};

    /**
     * Set to true when run sends a media update.
     */
    public boolean dispatching = false;

    private String secondaryId;
    private String contentId;
    private String lessonId;
    private eContentType contentType;
    private ShareType shareType;
    private String shareText;
    private boolean punchFlag;

    /**
     * Each entry is used as a user id and gets its own request, except for text shares, where only
     * the first entry is sent alongside the text.
     */
    private ArrayList<String> contentIds = new ArrayList<>();

    private RewardPopup progressDialog;

    // 分享文字
    public UpdateShareCount(String shareText) {
        shareType = ShareType.share;
        this.shareText = shareText;
    }

    // 分享作业
    public UpdateShareCount(String contentId, String lessonId) {
        // contentId here holds the homework id later passed to shareLesson, and the content type
        // is fixed to lessons.
        shareType = ShareType.lesson;
        this.contentId = contentId;
        this.lessonId = lessonId;
        this.contentType = eContentType.EduLesson;
    }

    // 分享媒体
    public UpdateShareCount(eContentType contentType, String contentId, String secondaryId) {
        shareType = ShareType.media;
        this.contentId = contentId;
        this.lessonId = null;
        this.contentType = contentType;
        this.secondaryId = secondaryId;
    }

    // 打卡
    public UpdateShareCount(String contentId, String secondaryId, eContentType contentType, boolean punchFlag) {
        shareType = ShareType.punchCard;
        this.contentId = contentId;
        this.contentType = contentType;
        this.secondaryId = secondaryId;
        this.punchFlag = punchFlag;
    }

    /**
     * Media share without a secondary id, which stays null.
     */
    public UpdateShareCount(String contentId, eContentType contentType) {
        shareType = ShareType.media;
        this.contentId = contentId;
        this.contentType = contentType;
    }

    /**
     * The only constructor that takes the share kind from the caller, for example aiDialogue.
     */
    public UpdateShareCount(String contentId, eContentType contentType, ShareType shareType) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.shareType = shareType;
    }
    public void addContentId(String contentId) {
        contentIds.add(contentId);
    }

    public void removeContentId(String contentId) {
        contentIds.remove(contentId);
    }

    /**
     * Needed for reward popups; when it is null the updates are still sent but no popup appears.
     */
    private Activity activity;
    private String shareTitle;

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void onMediaShareResponse(final Activity activity, final eContentType contentType, ShareCountResponse resp, Exception ex) {
        if (resp != null) {
            // Codes 0, -6000 and -6002 are all handled as completed shares. Any other code, or a
            // null response, shows no popup and posts no event.
            if (resp.code == 0 || resp.code == -6000 || resp.code == -6002) {
                if (activity != null && !activity.isFinishing()) {
                    if(AppBootstrap.subjectModelConfig.isHasAchievement()){
                        if(AppBootstrap.isPortraitApp()){
                            // Portrait apps show no reward popup; both event posts below still run.
                        } else {
                            // The first flag is true only for code 0 and the last only for -6002;
                            // for -6000 both are false.
                            progressDialog = new RewardPopup(activity, contentType, resp.code == 0?true:false,true,false,resp.code == -6002?true:false);
                            progressDialog.showPopup();
                        }
                    }
                }
                // Posted whether or not a popup was shown. SHARE_SUCCESS carries true only for
                // code 0, so -6000 and -6002 post false.
                AppBootstrap.appRuntime.eventBus.post(EventCodes.SHARE_SUCCESS, resp.code==0, 2000);
                AppBootstrap.appRuntime.eventBus.post(EventCodes.SHARE_FINISHED, null, 2000);
            }
        }
    }
    public void shareContent(Activity activity, final String userId, eContentType contentType, String contentId, String shareTitle,String secondaryId) {
        SShareCountArgu argu = null;
        // Without both a content type and an id, no request is sent and no callback runs.
        if (contentType != null && contentId != null) {
            argu = SShareCountArgu.createShareContent(userId, contentType, contentId, shareTitle,secondaryId);
        }
        if (argu != null) {
            final Activity finalActivity = activity;
            final eContentType finalType = contentType;

            // The activity and type are copied into finals so the lambda uses the values of this
            // call.
            ServiceRegistry.shareService.updateShareCount(argu, (r, e)-> {
                    onMediaShareResponse(finalActivity, finalType, r, e);
            });

        }
    }
    public void shareLesson(final String userId, String homeworkId, String lessonId, String shareTitle) {
        SShareCountArgu argu = null;
        if (lessonId != null && homeworkId != null) {
            argu = SShareCountArgu.createShareLesson(userId, homeworkId, lessonId, shareTitle);
        }
        if (argu != null) {
            // The result is discarded; success or failure has no effect here.
            ServiceRegistry.shareService.updateShareCount(argu, new ResponseCallback<ShareCountResponse>() {
                @Override
                public void onResult(ShareCountResponse r, Exception e) {}
            });
        }
    }

    public void sharePunchCard(final Activity activity, final boolean punchFlag, final String userId, final eContentType contentType, String secondary, final String contentId, final String shareTitle) {
        // The argument is built straight from the inputs, and a null result from the builder means
        // nothing is sent.
        SShareCountArgu argu = SShareCountArgu.createSharePunchCard(punchFlag, userId, contentType, secondary, contentId, shareTitle);
        if (argu != null) {

            ServiceRegistry.shareService.updateShareCount(argu, new ResponseCallback<ShareCountResponse>() {
                @Override
                public void onResult(ShareCountResponse resp, Exception ex) {
                    if (resp != null) {

                        if (resp.code == 0 || resp.code == -6000 || resp.code == -6002) {
                            // Here the popup needs only the achievement flag and a non-null
                            // activity.
                            if (AppBootstrap.subjectModelConfig.isHasAchievement() && activity != null) {
                                progressDialog = new RewardPopup(activity, resp.code == 0?true:false,true,false,resp.code == -6002?true:false);
                                progressDialog.showPopup();
                            }
                            AppBootstrap.appRuntime.eventBus.post(EventCodes.SHARE_SUCCESS, resp.code==0, 2000);
                            AppBootstrap.appRuntime.eventBus.post(EventCodes.SHARE_FINISHED, null, 2000);
                        }
                    }
                }
            });


        }
    }

    @Override
    public void run() {
        try {
            switch (shareType) {
                case share:
                    // Text shares need non-empty text and at least one stored id.
                    if (!TextUtils.isEmpty(shareText)) {
                        if (contentIds != null && contentIds.size() > 0) {
                            // Passed to shareTextContent as text then first id, which forwards
                            // them in that order to getShareTypes.
                            shareTextContent(shareText, contentIds.get(0));
                        }
                    }
                    break;

                case lesson:
                    if (lessonId != null && contentId != null) {
                        // Each stored id is used as the user id. No request is sent when the
                        // lesson or homework id is missing.
                        for (String userId : contentIds) {
                            shareLesson(userId, contentId, lessonId, shareTitle);
                        }
                    }
                    break;

                case media:
                    if (contentId != null) {
                        for (String userId : contentIds) {
                            dispatching = true;
                            shareContent(activity, userId, contentType, contentId, shareTitle,secondaryId);
                        }
                    }
                    break;
                case punchCard:
                    for (String userId : contentIds) {
                        sharePunchCard(activity,punchFlag, userId, contentType, secondaryId, contentId, shareTitle);
                    }
                    break;
                case aiDialogue:
                    // AI dialogue shares reuse shareContent, so they get its response handling and
                    // need a non-null type and content id.
                    for (String userId : contentIds) {
                        shareContent(activity, userId, contentType, contentId, shareTitle,secondaryId);
                    }
            }
            // Clearing here means a second run sends nothing until ids are added again. An
            // exception thrown earlier skips this clear, since the catch below only logs it.
            contentIds.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The response is ignored.
     */
    public void shareTextContent(String id,String content){
        ServiceRegistry.albumService.getShareTypes(id,content,new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse r, Exception e) {

            }
        });
    };
}
