/*
 * Static entry points that turn app objects (lessons, shows, papers, rankings, invitations and
 * more) into a ShareData subclass, add optional extra panel items to it, and pass it to
 * shareObject. Each shareObject call configures one OnekeyShare panel: it decides which platform
 * buttons are hidden, wires each custom item, and installs the callbacks that fill in content,
 * count shares and handle the Wework path. A platform tap then flows through
 * PlatformClickListener, prepareShare and shareApplyParams, while the Wework path runs through
 * BeforeShareListener to shareToWeworkDirect. Many decisions read the static userSession,
 * subjectModelConfig and appRuntime state, so a user session with an institution must be in place
 * before these methods are called.
 */
package app.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapUtils;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;
import com.quanevan.tyty.common.tools.UpdateShareCount;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import app.util.EventLogger;
import app.util.FileUtils;
import app.util.ImageValidator;
import callback.BooleanFinishListener;
import download2.ProbeResult;
import download2.ResultCallback;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static app.util.ToastUtils.showToast;
import static com.quanevan.service.utils.LSLogUtils.d;
import static com.quanevan.service.utils.LSLogUtils.dTag;
import static com.quanevan.tyty.common.app.AppBootstrap.appRuntime;
import static com.quanevan.tyty.common.app.AppBootstrap.appSettings;
import static com.quanevan.tyty.common.app.AppBootstrap.hasAllowSharingOutside;
import static com.quanevan.tyty.common.app.AppBootstrap.isProduct17;
import static com.quanevan.tyty.common.app.AppBootstrap.subjectModelConfig;
import static com.quanevan.tyty.common.app.AppBootstrap.userSession;
import static com.quanevan.tyty.common.tools.ToolStrings.qq;
import static com.quanevan.tyty.common.tools.ToolStrings.qqZone;
import static com.quanevan.tyty.common.tools.ToolStrings.shareAnalyticsName;
import static com.quanevan.tyty.common.tools.ToolStrings.wechatFavorite;
import static com.quanevan.tyty.common.tools.ToolStrings.wechatFriend;
import static com.quanevan.tyty.common.tools.ToolStrings.wechatMoments;
import static resource.SkinUtils.getString;

public class ShareUtils {

    //邀请 加入 机构
    public static void shareInviteDepartment(BaseActivity activity, Department department, String url) {
        // The institution's logo is the image when it has one, otherwise the app logo path from
        // appRuntime; the message is formatted from the current user's nickname and the
        // institution title.
        boolean hasLogo = !TextUtils.isEmpty(userSession.institution.logoUrl);
        String message = String.format(getString(R.string.description_invite_join_enq_s), userSession.profile.nickname, userSession.institution.title);
        InviteShare share = new InviteShare(getString(R.string.description_come_on_studentes),
                hasLogo ? userSession.institution.logoUrl : appRuntime.logoPath, false, url, message);
        shareObject(activity, share, true, null);
    }

    //邀请 加入 群组
    public static void shareInviteGroup(BaseActivity activity, SGroupInfo groupInfo, String url) {
        // The invitation names the institution when the user belongs to one and the group's own
        // title otherwise; the image is always the group's photo.
        String message = String.format(getString(R.string.description_invite_join_enq_s), userSession.profile.nickname,
                AppBootstrap.hasInstitution() ? userSession.institution.title : groupInfo.title);
        shareObject(activity, new InviteShare(getString(R.string.description_come_on_studentes), groupInfo.photoUrl, false, url, message), true, null);
    }

    public static void shareContentWithOptions(BaseActivity activity, String contentId, String title, String coverUrl, eContentType contentType, String message, String description, boolean canReadDubbing, boolean includeGroupShares, String originalStoryId) {
        ContentShare share = new ContentShare(contentId, title, coverUrl, message, contentType, description, originalStoryId);

        if (includeGroupShares) {
            share.addGroupShareDubbing();
        }

        if (canReadDubbing) {
            share.addShowShare();
        }

        shareObject(activity, share, true, null);
    }

    //分享 app
    public static void shareAppDownload(String title, String message, BaseActivity activity) {
        // Falls back to the app logo when the institution has no logo URL, and shares under the
        // institution's id.
        String imageUrl = TextUtils.isEmpty(userSession.institution.logoUrl) ? appRuntime.logoPath : userSession.institution.logoUrl;
        shareAppDownloadWithId(title, message, userSession.institution.id, imageUrl, activity);
    }

    //分享 app，指定 humanid
    public static void shareAppDownloadWithId(String title, String message, String humanId, String url, BaseActivity activity) {
        // isQiPei is true exactly when the institution has no logo URL; an empty or null title is
        // replaced by a single space before it reaches ShareUrlOption2.
        boolean isQiPei = TextUtils.isEmpty(userSession.institution.logoUrl);

        ShareUrlOption2 opt = null;
        opt = new ShareUrlOption2(humanId, null, eShareUrlType.app_download_share, TextUtils.isEmpty(title) ? " " : title, message, url, isQiPei, true);

        shareObject(activity, opt, true, null);
    }

    //分享 机构简介
    public static void shareInstitutionProfile(BaseActivity activity) {
        // The institution's title and description become the title and message of an app-download
        // share.
        MyInstitution institution = userSession.institution;
        shareAppDownload(institution.title, institution.desc, activity);
    }

    //分享 排名
    public static void shareRanking(BaseActivity activity, String title, String subTitle, String message, String coverUrl, String openId) {
        // The UpdateShareCount built from openId is attached as the share counter; shareObject
        // later gives it the activity and posts it after a platform share.
        ShareUrlOption2 opt = null;
        opt = new ShareUrlOption2(title, null, eShareUrlType.ranking_share, subTitle, message, coverUrl, false);
        opt.shareCounter = new UpdateShareCount(openId);
        shareObject(activity, opt, true, null);
    }

    /**
     * Works like shareRanking, but the counter is keyed by content type, external content id and
     * index instead of an open id.
     */
    public static void shareExamResult(BaseActivity activity, String title, eContentType contenttype, String reportId, String message, String url, String externalContentId, String index) {
        ShareUrlOption2 opt = null;
        opt = new ShareUrlOption2(title, contenttype, eShareUrlType.exam_result_share, reportId, message, url, false);
        opt.shareCounter = new UpdateShareCount(contenttype, externalContentId, index);
        shareObject(activity, opt, true, null);
    }

    public static void shareLink(BaseActivity activity, String title, String message, String url) {
        StringBuilder builder = new StringBuilder(url);
        // The link is shared with no image URL and an empty string in the slot that
        // shareGroupContent fills with its share date.
        shareObject(activity, new LinkShare(title, message, null, builder.toString(), ""), true, null);
    }

    /**
     * Shares a local file, such as a downloaded attendance sheet, under the given title; id names the shared object
     * (its course), which the share panel shows as the share's title.
     */
    public static void shareTextContent(BaseActivity activity, String id, String title, String filePath) {
        BasicShare share = new BasicShare(title, title, null, null);
        share.description = id;
        share.filePath = filePath;
        shareObject(activity, share, true, null);
    }

    public static void shareContentId(BaseActivity activity, String contentId) {
        // prepareOptions is called before shareObject, which reads getShareItems while it builds
        // the panel.
        ContentIdShare share = new ContentIdShare(contentId);
        share.prepareOptions();
        shareObject(activity, share, true, null);
    }

    public static void shareBasic(BaseActivity activity, String title, String message, String url, String imageUrl) {
        shareObject(activity, new BasicShare(title, message, url, imageUrl), true, null);
    }

    public static void shareWithMaterialLibrary(BaseActivity activity, String contentId, String title, String coverUrl, String message, eContentType contentType, String description, boolean canReadDubbing, String descriptionOnce) {
        ContentShare share = new ContentShare(contentId, title, coverUrl, message, contentType, description, descriptionOnce);

        d("Share", "ShareUtils-lin-538" + Thread.currentThread().getName());
        if (canReadDubbing) {
            share.addShowShare();
        }

        // The agc show item and the batch page item are added only when the subject configuration
        // has a material library; the show item depends on canReadDubbing alone.
        if (subjectModelConfig.myMaterialLibrary != null) {
            d("Share", "ShareUtils-lin-544" + Thread.currentThread().getName());
            share.addAgcShowShare();
            share.addBatchPageShare();
        }

        d("Share", "ShareUtils-lin-548" + Thread.currentThread().getName());
        shareObject(activity, share, true, null);
    }

    /** A teacher's show, with the option to bind it to the lesson it was recorded on. */
    public static void shareShowWithLesson(BaseActivity activity, String lessonId, eContentType lessonType, String contentId, String title, String coverUrl, String message, eContentType contentType, String description, boolean canReadDubbing, String descriptionOnce) {
        // The teacher item carrying lessonId and lessonType is always added, whatever the user's
        // role; the show item is added only when canReadDubbing is set.
        ContentShare share = new ContentShare(contentId, title, coverUrl, message, contentType, description, descriptionOnce);
        if (canReadDubbing) {
            share.addShowShare();
        }
        share.addTeacherShareEdu(lessonId, lessonType);
        shareObject(activity, share, true, null);
    }

    /** A dubbing work; teachers may also send it to their class. */
    public static void shareDubbing(BaseActivity activity, String contentId, String title, String coverUrl, eContentType contentType, String message, String description, boolean canReadDubbing, boolean isTeacher, String descriptionOnce) {
        // Unlike shareShow, the group item here depends on the isTeacher argument rather than on
        // the session role.
        ContentShare share = new ContentShare(contentId, title, coverUrl, message, contentType, description, descriptionOnce);
        if (canReadDubbing) {
            share.addShowShare();
        }
        if (isTeacher) {
            share.addGroupShareDubbing();
        }
        shareObject(activity, share, true, null);
    }

    public static void shareContentSimple(BaseActivity activity, String contentId, String title, String coverUrl, eContentType contentType, String message, String description, boolean includeWorkShow, boolean includeGroupShareAgc, boolean showMessage, boolean canReadDubbing, boolean includeParamsItem, String originalStoryId, boolean addCoursewareShareByContent) {
        // Delegates with addQShare false and an empty eduItemId, so no poster item is added on
        // this path.
        shareContentDetails(activity, contentId, title, coverUrl, contentType, message, description, includeWorkShow, includeGroupShareAgc, showMessage, canReadDubbing, includeParamsItem, false, "", originalStoryId, addCoursewareShareByContent);
    }

    public static void shareSimpleLesson(BaseActivity activity, SSimpleLesson simpleLesson, List<ShareItem> shareItems, boolean allowCopy) {
        // Only a lesson whose sole media is a video with a URL has its size queried. A lesson with
        // photos or audio, or with no video URL, is shared at once with sizeAllowed true and no
        // message.
        if (simpleLesson.hasVideo && !TextUtils.isEmpty(simpleLesson.videoUrl) && !simpleLesson.hasPhoto && !simpleLesson.hasAudio) {
            //only has video, check size
            AppBootstrap.storageManager.queryDownloadInfo(simpleLesson.videoUrl, new ResultCallback<ProbeResult>() {
                @Override
                public void onResult(boolean success, ProbeResult result) {
                    // The limit is 150 * 1024 * 1024 = 157,286,400 bytes: a 100 MB result
                    // (104,857,600) gives true and a 200 MB one (209,715,200) gives false. The
                    // too-large message is formatted with 150 even when the size is within the
                    // limit, and the share starts from inside this callback.
                    shareLessonList(activity, simpleLesson.mediaId, simpleLesson.lessonId, simpleLesson.title, simpleLesson.snapshotUrl, shareItems, allowCopy, result.contentLength < 150 * 1024 * 1024, String.format(getString(R.string.message_tst_video_too_large_to_share_enq), 150));
                }
            });

        } else {
            shareLessonList(activity, simpleLesson.mediaId, simpleLesson.lessonId, simpleLesson.title, simpleLesson.snapshotUrl, shareItems, allowCopy, true, null);
        }
    }

    public static void shareLesson(BaseActivity activity, Lesson lesson, boolean videoOnly, boolean allowCopy) {
        // A single flag governs both copy and message, so allowCopy false turns off both.
        LessonShare share = new LessonShare(lesson, videoOnly);
        share.copyEnabled = allowCopy;
        share.messageEnabled = allowCopy;

        shareObject(activity, share, true, null);
    }

    public static void shareLessonCover(BaseActivity activity, LessonCover lesson, List<ShareItem> shareItems, boolean showCopy) {
        // Same size query as shareSimpleLesson, reading the LessonCover accessors instead of
        // fields.
        if (lesson.hasVideo() && !TextUtils.isEmpty(lesson.getVideoUrl()) && !lesson.hasPictures() && !lesson.hasAudio()) {
            //only has video, check size
            AppBootstrap.storageManager.queryDownloadInfo(lesson.getVideoUrl(), new ResultCallback<ProbeResult>() {
                @Override
                public void onResult(boolean success, ProbeResult result) {
                    shareLessonList(activity, lesson.getMediaId(), lesson.getLessonId(), lesson.getTitle(), lesson.getCoverUrl(), shareItems, showCopy, result.contentLength < 150 * 1024 * 1024, String.format(getString(R.string.message_tst_video_too_large_to_share_enq), 150));
                }
            });

        } else {
            shareLessonList(activity, lesson.getMediaId(), lesson.getLessonId(), lesson.getTitle(), lesson.getCoverUrl(), shareItems, showCopy, true, null);
        }
    }

    public static void shareLessonWithItems(BaseActivity activity, String mediaId, String lessonId, String title, String coverUrl, List<ShareItem> shareItems, boolean allowCopy) {
        // No size query is made: sizeAllowed is true and no message is given.
        shareLessonList(activity, mediaId, lessonId, title, coverUrl, shareItems, allowCopy, true, null);
    }

    public static void shareLessonList(BaseActivity activity, String mediaId, String lessonId, String title, String coverUrl, List<ShareItem> shareItems, boolean allowCopy, boolean sizeAllowed, String tooLargeMessage) {
        // Every lesson path ends here, and sizeAllowed and tooLargeMessage are forwarded unchanged
        // to shareObject.
        LessonShare share = new LessonShare(mediaId, lessonId, title, coverUrl, shareItems);
        share.copyEnabled = allowCopy;
        share.messageEnabled = allowCopy;

        shareObject(activity, share, sizeAllowed, tooLargeMessage);
    }

    public static void shareMoment(BaseActivity activity, String objectId, String title, String message) {
        // Uses the app logo, with isQiPei true, when the institution has no logo; copying is
        // enabled for moment links.
        boolean isQiPei = TextUtils.isEmpty(userSession.institution.logoUrl);
        String imageUrl = isQiPei ? appRuntime.logoPath : userSession.institution.logoUrl;

        ShareUrlOption2 opt = null;
        opt = new ShareUrlOption2(objectId, null, eShareUrlType.moment_share, title, message, imageUrl, isQiPei);
        opt.copyEnabled = true;
        shareObject(activity, opt, true, null);
    }

    public static void shareDefault(BaseActivity activity, ShareData share) {
        shareObject(activity, share, true, null);
    }

    /** Shares (or saves) the picture at imageUrl, such as the institution's mini-program code. */
    public static void shareCollect(BaseActivity activity, String imageUrl) {
        shareObject(activity, new ShareUrlOption2(imageUrl), true, null);
    }

    /** Shares the link of a class work that the server prepared (title, link, text and cover). */
    public static void shareGroupContent(BaseActivity activity, String contentId, String title, String shareUrl, eContentType contentType, String description, String shareDate, String snapshotUrl) {
        // The content type is set on the LinkShare after construction, and the server's share date
        // fills the last slot.
        BaseShare share = new LinkShare(title, description, snapshotUrl, shareUrl, shareDate);
        share.contentType = contentType;
        shareObject(activity, share, true, null);
    }

    public static void shareDepartmentInvite(BaseActivity activity, Department department, String url) {
        shareInviteDepartment(activity, department, url);
    }

    /**
     * Builds and shows one OnekeyShare panel for share. Platform visibility is settled before the
     * callbacks are set, and show is called last. A share under regulations that has no custom
     * items only gets a notice; the method returns before any callback is installed or the panel
     * is shown.
     */
    public static void shareObject(BaseActivity activity, final ShareData share, boolean sizeAllowed, String tooLargeMessage) {
        d("Share","shareObj开始分享" + Thread.currentThread().getName());
        //配置 wxAppId
        boolean wxConfig = registerWeChatAppId();

        // Each call configures its own OnekeyShare instance.
        final OnekeyShare oks = new OnekeyShare();
        //禁用 SSO
        oks.disableSSOWhenAuthorize();

        oks.setSilent(true);
        // isRegulations is true when outside sharing is not allowed and the share is private. It
        // turns on the panel's dark mode and is later passed to BeforeShareListener, which then
        // only shows the regulations toast.
        boolean isRegulations = !hasAllowSharingOutside() && share.isPrivate();
        oks.setDark(isRegulations);

        // reset is called before the share items are read and before any callback here can call
        // prepareShare.
        share.reset();

        ArrayList<ShareItem> customShares = share.getShareItems();
        // A null item list means no custom logos; each item's icon resource is decoded into a
        // bitmap for its logo.
        if (customShares != null) {
            d("Share","customShares循环" + Thread.currentThread().getName());
            for (final ShareItem customShare : customShares) {
                Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), customShare.getIconRes());

                d("Share","customShares_" +customShare.title() + "-" +  Thread.currentThread().getName());
                oks.setCustomerLogo(logo, customShare.title(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // A copy-link item first prepares the content under the "Copy" key and
                        // then asks for a short URL. When handleResponse rejects the reply, the
                        // long URL from getUrl is kept and the item is still shared. Other items
                        // share directly without preparation.
                        if (customShare instanceof CopyLinkOption) {
                            activity.showLoadingOnUi();
                            share.prepareShare(activity, "Copy", allowCopy -> {
                                activity.dismissLoading();
                                ServiceRegistry.mGroupService.getShortUrl(share.getUrl(), (response, ex) -> {
                                    activity.dismissLoading();
                                    String url = share.getUrl();
                                    if (ErrorHandler.handleResponse(activity, response, ex, "", false, false)) {
                                        url = response.shortUrlArgu.shortUrl;
                                    }
                                    //重新设置 url
                                    ((CopyLinkOption) customShare).setUrl(url);
                                    customShare.share(activity);
                                });
                            });


                        } else {
                            customShare.share(activity);
                        }
                    }
                });
            }
        }

        d("Share","shareObj-1-3" + Thread.currentThread().getName());
        // Facebook, QQ and QZone are hidden on every path, whatever the later checks decide.
        oks.addHiddenPlatform("Facebook");
        oks.addHiddenPlatform("QQ");
        oks.addHiddenPlatform("QZone");

        // The Wework settings from the institution's extended config are applied only when
        // isSilentShare returns true.
        if (userSession != null
                && userSession.institution != null
                && userSession.institution.instExtendConfig != null) {
            d("Share","shareObj-1-3-1" + Thread.currentThread().getName());
            if (isSilentShare()) {
                InstExtendConfig configItem = userSession.institution.instExtendConfig;
                ShareSdkConfig.setWeworkConfig(configItem.companyId, configItem.appSecret, configItem.agentId, configItem.schema);
            }
        }


        d("Share","shareObj-1-4" + Thread.currentThread().getName());

        // regulations is false only for a file share when isProduct17 and isRegulations are both
        // false. For example, a file share with outside sharing allowed gives false and reaches
        // the per-platform checks, while any non-file share gives true.
        boolean regulations = !(share.isFile() && !isProduct17() && !isRegulations);

        // With regulations on and no custom items, every button would be hidden, so the notice is
        // posted to the UI thread instead, whichever thread called, and nothing else is set up.
        if (regulations && (customShares == null || customShares.isEmpty())) {
            activity.runOnUiThread(() -> showRegulationsNotice(activity));
            return;
        }

        if (regulations) {
            d("Share","shareObj-1-4-1" + Thread.currentThread().getName());
            //屏蔽 平台按钮
            oks.addHiddenPlatform("QQ");
            oks.addHiddenPlatform("QZone");
            oks.addHiddenPlatform("Wechat");
            oks.addHiddenPlatform("WechatFavorite");
            oks.addHiddenPlatform("WechatMoments");
            oks.addHiddenPlatform("Wework");

        } else {
            d("Share","shareObj-1-5-1" + Thread.currentThread().getName());
            // Outside regulations, each platform button is hidden when its predicate on the share
            // is false; QQ and QZone also need the institution's hasShareQq flag.
            if (!share.isSharable() || !userSession.institution.hasShareQq) {
                oks.addHiddenPlatform("QQ");
            }

            if (!share.isLocal() || !userSession.institution.hasShareQq) {
                oks.addHiddenPlatform("QZone");
            }

            if (!share.isVideo()) {
                oks.addHiddenPlatform("Wechat");
            }

            if (!share.isBookShare()) {
                oks.addHiddenPlatform("WechatFavorite");
            }

            if (!share.isDownloadable()) {
                oks.addHiddenPlatform("WechatMoments");
            }

            if (!share.isLoginRequired()) {
                oks.addHiddenPlatform("Wework");
            }

            // When the policy is not agreed and no WeChat app id was registered, every platform
            // button is hidden and a system share item wired to MoreClickListener is offered
            // instead.
            if (!AppBootstrap.isPolicyAgreed && !wxConfig){
                d("Share","shareObj-1-5-2" + Thread.currentThread().getName());
                oks.addHiddenPlatform("QQ");
                oks.addHiddenPlatform("QZone");
                oks.addHiddenPlatform("Wechat");
                oks.addHiddenPlatform("WechatFavorite");
                oks.addHiddenPlatform("WechatMoments");
                oks.addHiddenPlatform("Wework");
                SystemShareOption systemShareOption = new SystemShareOption(share);

                // The system option is appended to the share's own item list only when that list
                // exists; its logo is added to the panel either way.
                if (customShares != null) {
                    customShares.add(systemShareOption);
                }
                d("Share","shareObj-1-5-3" + Thread.currentThread().getName());

                Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), systemShareOption.getIconRes());
                oks.setCustomerLogo(logo, systemShareOption.title(), new MoreClickListener(activity, share, systemShareOption));

            }
        }

        //分享完成 回调
        final UpdateShareCount count = share.getUpdateCount();
        // The counter, if any, gets the activity now; the callbacks below later post it or run it.
        if (count != null) {
            count.setActivity(activity);
        }

        d("Share","shareObj-1-6-1" + Thread.currentThread().getName());
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // getPlatformShareKey returns null only for a platform with no name, so every
                // named platform gets its key stored on the share and a URL set. A platform named
                // Facebook, in any letter case, gets the thumbnail URL instead of the share URL.
                String st = getPlatformShareKey(platform);
                if (st != null) {
                    share.setContent("st", st);

                    if ("Facebook".toLowerCase().equals(platform.getName().toLowerCase())) {
                        paramsToShare.setUrl(share.getThumbnailUrl());
                    } else {
                        paramsToShare.setUrl(share.getUrl());
                    }
                }



                // For each platform share the counter records the platform name and URL, and one
                // analytics label is reported for each of the five named platforms (none for
                // others, such as Wework). The counter is then posted to run 3000 ms later.
                if (count != null) {
                    String contentId = platform.getName();
                    count.setShareTitle(paramsToShare.getUrl());
                    count.addContentId(contentId);

                    if (contentId.equals("Wechat")) {
                        EventLogger.create(activity, shareAnalyticsName).reportLabel(wechatFriend);

                    } else if (contentId.equals("WechatMoments")) {
                        EventLogger.create(activity, shareAnalyticsName).reportLabel(wechatMoments);

                    } else if (contentId.equals("WechatFavorite")) {
                        EventLogger.create(activity, shareAnalyticsName).reportLabel(wechatFavorite);

                    } else if (contentId.equals("QQ")) {
                        EventLogger.create(activity, shareAnalyticsName).reportLabel(qq);

                    } else if (contentId.equals("QZone")) {
                        EventLogger.create(activity, shareAnalyticsName).reportLabel(qqZone);
                    }


                    appRuntime.eventBus.postDelayed(count, 3000);
                }

            }
        });
        d("Share","shareObj-1-7-1" + Thread.currentThread().getName());
        // The wework flag given to the panel comes from isSilentShare, and the listener gets
        // isRegulations as its dark flag.
        oks.setBeforeShareListener(isSilentShare(),new BeforeShareListener(isRegulations, activity, share));
        d("Share","shareObj-1-8-1" + Thread.currentThread().getName());
        // Platform taps go through PlatformClickListener, which needs this oks to apply the
        // prepared parameters.
        oks.setPlatformCallback(new PlatformClickListener(share, activity, oks));
        d("Share","shareObj-1-9-1" + Thread.currentThread().getName());

        //分享完成 回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // On completion the delayed post of the counter is cancelled and the counter runs
                // at once, unless it is already dispatching, in which case this path does not
                // start it again.
                if (count != null && !count.dispatching) {
                    appRuntime.eventBus.removeCallbacks(count);
                    count.run();
                }

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Failure details, including the panel's current parameters, are sent to the
                // download service log. Any exception while building that message is swallowed, so
                // the counter update below still happens.
                try {
                    String message = String.format(getString(R.string.message_tst_share_fail_platform_detail), platform.getName(), action, throwable.toString());
                    message += (",分享参数 -> " + oks.getParams().toString());
                    ServiceRegistry.mDownloadService.log(eLogTopic.error, "share", "sharecallbak_onError", message);
                }catch (Exception ignore){}

                // On error or cancel only the platform's id is removed from the counter; a counter
                // already posted from onShare stays queued.
                if (count != null) {
                    count.removeContentId(platform.getName());
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (count != null) {
                    count.removeContentId(platform.getName());
                }
            }
        });
        // show comes last, after every listener has been set.
        oks.show(activity);
    }

    private static boolean isSilentShare(){
        return false;
    }

    /**
     * Returns true only when isProduct4 holds and the session's institution has a non-empty
     * wxAppId, after registering that id with ShareSdkConfig. shareObject uses a false result,
     * together with an unagreed policy, to fall back to system sharing.
     */
    private static boolean registerWeChatAppId() {
        if (AppBootstrap.isProduct4()
                && userSession != null
                && userSession.institution != null
                && !TextUtils.isEmpty(userSession.institution.wxAppId)) {
            ShareSdkConfig.setWechatConfig(userSession.institution.wxAppId);
            dTag("分享", "wxAppId:" + userSession.institution.wxAppId);
            return true;
        }
        return false;
    }

    private static void showRegulationsNotice(BaseActivity activity) {
        showToast(activity, getString(R.string.description_regulations_share));
    }

    /**
     * Sends the share straight to the app whose package the intents name, using just one form: the
     * URL as plain text if present, else the remote image, else the local image file. When none of
     * the three is present, nothing is sent.
     */
    static void shareToWeworkDirect(BaseActivity activity, final ShareData share){
        if (!TextUtils.isEmpty(share.getUrl())) {
            String message = share.getUrl();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.tencent.wework");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(shareIntent);
        } else if (!TextUtils.isEmpty(share.getImageUrl())) {
            // The remote image loads asynchronously and is saved as a PNG in the temp directory,
            // named by the current time in milliseconds, then shared as a stream through a content
            // URI; a null bitmap sends nothing.
            BitmapUtils.loadBitmap(share.getImageUrl(), new BitmapUtils.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        String imagePath = FileUtils.saveBitmap(bitmap, appRuntime.tempDir + System.currentTimeMillis() + ".png");

                        Uri uri = BitmapUtils.getUriForFile(activity, imagePath);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.tencent.wework");
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);// 分享的内容
                        activity.startActivity(shareIntent);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(share.getLocalImagePath())) {
            Uri uri = BitmapUtils.getUriForFile(activity, share.getLocalImagePath());

            // A local path that yields no URI sends nothing.
            if (uri != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setPackage("com.tencent.wework");
                shareIntent.setType("image/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                activity.startActivity(shareIntent);
            }
        }
    }
    /**
     * Copies the share into the OnekeyShare. A local image path wins over an image URL, and either
     * one that fails ImageValidator is replaced by the app logo path. The title comes from
     * getShareId, and both text and comment come from getMessage.
     */
    static void shareApplyParams(BaseActivity activity, OnekeyShare oks, ShareData share) {
        if (share.getLocalImagePath() != null) {
            //使用本地图片
            if (!ImageValidator.isValid(share.getLocalImagePath())) {
                oks.setImagePath(appRuntime.logoPath);
            } else {
                oks.setImagePath(share.getLocalImagePath());
            }

        } else if (share.getImageUrl() != null) {
            String url = share.getImageUrl();

            if (!ImageValidator.isValid(url)) {
                url = appRuntime.logoPath;
                oks.setImagePath(url);

            } else {
                if (appSettings.ossHelper.isOssUrl(url)) {
                    url = String.format("%s?x-oss-process=image/resize,w_%d,h_%d", url, 180, 180);
                }
                oks.setImageUrl(url);
            }
        }

        oks.setTitle(share.getShareId());
        // The title URL is set even when the URL is empty; the url and site url are set only when
        // it is non-empty.
        oks.setTitleUrl(share.getUrl());	//share url
        oks.setText(share.getMessage());    // message
        oks.setComment(share.getMessage()); // message
        if (!TextUtils.isEmpty(share.getUrl())) {
            oks.setUrl(share.getUrl());
        }
        oks.setSite(appRuntime.appName);  // app name
        if (!TextUtils.isEmpty(share.getUrl())) {
            oks.setSiteUrl(share.getUrl());
        }

        if (share.getFilePath() != null) {
            oks.setFilePath(share.getFilePath());
        }


        oks.resetShareParamMap();
    }

    /**
     * Maps a platform name, compared case-insensitively, to the key used for the share. For
     * example, "wechatmoments" gives "WechatMoments" and "Facebook" gives "fbContact", while an
     * unlisted name such as "Twitter" comes back unchanged and a null name gives null.
     */
    public static String getPlatformShareKey(Platform platform) {
        if (platform.getName() == null) {
            return null;
        }

        String name = platform.getName().toLowerCase();

        if ("WechatMoments".toLowerCase().equals(name)) {
            return "WechatMoments";
        } else if ("Wechat".toLowerCase().equals(name)) {
            return "Wechat";
        } else if ("Wework".toLowerCase().equals(name)) {
            return "Wework";
        } else if ("WechatFavorite".toLowerCase().equals(name)) {
            return "WechatFavorite";
        } else if ("QQ".toLowerCase().equals(name)) {
            return "QQ";
        } else if ("QZone".toLowerCase().equals(name)) {
            return "QZone";
        } else if ("Facebook".toLowerCase().equals(name)) {
            return "fbContact";
        } else {
            return platform.getName();
        }
    }


    public static void shareOpus(BaseActivity activity, SOpus opus) {
        // Users who are not teachers or admins and share a work with video get the
        // DESCRIPTION_S_PIN_SHARE text; everyone else gets DESCRIPTION_C_ZUO_CHUANG_SHARE.
        boolean isTeacherOrAdmin = userSession.isTeacherOrAdmin();
        String description = getString(!isTeacherOrAdmin && opus.hasVideo ? ContentShare.DESCRIPTION_S_PIN_SHARE : ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE);
        // Flags passed to shareContentDetails: the show item follows the achievement setting, and
        // the group agc item, friend item and canReadDubbing follow the teacher-or-admin role. The
        // params item needs an admin or educator, and the poster item follows needPoster and
        // receives the owner's user id as a string.
        shareContentDetails(activity, opus.id, opus.title, opus.snapshotUrl, opus.contentType, userSession.profile.nickname,
                description,
                subjectModelConfig.isHasAchievement(), isTeacherOrAdmin, isTeacherOrAdmin, isTeacherOrAdmin,
                userSession.isAdmin() || userSession.isEducator(), subjectModelConfig.needPoster(), String.valueOf(opus.userId), "", false);


    }

    public static void shareOpusByType(BaseActivity activity, SOpus opus) {
        if (!opus.hasVideo) {
            shareOpus(activity, opus);
            return;
        }
        shareOpus(activity, opus);
    }

    public static void shareWithoutFlags(BaseActivity activity, String message, eContentType contentType, String contentId, String title, String coverUrl, boolean includeCourseware, boolean includeGroupShares, boolean showMessage, boolean includeWorkShow, boolean hasVideo, boolean canReadDubbing, eAgcType agcType) {
        // Forwards with includeParamsItem false, shareMaterialCategory true and no group type.
        shareWithRouting(activity, message, contentType, contentId, title, coverUrl, includeCourseware, false, includeGroupShares, showMessage, includeWorkShow, hasVideo, canReadDubbing, agcType, true, null);
    }


    public static void shareBookList(BaseActivity activity, eContentType contentType,
                                     eBookType subType, boolean canShareFriend, List<ShareParamter> shareList,
                                     String folderSnapShot) {
        // The folder snapshot overrides the multi-share's snapshot, and shareBookOrTask then
        // decides whether this can be shared as a single lesson.
        MultiShare multiShare = new MultiShare(contentType, subType, shareList, canShareFriend);
        multiShare.setCustomSnapshotUrl(folderSnapShot);

        shareBookOrTask(activity, multiShare);
	}

    public static void shareShow(BaseActivity activity, SShow show) {

        // The content id falls back to the show's own id, and the message is the poster's
        // nickname, or null when the show has no user.
        String cid = show.contentId != null ? show.contentId : show.id;
        SUser user = show.user;
        String username = null;
        if (user != null) {
            username = user.nickname;
        }
        ContentShare share = new ContentShare(cid, show.title, show.snapshotUrl, username, show.contentType, null, "");

        // Only teachers or admins get extra items: an AgcShow adds a teacher item that also
        // carries the show id, and an EduShow adds a teacher edu item. Then come a group item for
        // the content type and, with achievements on, the show item.
        if (userSession.isTeacherOrAdmin()) {
            if (show.contentType == eContentType.AgcShow) {
                share.addTeacherShare(show.lessonId, show.targetContentType, show.id);
            } else if (show.contentType == eContentType.EduShow) {
                share.addTeacherShareEdu(show.lessonId, show.targetContentType);
            }
            share.addGroupShareType(show.contentType);
            if (subjectModelConfig.isHasAchievement()) {
                share.addShowShare();
            }

        }

        shareObject(activity, share, true, null);
    }



    public static void shareShowWithAchievement(BaseActivity activity, SShow show, boolean skipWorkShow) {

        String cid = show.contentId != null ? show.contentId : show.id;
        SUser user = show.user;
        String username = null;
        if (user != null) {
            username = user.nickname;
        }
        ContentShare share = new ContentShare(cid, show.title, show.snapshotUrl, username, show.contentType, null, "");

        // Same as shareShow, except that skipWorkShow can skip the show item, and the show item is
        // added before the group item rather than after it.
        if (userSession.isTeacherOrAdmin()) {
            if (show.contentType == eContentType.AgcShow) {
                share.addTeacherShare(show.lessonId, show.targetContentType, show.id);
            } else if (show.contentType == eContentType.EduShow) {
                share.addTeacherShareEdu(show.lessonId, show.targetContentType);
            }
            if (!skipWorkShow && subjectModelConfig.isHasAchievement()) {
                share.addShowShare();
            }
            share.addGroupShareType(show.contentType);



        }

        shareObject(activity, share, true, null);
    }

	public static void shareRecord(BaseActivity activity, String title, String sNickName, String message, String url, String openid) {
		ShareUrlOption2 opt = null;
		// Same shape as shareRanking, under the record share type, with the nickname in the
		// subtitle slot.
		opt = new ShareUrlOption2(title, null, eShareUrlType.record_share, sNickName, message, url, false);
		opt.shareCounter = new UpdateShareCount(openid);
		shareObject(activity, opt, true, null);
	}

    //分享 评价
    public static void shareEvaluate(BaseActivity context, String sEvaluate, String studentName, String title, String sShowName) {
        boolean isQiPei = TextUtils.isEmpty(userSession.institution.logoUrl);
        // Uses ShareUrlOption, not ShareUrlOption2; the image is the institution logo or, when it
        // has none, the app logo with isQiPei true.
        ShareUrlOption opt = null;
        opt = new ShareUrlOption(sShowName, title, sEvaluate, studentName, eShareUrlType.evaluate_share, isQiPei ? appRuntime.logoPath : userSession.institution.logoUrl, isQiPei);

        shareObject(context, opt, true, null);

    }

    public static void shareOpenReport(BaseActivity context, String contenttitle, eContentType contenttype,String reportId, String sStudentName, String url, String externalContentId , eContentType  shareContentType,String description, boolean canReadDubbing,String originalStoryId) {
        // The report's values fill the ContentShare slots that other callers use for id, title,
        // cover and message, in the order reportId, sStudentName, url, externalContentId;
        // contenttitle goes into the teacher item's first slot.
        ContentShare share = new ContentShare(reportId, sStudentName, url, externalContentId, shareContentType, description, originalStoryId);

        // Unlike shareShow, the teacher and group items are added without a role check, and the
        // type passed in picks the teacher item.
        if(shareContentType == eContentType.AgcShow){
            share.addTeacherShare(contenttitle, contenttype, reportId);
        }else if(shareContentType == eContentType.EduShow){
            share.addTeacherShareEdu(contenttitle, contenttype);
        }
        share.addGroupShareType(shareContentType);

        if (canReadDubbing) {
            share.addShowShare();
        }

        shareObject(context, share, true, null);
    }

    public static void shareEvaluateReport(BaseActivity context, String evaluateName, String evaluateTitle, String originalStoryId) {
        boolean isQiPei = TextUtils.isEmpty(userSession.institution.logoUrl);
        // The title combines the institution title with evaluateName, and the description is
        // formatted from evaluateName alone.
        ShareUrlTypeOption shareUrlOpt = new ShareUrlTypeOption(String.format(getString(R.string.title_share_evaluate), userSession.institution.title,evaluateName), String.format(getString(R.string.description_stu_complete_report_s), evaluateName),
                isQiPei ? appRuntime.logoPath : userSession.institution.logoUrl, originalStoryId, evaluateTitle, eShareUrlType.appraisal_share, isQiPei);
        shareObject(context, shareUrlOpt, true, null);
    }

    public static void shareWithSilentFlag(BaseActivity activity, String message, eContentType contentType, String contentId, String title, String coverUrl, boolean includeCourseware, boolean includeGroupShares, boolean includeWorkShow, boolean hasVideo, boolean canReadDubbing, boolean includeParamsItem, eAgcType agcType, boolean showMessage, boolean shareMaterialCategory, eShareGroupType groupType) {
        // Forwards the same values; only the argument order differs from shareWithExtraFlag.
        shareWithExtraFlag(activity, message, contentType, contentId, title, coverUrl, includeCourseware, includeGroupShares, showMessage, includeWorkShow,
                hasVideo, canReadDubbing, includeParamsItem, agcType, shareMaterialCategory, groupType);

    }

    public static void shareWithExtraFlag(BaseActivity activity, String message, eContentType contentType, String contentId, String title, String coverUrl, boolean includeCourseware, boolean includeGroupShares, boolean showMessage, boolean includeWorkShow, boolean hasVideo, boolean canReadDubbing, boolean includeParamsItem, eAgcType agcType, boolean shareMaterialCategory, eShareGroupType groupType) {
        // Reorders the flags into shareWithRouting's parameter order, which puts includeParamsItem
        // right after includeCourseware.
        shareWithRouting(activity, message, contentType, contentId, title, coverUrl, includeCourseware, includeParamsItem, includeGroupShares, showMessage, includeWorkShow,
                hasVideo, canReadDubbing, agcType, shareMaterialCategory, groupType);
    }

    public static void shareWithRouting(BaseActivity activity, String message, eContentType contentType, String contentId, String title, String coverUrl, boolean includeCourseware, boolean includeParamsItem, boolean includeGroupShares, boolean showMessage, boolean includeWorkShow, boolean hasVideo, boolean canReadDubbing, eAgcType agcType, boolean shareMaterialCategory, eShareGroupType groupType) {
        if (!hasVideo) {
            shareWithOptions(activity, message, contentType, contentId, title, coverUrl, includeCourseware, includeParamsItem, includeGroupShares, showMessage, includeWorkShow, hasVideo, canReadDubbing, agcType, shareMaterialCategory, groupType);
            return;
        }
        shareWithOptions(activity, message, contentType, contentId, title, coverUrl, includeCourseware, includeParamsItem, includeGroupShares, showMessage, includeWorkShow, hasVideo, canReadDubbing, agcType, shareMaterialCategory, groupType);
    }

    public static void shareContentDetails(BaseActivity activity, String contentId, String title, String coverUrl, eContentType contentType, String message, String description, boolean includeWorkShow, boolean includeGroupShareAgc, boolean showMessage, boolean canReadDubbing, boolean includeParamsItem, boolean addQShare, String eduItemId, String originalStoryId, boolean addCoursewareShareByContent) {
        // Each flag adds at most one item, in a fixed order: group agc, friend, show, params,
        // courseware, poster. canReadDubbing is passed to the constructor here rather than adding
        // an item.
        ContentShare share = new ContentShare(contentId, title, coverUrl, message, contentType, description, canReadDubbing, originalStoryId);

        if (includeGroupShareAgc) {
            share.addGroupShareAgc();
        }

        if (showMessage) {
            share.addFriendShare();
        }

        if (includeWorkShow) {
            share.addShowShare();
        }

        if (includeParamsItem) {
            share.addParamsItem();
        }

        if (addCoursewareShareByContent) {
            share.addCoursewareShareByContent();
        }

        if (addQShare) {
            share.addPosterShare(eduItemId);
        }

        shareObject(activity, share, true, null);
    }


    public static void shareEduShow(BaseActivity activity, String cid, String index, eContentType shareContentType,
                                    String title, String snapShot, String userName, eContentType contentType,
                                    String description, boolean isImport) {

        // Nothing is added unless isImport is set. Then teachers or admins sharing an EduShow get
        // the teacher edu item, every import gets the show item, and EduShow imports also get the
        // edu group item.
        ContentShare share = new ContentShare(cid, title, snapShot, userName, contentType, description, "");
        if (isImport) {
            if (userSession.isTeacherOrAdmin()) {
                if (contentType == eContentType.EduShow) {
                    share.addTeacherShareEdu(index, shareContentType);
                }
            }
            share.addShowShare();
            if (contentType == eContentType.EduShow) {
                share.addGroupShareEdu();
            }
        }

        shareObject(activity, share, true, null);
    }

	public static void shareSolventContent(BaseActivity activity, final String contentId, String message, String title, eContentType contentType, final String coverUrl, String description,String originalStoryId) {
		SolventShare share = new SolventShare(contentId, message, contentType, title, coverUrl, originalStoryId);
		shareObject(activity, share, true, null);
	}

    public static void shareAgcContent(BaseActivity activity, String contentId, String message, String title, eContentType contentType, String coverUrl, String originalStoryId) {
        PunchCardShare share = new PunchCardShare(contentId, message, title, contentType, coverUrl, originalStoryId);
        shareObject(activity, share, true, null);
    }

    private static void shareBookDirect(BaseActivity activity, MultiShare shareContent) {
        // Copy and message are enabled only for agc multi-shares.
        shareContent.copyEnabled = shareContent.isAgcShare();
        shareContent.messageEnabled = shareContent.isAgcShare();

        shareObject(activity, shareContent, true, null);
    }

    public static void shareBookOrTask(BaseActivity activity, final MultiShare shareContent) {
        // The whole multi-share is shared unless it is a single-lesson media share with a first
        // parameter. In that case the book is looked up locally first, and a cached book with a
        // first cover goes through shareLessonCover with copy allowed.
        if (!shareContent.isSingleLessonMedia() || shareContent.getFirstParam() == null) {
            //不是单一媒体类型，或者包含多本图书, 或专辑
            shareBookDirect(activity, shareContent);

        } else {
            //单一媒体类型，且仅包含一本图书的单一lesson

            //先取本地，如果本地没有再从网络读取
            BookModel bookModel = AppBootstrap.dataManager.getBook(shareContent.getFirstParam().mContentId);
            if (bookModel != null && bookModel.getFirstCover() != null) {
                shareLessonCover(activity, bookModel.getFirstCover(), shareContent.getShareItems(), true);

            } else {
                //本地没有，直接网络读取
                activity.showLoadingOnUi();

                // With no local copy, lessons 0 to 19 are fetched and the loading is dismissed on
                // reply. Exactly one lesson is shared through shareSimpleLesson; zero or several
                // lessons, a null list or an error fall back to sharing the whole multi-share.
                ServiceRegistry.exerciseService.getSimpleLessonsInRange(0, 19, shareContent.getFirstParam().mContentId, null, new ResponseCallback<SimpleLessonResponse>() {
                    @Override
                    public void onResult(SimpleLessonResponse simpleLessonResponse, Exception ex) {
                        activity.dismissLoading();
                        if (ErrorHandler.handleError(activity, simpleLessonResponse, ex)) {
                            if (simpleLessonResponse.simpleLessons != null) {
                                if (simpleLessonResponse.simpleLessons.size() > 1 || simpleLessonResponse.simpleLessons.isEmpty()) {
                                    shareBookDirect(activity, shareContent);
                                } else {
                                    SSimpleLesson simpleLesson = simpleLessonResponse.simpleLessons.get(0);
                                    shareSimpleLesson(activity, simpleLesson, shareContent.getShareItems(), true);
                                }
                            } else {
                                shareBookDirect(activity, shareContent);
                            }
                        } else {
                            shareBookDirect(activity, shareContent);
                        }
                    }
                });
            }

        }
    }



    public static void shareRankingByScope(BaseActivity activity, String title, String title2, String message, String url, eShareUrlType shareType, eCrowdScope crowdScope, eRankType rankType, eTimeScope timeScope, String openid, String listKey) {
        // Here scope, rank type and time scope arrive as enums; shareRankingByParams takes them as
        // strings and also takes a finish listener.
        RankShare share = new RankShare(shareType, title, title2, message, url, crowdScope, rankType, timeScope, openid, listKey);
        shareObject(activity, share, true, null);
    }
    public static void shareRankingByParams(BaseActivity activity, String title, String title2, String message, String url, eShareUrlType shareType, String crowdScopeString, String rankTypeString, String timeScopeString, String openid, boolean isWechatAndMesRanking, BooleanFinishListener callback) {
        RankShare share = new RankShare(shareType, title, title2, message, url, crowdScopeString, rankTypeString, timeScopeString, openid, isWechatAndMesRanking,callback);
        shareObject(activity, share, true, null);
    }

    public static void sharePapersByType(BaseActivity activity, eContentType contentType, List<Paper> papers, boolean includeGroupList, boolean isClusterShare, boolean includeFolder, boolean includeParamsItem, eAgcType type, boolean isMyFolder) {

        // Each paper becomes a parameter with an empty second field, the given agc type, and the
        // my-folder or school-folder group type chosen by isMyFolder.
        List<ShareParamter> shares = new ArrayList<>();

        for (Paper paper : papers) {
            ShareParamter shareParamter = new ShareParamter(paper.contentId, "", paper.contentType, type,
                    isMyFolder ? eShareGroupType.myFolder : eShareGroupType.schoolFolder);
            shares.add(shareParamter);
        }
        shareTypedBatch(activity, contentType, shares, includeGroupList, includeFolder, includeParamsItem, type, isClusterShare, isMyFolder);
    }

    public static void sharePapers(BaseActivity activity, eContentType contentType, List<Paper> papers, boolean includeGroupList, boolean includeFolder, boolean showMessage, boolean includeQShare, boolean includeParamsItem, boolean orderPages) {

        // The parameters carry only id and content type, and no agc type is passed on, so the type
        // switch in shareTypedList is skipped.
        List<ShareParamter> shares = new ArrayList<>();

        for (Paper paper : papers) {
            ShareParamter shareParamter = new ShareParamter(paper.contentId, "", paper.contentType);
            shares.add(shareParamter);
        }
        shareTypedList(activity, contentType, shares, includeGroupList, includeFolder, null, showMessage, includeQShare,
                includeParamsItem, orderPages);
    }

    public static void shareCoursewares(BaseActivity activity, eContentType contentType, List<SCoursewares> coursewares, boolean includeGroupList, boolean includeFolder, boolean showMessage, boolean includeQShare, boolean includeParamsItem, boolean orderPages) {

        // Same as sharePapers, built from courseware items.
        List<ShareParamter> shares = new ArrayList<>();
        for (SCoursewares coursewaresItem : coursewares) {
            ShareParamter shareParamter = new ShareParamter(coursewaresItem.contentId, "", coursewaresItem.contentType);
            shares.add(shareParamter);
        }
        shareTypedList(activity, contentType, shares, includeGroupList, includeFolder, null, showMessage, includeQShare,
                includeParamsItem, orderPages);
    }

    public static void shareCoursewaresByType(BaseActivity activity, eContentType contentType, List<SCoursewares> coursewares, boolean includeGroupList, boolean includeFolder, boolean includeParamsItem, eAgcType type, boolean orderPages) {

        List<ShareParamter> shares = new ArrayList<>();
        // isCourseware stays true unless some item is an AgcShow, and it becomes the
        // isClusterShare of shareTypedBatch.
        boolean isCourseware = true;
        for (SCoursewares coursewaresItem : coursewares) {
            if(coursewaresItem.contentType == eContentType.AgcShow){
                isCourseware = false;
            }
            ShareParamter shareParamter = new ShareParamter(coursewaresItem.contentId, "", coursewaresItem.contentType, type);
            shares.add(shareParamter);
        }


        shareTypedBatch(activity, contentType, shares, includeGroupList, includeFolder, includeParamsItem, type, isCourseware, orderPages);
    }


    public static void shareTypedList(BaseActivity activity, eContentType contentType,
                                      List<ShareParamter> shareList, boolean includeGroupList,
                                      boolean includeFolder, eAgcType type, boolean includFriend,
                                      boolean includeClass, boolean includeParamsItem,
                                      boolean orderPages) {


        // Copying is always off for typed lists.
        ContentShare share = new ContentShare(contentType, shareList, type);
        share.copyEnabled = false;

        boolean includeClassScope = false;
        // includPubScope holds for sale configurations or teacher/admin users and gates every item
        // except the school-content params item. includeClassScope needs includeClass and a
        // non-sale configuration, so a sale config with includeClass true and includFriend false
        // adds no friend-or-class item.
        boolean includPubScope = subjectModelConfig.isSale() || userSession.isTeacherOrAdmin();
        if (includeClass && !subjectModelConfig.isSale()) {
            includeClassScope = true;
        }

        if (includPubScope && includeGroupList) {
            share.addGroupShareList();
        }

        if (includPubScope && orderPages && type != null) {
            // type is null-checked before the switch because switching on a null enum throws. Types
            // other than music_score and tutorial add nothing.
            switch (type) {
                case music_score:
                    share.setCategoryType(eCategoryType.music_inst_all);
                    share.addBatchShare();
                    break;
                case tutorial:
                    share.setCategoryType(eCategoryType.courseware_inst_all);
                    share.addBatchPageShare();
                    break;
            }
        }



        if (includPubScope && includeFolder) {
            share.addParamsShare();
        }

        if (includPubScope && (includFriend || includeClassScope)) {
            share.addFriendOrClassShare(includFriend, includeClassScope);
        }

        // This params item needs no includPubScope, only school content and includeParamsItem.
        if (subjectModelConfig.hasSchoolContent && includeParamsItem) {               //本机构分享
            share.addParamsShare();
        }

        shareObject(activity, share, true, null);
    }

    public static void shareRecordRow(BaseActivity activity, boolean canReadDubbing, final LocalRecordRow record, Lesson lesson, eContentType contentType) {
        // Falls back to the username when the profile has no nickname.
        String nickname = userSession.profile.nickname;
        if (nickname == null) {
            nickname = userSession.profile.username;
        }
        // Only an uploaded record whose content type matches the requested one is shared;
        // otherwise the call does nothing. EduShow records get no description, and the
        // canReadDubbing slot of shareWithMaterialLibrary gets the achievement setting.
        if (record.uploaded && contentType == record.contentType) {
            shareWithMaterialLibrary(activity, record.storyId, lesson.getTitle(), lesson.getCoverUrl(),
                    nickname, contentType, contentType == eContentType.EduShow ? null : getString(ContentShare.DESCRIPTION_L_YIN), subjectModelConfig.isHasAchievement(),"");

        }

    }

	public static void shareTypedBatch(BaseActivity activity, eContentType contentType,
			List<ShareParamter> shareParams, boolean includGroupShare,
			boolean includeShareFolder, boolean includeParamsItem,
			eAgcType type, boolean isClusterShare, boolean orderPages) {
        // isClusterShare is passed as both includFriend and includeClass.
        shareTypedList(activity, contentType, shareParams, includGroupShare, includeShareFolder, type, isClusterShare, isClusterShare,
                includeParamsItem, orderPages);
	}

    public static void shareWithOptions(BaseActivity activity, String message, eContentType contentType, String contentId, String title, String coverUrl,
                                        boolean includeCourseware,
                                        boolean includeParamsItem,
                                        boolean includeGroupShares,
                                        boolean showMessage,
                                        boolean includeWorkShow,
                                        boolean hasVideo,
                                        boolean canReadDubbing,
                                        eAgcType agcType, boolean shareMaterialCategory, eShareGroupType groupType) {

        // As in shareTypedList, includPubScope gates most items. The description switches to
        // DESCRIPTION_S_PIN_SHARE only for a video without pub scope, and a null message is
        // replaced by the user's nickname.
        boolean includPubScope = subjectModelConfig.isSale() || userSession.isTeacherOrAdmin();
        String description = getString(!includPubScope && hasVideo ? ContentShare.DESCRIPTION_S_PIN_SHARE : ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE);

        ContentShare share = new ContentShare(contentId, title, coverUrl, (message == null ? userSession.profile.nickname : message), contentType, description, canReadDubbing, "", agcType);

        if (includPubScope && includeGroupShares) {
            share.addGroupShareTypeGroup(contentType, groupType);
        }

        // The agc switch mirrors shareTypedList: music_score adds a batch item with the music
        // category, tutorial adds a batch page item with the courseware category, and any other
        // type adds nothing.
        if (includPubScope && shareMaterialCategory && agcType != null) {
            switch (agcType) {
                case music_score:
                    share.setCategoryType(eCategoryType.music_inst_all);
                    share.addBatchShare();
                    break;
                case tutorial:
                    share.setCategoryType(eCategoryType.courseware_inst_all);
                    share.addBatchPageShare();
                    break;
            }
        }

        if (includPubScope && includeCourseware) {
            share.addCoursewareShareByContent();
        }

        if (includPubScope && includeParamsItem) {
            share.addParamsItem();
        }

        // The show item needs no pub scope but is never added for CoursewareGroup content.
        if (includeWorkShow && contentType != eContentType.CoursewareGroup) {
            share.addShowShare();
        }

        if (includPubScope && showMessage) {
            share.addFriendShare();
        }

        shareObject(activity, share, true, null);

    }

    public static void shareListDefault(BaseActivity activity, List<ShareParamter> shares) {
        // The defaults are agc content type with group list and params share on and every other
        // flag off, and no id, key, message or description.
        shareListWithFlags(activity, shares, null, null, null, eContentType.Agc, null,
                false, true, false, false, false, true, null, false,false);
    }

    public static void shareListWithFlags(BaseActivity activity, List<ShareParamter> shares,
                                          String contentId, String key, String message,
                                          eContentType contentType, String description,
                                          boolean canReadDubbing, boolean includeGroupList,
                                          boolean includeFriend, boolean includeClass,
                                          boolean includeWorkShow, boolean includeParamsShare,
                                          String originalStoryId, boolean copyEnabled,boolean addCoursewareShareByContent) {

        // Adds no poster item, since addQShare is false with an empty eduItemId.
        shareListFull(activity, shares, contentId, key, message, contentType, description, canReadDubbing,
                includeGroupList, includeFriend, includeClass, includeWorkShow,
                includeParamsShare, false, "", originalStoryId, copyEnabled,addCoursewareShareByContent);
    }


    public static void shareListFull(BaseActivity activity, List<ShareParamter> shares,
                                     String contentId, String key, String message,
                                     eContentType contentType, String description,
                                     boolean canReadDubbing, boolean includeGroupList,
                                     boolean includeFriend, boolean includeClass,
                                     boolean includeWorkShow, boolean includeParamsShare,
                                     boolean addQShare, String eduItemId, String originalStoryId,
                                     boolean copyEnabled,boolean addCoursewareShareByContent) {
        // Unlike shareTypedList, these flags need no role or configuration check: each one adds
        // its item directly, and copyEnabled comes from the caller.
        ContentShare share = new ContentShare(shares, contentId, key, message, contentType, description, canReadDubbing, originalStoryId);
        share.copyEnabled = copyEnabled;

        if (includeGroupList) {
            share.addGroupShareList();
        }

        if(addCoursewareShareByContent){
            share.addCoursewareShareByContent();
        }

        if (includeFriend || includeClass) {
            share.addFriendOrClassShare(includeFriend, includeClass);
        }

        if (includeWorkShow) {
            share.addShowShare();
        }


        if (includeParamsShare) {               //本机构分享
            share.addParamsShare();
        }

        if (addQShare) {
            share.addPosterShare(eduItemId);
        }

        shareObject(activity, share, true, null);
    }

    public static void shareListBatch(BaseActivity activity, boolean includeBatch, boolean includeBatchPage,
                                      boolean addCoursewareShareByContent, boolean includeParamsShare,
                                      List<ShareParamter> shares, String contentId, String key, String message,
                                      eContentType contentType, String description, boolean canReadDubbing,
                                      String originalStoryId) {
        // Copy is always off, and the four flags add courseware, params, batch and batch page
        // items in that order.
        ContentShare share = new ContentShare(shares, contentId, key, message, contentType, description, canReadDubbing, originalStoryId);
        share.copyEnabled = false;

        if (addCoursewareShareByContent) {
            share.addCoursewareShareByContent();
        }

        if (includeParamsShare) {
            share.addParamsShare();
        }

        if (includeBatch) {
            share.addBatchShare();
        }

        if (includeBatchPage) {
            share.addBatchPageShare();
        }

        shareObject(activity, share, true, null);
    }

    public static void shareLessonAgc(BaseActivity activity, Lesson lesson, String agcTitle,String agcCoverUrl,String agcDescription) {
        // The lesson id is the content id, and agcDescription fills the message slot. Teachers or
        // admins get an agc teacher item for AgcShow lessons, the show item when achievements are
        // on, and a group item for the lesson's type; other users get the bare share.
        ContentShare share = new ContentShare(lesson.getLessonId(), lesson.getTitle(), lesson.getCoverUrl(), agcDescription, lesson.getContentType(), null, "");
        if (userSession.isTeacherOrAdmin()) {
            if (lesson.getContentType() == eContentType.AgcShow) {
                share.addTeacherAgcShare(agcTitle, lesson.getContentType(),agcCoverUrl);
            }
            if (subjectModelConfig.isHasAchievement()) {
                share.addShowShare();
            }

            share.addGroupShareType(lesson.getContentType());
        }

        shareObject(activity, share, true, null);
    }

    // The names other screens call the share methods above by.

    public static void shareGroupInvite(BaseActivity activity, SGroupInfo groupInfo, String url) {
        shareInviteGroup(activity, groupInfo, url);
    }

    public static void shareOpusSimple(BaseActivity activity, SOpus opus) {
        shareOpus(activity, opus);
    }

    public static void shareLessonListSimple(BaseActivity activity, String mediaId, String lessonId, String title,
                                             String coverUrl, List<ShareItem> shareItems, boolean allowCopy) {
        shareLessonWithItems(activity, mediaId, lessonId, title, coverUrl, shareItems, allowCopy);
    }

    public static void shareAllPapers(BaseActivity activity, eContentType contentType, List<Paper> papers,
                                      boolean includeGroupList, boolean isClusterShare, boolean includeFolder,
                                      boolean includeParamsItem, eAgcType type, boolean isMyFolder) {
        sharePapersByType(activity, contentType, papers, includeGroupList, isClusterShare, includeFolder,
                includeParamsItem, type, isMyFolder);
    }

    public static void openPapers(BaseActivity activity, eContentType contentType, List<Paper> papers,
                                  boolean includeGroupList, boolean includeFolder, boolean showMessage,
                                  boolean includeQShare, boolean includeParamsItem, boolean orderPages) {
        sharePapers(activity, contentType, papers, includeGroupList, includeFolder, showMessage, includeQShare,
                includeParamsItem, orderPages);
    }

    public static void shareStory(BaseActivity activity, boolean canReadDubbing, LocalRecordRow record, Lesson lesson,
                                  eContentType contentType) {
        shareRecordRow(activity, canReadDubbing, record, lesson, contentType);
    }
}
