/*
 * Talks to the social level-test service: checking a test date, the user's remind setting, paged
 * grade lists and per-test checks. Each method builds a JsonRequest on getServicePath(), attaches
 * mHandler, the callback and the token header, sets the HTTP method and runs it with RunInThread.
 * Two methods use the raw JsonRequest type, so their ServiceResponse callbacks compile against a
 * request built for CheckTestDateResponse. The trailing methods forward under the names callers
 * use.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.CheckTestDateResponse;
import com.quanevan.service.social.model.LevelTestGradeListResponse;
import com.quanevan.service.social.model.PostLevelTestResponse;
import com.quanevan.service.social.model.gson_Remind;
import com.quanevan.service.user.model.Remind;

/**
 * This class is responsible for contacting level test backend service
 */
public class LevelTestService extends BaseService {

    public LevelTestService(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/levelTest";
    }

    /**
     * There is no action: testId is the only segment after the base path. The request is a POST
     * with no body.
     */
    public void getCheckTestDate(String testId, ResponseCallback<ServiceResponse> callback){
        JsonRequest request = new JsonRequest<CheckTestDateResponse>(getServicePath(), CheckTestDateResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(testId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());
        RunInThread(request);
    }

    /**
     * A GET on "Check" with no id. checkLevelTest shares the "Check" action but adds a test id and
     * parses PostLevelTestResponse.
     */
    public void checkTestDate(ResponseCallback<CheckTestDateResponse> callback){
        JsonRequest<CheckTestDateResponse> request = new JsonRequest<CheckTestDateResponse>(getServicePath(), "Check", CheckTestDateResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * noLongerRemind is wrapped in a Remind model, then in gson_Remind, and sent as the PUT body
     * to "Change".
     */
    public void changeRemindSetting(ResponseCallback<ServiceResponse> callback, boolean noLongerRemind){
        JsonRequest request = new JsonRequest<CheckTestDateResponse>(getServicePath(), "Change", CheckTestDateResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        Remind remindModel = new Remind();
        remindModel.noLongerRemind = noLongerRemind;
        request.setJsonBody(new gson_Remind(remindModel));
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    /**
     * testId follows "LevelTestResultList", and startPos and endPos are always sent.
     */
    public void getLevelTestResultList(String testId, int startPos, int endPos, ResponseCallback<LevelTestGradeListResponse> callback){
        JsonRequest<LevelTestGradeListResponse> request = new JsonRequest<LevelTestGradeListResponse>(
                getServicePath(),
                "LevelTestResultList",
                LevelTestGradeListResponse.class
        );
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(testId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * A GET on "Check" followed by testId.
     */
    public void checkLevelTest(final String testId, final ResponseCallback<PostLevelTestResponse> responseCallback){
        JsonRequest<PostLevelTestResponse> request = new JsonRequest<PostLevelTestResponse>(getServicePath(), "Check", PostLevelTestResponse.class);
        request.setHandler(mHandler);
        request.setCallback(responseCallback);
        request.setUrl(testId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    // The names this service's callers use for the calls above.

    public void getLevelTestGrades(String testId, int startPos, int endPos, ResponseCallback<LevelTestGradeListResponse> callback) {
        getLevelTestResultList(testId, startPos, endPos, callback);
    }

    public void postLevelTest(String testId, ResponseCallback<PostLevelTestResponse> responseCallback) {
        checkLevelTest(testId, responseCallback);
    }

    /** The parent's confirmation is posted to the test's own path. */
    public void confirmLevelTest(String testId, ResponseCallback<ServiceResponse> callback) {
        getCheckTestDate(testId, callback);
    }

    public void setLevelTestNotPrompt(ResponseCallback<ServiceResponse> callback, boolean noLongerRemind) {
        changeRemindSetting(callback, noLongerRemind);
    }
}
