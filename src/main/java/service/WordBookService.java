/*
 * Builds and dispatches authenticated HTTP requests for word-book features such as listing,
 * searching, collecting, switching and removing books, gates and word scores. Each request method
 * follows the same sequence. It creates a ServiceRunnable, or a JsonRequest when a body or JSON
 * handling is needed, from a base path plus a relative path. It then adds path values through
 * setUrl, query parameters or a JSON body, and attaches mHandler and the caller's callback.
 * Finally it picks the HTTP method config, adds the token header and hands the request to
 * RunInThread. The methods after the request methods only forward to them under other names.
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
import com.quanevan.service.media.model.GateListResponse;
import com.quanevan.service.media.model.LearningWordResponse;
import com.quanevan.service.media.model.WordAverageScoreResponse;
import com.quanevan.service.media.model.WordBookTypesResponse;
import com.quanevan.service.media.model.WordBooksMainMenuResponse;
import com.quanevan.service.media.model.WordBooksResponse;
import com.quanevan.service.media.model.WordListResponse;
import com.quanevan.service.media.model.WordShareInfoResponse;
import com.quanevan.service.media.model.WordsHistoryScore;
import com.quanevan.service.media.model.WordsResponse;
import com.quanevan.service.media.model.WordsUnitsGatesResponse;
import com.quanevan.service.media.model.gson.gson_WordBookUserScoreAgru;
import com.quanevan.service.media.model.gson.gson_WordBooksArgu;
import com.quanevan.service.social.model.MemorizeWordsResponse;

import java.util.List;

public class WordBookService extends BaseService {

    public void collectWordBook(List<Integer> wordBookId, final ResponseCallback<ServiceResponse> callback) {
        // The id list is sent as a JSON body, which is why this uses JsonRequest rather than a
        // plain ServiceRunnable; selectWordBooks forwards here too.
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(getServicePath(), "Collect/WordBook", ServiceResponse.class);

        gson_WordBooksArgu param = new gson_WordBooksArgu(wordBookId);
        runnable.setJsonBody(param);

        // These steps repeat in every request method: handler, callback, method config, token
        // header, and RunInThread last, so the request is fully set up before it is handed off.
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordList(int from, int count, final ResponseCallback<WordListResponse> callback) {
        ServiceRunnable<WordListResponse> runnable = new ServiceRunnable<>(getServicePath(), "Words", WordListResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // from and count are passed to setUrl as two separate values, from first and then count.
        runnable.setUrl(String.valueOf(from));
        runnable.setUrl(String.valueOf(count));
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadMemorizeWords(String userId, final ResponseCallback<MemorizeWordsResponse> callback) {
        // The relative path is the literal text shown; the userId argument is supplied afterwards
        // through setUrl.
        ServiceRunnable<MemorizeWordsResponse> runnable = new ServiceRunnable<>(getServicePath(), "WordBook/wordBookId", MemorizeWordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(userId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadGateList(int wordBookId, final ResponseCallback<GateListResponse> callback) {
        ServiceRunnable<GateListResponse> runnable = new ServiceRunnable<>(getServicePath(), "WordBook", GateListResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // wordBookId and then the literal "Gates" are supplied through setUrl in that order.
        runnable.setUrl(String.valueOf(wordBookId));
        runnable.setUrl("Gates");
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordsInGate(int wordBookId, int gateId, final ResponseCallback<WordsResponse> callback) {
        ServiceRunnable<WordsResponse> runnable = new ServiceRunnable<>(getServicePath(), "WordBook", WordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // Four setUrl values are given in order: book id, "Gate", gate id, "Words". getGateWords
        // forwards here.
        runnable.setUrl(String.valueOf(wordBookId));
        runnable.setUrl("Gate");
        runnable.setUrl(String.valueOf(gateId));
        runnable.setUrl("Words");
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadLearningWordBook(final ResponseCallback<LearningWordResponse> callback) {
        // No id, paging or query values are added; only the token header accompanies this request.
        ServiceRunnable<LearningWordResponse> runnable = new ServiceRunnable<>(getServicePath(), "V2/Mine/Learning/WordBook", LearningWordResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordBooks(int startPos, int count, final ResponseCallback<WordBooksResponse> callback) {
        ServiceRunnable<WordBooksResponse> runnable = new ServiceRunnable<>(getServicePath(), "V2/Mine/WordBooks", WordBooksResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // count is sent under the endPos name while startPos keeps its own name. For example,
        // loadWordBooks(0, 20, cb) sends startPos=0 and endPos=20.
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", count);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordShareInfo(final ResponseCallback<WordShareInfoResponse> callback) {
        // Unlike every other request here, this one is built on getSocialServicePath rather than
        // getServicePath.
        ServiceRunnable<WordShareInfoResponse> runnable = new ServiceRunnable<>(getSocialServicePath(), "Achievement", WordShareInfoResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordsUnitsGates(int wordBookId, final ResponseCallback<WordsUnitsGatesResponse> callback) {
        ServiceRunnable<WordsUnitsGatesResponse> runnable = new ServiceRunnable<>(getServicePath(), "WordBook", WordsUnitsGatesResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // The path values are book id, "units", then "gates", in lower case here unlike "Gates" in
        // loadGateList.
        runnable.setUrl(String.valueOf(wordBookId));
        runnable.setUrl("units");
        runnable.setUrl("gates");
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadLessonAverageScore(String lessonId, final ResponseCallback<WordAverageScoreResponse> callback) {
        ServiceRunnable<WordAverageScoreResponse> runnable = new ServiceRunnable<>(getServicePath(), "WordBook/LessonAverageScore", WordAverageScoreResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // lessonId travels as a query parameter on a GET. loadUserLessonAverageScore posts to this
        // same path with a JSON body instead.
        runnable.addParam("lessonId", lessonId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordBookTypes(ResponseCallback<WordBookTypesResponse> callback) {
        // The raw ServiceRunnable type means the callback's type argument is not checked against
        // WordBookTypesResponse at compile time.
        ServiceRunnable runnable = new ServiceRunnable<>(getServicePath(), "V2/WordBook/Type", WordBookTypesResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordBookTypesV3(ResponseCallback<WordBookTypesResponse> callback) {
        // This is the same request as loadWordBookTypes against the V3 path, decoded into the same
        // WordBookTypesResponse.
        ServiceRunnable runnable = new ServiceRunnable<>(getServicePath(), "V3/WordBook/Type", WordBookTypesResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordBooksMainMenu(ResponseCallback<WordBooksMainMenuResponse> callback) {
        // Both loadWordBookMainMenu and getWordBooksMainMenu forward here.
        ServiceRunnable runnable = new ServiceRunnable<>(getServicePath(), "V3/WordBook/MainMenu", WordBooksMainMenuResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void searchWordBooks(String serviceUrl, String searchStr, int startPos, int endPos, ResponseCallback<WordBooksResponse> callback) {
        ServiceRunnable<WordBooksResponse> runnable = new ServiceRunnable<>(getServicePath(), "V2/WordBooks", WordBooksResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // serviceUrl is passed through setUrl after the V2/WordBooks path, so the caller chooses
        // that value. startPos and endPos are sent exactly as given.
        runnable.setUrl(serviceUrl);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        // TextUtils.isEmpty is true for both null and "", so a blank search sends only the two
        // paging parameters.
        if (!TextUtils.isEmpty(searchStr))
            runnable.addParam("search", searchStr);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordsOfBook(String bookId, ResponseCallback<WordsResponse> callback) {
        ServiceRunnable<WordsResponse> runnable = new ServiceRunnable<>(getServicePath(), "WordBook", WordsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(bookId);
        // This is the only request in this class whose config enables caching with
        // withCache(true); all others use the plain config.
        runnable.setRequestConfig(HttpRequests.newGet().withCache(true));
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadWordHistoryScore(String lessonId, ResponseCallback<WordsHistoryScore> callback) {
        ServiceRunnable<WordsHistoryScore> runnable = new ServiceRunnable<>(getServicePath(), "WordBook/Word/Score", WordsHistoryScore.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // This reads from the same WordBook/Word/Score path that submitWordScore posts to.
        runnable.addParam("lessonId", lessonId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void removeWordBook(int wordBookId, final ResponseCallback<ServiceResponse> callback) {
        // A JsonRequest held as a ServiceRunnable compiles because it is a subclass. No JSON body
        // is set, and the id goes in as a path value on a DELETE.
        ServiceRunnable<ServiceResponse> runnable = new JsonRequest<>(getServicePath(), "Remove/WordBook", ServiceResponse.class);
        runnable.setUrl(String.valueOf(wordBookId));

        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);

    }

    public void passGate(int wordBookId, String sortOrder, final ResponseCallback<GateListResponse> callback) {
        ServiceRunnable<GateListResponse> runnable = new ServiceRunnable<>(getServicePath(), "WordBook/Pass/Gate", GateListResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);

        // wordBookId and then sortOrder are given to setUrl in that order, with sortOrder passed
        // as received.
        runnable.setUrl(String.valueOf(wordBookId));
        runnable.setUrl(sortOrder);

        // This is a PUT with no body; the reply is decoded as GateListResponse, the same type
        // loadGateList returns.
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void loadUserLessonAverageScore(String lessonId, int score, ResponseCallback<WordAverageScoreResponse> callback) {
        JsonRequest<WordAverageScoreResponse> runnable = new JsonRequest<>(getServicePath(), "WordBook/LessonAverageScore", WordAverageScoreResponse.class);

        // This constructor takes lesson id and score; submitWordScore uses the three-argument form
        // with word id and user id.
        gson_WordBookUserScoreAgru param = new gson_WordBookUserScoreAgru(lessonId, score);
        runnable.setJsonBody(param);

        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void submitWordScore(String wordId, String userId, int score, ResponseCallback<ServiceResponse> callback) {
        // It posts to the same path loadWordHistoryScore reads with a GET, carrying word id, user
        // id and score in the JSON body.
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(getServicePath(), "WordBook/Word/Score", ServiceResponse.class);

        gson_WordBookUserScoreAgru param = new gson_WordBookUserScoreAgru(wordId, userId, score);
        runnable.setJsonBody(param);

        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    public void switchWordBook(int wordBookId, final ResponseCallback<ServiceResponse> callback) {
        // Like removeWordBook, this is a JsonRequest without a body, with the book id as a path
        // value, but the method is PUT.
        ServiceRunnable<ServiceResponse> runnable = new JsonRequest<>(getServicePath(), "Switch/WordBook", ServiceResponse.class);
        runnable.setUrl(String.valueOf(wordBookId));

        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);

    }

    /**
     * The handler goes to BaseService. mHandler, which every request above attaches, is not
     * declared in this class and so comes from BaseService.
     */
    public WordBookService(Handler _handler) {
        super(_handler);
    }

    @Override
    public String getServicePath() {
        // This is the base for every request except loadWordShareInfo: the media service URL with
        // "/word" appended.
        return AppGlobals.serviceUrls.MediaServiceBaseUrl + "/word";
    }

    public String getSocialServicePath() {
        // It uses the same "/word" suffix, on the social service URL; only loadWordShareInfo uses
        // it.
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/word";
    }

    // The names this service's callers use for the calls above.

    public void getGateWords(int wordBookId, int gateId, ResponseCallback<WordsResponse> callback) {
        // Each method from here on only passes its arguments unchanged to one request method
        // above.
        loadWordsInGate(wordBookId, gateId, callback);
    }

    public void getMemorizeWords(String userId, ResponseCallback<MemorizeWordsResponse> callback) {
        loadMemorizeWords(userId, callback);
    }

    public void getRecentWordBooks(int startPos, int count, ResponseCallback<WordBooksResponse> callback) {
        // count still ends up as the endPos query parameter.
        loadWordBooks(startPos, count, callback);
    }

    public void getWordBooks(String serviceUrl, String searchStr, int startPos, int endPos, ResponseCallback<WordBooksResponse> callback) {
        // serviceUrl and searchStr keep the meaning they have in searchWordBooks, including the
        // skipped search parameter when blank.
        searchWordBooks(serviceUrl, searchStr, startPos, endPos, callback);
    }

    public void getWordBooksMainMenu(ResponseCallback<WordBooksMainMenuResponse> callback) {
        loadWordBooksMainMenu(callback);
    }

    public void getWords(String bookId, ResponseCallback<WordsResponse> callback) {
        loadWordsOfBook(bookId, callback);
    }

    public void getWordsUnitsGates(int wordBookId, ResponseCallback<WordsUnitsGatesResponse> callback) {
        loadWordsUnitsGates(wordBookId, callback);
    }

    public void loadWordBookMainMenu(ResponseCallback<WordBooksMainMenuResponse> callback) {
        // This is a second alias for loadWordBooksMainMenu, alongside getWordBooksMainMenu.
        loadWordBooksMainMenu(callback);
    }

    public void selectWordBooks(List<Integer> wordBookId, ResponseCallback<ServiceResponse> callback) {
        // The id list reaches collectWordBook and is sent there as a JSON POST body.
        collectWordBook(wordBookId, callback);
    }

    public void getLearningWord(ResponseCallback<LearningWordResponse> callback) {
        loadLearningWordBook(callback);
    }
}
