/*
 * Builds GET requests against the social service's folder path for papers, books, categories, live
 * lecture content and group contents. Every method follows the same shape: create a
 * ServiceRunnable bound to getServicePath() and an action, attach mHandler, the caller's callback
 * and the token header, add path segments with setUrl and query parameters, then hand it to
 * RunInThread. Results arrive only through the callback, typed as PapersResponse or
 * LiveContentResponse. The methods after getServicePath forward unchanged to earlier ones, so
 * several names reach the same request.
 */
package api.services;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.course.LiveContentResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eSearchType;

public class FolderService extends BaseService {

    public FolderService(Handler handler) {
        super(handler);
    }

    /**
     * Appends id and then "Contents" to the V2 action, in that order. startPos, endPos, search and
     * searchType are always added, whether empty or not. searchType must be non-null, because
     * toString() on null throws a NullPointerException before any request is queued.
     */
    public void getV2Contents(eSearchType searchType, String id, int startPos, int endPos, String search,
                              ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getServicePath(), "V2", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(id);
        request.setUrl("Contents");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search",search);
        request.addParam("searchType", searchType.toString());
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Fixes the folder segment at "0", the same value searchPapers uses for an empty folderId.
     * Unlike searchPapers, this method adds search even when keyword is empty, and it calls
     * toString() on type, so type must not be null.
     */
    public void listRootPapers(eSearchType type, int startPos, int endPos, String keyword,  ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getServicePath(), "Category", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("0");
        request.setUrl("Papers");
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("search", keyword);
        request.addParam("searchType", type.toString());
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Searches the papers of one type by keyword inside folderId, or from the root folder ("0")
     * when folderId is null or empty.
     */
    public void searchPapers(eSearchType type, String keyword, int startPos, int endPos, String folderId,
                             ResponseCallback<PapersResponse> callback) {
        // Example: a folderId of null or "" becomes "0", while "17" passes through unchanged. The
        // call swaps the order of keyword and folderId to match the six-argument overload below.
        searchPapers(type, TextUtils.isEmpty(folderId) ? "0" : folderId, keyword, startPos, endPos, callback);
    }

    /**
     * This overload takes folderId before keyword and passes folderId to setUrl as given, so a
     * null or empty folderId is not replaced here. keyword is sent only when non-empty, and
     * searchType only when type is non-null. startPos and endPos are always sent.
     */
    public void searchPapers(eSearchType type, String folderId, String keyword, int startPos, int endPos,
                             ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> papersRequest = new ServiceRunnable<PapersResponse>(getServicePath(), "Category", PapersResponse.class);
        papersRequest.setHandler(mHandler);
        papersRequest.setCallback(callback);
        papersRequest.setRequestConfig(HttpRequests.newGet());

        // The folder segment must come before "Papers", so these two setUrl calls keep this order.
        papersRequest.setUrl(folderId);

        papersRequest.setUrl("Papers");
        papersRequest.addIntParam("startPos", startPos);
        papersRequest.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(keyword)) {
            papersRequest.addParam("search", keyword);
        }
        if (type != null) {
            papersRequest.addParam("searchType", type.toString());
        }
        papersRequest.addTokenHeader();
        RunInThread(papersRequest);
    }

    /**
     * Uses the combined action "Category/books" with folderId as the next segment. keyword is
     * dropped when empty, and no searchType is sent.
     */
    public void getBooks(String folderId,  int startPos, int endPos, String keyword, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getServicePath(), "Category/books", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(folderId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(keyword)) {
            request.addParam("search", keyword);
        }
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Requests Category followed by folderId with no search filter. startPos and endPos are both
     * fixed at 0 rather than taken from the caller.
     */
    public void getCategory(String folderId, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getServicePath(), "Category", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.setUrl(folderId);
        request.addIntParam("startPos", 0);
        request.addIntParam("endPos", 0);
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * studentId is appended as a segment after "Lecture/Live/Content/User". userId is sent under
     * the parameter name "search". folderId is added even when null, and sortType is passed
     * through as an int.
     */
    public void getLiveContentsForUser(String studentId, String userId,int startPos, int endPos, int sortType, String folderId,  ResponseCallback<LiveContentResponse> callback) {
        ServiceRunnable<LiveContentResponse> request=new ServiceRunnable<LiveContentResponse>(getServicePath(),
                "Lecture/Live/Content/User",LiveContentResponse.class);
        request.setHandler(mHandler);
        request.setUrl(studentId);
        request.addParam("search",userId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addIntParam("sortType", sortType);
        request.addParam("folderId",folderId);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Takes the same parameters as getLiveContentsForUser, but studentId is formatted straight
     * into the action and there is no "User" segment. Example: studentId "s1" gives
     * "Lecture/Live/Content/s1", and a null studentId becomes the text "null".
     */
    public void getLiveContentInFolder(String studentId, String userId,int startPos, int endPos, int sortType, String folderId, ResponseCallback<LiveContentResponse> callback) {
        String path = String.format("Lecture/Live/Content/%s", studentId);
        ServiceRunnable<LiveContentResponse> request=new ServiceRunnable<LiveContentResponse>(getServicePath(),path,LiveContentResponse.class);
        request.setHandler(mHandler);
        request.addParam("search",userId);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addIntParam("sortType", sortType);
        request.addParam("folderId",folderId);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Searches the papers of one media type by keyword: GET Search/Papers. An empty keyword or
     * folderId is left out.
     */
    public void searchPapers(String keyword, eQueryMeidaType mediaType, int startPos, int endPos, String folderId,
                             ResponseCallback<PapersResponse> callback) {
        searchPapersAt("Search/Papers", keyword, mediaType, startPos, endPos, folderId, callback);
    }

    /**
     * searchPapers for the QiPei edition: GET Search/QiPei/Papers, with the same parameters.
     */
    public void searchQiPeiPapers(String keyword, eQueryMeidaType mediaType, int startPos, int endPos, String folderId,
                                  ResponseCallback<PapersResponse> callback) {
        searchPapersAt("Search/QiPei/Papers", keyword, mediaType, startPos, endPos, folderId, callback);
    }

    /**
     * Shared body for both media-type searches, which differ only in action. Here folderId travels
     * as a query parameter, not a path segment. search, mediaType and folderId are each left out
     * when empty or null, so with all three empty only the page range is sent.
     */
    private void searchPapersAt(String action, String keyword, eQueryMeidaType mediaType, int startPos, int endPos, String folderId,
                                ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getServicePath(), action, PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        if (!TextUtils.isEmpty(keyword)) {
            request.addParam("search", keyword);
        }
        if (mediaType != null) {
            request.addParam("mediaType", mediaType.toString());
        }
        if (!TextUtils.isEmpty(folderId)) {
            request.addParam("folderId", folderId);
        }
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Path segments go in the order "Contents", groupId, then the media type if one is given. A
     * null mediaType leaves the path ending at groupId instead of throwing. search is added even
     * when null.
     */
    public void getGroupContents(String groupId, eQueryMeidaType mediaType, int startPos, int endPos, String search, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getServicePath(), "Group", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Contents");
        request.setUrl(groupId);
        if (mediaType!=null)
            request.setUrl(mediaType.toString());
        request.addIntParam("startPos",startPos);
        request.addIntParam("endPos",endPos);
        request.addParam("search", search);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Differs from getGroupContents only in its first segment, "ContentsV2"; the segment order and
     * parameters are the same.
     */
    public void getGroupContentsV2(String groupId, eQueryMeidaType mediaType, int startPos, int endPos, String search, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable<PapersResponse> request = new ServiceRunnable<PapersResponse>(getServicePath(), "Group", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("ContentsV2");
        request.setUrl(groupId);
        if (mediaType!=null)
            request.setUrl(mediaType.toString());
        request.addIntParam("startPos",startPos);
        request.addIntParam("endPos",endPos);
        request.addParam("search", search);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }
    /**
     * Read on every request, so a new SocialServiceBaseUrl takes effect on the next call. Every
     * action in this class is relative to the "/folder" suffix.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/folder";
    }

    // The names this service's callers use for the calls above.

    public void loadPapers(eSearchType type, int startPos, int endPos, String keyword, ResponseCallback<PapersResponse> callback) {
        listRootPapers(type, startPos, endPos, keyword, callback);
    }

    public void queryPapers(eSearchType type, String folderId, String keyword, int startPos, int endPos, ResponseCallback<PapersResponse> callback) {
        // Reaches the six-argument searchPapers directly, so a null or empty folderId is not
        // defaulted to "0".
        searchPapers(type, folderId, keyword, startPos, endPos, callback);
    }

    public void loadSubjectPapers(eSearchType searchType, String id, int startPos, int endPos, String search,
                                  ResponseCallback<PapersResponse> callback) {
        getV2Contents(searchType, id, startPos, endPos, search, callback);
    }

    /**
     * Goes to getBooks, so it uses the "Category/books" action, and an empty keyword is dropped.
     */
    public void getPapers(String folderId, int startPos, int endPos, String keyword, ResponseCallback<PapersResponse> callback) {
        getBooks(folderId, startPos, endPos, keyword, callback);
    }

    /**
     * Differs from the getPapers above only by its leading eSearchType, but goes to searchPapers
     * instead of getBooks, on the "Category" action with "Papers".
     */
    public void getPapers(eSearchType type, String folderId, String keyword, int startPos, int endPos, ResponseCallback<PapersResponse> callback) {
        searchPapers(type, folderId, keyword, startPos, endPos, callback);
    }

    /**
     * Reaches getBooks through getPapers, so it requests Category/books rather than Category with
     * "Papers".
     */
    public void getCategoryPapers(String folderId, int startPos, int endPos, String keyword, ResponseCallback<PapersResponse> callback) {
        getPapers(folderId, startPos, endPos, keyword, callback);
    }
}
