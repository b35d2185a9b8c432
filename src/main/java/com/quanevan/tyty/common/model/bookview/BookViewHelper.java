/*
 * Static helpers for book views: they turn a content type and a book type into a tag icon resource
 * or a skin-aware label, decide how a Paper opens, turn picture URLs into bitmap requests from the
 * download store, and send group shares through the share service. The icon and label lookups are
 * built in two layers. getContentTagIcon and getContentLabel switch on the content type and hand
 * book-media cases to getTagIcon and getTypeLabel, each with a fallback that depends on the
 * content type. downloadPictures gives each URL one TaskWaiter handle and passes the collected
 * requests on when the waiter finishes. The three share methods differ only in the id and content
 * type they send and the message string they give ErrorHandler.
 */
package com.quanevan.tyty.common.model.bookview;

import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import image.cache.BitmapRequest;

import image.cache.SimpleBitmapRequest;
import app.version.VersionSwitch;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.download3.DownloadResult;
import download2.ResultCallback;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class BookViewHelper {

    /**
     * Returns the tag drawable for audio, video, slide and dubbing_video books, choosing between a
     * plain and a _portrait drawable through VersionSwitch.pickIntByMode. Any other book type
     * returns defaultIcon. A null book type returns 0, not defaultIcon.
     */
    public static int getTagIcon(eBookType bookType, int defaultIcon) {
        int contentTypeIcon = 0;
        if (null == bookType)
            return contentTypeIcon;
        switch (bookType) {
            case audio:
                contentTypeIcon = VersionSwitch.pickIntByMode(R.drawable.ls_tag_voice, R.drawable.ls_tag_voice_portrait);
                break;
            case video:
                contentTypeIcon = VersionSwitch.pickIntByMode(R.drawable.ls_tag_video, R.drawable.ls_tag_video_portrait);
                break;
            case slide:
                contentTypeIcon = VersionSwitch.pickIntByMode(R.drawable.ls_tag_ppt, R.drawable.ls_tag_ppt_portrait);
                break;
            case dubbing_video:
                contentTypeIcon = VersionSwitch.pickIntByMode(R.drawable.ls_tag_dubbing, R.drawable.ls_tag_dubbing_portrait);
                break;

            // Exam and every other unlisted book type land here and get the caller's fallback
            // icon.
            default:
                contentTypeIcon = defaultIcon;
        }
        return contentTypeIcon;
    }

    /**
     * Label counterpart of getTagIcon. The same four book types map to strings from SkinUtils, and
     * other types return defaultString. A null book type returns an empty string rather than
     * defaultString.
     */
    public static String getTypeLabel(eBookType bookType, String defaultString) {
        String contentType = null;
        if (null == bookType)
            return "";

        switch (bookType) {
            case audio:
                contentType = SkinUtils.getString(R.string.description_y_pin);
                break;
            case video:
                contentType = SkinUtils.getString(R.string.title_s_pin);
                break;
            case slide:
                contentType = SkinUtils.getString(R.string.description_ppt);
                break;
            case dubbing_video:
                contentType = SkinUtils.getString(R.string.description_dub);
                break;
            default:
                contentType = defaultString;
        }
        return contentType;
    }

    /**
     * Chooses the tag icon for an entry. Book content shows only its media tag, lessons fall back
     * to the text tag, and shows, folders and courseware groups ignore bookType entirely. A null
     * or unlisted content type returns 0.
     */
    public static int getContentTagIcon(eContentType contentType, eBookType bookType) {
        int tagIcon = 0;
        if (null == contentType)
            return tagIcon;
        switch (contentType) {
            case EduBook:
            case EduBookURL:
                // The fallback is 0, so a book whose type is not one of the four media types gets
                // no tag at all.
                tagIcon = getTagIcon(bookType, 0);
                break;
            case EduLesson:
                // Example: an EduLesson with bookType audio gets the voice tag, while one with
                // bookType exam falls through getTagIcon's default and gets the text tag.
                tagIcon = getTagIcon(bookType, VersionSwitch.pickIntByMode(R.drawable.ls_tag_text, R.drawable.sale_ls_tag_text_portrait));
                break;
            case AgcShow:
            case EduShow:
                tagIcon = VersionSwitch.pickIntByMode(R.drawable.ls_tag_explain, R.drawable.ls_tag_explain_portrait);
                break;
            case Folder:
                tagIcon = VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait);
                break;
            case CoursewareGroup:
                tagIcon = VersionSwitch.pickIntByMode(R.drawable.ls_tag_coursewaregroup, R.drawable.ls_tag_coursewaregroup_portrait);
                break;
            default:
                tagIcon = 0;
        }
        return tagIcon;
    }

    /**
     * Decides how a Paper opens. Agc content goes by the media it carries, LectureLiveContent
     * opens as ppt and ExaminationPaper as exam, and everything else is decided by bookType first
     * and then by the flags marking a single kind of content. paper and paper.contentType must be
     * non-null, because switching on a null enum throws NullPointerException.
     */
    public static eCourseOpenType getCourseOpenType(Paper paper) {
        // This starting value is also the result for Agc content that has none of the photo, video
        // or audio flags set.
        eCourseOpenType opentype = eCourseOpenType.photosAndRadio;
        eContentType contentType = paper.contentType;
        eBookType bookType = paper.bookType;


        switch (contentType) {
            // Photo is checked before video and video before audio, so an Agc paper with both a
            // photo and a video opens as photosAndRadio.
            case Agc: {
                // 检查内容
                if (paper.hasPhoto) {
                    // 有图片
                    opentype = eCourseOpenType.photosAndRadio;
                } else if (paper.hasVideo) {
                    // 有视频
                    opentype = eCourseOpenType.video;
                } else if (paper.hasAudio) {
                    // 有音频
                    opentype = eCourseOpenType.radio;
                }
            }
            break;
            case LectureLiveContent: {
                opentype = eCourseOpenType.ppt;
            }
            break;
            case ExaminationPaper: {
                opentype = eCourseOpenType.exam;
            }
            break;
            default: {
                // Each of these flags needs exactly one of the four content flags to be set. For
                // example, when hasVideo and hasAudio are both true, none of the three is true, so
                // unless bookType decides, the paper opens as photosAndRadio.
                boolean isExamOnly = paper.hasPhoto == false && paper.hasVideo == false && paper.hasAudio == false && paper.hasExam == true;
                boolean isRadioOnly = paper.hasPhoto == false && paper.hasVideo == false && paper.hasAudio == true && paper.hasExam == false;
                boolean isVideoOnly = paper.hasPhoto == false && paper.hasVideo == true && paper.hasAudio == false && paper.hasExam == false;

                // The order of these checks matters: exam beats video and video beats audio. For
                // example, a paper with bookType video whose only content flag is hasExam still
                // opens as exam.
                if (bookType == eBookType.exam || isExamOnly) {
                    opentype = eCourseOpenType.exam;
                } else if (bookType == eBookType.video || isVideoOnly || bookType == eBookType.dubbing_video) {
                    opentype = eCourseOpenType.video;
                } else if (bookType == eBookType.audio || isRadioOnly) {
                    opentype = eCourseOpenType.radio;
                } else {
                    // 其他内容按图片加音频方式打开
                    opentype = eCourseOpenType.photosAndRadio;
                }
            }
            break;
        }
        return opentype;
    }

    /**
     * Text counterpart of getContentTagIcon with the same grouping of content types. Unlike the
     * icon lookup, an unlisted content type gets the lesson text label rather than nothing. An
     * EduBook whose book type is null or not a media type gets an empty string.
     */
    public static String getContentLabel(eContentType contentType, eBookType bookType) {
        String contentTypeText = null;

        if (null == contentType)
            return "";

        switch (contentType) {
            case EduBook:
            case EduBookURL:
                contentTypeText = getTypeLabel(bookType, "");
                break;
            case EduLesson:
                contentTypeText = getTypeLabel(bookType, SkinUtils.getString(R.string.description_k_wen));
                break;
            case AgcShow:
            case EduShow:
                contentTypeText = SkinUtils.getString(R.string.title_j_jie);
                break;
            case Folder:
                contentTypeText = SkinUtils.getString(R.string.description_wjj);
                break;
            case CoursewareGroup:
                contentTypeText = SkinUtils.getString(R.string.description_kjj);
                break;
            default:
                contentTypeText = SkinUtils.getString(R.string.description_k_wen);
                break;
        }
        return contentTypeText;
    }

    /**
     * Maps picture URLs to bitmap requests using only files already in the download store, and
     * downloads nothing. A null or empty list returns null. Empty URLs are skipped. A URL that is
     * not yet stored still adds a request with a null file name and encrypted set to false, so the
     * result has one entry per non-empty URL, in input order.
     */
    public static ArrayList<BitmapRequest> loadPictures(List<String> pics) {
        ArrayList<BitmapRequest> cacheImages = null;
        if (pics != null && pics.size() != 0) {
            cacheImages = new ArrayList<>();

            for (int j = 0; j < pics.size(); j++) {
                String url = pics.get(j);
                if (TextUtils.isEmpty(url))
                    continue;
                DownloadResult downloadResult = AppBootstrap.storageManager.getDownloadedFile(url);

                String fileName = null;
                boolean encrypted = false;
                if (downloadResult != null) {
                    fileName = downloadResult.path;
                    encrypted = downloadResult.encrypted;

                } else {
                    // not downloaded
                    Log.i("lesson", String.format("file not download: %s", url));
                }

                cacheImages.add(SimpleBitmapRequest.create(fileName, encrypted));
            }
        }
        return cacheImages;
    }

    /**
     * Like loadPictures, but fetches pictures that are missing. The loading indicator appears
     * first, and each URL gets a TaskWaiter handle. A stored file finishes its handle at once, and
     * a missing file finishes it from the download callback. When the waiter's finish callback
     * runs, the loader is dismissed, and the callback receives the list only if the waiter reports
     * success. A null or empty list does nothing: no loader is shown and the callback is never
     * called.
     */
    public static void downloadPictures(final BaseActivity activity, List<String> pics, final ValueCallback2<List<BitmapRequest>> callback) {
        if (pics != null && pics.size() != 0) {
            activity.showLoadingOnUi();

            // Downloaded entries are added when their callbacks run, so the order may not follow
            // URL order. A failed download adds nothing, so the list can be shorter than pics.
            final ArrayList<BitmapRequest> cacheImages = new ArrayList<>();

            TaskWaiter waiter = new TaskWaiter("downloadpic");

            for (int j = 0; j < pics.size(); j++) {
                final BooleanFinishListener finishListener = waiter.newWaitHandle("download" + j);

                String url = pics.get(j);
                // Unlike loadPictures, empty URLs are not skipped here; they go to the store
                // lookup and the download as they are.
                DownloadResult downloadResult = AppBootstrap.storageManager.getDownloadedFile(url);

                if (downloadResult != null) {
                    cacheImages.add(SimpleBitmapRequest.create(downloadResult.path, downloadResult.encrypted));
                    finishListener.onFinish(true);
                } else {
                    // not downloaded
                    AppBootstrap.storageManager.downloadUrl(url, true, false, eDownloadQuene.normal, null, null, new ResultCallback<DownloadResult>() {
                        @Override
                        public void onResult(boolean success, DownloadResult result) {
                            // On failure the result is not read, and the handle is only finished
                            // with false.
                            if (success) {
                                cacheImages.add(SimpleBitmapRequest.create(result.path, result.encrypted));
                            }
                            finishListener.onFinish(success);
                        }
                    });
                }
            }

            // The finish callback is attached only after every handle has been created in the
            // loop. On failure the loader is still dismissed, but callback is not invoked.
            waiter.setFinishCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    activity.dismissLoading();

                    if (success) {
                        callback.onValue(cacheImages);
                    }
                }
            });
        }
    }

    /**
     * Shares a book to a group using a group-type option from createShareOptionNotToReadingArea.
     * When ErrorHandler accepts the response, it signals finishListener with true, shows a success
     * toast and posts event 66 with no payload on the app event bus. Otherwise finishListener is
     * not called. The method returns before the share completes, so the outcome is known only
     * through finishListener.
     */
    public static boolean shareToGroup(BaseActivity activity, String bookId, eBookType bookType, String contentId,
                                       eContentType contentType, String message, String title, BooleanFinishListener finishListener) {
        ShareOption option = ShareOption.createShareOptionNotToReadingArea(bookId, ShareOption.eShareType.group, contentType, message);
        ServiceRegistry.shareService.share(option, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception err) {
                if (ErrorHandler.handleResponse(activity, serviceResponse, err, SkinUtils.getString(R.string.message_tst_share), false, true)) {
                    finishListener.onFinish(true);
                    ToastUtils.showResToast(activity, R.string.message_tst_add_success);
                    AppBootstrap.appRuntime.eventBus.post(66, null);
                }
            }
        });

        return false;
    }

    /**
     * Shares a lesson to a group. Agc lessons are sent by mediaId and all others by lessonId. A
     * null content type is sent as EduLesson and, since it is not Agc, uses lessonId. On success
     * it does the same as shareToGroup: it signals true, shows a toast and posts event 66.
     */
    public static void shareLesson(BaseActivity activity, SSimpleLesson lesson, String message, String title, BooleanFinishListener finishListener) {

        ShareOption option = ShareOption.createShareOptionNotToReadingArea(lesson.getContentType() != eContentType.Agc ? lesson.lessonId : lesson.mediaId, ShareOption.eShareType.group, lesson.getContentType() == null ? eContentType.EduLesson : lesson.getContentType(), message);
        ServiceRegistry.shareService.share(option, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception err) {
                if (ErrorHandler.handleResponse(activity, serviceResponse, err, SkinUtils.getString(R.string.message_tst_share_content), false, true)) {
                    finishListener.onFinish(true);
                    ToastUtils.showResToast(activity, R.string.message_tst_add_success);
                    AppBootstrap.appRuntime.eventBus.post(66, null);
                }
            }
        });
    }

    /**
     * Shares an SShare to a group. EduLesson content is identified by lessonId, and any other
     * type, null included, by mediaId. The content type is passed on unchanged, and the response
     * is handled the same way as in shareLesson.
     */
    public static void shareContent(BaseActivity activity, SShare content, String message, String title, BooleanFinishListener finishListener) {

        eContentType contentType = content.contentType;

        ShareOption option = ShareOption.createShareOptionNotToReadingArea(contentType == eContentType.EduLesson ? content.lessonId : content.mediaId, ShareOption.eShareType.group, contentType, message);
        ServiceRegistry.shareService.share(option, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception err) {
                if (ErrorHandler.handleResponse(activity, serviceResponse, err, SkinUtils.getString(R.string.message_tst_share_content), false, true)) {
                    finishListener.onFinish(true);
                    ToastUtils.showResToast(activity, R.string.message_tst_add_success);
                    AppBootstrap.appRuntime.eventBus.post(66, null);
                }
            }
        });
    }

}
