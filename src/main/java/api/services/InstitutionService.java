/*
 * Calls the social institution service on behalf of the current user's institution. It covers
 * lookup by id, app and extended config, leaving the institution, adding and listing members,
 * applicants and roles. Each method builds a ServiceRunnable or JsonRequest on getServicePath()
 * and an action, attaches mHandler, the callback and the token header, and runs it with
 * RunInThread. Several methods read AppGlobals.app.userConfig.institutionCode at call time instead
 * of storing it, so that shared config must be set before they are called.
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
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.ExtendConfigResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.service.social.model.gson_instUserArgu;
import com.quanevan.service.user.model.ConfigResponse;
import com.quanevan.service.user.model.GetInstitutionResponse;

import java.util.List;

/**
 * This class is responsible for contacting institution backend service
 */
public class InstitutionService extends BaseService {

    public InstitutionService(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/institution";
    }

    /**
     * id is appended after "Id". This is the only request in this class that calls
     * setKeepJson(true).
     */
    public void getInstitutionById(final String id,final ResponseCallback<GetInstitutionResponse> callback){
        ServiceRunnable<GetInstitutionResponse> getInstitutionById =
                new ServiceRunnable<GetInstitutionResponse>(getServicePath(),"Id",GetInstitutionResponse.class);
        getInstitutionById.setHandler(mHandler);
        getInstitutionById.setCallback(callback);
        getInstitutionById.setUrl(id);
        getInstitutionById.setRequestConfig(HttpRequests.newGet());
        getInstitutionById.addTokenHeader();
        getInstitutionById.setKeepJson(true);
        RunInThread(getInstitutionById);
    }

    /**
     * A GET on Tyty/Config with no parameters beyond the token header.
     */
    public void getTytyConfig(final ResponseCallback<ConfigResponse> callback) {
        ServiceRunnable<ConfigResponse> getInstitutionById =
                new ServiceRunnable<ConfigResponse>(getServicePath(), "Tyty/Config", ConfigResponse.class);
        getInstitutionById.setHandler(mHandler);
        getInstitutionById.setCallback(callback);
        getInstitutionById.setRequestConfig(HttpRequests.newGet());
        getInstitutionById.addTokenHeader();
        RunInThread(getInstitutionById);
    }

    /**
     * Sends a DELETE with no id, parameters or body besides the token header.
     */
    public void exitInstitution(final ResponseCallback<ServiceResponse> callback) {
        ServiceRunnable<ServiceResponse> runnable = new ServiceRunnable<>(getServicePath(), "Exit/Inst", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newDelete());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Adds one member to the current institution through the "User" action. For example,
     * mobileNumber null with quanevanId "q1" sends (code, "q1", null, name), while mobileNumber
     * "m" sends (code, null, "m", name).
     */
    public void addInstitutionUser(final String quanevanId, final String mobileNumber, final String displayName,
                               final ResponseCallback<ServiceResponse> callback) {

        String institutionCode = AppGlobals.app.userConfig.institutionCode;

        JsonRequest<ServiceResponse> addUser = new JsonRequest<ServiceResponse>(
                getServicePath(),
                "User",
                ServiceResponse.class
        );
        addUser.setHandler(mHandler);
        addUser.setCallback(callback);
        // quanevanId is sent only when mobileNumber is null. Once a mobile number is given,
        // quanevanId goes into the body as null.
        gson_instUserArgu gson_instuser = new gson_instUserArgu(institutionCode, mobileNumber == null ?quanevanId:null, mobileNumber, displayName);
        addUser.setJsonBody(gson_instuser);
        addUser.setRequestConfig(HttpRequests.newPost());
        addUser.addTokenHeader();
        RunInThread(addUser);
    }

    /**
     * Bulk variant posting to the same "User" action. It uses the five-argument gson_instUserArgu
     * constructor, which carries role, mobileId, the invite text and a list of names instead of a
     * single user.
     */
    public void addInstitutionUsers(final String role, final String mobileId, final String inviteText, final List<String> userNameList,
                                   final ResponseCallback<ServiceResponse> callback) {
        String institutionCode = AppGlobals.app.userConfig.institutionCode;

        JsonRequest<ServiceResponse> addUser = new JsonRequest<ServiceResponse>(getServicePath(), "User", ServiceResponse.class);
        addUser.setHandler(mHandler);
        addUser.setCallback(callback);
        gson_instUserArgu gson_instuser = new gson_instUserArgu(institutionCode, role, mobileId, inviteText, userNameList);
        addUser.setJsonBody(gson_instuser);
        addUser.setRequestConfig(HttpRequests.newPost());
        addUser.addTokenHeader();
        RunInThread(addUser);
    }

    /**
     * Shortcut for searchUsers with eQueryType.all, so callers of this method cannot narrow the
     * query type.
     */
    public void listUsers(final eFindUserOption userOption,
                          String searchKey,
                          int startPos, int endPos,
                          ResponseCallback<UserListResponse> callback) {
        searchUsers(userOption, eQueryType.all, searchKey, startPos, endPos, callback);
    }


    /**
     * The path is "Users", then the institution code, then findUserOption. searchKey is sent even
     * when null. findUserOption and type must be non-null, because toString() is called on both.
     */
    public void searchUsers(final eFindUserOption findUserOption,
                            final eQueryType type,
                            String searchKey,
                            int startPos, int endPos,
                            ResponseCallback<UserListResponse> callback) {
        String institutionCode = AppGlobals.app.userConfig.institutionCode;

        JsonRequest<UserListResponse> listUsers = new JsonRequest<UserListResponse>(
                getServicePath(),
                "Users",
                UserListResponse.class
        );

        listUsers.setHandler(mHandler);
        listUsers.setCallback(callback);

        listUsers.setUrl(institutionCode);
        listUsers.setUrl(findUserOption.toString());

        listUsers.addParam("qt", type.toString());
        listUsers.addParam("searchKey", searchKey);
        listUsers.addIntParam("startPos", startPos);
        listUsers.addIntParam("endPos", endPos);

        listUsers.setRequestConfig(HttpRequests.newGet());
        listUsers.addTokenHeader();
        RunInThread(listUsers);
    }

    /**
     * applicantId is appended after "Applicant" and sent as a PUT with no body.
     */
    public void getApplicant(final String applicantId, final ResponseCallback<ServiceResponse> callback){
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Applicant", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(applicantId);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Segments go in the order institution code, id, role. Reordering the setUrl calls changes the
     * path that the PUT targets.
     */
    public void getInstitutionRole(String id, String role, final ResponseCallback<ServiceResponse> callback) {
        String institutionCode = AppGlobals.app.userConfig.institutionCode;
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<ServiceResponse>(getServicePath(), "Role", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(institutionCode);
        request.setUrl(id);
        request.setUrl(role);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * A GET on extend/config with no parameters. The result is parsed as ExtendConfigResponse.
     */
    public void getExtendConfig(ResponseCallback<ExtendConfigResponse> callback) {
        ServiceRunnable<ExtendConfigResponse> request = new ServiceRunnable<ExtendConfigResponse>(
                getServicePath(),
                "extend/config",
                ExtendConfigResponse.class
        );
        request.setHandler(mHandler);
        request.setCallback(callback);

        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();

        RunInThread(request);
    }
}
