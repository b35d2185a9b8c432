/*
 * Wraps the evaluate endpoints of the social service: recommended remarks and remark categories,
 * teacher and user remarks, growth diaries, lecture evaluations, course and class lists, and
 * report templates. Each public method builds one request against getServicePath(), attaches the
 * inherited mHandler, the caller's callback, an HTTP method from HttpRequests and the token
 * header, then hands it to RunInThread. No method returns a value, so results arrive only through
 * the ResponseCallback. Queries pass their values through addParam, addIntParam and setUrl, while
 * most writes send a gson_ wrapper of the model as a JSON body through JsonRequest. The class
 * keeps no fields of its own; its only shared state is what BaseService holds from the
 * constructor's Handler.
 */
package api.services;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.utils.TextUtils;
import com.aliyun.vod.common.utils.StringUtils;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.HaveGrowthDiaryResponse;
import com.quanevan.service.social.model.course.AllCourseResponse;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.CourseClassResponse;
import com.quanevan.service.social.model.course.DefaultTemplateResponse;
import com.quanevan.service.social.model.course.GrowthDiaryResponse;
import com.quanevan.service.social.model.course.LectureRemarkDetailResponse;
import com.quanevan.service.social.model.course.LectureUserAchieveResponse;
import com.quanevan.service.social.model.course.RemarkListResponse;
import com.quanevan.service.social.model.course.SLectureRemarkArgu;
import com.quanevan.service.social.model.course.SLectureRemarkSubmitResponse;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.service.social.model.course.SRemarkTemplateResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eReadType;
import com.quanevan.service.social.model.course.eRemarkType;
import com.quanevan.service.social.model.course.gson_LectureRemarkArgu;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.social.model.remark.MarkUsedCount;
import com.quanevan.service.social.model.remark.RecommendRemarkListResponse;
import com.quanevan.service.social.model.remark.RemarkCategoryArgu;
import com.quanevan.service.social.model.remark.RemarkDelArgu;
import com.quanevan.service.social.model.remark.RemarkTeacherArgu;
import com.quanevan.service.social.model.remark.RemarkUserReq;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.service.social.model.remark.gson_MarkUsedCount;
import com.quanevan.service.social.model.remark.gson_RemarkCategoryArgu;
import com.quanevan.service.social.model.remark.gson_RemarkDelArgu;
import com.quanevan.service.social.model.remark.gson_RemarkTeacherReponse;
import com.quanevan.service.social.model.remark.gson_RemarkUserReq;
import com.quanevan.service.social.model.remark.gson_TemplateArgu;

import java.util.ArrayList;
import java.util.List;

public class EvaluateService extends BaseService {
    /**
     * 获取推荐评语
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param commentType 评论类型
     * @param hideRemarks 是否隐藏评语
     * @param categoryId 评语类型id
     * @param callback 回调接口
     */
    public void getRecommendRemarks(int startPos,int endPos,eCommentType commentType,boolean hideRemarks, String categoryId, ResponseCallback<RecommendRemarkListResponse> callback){
        // Targets remark/getRemarkAndCategory; startPos and endPos are always sent as int params,
        // before the optional filters.
        ServiceRunnable<RecommendRemarkListResponse> runnable = new ServiceRunnable<>(getServicePath(), "remark/getRemarkAndCategory", RecommendRemarkListResponse.class);
        runnable.setHandler(mHandler);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);

        // hideRemarks goes out as the text "true" or "false" produced by String.valueOf.
        runnable.addParam("hideRemarks", String.valueOf(hideRemarks));

        // categoryId is added only when TextUtils.isEmpty returns false; otherwise the request
        // carries no categoryId at all.
        if (! TextUtils.isEmpty(categoryId)){
            runnable.addParam("categoryId", categoryId);
        }
        // toString is called on commentType, so a null commentType throws NullPointerException
        // here, before anything is queued.
        runnable.addParam("commentType", commentType.toString());
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 提交自定义模板内容
     * @param model
     * @param submitCallback
     */
    public void submitCategory(RemarkCategoryArgu model,ResponseCallback<ServiceResponse> submitCallback){
        // The model is wrapped in gson_RemarkCategoryArgu and POSTed as JSON to remark/category;
        // updateCategory sends the same wrapper with PUT instead.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "remark/category", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(submitCallback);
        request.setJsonBody(new gson_RemarkCategoryArgu(model));
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();

        RunInThread(request);
    }

    /**
     * 更新自定义评语类型
     * @param model
     * @param callback
     */
    public void updateCategory(RemarkCategoryArgu model,ResponseCallback<ServiceResponse> callback){
        // Same body wrapper as submitCategory, but sent with PUT to remark/Category, the endpoint
        // string exactly as written.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "remark/Category", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_RemarkCategoryArgu(model));
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();

        RunInThread(request);
    }

    /**
     * 提交课后成长随记老师评语
     * @param model
     */
    public void submitTeacherRemark(RemarkTeacherArgu model,ResponseCallback<ServiceResponse> callback){
        // The RemarkTeacherArgu is wrapped in gson_RemarkTeacherReponse and sent as a PUT body to
        // remark/RemarkUser.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "remark/RemarkUser", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_RemarkTeacherReponse(model));
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();

        RunInThread(request);
    }


    /**
     * 删除评语类型（自定义的评语模板）
     * @param categoryId 评语类型ID
     * @param callback 回调接口
     */
    public void deleteCategory(String categoryId, ResponseCallback<ServiceResponse> callback){
        // Declared as ServiceRunnable but built as JsonRequest. No JSON body is set, so the DELETE
        // carries only the categoryId given to setUrl and the token header.
        ServiceRunnable<ServiceResponse> runnable = new JsonRequest<>(getServicePath(), "remark/delCategory", ServiceResponse.class);
        runnable.setUrl(categoryId);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 删除用户自定义的评语
     * @param remarkIds 评语IDs
     * @param callback 回调接口
     */
    public void deleteRemarkUsers(ArrayList<String> remarkIds, ResponseCallback<ServiceResponse> callback){
        // The id list is wrapped first in RemarkDelArgu and then in gson_RemarkDelArgu. The
        // deletion goes out as a POST with that body, whereas deleteCategory uses DELETE with a
        // setUrl value.
        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "remark/delRemarkUser", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_RemarkDelArgu(new RemarkDelArgu(remarkIds)));
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();

        RunInThread(request);
    }

    /**
     * 用户自定义评语
     * @param remark 评语信息
     * @param callback 回调接口
     */
    public void addRemarkUser(String categoryId, RemarkUserReq remark, ResponseCallback<ServiceResponse> callback){
        // The call needs both values: categoryId goes through setUrl, while the remark itself is
        // the JSON body.
        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "remark/addRemarkUser", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(categoryId);
        request.setJsonBody(new gson_RemarkUserReq(remark));
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();

        RunInThread(request);
    }

    /**
     * 上报评语使用次数
     * @param UserIds 评语IDs
     * @param callback 回调接口
     */
    public void getUsedCount(List<String> UserIds,eCommentType commentType, ResponseCallback<ServiceResponse> callback){
        // This call POSTs rather than fetching. The ids and commentType are packed into
        // MarkUsedCount, wrapped in gson_MarkUsedCount, and sent to remark/userCount. The callback
        // only receives a ServiceResponse.
        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "remark/userCount", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_MarkUsedCount(new MarkUsedCount(UserIds, commentType)));
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取成长随记
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param callback 回调接口
     */
    public void getGrowthDiary(int startPos,int endPos,ResponseCallback<GrowthDiaryResponse> callback){
        // Uses JsonRequest but sets no body, so this GET carries only the startPos/endPos pair and
        // the token header.
        ServiceRunnable<GrowthDiaryResponse> runnable = new JsonRequest<>(getServicePath(), "growthDiary", GrowthDiaryResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 查询是否有成长随记
     * @param id 路径参数
     * @param callback 回调接口
     */
    public void checkHaveGrowthDiary(String id, ResponseCallback<HaveGrowthDiaryResponse> callback){
        // id is the only selector, passed through setUrl to haveGrowthDiary. The token header and
        // the GET config are both set before RunInThread takes the request.
        ServiceRunnable<HaveGrowthDiaryResponse> runnable = new ServiceRunnable<>(getServicePath(), "haveGrowthDiary", HaveGrowthDiaryResponse.class);
        runnable.setUrl(id);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addTokenHeader();
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /**
     * 更改模板启用状态
     */
    public void checkTemplateChangeEnable(String templateId,String iconId,ResponseCallback<ServiceResponse> responseCallback){
        // The two ids are handed to setUrl in the order templateId, then iconId. No body is set,
        // so the PUT carries only these values and the token header.
        ServiceRunnable<ServiceResponse> request = new JsonRequest<>(getServicePath(), "templateChangeEnable",ServiceResponse.class);
        request.setUrl(templateId);
        request.setUrl(iconId);
        request.setHandler(mHandler);
        request.setCallback(responseCallback);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 提交评语
     */
    public void submitLectureRemark(SLectureRemarkArgu data, boolean isNewReport, ResponseCallback<SLectureRemarkSubmitResponse> callback){
        // isNewReport picks the method for the same evaluation endpoint and the same
        // gson_LectureRemarkArgu body. For example, true sends a POST and false sends a PUT.
        JsonRequest<SLectureRemarkSubmitResponse> request = new JsonRequest<SLectureRemarkSubmitResponse>(getServicePath(), "evaluation", SLectureRemarkSubmitResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_LectureRemarkArgu(data));
        request.setRequestConfig(isNewReport ? HttpRequests.newPost():HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取课后测评反馈
     */
    public void getEvaluateDetails(String evaluateId,String arrangeId,ResponseCallback<LectureRemarkDetailResponse> submitCallback){
        // evaluateId is given to setUrl before arrangeId; the GET sends no other parameters.
        ServiceRunnable<LectureRemarkDetailResponse> request = new ServiceRunnable<LectureRemarkDetailResponse>(getServicePath(), "evaluateDetails", LectureRemarkDetailResponse.class);
        request.setUrl(evaluateId);
        request.setUrl(arrangeId);
        request.setHandler(mHandler);
        request.setCallback(submitCallback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取点评数据
     * @param arrangedId
     * @param callback
     */
    public void getLectureUserAchieve(String arrangedId,eRemarkType remarkType,eDataOper dataOper,eReadType dataReadType, int index, int count,ResponseCallback<LectureUserAchieveResponse> callback){
        // arrangedId and then remarkType go to setUrl. String.valueOf turns a null remarkType into
        // the text "null" instead of throwing.
        ServiceRunnable<LectureUserAchieveResponse> request = new ServiceRunnable<LectureUserAchieveResponse>(getServicePath(), "Lecture", LectureUserAchieveResponse.class);
        request.setHandler(mHandler);
        request.setUrl(arrangedId);
        request.setUrl(String.valueOf(remarkType));
        // attendType is optional: a null dataOper leaves it out.
        if (dataOper != null){
            request.addParam("attendType", dataOper.toString());
        }
        // index is sent as startPos and count as endPos, both unchanged.
        request.addIntParam("startPos", index);
        request.addIntParam("endPos", count);

        // Unlike attendType, readStatus is always sent; a null dataReadType becomes the text
        // "null" through String.valueOf.
        request.addParam("readStatus", String.valueOf(dataReadType));

        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();

        RunInThread(request);
    }

    /**
     * Fetches AllCourseResponse pages from courseList. libraryCourses decides whether templateId
     * is sent: true omits it, and false includes it exactly as given.
     */
    public void getCourseList(boolean libraryCourses, String templateId, int startPos, int endPos, ResponseCallback<AllCourseResponse> callback){
        ServiceRunnable<AllCourseResponse> runnable = new ServiceRunnable<>(getServicePath(), "courseList", AllCourseResponse.class);
        runnable.setHandler(mHandler);
        if (!libraryCourses) { // 仅在 libraryCourses 为 false 时添加模板id参数
            runnable.addParam("templateId", templateId);
        }
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取班级列表
     * @param courseId
     * @param startPos
     * @param endPos
     * @param callback
     */
    public void getCourseGroups(String courseId, eGroupType type, int startPos, int endPos, ResponseCallback<CourseClassResponse> callback){
        // type is passed to setUrl before courseId, the reverse of their order in the signature,
        // and a null type becomes "null".
        ServiceRunnable<CourseClassResponse> runnable = new ServiceRunnable<>(getServicePath(), "getGroupByCourse", CourseClassResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(String.valueOf(type));
        runnable.setUrl(courseId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取历次上课课程数据
     * @param lectureType 课程类型
     * @param courseId 课程ID
     * @param groupId 班级ID
     * @param teacherId 教师ID
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param callback 回调接口
     */
    public void getPreviousCourseLessons(String lectureType,String courseId,String groupId,String teacherId,String startDate,String endDate,int startPos,int endPos,ResponseCallback<RemarkListResponse> callback){
        // getPreviousCourseLessons, getLecturerEvaluations and getStudentEvaluates send the same
        // paging and filter set. They differ only in endpoint, and getStudentEvaluates also adds
        // an arrangementId setUrl value.
        ServiceRunnable<RemarkListResponse> runnable = new ServiceRunnable<>(getServicePath(), "getPreviousCourseLesson", RemarkListResponse.class);
        runnable.setHandler(mHandler);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        // startDate and endDate are passed as given, with no empty check, unlike the four id
        // filters below.
        runnable.addParam("startDate", startDate);
        runnable.addParam("endDate", endDate);
        // Each id filter is always sent. A value that StringUtils.isEmpty reports as empty is
        // replaced with "", so the parameter is present but blank.
        runnable.addParam("lectureType",StringUtils.isEmpty(lectureType)?"":lectureType);
        runnable.addParam("courseId",StringUtils.isEmpty(courseId)?"":courseId);
        runnable.addParam("groupId",StringUtils.isEmpty(groupId)?"":groupId);
        runnable.addParam("teacherId",StringUtils.isEmpty(teacherId)?"":teacherId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取老师在上课后点评的安排课程数据
     * @param lectureType 课程类型
     * @param courseId 课程ID
     * @param groupId 班级ID
     * @param teacherId 老师ID
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param callback 回调接口
     */
    public void getLecturerEvaluations(String lectureType,String courseId,String groupId,String teacherId,String startDate,String endDate,int startPos,int endPos,ResponseCallback<RemarkListResponse> callback){
        // Same parameters, order and normalization as getPreviousCourseLessons, sent to
        // getLecturerEvaluations.
        ServiceRunnable<RemarkListResponse> runnable = new ServiceRunnable<>(getServicePath(), "getLecturerEvaluations", RemarkListResponse.class);
        runnable.setHandler(mHandler);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.addParam("startDate", startDate);
        runnable.addParam("endDate", endDate);
        runnable.addParam("lectureType",StringUtils.isEmpty(lectureType)?"":lectureType);
        runnable.addParam("courseId",StringUtils.isEmpty(courseId)?"":courseId);
        runnable.addParam("groupId",StringUtils.isEmpty(groupId)?"":groupId);
        runnable.addParam("teacherId",StringUtils.isEmpty(teacherId)?"":teacherId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取报告课安排的列表
     * @param consumeId 消费限制id
     * @param searchCourse 课程名称
     * @param lectureType 课程类型
     * @param stage 报告状态
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param callback 回调接口
     */
    public void getArrangedCourses(String consumeId,@Nullable String searchCourse,eLectureType lectureType,@Nullable String stage,int startPos,int endPos,ResponseCallback<ArrangedCourseResponse> callback){
        // consumeId goes through setUrl as the one required selector. title, type and status are
        // each added only when non-null, so passing null for any of them drops that filter.
        ServiceRunnable<ArrangedCourseResponse> runnable = new ServiceRunnable<>(getServicePath(), "remark/Arrangements/Inst", ArrangedCourseResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(consumeId);
        if (searchCourse != null){
            runnable.addParam("title", searchCourse);
        }
        if (lectureType != null) {
            runnable.addParam("type", lectureType.toString());
        }
        if(stage != null){
            runnable.addParam("status", stage);
        }

        // Paging is always sent, after whichever optional filters were added.
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 根据课程ID和安排ID查询学生评语数据
     * @param lectureType 课程类型
     * @param courseId 课程ID
     * @param groupId 班级ID
     * @param teacherId 老师ID
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param callback 回调接口
     */
    public void getStudentEvaluates(String arrangementId,String lectureType,String courseId,String groupId,String teacherId,String startDate,String endDate, int startPos, int endPos, ResponseCallback<RemarkListResponse> callback){
        ServiceRunnable<RemarkListResponse> runnable = new ServiceRunnable<>(getServicePath(), "studentEvaluates", RemarkListResponse.class);
        runnable.setHandler(mHandler);
        // arrangementId is the setUrl value; the remaining parameters match
        // getPreviousCourseLessons, including the "" substitution for empty ids.
        runnable.setUrl(arrangementId);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.addParam("startDate", startDate);
        runnable.addParam("endDate", endDate);
        runnable.addParam("lectureType",StringUtils.isEmpty(lectureType)?"":lectureType);
        runnable.addParam("courseId",StringUtils.isEmpty(courseId)?"":courseId);
        runnable.addParam("groupId",StringUtils.isEmpty(groupId)?"":groupId);
        runnable.addParam("teacherId",StringUtils.isEmpty(teacherId)?"":teacherId);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取报告模板
     * @param entName 账号类型
     * @param callback 回调接口
     */
    public void getDefaultTemplate(String entName, ResponseCallback<DefaultTemplateResponse> callback){
        // entName is the only value sent besides the token header, passed through setUrl; the
        // endpoint string is used exactly as written.
        ServiceRunnable<DefaultTemplateResponse> runnable = new ServiceRunnable<>(getServicePath(), "defualtTemplate", DefaultTemplateResponse.class);
        runnable.setHandler(mHandler);
        runnable.setUrl(entName);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取所有模板
     * @param entId 作为enable参数传递，为空时不传
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param callback 回调接口
     */
    public void getTemplates(String entId,int startPos, int endPos, ResponseCallback<SRemarkTemplateResponse> callback){
        ServiceRunnable<SRemarkTemplateResponse> runnable = new ServiceRunnable<>(getServicePath(), "templates", SRemarkTemplateResponse.class);
        runnable.setHandler(mHandler);
        // entId is sent under the name enable, and only when TextUtils.isEmpty returns false;
        // otherwise the templates are requested without that parameter.
        if (!TextUtils.isEmpty(entId)){
            runnable.addParam("enable",entId);
        }
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 删除模板
     * @param templateId 模板ID
     * @param callback 回调接口
     */
    public void getTemplate(String templateId,ResponseCallback<ServiceResponse> callback){
        // Sends a DELETE, not a GET, to template with templateId through setUrl; the
        // ServiceResponse reports the outcome.
        ServiceRunnable<ServiceResponse> runnable = new JsonRequest<>(getServicePath(), "template", ServiceResponse.class);
        runnable.setUrl(templateId);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 操作报告模板（POST创建或PUT更新）
     * @param template 模板内容
     * @param callback 回调接口
     * @param isPost 是否创建，不是则为更新
     */
    public void saveTemplate(SRemarkTemplate template, boolean isPost, ResponseCallback<ServiceResponse> callback){
        // isPost chooses POST for a new template and PUT for an existing one. Both send the same
        // gson_TemplateArgu body to template, the endpoint that getTemplate sends its DELETE to.
        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "template", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_TemplateArgu(template));
        request.setRequestConfig(isPost ? HttpRequests.newPost() : HttpRequests.newPut());
        request.addTokenHeader();

        RunInThread(request);
    }

    /**
     * The Handler is passed to BaseService, and each method above sets the inherited mHandler on
     * its request.
     */
    public EvaluateService(Handler handler) {
        super(handler);
    }

    /**
     * Built on every call rather than cached, so a change to
     * AppGlobals.serviceUrls.SocialServiceBaseUrl applies to later requests. For example, a base B
     * gives B/evaluate.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/evaluate";
    }
}
