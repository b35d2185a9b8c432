/*
 * Builds HTTP requests for the social service under the agc path and hands each one to
 * RunInThread, with the reply read as the response class given to the request and passed to the
 * caller's ResponseCallback. Each method that sends a request sets mHandler, the callback, the
 * token header, any body or URL parts and an HttpRequests method config before dispatching. The
 * create and update wrappers narrow into saveAgc, updateAgc, postBoundAgc or savePages, which fill
 * a gson_AgcArgu or gson_AgcPagesArgu body. The only state read is mHandler from BaseService and
 * the base URL in AppGlobals, which is read again on each call.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AgcArgu;
import com.quanevan.service.social.model.AgcAttchArgu;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.PostContentPage;
import com.quanevan.service.social.model.QuestionArgu;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.service.social.model.gson_AgcArgu;
import com.quanevan.service.social.model.gson_AgcPagesArgu;
import com.quanevan.service.social.model.gson_AttachArgu;
import com.quanevan.service.social.model.gson_QuestionArgu;

import java.util.ArrayList;
import java.util.List;

public class AgcService extends BaseService {

    /**
     * Reads AppGlobals on every call, so a change to SocialServiceBaseUrl reaches the next
     * request; every request in this class except submitDubbing starts from this path.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/agc";
    }

    public AgcService(Handler handler) {
        super(handler);
    }

    /**
     * Passes null as id, as every create wrapper does, and fixes the courseware content type to
     * none; all other arguments go to saveAgc unchanged.
     */
    public void createAgc(String mediaId, String lessonId, eAgcType agcType, eContentType type, String sourceContentId, eContentType sourceType, String title, boolean onlyVideo, boolean coursePublic, eWayCreationType wayCreationType, ResponseCallback<AgcResponse> callback){
        saveAgc(null, mediaId, lessonId, agcType, type, sourceContentId, sourceType, title, onlyVideo, coursePublic, wayCreationType, eCoursewareContentType.none, callback);
    }

    /**
     * Same as createAgc, except that the courseware content type comes from the caller instead of
     * being none.
     */
    public void createAgcCourseware(String mediaId, String lessonId, eAgcType agcType, eContentType type, String sourceContentId, eContentType sourceType, String title, boolean onlyVideo, boolean coursePublic, eWayCreationType wayCreationType,eCoursewareContentType courseContentType, ResponseCallback<AgcResponse> callback){
        saveAgc(null, mediaId, lessonId, agcType, type, sourceContentId, sourceType, title, onlyVideo, coursePublic, wayCreationType, courseContentType, callback);
    }

    /**
     * Note the parameter order: wayCreationType comes before coursePublic here but after it in
     * createAgc. The source id and source type are sent as null.
     */
    public void createAgcSimple(String mediaId, String lessonId, eAgcType agcType, eContentType type, String title, boolean onlyVideo, eWayCreationType wayCreationType, boolean coursePublic, ResponseCallback<AgcResponse> callback){
        createAgc(mediaId, lessonId, agcType, type, null, null, title, onlyVideo, coursePublic, wayCreationType, callback);
    }

    /**
     * Courseware form of createAgcSimple: the source id and type are null, the courseware content
     * type comes from the caller, and wayCreationType and coursePublic keep the same swapped
     * order.
     */
    public void createAgcSimpleCourseware(String mediaId, String lessonId, eAgcType agcType, eContentType type, String title, boolean onlyVideo, eWayCreationType wayCreationType, boolean coursePublic,eCoursewareContentType courseContentType, ResponseCallback<AgcResponse> callback){
        createAgcCourseware(mediaId, lessonId, agcType, type, null, null, title, onlyVideo, coursePublic, wayCreationType,courseContentType, callback);
    }

    /**
     * Used for content made from a source: mediaId and lessonId are null, onlyVideo is false and
     * wayCreationType is all. Through createAgc, the courseware type is none.
     */
    public void createAgcWithSource(String sourceId, eContentType contentType, eAgcType agcType, eContentType type, String title, boolean coursePublic, ResponseCallback<AgcResponse> callback){
        createAgc(null, null, agcType, type, sourceId, contentType, title, false, coursePublic, eWayCreationType.all, callback);
    }

    /**
     * Fixes agcType to common, with no media, lesson or source, onlyVideo false and
     * wayCreationType all; only the content type, title and public flag vary.
     */
    public void createCommonAgc(eContentType type, String title, boolean coursePublic, ResponseCallback<AgcResponse> callback){
        createAgc(null, null, eAgcType.common, type, null, null, title, false, coursePublic, eWayCreationType.all, callback);
    }

    /**
     * 更新配音相关数据
     * @param type 内容数据type
     * @param id 内容数据id
     * @param title  标题
     * @param callback 回调方法
     */
    public void updateAgcBasic(eContentType type, String id, String title, boolean coursePublic, ResponseCallback<AgcResponse> callback){
        // Passes agcType as null to updateAgc, so only type, id, title and coursePublic carry
        // values from the caller.
        updateAgc(type, null, id, title, coursePublic, callback);
    }

    /**
     * Create 课件 或者 配音评测
     * @param mediaId 对应的mediaId
     * @param lessonId 课堂id
     * @param agcType eAgcType
     * @param type eContentType 创建的内容类型：课件/配音评测/课堂点评
     * @param title  标题
     * @param callback 回调方法
     */
    public void saveAgc(String id, String mediaId, String lessonId, eAgcType agcType, eContentType type, String sourceContentId, eContentType sourceType, String title, boolean onlyVideo, boolean coursePublic, eWayCreationType wayCreationType,eCoursewareContentType courseContentType, ResponseCallback<AgcResponse> callback) {
        // Sends one POST to the bare agc path, carrying every field of the AgcArgu wrapped by
        // gson_AgcArgu. Create calls reach here with id null, and any null argument is placed into
        // the body as it is.
        JsonRequest<AgcResponse> request = new JsonRequest<AgcResponse>(getServicePath(), AgcResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();

        gson_AgcArgu gson_agcArgu = new gson_AgcArgu();
        AgcArgu agcArgu = gson_agcArgu.AgcArgu;

        agcArgu.id = id;
        agcArgu.title = title;
        agcArgu.contentType = type;
        agcArgu.agcType = agcType;
        agcArgu.mediaId = mediaId;
        agcArgu.lessonId = lessonId;
        agcArgu.onlyVideo = onlyVideo;
        agcArgu.sourceContentId = sourceContentId;
        agcArgu.sourceContentType = sourceType;
        agcArgu.coursePublic = coursePublic;//公开或非公开
        agcArgu.wayCreationType = wayCreationType;
        agcArgu.coursewareContentType = courseContentType;
        request.setJsonBody(gson_agcArgu);

        request.setRequestConfig(HttpRequests.newPost());

        RunInThread(request);
    }

    /**
     * Creates a practice made from the source content (sourceType, sourceId) and bound to bindType
     * and bindValue (for example a lesson and its id): POST Practice with the agc in the body and
     * the binding as query parameters.
     */
    public void createPractice(String bindType, String bindValue, eAgcType sourceType, String sourceId, boolean autoCorrect,
                               eContentType contentType, String title, eWayCreationType wayCreationType,
                               eCoursewareContentType courseContentType, ResponseCallback<AgcResponse> callback) {
        // Sets only title, content type, agc type, source id, creation way and courseware type;
        // id, media, lesson and the public flag keep whatever a new gson_AgcArgu holds.
        gson_AgcArgu body = new gson_AgcArgu();
        body.AgcArgu.title = title;
        body.AgcArgu.contentType = contentType;
        body.AgcArgu.agcType = sourceType;
        body.AgcArgu.sourceContentId = sourceId;
        body.AgcArgu.wayCreationType = wayCreationType;
        body.AgcArgu.coursewareContentType = courseContentType;
        // Example: bindType lesson, with bindValue set to that lesson's id and autoCorrect true,
        // reaches postBoundAgc, which posts to Practice with the query parameters bindType,
        // bindValue and autoCorrect=true.
        postBoundAgc("Practice", bindType, bindValue, autoCorrect, body, callback);
    }

    /**
     * Creates the answer content of a task bound to bindType and bindValue: POST Answer, like
     * createPractice.
     */
    public void createAnswer(String bindType, String bindValue, eAgcType sourceType, String sourceId, boolean autoCorrect,
                             eContentType contentType, String title, ResponseCallback<AgcResponse> callback) {
        // Unlike createPractice, this sets no creation way or courseware type, so those fields
        // keep their values from a new gson_AgcArgu.
        gson_AgcArgu body = new gson_AgcArgu();
        body.AgcArgu.title = title;
        body.AgcArgu.contentType = contentType;
        body.AgcArgu.agcType = sourceType;
        body.AgcArgu.sourceContentId = sourceId;
        postBoundAgc("Answer", bindType, bindValue, autoCorrect, body, callback);
    }

    /**
     * Creates the answer content of a class activity: POST ClassActivity/Answer/{classActivityId}.
     */
    public void createClassActivityAnswer(String classActivityId, eContentType contentType, String title, ResponseCallback<AgcResponse> callback) {
        // Adds no bind parameters; only title and content type go in the body, and classActivityId
        // is given through setUrl.
        JsonRequest<AgcResponse> request = new JsonRequest<AgcResponse>(getServicePath(), "ClassActivity/Answer", AgcResponse.class);
        request.setUrl(classActivityId);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        gson_AgcArgu body = new gson_AgcArgu();
        body.AgcArgu.title = title;
        body.AgcArgu.contentType = contentType;
        request.setJsonBody(body);
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * Shared by createPractice and createAnswer, which differ only in the action and in how much
     * of the body they fill. autoCorrect is sent as the text true or false via String.valueOf, and
     * the bind pair travels as query parameters while the agc travels as the JSON body.
     */
    private void postBoundAgc(String action, String bindType, String bindValue, boolean autoCorrect, gson_AgcArgu body,
                              ResponseCallback<AgcResponse> callback) {
        JsonRequest<AgcResponse> request = new JsonRequest<AgcResponse>(getServicePath(), action, AgcResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.addParam("bindType", bindType);
        request.addParam("bindValue", bindValue);
        request.addParam("autoCorrect", String.valueOf(autoCorrect));
        request.setJsonBody(body);
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * Sends a DELETE with no body to Content/ plus the type's string form, with id passed through
     * setUrl; the reply is read as a plain ServiceResponse.
     */
    public void submitContent(eContentType contentType, String id, ResponseCallback<ServiceResponse> callback) {
        // Example: a type whose toString gives X yields the path Content/X.
        String servicePath = "Content/" + contentType.toString();
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(),  servicePath, ServiceResponse.class);
        request.setUrl(id);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newDelete());

        RunInThread(request);
    }

    public void submitDubbing(String id, ResponseCallback<ServiceResponse> callback) {
        // Starts from SocialServiceBaseUrl itself rather than the agc path from getServicePath, so
        // this DELETE goes to dubbing under the social service root.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(AppGlobals.serviceUrls.SocialServiceBaseUrl,  "dubbing", ServiceResponse.class);
        request.setUrl(id);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newDelete());

        RunInThread(request);
    }

    /**
     * Load 课件 或者 配音评测
     * @param contentType eContentType 创建的内容类型：课件/配音评测/课堂点评
     * @param id  课件或配音评测Id
     * @param callback 回调方法
     */
    public void loadContentDetail(eContentType contentType, String id,ResponseCallback<AgcResponse> callback) {
        String servicePath = "Content/" + contentType.toString();

        ServiceRunnable<AgcResponse> request = new ServiceRunnable<AgcResponse>(getServicePath(), servicePath, AgcResponse.class);
        request.setHandler(mHandler);
        request.setUrl(id);
        request.setCallback(callback);
        request.addTokenHeader();
        // This is the only GET in this class that turns on withCache(true); every other load here
        // builds a plain newGet.
        request.setRequestConfig(HttpRequests.newGet().withCache(true));

        RunInThread(request);
    }

    /**
     * Load 课件 原 资源详情
     * @param id 对应课件Id
     */
    public void loadSourceContent(String id, eContentType contentType,ResponseCallback<AgcResponse> callback) {
        // Reads Content/Source for id; the content type is optional and is passed on only when it
        // is non-null.
        ServiceRunnable<AgcResponse> request = new ServiceRunnable<AgcResponse>(getServicePath(), "Content/Source", AgcResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(id);
        // setUrl receives id first and the type string second; when contentType is null, the
        // request carries id alone.
        if (contentType != null) {
            request.setUrl(contentType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());

        RunInThread(request);
    }

    /**
     * 获取 老师点评的音频资源包翻译信息
     * @param callback 回调方法
     */
    public void loadAnswerContent(String id, ResponseCallback<AcResponse> callback) {

        // Reads Review/AnswerContent for id and parses the reply as AcResponse rather than
        // AgcResponse, so its callback type differs from the other loads here.
        ServiceRunnable<AcResponse> request = new ServiceRunnable<AcResponse>(getServicePath(), "Review/AnswerContent", AcResponse.class);
        request.setHandler(mHandler);
        request.setUrl(id);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());

        RunInThread(request);
    }

    /**
     * Load 课堂中被分配的课件或者配音评测
     * @param contentType eContentType 创建的内容类型：课件/配音评测/课堂点评
     * @param lessonId  课堂Id
     * @param callback 回调方法
     */
    public void loadAssignedAgc(String lessonId, eContentType contentType, ResponseCallback<AgcResponse> callback) {
        // Here the type string comes first and Assigned follows, the reverse of the Content/
        // prefix used elsewhere. For example, a type whose toString is X gives X/Assigned, and
        // lessonId is then passed to setUrl.
        String servicePath = contentType.toString() + "/Assigned";
        ServiceRunnable<AgcResponse> request = new ServiceRunnable<AgcResponse>(getServicePath(), servicePath, AgcResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(lessonId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());

        RunInThread(request);
    }

    /**
     * Load 内容的解决方案
     * @param contentId  课件 或者 配音Id
     * @param questionType 问题类型，为null时不传
     * @param callback 回调方法
     */
    public void loadSolvent(String contentId, eQuestionType questionType, ResponseCallback<AgcResponse> callback) {
        ServiceRunnable<AgcResponse> request = new ServiceRunnable<AgcResponse>(getServicePath(), "Solvent", AgcResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(contentId);
        // questionType is optional: when it is null, no questionType query parameter is sent at
        // all, rather than an empty one.
        if (questionType != null){
            request.addParam("questionType", questionType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());

        RunInThread(request);
    }

    /**
     * Load 内容的解决方案
     * @param contentId  课件 或者 配音Id
     * @param agcDetailType 解决方案类型
     * @param questionType 问题类型，为null时不传
     * @param callback 回调方法
     */
    public void loadSolventFiltered(String contentId, String agcDetailType, eQuestionType questionType, ResponseCallback<AgcResponse> callback) {
        ServiceRunnable<AgcResponse> request = new ServiceRunnable<AgcResponse>(getServicePath(), "Solvent", AgcResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // agcDetailType goes to setUrl before contentId, whereas loadSolvent passes only
        // contentId; keep this order when editing.
        request.setUrl(agcDetailType);
        request.setUrl(contentId);
        if (questionType != null){
            request.addParam("questionType", questionType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());

        RunInThread(request);
    }

    /**
     * 保存配音数据
     * @param contentType eContentType 创建的内容类型：课件/配音评测/课堂点评
     * @param contentId 配音Id
     * @param snapshotUrl 图片url
     * @param agcVideo SAgcVideo
     * @param postContentPages List<PostContentPage>
     * @param audioUrl 音频url
     * @param breakpoint 音频断点信息
     * @param callback 回调方法
     */
    public void savePages(eContentType contentType, String contentId, String snapshotUrl, SAgcVideo agcVideo, List<String> delPageIds, List<PostContentPage> postContentPages, String audioUrl, String breakpoint, String title, ResponseCallback<AgcResponse> callback) {
        // A single PUT to Pages carries the new pages, the page ids to delete, the snapshot, the
        // video, the title and the audio for one content.
        JsonRequest<AgcResponse> request = new JsonRequest<AgcResponse>(getServicePath(), "Pages", AgcResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();

        gson_AgcPagesArgu gson_agcPagesArgu = new gson_AgcPagesArgu();
        gson_AgcPagesArgu.AgcPagesArgu agcPagesArgu = gson_agcPagesArgu.AgcPagesArgu;
        agcPagesArgu.snapshotUrl = snapshotUrl;
        agcPagesArgu.delPageIds = delPageIds;
        agcPagesArgu.agcVideo = agcVideo;
        agcPagesArgu.contentId = contentId;
        agcPagesArgu.contentType = contentType;
        // pages always starts as a fresh empty list, so a null or empty postContentPages sends an
        // empty list instead of null; delPageIds is passed through as given, null included.
        agcPagesArgu.pages = new ArrayList<>();
        agcPagesArgu.title = title;
        // An SAgcAudio is always created, even when audioUrl and breakpoint are both null, so the
        // body always holds an audio object.
        agcPagesArgu.agcAudio = new SAgcAudio();
        agcPagesArgu.agcAudio.audioUrl = audioUrl;
        agcPagesArgu.agcAudio.breakpoint = breakpoint;

        // Copies items one by one into the fresh list, so adding to or removing from the caller's
        // list afterwards does not change the body; the page objects themselves are shared.
        if (postContentPages != null && postContentPages.size() > 0){
            for (PostContentPage page : postContentPages) {
                agcPagesArgu.pages.add(page);
            }
        }
        request.setJsonBody(gson_agcPagesArgu);
        request.setRequestConfig(HttpRequests.newPut());

        RunInThread(request);
    }

    public void savePagesWithAudio(eContentType contentType, String contentId, String snapshotUrl, SAgcVideo agcVideo, List<String> delPageIds, List<PostContentPage> postContentPages, SAgcAudio audio, ResponseCallback<AgcResponse> callback) {
        // Unpacks audio into savePages' url and breakpoint arguments, sending both as null when
        // audio is null, and always sends title as null.
        savePages(contentType, contentId, snapshotUrl, agcVideo, delPageIds, postContentPages, audio==null?null:audio.audioUrl, audio==null?null:audio.breakpoint, null, callback);
    }

    /**
     * 保存 老师点评的音频资源包翻译信息
     * @param contentType eContentType 创建的内容类型：课件/配音评测/课堂点评
     * @param contentId 评测或课件Id
     * @param attachs attachs 己添加的音频资源包
     * @param delAttachIds 需要被删除的音频资源包Id列表
     * @param callback 回调方法
     */
    public void saveAttachs(eContentType contentType, String contentId, List<SAgcAttach> attachs, List<String> delAttachIds, ResponseCallback<ServiceResponse> callback) {
        // parsed as AgcResponse while the callback is typed ServiceResponse
        JsonRequest request = new JsonRequest<>(getServicePath(), "Attach", AgcResponse.class);
        // Sends the attachments to add and the ids to remove together in one POST to Attach; both
        // lists go in as given.
        request.setHandler(mHandler);
        request.setCallback(callback);
        AgcAttchArgu attchArgu = new AgcAttchArgu();
        attchArgu.contentId = contentId;
        attchArgu.contentType = contentType;
        attchArgu.attachs = attachs;
        attchArgu.delAttachIds = delAttachIds;
        request.setJsonBody(new gson_AttachArgu(attchArgu));

        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());

        RunInThread(request);
    }

    /**
     * 添加老师点评
     * @param callback 回调方法
     */
    public void addQuestion(QuestionArgu questionArgu, ResponseCallback<ServiceResponse> callback) {
        // PUT to Question/AddAgc. The caller's QuestionArgu is placed in the wrapper by reference,
        // not copied.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "Question/AddAgc", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);

        gson_QuestionArgu gson_questionArgu = new gson_QuestionArgu();
        gson_questionArgu.QuestionArgu = questionArgu;
        request.setJsonBody(gson_questionArgu);

        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());

        RunInThread(request);
    }

    /**
     * Create 配音评测 数据
     */
    public void createAgcVideo(ResponseCallback<ServiceResponse> callback) {
        // A GET with no body to Create, with Agc and then Video given through setUrl in that
        // order; the reply is a plain ServiceResponse.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Create", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Agc");
        request.setUrl("Video");
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());

        RunInThread(request);
    }
    /**
     * 更新配音数据
     * @param type eContentType 创建的内容类型：课件/配音评测/课堂点评
     * @param agcType eAgcType agcType
     * @param id 内容数据id
     * @param title  标题
     * @param callback 回调方法
     */
    public void updateAgc(eContentType type, eAgcType agcType, String id, String title, boolean coursePublic, ResponseCallback<AgcResponse> callback) {
        // PUT to the bare agc path, the same path saveAgc posts to. Only id, content type, title,
        // agcType and coursePublic are set; the other AgcArgu fields keep the values of a new
        // gson_AgcArgu.
        JsonRequest<AgcResponse> request = new JsonRequest<AgcResponse>(getServicePath(), AgcResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();

        gson_AgcArgu gson_agcArgu = new gson_AgcArgu();
        AgcArgu agcArgu = gson_agcArgu.AgcArgu;
        agcArgu.id = id;
        agcArgu.contentType  = type;
        agcArgu.title = title;
        agcArgu.agcType = agcType;
        agcArgu.coursePublic = coursePublic;

        request.setJsonBody(gson_agcArgu);
        request.setRequestConfig(HttpRequests.newPut());

        RunInThread(request);
    }

    // The names this service's callers use for the calls above.

}
