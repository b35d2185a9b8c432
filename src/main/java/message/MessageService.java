/*
 * Sends authenticated HTTP requests to the message endpoints under the message service base URL
 * plus "/message". Each request method builds a ServiceRunnable, or a JsonRequest when it sends a
 * body. It gives the request the Handler held by BaseService, the caller's callback, a token
 * header, its parameters and an HTTP method, then passes it to RunInThread. Results arrive only
 * through the typed ResponseCallback, so none of the methods return a value. The last two methods
 * only forward to getAllDots and getUnreadCount.
 */
package message;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.MessageResponse;
import com.quanevan.service.message.model.SDotsConfirmArgu;
import com.quanevan.service.message.model.UnReadMsgResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.message.model.gson.gson_DotsConfirmArgu;

import java.util.List;

public class MessageService extends BaseService {

    public MessageService(Handler handler){
        super(handler);
    }

    /**
     * The path is rebuilt from AppGlobals on each call, so a later change to MessageServiceBaseUrl
     * applies to every request built after it.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.MessageServiceBaseUrl + "/message";
    }

    /**
     * 获取历史消息
     *
     * @param startPos      开始位置，前端开始在第0的位置
     * @param endPos        结束位置
     * @param messageType   消息类型
     * @param messageStatus 消息状态
     * @param callback      回调
     */
    public void getHistory(int startPos, int endPos, String messageType, String messageStatus, ResponseCallback<MessageResponse> callback) {
        ServiceRunnable<MessageResponse> request = new ServiceRunnable<>(getServicePath(), "Messages/History", MessageResponse.class);
        // mHandler is the Handler given to the constructor, and every request in this class is
        // configured with it.
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        // Both positions are sent unchanged; the short keys "mt" and "ms" carry the message type
        // and status strings.
        request.addIntParam("startPos", (startPos));
        request.addIntParam("endPos", (endPos));
        request.addParam("mt", messageType);
        request.addParam("ms", messageStatus);
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 获取消息：备注，
     *
     * @param startPos      开始位置，前端开始在第0的位置
     * @param endPos        结束位置
     * @param messageType   消息类型
     * @param messageStatus 消息状态
     * @param callback      回调
     */
    public void getMessages(int startPos, int endPos, String messageType, String messageStatus, ResponseCallback<MessageResponse> callback) {
        // Takes the same parameters as getHistory and differs only in the relative path,
        // "Messages" instead of "Messages/History".
        ServiceRunnable<MessageResponse> request = new ServiceRunnable<>(getServicePath(), "Messages", MessageResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.addIntParam("startPos", (startPos));
        request.addIntParam("endPos", (endPos));
        request.addParam("mt", messageType);
        request.addParam("ms", messageStatus);
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    /**
     * 获取所有小红点消息
     *
     * @param callback 获取结果回调
     */
    public void getAllDots(ResponseCallback<MessageDotsResponse> callback) {
        // Passing null makes getDotsByType leave out the dotType parameter, so the request has no
        // type filter.
        getDotsByType(null, callback);
    }

    /**
     * 获取小红点消息
     *
     * @param dotType  消息类型
     * @param callback 获取结果回调
     */
    public void getDotsByType(eDotType dotType, ResponseCallback<MessageDotsResponse> callback) {
        ServiceRunnable<MessageDotsResponse> request = new ServiceRunnable<>(getServicePath(), "Dots", MessageDotsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // With a null type no dotType parameter is sent; otherwise the enum's toString() value is
        // used as the parameter.
        if (dotType != null) {
            request.addParam("dotType", dotType.toString());
        }
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取未读消息的数量
     *
     * @param callback 获取结果回调
     */
    public void getUnreadCount(ResponseCallback<UnReadMsgResponse> callback) {
        // Built on the same "Messages" path as getMessages, but with an extra setUrl("Count")
        // call, no query parameters and a response parsed as UnReadMsgResponse.
        ServiceRunnable<UnReadMsgResponse> request = new ServiceRunnable<>(getServicePath(), "Messages", UnReadMsgResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Count");
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 阅读小红点
     *
     * @param ids      id列表
     * @param callback 读取结果回调
     */
    public void readDots(List<String> ids, ResponseCallback<ServiceResponse> callback) {
        // Uses JsonRequest because the ids travel in a PUT body. The list is wrapped in
        // SDotsConfirmArgu, which is stored in the DotsConfirmArgu field of gson_DotsConfirmArgu,
        // and that outer object becomes the body.
        JsonRequest<ServiceResponse> request = new JsonRequest<>(getServicePath(), "Dots/Read", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        gson_DotsConfirmArgu argu = new gson_DotsConfirmArgu();
        argu.DotsConfirmArgu = new SDotsConfirmArgu(ids);
        request.setJsonBody(argu);
        RunInThread(request);
    }

    /**
     * 发送 Messages/Read 请求（PUT）
     *
     * @param contentId   内容ID
     * @param contentType 内容类型
     * @param callback    回调
     */
    public void getReadCount(String contentId, String contentType, ResponseCallback<ServiceResponse> callback) {
        // Sends a PUT and reports only a plain ServiceResponse, not a count. setUrl is called
        // three times in the order "Read", contentId, contentType.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<>(getServicePath(), "Messages", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl("Read");
        request.setUrl(contentId);
        request.setUrl(contentType);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    // The names this service's callers use for the calls above.

    public void getMessageDots(ResponseCallback<MessageDotsResponse> callback) {
        getAllDots(callback);
    }

    /**
     * Forwards to getUnreadCount without changing anything.
     */
    public void getUnreadMessages(ResponseCallback<UnReadMsgResponse> callback) {
        getUnreadCount(callback);
    }
}
