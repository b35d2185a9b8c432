/*
 * Exposes the enrollment endpoints of the OSS host as one method per action. Each method builds a
 * request, attaches the service handler and the caller's callback, picks a call strategy from
 * ApiClients and hands the request to RunInThread. Every endpoint is an index.php query string
 * appended to the OSS base domain. Most reads use ServiceRunnable with named parameters, and
 * writes use JsonRequest with a gson_ wrapper or a plain argument object as the body. Several
 * methods near the end only forward to earlier ones, and getPoolList also reads the public
 * traceType field at call time.
 */
package app.api;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResult;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.AutonomouslyRegisterResponse;
import com.quanevan.service.social.model.BatchClaimReq;
import com.quanevan.service.social.model.BillResponse;
import com.quanevan.service.social.model.CheckInCycleBinResponse;
import com.quanevan.service.social.model.ClaimClueResponse;
import com.quanevan.service.social.model.DeleteUserListResponse;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.EnumListResponse;
import com.quanevan.service.social.model.FormalizePollingResponse;
import com.quanevan.service.social.model.FormalizeResponse;
import com.quanevan.service.social.model.InstSubject;
import com.quanevan.service.social.model.IntendTraceResponse;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.IntendUserInfoResponse;
import com.quanevan.service.social.model.IntentionStudentsListResponse;
import com.quanevan.service.social.model.IntroducerResponse;
import com.quanevan.service.social.model.RecycleRestoreDelete;
import com.quanevan.service.social.model.TraceDetailResponse;
import com.quanevan.service.social.model.TraceManageResponse;
import com.quanevan.service.social.model.gson_BillRequestArgu;
import com.quanevan.service.user.model.AddIntentionStudents;
import com.quanevan.service.user.model.AddTraceArgu;
import com.quanevan.service.user.model.AddTracerArgu;
import com.quanevan.service.user.model.AppoiontmentAuditionCreateAccount;
import com.quanevan.service.user.model.AutonomouslyRegisterReq;
import com.quanevan.service.user.model.CancelTraceArgu;
import com.quanevan.service.user.model.DelectIntentionStudents;
import com.quanevan.service.user.model.EditIntendUserInfoArgu;
import com.quanevan.service.user.model.EditSubjectArgu;
import com.quanevan.service.user.model.EditTraceArgu;
import com.quanevan.service.user.model.FormalizeUserArgu;
import com.quanevan.service.user.model.GiveUpArgu;
import com.quanevan.service.user.model.TraceManageArgu;
import com.quanevan.service.user.model.gson_AddIntentionStudents;
import com.quanevan.service.user.model.gson_AddTrace;
import com.quanevan.service.user.model.gson_AddTracer;
import com.quanevan.service.user.model.gson_AppoiontmentAuditionCreateAccount;
import com.quanevan.service.user.model.gson_AutonomouslyRegister;
import com.quanevan.service.user.model.gson_DelectIntentionStudents;
import com.quanevan.service.user.model.gson_EditIntendInfo;
import com.quanevan.service.user.model.gson_EditSubjectInfo;
import com.quanevan.service.user.model.gson_FormalizeInfo;

import java.util.List;

import request.ApiClients;
import request.JsonRequest;
import request.ServiceRunnable;

public class EnrollmentService extends BaseService {
    public EnrollmentService(Handler handler) {
        super(handler);
    }

    /**
     * No sub-path is added here; each request's endpoint string carries the full index.php route
     * and its query values.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.OssBaseDomain;
    }

    public void getIntroducerList(String search, ResponseCallback<IntroducerResponse> callBack) {
        // With page fixed at 1 and pageSize at 500, one request returns at most the first 500
        // introducers.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=Enrollment&m=intendedStudent&a=getIntroducerList", IntroducerResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        // TextUtils.isEmpty is true for both null and "", so either leaves the search parameter
        // out rather than sending it empty.
        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        runnable.addIntParam("page", 1);
        runnable.addIntParam("pageSize", 500);
        // Reads in this class use the short-timeout strategy, while writes use the retrying,
        // long-timeout or default strategies.
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getDefaultIntroducerList(ResponseCallback<IntroducerResponse> callBack) {
        // Passing "" has the same effect as null here: no search parameter is sent.
        getIntroducerList("", callBack);
    }

    /**
     * Paging is only sent when both page and pageSize are positive,
     * isCount only when it is not negative.
     */
    public void getTracerList(int page, int pageSize, int filterType, int isCount, int isAll, String search,
                              ResponseCallback<IntendTracerResponse> callBack) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=clue&a=getTracerList", IntendTracerResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        // Both must be above zero, so page 3 with pageSize 0 sends neither value, not just
        // pageSize.
        if (page > 0 && pageSize > 0) {
            runnable.addIntParam("page", page);
            runnable.addIntParam("pageSize", pageSize);
        }
        // filterType and isAll are sent whatever their value, including 0 or negatives, unlike
        // paging and isCount.
        runnable.addIntParam("filterType", filterType);
        // Zero still counts here, so isCount 0 is sent, and only -1 or lower drops it.
        if (isCount >= 0) {
            runnable.addIntParam("isCount", isCount);
        }
        runnable.addIntParam("isAll", isAll);

        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getDefaultTracerList(ResponseCallback<IntendTracerResponse> callBack) {
        // Traced through getTracerList: page 0 and pageSize 0 send no paging, filterType 2,
        // isCount 1 and isAll 1 are all sent, and the empty search is left out.
        getTracerList(0, 0, 2, 1, 1, "", callBack);
    }

    public void giveUp(List<String> ids, ResponseCallback<ServiceResponse> callBack) {
        // The body is a plain GiveUpArgu rather than a gson_ wrapper.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=clue&a=giveUp", ServiceResponse.class);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createLongTimeout());
        GiveUpArgu argu = new GiveUpArgu();
        // The caller's list is stored by reference in idList, not copied.
        argu.idList = ids;
        jsonRequest.setJsonBody(argu);
        this.RunInThread(jsonRequest);
    }

    public void allocateTracer(AddTracerArgu arg, ResponseCallback<ServiceResponse> callBack) {
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=intendedStudent&a=allocate", ServiceResponse.class);
        // Model arguments are wrapped in their gson_ counterpart, and the wrapper, not the model,
        // becomes the JSON body.
        gson_AddTracer gson_addTracer = new gson_AddTracer(arg);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(gson_addTracer);
        this.RunInThread(jsonRequest);
    }

    public void addIntentionStudent(AddIntentionStudents addIntentionStudents, ResponseCallback<ServiceResponse> callBack) {
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=intendedStudent&a=add", ServiceResponse.class);
        gson_AddIntentionStudents gson_addIntentionStudents = new gson_AddIntentionStudents(addIntentionStudents);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(gson_addIntentionStudents);
        this.RunInThread(jsonRequest);
    }

    public void addTrace(AddTraceArgu arg, ResponseCallback<ServiceResponse> callBack) {
        // Same gson_AddTrace body as completeTrace; only the plan action differs, add here and
        // complete there.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=plan&a=add", ServiceResponse.class);
        gson_AddTrace gson_addTrace = new gson_AddTrace(arg);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(gson_addTrace);
        this.RunInThread(jsonRequest);
    }

    public void createAccount(AppoiontmentAuditionCreateAccount arg, ResponseCallback<FormalizeResponse> callBack) {
        // Shares the studentV2 module and the FormalizeResponse reply type with turnRegular.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=studentV2&a=createAccount", FormalizeResponse.class);
        gson_AppoiontmentAuditionCreateAccount gson_appoiontmentAuditionCreateAccount = new gson_AppoiontmentAuditionCreateAccount(arg);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(gson_appoiontmentAuditionCreateAccount);
        this.RunInThread(jsonRequest);
    }

    /** Enrollment source set on clues registered with an IG header. */
    static int defaultSourceId = 1016;

    public void registerAutonomouslyWithSource(String ig, String traceType, String phone, List<InstSubject> instSubjects, ResponseCallback<AutonomouslyRegisterResponse> callBack) {
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=clueV2&a=register", AutonomouslyRegisterResponse.class);
        // The request model is built from traceType, phone and subjects, then wrapped for JSON;
        // the wrapper's data field is where the source id is written below.
        AutonomouslyRegisterReq registerReq = new AutonomouslyRegisterReq(traceType, phone, instSubjects);
        gson_AutonomouslyRegister gsonAutonomouslyRegister = new gson_AutonomouslyRegister(registerReq);
        // With ig null or empty, neither the IG header nor the source override is applied, and
        // enrollmentSourceId stays as the wrapper set it.
        if (!TextUtils.isEmpty(ig)) {

            jsonRequest.addHeader("IG", ig);
            // defaultSourceId is static, so a change to it applies to later IG registrations from
            // every instance of this service.
            gsonAutonomouslyRegister.data.enrollmentSourceId = defaultSourceId;
        }

        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(gsonAutonomouslyRegister);
        this.RunInThread(jsonRequest);

    }

    public void registerAutonomously(String traceType, String phone, List<InstSubject> instSubjects, ResponseCallback<AutonomouslyRegisterResponse> callBack) {
        // A null ig takes the no-header, no-override branch of registerAutonomouslyWithSource.
        registerAutonomouslyWithSource(null, traceType, phone, instSubjects, callBack);
    }

    public void getCycleBinList(int page, int pageSize, String enrollmentSourceId, String startDate, String endDate,
                                String startDateDelete, String endDateDelete, String studentName, String deleteUserId,
                                String deleteUserAccount, String deleteReason, ResponseCallback<IntentionStudentsListResponse> callBack) {
        // All nine string filters are added with no emptiness check, unlike the search in
        // getIntroducerList, so null or empty values reach addParam as given.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=cycleBin&a=getList", IntentionStudentsListResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.addIntParam("page", page);
        runnable.addIntParam("pageSize", pageSize);
        runnable.addParam("enrollmentSourceId", enrollmentSourceId);
        runnable.addParam("startDate", startDate);
        runnable.addParam("endDate", endDate);
        runnable.addParam("startDateDelete", startDateDelete);
        runnable.addParam("endDateDelete", endDateDelete);
        runnable.addParam("studentName", studentName);
        runnable.addParam("deleteUserId", deleteUserId);
        runnable.addParam("deleteUserAccount", deleteUserAccount);
        runnable.addParam("deleteReason", deleteReason);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    /**
     * The caller's array is stored by reference in idList, not copied.
     */
    public void execRecycleBin(String operationType, String[] idList, ResponseCallback<ServiceResponse> callBack) {
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=cycleBin&a=exec", ServiceResponse.class);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        RecycleRestoreDelete recycleRestoreDelete = new RecycleRestoreDelete();
        // operationType is sent as execType, and the same value applies to every id in the array.
        recycleRestoreDelete.execType = operationType;
        recycleRestoreDelete.idList = idList;
        jsonRequest.setJsonBody(recycleRestoreDelete);
        jsonRequest.setCallStrategy(ApiClients.createLongTimeout());
        jsonRequest.addTokenHeader();
        this.RunInThread(jsonRequest);
    }

    public void cancelTrace(String planId, String content, ResponseCallback<ServiceResponse> callBack) {
        // The body is a plain CancelTraceArgu carrying the plan id and the cancel text, with no
        // gson_ wrapper.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=plan&a=cancel", ServiceResponse.class);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createLongTimeout());
        CancelTraceArgu cancelTraceArgu = new CancelTraceArgu();
        cancelTraceArgu.id = planId;
        cancelTraceArgu.cancelContent = content;
        jsonRequest.setJsonBody(cancelTraceArgu);
        this.RunInThread(jsonRequest);
    }

    public void deletePlan(String id, ResponseCallback<ServiceResponse> callBack) {
        // Built as a JsonRequest but held as a ServiceRunnable, which the language allows only
        // because JsonRequest is a ServiceRunnable. The id goes in as a parameter rather than a
        // JSON body, and the default call strategy is used.
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=plan&a=delete", ServiceResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.addParam("id", id);
        runnable.setCallStrategy(ApiClients.createDefault());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void checkInCycleBin(String mobile, ResponseCallback<CheckInCycleBinResponse> callBack) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=cycleBin&a=checkInCycleBin", CheckInCycleBinResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        // The mobile argument goes out under the parameter name phone.
        runnable.addParam("phone", mobile);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void claimClues(String[] ids, ResponseCallback<ClaimClueResponse> callBack) {
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=pool&a=claim", ClaimClueResponse.class);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        // The ids array is wrapped in BatchClaimReq to form the body, and the reply is parsed as
        // ClaimClueResponse rather than a plain ServiceResponse.
        jsonRequest.setJsonBody(new BatchClaimReq(ids));
        jsonRequest.setCallStrategy(ApiClients.createLongTimeout());
        jsonRequest.addTokenHeader();
        this.RunInThread(jsonRequest);
    }

    public void completeTrace(AddTraceArgu arg, ResponseCallback<ServiceResponse> callBack) {
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=plan&a=complete", ServiceResponse.class);
        gson_AddTrace gson_addTrace = new gson_AddTrace(arg);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(gson_addTrace);
        this.RunInThread(jsonRequest);
    }

    public void deleteIntentionStudents(int[] ids, String reason, ResponseCallback<ServiceResponse> callBack) {
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=intendedStudent&a=delete", ServiceResponse.class);
        // ids and reason are first combined into DelectIntentionStudents, then wrapped again in
        // gson_DelectIntentionStudents for the body.
        DelectIntentionStudents delectIntentionStudents = new DelectIntentionStudents(ids, reason);
        gson_DelectIntentionStudents gson_delectIntentionStudents = new gson_DelectIntentionStudents(delectIntentionStudents);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(gson_delectIntentionStudents);
        this.RunInThread(jsonRequest);
    }

    public void getPlanList(int page, int pageSize, TraceManageArgu traceManageArgu, ResponseCallback<TraceManageResponse> callBack) {
        // Only three fields of traceManageArgu are sent here; getTraceList sends these three plus
        // eight more from the same argument type.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=Enrollment&m=plan&a=getList", TraceManageResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.addIntParam("page", page);
        runnable.addIntParam("pageSize", pageSize);
        // traceManageArgu is dereferenced directly, so a null argument throws NullPointerException
        // here, before any request is run.
        runnable.addParam("tabKey", traceManageArgu.tabKey);
        runnable.addParam("quickSearch", traceManageArgu.quickSearch);
        runnable.addParam("traceStatus", traceManageArgu.traceStatus);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getPlanInfo(String id, ResponseCallback<TraceDetailResponse> callBack) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=plan&a=getInfo", TraceDetailResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.addParam("id", id);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getTraceList(int page, int pageSize, TraceManageArgu traceManageArgu, ResponseCallback<TraceManageResponse> callBack) {
        // Reads eleven fields of traceManageArgu in sequence; a null argument fails on the first
        // read, before RunInThread.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=plan&a=getTraceList", TraceManageResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.addIntParam("page", page);
        runnable.addIntParam("pageSize", pageSize);
        runnable.addParam("tabKey", traceManageArgu.tabKey);
        runnable.addParam("quickSearch", traceManageArgu.quickSearch);
        runnable.addParam("traceStatus", traceManageArgu.traceStatus);
        runnable.addParam("traceStage", traceManageArgu.traceStage);
        runnable.addParam("tracerId", traceManageArgu.tracerId);
        runnable.addParam("tracerAccount", traceManageArgu.tracerAccount);
        runnable.addParam("level", traceManageArgu.level);
        runnable.addParam("instId", traceManageArgu.instId);
        runnable.addParam("studentName", traceManageArgu.studentName);
        runnable.addParam("startDate", traceManageArgu.startDate);
        runnable.addParam("endDate", traceManageArgu.endDate);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getAccountStatus(String studentInfo, ResponseCallback<FormalizePollingResponse> callBack) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=Enrollment&m=poll&a=getAccountStatus", FormalizePollingResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        // The studentInfo argument is sent under the parameter name uniqueId.
        runnable.addParam("uniqueId", studentInfo);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void turnRegular(FormalizeUserArgu formalizeUserArgu, ResponseCallback<FormalizeResponse> callBack) {
        // The argument is wrapped in gson_FormalizeInfo for the body, and the reply type matches
        // createAccount.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=studentV2&a=turnRegular", FormalizeResponse.class);
        gson_FormalizeInfo formalizeInfo = new gson_FormalizeInfo(formalizeUserArgu);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(formalizeInfo);
        this.RunInThread(jsonRequest);
    }

    /** Trace type sent with {@link #getPoolList} queries. */
    public String traceType;

    public void getPoolList(int page, int pageSize, String intentionLevel, String enrollmentSourceId, String startDate, String endDate, String studentName, String gender, String grade, String minAge, String maxAge, String subjectId, ResponseCallback<IntentionStudentsListResponse> callBack) {
        // Ten filters come from parameters and traceType from the instance field, so eleven string
        // values are sent besides paging.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=pool&a=getList", IntentionStudentsListResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.addIntParam("page", page);
        runnable.addIntParam("pageSize", pageSize);
        runnable.addParam("intentionLevel", intentionLevel);
        // traceType is read from the field when this method runs, so it must be set on this
        // instance beforehand, and every caller sharing the instance sees the latest value.
        runnable.addParam("traceType", this.traceType);
        runnable.addParam("enrollmentSourceId", enrollmentSourceId);
        runnable.addParam("startDate", startDate);
        runnable.addParam("endDate", endDate);
        runnable.addParam("studentName", studentName);
        runnable.addParam("gender", gender);
        runnable.addParam("grade", grade);
        runnable.addParam("minAge", minAge);
        runnable.addParam("maxAge", maxAge);
        runnable.addParam("subjectId", subjectId);

        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getDeleteUserList(ResponseCallback<DeleteUserListResponse> callBack) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=Enrollment&m=cycleBin&a=getDeleteUserList", DeleteUserListResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getSourceList(ResponseCallback<EnrollSourceResponse> callBack) {
        // type=1 is fixed inside the endpoint string rather than added with addParam.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=intendedStudent&a=getSourceList&type=1", EnrollSourceResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getEnumList(ResponseCallback<EnumListResponse> callBack) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=enum&a=getEnumList", EnumListResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getBillList(String formalstuId, ResponseCallback<BillResponse> callBack) {
        // The body carries the token from AppGlobals.app.userConfig.token next to formalstuId, as
        // well as the token header added below, and the token is read once, when the body is
        // built.
        gson_BillRequestArgu argu = new gson_BillRequestArgu(formalstuId, AppGlobals.app.userConfig.token);
        // Routed to the Api group rather than enrollment, but still on the OSS base domain.
        JsonRequest jsonRequest = new JsonRequest(getServicePath(), "index.php?g=Api&m=Bill&a=billList", BillResponse.class);
        jsonRequest.addTokenHeader();
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setJsonBody(argu);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        this.RunInThread(jsonRequest);
    }

    /**
     * Queries by user name and formal student id when byUserInfo is set,
     * otherwise by intended student id.
     */
    public void getAllTraceList(String intendedStudentId, String userName, String formalstuId, boolean byUserInfo, ResponseCallback<IntendTraceResponse> callBack) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=plan&a=getAllList", IntendTraceResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        // Only one branch's values are sent, so (intendedStudentId "42", userName "u1",
        // formalstuId "7", byUserInfo true) sends userName and formalstuId and never 42.
        if (byUserInfo) {
            runnable.addParam("userName", userName);
            runnable.addParam("formalstuId", formalstuId);
        } else {
            runnable.addParam("intendedStudentId", intendedStudentId);
        }
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getIntendUserDetail(String id, ResponseCallback<IntendUserInfoResponse> callBack) {
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=clue&a=detail", IntendUserInfoResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.addParam("id", id);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void getClueList(int page, int pageSize, String intentionLevel, String traceType, String enrollmentSourceId, String tracerAccount, String startDate, String endDate, String studentName, String grade, String searchType, String traceStage, String quickSearch, String subjectId, ResponseCallback<IntentionStudentsListResponse> callBack) {
        // Twelve string filters are passed through unchecked; unlike getPoolList, traceType here
        // is a parameter, not the instance field.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=clue&a=getList", IntentionStudentsListResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.addIntParam("page", page);
        runnable.addIntParam("pageSize", pageSize);
        runnable.addParam("traceType", traceType);
        runnable.addParam("tracerAccount", tracerAccount);
        runnable.addParam("intentionLevel", intentionLevel);
        runnable.addParam("enrollmentSourceId", enrollmentSourceId);
        runnable.addParam("startDate", startDate);
        runnable.addParam("endDate", endDate);
        runnable.addParam("studentName", studentName);
        runnable.addParam("grade", grade);
        runnable.addParam("searchType", searchType);
        runnable.addParam("traceStage", traceStage);
        runnable.addParam("quickSearch", quickSearch);
        runnable.addParam("subjectId", subjectId);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    public void editIntendUserInfo(EditIntendUserInfoArgu editIntendUserInfoArgu, ResponseCallback<ServiceResponse> callBack) {
        // Posts to the same intendedStudent edit action as editSubject; the two differ only in the
        // body, built by gson_EditIntendInfo here.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=intendedStudent&a=edit", ServiceResponse.class);
        gson_EditIntendInfo gsonEditIntendInfo = new gson_EditIntendInfo(editIntendUserInfoArgu);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(gsonEditIntendInfo);
        this.RunInThread(jsonRequest);

    }

    public void editSubject(EditSubjectArgu editSubjectArgu, ResponseCallback<ServiceResponse> callBack) {
        // Same endpoint as editIntendUserInfo, with the body built by gson_EditSubjectInfo
        // instead.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=intendedStudent&a=edit", ServiceResponse.class);
        gson_EditSubjectInfo gson_editIntendStudentInfo = new gson_EditSubjectInfo(editSubjectArgu);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createRetrying());
        jsonRequest.setJsonBody(gson_editIntendStudentInfo);
        this.RunInThread(jsonRequest);
    }

    public void editTrace(String id, String planTime, String traceContent, ResponseCallback<ServiceResponse> callBack) {
        // planTime is sent as the string the caller gives, with no parsing or checking here.
        JsonRequest jsonRequest = new JsonRequest<>(getServicePath(), "index.php?g=enrollment&m=plan&a=edit", ServiceResponse.class);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        jsonRequest.setCallStrategy(ApiClients.createLongTimeout());
        EditTraceArgu editTraceArgu = new EditTraceArgu();
        editTraceArgu.id = id;
        editTraceArgu.planTime = planTime;
        editTraceArgu.traceContent = traceContent;

        jsonRequest.setJsonBody(editTraceArgu);
        this.RunInThread(jsonRequest);
    }

    // The names the enrollment screens call, each on the endpoint above that does that work.

    /** The pool of intended students, with the ten filters of {@link #getPoolList}. */
    public void getIntentionStudents(int page, int pageSize, String intentionLevel, String enrollmentSourceId, String startDate, String endDate, String studentName, String gender, String grade, String minAge, String maxAge, String subjectId, ResponseCallback<IntentionStudentsListResponse> callBack) {
        // The two getIntentionStudents overloads are told apart by arity: ten strings after page
        // and pageSize reach the pool list, and nine reach the recycle-bin list.
        getPoolList(page, pageSize, intentionLevel, enrollmentSourceId, startDate, endDate, studentName, gender, grade, minAge, maxAge, subjectId, callBack);
    }

    /** The recycle bin of deleted intended students, with the nine filters of {@link #getCycleBinList}. */
    public void getIntentionStudents(int page, int pageSize, String enrollmentSourceId, String startDate, String endDate,
                                     String startDateDelete, String endDateDelete, String studentName, String deleteUserId,
                                     String deleteUserAccount, String deleteReason, ResponseCallback<IntentionStudentsListResponse> callBack) {
        // Passes every argument through unchanged, so its filters behave as in getCycleBinList.
        getCycleBinList(page, pageSize, enrollmentSourceId, startDate, endDate, startDateDelete, endDateDelete, studentName, deleteUserId, deleteUserAccount, deleteReason, callBack);
    }

    public void updateTrace(String id, String planTime, String traceContent, ResponseCallback<ServiceResponse> callBack) {
        // The string form edits a plan's time and content through the plan edit action.
        editTrace(id, planTime, traceContent, callBack);
    }

    public void updateTrace(AddTraceArgu arg, ResponseCallback<ServiceResponse> callBack) {
        // The AddTraceArgu form goes to completeTrace and the plan complete action, not to
        // editTrace.
        completeTrace(arg, callBack);
    }

    /**
     * Asks whether the user may create a new work; the answer's code is -2 when the server refuses,
     * with the reason in its message.
     */
    public void checkCreate(ResponseCallback<ServiceResult> callBack) {
        // The reply is parsed into the general ServiceResult rather than an endpoint-specific
        // model, so callers read the code and message from it.
        ServiceRunnable runnable = new ServiceRunnable(getServicePath(), "index.php?g=enrollment&m=work&a=checkCreate", ServiceResult.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callBack);
        runnable.setCallStrategy(ApiClients.createShortTimeout());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

}
