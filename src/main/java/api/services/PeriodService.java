/*
 * Sends class-hour requests under the "/period" sub-path of the social service. deduct and
 * notDeduct post the same UserPeriodArgu, wrapped in gson_UserPeriodArgu, to sibling endpoints.
 * getAttendanceRecords reads a time range through path segments plus paging parameters. Each
 * result arrives only through the caller's callback.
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
import com.quanevan.service.social.model.UserPeriodArgu;
import com.quanevan.service.social.model.course.AttendanceRecordResponse;
import com.quanevan.service.social.model.gson_UserPeriodArgu;

public class PeriodService extends BaseService {

    public PeriodService(Handler handler) {
        super(handler);
    }

    /**
     * Built on every call from the current social-service base URL.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/period";
    }

    /* 扣学时 */
    public void deduct(UserPeriodArgu argu, ResponseCallback<ServiceResponse> responseCallback) {
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "deduction", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(responseCallback);

        // The argument is wrapped in gson_UserPeriodArgu before it becomes the JSON body.
        runnable.setJsonBody(new gson_UserPeriodArgu(argu));
        runnable.setRequestConfig(HttpRequests.newPost());
        RunInThread(runnable);
    }

    /* 不扣学时 */
    public void notDeduct(UserPeriodArgu argu, ResponseCallback<ServiceResponse> responseCallback) {
        // Differs from deduct only in the endpoint name, "notDeduction".
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "notDeduction", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(responseCallback);

        runnable.setJsonBody(new gson_UserPeriodArgu(argu));
        runnable.setRequestConfig(HttpRequests.newPost());
        RunInThread(runnable);
    }

    public void getAttendanceRecords(String startTime, String endTime, int startPos, int endPos, final ResponseCallback<AttendanceRecordResponse> callback) {
        ServiceRunnable<AttendanceRecordResponse> runnable = new ServiceRunnable<>(this.getServicePath(), "class/period/record/user", AttendanceRecordResponse.class);
        // startTime, the literal "arranged" and endTime are passed to setUrl in that order.
        runnable.setUrl(startTime);
        runnable.setUrl("arranged");
        runnable.setUrl(endTime);

        // Paging bounds are passed through as integer query parameters.
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }
}
