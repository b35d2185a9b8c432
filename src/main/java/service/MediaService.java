/*
 * Wraps media and folder HTTP endpoints in calls that each build one request object and hand it to
 * RunInThread, with the caller's ResponseCallback and the Handler given to the constructor
 * attached to it. Every request is built the same way. It is a ServiceRunnable, or a JsonRequest
 * where a JSON body is sent, on a base path from getServicePath, getFolderPath or the raw media
 * base URL. It then gets an optional method name, path segments added with setUrl, named
 * parameters, an HTTP verb from HttpRequests and, for most calls, a token header. The class keeps
 * no fields of its own, so each request depends only on its arguments, AppGlobals.serviceUrls and
 * mHandler. The final group of methods only forwards to the earlier calls under other names.
 */
package service;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentAttributionType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SMediaBase;
import com.quanevan.service.media.model.ShowListResponse;
import com.quanevan.service.media.model.StoryInfoResponse;
import com.quanevan.service.media.model.eContentRelationType;
import com.quanevan.service.media.model.eMediaPermission;
import com.quanevan.service.media.model.eMediaType;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.gson.gson_ContentFileArgu;
import com.quanevan.service.media.model.gson.gson_CreateContentArgu;
import com.quanevan.service.media.model.gson.gson_MediaBase;
import com.quanevan.service.media.model.gson.gson_TransferMediaOption;
import com.quanevan.service.media.model.gson.gson_UpdateContentArgu;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.ShareUrlResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.gson_ShareUrlArgu;
import com.quanevan.service.social.model.literacy.Enshrine;
import com.quanevan.service.social.model.offlineCourse.QuestionUrlResponse;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;

import app.timing.TrackerSource;

/**
 * Subclass of BaseService; the mHandler field and the RunInThread method that every call below
 * uses come from that base.
 */
public class MediaService extends BaseService {


    /**
     * The handler is passed up to BaseService, and every request built below receives it again
     * through setHandler(mHandler).
     */
    public MediaService(Handler handler) {
        super(handler);
    }

    public void getStoryInfo(String storyId, TrackerSource trackerSource, ResponseCallback<StoryInfoResponse> response) {

        // Authenticated GET on the V2 GetStory method with the story id as its only segment and
        // the caller's TrackerSource attached through setTracer; getStory near the end forwards
        // here unchanged.
        ServiceRunnable<StoryInfoResponse> request = new ServiceRunnable<StoryInfoResponse>(getServicePath(),"V2/GetStory", StoryInfoResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);

        request.setRequestConfig(HttpRequests.newGet());
        request.setUrl(storyId);
        request.addTokenHeader();
        request.setTracer(trackerSource);
        RunInThread(request);
    }

    public void syncShow(String showId, ResponseCallback<ServiceResponse> response) {
        // Built as a JsonRequest even though no body is set; the show id is the segment, and the
        // call is an authenticated PUT parsed as a bare ServiceResponse.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(),"SyncShow", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);
        request.setRequestConfig(HttpRequests.newPut());
        request.setUrl(showId);
        request.addTokenHeader();
        RunInThread(request);

    }

    public void updateContent(String contentId, String showId, eContentType contentType, String fileCode, Boolean isDefault,
                              eContentAttributionType contentAttribution, ResponseCallback<ServiceResponse> callback) {
        // Sends all six content values in one gson_UpdateContentArgu body as an authenticated PUT
        // to Content; createContent uses the same method name with POST, so the verb is what
        // separates update from create.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(),"Content", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_UpdateContentArgu(contentId,showId,contentType,fileCode,isDefault,contentAttribution));
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void updateContentWithoutAttribution(String contentId, String showId, eContentType contentType, String fileCode, Boolean isDefault, ResponseCallback<ServiceResponse> callback) {
        // Same Content PUT as updateContent except that null is passed as the attribution argument
        // of gson_UpdateContentArgu.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(),"Content", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_UpdateContentArgu(contentId,showId,contentType,fileCode,isDefault,null));
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void uploadContentInfo(eContentType contentType, String showId, eContentType contentStatus, String fileCode,
                                  String contentName, String url, eContentAttributionType contentAttribution, ResponseCallback<ServiceResponse> response) {

        // Unlike the other content calls, the body comes from the gson_ContentFileArgu.createArgu
        // factory, fed all seven values, and goes to the V2 upload info method as an authenticated
        // PUT; updateUploadInfo forwards here.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(),"V2/Content/Upload/Info", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);
        request.setRequestConfig(HttpRequests.newPut());
        request.setJsonBody(gson_ContentFileArgu.createArgu(contentType,showId,contentStatus,fileCode,contentName,url,contentAttribution));
        request.addTokenHeader();
        RunInThread(request);
    }

    public void createContent(String showId, eContentType contentType, String url, String contentName,
                              eContentType contentStatus, ResponseCallback<CreateContentResponse> response) {

        // The gson_CreateContentArgu constructor takes its values in a different order from this
        // method's parameters (name, status, show, type, url); since these are all Strings or
        // eContentType values, a swapped argument would still compile, so keep this mapping when
        // either signature changes.
        JsonRequest<CreateContentResponse> request = new JsonRequest<CreateContentResponse>(getServicePath(),"Content", CreateContentResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);
        request.setJsonBody(new gson_CreateContentArgu(contentName,contentStatus,showId,contentType,url));
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void createContentByAttribution(String showId, eContentType contentType, String contentName,
                              eContentAttributionType contentAttribution, ResponseCallback<CreateContentResponse> response) {
        // Same POST to Content as createContent, but through the four-value gson_CreateContentArgu
        // constructor that carries an attribution and no url or status; the five-parameter
        // createContent overload forwards here.
        JsonRequest<CreateContentResponse> request = new JsonRequest<CreateContentResponse>(getServicePath(),"Content", CreateContentResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);
        request.setJsonBody(new gson_CreateContentArgu(showId,contentType,contentName,contentAttribution));
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void queryContent(String contentType, eContentType contentStatus, ResponseCallback<ServiceResponse> response) {

        // Authenticated DELETE on Content; contentStatus must be non-null because its toString is
        // called unguarded, while contentType is a String used as given. The status segment is set
        // first, the reverse of getShowDetail's type-then-id order.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Content", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);

        request.setUrl(contentStatus.toString());
        request.setUrl(contentType);
        request.setRequestConfig(HttpRequests.newDelete());
        request.addTokenHeader();
        RunInThread(request);
    }


    /**
     * 收藏
     */
    public void favorite(String lessionId, ResponseCallback<ServiceResponse> response) {
        // Authenticated POST on Favorite with the id as segment; String.valueOf with a String
        // argument resolves to valueOf(Object), so a null lessionId becomes the text "null"
        // instead of throwing.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<>(getServicePath(), "Favorite", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);

        request.setRequestConfig(HttpRequests.newPost());

        request.setUrl(String.valueOf(lessionId));
        request.addTokenHeader();

        RunInThread(request);
    }

    /**
     * 取消收藏
     */
    public void updateFavorite(String lessionId, ResponseCallback<ServiceResponse> response) {
        // Mirrors favorite on the same method name and segment, with DELETE as the only
        // difference, so the two paths have to stay in step.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<>(getServicePath(), "Favorite", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);

        request.setRequestConfig(HttpRequests.newDelete());

        request.setUrl(String.valueOf(lessionId));
        request.addTokenHeader();

        RunInThread(request);
    }

    /**
     * 收藏签名
     */
    public void signEnshrine(String paperId, ResponseCallback<Enshrine> response) {
        // GET on book/enshrineSign with the paper id as segment, parsed as Enshrine; unlike most
        // calls here it adds no token header.
        ServiceRunnable<Enshrine> request = new ServiceRunnable<>(getServicePath(), "book/enshrineSign", Enshrine.class);
        request.setUrl(paperId);
        request.setRequestConfig(HttpRequests.newGet());
        request.setHandler(mHandler);
        request.setCallback(response);
        RunInThread(request);
    }

    /**
     * 添加收藏
     */
    public void addEnshrine(String mediaId, String type, ResponseCallback<CreateMediaResponse> response) {
        // Authenticated POST on book/enshrine with the media id as segment and the caller's type
        // string added as the named parameter type; the reply is parsed as CreateMediaResponse.
        ServiceRunnable<CreateMediaResponse> request = new ServiceRunnable<>(getServicePath(), "book/enshrine", CreateMediaResponse.class);
        request.setUrl(mediaId);
        request.addParam("type", type);
        request.setRequestConfig(HttpRequests.newPost());
        request.setHandler(mHandler);
        request.setCallback(response);
        request.addTokenHeader();
        RunInThread(request);
    }

    public void getShowDetail(String mediaId, eContentType contentType, TrackerSource trackerSource,
                              ResponseCallback<GetShowDetailResponse> response) {

        // Both arguments are required here, since contentType.toString throws on null, unlike
        // getLatestShow and getMyShow, which skip a null type. The type segment is also set before
        // the id, the reverse of those two methods.
        ServiceRunnable<GetShowDetailResponse> request = new ServiceRunnable<GetShowDetailResponse>(getServicePath(), "Content", GetShowDetailResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);

        request.setUrl(contentType.toString());
        request.setUrl(mediaId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        request.setTracer(trackerSource);
        RunInThread(request);
    }

    public void getLessonIds(eMediaType mediaType, ResponseCallback<MediasResponse> response) {

        // mediaType.toString supplies the segment, so a null mediaType throws before any request
        // runs; this GET carries no token header.
        ServiceRunnable<MediasResponse> request = new ServiceRunnable<MediasResponse>(getServicePath(), "Helpers/lessonIds", MediasResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);
        request.setUrl(mediaType.toString());
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    public void getLatestShow(String mediaId, eContentType contentType, ResponseCallback<GetShowDetailResponse> response) {

        // The media id is always set, and the type segment is added only when contentType is
        // non-null, so passing null builds Show/Latest with the id alone.
        ServiceRunnable<GetShowDetailResponse> request = new ServiceRunnable<GetShowDetailResponse>(getServicePath(), "Show/Latest", GetShowDetailResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);

        request.setUrl(mediaId);

        if (contentType != null)
            request.setUrl(contentType.toString());

        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void getMedia(String mediaId, TrackerSource trackerSource, ResponseCallback<GetMediaResponse> response) {

        // Uses the constructor without a method name, so the request targets getServicePath itself
        // with the media id as segment; it sends no token header and turns on setSaveLog, as
        // getLessonStory also does.
        ServiceRunnable<GetMediaResponse> request = new ServiceRunnable<>(getServicePath(), GetMediaResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);
        request.setRequestConfig(HttpRequests.newGet());
        request.setUrl(mediaId);
        request.setTracer(trackerSource);
        request.setSaveLog(true);
        RunInThread(request);
    }

    public void getMineLessons(eContentType contentType, int startPos, int endPos, ResponseCallback<ShowListResponse> response) {

        // The type segment comes before the fixed Mine/Lesson segment, so contentType must be
        // non-null; startPos and endPos are sent as integer parameters exactly as given, with no
        // range check here.
        ServiceRunnable<ShowListResponse> request = new ServiceRunnable<ShowListResponse>(getServicePath(), "Contents", ShowListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);

        request.setUrl(contentType.toString());
        request.setUrl("Mine/Lesson");

        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }


    public void getMyShow(String mediaId, eContentType contentType, ResponseCallback<GetShowDetailResponse> response) {

        // Same shape as getLatestShow but on the MyShow method: the id always, the type only when
        // non-null.
        ServiceRunnable<GetShowDetailResponse> request = new ServiceRunnable<GetShowDetailResponse>(getServicePath(), "MyShow", GetShowDetailResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);

        request.setUrl(mediaId);

        if (contentType != null)
            request.setUrl(contentType.toString());

        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void getLessonStory(String mediaId, TrackerSource trackerSource, ResponseCallback<StoryInfoResponse> response) {

        // Authenticated GET on Story/Lesson with the media id; it sets both saveLog and the
        // tracer, combining getMedia's logging with getStoryInfo's tracing.
        ServiceRunnable<StoryInfoResponse> request = new ServiceRunnable<StoryInfoResponse>(getServicePath(), "Story/Lesson", StoryInfoResponse.class);
        request.setUrl(mediaId);

        request.setHandler(mHandler);
        request.setCallback(response);

        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        request.setSaveLog(true);
        request.setTracer(trackerSource);
        RunInThread(request);
    }


    public void getMyMedias(eBookType bookCategory, eMyMediaQueryType queryType, int startPos, int endPos,
                                   String search, eMediaPermission permission, ResponseCallback<MediasResponse> response) {

        // queryType is the only required filter because its toString is unguarded. bookType and
        // mediaPermission are added only when non-null, and search only when TextUtils.isEmpty is
        // false, so null and empty text are both left out. For example, a null bookCategory, empty
        // search and null permission send just queryType, startPos and endPos.
        ServiceRunnable<MediasResponse> request = new ServiceRunnable<MediasResponse>(getServicePath(), "MyMedias", MediasResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);
        request.setRequestConfig(HttpRequests.newGet());
        if (bookCategory != null)
            request.addParam("bookType", bookCategory.toString());

        request.addParam("queryType", queryType.toString());
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search))
            request.addParam("search", search);
        if (permission != null) {
            // String.valueOf on a non-null enum returns its toString result, the same text the
            // other enum parameters in this class use.
            request.addParam("mediaPermission", String.valueOf(permission));
        }

        request.addTokenHeader();
        RunInThread(request);
    }

    public void getLessonQuestionUrl(String mediaId, eCourseOpenType openType, ResponseCallback<QuestionUrlResponse> response) {

        // Id and open type become two segments, id first; openType must be non-null, and the GET
        // is marked withCache(true) and sends no token header.
        ServiceRunnable<QuestionUrlResponse> request = new ServiceRunnable<QuestionUrlResponse>(getServicePath(), "Lesson/QuestionUrl", QuestionUrlResponse.class);
        request.setUrl(mediaId);
        request.setUrl(openType.toString());
        request.setHandler(mHandler);
        request.setCallback(response);
        request.setRequestConfig(HttpRequests.newGet().withCache(true));
        RunInThread(request);
    }

    /**
     * 获取相关课程资源接口
     */
    public void getRelatedLessons(String mediaId, eContentRelationType contentRelationType, ResponseCallback<RelatedLessonResponse> response) {

        // relationType is optional and sent as a named parameter, not a segment; the GET is
        // authenticated and marked withCache(true). getExplainLessons calls this with a fixed
        // relation type.
        ServiceRunnable<RelatedLessonResponse> request = new ServiceRunnable<RelatedLessonResponse>(getServicePath(), "RelatedLesson", RelatedLessonResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);

        request.setUrl(mediaId);
        if (contentRelationType != null)
            request.addParam("relationType", contentRelationType.toString());

        request.setRequestConfig(HttpRequests.newGet().withCache(true));
        request.addTokenHeader();
        RunInThread(request);

    }

    /**
     * 获取用户试卷列表
     */
    public void getMinePapers(eBookType bookType, int startPos, int endPos, String search,
            eSearchType searchType, ResponseCallback<PapersResponse> onVersionResponseCallback) {
        // Runs against getFolderPath rather than getServicePath, with Mine as the method and
        // Papers as the first segment, then the book type segment when bookType is non-null.
        // searchType is required because its toString is unguarded, and search is added even when
        // null or empty, unlike in getFolderPapers.
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getFolderPath(), "Mine", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(onVersionResponseCallback);
        request.setUrl("Papers");

        if (bookType != null) {
            request.setUrl(bookType.toString());
        }
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search", search);
        request.addParam("searchType", searchType.toString());
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取文件夹试卷列表
     */
    public void getFolderPapers(String folderId, int startPos, int endPos, String search, eSearchType queryRange,
                                ResponseCallback<PapersResponse> onVersionResponseCallback) {
        // The folder id itself is used as the method name under getFolderPath, followed by the
        // Papers segment; searchType is added only for a non-null queryRange and search only when
        // it is non-empty.
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getFolderPath(), folderId, PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(onVersionResponseCallback);
        request.setUrl("Papers");
        if (queryRange != null) {
            request.addParam("searchType", queryRange.toString());
        }
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            request.addParam("search", search);
        }
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }



    public void shareUrl(ShareUrlArgu shareUrlArgu, ResponseCallback<ShareUrlResponse> response) {
        // Returns without building a request or touching the callback when the argument or its
        // sharePlatformType is null, so the caller gets no response at all in that case.
        if (shareUrlArgu == null || shareUrlArgu.sharePlatformType == null) {
            return;
        }
        // Uses the media base URL directly, without the /media or /folder suffix, and wraps the
        // argument in gson_ShareUrlArgu as the JSON body of an authenticated POST.
        JsonRequest<ShareUrlResponse> request = new JsonRequest<>(AppGlobals.serviceUrls.MediaServiceBaseUrl, "share/Share/Url", ShareUrlResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);
        request.addTokenHeader();
        request.setJsonBody(new gson_ShareUrlArgu(shareUrlArgu));
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    public void getMediaShows(String mediaId, ResponseCallback<ShowListResponse> response) {

        // Authenticated GET on Shows/Media for one media id; getShowsInBook forwards here.
        ServiceRunnable<ShowListResponse> request = new ServiceRunnable<>(getServicePath(), "Shows/Media", ShowListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(response);
        request.setUrl(mediaId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Read from AppGlobals.serviceUrls on every call, so a base URL changed at runtime applies to
     * the next request built, including those built inside the inner request classes.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.MediaServiceBaseUrl + "/media";
    }

    /**
     * Base path for the two paper listing calls, read afresh from AppGlobals on each call like
     * getServicePath.
     */
    public String getFolderPath() {
        return AppGlobals.serviceUrls.MediaServiceBaseUrl + "/folder";
    }

    /**
     * 转载课程
     */
    public void transferMedia(String mediaId, String destFolderId, ResponseCallback<CreateMediaResponse> response) {

        // All request setup lives in the TransferMediaRequest constructor; this method only builds
        // it and passes it to RunInThread. collectMedia forwards here.
        TransferMediaRequest request = new TransferMediaRequest(mediaId, destFolderId,response);
        RunInThread(request);
    }

    /**
     * Declared as an inner, non-static class so its constructor can use the enclosing service's
     * mHandler and getServicePath.
     */
    private class TransferMediaRequest extends JsonRequest<CreateMediaResponse> {

        public TransferMediaRequest(String mediaId, String destFolderId,ResponseCallback<CreateMediaResponse> response) {
            super(getServicePath(), "TransferMedia", CreateMediaResponse.class);
            setHandler(mHandler);
            setCallback(response);
            setRequestConfig(HttpRequests.newPost());

            // Relies on a new gson_TransferMediaOption already holding a TransferOption object,
            // since the two ids are written straight into its fields.
            gson_TransferMediaOption json = new gson_TransferMediaOption();
            json.TransferOption.mediaId = mediaId;
            json.TransferOption.destId = destFolderId;
            setJsonBody(json);

            addTokenHeader();
        }

    }

    public void createMedia(SMediaBase mediaBase, ResponseCallback<CreateMediaResponse> response) {
        // Same pattern as transferMedia: the CreateMediaRequest constructor does all the setup.
        CreateMediaRequest request = new CreateMediaRequest(mediaBase,response);
        RunInThread(request);
    }

    private class CreateMediaRequest extends JsonRequest<CreateMediaResponse> {

        public CreateMediaRequest(SMediaBase mediaBase, ResponseCallback<CreateMediaResponse> response) {
            // No method name is given, so the POST targets getServicePath itself; the SMediaBase
            // is placed as given into the MediaBase field of the body wrapper.
            super(getServicePath(), CreateMediaResponse.class);
            setHandler(mHandler);
            setCallback(response);
            setRequestConfig(HttpRequests.newPost());

            gson_MediaBase json = new gson_MediaBase();
            json.MediaBase = mediaBase;
            setJsonBody(json);

            addTokenHeader();
        }

    }

    public void getMyMediasWithoutPermission(eBookType bookCategory, eMyMediaQueryType queryType, int startPos, int endPos,
                                   String search, ResponseCallback<MediasResponse> response) {
        // Passes null as the permission, so getMyMedias leaves mediaPermission out of the request.
        getMyMedias(bookCategory,queryType,startPos,endPos,search,null,response);
    }

    public void getExplainLessons(String mediaId, ResponseCallback<RelatedLessonResponse> response) {
        // The relation type is fixed and non-null here, so the relationType parameter is always
        // sent for this call.
        getRelatedLessons(mediaId, eContentRelationType.nationalGeographicExplain, response);
    }

    // The names this service's callers use for the calls above.

    public void collectMedia(String mediaId, String destFolderId, ResponseCallback<CreateMediaResponse> response) {
        // Collecting is carried out as a transfer of the media into the destination folder through
        // TransferMedia.
        transferMedia(mediaId, destFolderId, response);
    }

    public void createShow(String showId, eContentType contentType, String url, String contentName, eContentType contentStatus, ResponseCallback<CreateContentResponse> response) {
        // Forwards in the same argument order, so the parameter mapping noted on createContent's
        // argument object applies here too.
        createContent(showId, contentType, url, contentName, contentStatus, response);
    }

    public void getMedias(eBookType bookCategory, eMyMediaQueryType queryType, int startPos, int endPos, String search, eMediaPermission permission, ResponseCallback<MediasResponse> response) {
        // Same signature as getMyMedias, including the optional permission.
        getMyMedias(bookCategory, queryType, startPos, endPos, search, permission, response);
    }

    public void getPapers(String folderId, int startPos, int endPos, String search, eSearchType queryRange, ResponseCallback<PapersResponse> onVersionResponseCallback) {
        // Forwards to getFolderPapers with its arguments unchanged, exactly as loadPapers does.
        getFolderPapers(folderId, startPos, endPos, search, queryRange, onVersionResponseCallback);
    }

    public void getShowsInBook(String mediaId, ResponseCallback<ShowListResponse> response) {
        getMediaShows(mediaId, response);
    }

    public void loadPapers(String folderId, int startPos, int endPos, String search, eSearchType queryRange, ResponseCallback<PapersResponse> onVersionResponseCallback) {
        // Identical to getPapers, so a change made to only one of the two would make them diverge.
        getFolderPapers(folderId, startPos, endPos, search, queryRange, onVersionResponseCallback);
    }

    public void queryMyMedias(eBookType bookCategory, eMyMediaQueryType queryType, int startPos, int endPos, String search, ResponseCallback<MediasResponse> response) {
        // Goes through getMyMediasWithoutPermission, so mediaPermission is never sent on this
        // path.
        getMyMediasWithoutPermission(bookCategory, queryType, startPos, endPos, search, response);
    }

    public void updateUploadInfo(eContentType contentType, String showId, eContentType contentStatus, String fileCode,
                                 String contentName, String url, eContentAttributionType contentAttribution, ResponseCallback<ServiceResponse> response) {
        // Forwards all eight arguments in order to uploadContentInfo.
        uploadContentInfo(contentType, showId, contentStatus, fileCode, contentName, url, contentAttribution, response);
    }

    public void getStory(String storyId, TrackerSource trackerSource, ResponseCallback<StoryInfoResponse> response) {
        // Forwards unchanged to getStoryInfo, so the same tracer handling applies.
        getStoryInfo(storyId, trackerSource, response);
    }

    public void createContent(String showId, eContentType contentType, String contentName,
                              eContentAttributionType contentAttribution, ResponseCallback<CreateContentResponse> response) {
        // This createContent overload is told apart from the other by arity (five parameters
        // against six), so a call with an attribution always reaches createContentByAttribution
        // and never the url-and-status version.
        createContentByAttribution(showId, contentType, contentName, contentAttribution, response);
    }
}
