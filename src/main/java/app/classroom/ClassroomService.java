/*
 * Sends classroom list, search, create, update and delete requests to one service endpoint. Each
 * method builds a JsonRequest from the base URL, a path segment and a response class, attaches the
 * handler and the caller's callback, adds parameters or a JSON body, sets the HTTP method, adds
 * the token header, and hands the request to RunInThread from BaseService.
 */
package app.classroom;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.mars.model.ClassRoomRequest;
import com.quanevan.service.mars.model.ClassRoomResponse;

public class ClassroomService extends BaseService {

    public String getClassroomUrl() {
        // Read on every call, so a change to AppGlobals.serviceUrls.MarsBaseUrl takes effect on
        // the next request.
        String urlBase = AppGlobals.serviceUrls.MarsBaseUrl + "/dcp-classroom";
        return urlBase;
    }

    public ClassroomService(Handler handler) {
        super(handler);
    }

    /**
     * Same GET and path as listClassrooms, with an extra title parameter.
     */
    public void searchClassrooms(int startPos, int endPos, String title, ResponseCallback<ClassRoomResponse> callback) {
        JsonRequest<ClassRoomResponse> request = new JsonRequest<ClassRoomResponse>(getClassroomUrl(), "classroomList", ClassRoomResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.addParam("title", title);

        // Parameters and request config are set before addTokenHeader(), and the request is only run
        // after addTokenHeader(), in every method of this class.
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();

        RunInThread(request);
    }

    /* 获取班级列表 */
    public void listClassrooms(int startPos, int endPos, ResponseCallback<ClassRoomResponse> callback) {
        JsonRequest<ClassRoomResponse> request = new JsonRequest<ClassRoomResponse>(getClassroomUrl(), "classroomList", ClassRoomResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);

        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();

        RunInThread(request);
    }

    /* 创建班级 */
    public void createClassroom(String instId, String title, String studentCount, ResponseCallback<ServiceResponse> callback) {
        // Create and update both target the "classroom" path; the HTTP method, POST here and PUT
        // below, tells them apart.
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getClassroomUrl(), "classroom", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);

        // The body carries instId, title, and studentCount as personNumber, passed on as the
        // caller's string without parsing.
        ClassRoomRequest roomRequest = new ClassRoomRequest();
        roomRequest.instId = instId;
        roomRequest.title = title;
        roomRequest.personNumber = studentCount;
        request.setJsonBody(roomRequest);

        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();

        RunInThread(request);
    }

    /* 修改班级信息 */
    public void updateClassroom(String classroomId, String title, String studentCount, ResponseCallback<ServiceResponse> callback) {
        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getClassroomUrl(), "classroom", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);

        // Update reuses the response's bean type as its body, naming the classroom by id and
        // sending no instId.
        ClassRoomResponse.ClassRoomBean classroom = new ClassRoomResponse.ClassRoomBean();
        classroom.id = classroomId;
        classroom.title = title;
        classroom.personNumber = studentCount;
        request.setJsonBody(classroom);

        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();

        RunInThread(request);
    }

    /* 删除班级 */
    public void deleteClassroom(String classroomId, ResponseCallback<ServiceResponse> callback) {
        // The classroom id goes in through setUrl, not as a parameter or body, and this DELETE
        // carries no JSON body.
        ServiceRunnable request = new JsonRequest<ServiceResponse>(getClassroomUrl(), "classroom", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(classroomId);
        request.setRequestConfig(HttpRequests.newDelete());
        request.addTokenHeader();

        RunInThread(request);
    }
}
