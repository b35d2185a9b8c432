/*
 * Builds answer-card requests against the social service's answerCard path, each dispatched
 * through RunInThread with mHandler, the caller's callback and the token header. A question is
 * created, checked and answered by lesson or question id, the room is finished by lesson id, and
 * the latest question and the spread of users' answers are read back. The methods share no state
 * beyond mHandler and the base URL, which is read on each call. The last four methods only forward
 * to the ones above under other names.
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
import com.quanevan.service.social.model.answercard.AnswerResultResponse;
import com.quanevan.service.social.model.answercard.SQuestionArgu;
import com.quanevan.service.social.model.answercard.SQuestionResponse;
import com.quanevan.service.social.model.answercard.SQuestionValidResponse;
import com.quanevan.service.social.model.answercard.SUserAnswerArgu;
import com.quanevan.service.social.model.answercard.SUserAnswerResponse;
import com.quanevan.service.social.model.answercard.gson_SQuestionArgu;
import com.quanevan.service.social.model.answercard.gson_UserAnswerArgu;

import java.util.List;

public class AnswerCardService extends BaseService {

    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/answerCard";
    }

    public AnswerCardService(Handler handler) {
        super(handler);
    }

    /**
     * 创建房间，在房间提出问题
     *
     * @param questionArgu 问题参数
     * @param callback     回调方法，反回ServiceResponse类.
     */
    public void createQuestion(SQuestionArgu questionArgu, ResponseCallback<ServiceResponse> callback) {
        // POST to Question/Create, with the caller's SQuestionArgu placed, not copied, into the
        // gson wrapper as the body.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "Question/Create", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);

        gson_SQuestionArgu gson_sQuestionArgu = new gson_SQuestionArgu();
        gson_sQuestionArgu.QuestionArgu = questionArgu;
        request.setJsonBody(gson_sQuestionArgu);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());

        RunInThread(request);
    }

    /**
     * 检查答题状况
     *
     * @param lessonId 课堂id
     * @param callback 回调方法，反回SQuestionValidResponse类.
     */
    public void checkQuestion(String lessonId, ResponseCallback<SQuestionValidResponse> callback) {
        // GET Question/Check, with lessonId passed through setUrl; the answer state comes back as
        // SQuestionValidResponse.
        ServiceRunnable<SQuestionValidResponse> request = new ServiceRunnable<SQuestionValidResponse>(getServicePath(), "Question/Check", SQuestionValidResponse.class);
        request.setHandler(mHandler);
        request.setUrl(lessonId);
        request.setCallback(callback);
        request.addTokenHeader();

        request.setRequestConfig(HttpRequests.newGet());

        RunInThread(request);
    }

    /**
     * 提交答案
     *
     * @param userAnswer 答案
     * @param callback   回调方法，反回SUserAnswerResponse类.
     */
    public void submitAnswer(String questionId, List<String> userAnswer, ResponseCallback<SUserAnswerResponse> callback) {
        // Builds a new SUserAnswerArgu on each call from questionId and the answer list; the list
        // goes in as given, null or empty included.
        JsonRequest<SUserAnswerResponse> request = new JsonRequest<SUserAnswerResponse>(getServicePath(), "Question/Submit", SUserAnswerResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);

        gson_UserAnswerArgu gson_userAnswerArgu = new gson_UserAnswerArgu();
        SUserAnswerArgu UserAnswerArgu = new SUserAnswerArgu();
        gson_userAnswerArgu.UserAnswerArgu = UserAnswerArgu;
        UserAnswerArgu.questionId = questionId;
        UserAnswerArgu.userAnswer = userAnswer;

        request.setJsonBody(gson_userAnswerArgu);

        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newPost());

        RunInThread(request);
    }
/**
 * 结束答题
 * @param lessonId 课堂id
 * @param callback 回调方法，反回ServiceResponse类.
 */
    public void finishRoom(String lessonId, ResponseCallback<ServiceResponse> callback) {
        // A POST with no JSON body; apart from the token header, lessonId through setUrl is all
        // that is sent.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Question/Finish/Room", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setUrl(lessonId);
        request.setCallback(callback);
        request.addTokenHeader();

        request.setRequestConfig(HttpRequests.newPost());

        RunInThread(request);
    }

    /**
     * 获取最新的一题内容
     * @param lessonId 课堂id
     */
    public void loadLatestQuestion(String lessonId, ResponseCallback<SQuestionResponse> callback) {
        ServiceRunnable<SQuestionResponse> request = new ServiceRunnable<SQuestionResponse>(getServicePath(), "Latest/Question/Room", SQuestionResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(lessonId);

        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        // The only request in this class that turns on setSaveLog.
        request.setSaveLog(true);

        RunInThread(request);
    }

    /**
     * 获取学生答题分布情况
     *
     * @param lessonId 课堂id
     * @param startPos 起始位置( 如:0)
     * @param endPos   结束位置(如38)
     */
    public void loadUsersAnswers(String lessonId, int startPos, int endPos, ResponseCallback<AnswerResultResponse> callback) {
        // startPos and endPos go as integer query parameters through addIntParam; by the doc's
        // example, 0 and 38 ask for the range from position 0 to 38.
        ServiceRunnable<AnswerResultResponse> request = new ServiceRunnable<AnswerResultResponse>(getServicePath(), "Latest/Question/UsersAnswer/Room", AnswerResultResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(lessonId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);

        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    // The names this service's callers use for the calls above.

    public void getAnswerResult(String lessonId, int startPos, int endPos, ResponseCallback<AnswerResultResponse> callback) {
        // Forwards to loadUsersAnswers with the same arguments.
        loadUsersAnswers(lessonId, startPos, endPos, callback);
    }

    public void getQuestion(String lessonId, ResponseCallback<SQuestionResponse> callback) {
        // Forwards to loadLatestQuestion, so this request also has setSaveLog turned on.
        loadLatestQuestion(lessonId, callback);
    }

    public void publishQuestion(SQuestionArgu questionArgu, ResponseCallback<ServiceResponse> callback) {
        // Forwards to createQuestion, a POST to Question/Create.
        createQuestion(questionArgu, callback);
    }

    /** Ends the current question by finishing its room. */
    public void endQuestion(String lessonId, ResponseCallback<ServiceResponse> callback) {
        // Forwards to finishRoom, a bodiless POST to Question/Finish/Room.
        finishRoom(lessonId, callback);
    }
}
