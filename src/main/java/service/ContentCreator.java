/*
 * Turns a recorded audio file into saved content in three steps: pick or create a work, upload the
 * audio, then register the upload. createContent routes shows and stories. When a work id is
 * given, the existing work is fetched and reused only if it belongs to the current user; otherwise
 * a new one is created. The chosen id then goes either to the optional PairCallback cb, which ends
 * the chain here, or to uploadRecordAudio, whose upload callbacks finish by calling
 * ContentCallback.onComplete. Every step is asynchronous and continues inside the previous service
 * callback.
 */
package service;

import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.R;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.log.model.ApiLogicErrorLog;
import com.quanevan.service.common.model.eContentAttributionType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SMediaBase;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.StoryInfoResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;

import callback.PairCallback;
import app.download.ProgressUpdater;
import resource.SkinUtils;

public class ContentCreator {

    /**
     * onComplete may be called with all nulls, which means a step failed after ErrorHandler had
     * already shown the error.
     */
    public interface ContentCallback extends ProgressUpdater {
        void onComplete(String workId, String resourceUrl, String message); //workId 内容id   resourceUrl 内容地址   message 失败提示
    }

    /**
     * Same as the full overload with no PairCallback, so a created or reused work goes straight on
     * to the upload.
     */
    public static void createContent(String path, boolean flag, eContentType content_type, String works, String course,
                                     String bgm_id, String bgm_path, String docTitle, eContentAttributionType attributionType, ContentCallback callback) {
        createContent(path, flag, content_type, works, course, bgm_id, bgm_path, docTitle, attributionType, callback, null);
    }

    /**
     * Dispatches on content_type. EduShow goes to createShowContent and EduStory goes to
     * createStoryContent, both with EduLesson as the parent type and course as its id; flag is
     * passed only on the story path. Any other type completes at once with all nulls.
     */
    public static void createContent(String path, boolean flag, eContentType content_type, String works, String course,
                                     String bgm_id, String bgm_path, String docTitle, eContentAttributionType attributionType, ContentCallback callback, PairCallback<String, eContentType> cb) {
        if (content_type == eContentType.EduShow) {
            createShowContent(path, works, eContentType.EduLesson, course, bgm_id, bgm_path, docTitle, attributionType, callback, cb);
        } else if (content_type == eContentType.EduStory) {
            createStoryContent(path, flag, eContentType.EduStory, works, eContentType.EduLesson, course, bgm_id, bgm_path, docTitle, attributionType, callback, cb);
        } else {
            callback.onComplete(null, null, null);
        }
    }

    /**
     * Short form without cb, so the chain runs through to uploadRecordAudio.
     */
    public static void createStoryContent(String path, boolean flag, eContentType content_type, String works_id, eContentType pal_type,
                                          String pal_id, String bgm_id, String bgm_path, String docTitle,
                                          eContentAttributionType attributionType, ContentCallback callback) {
        createStoryContent(path, flag, content_type, works_id, pal_type, pal_id, bgm_id, bgm_path, docTitle, attributionType, callback, null);
    }


    /**
     * Reuses works_id only if the server returns that show and its owner is the current user;
     * otherwise a new show is made under course_id. For example, an empty works_id, a failed
     * fetch, a missing user or another user's id each lead to createCourseShow.
     */
    public static void createShowContent(String path, String works_id, eContentType pal_type, String course_id, String bgm_id, String bgm_path, String docTitle,
                                         eContentAttributionType attributionType, ContentCallback callback, PairCallback<String, eContentType> cb) {

        if (TextUtils.isEmpty(works_id)) {
            createCourseShow(path, pal_type, course_id, bgm_id, bgm_path, docTitle, attributionType, callback, cb);
        } else {
            ServiceRegistry.questionService.getShowDetail(works_id, eContentType.EduShow, null, new ServiceCallback<GetShowDetailResponse>() {
                @Override
                public void onResult(GetShowDetailResponse resp, Exception e) {
                    LSLogUtils.d("recordLog", "Content获取内容%s  contentId:%S", resp, works_id);
                    if (resp != null && resp.isSucess()) {
                        boolean isCompleted = true;
                        String msg = "";
                        ApiLogicErrorLog apiLogicErrorLog = null;
                        SUser user = resp.showDetails.user;
                        // isCompleted here means a new show must be created. It is false only when
                        // the show's owner equals the signed-in user's id.
                        if (user == null || user.userId == null) {
                            msg = "用户为空";
                            apiLogicErrorLog = new ApiLogicErrorLog();
                            apiLogicErrorLog.setMessage("用户为空");
                            isCompleted = true;
                        } else if (!user.userId.equals(AppGlobals.app.userConfig.userId)) {
                            msg = "不是我的讲解";
                            apiLogicErrorLog = new ApiLogicErrorLog();
                            apiLogicErrorLog.setMessage("不是我的讲解");
                            isCompleted = true;
                        } else {
                            isCompleted = false;
                        }

                        // An ownership problem is reported to the server log, together with the
                        // response and the contentId, before the code falls back to creating a
                        // show.
                        if (apiLogicErrorLog != null) {
                            apiLogicErrorLog.setResponse("updateShow:getContent", resp);
                            apiLogicErrorLog.addLog("contentId", works_id);
                            ServiceRegistry.downloadService.reportLog(apiLogicErrorLog);
                        }
                        LSLogUtils.d("recordLog", "getContent调用成功createNew，%s Message：%s contentId:%S", String.valueOf(isCompleted), msg, works_id);
                        if (isCompleted) {
                            createCourseShow(path, pal_type, course_id, bgm_id, bgm_path, docTitle, attributionType, callback, cb);
                        } else {
                            // With cb, the reused id is handed back and nothing is uploaded.
                            // Without cb, the audio is uploaded into the existing show.
                            if (cb != null) {
                                cb.onResult(works_id, pal_type);
                            } else {
                                uploadRecordAudio(path, bgm_path, eContentType.EduShow, works_id, pal_type, course_id, docTitle, attributionType, callback);
                            }
                        }
                    } else {
                        // A null or failed response is not shown as an error; it simply leads to a
                        // new show.
                        createCourseShow(path, pal_type, course_id, bgm_id, bgm_path, docTitle, attributionType, callback, cb);
                    }
                }
            });
        }
    }


    //是创建还是编辑
    public static void createStoryContent(String path, boolean flag, eContentType content_type, String works_id, eContentType pal_type,
                                          String pal_id, String bgm_id, String bgm_path, String docTitle, eContentAttributionType attributionType,
                                          ContentCallback callback, PairCallback<String, eContentType> cb) {

        // Mirrors createShowContent for stories. An empty works_id creates a media record
        // directly, while a given id is reused only if the fetched story's userId matches the
        // current user.
        if (TextUtils.isEmpty(works_id)) {
            createMedia(path, flag, content_type, pal_type, pal_id, bgm_id, bgm_path, docTitle, attributionType, callback, cb);
        } else {
            ServiceRegistry.questionService.getStory(works_id, null, new ServiceCallback<StoryInfoResponse>() {
                @Override
                public void onResult(StoryInfoResponse resp, Exception e) {
                    LSLogUtils.d("recordLog", "V2/GetStoryh获取故事%s,contentId:%S", resp, works_id);
                    if (resp != null && resp.isSucess()) {
                        boolean isCompleted = true;
                        String msg = "";
                        ApiLogicErrorLog apiLogicErrorLog = null;
                        SStoryFull story = resp.story;
                        if (story == null || story.userId == null) {
                            msg = "用户为空";
                            apiLogicErrorLog = new ApiLogicErrorLog();
                            apiLogicErrorLog.setMessage("用户为空");
                            isCompleted = true;
                        } else if (!story.userId.equals(AppGlobals.app.userConfig.userId)) {
                            msg = "不是我的录音";
                            apiLogicErrorLog = new ApiLogicErrorLog();
                            apiLogicErrorLog.setMessage("不是我的录音");
                            isCompleted = true;
                        } else {
                            isCompleted = false;
                        }

                        if (apiLogicErrorLog != null) {
                            apiLogicErrorLog.setResponse("updateStory:getStory", resp);
                            apiLogicErrorLog.addLog("contentId", works_id);
                            ServiceRegistry.downloadService.reportLog(apiLogicErrorLog);
                        }
                        LSLogUtils.d("recordLog", "getStory调用成功createNew，%s Message：%s, contentId:%S", String.valueOf(isCompleted), msg, works_id);
                        // Any other outcome, including a failed fetch, creates a fresh media
                        // record through createMediaRecordAlt with the same arguments.
                        if (isCompleted) {
                            createMediaRecordAlt(path, flag, content_type, pal_type, pal_id, bgm_id, bgm_path, docTitle, attributionType, callback, cb);
                        } else {
                            if (cb != null) {
                                cb.onResult(works_id, pal_type);
                            } else {
                                // For an owned story, content_type stays the media type and pal_id
                                // becomes the course id for the upload.
                                uploadRecordAudio(path, bgm_path, content_type, works_id, pal_type, pal_id, docTitle, attributionType, callback);
                            }
                        }
                    } else {
                        createMediaRecordAlt(path, flag, content_type, pal_type, pal_id, bgm_id, bgm_path, docTitle, attributionType, callback, cb);
                    }
                }
            });
        }
    }

    /**
     * Creates a new EduShow under pal_id. On failure ErrorHandler shows the error, and each of cb
     * (with a null id) and callback (with all nulls) is told, when it is non-null.
     */
    public static void createCourseShow(String record_path, eContentType pal_type,
                                        String pal_id, String bgm_id, String bgm_path, String docTitle, eContentAttributionType attributionType,
                                        ContentCallback callback, PairCallback<String, eContentType> cb) {

        // The new show's parent is pal_id, and bgm_id and attributionType are sent with it.
        // docTitle is kept for the later upload.
        ServiceRegistry.questionService
                .createContent(pal_id, eContentType.EduShow, bgm_id, attributionType, new ServiceCallback<CreateContentResponse>() {
                    @Override
                    public void onResult(CreateContentResponse resp, Exception e) {
                        LSLogUtils.d("recordLog", "Content创建内容%s", resp);
                        boolean isCompleted = ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.message_tst_create_courseshow));
                        if (isCompleted) {
                            // resp.id becomes the show's work id. It is read only after
                            // ErrorHandler has reported success.
                            String contentId = resp.id;
                            if (cb != null) {
                                cb.onResult(contentId, pal_type);
                            } else {
                                uploadRecordAudio(record_path, bgm_path, eContentType.EduShow, contentId, pal_type, pal_id, docTitle, attributionType, callback);
                            }
                        } else {
                            // On failure both listeners are told, so a caller that passed both cb
                            // and callback hears about it twice.
                            if (cb != null) {
                                cb.onResult(null, pal_type);
                            }
                            if (callback != null) {
                                callback.onComplete(null, null, null);
                            }
                        }
                    }
                });
    }

    /**
     * Forwards every argument to createMedia unchanged. It is the path taken when an existing
     * story can't be reused.
     */
    static void createMediaRecordAlt(String path, boolean flag, eContentType content_type, eContentType pal_type,
                                     String pal_id, String bgm_id, String bgm_path, String docTitle, eContentAttributionType attributionType,
                                     ContentCallback callback, PairCallback cb) {

        createMedia(path, flag, content_type, pal_type, pal_id, bgm_id, bgm_path, docTitle, attributionType, callback, cb);
    }

    private static void createMedia(final String record_path, final boolean flag, final eContentType content_type,
                                    final eContentType pal_type, final String pal_id, final String bgm_id, final String bgm_path,
                                    final String docTitle, final eContentAttributionType attributionType, final ContentCallback callback, final PairCallback<String, eContentType> cb) {
        // The media record is always built as an EduStory, whatever content_type says.
        // content_type only travels on to the upload.
        SMediaBase mediaBase = new SMediaBase();
        // bgm_id fills both desc and title of the new record.
        mediaBase.desc = bgm_id;
        mediaBase.contentType = eContentType.EduStory;
        mediaBase.title = bgm_id;
        mediaBase.contentAttributionType = attributionType;
        // When flag is true the record is created without a lesson; when it is false the record is
        // tied to pal_id.
        mediaBase.lessonId = flag ? null : pal_id;
        ServiceRegistry.questionService.createMedia(mediaBase, new ServiceCallback<CreateMediaResponse>() {
            @Override
            public void onResult(final CreateMediaResponse resp, Exception e) {
                LSLogUtils.d("recordLog", "createMedia创建%s", resp);
                boolean isCompleted = ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.message_tst_create_record));
                if (isCompleted) {
                    // mediaId from the response is the work id used for the upload and reported at
                    // the end.
                    final String media_id = resp.mediaId;
                    if (cb != null) {
                        cb.onResult(media_id, pal_type);
                    } else {
                        uploadRecordAudio(record_path, bgm_path, content_type, media_id, pal_type, pal_id, docTitle, attributionType, callback);
                    }
                } else {
                    if (cb != null) {
                        cb.onResult(null, pal_type);
                    }
                    if (callback != null) {
                        callback.onComplete(null, null, null);
                    }
                }
            }
        });
    }

    /**
     * Uploads the audio as a record with an .aac suffix and attaches the matching completion
     * chain. An empty mergedAudioPath means there is no mixed file, so the RecordPath file goes
     * through NoBgmUploadCallback; otherwise the merged file goes through BgmUploadCallback.
     * Callers in this class pass bgm_path as RecordPath. callback is also handed to uploadFile,
     * beside the completion callback.
     */
    public static void uploadRecordAudio(String mergedAudioPath, String RecordPath, eContentType mediaType, final String workId,
                                         eContentType courseType, String courseId, String title, final eContentAttributionType attributionType,
                                         final ContentCallback callback) {
        if (TextUtils.isEmpty(mergedAudioPath)) {
            ServiceRegistry.uploadService.uploadFile(eUploadFileType.record, mediaType, RecordPath, ".aac", callback,
                    new NoBgmUploadCallback(mediaType, workId, courseType, courseId, title, attributionType, callback));
        } else {
            Log.d("zx", "upload meger audio   path = " + mergedAudioPath);
            ServiceRegistry.uploadService.uploadFile(eUploadFileType.record, mediaType, mergedAudioPath, ".aac", callback,
                    new BgmUploadCallback(mediaType, workId, courseType, courseId, title, attributionType, callback));
        }
    }

    /**
     * A ContentCallback that forwards progress updates to another ProgressUpdater and leaves
     * onComplete to subclasses.
     */
    public static abstract class ForwardingCallback implements ContentCallback {
        /**
         * May be null; while it is null, updates are dropped.
         */
        ProgressUpdater listener;

        public ForwardingCallback(ProgressUpdater listener) {
            this.listener = listener;
        }

        @Override
        public void update(String l, long v, long v2) {
            // Reading the field once means the null check and the call use the same listener, even
            // if the field changes between them.
            ProgressUpdater current = listener;
            if (current != null) {
                current.update(l, v, v2);
            }
        }
    }
}
