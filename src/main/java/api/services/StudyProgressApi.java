/*
 * Client calls for the study-progress service under SocialServiceBaseUrl: a POST that sends a
 * prepared argument object to get noise words, and a GET for today's study words. Both attach the
 * inherited mHandler, the caller's callback and the token header, then dispatch through
 * RunInThread.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.NoiseWordsResponse;
import com.quanevan.service.user.model.TodayStudyWordResponse;
import com.quanevan.service.user.model.gson_ReciteWordStudyProgressNoiseWordArgu;

public class StudyProgressApi extends BaseService {

    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/studyProgress";
    }

    public StudyProgressApi(Handler handler) {
        super(handler);
    }

    public void getNoiseWords(gson_ReciteWordStudyProgressNoiseWordArgu argu, ResponseCallback<NoiseWordsResponse> callback) {
        JsonRequest<NoiseWordsResponse> request = new JsonRequest<>(getServicePath(), "noiseWords", NoiseWordsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The caller's argu object becomes the body exactly as passed, with no wrapper object
        // around it.
        request.setJsonBody(argu);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    public void getTodayStudyWords(String parentId, String tbId, ResponseCallback<TodayStudyWordResponse> callback) {
        // Declared as ServiceRunnable though built as JsonRequest; no JSON body is set, and
        // parentId then tbId go to setUrl in that order.
        ServiceRunnable<TodayStudyWordResponse> request = new JsonRequest<>(getServicePath(), "word/today", TodayStudyWordResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(parentId);
        request.setUrl(tbId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }


}
