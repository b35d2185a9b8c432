package com.quanevan.service.user;

import android.os.Handler;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.AutonomouslyRegisterResponse;
import com.quanevan.service.social.model.CheckPayBranchInstResponse;
import com.quanevan.service.social.model.InstCodeResponse;
import com.quanevan.service.social.model.PromptPackagesResponse;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.social.model.SalesRulesResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.GetInstitutionResponse;
import com.quanevan.service.user.model.InstCreateStateResponse;
import com.quanevan.service.user.model.LanguagePackResponse;
import com.quanevan.service.user.model.RegistRoleResponse;
import com.quanevan.service.user.model.RegisterCheckInfoRes;
import com.quanevan.service.user.model.SClueRuleConfigs;
import com.quanevan.service.user.model.SUserLastLoginInfoResponse;
import com.quanevan.service.user.model.SUserThemeColorResponse;
import com.quanevan.service.user.model.UserServerResponse;
import com.quanevan.service.user.model.eApplicantSourceType;
import com.quanevan.service.user.model.eTimeType;

/**
 * 用户中心: 登录、机构与注册信息、用户所在的服务器。 Each call is one request below the service path; the callback gets the reply on the
 * service's handler.
 */
public class CenterService extends BaseService {
    public enum eSMSType {
        login
    }

    public CenterService(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        return AppGlobals.serviceUrls.UserServiceBaseUrl + "/center";
    }

    /** POST SchoolRegist */
    public void applySchoolRegist(String schoolName, String nameOrPhone, String phone, eApplicantSourceType sourceType, ResponseCallback<RegistRoleResponse> callback) {
        JsonRequest request = newRequest("SchoolRegist", RegistRoleResponse.class, callback);
        request.addParam("schoolName", schoolName);
        request.addParam("nameOrPhone", nameOrPhone);
        request.addParam("phone", phone);
        request.addParam("sourceType", String.valueOf(sourceType));
        send(request, HttpRequests.newPost());
    }

    /** POST StudentRegist */
    public void applyStudentRegist(String studentName, String phoneNumber, int selectedAge, String selectedProvince, String selectedCity, String selectedDistrict, eApplicantSourceType sourceType, eAppDownloadSource downloadSource, ResponseCallback<RegistRoleResponse> callback) {
        JsonRequest request = newRequest("StudentRegist", RegistRoleResponse.class, callback);
        request.addParam("studentName", studentName);
        request.addParam("phoneNumber", phoneNumber);
        request.addParam("selectedAge", String.valueOf(selectedAge));
        request.addParam("selectedProvince", selectedProvince);
        request.addParam("selectedCity", selectedCity);
        request.addParam("selectedDistrict", selectedDistrict);
        request.addParam("sourceType", String.valueOf(sourceType));
        request.addParam("downloadSource", String.valueOf(downloadSource));
        send(request, HttpRequests.newPost());
    }

    /** POST AutonomouslyRegister */
    public void autonomouslyRegister(String name, String phone, String password, String arg3, int value4, eGroupRole groupRole, eTimeType end, String code, ResponseCallback<AutonomouslyRegisterResponse> callback) {
        JsonRequest request = newRequest("AutonomouslyRegister", AutonomouslyRegisterResponse.class, callback);
        request.addParam("name", name);
        request.addParam("phone", phone);
        request.addParam("password", password);
        request.addParam("arg3", arg3);
        request.addParam("value4", String.valueOf(value4));
        request.addParam("groupRole", String.valueOf(groupRole));
        request.addParam("end", String.valueOf(end));
        request.addParam("code", code);
        send(request, HttpRequests.newPost());
    }

    /** GET PayBranchInst */
    public void checkPayBranchInst(String id, ResponseCallback<CheckPayBranchInstResponse> callback) {
        JsonRequest request = newRequest("PayBranchInst", CheckPayBranchInstResponse.class, callback);
        request.setUrl(id);
        send(request, HttpRequests.newGet());
    }

    /** GET InstCode: a new campus code under the branch parentId. */
    public void fetchInstCode(String parentId, ResponseCallback<InstCodeResponse> callback) {
        JsonRequest request = newRequest("InstCode", InstCodeResponse.class, callback);
        request.setUrl(parentId);
        send(request, HttpRequests.newGet());
    }

    /** GET InstCreateState: how far the creation of campus instId has come. */
    public void getInstCreateState(String instId, ResponseCallback<InstCreateStateResponse> callback) {
        JsonRequest request = newRequest("InstCreateState", InstCreateStateResponse.class, callback);
        request.setUrl(instId);
        send(request, HttpRequests.newGet());
    }

    /** GET Institution */
    public void getInstitution(String requestString, ResponseCallback<GetInstitutionResponse> callback) {
        JsonRequest request = newRequest("Institution", GetInstitutionResponse.class, callback);
        request.addParam("requestString", requestString);
        send(request, HttpRequests.newGet());
    }

    /** GET LastLoginInfo */
    public void getLastLoginInfo(String username, ResponseCallback<SUserLastLoginInfoResponse> callback) {
        JsonRequest request = newRequest("LastLoginInfo", SUserLastLoginInfoResponse.class, callback);
        request.addParam("username", username);
        send(request, HttpRequests.newGet());
    }

    /** GET PromptPackages */
    public void getPromptPackages(String key, String coreVersion, ResponseCallback<PromptPackagesResponse> callback) {
        JsonRequest request = newRequest("PromptPackages", PromptPackagesResponse.class, callback);
        request.addParam("key", key);
        request.addParam("coreVersion", coreVersion);
        send(request, HttpRequests.newGet());
    }

    /** GET RegCode */
    public void getRegCode(String trim, ResponseCallback<RegCodeResponse> callback) {
        JsonRequest request = newRequest("RegCode", RegCodeResponse.class, callback);
        request.addParam("trim", trim);
        send(request, HttpRequests.newGet());
    }

    /** GET RegisterCheckInfo */
    public void getRegisterCheckInfo(String instId, ResponseCallback<RegisterCheckInfoRes> callback) {
        JsonRequest request = newRequest("RegisterCheckInfo", RegisterCheckInfoRes.class, callback);
        request.setUrl(instId);
        send(request, HttpRequests.newGet());
    }

    /** GET SalesRules */
    public void getSalesRules(ResponseCallback<SalesRulesResponse> callback) {
        JsonRequest request = newRequest("SalesRules", SalesRulesResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET ThemeColors */
    public void getThemeColors(int value0, int mAX_VALUE, ResponseCallback<SUserThemeColorResponse> callback) {
        JsonRequest request = newRequest("ThemeColors", SUserThemeColorResponse.class, callback);
        request.addParam("value0", String.valueOf(value0));
        request.addParam("mAX_VALUE", String.valueOf(mAX_VALUE));
        send(request, HttpRequests.newGet());
    }

    /** POST Login */
    public void login(boolean isNotRestrictedProduct, String loginUsername, String password, String server, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("Login", AuthResponse.class, callback);
        request.addParam("isNotRestrictedProduct", String.valueOf(isNotRestrictedProduct));
        request.addParam("loginUsername", loginUsername);
        request.addParam("password", password);
        request.addParam("server", server);
        send(request, HttpRequests.newPost());
    }

    /** POST ByPhone */
    public void loginByPhone(boolean isNotRestrictedProduct, String phoneNumber, String smsCode, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("ByPhone", AuthResponse.class, callback);
        request.addParam("isNotRestrictedProduct", String.valueOf(isNotRestrictedProduct));
        request.addParam("phoneNumber", phoneNumber);
        request.addParam("smsCode", smsCode);
        send(request, HttpRequests.newPost());
    }

    /** POST ByScanCode */
    public void loginByScanCode(String scanCode, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("ByScanCode", AuthResponse.class, callback);
        request.addParam("scanCode", scanCode);
        send(request, HttpRequests.newPost());
    }

    /** GET LanguagePackages */
    public void queryLanguagePackages(eLan language, int coreVersion, ResponseCallback<LanguagePackResponse> callback) {
        JsonRequest request = newRequest("LanguagePackages", LanguagePackResponse.class, callback);
        request.addParam("language", String.valueOf(language));
        request.addParam("coreVersion", String.valueOf(coreVersion));
        send(request, HttpRequests.newGet());
    }

    /** GET ThemeColors */
    public void queryThemeColors(int value0, int value1, ResponseCallback<SUserThemeColorResponse> callback) {
        JsonRequest request = newRequest("ThemeColors", SUserThemeColorResponse.class, callback);
        request.addParam("value0", String.valueOf(value0));
        request.addParam("value1", String.valueOf(value1));
        send(request, HttpRequests.newGet());
    }

    /** GET UserServer */
    public void queryUserServer(String phone, ResponseCallback<UserServerResponse> callback) {
        JsonRequest request = newRequest("UserServer", UserServerResponse.class, callback);
        request.addParam("phone", phone);
        send(request, HttpRequests.newGet());
    }

    /** GET UserServers */
    public void queryUserServers(String phone, ResponseCallback<UserServerResponse> callback) {
        JsonRequest request = newRequest("UserServers", UserServerResponse.class, callback);
        request.addParam("phone", phone);
        send(request, HttpRequests.newGet());
    }

    /** POST Autonomously */
    public void registerAutonomously(String realName, String phone, String password, String instId, int value4, eGroupRole role, eTimeType timeType, String arg7, ResponseCallback<AutonomouslyRegisterResponse> callback) {
        JsonRequest request = newRequest("Autonomously", AutonomouslyRegisterResponse.class, callback);
        request.addParam("realName", realName);
        request.addParam("phone", phone);
        request.addParam("password", password);
        request.setUrl(instId);
        request.addParam("value4", String.valueOf(value4));
        request.addParam("role", String.valueOf(role));
        request.addParam("timeType", String.valueOf(timeType));
        request.addParam("arg7", arg7);
        send(request, HttpRequests.newPost());
    }

    /** POST SalesRules */
    public void saveSalesRules(SClueRuleConfigs rc, ResponseCallback<SalesRulesResponse> callback) {
        JsonRequest request = newRequest("SalesRules", SalesRulesResponse.class, callback);
        request.setJsonBody(rc);
        send(request, HttpRequests.newPost());
    }

    /** POST LoginSms */
    public void sendLoginSms(String phone, String arg1, CenterService.eSMSType sMSType, String text3, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("LoginSms", ServiceResponse.class, callback);
        request.addParam("phone", phone);
        request.addParam("arg1", arg1);
        request.addParam("sMSType", String.valueOf(sMSType));
        request.addParam("text3", text3);
        send(request, HttpRequests.newPost());
    }
}
