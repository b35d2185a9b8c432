/*
 * Builds and sends the app's AI-service HTTP calls for scenarios, levels and level tests, dialogue
 * history, statistics, voice evaluation and dialogue productions. Each request method creates a
 * ServiceRunnable for calls without a body, or a JsonRequest for calls with a JSON body. It then
 * sets the shared handler and the caller's typed callback, picks the HTTP method, adds the token
 * header and passes the request to RunInThread. The methods return nothing, so results reach the
 * caller only through the callback. Endpoints are resolved against one of two roots: getBaseUrl
 * for scenario and user paths, and getServicePath for production actions.
 */
package app.ai.client;

import android.os.Handler;

import com.quanevan.service.ai.model.DialogueDetialResponse;
import com.quanevan.service.ai.model.DialogueHistoryResponse;
import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.ai.model.DialogueVoiceResponse;
import com.quanevan.service.ai.model.LevelResponse;
import com.quanevan.service.ai.model.MathHistoryInfoResponse;
import com.quanevan.service.ai.model.ProductionArgu;
import com.quanevan.service.ai.model.QuestionsResponse;
import com.quanevan.service.ai.model.SLevelArgu;
import com.quanevan.service.ai.model.SScenarioResponse;
import com.quanevan.service.ai.model.ScenarioListResponse;
import com.quanevan.service.ai.model.ScenarioResponse;
import com.quanevan.service.ai.model.SingleProductionArgu;
import com.quanevan.service.ai.model.VoiceArgu;
import com.quanevan.service.ai.model.VoiceEvaluation;
import com.quanevan.service.ai.model.VoiceEvalutionResponse;
import com.quanevan.service.ai.model.eMatchRecordType;
import com.quanevan.service.ai.model.gson_CreateProductionArgu;
import com.quanevan.service.ai.model.gson_CreateVoiceArgu;
import com.quanevan.service.ai.model.gson_LevelArgu;
import com.quanevan.service.ai.model.gson_SingleProduction;
import com.quanevan.service.ai.model.gson_VoiceEvaluation;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;

public class AiServiceClient extends BaseService {

    /**
     * This is the segment getServicePath appends after the base URL. Changing it moves every
     * production request at once: Evaluation, Statistics, Mine, Single, Voice and the id lookups.
     */
    private String modulePath = "production";

    /**
     * The handler goes to BaseService, and each request below is given the inherited mHandler
     * through setHandler.
     */
    public AiServiceClient(Handler h) {
        super(h);
    }

    /*
    * 语音评测
    * url: production/Evaluation
    * */
    public void evaluateVoice(String scenarioId, String scenarioContentId, String srcText, String userText,
                              ResponseCallback<VoiceEvalutionResponse> callBack) {
        // This resolves to getServicePath plus "Evaluation". The body nests both scenario ids and
        // a VoiceEvaluation holding the reference text and the user's text.
        JsonRequest request = new JsonRequest<>(getServicePath(), "Evaluation", VoiceEvalutionResponse.class);
        gson_VoiceEvaluation body = new gson_VoiceEvaluation();
        body.VoiceEvaluationArgu.setScenarioContentId(scenarioContentId);
        body.VoiceEvaluationArgu.setScenarioId(scenarioId);
        VoiceEvaluation ve = new VoiceEvaluation();
        ve.setSrcText(srcText);
        ve.setUserText(userText);
        body.VoiceEvaluationArgu.setVoiceEvaluation(ve);
        request.setJsonBody(body);
        request.addTokenHeader();
        request.setHandler(mHandler);
        request.setCallback(callBack);
        // Sent as PUT, like the other body-carrying production calls; submitLevelAnswers is the
        // one request here that uses POST.
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /*
     * 获取场景
     * api: scenario/Scenario/{scenarioId}
     * method: get
     * */
    public void getScenario(String scenarioId, ResponseCallback<ScenarioResponse> callBack) {
        // Rooted at getBaseUrl rather than getServicePath because the scenario path is not under
        // the production segment.
        ServiceRunnable<ScenarioResponse> request = new ServiceRunnable<>(getBaseUrl(), "scenario/Scenario",  ScenarioResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        // The id goes through setUrl instead of into the path string. getScenarioDetail calls the
        // same endpoint the same way but parses the reply as SScenarioResponse.
        request.setUrl(scenarioId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /*
     *  正常获取场景, 可加载更多
     * api: scenario/Scenarios
     * method: get
     * */
    public void getScenarios(String filter, int startPos, int endPos, ResponseCallback<ScenarioListResponse> callBack) {
        ServiceRunnable<ScenarioListResponse> request = new ServiceRunnable<>(getBaseUrl(), "scenario/Scenarios",  ScenarioListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        // The filter travels as the scenarioType query parameter, and startPos and endPos select
        // which window of the list is returned.
        request.addParam("scenarioType", filter);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }


    /*
* 获取积分等级信息
 * api： user/Level
 * method: get
 * */
    public void getLevel(ResponseCallback<LevelResponse> callBack) {
        ServiceRunnable<LevelResponse> request = new ServiceRunnable<>(getBaseUrl(), "user/Level",  LevelResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /*
    * 统计
    * url: production/Statistics
	* 请求方法get
    * */
    public void getStatistics(ResponseCallback<MathHistoryInfoResponse> callBack) {
        // Only the action name is given because getServicePath already ends in the production
        // segment.
        ServiceRunnable<MathHistoryInfoResponse> request = new ServiceRunnable<>(getServicePath(), "Statistics",  MathHistoryInfoResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }


    /*
     * 我的对话
     * url: production/Mine
	 * methods: get
     * */
    public void getMineDialogues(int startPos, int endPos, ResponseCallback<DialogueHistoryResponse> callBack) {
        // Same Mine action as getMatchRecords, but sent without a matchRecordType parameter.
        ServiceRunnable<DialogueHistoryResponse> request = new ServiceRunnable<>(getServicePath(), "Mine",  DialogueHistoryResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /*
     * 对战记录
     * api: production/Mine
     * method: get
     * */
    public void getMatchRecords(eMatchRecordType type, int startPos, int endPos, ResponseCallback<DialogueHistoryResponse> callBack) {
        ServiceRunnable<DialogueHistoryResponse> request = new ServiceRunnable<>(getServicePath(), "Mine",  DialogueHistoryResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        // type.toString() runs while the request is being built, so a null type throws
        // NullPointerException on the calling thread before anything is sent.
        request.addParam("matchRecordType", type.toString());
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /*
     * 获取对话详情(单人)
     * api: production/{ProductionId}
     * method: get
     * */
    public void getDialogueDetail(String productionId, ResponseCallback<DialogueDetialResponse> callBack) {
        // No action name is passed, so the path is getServicePath followed by the id set through
        // setUrl.
        ServiceRunnable<DialogueDetialResponse> request = new ServiceRunnable<>(getServicePath(), DialogueDetialResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.setUrl(productionId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /*
     * 获取对话详情(对战)
     * api: production/{ProductionId}/ {OpponentProductionId }
     * method: get
     * */
    public void getDialogueDetailPair(String productionId, String subProductionId, ResponseCallback<DialogueDetialResponse> callBack) {
        ServiceRunnable<DialogueDetialResponse> request = new ServiceRunnable<>(getServicePath(), DialogueDetialResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        // Both ids go through setUrl in the endpoint's order: productionId first, then
        // subProductionId.
        request.setUrl(productionId);
        request.setUrl(subProductionId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }


    /*
* 获取关卡测试题
 * api: user/Level/Questions
 * method: get
 * */
    public void getQuestions(ResponseCallback<QuestionsResponse> callBack) {
        ServiceRunnable<QuestionsResponse> request = new ServiceRunnable<>(getBaseUrl(), "user/Level/Questions",  QuestionsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /*
* 获取场景详情
 * api: scenario/Scenario/{scenarioId}
 * method: get
 * */
    public void getScenarioDetail(String scenarioId, ResponseCallback<SScenarioResponse> callBack) {
        ServiceRunnable<SScenarioResponse> request = new ServiceRunnable<>(getBaseUrl(), "scenario/Scenario",  SScenarioResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.setUrl(scenarioId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /*
     * 创建单人话题作品
     * url: production/Single
     * */
    public void createSingleProduction(SingleProductionArgu argu, ResponseCallback<DialogueProductionResponse> callBack) {
        JsonRequest request = new JsonRequest<>(getServicePath(), "Single", DialogueProductionResponse.class);
        // The caller's argument is assigned into the wrapper field as is, without copying.
        gson_SingleProduction body = new gson_SingleProduction();
        body.SingleProductionArgu = argu;
        request.setJsonBody(body);
        request.addTokenHeader();
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /*
 * 提交关卡测试答案
 * api: user/Level/Answers
 * method: post
 * */
    public void submitLevelAnswers(SLevelArgu argu, ResponseCallback<ServiceResponse> callBack) {
        // Level endpoints live under user/, so this request uses getBaseUrl. The SLevelArgu is
        // wrapped in gson_LevelArgu to form the body.
        JsonRequest request = new JsonRequest<>(getBaseUrl(), "user/Level/Answers",  ServiceResponse.class);
        gson_LevelArgu gs_argu = new gson_LevelArgu(argu);
        request.setJsonBody(gs_argu);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.addTokenHeader();
        // This is the only request in the class that passes an explicit timeout value to its
        // request config.
        request.setRequestConfig(HttpRequests.newPostWithTimeout(100000));
        RunInThread(request);
    }

    /*
* 获取答案结果
 * api: user/Level/{TestIdentity}
 * method: put
 * */
    public void getLevelResult(String id, ResponseCallback<ServiceResponse> callBack) {
        // Sent as PUT with no body, and the id becomes the path segment after user/Level.
        // updateLevel reuses this method.
        ServiceRunnable request = new ServiceRunnable<>(getBaseUrl(), "user/Level",  ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.setUrl(id);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /*
     * 创建双人对话
     * url: production/
	 * methods: PUT
     * */
    public void createProduction(ProductionArgu argu, ResponseCallback<DialogueProductionResponse> callBack) {
        // The two-argument constructor gives no action name, so the request goes to getServicePath
        // itself. The argument is wrapped in gson_CreateProductionArgu.
        JsonRequest request = new JsonRequest<>(getServicePath(), DialogueProductionResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.setJsonBody( new gson_CreateProductionArgu(argu));
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /*
    * 创建一句话语音
     * url: production/Voice
	 * methods: PUT
    * */
    public void createVoice(VoiceArgu argu, ResponseCallback<DialogueVoiceResponse> callBack) {
        // Resolves to the Voice action under getServicePath, with the argument wrapped in
        // gson_CreateVoiceArgu.
        JsonRequest request = new JsonRequest<>(getServicePath(), "Voice", DialogueVoiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callBack);
        request.setJsonBody(new gson_CreateVoiceArgu(argu));
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Service paths always end in "/production". Action names passed to requests are added after
     * this.
     */
    // The names the dialogue, scenario and level screens call for the requests above.

    public void loadAiScenario(String scenarioId, ResponseCallback<ScenarioResponse> callBack) {
        getScenario(scenarioId, callBack);
    }

    public void getScenarioList(String filter, int startPos, int endPos, ResponseCallback<ScenarioListResponse> callBack) {
        getScenarios(filter, startPos, endPos, callBack);
    }

    public void getLevels(ResponseCallback<LevelResponse> callBack) {
        getLevel(callBack);
    }

    /** Saves the chosen level: the PUT on user/Level/{id}; see {@link #getLevelResult}. */
    public void updateLevel(String id, ResponseCallback<ServiceResponse> callBack) {
        getLevelResult(id, callBack);
    }

    public void submitLevelArgu(SLevelArgu argu, ResponseCallback<ServiceResponse> callBack) {
        submitLevelAnswers(argu, callBack);
    }

    public void getDialogueHistory(int startPos, int endPos, ResponseCallback<DialogueHistoryResponse> callBack) {
        getMineDialogues(startPos, endPos, callBack);
    }

    /**
     * This overload adds the matchRecordType filter; both getDialogueHistory overloads read the
     * same Mine action.
     */
    public void getDialogueHistory(eMatchRecordType type, int startPos, int endPos, ResponseCallback<DialogueHistoryResponse> callBack) {
        getMatchRecords(type, startPos, endPos, callBack);
    }

    public void getReplayDialogueDetail(String productionId, String subProductionId, ResponseCallback<DialogueDetialResponse> callBack) {
        getDialogueDetailPair(productionId, subProductionId, callBack);
    }

    public void submitProduction(SingleProductionArgu argu, ResponseCallback<DialogueProductionResponse> callBack) {
        createSingleProduction(argu, callBack);
    }

    public void submitDialogueProduction(ProductionArgu argu, ResponseCallback<DialogueProductionResponse> callBack) {
        createProduction(argu, callBack);
    }

    public void uploadDialogueVoice(VoiceArgu argu, ResponseCallback<DialogueVoiceResponse> callBack) {
        createVoice(argu, callBack);
    }

    /**
     * For a base URL B this returns B + "/production". The static field is read on every call, so
     * a change to AppGlobals.serviceUrls affects the next request built.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.AiServiceBaseUrl + "/" + modulePath;
    }

    /**
     * Scenario and user requests use this root and pass their full relative path, such as
     * scenario/Scenarios, as the action.
     */
    public String getBaseUrl() { return AppGlobals.serviceUrls.AiServiceBaseUrl;    }
}
