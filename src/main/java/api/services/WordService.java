/*
 * Sends authenticated HTTP requests to the social service for word-study data: it adds, deletes
 * and clears words in the collect and grasp lexicons, looks words up, pages through word lists,
 * reads counts and achievements, and submits recite results. Each request method builds its
 * request the same way. It creates a JsonRequest from getServicePath(), a relative path and the
 * response class, attaches the inherited mHandler and the caller's callback, adds a JSON body or
 * query parameters, sets the HTTP method and the token header, and hands the request to
 * RunInThread. No method returns data; results reach the caller only through the callback.
 */
package api.services;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.EnglishWordsArguBean;
import com.quanevan.service.social.model.MemorizeWordsResponse;
import com.quanevan.service.social.model.ReciteWordStudyResultArguBean;
import com.quanevan.service.social.model.eQueryMyWordsSourceEnum;
import com.quanevan.service.social.model.eReciteWordLexiconGraspJoinType;
import com.quanevan.service.social.model.eStatTimeType;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.service.user.model.StudyWordAchieveResponse;
import com.quanevan.service.user.model.TodayStudyWordResponse;
import com.quanevan.service.user.model.WordListWordsCountResultResponse;

import java.util.List;

/**
 * Holds no state of its own, so one instance can issue any number of requests, each built
 * independently.
 */
public class WordService extends BaseService {

    /**
     * The handler goes to BaseService, and every request built below is given the inherited
     * mHandler, so callbacks are delivered through that handler.
     */
    public WordService(Handler handler) {
        super(handler);
    }

    /**
     * The global base URL is read again on every call, so a change to AppGlobals.serviceUrls
     * affects only requests built after the change.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl;
    }

    /**
     * Sends the full Word objects as a POST body, unlike the delete and clear calls, which take
     * plain word strings under a named key.
     */
    public void addToCollect(List<Word> Words, ResponseCallback<ServiceResponse> callback) {

        EnglishWordsArguBean arguBean = new EnglishWordsArguBean(Words);

        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "lexiconCollect/add", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(arguBean);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        // Queues the request and returns at once; success or failure is reported later through the
        // callback.
        RunInThread(request);
    }

    /**
     * Same as addToCollect, but it posts to the grasp lexicon path instead of the collect one.
     */
    public void addToGrasp(List<Word> Words, ResponseCallback<ServiceResponse> callback) {

        EnglishWordsArguBean arguBean = new EnglishWordsArguBean(Words);

        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "lexiconGrasp/add", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(arguBean);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Adds every word except those in excludeWords to the collect lexicon, using PUT rather than
     * the POST used by addToCollect.
     */
    public void addAllToCollect(List<String> excludeWords, String fromReciteWordType, ResponseCallback<ServiceResponse> callback) {

        EnglishWordsArguBean arguBean = new EnglishWordsArguBean("excludeWords", excludeWords);
        // The two-argument constructor only takes the key and the list, so the source type has to
        // be set on the inner argument object after construction.
        arguBean.EnglishWordsArgu.fromReciteWordType = fromReciteWordType;

        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "lexiconCollect/addAllWords", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(arguBean);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Mirrors addAllToCollect for the grasp lexicon, with the same excludeWords key and
     * fromReciteWordType field.
     */
    public void addAllToGrasp(List<String> excludeWords, String fromReciteWordType, ResponseCallback<ServiceResponse> callback) {

        EnglishWordsArguBean arguBean = new EnglishWordsArguBean("excludeWords", excludeWords);
        arguBean.EnglishWordsArgu.fromReciteWordType = fromReciteWordType;

        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "lexiconGrasp/addAllWords", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(arguBean);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Removal goes out as a PUT with the word strings under the "words" key, not as an HTTP
     * DELETE.
     */
    public void deleteFromCollect(List<String> words, ResponseCallback<ServiceResponse> callback) {

        EnglishWordsArguBean arguBean = new EnglishWordsArguBean("words", words);

        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "lexiconCollect/del", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(arguBean);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Same as deleteFromCollect, aimed at the grasp lexicon.
     */
    public void deleteFromGrasp(List<String> words, ResponseCallback<ServiceResponse> callback) {

        EnglishWordsArguBean arguBean = new EnglishWordsArguBean("words", words);

        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "lexiconGrasp/del", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(arguBean);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Clears the collect lexicon except for excludeWords; unlike addAllToCollect it sets no
     * fromReciteWordType.
     */
    public void clearCollect(List<String> excludeWords, ResponseCallback<ServiceResponse> callback) {

        EnglishWordsArguBean arguBean = new EnglishWordsArguBean("excludeWords", excludeWords);

        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "lexiconCollect/clear", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(arguBean);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Grasp counterpart of clearCollect, with the same PUT and excludeWords body.
     */
    public void clearGrasp(List<String> excludeWords, ResponseCallback<ServiceResponse> callback) {

        EnglishWordsArguBean arguBean = new EnglishWordsArguBean("excludeWords", excludeWords);

        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "lexiconGrasp/clear", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(arguBean);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Looks up the given word strings with a POST body rather than query parameters, and parses
     * the reply as a TodayStudyWordResponse.
     */
    public void queryWords(List<String> words, ResponseCallback<TodayStudyWordResponse> callback) {

        EnglishWordsArguBean englishWordsArguBean = new EnglishWordsArguBean("words", words);

        JsonRequest<TodayStudyWordResponse> task = new JsonRequest<>(getServicePath(), "lexicon/words", TodayStudyWordResponse.class);
        task.setHandler(mHandler);
        task.setCallback(callback);
        task.setJsonBody(englishWordsArguBean);
        task.setRequestConfig(HttpRequests.newPost());
        task.addTokenHeader();
        RunInThread(task);
    }

    /**
     * Pages the wrong-word list with a GET; minStartPos and maxEndPos become the startPos and
     * endPos query parameters.
     */
    public void getWrongWords(int minStartPos, int maxEndPos, String startDate, String endDate, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "lexiconWrong/words", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);

        // 存在开始以及结束的查询时间判断
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            runnable.addParam("startDate", startDate);
            runnable.addParam("endDate", endDate);
        }

        // The paging bounds are passed through unchecked; nothing here ensures that minStartPos is
        // at most maxEndPos or that either is non-negative.
        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Paged GET for reviewed words; it takes no filters beyond startPos and endPos.
     */
    public void getReviewedWords(int minStartPos, int maxEndPos, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "studyProgress/inUse/word/reviewed", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Paged GET for words learned today, built the same way as getReviewedWords apart from the
     * path.
     */
    public void getLearnedTodayWords(int minStartPos, int maxEndPos, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "studyProgress/inUse/word/learned/today", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Both filters are optional: a null type or sourceEnum simply leaves out graspJoinType or
     * queryScopeType, and a non-null one is sent as its toString() value.
     */
    public void getGraspWords(int minStartPos, int maxEndPos, eReciteWordLexiconGraspJoinType type, eQueryMyWordsSourceEnum
            sourceEnum, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "lexiconGrasp/grasp/words", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        if (type != null) {
            runnable.addParam("graspJoinType", type.toString());
        }
        if (sourceEnum != null) {
            runnable.addParam("queryScopeType", sourceEnum.toString());
        }
        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Paged GET for the collect lexicon; it shares its path with getCollectWordsByUser, which
     * differs only by the setUrl call.
     */
    public void getCollectWords(int minStartPos, int maxEndPos, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "lexiconCollect/words", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 获取学习词的成就
     *
     * @param statDate
     * @param type
     * @param callback
     */
    public void getStudyAchieve(String statDate, eStatTimeType type, ResponseCallback<StudyWordAchieveResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "reciteWordAchieve/get", StudyWordAchieveResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        if (!TextUtils.isEmpty(statDate)) {
            runnable.addParam("statDate", statDate);
        }
        runnable.addParam("type", type.toString());
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Same parameters and path as getWrongWords, with the same rule that both dates are needed;
     * the only addition is the setUrl(userId) call.
     */
    public void getWrongWordsByUser(String userId, int minStartPos, int maxEndPos, String startDate, String endDate, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "lexiconWrong/words", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);

        // 存在开始以及结束的查询时间判断
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            runnable.addParam("startDate", startDate);
            runnable.addParam("endDate", endDate);
        }

        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        // userId is handed to setUrl after the query parameters are added and before the request
        // config is set, in the same order as the other ByUser methods.
        runnable.setUrl(userId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Uses a different path from getReviewedWords rather than the same path with a user added, so
     * the two cannot be merged by just adding setUrl.
     */
    public void getReviewedWordsByUser(String userId, int minStartPos, int maxEndPos, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "studyProgress/word/userInUse/reviewed/user", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        runnable.setUrl(userId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * User-specific variant of getLearnedTodayWords, again on its own path, with userId passed
     * through setUrl.
     */
    public void getLearnedTodayWordsByUser(String userId, int minStartPos, int maxEndPos, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "studyProgress/word/userInUse/learned/today/user", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        runnable.setUrl(userId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Unlike getGraspWords, this posts to "lexiconGrasp/words" rather than
     * "lexiconGrasp/grasp/words". The optional graspJoinType and queryScopeType filters follow the
     * same null rules.
     */
    public void getGraspWordsByUser(String userId, int minStartPos, int maxEndPos, eReciteWordLexiconGraspJoinType type, eQueryMyWordsSourceEnum
            sourceEnum, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "lexiconGrasp/words", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        if (type != null) {
            runnable.addParam("graspJoinType", type.toString());
        }
        if (sourceEnum != null) {
            runnable.addParam("queryScopeType", sourceEnum.toString());
        }
        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        runnable.setUrl(userId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Same path and paging as getCollectWords; userId is passed to setUrl to target another user.
     */
    public void getCollectWordsByUser(String userId, int minStartPos, int maxEndPos, ResponseCallback<MemorizeWordsResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "lexiconCollect/words", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", minStartPos);
        runnable.addIntParam("endPos", maxEndPos);
        runnable.setUrl(userId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Sends no query parameters; the list type goes only through setUrl, so type must be non-null
     * or toString() throws before the request is queued.
     */
    public void getWordListCount(eWordListType type, ResponseCallback<WordListWordsCountResultResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "lexicon/words/count", WordListWordsCountResultResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(type.toString());
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * setUrl is called twice, first with the list type and then with userId. Keep this order if
     * the calls are edited; type must be non-null.
     */
    public void getStudyWordListCount(eWordListType type, String userId, ResponseCallback<WordListWordsCountResultResponse> callback) {
        ServiceRunnable runnable = new JsonRequest<>(getServicePath(), "studyProgress/words/count", WordListWordsCountResultResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(type.toString());
        runnable.setUrl(userId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 记单词提交成绩
     *
     * @param bean
     */
    public void submitReciteResult(ReciteWordStudyResultArguBean bean, ResponseCallback<ServiceResponse> callback) {
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(getServicePath(),
                "studyProgress/result", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(bean);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

}
