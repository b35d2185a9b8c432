/*
 * Issues the assignment-related HTTP calls of the social service. Each public method leads to at
 * most one request, built as a ServiceRunnable or a JsonRequest against getServicePath(). The
 * method gives the request the inherited mHandler and the caller's ResponseCallback, then sets
 * path pieces via setUrl, query parameters, an optional JSON body, the token header and the HTTP
 * method, and finally passes it to RunInThread. Nothing is returned, so results reach callers only
 * through the callback. The task-setting calls share one private helper that picks POST or PUT
 * from whether the setting's id is empty.
 */
package api.services;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.WordsResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.eAssignmentReportType;
import com.quanevan.service.social.model.AnserResponse;
import com.quanevan.service.social.model.AssignedResponse;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.AssignmentDetailResponse;
import com.quanevan.service.social.model.AssignmentNewResponse;
import com.quanevan.service.social.model.AssignmentRecordsResponse;
import com.quanevan.service.social.model.AssignmentReportResponse;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.AssignmentsDetailsModel;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.CheckWorkcellResponse;
import com.quanevan.service.social.model.CommentFilterListResponse;
import com.quanevan.service.social.model.EvaluationScoreResponse;
import com.quanevan.service.social.model.LayoutWorkcellResponse;
import com.quanevan.service.social.model.LessonExamCountResponse;
import com.quanevan.service.social.model.LessonQuestionResponse;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ProductionWithTaskResponse;
import com.quanevan.service.social.model.ProjectDetailResponse;
import com.quanevan.service.social.model.ProjectUsersResponse;
import com.quanevan.service.social.model.ProjectWorkcellsResponse;
import com.quanevan.service.social.model.RecentUseContent;
import com.quanevan.service.social.model.SEvaluationScore;
import com.quanevan.service.social.model.SEvaluationScoreArgu;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SLayoutWorkcellArgu;
import com.quanevan.service.social.model.STaskRedoArgu;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SerialCustomSettingArgu;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.social.model.SupportLateTaskCountResponse;
import com.quanevan.service.social.model.SupportLateTaskDateResponse;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.service.social.model.UserTaskDateResponse;
import com.quanevan.service.social.model.WorkCellDayResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellSettingIdsArgu;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.eCommentComboBoxScope;
import com.quanevan.service.social.model.ePubTempStatus;
import com.quanevan.service.social.model.ePubTempTypeEnum;
import com.quanevan.service.social.model.eQueryProjectType;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eSearchScope;
import com.quanevan.service.social.model.eSortOrderType;
import com.quanevan.service.social.model.eTeamType;
import com.quanevan.service.social.model.eToggleStatus;
import com.quanevan.service.social.model.eTrainWorkcellStatus;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.gson_AnswerArgu;
import com.quanevan.service.social.model.gson_EvaluationScoreArgu;
import com.quanevan.service.social.model.gson_GroupWorkcellArgu;
import com.quanevan.service.social.model.gson_GroupWorkcellArguV2;
import com.quanevan.service.social.model.gson_LayoutWorkcellArgu;
import com.quanevan.service.social.model.gson_PubWorkCellPublishArgu;
import com.quanevan.service.social.model.gson_RecentUseContentArgu;
import com.quanevan.service.social.model.gson_SerialCustomSettingArgu;
import com.quanevan.service.social.model.gson_SyncSerialTaskContaneArgu;
import com.quanevan.service.social.model.gson_TaskRedoArgu;
import com.quanevan.service.social.model.gson_TaskSetting;
import com.quanevan.service.social.model.gson_WorkcellArgu;
import com.quanevan.service.social.model.gson_WorkcellSettingIdsArgu;
import com.quanevan.service.social.model.gson_WorkcellTaskExtendConfigArgu;
import com.quanevan.service.social.model.task.BookTaskCompleteRecordResponse;
import com.quanevan.service.social.model.task.BookTaskHistoryResponse;
import com.quanevan.service.social.model.task.UpdateShareResponse;
import com.quanevan.service.social.model.task.eCollectionSortType;
import com.quanevan.service.social.model.task.gson_PubWorkCellSearchArgu;
import com.quanevan.service.social.model.task.gson_TaskCompleteArgu;
import com.quanevan.service.social.model.task.gson_TaskRecentViewArgu;
import com.quanevan.service.social.model.task.gson_WorkcellBatchDeleteArgu;
import com.quanevan.service.social.model.task.gson_WorkcellCollectionAddArgu;
import com.quanevan.service.social.model.task.gson_WorkcellCollectionDeleteArgu;
import com.quanevan.service.social.model.task.gson_WorkcellCollectionInSortArgu;
import com.quanevan.service.social.model.task.gson_WorkcellCollectionMoveOutArgu;
import com.quanevan.service.social.model.task.gson_WorkcellCollectionOutSortArgu;
import com.quanevan.service.social.model.task.gson_WorkcellCollectionUpdateArgu;
import com.quanevan.service.social.model.task.gson_WorkcellToCollectionMoveArgu;

import java.util.List;

/**
 * Declares no fields of its own, so no request state is carried between calls. Every method
 * creates a fresh request object and configures it completely before the last statement hands it
 * to RunInThread.
 */
public class AssignmentService extends BaseService {
    @Override
    public String getServicePath() {
        // Passed as the first constructor argument of nearly every request below, next to a
        // relative path. For a base B it gives B/assignment. getExamUrl alone passes
        // SocialServiceBaseUrl directly, so its path does not sit under /assignment.
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/assignment";
    }

    /**
     * Passes the handler up to BaseService. Every request built below is given the inherited
     * mHandler through setHandler.
     */
    public AssignmentService(Handler mLibHandler) {
        super(mLibHandler);
    }

    /**
     * 教更学习进度标记为已读
     */
    public void markRecentView(String taskId, String contentId, eContentType contentType, ResponseCallback<ServiceResponse> callback) {
        // POSTs taskId, contentId and contentType, wrapped in gson_TaskRecentViewArgu, to
        // task/content/markRecentView. The three values are assigned exactly as passed, with no
        // null or empty checks in between.
        JsonRequest request = new JsonRequest(getServicePath(), "task/content/markRecentView", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_TaskRecentViewArgu.TaskRecentViewArgu TaskRecentViewArgu = new gson_TaskRecentViewArgu.TaskRecentViewArgu();
        TaskRecentViewArgu.taskId = taskId;
        TaskRecentViewArgu.contentId = contentId;
        TaskRecentViewArgu.contentType = contentType;
        gson_TaskRecentViewArgu gson = new gson_TaskRecentViewArgu(TaskRecentViewArgu);
        request.setJsonBody(gson);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        // Submission comes last in every method, so the body, method and token header are already
        // set when the request is handed over.
        RunInThread(request);
    }

    /**
     * Wraps the single id with SingletonLists.of and reuses batchDeleteWorkcells. A single delete
     * therefore goes out as the same Workcell/BatchDelete PUT, with the same ServiceResponse
     * callback, as a batch delete.
     */
    public void batchDeleteSingleWorkcell(String workcellId, ResponseCallback<ServiceResponse> callback) {
        batchDeleteWorkcells(SingletonLists.of(workcellId), callback);
    }

    /**
     * GET on V3/Workcell with workcellId passed to setUrl and no query parameters. The reply is
     * parsed as WorkcellResponse.
     */
    public void getWorkcell(String workcellId, ResponseCallback<WorkcellResponse> callback) {
        ServiceRunnable<WorkcellResponse> request = new ServiceRunnable<WorkcellResponse>(getServicePath(), "V3/Workcell", WorkcellResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * POSTs a new public template to pub/workcell, with the caller's SWorkcellArgu placed in
     * gson_WorkcellArgu.WorkcellArgu as the body. updatePubWorkcell sends the same wrapper with
     * PUT to the same path, and checkPubWorkcell sends a DELETE there with an id.
     */
    public void createPubWorkcell(SWorkcellArgu workcellArgu, ResponseCallback<WorkcellResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), "pub/workcell", WorkcellResponse.class);
        gson_WorkcellArgu gson = new gson_WorkcellArgu();
        gson.WorkcellArgu = workcellArgu;
        request.setJsonBody(gson);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 获取词表接口
     *
     * @param contentId 课文id
     * @param callback  回调
     */
    public void getWorkcellSettingWords(String contentId, ResponseCallback<WordsResponse> callback) {
        // The text id is passed to setUrl rather than sent as a query parameter, and the GET reply
        // is parsed as WordsResponse.
        String url = "Workcell/Setting/words";
        ServiceRunnable<WordsResponse> request = new ServiceRunnable<WordsResponse>(getServicePath(), url, WordsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(contentId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Uses the same JSON wrapper as createPubWorkcell but POSTs it to Workcell. saveWorkcellDraft
     * sends a gson_WorkcellArgu to the same path with PUT, so the HTTP method is what separates
     * the two calls.
     */
    public void saveWorkcell(SWorkcellArgu workcellArgu, ResponseCallback<WorkcellResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), "Workcell", WorkcellResponse.class);
        gson_WorkcellArgu gson = new gson_WorkcellArgu();
        gson.WorkcellArgu = workcellArgu;
        request.setJsonBody(gson);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * A JsonRequest used for a GET without any body. teacherId is passed to setUrl under
     * V3/Group/tasks, and date is added as a query parameter with no emptiness check.
     */
    public void getGroupTasks(String teacherId, String date, ResponseCallback<AssignmentsResponse> callback) {
        JsonRequest<AssignmentsResponse> request = new JsonRequest<AssignmentsResponse>(getServicePath(), "V3/Group/tasks", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(teacherId);
        request.addParam("date", date);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * PUTs the caller's collection argument, wrapped in gson_WorkcellCollectionAddArgu, to
     * Workcell/Collection/Add. updateWorkcellCollection follows the same PUT pattern with its own
     * wrapper.
     */
    public void addWorkcellCollection(gson_WorkcellCollectionAddArgu.WorkcellCollectionAddArgu workcellCollectionAddArgu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), "Workcell/Collection/Add", ServiceResponse.class);
        request.setJsonBody(new gson_WorkcellCollectionAddArgu(workcellCollectionAddArgu));
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * Both filters are optional. A null queryScope or workcellType is simply not sent, so passing
     * both as null POSTs OneClickUrge/Workcell with no query parameters. Non-null enums are sent
     * in their toString() form.
     */
    public void urgeWorkcell(eQueryScope queryScope, eWorkcellType workcellType, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "OneClickUrge/Workcell", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newPost());
        if (queryScope != null)
            request.addParam("queryScope", queryScope.toString());
        if (workcellType != null)
            request.addParam("workcellType", workcellType.toString());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * workcellId travels as a query parameter, while the ids to delete go in the PUT body as
     * WorkcellSettingIdsArgu.settingIds. The reply is read as WorkcellResponse.
     */
    public void deleteWorkcellPlanSettings(String workcellId, List<String> settingIds, ResponseCallback<WorkcellResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), "V3/Workcell/Setting/del/plan", WorkcellResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("workcellId", workcellId);
        WorkcellSettingIdsArgu argu = new WorkcellSettingIdsArgu();
        argu.settingIds = settingIds;
        request.setJsonBody(new gson_WorkcellSettingIdsArgu(argu));
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * POSTs only the workcell id, wrapped in gson_PubWorkCellPublishArgu, to pub/workcell/publish.
     */
    public void publishWorkcell(String workcellId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = new JsonRequest<>(getServicePath(), "pub/workcell/publish", ServiceResponse.class);
        gson_PubWorkCellPublishArgu.PubWorkCellPublishArgu PubWorkCellPublishArgu = new gson_PubWorkCellPublishArgu.PubWorkCellPublishArgu();
        PubWorkCellPublishArgu.workcellId = workcellId;
        gson_PubWorkCellPublishArgu gson_PubWorkCellPublishArgu = new gson_PubWorkCellPublishArgu(PubWorkCellPublishArgu);
        request.setJsonBody(gson_PubWorkCellPublishArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * Sends a DELETE on pub/workcell with workcellId passed to setUrl. No body is attached, and
     * the reply is a bare ServiceResponse.
     */
    public void checkPubWorkcell(String workcellId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "pub/workcell", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newDelete());
        RunInThread(request);
    }

    /**
     * PUTs scores for a share to Share/Workcell/Check, with shareId and the score list in the
     * body.
     */
    public void checkShareWorkcellWithScores(String shareId, List<SEvaluationScore> evaluationScores, String date, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = new JsonRequest<>(getServicePath(), "Share/Workcell/Check", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        SEvaluationScoreArgu SEvaluationScoreArgu = new SEvaluationScoreArgu();
        SEvaluationScoreArgu.shareId = shareId;
        // date is assigned only when non-empty. An empty or null date leaves the field at whatever
        // SEvaluationScoreArgu holds after construction, rather than sending an empty string.
        if (!TextUtils.isEmpty(date))
            SEvaluationScoreArgu.date = date;
        SEvaluationScoreArgu.evaluationScores = evaluationScores;
        gson_EvaluationScoreArgu gson_EvaluationScoreArgu = new gson_EvaluationScoreArgu(SEvaluationScoreArgu);
        request.setJsonBody(gson_EvaluationScoreArgu);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * Fetches one setting of a workcell with a GET under V3/Workcell. setUrl is called with
     * workcellId, then the literal Setting, then settingId.
     */
    public void getWorkcellSetting(String workcellId, String settingId, ResponseCallback<WorkcellResponse> callback) {
        ServiceRunnable<WorkcellResponse> request = new ServiceRunnable<WorkcellResponse>(getServicePath(), "V3/Workcell", WorkcellResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.setUrl("Setting");
        request.setUrl(settingId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Searches public templates by POSTing a paging window (startPos, endPos) plus four filters to
     * pub/workcell/list, inside gson_PubWorkCellSearchArgu. All six values are assigned without
     * checks. listPubWorkcellsWithoutTitle posts to the same path but never assigns title or
     * tempStatus.
     */
    public void listPubWorkcells(int startPos, int endPos, eQueryProjectType projectType, ePubTempTypeEnum tempType,
                                 String title, ePubTempStatus tempStatus, ResponseCallback<WorkcellsResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), "pub/workcell/list", WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu PubWorkCellSearchArgu = new gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu();
        PubWorkCellSearchArgu.startPos = startPos;
        PubWorkCellSearchArgu.endPos = endPos;
        PubWorkCellSearchArgu.projectType = projectType;
        PubWorkCellSearchArgu.tempType = tempType;
        PubWorkCellSearchArgu.title = title;
        PubWorkCellSearchArgu.tempStatus = tempStatus;
        gson_PubWorkCellSearchArgu gson_PubWorkCellSearchArgu = new gson_PubWorkCellSearchArgu(PubWorkCellSearchArgu);
        request.setJsonBody(gson_PubWorkCellSearchArgu);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Same shape as deleteWorkcellPlanSettings: workcellId as a query parameter and settingIds in
     * the PUT body. This one targets Workcell/Setting/del/serial and reads the reply as a plain
     * ServiceResponse.
     */
    public void deleteSerialWorkcellSettings(String workcellId, List<String> settingIds, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), "Workcell/Setting/del/serial", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("workcellId", workcellId);
        WorkcellSettingIdsArgu argu = new WorkcellSettingIdsArgu();
        argu.settingIds = settingIds;
        request.setJsonBody(new gson_WorkcellSettingIdsArgu(argu));
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * GET on V3/Query with userId and then target passed to setUrl. startPos and endPos are always
     * sent as integer parameters.
     */
    public void queryAssignments(String userId, String target, int startPos, int endPos, String startDate, String endDate, ResponseCallback<AssignmentsResponse> callback) {
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<AssignmentsResponse>(getServicePath(), "V3/Query", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setUrl(userId);
        request.setUrl(target);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        // The date bounds are added only when non-empty, so passing null for both queries with no
        // date range at all. Passing only endDate sends an open-ended upper bound.
        if (!TextUtils.isEmpty(startDate))
            request.addParam("startDate", startDate);
        if (!TextUtils.isEmpty(endDate))
            request.addParam("endDate", endDate);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * PUTs to Task, with Redo passed to setUrl. The body carries taskId, the text reason and the
     * audio value, each assigned into STaskRedoArgu unchecked.
     */
    public void redoTask(String taskId, String redoReason, String audio, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), "Task", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Redo");
        STaskRedoArgu STaskRedoArgu = new STaskRedoArgu();
        STaskRedoArgu.taskId = taskId;
        STaskRedoArgu.reasonText=redoReason;
        STaskRedoArgu.reasonAudio=audio;
        gson_TaskRedoArgu gson = new gson_TaskRedoArgu(STaskRedoArgu);
        request.setJsonBody(gson);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * 教更作品标记为已学习 已评价
     *
     * @param taskId      任务Id
     * @param contentId   内容Id
     * @param contentType 内容类型
     * @param callback    回调
     */
    public void markContentComplete(String taskId, String contentId, eContentType contentType, ResponseCallback<ServiceResponse> callback) {
        // POSTs to task/content/markComplete with the same three identifiers that markRecentView
        // sends, plus a read flag.
        JsonRequest request = new JsonRequest(getServicePath(), "task/content/markComplete", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_TaskCompleteArgu.TaskCompleteArgu TaskCompleteArgu = new gson_TaskCompleteArgu.TaskCompleteArgu();
        TaskCompleteArgu.taskId = taskId;
        TaskCompleteArgu.contentId = contentId;
        TaskCompleteArgu.contentType = contentType;
        // Fixed at 1 on every call; this method offers no way to send any other value.
        TaskCompleteArgu.readFlag = 1;
        gson_TaskCompleteArgu gson = new gson_TaskCompleteArgu(TaskCompleteArgu);
        request.setJsonBody(gson);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * GET on V3/Inst/ShareV2 with shareId passed to setUrl, a paging window and a date. The date
     * is sent without an emptiness check. getShareAssignmentDetails builds the same request.
     */
    public void getShareV2Assignments(String shareId, String date, int startPos, int endPos, String teamId, ResponseCallback<AssignmentDetailResponse> callback) {
        ServiceRunnable<AssignmentDetailResponse> request = new ServiceRunnable<AssignmentDetailResponse>(getServicePath(), "V3/Inst/ShareV2", AssignmentDetailResponse.class);
        request.setUrl(shareId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("date", date);
        // teamId and teamType=group are added as a pair, so this method never sends a team id
        // without its type. An empty teamId sends neither.
        if (!TextUtils.isEmpty(teamId)) {
            request.addParam("teamId", teamId);
            request.addParam("teamType", "group");
        }
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * GET on V3/Tasks/Query with userId passed to setUrl. taskType is fixed to all, so no type
     * filter is applied, and date is sent without a check.
     */
    public void getTasksByDate(String userId,String date, ResponseCallback<AssignmentNewResponse> callback) {
        ServiceRunnable<AssignmentNewResponse> request = new ServiceRunnable<AssignmentNewResponse>(getServicePath(), "V3/Tasks/Query", AssignmentNewResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(userId);
        request.addParam("taskType","all");
        request.addParam("date",date);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        // Marks the request with setSaveLog(true). The daily and personal queries in this class do
        // the same; most of the other calls do not.
        request.setSaveLog(true);
        RunInThread(request);
    }

    /**
     * Builds the same GET as getShareV2Assignments: V3/Inst/ShareV2 with shareId, startPos,
     * endPos, date and the optional team pair.
     */
    public void getShareAssignmentDetails(String shareId, String date, int startPos, int endPos, String teamId, ResponseCallback<AssignmentDetailResponse> callback) {
        ServiceRunnable<AssignmentDetailResponse> request = new ServiceRunnable<>(getServicePath(), "V3/Inst/ShareV2", AssignmentDetailResponse.class);
        request.setUrl(shareId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("date", date);
        if (!TextUtils.isEmpty(teamId)) {
            request.addParam("teamId", teamId);
            request.addParam("teamType", "group");
        }
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * The parameter named teacherId is sent as teamId, together with teamType=group, and is
     * skipped when empty. date is likewise optional.
     */
    public void getSharedAssignments(String teacherId, String shareId, String date, ResponseCallback<AssignmentsResponse> callback) {
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getServicePath(), "ShareV2", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        if (!TextUtils.isEmpty(teacherId)) {
            request.addParam("teamId", teacherId);
            request.addParam("teamType", "group");
        }
        if (!TextUtils.isEmpty(date)) {
            request.addParam("date", date);
        }
        // Uses a timeout argument of 20 * 1000, the same value used by getAssignmentsDetails,
        // checkPubWorkcellRelease and getAssignmentReport.
        request.setRequestConfig(HttpRequests.newGetWithTimeout(20 * 1000));
        request.setUrl(shareId);
        request.addTokenHeader();
        RunInThread(request);

    }

    /**
     * POSTs one RecentUseContent to Recent/Use/Content.
     */
    public void useRecentContent(RecentUseContent recentUseContent, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = new JsonRequest<>(getServicePath(), "Recent/Use/Content", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_RecentUseContentArgu gson_RecentUseContentArgu = new gson_RecentUseContentArgu();
        // The inner argument object is created here because the next line writes recentUseContent
        // through this field.
        gson_RecentUseContentArgu.RecentUseContentArgu = new gson_RecentUseContentArgu.RecentUseContentArgu();
        gson_RecentUseContentArgu.RecentUseContentArgu.recentUseContent = recentUseContent;
        request.setJsonBody(gson_RecentUseContentArgu);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * GET on Inst/Share/AssignmentsDetails with shareId passed to setUrl. queryDate is sent only
     * when non-empty, and the reply is parsed into AssignmentsDetailsModel.
     */
    public void getAssignmentsDetails(String shareId, String queryDate, ResponseCallback<AssignmentsDetailsModel> callback) {
        ServiceRunnable<AssignmentsDetailsModel> request = new ServiceRunnable<>(getServicePath(), "Inst/Share/AssignmentsDetails", AssignmentsDetailsModel.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        if (!TextUtils.isEmpty(queryDate)) {
            request.addParam("queryDate", queryDate);
        }
        request.setRequestConfig(HttpRequests.newGetWithTimeout(20 * 1000));
        request.setUrl(shareId);
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * PUTs an ExtendConfig to Task/Extend/Config.
     */
    public void updateTaskExtendConfig(ExtendConfig extendConfig, ResponseCallback<ServiceResponse> callback) {
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "Task/Extend/Config", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_WorkcellTaskExtendConfigArgu gson = new gson_WorkcellTaskExtendConfigArgu();
        // The config goes through the WorkcellTaskExtendConfigArgu constructor, and that object is
        // attached to the wrapper before the wrapper becomes the body.
        gson.WorkcellTaskExtendConfigArgu = new gson_WorkcellTaskExtendConfigArgu.WorkcellTaskExtendConfigArgu(extendConfig);
        request.setJsonBody(gson);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * GET on pub/workcell/release/check for workcellId. It uses the 20 * 1000 timeout argument
     * rather than the plain newGet that getWorkcell uses.
     */
    public void checkPubWorkcellRelease(String workcellId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "pub/workcell/release/check", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGetWithTimeout(20 * 1000));
        RunInThread(request);
    }

    /**
     * 获取查词/句评学习完成记录
     */
    public void getBookTaskCompleteRecord(String taskId,ResponseCallback<BookTaskCompleteRecordResponse> callback){
        // taskId is the only value passed to setUrl, and the GET reply is parsed as
        // BookTaskCompleteRecordResponse. getRecentViewHistory has the same shape on
        // task/content/recentView.
        ServiceRunnable<BookTaskCompleteRecordResponse> request = new ServiceRunnable<BookTaskCompleteRecordResponse>(getServicePath(), "task/content/completeRecord", BookTaskCompleteRecordResponse.class);
        request.setUrl(taskId);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * POST with no body: shareId is the only input, passed to setUrl under
     * Share/Workcell/Warehouse.
     */
    public void getShareWarehouse(String shareId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Share/Workcell/Warehouse", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 获取H5入口url
     */
    public void getH5Url(ResponseCallback<UrlEnterH5Reponse> callback) {
        // Takes no input beyond the token header. It is a plain GET on getUrl whose reply is
        // parsed as UrlEnterH5Reponse.
        ServiceRunnable<UrlEnterH5Reponse> request = new ServiceRunnable<UrlEnterH5Reponse>(getServicePath(), "getUrl", UrlEnterH5Reponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * PUT with no body on Share/WorkcellShare/Check, with workcellId passed to setUrl. The reply
     * is a bare ServiceResponse.
     */
    public void checkWorkcellShare(String workcellId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Share/WorkcellShare/Check", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    public void getExamUrl(String workcellId, ResponseCallback<LessonQuestionResponse> callback) {
        // This request is rooted at SocialServiceBaseUrl itself, so exam/ExamUrl is not placed
        // under /assignment. The method never calls addTokenHeader before the GET.
        ServiceRunnable<LessonQuestionResponse> request = new ServiceRunnable<LessonQuestionResponse>(AppGlobals.serviceUrls.SocialServiceBaseUrl, "exam/ExamUrl", LessonQuestionResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * POSTs Share/Workcell/Check/List with the same optional filters as urgeWorkcell. queryScope
     * and workcellType are each sent in toString() form only when non-null.
     */
    public void listShareWorkcellChecks(eQueryScope queryScope, eWorkcellType workcellType,ResponseCallback<ServiceResponse> callback)
    {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Share/Workcell/Check/List", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        if(queryScope!=null)
        {
            request.addParam("queryScope", queryScope.toString());
        }
        if(workcellType!=null)
        {
            request.addParam("workcellType", workcellType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);

    }

    /**
     * GET on redpoint with ownerId and then target passed to setUrl. startTime and endTime are
     * sent as startDate and endDate with no emptiness check, unlike the guarded dates in
     * queryAssignments.
     */
    public void getRedPointDates(String ownerId, String target, String startTime, String endTime, ResponseCallback<UserTaskDateResponse> callback) {
        ServiceRunnable<UserTaskDateResponse> request = new ServiceRunnable<UserTaskDateResponse>(getServicePath(), "redpoint", UserTaskDateResponse.class);
        request.setHandler(mHandler);
        request.setUrl(ownerId);
        request.setUrl(target);
        request.addParam("startDate", startTime);
        request.addParam("endDate", endTime);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }
    /**
     * POST with no body on Urge/WorkcellSetting, with shareId passed to setUrl.
     */
    public void urgeWorkcellSetting(String shareId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Urge/WorkcellSetting", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 一键检查: marks every assignment of the share setting as checked (PUT).
     */
    public void checkAssignments(String shareSettingId, ResponseCallback<ServiceResponse> callback) {
        // No body: the PUT carries only shareSettingId, passed to setUrl under
        // Check/WorkcellSetting.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Check/WorkcellSetting", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareSettingId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * 获取一个任务（作业）: the reply's element is the task.
     */
    public void getAssignment(String taskId, ResponseCallback<AssignmentsResponse> callback) {
        // taskId is the only value passed to setUrl, and no query parameters are added to this GET
        // on V3/Task.
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<AssignmentsResponse>(getServicePath(), "V3/Task", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(taskId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Requests the shared workcell when its check page opens (GET Share/Workcell/{shareId}).
     */
    public void requestWorkcell(String shareId, ResponseCallback<ServiceResponse> callback) {
        // The reply is parsed only as a bare ServiceResponse, so this call yields no typed
        // workcell model.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Share/Workcell", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 获取连续任务
     */
    public void getSerialAssignments(String teacherId, String shareId, String queryDate, int startPos, int endPos, ResponseCallback<AssignmentsResponse> callback) {
        // GET on V3/Inst/Share/SerialAssignmentsV2 with shareId passed to setUrl. The paging
        // window is always sent, but queryDate only when non-empty.
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<AssignmentsResponse>(getServicePath(), "V3/Inst/Share/SerialAssignmentsV2", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.setUrl(shareId);
        if (!TextUtils.isEmpty(queryDate)) {
            request.addParam("queryDate", queryDate);
        }
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        // teacherId is checked only against null here. An empty string is therefore still sent as
        // teamId, together with the teamType text from eTeamType.group.
        if (null != teacherId) {
            request.addParam("teamId", teacherId);
            request.addParam("teamType", eTeamType.group.toString());
        }
        request.addTokenHeader();
        RunInThread(request);

    }

    /**
     * PUT with no body under V3/Workcell. setUrl receives workcellId, settingId, Setting, Sort and
     * index in that sequence. index is a String, so the caller formats the position itself.
     */
    public void sortWorkcellSettings(String workcellId, String settingId, String index, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "V3/Workcell", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.setUrl(settingId);
        request.setUrl("Setting");
        request.setUrl("Sort");
        request.setUrl(index);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * GET on Serial/Workcells with Mine passed to setUrl. title is sent without an emptiness
     * check, and the paging window is always included.
     */
    public void getMineWorkcells(String search, int startPos, int endPos, ResponseCallback<WorkcellsResponse> callback) {
        ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<WorkcellsResponse>(getServicePath(), "Serial/Workcells", WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Mine");
        request.addParam("title", search);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * POSTs a workcellId and its new position, given as a String index, inside
     * gson_WorkcellCollectionInSortArgu to Workcell/Collection/In/Sort.
     */
    public void sortCollectionIn(String workcellId, String index, ResponseCallback<ServiceResponse> callback) {
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "Workcell/Collection/In/Sort", ServiceResponse.class);
        gson_WorkcellCollectionInSortArgu.WorkcellCollectionInSortArgu WorkcellCollectionInSortArgu = new gson_WorkcellCollectionInSortArgu.WorkcellCollectionInSortArgu();
        WorkcellCollectionInSortArgu.workcellId = workcellId;
        WorkcellCollectionInSortArgu.index = index;
        gson_WorkcellCollectionInSortArgu WorkcellCollectionInSortArgu1 = new gson_WorkcellCollectionInSortArgu(WorkcellCollectionInSortArgu);
        request.setJsonBody(WorkcellCollectionInSortArgu1);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 个人分享
     */
    public void getPersonalShare(String taskId, String startDate, String endDate, ResponseCallback<AssignmentsResponse> callback) {
        // GET on V3/Personal/Share with taskId passed to setUrl and optional date bounds. This
        // variant sends no paging window, while getPersonalShareAssignments hits the same path
        // with startPos and endPos.
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<AssignmentsResponse>(getServicePath(), "V3/Personal/Share", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.setUrl(taskId);
        if (!TextUtils.isEmpty(startDate)) {
            request.addParam("startDate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            request.addParam("endDate", endDate);
        }
        request.addTokenHeader();
        request.setSaveLog(true);
        RunInThread(request);

    }

    /**
     * The id parameter is stored in the body's sortId field, together with index and the sort
     * type, and the body is POSTed to Workcell/Collection/Out/Sort.
     */
    public void sortCollectionOut(String workcellId, String index, eCollectionSortType eCollectionSortType, ResponseCallback<ServiceResponse> callback) {
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "Workcell/Collection/Out/Sort", ServiceResponse.class);
        gson_WorkcellCollectionOutSortArgu.WorkcellCollectionOutSortArgu WorkcellCollectionOutSortArgu = new gson_WorkcellCollectionOutSortArgu.WorkcellCollectionOutSortArgu();
        WorkcellCollectionOutSortArgu.sortId = workcellId;
        WorkcellCollectionOutSortArgu.index = index;
        WorkcellCollectionOutSortArgu.eCollectionSortType = eCollectionSortType;
        gson_WorkcellCollectionOutSortArgu WorkcellCollectionOutSortArgu1 = new gson_WorkcellCollectionOutSortArgu(WorkcellCollectionOutSortArgu);
        request.setJsonBody(WorkcellCollectionOutSortArgu1);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 按类型查询我的工夹
     *
     * @param workcellType eWorkcellType
     * @param search       搜索名称
     * @param startPos     开始位置
     * @param endPos       结束位置
     * @param callback     回调
     */
    public void getMineWorkcellsByType(eWorkcellType workcellType, String search, int startPos, int endPos, ResponseCallback<WorkcellsResponse> callback) {
        // workcellType is sent as wt via toString(), so it must be non-null. title is sent even
        // when empty. The path is Workcells with Mine passed to setUrl.
        ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<WorkcellsResponse>(getServicePath(), "Workcells", WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Mine");
        request.addParam("wt", workcellType.toString());
        request.addParam("title", search);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 连续任务同步日期
     *
     * @param settingId         任务Id
     * @param index             序号索引
     * @param syncCustomDates   同步日期
     * @param callback          回调
     */
    public void syncSerialCustomDate(String settingId, int index, List syncCustomDates, ResponseCallback<ServiceResponse> callback) {
        // POSTs settingId, index and the raw list of dates to
        // Workcell/Serial/Custom/Setting/Sync/Date, via the SerialCustomSettingSyncDateArgu
        // constructor. The raw List type means this method checks nothing about the list's
        // elements.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "Workcell/Serial/Custom/Setting/Sync/Date", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_SyncSerialTaskContaneArgu gson_syncSerialTaskContaneArgu = new gson_SyncSerialTaskContaneArgu();
        gson_syncSerialTaskContaneArgu.SerialCustomSettingSyncDateArgu = new gson_SyncSerialTaskContaneArgu.SerialCustomSettingSyncDateArgu(settingId, index, syncCustomDates);
        request.setJsonBody(gson_syncSerialTaskContaneArgu);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 获取匹配课件公共模板
     *
     * @param search       搜索内容
     * @param searchScope  搜索类型
     * @param collectionId 收藏
     * @param source       来源
     * @param startPos     开始位置
     * @param endPos       结束位置
     * @param callback     回调
     */
    public void getCollectionClassroomTemplates(String search, eSearchScope searchScope, String collectionId, eWorkcellSource source, int startPos, int endPos, ResponseCallback<WorkcellsResponse> callback) {
        // search and collectionId are optional. searchScope and source are read with toString(),
        // so both must be non-null. The paging window is always sent.
        ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<WorkcellsResponse>(getServicePath(), "Workcell/Collection/Classroom/Templates", WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        if (!TextUtils.isEmpty(search))
            request.addParam("search", search);
        request.addParam("eSearchScope", searchScope.toString());
        if (!TextUtils.isEmpty(collectionId))
            request.addParam("collectionId", collectionId);
        request.addParam("eWorkcellSource", source.toString());
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 保存组合工夹
     */
    public void saveGroupWorkcell(SGroupWorkcellArgu GroupWorkcellArgu, ResponseCallback<ServiceResponse> callback) {
        // PUTs the caller's SGroupWorkcellArgu, wrapped in gson_GroupWorkcellArgu, to
        // GroupV2/Workcell.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "GroupV2/Workcell", ServiceResponse.class);
        gson_GroupWorkcellArgu gson_GroupWorkcellArgu = new gson_GroupWorkcellArgu();
        gson_GroupWorkcellArgu.GroupWorkcellArgu = GroupWorkcellArgu;
        request.setJsonBody(gson_GroupWorkcellArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * 通过contentId获取作业
     */
    public void getContentTask(String contentId, ResponseCallback<ProductionWithTaskResponse> callback) {
        // contentId is passed to setUrl under Content/Task, and the GET reply is parsed as
        // ProductionWithTaskResponse.
        ServiceRunnable<ProductionWithTaskResponse> request = new ServiceRunnable<ProductionWithTaskResponse>(getServicePath(), "Content/Task", ProductionWithTaskResponse.class);
        request.setUrl(contentId);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 保存组合工夹
     */
    public void saveGroupWorkcellV3(SGroupWorkcellArgu GroupWorkcellArgu, ResponseCallback<ServiceResponse> callback) {
        // Builds the same PUT and body as saveGroupWorkcell; only the path differs,
        // GroupV3/Workcell.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "GroupV3/Workcell", ServiceResponse.class);
        gson_GroupWorkcellArgu gson_GroupWorkcellArgu = new gson_GroupWorkcellArgu();
        gson_GroupWorkcellArgu.GroupWorkcellArgu = GroupWorkcellArgu;
        request.setJsonBody(gson_GroupWorkcellArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * GET on Workcell/train/detail with shareId passed to setUrl. The reply is parsed as
     * ProjectDetailResponse.
     */
    public void getTrainDetail(String shareId,ResponseCallback<ProjectDetailResponse> callback)
    {
        ServiceRunnable<ProjectDetailResponse> request = new ServiceRunnable<ProjectDetailResponse>(getServicePath(), "Workcell/train/detail", ProjectDetailResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * POSTs an SGroupWorkcellArguV2 to share/update and reads the reply as UpdateShareResponse.
     * The timeout argument is 100000, five times the 20 * 1000 used by the slower GETs.
     * saveGroupWorkcellV2 and saveGroupWorkcellAssigned send the same wrapper with the same
     * timeout to other paths.
     */
    public void updateShare(SGroupWorkcellArguV2 GroupWorkcellArguV2, ResponseCallback<UpdateShareResponse> callback) {
        JsonRequest<UpdateShareResponse> request = new JsonRequest<UpdateShareResponse>(getServicePath(), "share/update", UpdateShareResponse.class);
        gson_GroupWorkcellArguV2 gson_GroupWorkcellArguV2 = new gson_GroupWorkcellArguV2();
        gson_GroupWorkcellArguV2.GroupWorkcellArguV2 = GroupWorkcellArguV2;
        request.setJsonBody(gson_GroupWorkcellArguV2);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPostWithTimeout(100000));
        RunInThread(request);
    }

    /**
     * GET on Workcell/trainList. The paging window is always sent; the status is added only when
     * non-null (as toString()), and the search text only when non-empty.
     */
    public void getTrainWorkcells(int startPos, int endPos, String searchText, eTrainWorkcellStatus trainWorkcellStatus, ResponseCallback<ProjectWorkcellsResponse> callback) {
        ServiceRunnable<ProjectWorkcellsResponse> request = new ServiceRunnable<ProjectWorkcellsResponse>(getServicePath(), "Workcell/trainList", ProjectWorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        if(trainWorkcellStatus!=null)
        {
            request.addParam("trainWorkcellStatus",trainWorkcellStatus.toString());
        }
        if(!TextUtils.isEmpty(searchText))
        {
            request.addParam("search",searchText);
        }
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);

    }

    /**
     * 公共模板更新
     */
    public void updatePubWorkcell(SWorkcellArgu argu, ResponseCallback<WorkcellResponse> callback) {
        // PUT to pub/workcell with the argument in gson_WorkcellArgu. createPubWorkcell POSTs to
        // the same path to create a template instead.
        JsonRequest request = new JsonRequest<>(getServicePath(), "pub/workcell", WorkcellResponse.class);
        gson_WorkcellArgu gson_WorkcellArgu = new gson_WorkcellArgu();
        gson_WorkcellArgu.WorkcellArgu = argu;
        request.setJsonBody(gson_WorkcellArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * 创建或更新连续工夹设置
     */
    public void saveSerialCustomSetting(SerialCustomSettingArgu argu, String workcellId, ResponseCallback<STaskSetting> callback) {
        // setUrl receives workcellId and then Setting under Workcell/Serial/Custom. argu.id is
        // read further down to choose the method, so argu must be non-null.
        JsonRequest request = new JsonRequest<>(getServicePath(), "Workcell/Serial/Custom", STaskSetting.class);
        request.setUrl(workcellId);
        request.setUrl("Setting");
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_SerialCustomSettingArgu(argu));
        request.addTokenHeader();
        // A non-empty id updates an existing setting with PUT, while an empty or null id creates
        // one with POST. For example, id "" gives POST and id "s1" gives PUT.
        if (!TextUtils.isEmpty(argu.id)) {
            request.setRequestConfig(HttpRequests.newPut());
        } else {
            request.setRequestConfig(HttpRequests.newPost());
        }
        RunInThread(request);
    }

    /**
     * 获取工夹用户列表
     */
    public void getWorkcellUsers(int startPos, int endPos, String workcellId, ResponseCallback<ProjectUsersResponse> callback) {
        // GET on Workcell/userList with workcellId passed to setUrl. The paging window is always
        // included.
        ServiceRunnable<ProjectUsersResponse> request = new ServiceRunnable<ProjectUsersResponse>(getServicePath(), "Workcell/userList", ProjectUsersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.addTokenHeader();
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * PUT to Workcell with the argument passed through the gson_WorkcellArgu constructor, whereas
     * saveWorkcell assigns the wrapper field and POSTs.
     */
    public void saveWorkcellDraft(SWorkcellArgu argu, ResponseCallback<WorkcellResponse> callback) {
        JsonRequest<WorkcellResponse> request = new JsonRequest<WorkcellResponse>(getServicePath(), "Workcell", WorkcellResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_WorkcellArgu(argu));
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * 删除连续工夹的自定义设置
     */
    public void deleteSerialCustomSetting(String settingId, String workcellId, ResponseCallback<ServiceResponse> callback) {
        // The variable is typed as ServiceRunnable but holds a JsonRequest, which Java accepts
        // only because JsonRequest is a ServiceRunnable. No body is set; setUrl receives
        // workcellId, Setting and settingId for the DELETE.
        ServiceRunnable<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "Workcell/Serial/Custom", ServiceResponse.class);
        request.setUrl(workcellId);
        request.setUrl("Setting");
        request.setUrl(settingId);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newDelete());
        RunInThread(request);
    }

    /**
     * Posts the same search body as listPubWorkcells, but title and tempStatus are never assigned,
     * so those fields keep the defaults of PubWorkCellSearchArgu.
     */
    public void listPubWorkcellsWithoutTitle(int startPos, int endPos, eQueryProjectType projectType, ePubTempTypeEnum tempType,
                                             ResponseCallback<WorkcellsResponse> callback) {
        JsonRequest request = new JsonRequest<>(getServicePath(), "pub/workcell/list", WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu PubWorkCellSearchArgu = new gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu();
        PubWorkCellSearchArgu.startPos = startPos;
        PubWorkCellSearchArgu.endPos = endPos;
        PubWorkCellSearchArgu.projectType = projectType;
        PubWorkCellSearchArgu.tempType = tempType;
        gson_PubWorkCellSearchArgu gson_PubWorkCellSearchArgu = new gson_PubWorkCellSearchArgu(PubWorkCellSearchArgu);
        request.setJsonBody(gson_PubWorkCellSearchArgu);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    /****************************************************************************************************************
     * 步骤设置
     ****************************************************************************************************************/

    public void updateTaskSetting(String workcellId, String settingId, STaskSetting taskSetting, ResponseCallback<WorkcellResponse> callback) {
        // An empty or null settingId returns at once. No request is built and callback is never
        // invoked, so a caller waiting on it gets no reply.
        if (TextUtils.isEmpty(settingId)) {
            return;
        }
        // Writes settingId into the caller's STaskSetting, changing that object. submitTaskSetting
        // then sees a non-empty id and picks PUT.
        taskSetting.id = settingId;
        submitTaskSetting(workcellId, taskSetting, callback);
    }

    public void getAssignedWorkcellDetail(String assignmentId, ResponseCallback<AssignedWorkcellDetailResponse> callback) {
        // GET on Assignment/Workcell with assignmentId passed to setUrl. The reply is parsed as
        // AssignedWorkcellDetailResponse.
        ServiceRunnable<AssignedWorkcellDetailResponse> request = new ServiceRunnable<>(getServicePath(), "Assignment/Workcell", AssignedWorkcellDetailResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.setUrl(assignmentId);
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取最近 教材学习进度
     */
    public void getRecentViewHistory(String taskId, ResponseCallback<BookTaskHistoryResponse> callback) {
        // taskId is passed to setUrl under task/content/recentView, and the reply is parsed as
        // BookTaskHistoryResponse.
        ServiceRunnable<BookTaskHistoryResponse> request = new ServiceRunnable<BookTaskHistoryResponse>(getServicePath(), "task/content/recentView", BookTaskHistoryResponse.class);
        request.setUrl(taskId);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 更新工夹收藏
     */
    public void updateWorkcellCollection(gson_WorkcellCollectionUpdateArgu.WorkcellCollectionUpdateArgu collectionUpdateArgu, ResponseCallback<ServiceResponse> callback) {
        // PUT with the caller's argument wrapped in gson_WorkcellCollectionUpdateArgu, on the same
        // Workcell/Collection prefix as addWorkcellCollection.
        JsonRequest request = new JsonRequest(getServicePath(), "Workcell/Collection/Update", ServiceResponse.class);
        request.setJsonBody(new gson_WorkcellCollectionUpdateArgu(collectionUpdateArgu));
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * GET on share/details with the id passed to setUrl. The reply is parsed as ShareResponse.
     */
    public void getShareDetails(String assignmentId, ResponseCallback<ShareResponse> callback) {
        ServiceRunnable<ShareResponse> request = new ServiceRunnable<>(getServicePath(), "share/details", ShareResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.setUrl(assignmentId);
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * useType is read with toString(), so it must be non-null. The paging window is always sent.
     * getRecentTeacherContents builds the same request on Recent/teacher/Contents.
     */
    public void getRecentUseContents(eUseType useType, int startPos, int endPos, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getServicePath(), "Recent/Use/Contents", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("useType", useType.toString());
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    public void getWorkcellPreview(String workcellId, String previewId, ResponseCallback<AssignmentsResponse> callback) {
        // The ids are concatenated into the path string instead of being passed to setUrl. For
        // workcellId w1 and previewId p2 the path is V3/Workcell/w1/Preview/p2; string
        // concatenation turns a null id into the text null.
        String url = "V3/Workcell/" + workcellId + "/Preview/" + previewId;
        JsonRequest<AssignmentsResponse> request = new JsonRequest<>(getServicePath(), url, AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Same path as getPersonalShare, with a paging window added. startTime and endTime are sent as
     * startDate and endDate, and each is dropped when empty.
     */
    public void getPersonalShareAssignments(String ownerId, int startPos, int endPos, String startTime, String endTime, ResponseCallback<AssignmentsResponse> callback) {
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getServicePath(), "V3/Personal/Share", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.setUrl(ownerId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(startTime)) {
            request.addParam("startDate", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            request.addParam("endDate", endTime);
        }
        request.addTokenHeader();
        request.setSaveLog(true);
        RunInThread(request);
    }

    /**
     * Mirror of getRecentUseContents on Recent/teacher/Contents. useType must be non-null and
     * paging is always sent.
     */
    public void getRecentTeacherContents(eUseType useType, int startPos, int endPos, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getServicePath(), "Recent/teacher/Contents", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("useType", useType.toString());
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 查询连续任务
     */
    public void getWorkcellPreviewByIndex(String workcellId, String settingId, String planIndex, ResponseCallback<AssignmentsResponse> callback) {
        // Concatenates all three parts into the path. Workcell w1, setting s1 and plan index 3
        // give V3/Workcell/w1/s1/Preview/3.
        String url = "V3/Workcell/" + workcellId + "/" + settingId + "/Preview/" + planIndex;
        JsonRequest<AssignmentsResponse> request = new JsonRequest<>(getServicePath(), url, AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * GET on V3/Workcell/Serial/Custom with workcellId and then settingId passed to setUrl. No
     * query parameters are added.
     */
    public void getSerialCustomAssignments(String workcellId, String settingId, ResponseCallback<AssignmentsResponse> callback) {
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<AssignmentsResponse>(getServicePath(), "V3/Workcell/Serial/Custom", AssignmentsResponse.class);
        request.setUrl(workcellId);
        request.setUrl(settingId);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * String.valueOf turns a null type into the text null instead of throwing, so the workcellType
     * parameter is always present. title is added only when search is non-empty.
     */
    public void getSerialWarehouse(eWorkcellType eWorkcellType, int startPos, int endPos, String search, ResponseCallback<WorkcellsResponse> callback) {
        ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<WorkcellsResponse>(getServicePath(), "Serial/Warehouse", WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("workcellType", String.valueOf(eWorkcellType));
        if (!TextUtils.isEmpty(search)) {
            request.addParam("title", search);
        }
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * The path ends at Preview and the day goes as a query parameter, unlike
     * getWorkcellPreviewByIndex, which puts the plan index in the path. For example, w1, s1 and
     * day 2 give V3/Workcell/w1/s1/Preview with day=2.
     */
    public void getWorkcellPreviewDay(String workcellId, String settingId, String day, ResponseCallback<AssignmentsResponse> callback) {
        String url = "V3/Workcell/" + workcellId + "/" + settingId + "/Preview";
        JsonRequest<AssignmentsResponse> request = new JsonRequest<>(getServicePath(), url, AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.addParam("day", day);
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Clears the id on the caller's STaskSetting, so submitTaskSetting chooses POST even if the
     * object held an id from an earlier save.
     */
    public void createTaskSetting(String workcellId, STaskSetting taskSetting, ResponseCallback<WorkcellResponse> callback) {
        taskSetting.id = "";
        submitTaskSetting(workcellId, taskSetting, callback);
    }

    /**
     * Same parameter rules as getSerialWarehouse, on the Warehouse path. A null type is sent as
     * null text, and title only when non-empty.
     */
    public void getWarehouse(eWorkcellType eWorkcellType, int startPos, int endPos, String search, ResponseCallback<WorkcellsResponse> callback) {
        ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<WorkcellsResponse>(getServicePath(), "Warehouse", WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("workcellType", String.valueOf(eWorkcellType));
        if (!TextUtils.isEmpty(search)) {
            request.addParam("title", search);
        }
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * shareId and then the status text are passed to setUrl under punchClock/autoEvaluate. status
     * must be non-null because of toString(). setAutoCheck has the same form on
     * punchClock/autoCheck.
     */
    public void setAutoEvaluate(String shareId, eToggleStatus status, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "punchClock/autoEvaluate", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setUrl(shareId);
        request.setUrl(status.toString());
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * Same parameter rules as getCollectionClassroomTemplates: search and collectionId are
     * optional, while searchScope and workcellSource must be non-null.
     */
    public void getSerialCollectionTemplates(String search, eSearchScope searchScope, String collectionId, eWorkcellSource workcellSource, int startPos, int endPos, ResponseCallback<WorkcellsResponse> callback) {
        ServiceRunnable<WorkcellsResponse> request = new ServiceRunnable<WorkcellsResponse>(getServicePath(), "Workcell/Collection/Serial/Templates", WorkcellsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        if (!TextUtils.isEmpty(search))
            request.addParam("search", search);
        request.addParam("eSearchScope", searchScope.toString());
        if (!TextUtils.isEmpty(collectionId))
            request.addParam("collectionId", collectionId);
        request.addParam("eWorkcellSource", workcellSource.toString());
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * PUTs the answer, wrapped in gson_AnswerArgu, to AnswerV2 with taskId passed to setUrl.
     * bindContent uses the same wrapper but POSTs to Content/Bind.
     */
    public void submitAnswer(SElmAnswer doTaskAnswer, String taskId, ResponseCallback<AnserResponse> callback) {
        JsonRequest<AnserResponse> request = new JsonRequest<AnserResponse>(getServicePath(), "AnswerV2", AnserResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(taskId);
        request.setJsonBody(new gson_AnswerArgu(doTaskAnswer));
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * GET on Serial/Workcell with workcellId passed to setUrl. The reply is parsed as
     * WorkcellResponse.
     */
    public void getSerialWorkcell(String workcellId, ResponseCallback<WorkcellResponse> callback) {
        ServiceRunnable<WorkcellResponse> request = new ServiceRunnable<WorkcellResponse>(getServicePath(), "Serial/Workcell", WorkcellResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * POST to Group/WorkcellV2 with the 100000 timeout argument and the argument in
     * gson_GroupWorkcellArguV2. The reply is a bare ServiceResponse.
     */
    public void saveGroupWorkcellV2(SGroupWorkcellArguV2 GroupWorkcellArgu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "Group/WorkcellV2", ServiceResponse.class);
        gson_GroupWorkcellArguV2 gson_GroupWorkcellArgu = new gson_GroupWorkcellArguV2();
        gson_GroupWorkcellArgu.GroupWorkcellArguV2 = GroupWorkcellArgu;
        request.setJsonBody(gson_GroupWorkcellArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPostWithTimeout(100000));
        RunInThread(request);
    }

    /**
     * GET on Serial/Custom/TaskSettingDays with shareId passed to setUrl. The reply is parsed as
     * WorkCellDayResponse.
     */
    public void getSerialCustomTaskDays(String shareId, ResponseCallback<WorkCellDayResponse> callback) {
        ServiceRunnable<WorkCellDayResponse> request = new ServiceRunnable<WorkCellDayResponse>(getServicePath(), "Serial/Custom/TaskSettingDays", WorkCellDayResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Uses the same wrapper and timeout as saveGroupWorkcellV2, but POSTs to Group/WorkcellV3 and
     * reads the reply as AssignedResponse.
     */
    public void saveGroupWorkcellAssigned(SGroupWorkcellArguV2 argu, ResponseCallback<AssignedResponse> callback) {
        JsonRequest<AssignedResponse> request = new JsonRequest<AssignedResponse>(getServicePath(), "Group/WorkcellV3", AssignedResponse.class);
        gson_GroupWorkcellArguV2 gson = new gson_GroupWorkcellArguV2();
        gson.GroupWorkcellArguV2 = argu;
        request.setJsonBody(gson);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPostWithTimeout(100000));
        RunInThread(request);
    }

    /**
     * PUT on Share/Workcell/Check with shareId passed to setUrl, no body and an optional date
     * parameter. checkShareWorkcellWithScores PUTs a score body to the same base path, and
     * getShareEvaluationScores reads it with GET.
     */
    public void checkShareWorkcell(String shareId, String date, ResponseCallback<CheckWorkcellResponse> callback) {
        ServiceRunnable<CheckWorkcellResponse> request = new ServiceRunnable<CheckWorkcellResponse>(getServicePath(), "Share/Workcell/Check", CheckWorkcellResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareId);
        if (!TextUtils.isEmpty(date)) {
            request.addParam("date", date);
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * shareId and the report type text are passed to setUrl, so queryType must be non-null. The
     * paging window is always sent and the date bounds only when non-empty. The GET uses the 20 *
     * 1000 timeout argument.
     */
    public void getAssignmentReport(String shareId, eAssignmentReportType queryType, int startPos, int endPos, String startTime, String endTime, ResponseCallback<AssignmentReportResponse> callback) {
        ServiceRunnable<AssignmentReportResponse> request = new ServiceRunnable<AssignmentReportResponse>(getServicePath(), "Inst/Share/assignmentReport", AssignmentReportResponse.class);
        request.setHandler(mHandler);
        request.setUrl(shareId);
        request.setUrl(queryType.toString());
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(startTime))
            request.addParam("startDate", startTime);
        if (!TextUtils.isEmpty(endTime))
            request.addParam("endDate", endTime);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGetWithTimeout(20 * 1000));
        RunInThread(request);

    }

    /**
     * GET on Share/Workcell/Check with shareId passed to setUrl. The paging window is always sent,
     * and the date only when resultDate is non-empty.
     */
    public void getShareEvaluationScores(String shareId, String resultDate, int startPos, int endPos, ResponseCallback<EvaluationScoreResponse> callback) {
        ServiceRunnable<EvaluationScoreResponse> request = new ServiceRunnable<EvaluationScoreResponse>(getServicePath(), "Share/Workcell/Check", EvaluationScoreResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareId);
        request.addIntParam("startPos",startPos);
        request.addIntParam("endPos",endPos);
        if(!TextUtils.isEmpty(resultDate)) {
            request.addParam("date", resultDate);
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * PUT with no body, with shareId and the status text passed to setUrl under
     * punchClock/autoCheck. status must be non-null.
     */
    public void setAutoCheck(String shareId, eToggleStatus status, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "punchClock/autoCheck", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setUrl(shareId);
        request.setUrl(status.toString());
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * GET on Inst/Setting with shareId passed to setUrl, filtered by status, an optional team,
     * paging and queryDate. queryDate is sent with no emptiness check.
     */
    public void getInstSettingAssignments(String shareId, String taskStatus, String queryDate, String teamId, int startPos, int endPos, ResponseCallback<AssignmentsResponse> callback) {
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<AssignmentsResponse>(getServicePath(), "Inst/Setting", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareId);
        // taskStatus must be non-null, since equals is called on it. The value all adds no status
        // filter; redo is sent as redoStatus=redo; any other value, e.g. done, is sent as
        // taskStatus=done.
        if (!taskStatus.equals("all")) {
            if (taskStatus.equals("redo"))
                request.addParam("redoStatus", taskStatus);
            else
                request.addParam("taskStatus", taskStatus);
        }
        if (!TextUtils.isEmpty(teamId)) {
            request.addParam("teamId", teamId);
            request.addParam("teamType", "group");
        }
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("queryDate", queryDate);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * PUTs the id list, wrapped in gson_WorkcellBatchDeleteArgu, to Workcell/BatchDelete.
     * batchDeleteSingleWorkcell routes single deletes through here.
     */
    public void batchDeleteWorkcells(List<String> workcellIds, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), "Workcell/BatchDelete", ServiceResponse.class);
        gson_WorkcellBatchDeleteArgu.WorkcellBatchDeleteArgu WorkcellBatchDeleteArgu = new gson_WorkcellBatchDeleteArgu.WorkcellBatchDeleteArgu();
        WorkcellBatchDeleteArgu.workcellIds = workcellIds;
        gson_WorkcellBatchDeleteArgu gson_WorkcellBatchDeleteArgu = new gson_WorkcellBatchDeleteArgu(WorkcellBatchDeleteArgu);

        request.setJsonBody(gson_WorkcellBatchDeleteArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /****************************************************************************************************************
     * 点晚上
     ****************************************************************************************************************/

    /**
     * 获取点晚数量
     */
    public void getSupportLateTaskCount(ResponseCallback<SupportLateTaskCountResponse> callback) {
        // GET on user/supportLateTaskCount with no input beyond the token header.
        ServiceRunnable<SupportLateTaskCountResponse> request = new ServiceRunnable<SupportLateTaskCountResponse>(getServicePath(), "user/supportLateTaskCount", SupportLateTaskCountResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 获取点晚日期
     */
    public void getSupportLateTaskDate(ResponseCallback<SupportLateTaskDateResponse> callback) {
        // Same shape as getSupportLateTaskCount, on user/supportLateTaskDate.
        ServiceRunnable<SupportLateTaskDateResponse> request = new ServiceRunnable<SupportLateTaskDateResponse>(getServicePath(), "user/supportLateTaskDate", SupportLateTaskDateResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 获取点晚任务
     */
    public void getSupportLateTasks(int startPos, int endPos, String date, ResponseCallback<AssignmentResponse> callback) {
        // Paged GET on V3/user/supportLateTaskList. date is sent without an emptiness check.
        ServiceRunnable<AssignmentResponse> request = new ServiceRunnable<AssignmentResponse>(getServicePath(), "V3/user/supportLateTaskList", AssignmentResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("date",date);
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * The list parameter is stored as collectionIds in the body, which is PUT to
     * Workcell/Collection/BatchDelete.
     */
    public void batchDeleteCollections(List<String> workcellIds, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = new JsonRequest(getServicePath(), "Workcell/Collection/BatchDelete", ServiceResponse.class);
        gson_WorkcellCollectionDeleteArgu.WorkcellCollectionDeleteArgu WorkcellCollectionDeleteArgu = new gson_WorkcellCollectionDeleteArgu.WorkcellCollectionDeleteArgu();
        WorkcellCollectionDeleteArgu.collectionIds = workcellIds;
        gson_WorkcellCollectionDeleteArgu gson_WorkcellCollectionDeleteArgu = new gson_WorkcellCollectionDeleteArgu(WorkcellCollectionDeleteArgu);
        request.setJsonBody(gson_WorkcellCollectionDeleteArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * 批量移出工夹收藏
     */
    public void batchMoveOutCollection(List<String> workcellIds, ResponseCallback<ServiceResponse> callback) {
        // POSTs the ids, wrapped in gson_WorkcellCollectionMoveOutArgu, to
        // Workcell/Collection/BatchMoveOut.
        JsonRequest request = new JsonRequest(getServicePath(), "Workcell/Collection/BatchMoveOut", ServiceResponse.class);
        gson_WorkcellCollectionMoveOutArgu.WorkcellCollectionMoveOutArgu WorkcellCollectionMoveOutArgu = new gson_WorkcellCollectionMoveOutArgu.WorkcellCollectionMoveOutArgu();
        WorkcellCollectionMoveOutArgu.workcellIds = workcellIds;
        gson_WorkcellCollectionMoveOutArgu gson_WorkcellCollectionMoveOutArgu = new gson_WorkcellCollectionMoveOutArgu(WorkcellCollectionMoveOutArgu);
        request.setJsonBody(gson_WorkcellCollectionMoveOutArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 批量移入工夹收藏
     */
    public void batchMoveToCollection(String collectionId, List<String> workcellIds, ResponseCallback<ServiceResponse> callback) {
        // POSTs the target collectionId together with the ids to move, wrapped in
        // gson_WorkcellToCollectionMoveArgu, to Workcell/To/Collection/BatchMove.
        JsonRequest request = new JsonRequest(getServicePath(), "Workcell/To/Collection/BatchMove", ServiceResponse.class);
        gson_WorkcellToCollectionMoveArgu.WorkcellToCollectionMoveArgu WorkcellToCollectionMoveArgu = new gson_WorkcellToCollectionMoveArgu.WorkcellToCollectionMoveArgu();
        WorkcellToCollectionMoveArgu.collectionId = collectionId;
        WorkcellToCollectionMoveArgu.workcellIds = workcellIds;
        gson_WorkcellToCollectionMoveArgu gson_WorkcellToCollectionMoveArgu = new gson_WorkcellToCollectionMoveArgu(WorkcellToCollectionMoveArgu);
        request.setJsonBody(gson_WorkcellToCollectionMoveArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * Sends queryScope with name(), the constant's declared name, rather than the toString() used
     * elsewhere, so it must be non-null. search and groupId are added only when non-empty.
     */
    public void getCommentFilterList(eCommentComboBoxScope queryScope, int startPos, int endPos, String searchText, String groupId, ResponseCallback<CommentFilterListResponse> callback) {
        ServiceRunnable<CommentFilterListResponse> request = new ServiceRunnable<CommentFilterListResponse>(getServicePath(), "Answers/Comment", CommentFilterListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("queryScope", queryScope.name());
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(searchText)) {
            request.addParam("search", searchText);
        }
        if(!TextUtils.isEmpty(groupId))
        {
            request.addParam("groupId", groupId);
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);

    }

    /**
     * 绑定答案内容
     */
    public void bindContent(SElmAnswer readDicFanyiAnswer, ResponseCallback<ServiceResponse> responseCallback) {
        // POSTs the answer, wrapped in gson_AnswerArgu, to Content/Bind. No id is passed to
        // setUrl.
        JsonRequest request = new JsonRequest(getServicePath(), "Content/Bind", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setJsonBody(new gson_AnswerArgu(readDicFanyiAnswer));
        request.setCallback(responseCallback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * setUrl receives Students and then studentId under V3/Answers. remarkStatus and search are
     * always sent; each later filter is added only when non-null or non-empty. Some filters are
     * renamed: queryStudentId is sent as studentId, startDate and endDate as taskStartTime and
     * taskEndTime, and the sort type as sortRule.
     */
    public void getStudentAnswers(String studentId, int startPos, int endPos, String remarkStatus, String searchText, eTaskType eTaskType,String taskName,String groupId, String teacherId, String queryStudentId, String startDate, String endDate, eSortOrderType eSortOrderType,ResponseCallback<AssignmentRecordsResponse> callback) {
        ServiceRunnable<AssignmentRecordsResponse> request = new ServiceRunnable<AssignmentRecordsResponse>(getServicePath(), "V3/Answers", AssignmentRecordsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Students");
        request.setUrl(studentId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("remarkStatus", remarkStatus);
        request.addParam("search", searchText);
        if(eTaskType!=null) {
            request.addParam("taskType", eTaskType.toString());
        }
        if(!TextUtils.isEmpty(taskName))
        {
            request.addParam("taskName",taskName);
        }
        if(!TextUtils.isEmpty(groupId))
        {
            request.addParam("groupId",groupId);
        }
        if(!TextUtils.isEmpty(teacherId))
        {
            request.addParam("teacherId",teacherId);
        }
        if(!TextUtils.isEmpty(queryStudentId))
        {
            request.addParam("studentId",queryStudentId);
        }
        if(!TextUtils.isEmpty(startDate))
        {
            request.addParam("taskStartTime",startDate);
        }
        if(!TextUtils.isEmpty(endDate))
        {
            request.addParam("taskEndTime",endDate);
        }
        if(eSortOrderType!=null)
        {
            request.addParam("sortRule",eSortOrderType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * POSTs a task setting, wrapped in gson_TaskSetting, to Workcell/Setting/ExamCount and reads
     * the count as LessonExamCountResponse.
     */
    public void getExamCount(STaskSetting taskSetting, ResponseCallback<LessonExamCountResponse> callback) {
        JsonRequest<LessonExamCountResponse> request = new JsonRequest<LessonExamCountResponse>(getServicePath(), "Workcell/Setting/ExamCount", LessonExamCountResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_TaskSetting gson = new gson_TaskSetting();
        gson.TaskSetting = taskSetting;
        request.setJsonBody(gson);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);

    }

    /**
     * 老师的学生提交记录
     */
    public void getAnswers(String groupId, int startPos, int endPos, String remarkStatus, String search, eTaskType eTaskType,boolean hd, ResponseCallback<AssignmentRecordsResponse> callback) {
        // setUrl receives Students and then groupId under Answers, without the V3 prefix that
        // getStudentAnswers uses. remarkStatus and search are always sent.
        ServiceRunnable<AssignmentRecordsResponse> request = new ServiceRunnable<AssignmentRecordsResponse>(getServicePath(), "Answers", AssignmentRecordsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Students");
        request.setUrl(groupId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        // hd is sent, as 1, only when true; false omits it entirely. getGroupAnswers instead
        // always sends 0 or 1.
        if(hd)
        request.addIntParam("hd", 1);
        request.addParam("remarkStatus", remarkStatus);
        request.addParam("search", search);
        if(eTaskType!=null) {
            request.addParam("taskType", eTaskType.toString());
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);

    }

    /**
     * 核对作业是否正确
     */
    public void checkShare(String shareId, eContentType auxiliaryType, ResponseCallback<ServiceResponse> responseCallback) {
        // setUrl receives Workcell, Check, then the content type text when auxiliaryType is
        // non-null, then shareId. A null type skips that call altogether. No body accompanies the
        // PUT.
        ServiceRunnable<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "Share", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(responseCallback);
        request.setUrl("Workcell");
        request.setUrl("Check");
        if (auxiliaryType != null) {
            request.setUrl(auxiliaryType.toString());
        }
        request.setUrl(shareId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * 老师的组学习提交记录
     */
    public void getGroupAnswers(String groupId, int startIndex, int endIndex,boolean hd, ResponseCallback<AssignmentRecordsResponse> responseCallback) {
        // setUrl receives Group and then groupId under Answers. The index arguments are sent as
        // startPos and endPos.
        ServiceRunnable<AssignmentRecordsResponse> request = new ServiceRunnable<AssignmentRecordsResponse>(getServicePath(), "Answers", AssignmentRecordsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(responseCallback);
        request.setUrl("Group");
        request.setUrl(groupId);
        request.addIntParam("startPos", startIndex);
        request.addIntParam("endPos", endIndex);
        // Always sent: true becomes 1 and false becomes 0.
        request.addIntParam("hd",hd?1:0);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * Same body as getExamCount, sent to Workcell/Setting/WatchVideoCount.
     */
    public void getWatchVideoCount(STaskSetting taskSetting, ResponseCallback<LessonExamCountResponse> callback) {
        JsonRequest<LessonExamCountResponse> request = new JsonRequest<LessonExamCountResponse>(getServicePath(), "Workcell/Setting/WatchVideoCount", LessonExamCountResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        gson_TaskSetting gson = new gson_TaskSetting();
        gson.TaskSetting = taskSetting;
        request.setJsonBody(gson);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 老师的组学习提交记录
     */
    public void getGroupAnswersFiltered(String groupId, int startIndex, int endIndex,boolean hd,String search,eTaskType taskType,String contentName,String processStatus,String teacherId,String studentId,String startDate,String lastDate,eSortOrderType sortOrderType, ResponseCallback<AssignmentRecordsResponse> responseCallback) {
        // Extends getGroupAnswers with optional filters, each added only when non-null or
        // non-empty. The sent names differ from the parameter names: contentName goes as taskName,
        // processStatus as remarkStatus, startDate and lastDate as taskStartTime and taskEndTime,
        // and sortOrderType as sortRule.
        ServiceRunnable<AssignmentRecordsResponse> request = new ServiceRunnable<AssignmentRecordsResponse>(getServicePath(), "Answers", AssignmentRecordsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(responseCallback);
        request.setUrl("Group");
        request.setUrl(groupId);
        request.addIntParam("startPos", startIndex);
        request.addIntParam("endPos", endIndex);
        request.addIntParam("hd",hd?1:0);
        if(!TextUtils.isEmpty(search))
        {
            request.addParam("search",search);
        }
        if(taskType!=null)
        {
            request.addParam("taskType",taskType.toString());
        }
        if(!TextUtils.isEmpty(contentName))
        {
            request.addParam("taskName",contentName);
        }
        if(!TextUtils.isEmpty(processStatus))
        {
            request.addParam("remarkStatus",processStatus);
        }
        if(!TextUtils.isEmpty(teacherId))
        {
            request.addParam("teacherId",teacherId);
        }
        if(!TextUtils.isEmpty(studentId))
        {
            request.addParam("studentId",studentId);
        }
        if(!TextUtils.isEmpty(startDate))
        {
            request.addParam("taskStartTime",startDate);
        }
        if(!TextUtils.isEmpty(lastDate))
        {
            request.addParam("taskEndTime",lastDate);
        }
        if(sortOrderType!=null)
        {
            request.addParam("sortRule",sortOrderType.toString());
        }

        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 清除分享红点
     * @param shareId ShareId
     */
    public void clearShareDot(String shareId, ResponseCallback<ServiceResponse> callback) {
        // POST with no body on ClearShareDot, with shareId passed to setUrl.
        String url = "ClearShareDot";
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), url, ServiceResponse.class);
        request.setUrl(shareId);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 通过工夹id查询任务
     */
    public void getWorkcellTasks(String workcellId, ResponseCallback<AssignmentsResponse> callback) {
        // GET on the lower-case workcell/task path with workcellId passed to setUrl. The reply is
        // parsed as AssignmentsResponse.
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<>(getServicePath(), "workcell/task", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setUrl(workcellId);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);

    }

    /**
     * 清除红点
     */
    public void clearDot(String taskId, ResponseCallback<ServiceResponse> callback)
    {
        // POST with no body on ClearDot, with taskId passed to setUrl.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "ClearDot", ServiceResponse.class);
        request.setUrl(taskId);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 获取我的今日任务 通过作业分享
     */
    public void getTodayAssignments(ResponseCallback<AssignmentResponse> callback) {
        // GET on V3/Today with no parameters. The reply is AssignmentResponse, whereas
        // getTodayTasks reads AssignmentsResponse.
        ServiceRunnable<AssignmentResponse> request = new ServiceRunnable<AssignmentResponse>(getServicePath(), "V3/Today", AssignmentResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        request.setSaveLog(true);
        RunInThread(request);
    }

    /**
     * POST with no body on Favorite/Warehouse, with workcellId passed to setUrl.
     */
    public void addFavoriteWarehouse(String workcellId, ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Favorite/Warehouse", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * 获取我的今日任务 通过作业
     */
    public void getTodayTasks(ResponseCallback<AssignmentsResponse> callback) {
        ServiceRunnable<AssignmentsResponse> request = new ServiceRunnable<AssignmentsResponse>(getServicePath(), "V3/Today/tasks", AssignmentsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The paging window is fixed at 0 through 999 rather than supplied by the caller.
        request.addIntParam("startPos",0);
        request.addIntParam("endPos",999);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        request.setSaveLog(true);
        RunInThread(request);
    }

    /**
     * PUT with no body on Copy/Workcell, with workcellId passed to setUrl. The reply is parsed as
     * WorkcellResponse.
     */
    public void copyWorkcell(String workcellId, ResponseCallback<WorkcellResponse> callback) {
        ServiceRunnable<WorkcellResponse> request = new ServiceRunnable<WorkcellResponse>(getServicePath(), "Copy/Workcell", WorkcellResponse.class);
        request.setHandler(mHandler);
        request.setUrl(workcellId);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * GET on V3/Tasks/Today with ownerId passed to setUrl. The reply is parsed as
     * AssignmentResponse.
     */
    public void getTaskListToday(String ownerId, ResponseCallback<AssignmentResponse> callback) {
        ServiceRunnable<AssignmentResponse> request = new ServiceRunnable<AssignmentResponse>(getServicePath(), "V3/Tasks/Today", AssignmentResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(ownerId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        request.setSaveLog(true);
        RunInThread(request);
    }

   /*=========================================================================================================================================
   分层作业
    ==========================================================================================================================================*/

    public void saveLayoutWorkcell(SLayoutWorkcellArgu LayoutWorkcell, ResponseCallback<LayoutWorkcellResponse> callback) {
        // POSTs the layout argument, through the gson_LayoutWorkcellArgu constructor, to
        // Layout/Workcell/Group. It uses the same 100000 timeout argument as the group saves.
        JsonRequest<LayoutWorkcellResponse> request = new JsonRequest<LayoutWorkcellResponse>(getServicePath(), "Layout/Workcell/Group", LayoutWorkcellResponse.class);
        gson_LayoutWorkcellArgu gson_LayoutWorkcellArgu = new gson_LayoutWorkcellArgu(LayoutWorkcell);
        request.setJsonBody(gson_LayoutWorkcellArgu);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPostWithTimeout(100000));
        RunInThread(request);
    }

    /**
     * shareId is passed to setUrl. studentId is sent as student only when non-null, so a null
     * urges without naming a student. teacherId, also checked only for null, becomes teamId with
     * teamType=group.
     */
    public void urgeWorkcellV2(String teacherId, String shareId, @Nullable String studentId, ResponseCallback<ServiceResponse> callback)
    {
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "UrgeV2/Workcell", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(shareId);
        if (studentId != null)
            request.addParam("student", studentId);
        if (null != teacherId) {
            request.addParam("teamId", teacherId);
            request.addParam("teamType", "group");
        }
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * Shared by createTaskSetting and updateTaskSetting. setUrl receives workcellId and then
     * Setting under V3/Workcell, and the setting is sent in gson_TaskSetting.
     */
    private void submitTaskSetting(String workcellId, STaskSetting taskSetting, ResponseCallback<WorkcellResponse> callback)
    {
        JsonRequest<WorkcellResponse> request = new JsonRequest<WorkcellResponse>(getServicePath(),"V3/Workcell", WorkcellResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(workcellId);
        request.setUrl("Setting");
        gson_TaskSetting gson_taskSetting = new gson_TaskSetting();
        gson_taskSetting.TaskSetting = taskSetting;
        request.setJsonBody(gson_taskSetting);
        request.addTokenHeader();
        // An empty id creates the setting with POST and a non-empty id updates it with PUT. The id
        // written by the public callers therefore decides the method.
        request.setRequestConfig(TextUtils.isEmpty(taskSetting.id)?HttpRequests.newPost():HttpRequests.newPut());
        RunInThread(request);
    }
}
