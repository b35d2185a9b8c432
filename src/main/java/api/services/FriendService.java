/*
 * Sends the social friend service's requests: paged friend and teacher lists, pending friend
 * requests, sending and answering a request, and unbinding a friend. Each method builds a request
 * on getServicePath() plus an action, attaches mHandler, the callback and the token header, and
 * passes it to RunInThread; results come back only through the callback. Reads use ServiceRunnable
 * with GET. Writes use JsonRequest: a POST with a body built from a gson_ model, or a DELETE with
 * the user id in the path. The methods at the end forward to these under other names; addFriend
 * and sendFriendRequest send the same request.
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
import com.quanevan.service.social.model.FriendRequestResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.gson_FriendRequest;
import com.quanevan.service.social.model.gson_RespondFriendOperate;

/**
 * This class is responsible for contacting friend backend service
 */
public class FriendService extends BaseService {

    public FriendService(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/friend";
    }

    /**
     * startPos and endPos are always sent, and no other filter is added.
     */
    public void getFriends(int startPos, int endPos, ResponseCallback<UserListResponse> callback) {
        ServiceRunnable<UserListResponse> request = new ServiceRunnable<UserListResponse>(getServicePath(), "MyFriends", UserListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * The current user's teachers, paged like getFriends: GET MyTeachers.
     */
    public void getTeachers(int startPos, int endPos, ResponseCallback<UserListResponse> callback) {
        ServiceRunnable<UserListResponse> request = new ServiceRunnable<UserListResponse>(getServicePath(), "MyTeachers", UserListResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * userId is joined into the action by string concatenation, so a null userId produces the
     * segment "null". The DELETE carries no body.
     */
    public void unbindFriend(final String userId, final ResponseCallback<ServiceResponse> callback) {
        String urlPath = "UnbindFriend/" + userId;
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), urlPath, ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newDelete());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Takes no paging or filter, so the whole pending list comes back in one response.
     */
    public void getMyFriendRequests(ResponseCallback<FriendRequestResponse> callback) {
        ServiceRunnable<FriendRequestResponse> request = new ServiceRunnable<FriendRequestResponse>(getServicePath(), "MyFriendRequests", FriendRequestResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * The target user id and the reason text go into the nested FriendRequest of the body. The
     * body is set before RunInThread queues the request.
     */
    public void requestFriend(final String userId, final String reason,ResponseCallback<ServiceResponse> callback) {
        JsonRequest<ServiceResponse> friendRequest = new JsonRequest<ServiceResponse>(getServicePath(), "RequestFriend", ServiceResponse.class);
        gson_FriendRequest gson = new gson_FriendRequest();
        gson.FriendRequest.userId = userId;
        gson.FriendRequest.content = reason;

        friendRequest.setJsonBody(gson);
        friendRequest.setHandler(mHandler);
        friendRequest.setCallback(callback);
        friendRequest.setRequestConfig(HttpRequests.newPost());
        friendRequest.addTokenHeader();
        RunInThread(friendRequest);
    }

    public void respondFriendRequest(final String requestId, final String respondType,ResponseCallback<ServiceResponse> callback) {
        // The body is built in an instance initializer of an anonymous JsonRequest subclass. It
        // runs right after the superclass constructor, so the body is in place before the handler,
        // callback and config are set. requestId and respondType are final so the initializer can
        // capture them.
        JsonRequest<ServiceResponse> rspFriendRequest = new JsonRequest<ServiceResponse>(getServicePath(), "RespondRequestFriend", ServiceResponse.class) {
            {
                gson_RespondFriendOperate gson = new gson_RespondFriendOperate();
                gson.RespondOperate.requestId = requestId;
                gson.RespondOperate.respondType = respondType;
                this.setJsonBody(gson);
            }
        };
        rspFriendRequest.setHandler(mHandler);
        rspFriendRequest.setCallback(callback);
        rspFriendRequest.setRequestConfig(HttpRequests.newPost());
        rspFriendRequest.addTokenHeader();
        RunInThread(rspFriendRequest);
    }

    // The names this service's callers use for the calls above.

    public void listFriends(int startPos, int endPos, ResponseCallback<UserListResponse> callback) {
        getFriends(startPos, endPos, callback);
    }

    public void loadFriendRequests(ResponseCallback<FriendRequestResponse> callback) {
        getMyFriendRequests(callback);
    }

    public void respondToRequest(String requestId, String respondType, ResponseCallback<ServiceResponse> callback) {
        respondFriendRequest(requestId, respondType, callback);
    }

    public void sendFriendRequest(String userId, String reason, ResponseCallback<ServiceResponse> callback) {
        requestFriend(userId, reason, callback);
    }

    /**
     * Same request as sendFriendRequest: both end in requestFriend.
     */
    public void addFriend(String userId, String reason, ResponseCallback<ServiceResponse> callback) {
        requestFriend(userId, reason, callback);
    }
}
