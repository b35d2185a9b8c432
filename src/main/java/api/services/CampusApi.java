/*
 * Client calls for the campus service: a lookup of school and class counts and a query for student
 * users. Each builds a request, attaches the inherited mHandler and the caller's callback, sets
 * GET and passes it to RunInThread; the two trailing methods only forward to them under other
 * names.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.SchoolCountResponse;
import com.quanevan.service.user.model.StudentSubjectResponse;

public class CampusApi extends BaseService {

    public CampusApi(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        return AppGlobals.serviceUrls.CampusServiceUrl + "/campus";
    }

    /**
     * 获取用户所有的学校数量以及相应的班级数量
     */
    public void getCoursesCount(String instIds,ResponseCallback<SchoolCountResponse> callback) {
        // A JsonRequest is held in a ServiceRunnable variable, which compiles only because
        // JsonRequest is a subtype of ServiceRunnable; no JSON body is set, and instIds travels as
        // a query parameter.
        ServiceRunnable<SchoolCountResponse> request = new JsonRequest<>(getServicePath(), "GetCoursesCount", SchoolCountResponse.class);
        request.setHandler(this.mHandler);
        request.setCallback(callback);
        request.addParam("instIds", instIds);
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }

    public void getStudentUsers(String schoolCode, String gradeCode,ResponseCallback<StudentSubjectResponse> callback) {
        // The path is built from CampusServiceUrl plus "/user" instead of getServicePath(), so
        // this call does not go under "/campus".
        String servicePath = AppGlobals.serviceUrls.CampusServiceUrl + "/user";
        ServiceRunnable<StudentSubjectResponse> runnable = new ServiceRunnable<>(servicePath, "getStudentUsers", StudentSubjectResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // setUrl runs twice, schoolCode first and gradeCode second; swapping the two calls changes
        // which value the request receives in each position.
        runnable.setUrl(schoolCode);
        runnable.setUrl(gradeCode);
        runnable.setRequestConfig(HttpRequests.newGet());
        // This is the only request here that turns on setSaveLog.
        runnable.setSaveLog(true);
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    // The names this service's callers use for the calls above.

    public void getSchoolCounts(String instIds, ResponseCallback<SchoolCountResponse> callback) {
        getCoursesCount(instIds, callback);
    }

    public void queryStudentSubjects(String schoolCode, String gradeCode, ResponseCallback<StudentSubjectResponse> callback) {
        getStudentUsers(schoolCode, gradeCode, callback);
    }
}
