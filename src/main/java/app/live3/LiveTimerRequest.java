/*
 * Requests timer information for one lecture as a GET that returns a LiveTimerResponse. The result
 * goes to the supplied callback, using the handler given to the constructor.
 */
package app.live3;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.live.model.LiveTimerResponse;

public class LiveTimerRequest extends BaseService {

    public LiveTimerRequest(Handler handler) {
        super(handler);
    }

    /**
     *
     * 获取某个课时的课时信息(课时计时功能)
     * {toolBaseUrl}/index.php/live/lecture/{lecture_id}
     * @param lectureId - 课时id
     */
    public void fetchTimer(String lectureId, final ServiceCallback<LiveTimerResponse> callback) {
        /*======== 创建请求 ========*/
        final JsonRequest<LiveTimerResponse> request = new JsonRequest<>(getServicePath(), LiveTimerResponse.class);
        // The request carries the handler and callback given here, so the caller receives the
        // parsed LiveTimerResponse through them.
        request.setHandler(mHandler);
        request.setCallback(callback);

        /*======== 构建URL ========*/
        request.setUrl("lecture");
        // The segments go in this order, 'lecture' before the id, which matches the documented
        // path.
        request.setUrl(lectureId);

        /*======== 配置请求方式 以及 参数 ========*/
        {
            request.setRequestConfig(HttpRequests.newGet());
        }

                /*==================== 执行请求 ====================*/
        RunInThread(request);
    }


    /**
     * 构建请求url的通用url
     */
    @Override
    public String getServicePath() {
        // Every request built by this service starts at the tool base url followed by
        // /index.php/live.
        return AppGlobals.serviceUrls.getToolBaseUrl() + "/index.php/live";
    }
}
