/*
 * Client calls for the contest endpoints of the activity center: two checks of contest counts and
 * a list of ongoing class contests. Each method builds a GET request under getServicePath(), sets
 * the inherited mHandler and the caller's callback, adds the token header and dispatches it
 * through RunInThread. The two count checks also add domain and origin headers, and the list
 * request does not.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.global.ServiceUrls;
import com.quanevan.service.social.model.ContestListResponse;
import com.quanevan.service.social.model.SaishiCountResponse;
import com.quanevan.service.social.model.StudentContestCountResponse;

public class ContestApi extends BaseService {

    public ContestApi(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        // The path comes from getUrlProtocolHost applied to ActivityCenterUrl with "/api/contest"
        // appended, unlike the other services here, which append directly to a configured base
        // URL.
        ServiceUrls serviceUrls = AppGlobals.serviceUrls;
        return serviceUrls.getUrlProtocolHost(serviceUrls.ActivityCenterUrl) + "/api/contest";
    }

    /**
     * 校内赛事 数量
     *
     * @param callback
     */
    public void hasSchoolContest(ResponseCallback<SaishiCountResponse> callback) {
        // The "school" and "smart_school" count endpoints differ in path and in the class the
        // reply is parsed into: SaishiCountResponse here, StudentContestCountResponse below.
        ServiceRunnable<SaishiCountResponse> gson_module_config = new ServiceRunnable<>(getServicePath(), "school/hasSchoolContest", SaishiCountResponse.class);
        gson_module_config.setHandler(mHandler);
        gson_module_config.setCallback(callback);
        gson_module_config.setRequestConfig(HttpRequests.newGet());
        gson_module_config.addTokenHeader();
        gson_module_config.addDomainHeader();
        gson_module_config.addOriginHeader();
        RunInThread(gson_module_config);
    }

    /**
     * 校级赛事数量
     *
     * @param callback
     */
    public void hasSmartSchoolContest(ResponseCallback<StudentContestCountResponse> callback) {
        ServiceRunnable<StudentContestCountResponse> gson_module_config = new ServiceRunnable<>(getServicePath(), "smart_school/hasSchoolContest", StudentContestCountResponse.class);
        gson_module_config.setHandler(mHandler);
        gson_module_config.setCallback(callback);
        gson_module_config.setRequestConfig(HttpRequests.newGet());
        gson_module_config.addTokenHeader();
        gson_module_config.addDomainHeader();
        gson_module_config.addOriginHeader();
        RunInThread(gson_module_config);
    }

    /**
     * 获取班级的进行中赛事列表
     */
    public void getGoingContestLists(ResponseCallback<ContestListResponse> callback) {
        // The list call sets only the token header, so any header the server expects beyond it has
        // to be added here.
        ServiceRunnable<ContestListResponse> gson_module_config = new ServiceRunnable<>(getServicePath(), "smart_school/goingContestLists", ContestListResponse.class);
        gson_module_config.setHandler(mHandler);
        gson_module_config.setCallback(callback);
        gson_module_config.setRequestConfig(HttpRequests.newGet());
        gson_module_config.addTokenHeader();
        RunInThread(gson_module_config);
    }

    // The names this service's callers use for the calls above.

    public void getContestList(ResponseCallback<ContestListResponse> callback) {
        // Forwards the callback unchanged to getGoingContestLists.
        getGoingContestLists(callback);
    }
}
