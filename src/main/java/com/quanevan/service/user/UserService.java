package com.quanevan.service.user;

import java.util.List;
import com.quanevan.service.user.model.gson_UpdateUserInfoArgu;
import com.quanevan.service.user.model.eSuperSwitchRole;
import com.quanevan.service.user.model.NicknameArgu;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import com.quanevan.common.app.eIndustryType;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.order.model.OrderDetailBaseResponse;
import com.quanevan.service.social.model.IntendLogResponse;
import com.quanevan.service.social.model.ParentQRCodelResponse;
import com.quanevan.service.social.model.PayAttentionResponse;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.WechatProgShemeUrlResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.ApplicantResponse;
import com.quanevan.service.user.model.ApprovalListResponse;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.CreateSubjectUserArgu;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.FindUsersResponse;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.social.model.gson_ParentQrCodeArgu;
import com.quanevan.service.user.model.Gson_UserInfo;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.RegisterOption;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUserStatusInfoResponse;
import com.quanevan.service.user.model.ServerSubjectResponse;
import com.quanevan.service.user.model.StartupResponse;
import com.quanevan.service.user.model.StudentSubjectResponse;
import com.quanevan.service.user.model.UserSubjectArgu;
import com.quanevan.service.user.model.UsersArgu;
import com.quanevan.service.user.model.eApprovalStatus;
import com.quanevan.service.user.model.eRegisterOrigin;
import com.quanevan.service.user.model.eRegisterType;
import java.util.Map;

/**
 * 用户服务: 登录、注册、资料、账号与学科。 Each call is one request below the service path; the callback gets the reply on the
 * service's handler.
 */
public class UserService extends BaseService {
    public enum eUpdateProfileKey {
        nickname, gender, birthday, phone, email, address, homeAddress, school, grade, wxUsername, wxTip
    }

    public enum eSMSType {
        register, bind, password
    }

    public UserService(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        return AppGlobals.serviceUrls.UserServiceBaseUrl + "/user";
    }

    /** POST UserSubjects */
    public void addUserSubjects(UserSubjectArgu argu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("UserSubjects", ServiceResponse.class, callback);
        request.setJsonBody(argu);
        send(request, HttpRequests.newPost());
    }

    /** PUT Audit */
    public void audit(String auditId, eApprovalStatus auditStatus, eGroupRole role, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Audit", ServiceResponse.class, callback);
        request.setUrl(auditId);
        request.addParam("auditStatus", String.valueOf(auditStatus));
        request.addParam("role", String.valueOf(role));
        send(request, HttpRequests.newPut());
    }

    /** PUT a switch of subject, campus or institution: the domain, then the two ids in the path; the reply signs in anew. */
    private void putAuthSwitch(String action, String domainKey, String domain, String firstId, String secondId, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest(action, AuthResponse.class, callback);
        request.addParam(domainKey, domain);
        request.setUrl(firstId);
        request.setUrl(secondId);
        send(request, HttpRequests.newPut());
    }

    /** PUT Subject */
    public void authSubject(String domain, String instId, String serverId, ResponseCallback<AuthResponse> callback) {
        putAuthSwitch("Subject", "domain", domain, instId, serverId, callback);
    }

    /** POST a third-party account action: the platform and its token, the account id in the path, and a flag. */
    private void postThirdParty(String action, String platformKey, String tokenKey, String flagKey, String platform, String token, String openId, boolean flag, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest(action, AuthResponse.class, callback);
        request.addParam(platformKey, platform);
        request.addParam(tokenKey, token);
        request.setUrl(openId);
        request.addParam(flagKey, String.valueOf(flag));
        send(request, HttpRequests.newPost());
    }

    /** POST Account */
    public void bindAccount(String platformName, String token, String userId, boolean flag3, ResponseCallback<AuthResponse> callback) {
        postThirdParty("Account", "platformName", "token", "flag3", platformName, token, userId, flag3, callback);
    }

    /** POST Mobile */
    public void bindMobile(String mobile, String verifyCode, String arg2, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Mobile", ServiceResponse.class, callback);
        request.addParam("mobile", mobile);
        request.addParam("verifyCode", verifyCode);
        request.addParam("arg2", arg2);
        send(request, HttpRequests.newPost());
    }

    /** POST ThirdParty */
    public void bindThirdParty(String type, String token, String openId, boolean flag3, ResponseCallback<AuthResponse> callback) {
        postThirdParty("ThirdParty", "type", "token", "flag3", type, token, openId, flag3, callback);
    }

    /** POST ThirdPartyAccount */
    public void bindThirdPartyAccount(String platformName, String token, String uid, boolean flag3, ResponseCallback<AuthResponse> callback) {
        postThirdParty("ThirdPartyAccount", "platformName", "token", "flag3", platformName, token, uid, flag3, callback);
    }

    /** GET Applicant */
    public void checkApplicant(String value, ResponseCallback<ApplicantResponse> callback) {
        JsonRequest request = newRequest("Applicant", ApplicantResponse.class, callback);
        request.addParam("value", value);
        send(request, HttpRequests.newGet());
    }

    /** GET Session */
    public void checkSession(ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Session", ServiceResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET SmsCode */
    public void checkSmsCode(String arg0, String arg1, String channelCode, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("SmsCode", ServiceResponse.class, callback);
        request.addParam("arg0", arg0);
        request.addParam("arg1", arg1);
        request.addParam("channelCode", channelCode);
        send(request, HttpRequests.newGet());
    }

    /** GET VerifyCode */
    public void checkVerifyCode(String mobile, String verifyCode, boolean flag2, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("VerifyCode", ServiceResponse.class, callback);
        request.addParam("mobile", mobile);
        request.addParam("verifyCode", verifyCode);
        request.addParam("flag2", String.valueOf(flag2));
        send(request, HttpRequests.newGet());
    }

    /** POST SubjectUser */
    public void createSubjectUser(CreateSubjectUserArgu arg, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("SubjectUser", ServiceResponse.class, callback);
        request.setJsonBody(arg);
        send(request, HttpRequests.newPost());
    }

    /** POST SubjectUsers */
    public void createSubjectUsers(CreateSubjectUserArgu argu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("SubjectUsers", ServiceResponse.class, callback);
        request.setJsonBody(argu);
        send(request, HttpRequests.newPost());
    }

    /** DELETE Student */
    public void deleteStudent(String userId, ResponseCallback<DeleteStudentMessage> callback) {
        JsonRequest request = newRequest("Student", DeleteStudentMessage.class, callback);
        request.setUrl(userId);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE SubjectUsers */
    public void deleteSubjectUsers(UsersArgu argu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("SubjectUsers", ServiceResponse.class, callback);
        request.setJsonBody(argu);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE UserSubjects */
    public void deleteUserSubjects(UsersArgu data, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("UserSubjects", ServiceResponse.class, callback);
        request.setJsonBody(data);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE Users */
    public void deleteUsers(String userId, ResponseCallback<DeleteStudentMessage> callback) {
        JsonRequest request = newRequest("Users", DeleteStudentMessage.class, callback);
        request.setUrl(userId);
        send(request, HttpRequests.newDelete());
    }

    /** GET ApprovalList */
    public void getApprovalList(eApprovalStatus approvalStatus, int pageSize, int pageIndex, ResponseCallback<ApprovalListResponse> callback) {
        JsonRequest request = newRequest("ApprovalList", ApprovalListResponse.class, callback);
        request.addParam("approvalStatus", String.valueOf(approvalStatus));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("pageIndex", String.valueOf(pageIndex));
        send(request, HttpRequests.newGet());
    }

    /** GET ApprovalList */
    public void getApprovalList(int fromIndex, int step, eApprovalStatus approvalStatus, eGroupRole groupRole, eRegisterOrigin registerOrigin, ResponseCallback<ApprovalListResponse> callback) {
        JsonRequest request = newRequest("ApprovalList", ApprovalListResponse.class, callback);
        request.addParam("fromIndex", String.valueOf(fromIndex));
        request.addParam("step", String.valueOf(step));
        request.addParam("approvalStatus", String.valueOf(approvalStatus));
        request.addParam("groupRole", String.valueOf(groupRole));
        request.addParam("registerOrigin", String.valueOf(registerOrigin));
        send(request, HttpRequests.newGet());
    }

    /** GET GroupUsers */
    public void getGroupUsers(String groupId, int value1, int value2, String arg3, String text4, String arg5, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("GroupUsers", UserListResponse.class, callback);
        request.setUrl(groupId);
        request.addParam("value1", String.valueOf(value1));
        request.addParam("value2", String.valueOf(value2));
        request.addParam("arg3", arg3);
        request.addParam("text4", text4);
        request.addParam("arg5", arg5);
        send(request, HttpRequests.newGet());
    }

    /** GET IntendLogs */
    public void getIntendLogs(String studentId, int pageOffset, int pageSize, ResponseCallback<IntendLogResponse> callback) {
        JsonRequest request = newRequest("IntendLogs", IntendLogResponse.class, callback);
        request.setUrl(studentId);
        request.addParam("pageOffset", String.valueOf(pageOffset));
        request.addParam("pageSize", String.valueOf(pageSize));
        send(request, HttpRequests.newGet());
    }

    /** GET MyProfile */
    public void getMyProfile(ResponseCallback<MyProfileResponse> callback) {
        JsonRequest request = newRequest("MyProfile", MyProfileResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET MyProfile, for the profile with the given id */
    public void getMyProfile(String id, ResponseCallback<MyProfileResponse> callback) {
        JsonRequest request = newRequest("MyProfile", MyProfileResponse.class, callback);
        request.addParam("id", id);
        send(request, HttpRequests.newGet());
    }

    /** GET MyProfile */
    public void getMyProfile(eIndustryType industryType, ResponseCallback<MyProfileResponse> callback) {
        JsonRequest request = newRequest("MyProfile", MyProfileResponse.class, callback);
        request.addParam("industryType", String.valueOf(industryType));
        send(request, HttpRequests.newGet());
    }

    /** GET OrderDetailBase */
    public void getOrderDetailBase(String[] arg0, int value1, int value2, ResponseCallback<OrderDetailBaseResponse> callback) {
        JsonRequest request = newRequest("OrderDetailBase", OrderDetailBaseResponse.class, callback);
        request.addParam("arg0", TextUtils.join(",", arg0));
        request.addParam("value1", String.valueOf(value1));
        request.addParam("value2", String.valueOf(value2));
        send(request, HttpRequests.newGet());
    }

    /** GET ParentQrCode */
    public void getParentQrCode(String code, String serverIdUser, String text2, String institutionCode, gson_ParentQrCodeArgu.Data data, ResponseCallback<ParentQRCodelResponse> callback) {
        JsonRequest request = newRequest("ParentQrCode", ParentQRCodelResponse.class, callback);
        request.addParam("code", code);
        request.addParam("serverIdUser", serverIdUser);
        request.addParam("text2", text2);
        request.addParam("institutionCode", institutionCode);
        request.setJsonBody(data);
        send(request, HttpRequests.newGet());
    }

    /** GET PayAttention */
    public void getPayAttention(String userId, String instId, String token, ResponseCallback<PayAttentionResponse> callback) {
        JsonRequest request = newRequest("PayAttention", PayAttentionResponse.class, callback);
        request.setUrl(userId);
        request.setUrl(instId);
        request.addParam("token", token);
        send(request, HttpRequests.newGet());
    }

    /** GET Profile */
    public void getProfile(eIndustryType industryType, ResponseCallback<MyProfileResponse> callback) {
        JsonRequest request = newRequest("Profile", MyProfileResponse.class, callback);
        request.addParam("industryType", String.valueOf(industryType));
        send(request, HttpRequests.newGet());
    }

    /** GET ServerSubject */
    public void getServerSubject(ResponseCallback<ServerSubjectResponse> callback) {
        JsonRequest request = newRequest("ServerSubject", ServerSubjectResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET Startup */
    public void getStartup(ResponseCallback<StartupResponse> callback) {
        startup(callback);
    }

    /** GET StudentSubjects */
    public void getStudentSubjects(String username, ResponseCallback<StudentSubjectResponse> callback) {
        JsonRequest request = newRequest("StudentSubjects", StudentSubjectResponse.class, callback);
        request.addParam("username", username);
        send(request, HttpRequests.newGet());
    }

    /** GET User */
    public void getUser(String id, ResponseCallback<GetUserResponse> callback) {
        JsonRequest request = newRequest("User", GetUserResponse.class, callback);
        request.setUrl(id);
        send(request, HttpRequests.newGet());
    }

    /** GET User */
    public void getUser(String userId, boolean flag1, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("User", ServiceResponse.class, callback);
        request.setUrl(userId);
        request.addParam("flag1", String.valueOf(flag1));
        send(request, HttpRequests.newGet());
    }

    /** GET UserByHxUsername */
    public void getUserByHxUsername(String hxUsername, ResponseCallback<GetUserResponse> callback) {
        JsonRequest request = newRequest("UserByHxUsername", GetUserResponse.class, callback);
        request.addParam("hxUsername", hxUsername);
        send(request, HttpRequests.newGet());
    }

    /** GET UserInfo */
    public void getUserInfo(ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("UserInfo", ServiceResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET UserInfo */
    public void getUserInfo(String userId, ResponseCallback<UserInfoResponse> callback) {
        JsonRequest request = newRequest("UserInfo", UserInfoResponse.class, callback);
        request.setUrl(userId);
        send(request, HttpRequests.newGet());
    }

    /** GET UserStatusInfo: the user's status in the subject (its institution, by instId). */
    public void getUserStatusInfo(String name, SSubject course, ResponseCallback<SUserStatusInfoResponse> callback) {
        JsonRequest request = newRequest("UserStatusInfo", SUserStatusInfoResponse.class, callback);
        request.addParam("name", name);
        request.addParam("course", course.instId);
        send(request, HttpRequests.newGet());
    }

    /** GET UserSubjects */
    public void getUserSubjects(String username, ResponseCallback<StudentSubjectResponse> callback) {
        JsonRequest request = newRequest("UserSubjects", StudentSubjectResponse.class, callback);
        request.addParam("username", username);
        send(request, HttpRequests.newGet());
    }

    /** GET WechatProgSchemeUrl */
    public void getWechatProgSchemeUrl(String code, String institutionCode, String serverIdUser, String text3, String token, ResponseCallback<WechatProgShemeUrlResponse> callback) {
        JsonRequest request = newRequest("WechatProgSchemeUrl", WechatProgShemeUrlResponse.class, callback);
        request.addParam("code", code);
        request.addParam("institutionCode", institutionCode);
        request.addParam("serverIdUser", serverIdUser);
        request.addParam("text3", text3);
        request.addParam("token", token);
        send(request, HttpRequests.newGet());
    }

    /** GET WechatSchemeUrl */
    public void getWechatSchemeUrl(String code, String institutionCode, String serverIdUser, String text3, String token, ResponseCallback<com.quanevan.service.social.model.WechatProgShemeUrlResponse> callback) {
        JsonRequest request = newRequest("WechatSchemeUrl", com.quanevan.service.social.model.WechatProgShemeUrlResponse.class, callback);
        request.addParam("code", code);
        request.addParam("institutionCode", institutionCode);
        request.addParam("serverIdUser", serverIdUser);
        request.addParam("text3", text3);
        request.addParam("token", token);
        send(request, HttpRequests.newGet());
    }

    /** GET Users */
    public void listUsers(int page, int size, ResponseCallback<UserListResponse> callback) {
        JsonRequest request = newRequest("Users", UserListResponse.class, callback);
        request.addParam("page", String.valueOf(page));
        request.addParam("size", String.valueOf(size));
        send(request, HttpRequests.newGet());
    }

    /** POST Login */
    public void login(boolean isNotRestrictedProduct, String userName, String password, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("Login", AuthResponse.class, callback);
        request.addParam("isNotRestrictedProduct", String.valueOf(isNotRestrictedProduct));
        request.addParam("userName", userName);
        request.addParam("password", password);
        send(request, HttpRequests.newPost());
    }

    /** POST Logout */
    public void logout(ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Logout", ServiceResponse.class, callback);
        send(request, HttpRequests.newPost());
    }

    /** PUT AccountType */
    public void modifyAccountType(List<String> selectedUserIds, String id, boolean isHomeschoolAccount, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("AccountType", ServiceResponse.class, callback);
        request.setJsonBody(selectedUserIds);
        request.setUrl(id);
        request.addParam("isHomeschoolAccount", String.valueOf(isHomeschoolAccount));
        send(request, HttpRequests.newPut());
    }

    /** PUT Nickname */
    public void modifyNickname(String nickName, String username, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Nickname", ServiceResponse.class, callback);
        request.addParam("nickName", nickName);
        request.addParam("username", username);
        send(request, HttpRequests.newPut());
    }

    /** PUT the user's fields: the user id in the path, then three fields under the action's own keys. */
    private void putUserFields(String action, String arg1Key, String nameKey, String arg3Key, String userId, String arg1, String name, String arg3, ResponseCallback<GetUserResponse> callback) {
        JsonRequest request = newRequest(action, GetUserResponse.class, callback);
        request.setUrl(userId);
        request.addParam(arg1Key, arg1);
        request.addParam(nameKey, name);
        request.addParam(arg3Key, arg3);
        send(request, HttpRequests.newPut());
    }

    /** PUT UserInfo */
    public void modifyUserInfo(String userId, String arg1, String ruleNickName, String arg3, ResponseCallback<GetUserResponse> callback) {
        putUserFields("UserInfo", "arg1", "ruleNickName", "arg3", userId, arg1, ruleNickName, arg3, callback);
    }

    /** PUT UserInfo with the profile of info.UserProfile as the body. */
    public void modifyUserInfo(Gson_UserInfo info, ResponseCallback<GetUserResponse> callback) {
        JsonRequest request = newRequest("UserInfo", GetUserResponse.class, callback);
        request.setUrl(info.UserProfile.userId);
        request.setJsonBody(info);
        send(request, HttpRequests.newPut());
    }

    /** GET Preload */
    public void preload(ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Preload", ServiceResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET Applicant */
    public void queryApplicant(String userPhone, ResponseCallback<ApplicantResponse> callback) {
        JsonRequest request = newRequest("Applicant", ApplicantResponse.class, callback);
        request.addParam("userPhone", userPhone);
        send(request, HttpRequests.newGet());
    }

    /** GET User */
    public void queryUser(String phoneSample, ResponseCallback<UserInfoResponse> callback) {
        JsonRequest request = newRequest("User", UserInfoResponse.class, callback);
        request.addParam("phoneSample", phoneSample);
        send(request, HttpRequests.newGet());
    }

    /** GET UserStatus */
    public void queryUserStatus(String name, SSubject subject, ResponseCallback<SUserStatusInfoResponse> callback) {
        JsonRequest request = newRequest("UserStatus", SUserStatusInfoResponse.class, callback);
        request.addParam("name", name);
        request.setJsonBody(subject);
        send(request, HttpRequests.newGet());
    }

    /** GET User */
    public void refreshUser(ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("User", ServiceResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** GET UserInfo */
    public void refreshUserInfo(ResponseCallback<ServiceResponse> callback) {
        getUserInfo(callback);
    }

    /** POST Register */
    public void register(RegisterOption vip, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("Register", AuthResponse.class, callback);
        request.setJsonBody(vip);
        send(request, HttpRequests.newPost());
    }

    /** POST Guest */
    public void registerGuest(String text0, String text1, String text2, eRegisterType registerType, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("Guest", AuthResponse.class, callback);
        request.addParam("text0", text0);
        request.addParam("text1", text1);
        request.addParam("text2", text2);
        request.addParam("registerType", String.valueOf(registerType));
        send(request, HttpRequests.newPost());
    }

    /** POST Mobile */
    public void registerMobile(String userName, String pwd, String repPwd, eRegisterType registerType, String text4, String verifyCode, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("Mobile", AuthResponse.class, callback);
        request.addParam("userName", userName);
        request.addParam("pwd", pwd);
        request.addParam("repPwd", repPwd);
        request.addParam("registerType", String.valueOf(registerType));
        request.addParam("text4", text4);
        request.addParam("verifyCode", verifyCode);
        send(request, HttpRequests.newPost());
    }

    /** DELETE UserSubjects */
    public void removeUserSubjects(UsersArgu argu, ResponseCallback<ServiceResponse> callback) {
        deleteUserSubjects(argu, callback);
    }

    /** DELETE Users */
    public void removeUsers(String text0, ResponseCallback<DeleteStudentMessage> callback) {
        JsonRequest request = newRequest("Users", DeleteStudentMessage.class, callback);
        request.addParam("text0", text0);
        send(request, HttpRequests.newDelete());
    }

    /** POST ParentQrCode */
    public void requestParentQrCode(String code, String serverIdUser, String text2, String institutionCode, gson_ParentQrCodeArgu.Data data, ResponseCallback<ParentQRCodelResponse> callback) {
        JsonRequest request = newRequest("ParentQrCode", ParentQRCodelResponse.class, callback);
        request.addParam("code", code);
        request.addParam("serverIdUser", serverIdUser);
        request.addParam("text2", text2);
        request.addParam("institutionCode", institutionCode);
        request.setJsonBody(data);
        send(request, HttpRequests.newPost());
    }

    /** POST SmsCode */
    public void requestSmsCode(String mobile, String arg1, UserService.eSMSType sMSType, ResponseCallback<ServiceResponse> callback) {
        sendSmsCode(mobile, arg1, sMSType, callback);
    }

    /** POST WechatSchemeUrl */
    public void requestWechatSchemeUrl(String code, String institutionCode, String serverIdUser, String text3, String token, ResponseCallback<WechatProgShemeUrlResponse> callback) {
        JsonRequest request = newRequest("WechatSchemeUrl", WechatProgShemeUrlResponse.class, callback);
        request.addParam("code", code);
        request.addParam("institutionCode", institutionCode);
        request.addParam("serverIdUser", serverIdUser);
        request.addParam("text3", text3);
        request.addParam("token", token);
        send(request, HttpRequests.newPost());
    }

    /** PUT Password */
    public void resetPassword(String userId, String password, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Password", ServiceResponse.class, callback);
        request.setUrl(userId);
        request.addParam("password", password);
        send(request, HttpRequests.newPut());
    }

    /** PUT Password */
    public void resetPassword(String mobileNumber, String verificationCode, String password, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Password", ServiceResponse.class, callback);
        request.addParam("mobileNumber", mobileNumber);
        request.addParam("verificationCode", verificationCode);
        request.addParam("password", password);
        send(request, HttpRequests.newPut());
    }

    /** POST a user's photo: the user id in the path, then where the picture is and which one it is. */
    private void postPhoto(String action, String pathKey, String imageKey, String userId, String path, FileUploadOption.eUploadImage image, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest(action, ServiceResponse.class, callback);
        request.setUrl(userId);
        request.addParam(pathKey, path);
        request.addParam(imageKey, String.valueOf(image));
        send(request, HttpRequests.newPost());
    }

    /** POST Avatar */
    public void saveAvatar(String userId, String text1, FileUploadOption.eUploadImage uploadImage, ResponseCallback<ServiceResponse> callback) {
        postPhoto("Avatar", "text1", "uploadImage", userId, text1, uploadImage, callback);
    }

    /** GET ByAccount */
    public void searchByAccount(String keyWord, ResponseCallback<UserInfoResponse> callback) {
        JsonRequest request = newRequest("ByAccount", UserInfoResponse.class, callback);
        request.addParam("keyWord", keyWord);
        send(request, HttpRequests.newGet());
    }

    /** GET Users */
    public void searchUsers(eFindUserOption findUserOption, String text, ResponseCallback<FindUsersResponse> callback) {
        JsonRequest request = newRequest("Users", FindUsersResponse.class, callback);
        request.addParam("findUserOption", String.valueOf(findUserOption));
        request.addParam("text", text);
        send(request, HttpRequests.newGet());
    }

    /** POST one of the text-message actions: the phone number under the action's own key, and the kind of message. */
    private void postSms(String action, String phoneKey, String arg1Key, String typeKey, String phone, String arg1, UserService.eSMSType smsType, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest(action, ServiceResponse.class, callback);
        request.addParam(phoneKey, phone);
        request.addParam(arg1Key, arg1);
        request.addParam(typeKey, String.valueOf(smsType));
        send(request, HttpRequests.newPost());
    }

    /** POST BindSms */
    public void sendBindSms(String phone, String arg1, UserService.eSMSType sMSType, ResponseCallback<ServiceResponse> callback) {
        postSms("BindSms", "phone", "arg1", "sMSType", phone, arg1, sMSType, callback);
    }

    /** POST Sms */
    public void sendSms(String phoneNum, String arg1, UserService.eSMSType sMSType, ResponseCallback<ServiceResponse> callback) {
        postSms("Sms", "phoneNum", "arg1", "sMSType", phoneNum, arg1, sMSType, callback);
    }

    /** POST SmsCode */
    public void sendSmsCode(String mobile, String arg1, UserService.eSMSType sMSType, ResponseCallback<ServiceResponse> callback) {
        postSms("SmsCode", "mobile", "arg1", "sMSType", mobile, arg1, sMSType, callback);
    }

    /** POST VerificationCode */
    public void sendVerificationCode(String phoneNum, String arg1, UserService.eSMSType sMSType, ResponseCallback<ServiceResponse> callback) {
        postSms("VerificationCode", "phoneNum", "arg1", "sMSType", phoneNum, arg1, sMSType, callback);
    }

    /** POST VerifyCode */
    public void sendVerifyCode(String mobile, String arg1, UserService.eSMSType sMSType, ResponseCallback<ServiceResponse> callback) {
        postSms("VerifyCode", "mobile", "arg1", "sMSType", mobile, arg1, sMSType, callback);
    }

    /** POST SignIn */
    public void signIn(boolean isNotRestrictedProduct, String phoneNum, String passwd, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("SignIn", AuthResponse.class, callback);
        request.addParam("isNotRestrictedProduct", String.valueOf(isNotRestrictedProduct));
        request.addParam("phoneNum", phoneNum);
        request.addParam("passwd", passwd);
        send(request, HttpRequests.newPost());
    }

    /** GET Startup */
    public void startup(ResponseCallback<StartupResponse> callback) {
        JsonRequest request = newRequest("Startup", StartupResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** PUT Account */
    public void switchAccount(String password, String userName, String instCode, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("Account", AuthResponse.class, callback);
        request.addParam("password", password);
        request.addParam("userName", userName);
        request.addParam("instCode", instCode);
        send(request, HttpRequests.newPut());
    }

    /** PUT Campus */
    public void switchCampus(String domain, String serverId, String instId, ResponseCallback<AuthResponse> callback) {
        putAuthSwitch("Campus", "domain", domain, serverId, instId, callback);
    }

    /** PUT Institution */
    public void switchInstitution(String domain, String serverId, String instId, ResponseCallback<AuthResponse> callback) {
        putAuthSwitch("Institution", "domain", domain, serverId, instId, callback);
    }

    /** PUT Role */
    public void switchRole(eSuperSwitchRole selectedRole, String token, ResponseCallback<AuthResponse> callback) {
        JsonRequest request = newRequest("Role", AuthResponse.class, callback);
        request.addParam("selectedRole", String.valueOf(selectedRole));
        request.addParam("token", token);
        send(request, HttpRequests.newPut());
    }

    /** PUT Subject */
    public void switchSubject(String domain, String instId, String serverId, ResponseCallback<AuthResponse> callback) {
        authSubject(domain, instId, serverId, callback);
    }

    public void syncTime(ResponseCallback<ServiceResponse> callback) {
        syncServerTime(callback);
    }

    /** GET ServerTime */
    public void syncServerTime(ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("ServerTime", ServiceResponse.class, callback);
        send(request, HttpRequests.newGet());
    }

    /** POST Login */
    public void thirdPartyLogin(String platform, String token, String openId, boolean isUnionId, ResponseCallback<AuthResponse> callback) {
        postThirdParty("Login", "platform", "token", "isUnionId", platform, token, openId, isUnionId, callback);
    }

    /** PUT Address */
    public void updateAddress(Map<String,String> valueMap, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Address", ServiceResponse.class, callback);
        request.setJsonBody(valueMap);
        send(request, HttpRequests.newPut());
    }

    /** PUT a user's photo: the user id in the path, then where the picture is and which one it is. */
    private void putPhoto(String action, String pathKey, String imageKey, String userId, String path, FileUploadOption.eUploadImage image, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest(action, ServiceResponse.class, callback);
        request.setUrl(userId);
        request.addParam(pathKey, path);
        request.addParam(imageKey, String.valueOf(image));
        send(request, HttpRequests.newPut());
    }

    /** PUT Avatar */
    public void updateAvatar(String userId, String path, FileUploadOption.eUploadImage image, ResponseCallback<ServiceResponse> callback) {
        putPhoto("Avatar", "path", "image", userId, path, image, callback);
    }

    /** PUT Location */
    public void updateLocation(SLocation location, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Location", ServiceResponse.class, callback);
        request.setJsonBody(location);
        send(request, HttpRequests.newPut());
    }

    /** PUT Nickname */
    public void updateNickname(NicknameArgu argu, ResponseCallback<GetUserResponse> callback) {
        JsonRequest request = newRequest("Nickname", GetUserResponse.class, callback);
        request.setJsonBody(argu);
        send(request, HttpRequests.newPut());
    }

    /** PUT Nickname */
    public void updateNickname(String newNickname, String username, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Nickname", ServiceResponse.class, callback);
        request.addParam("newNickname", newNickname);
        request.addParam("username", username);
        send(request, HttpRequests.newPut());
    }

    /** PUT Profile */
    public void updateProfile(Map<String,String> pendingChanges, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Profile", ServiceResponse.class, callback);
        request.setJsonBody(pendingChanges);
        send(request, HttpRequests.newPut());
    }

    /** PUT Profile */
    public void updateProfile(UserService.eUpdateProfileKey key, String value, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Profile", ServiceResponse.class, callback);
        request.addParam("key", String.valueOf(key));
        request.addParam("value", value);
        send(request, HttpRequests.newPut());
    }

    /** PUT ProfileFields */
    public void updateProfileFields(Map<String,String> fields, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("ProfileFields", ServiceResponse.class, callback);
        request.setJsonBody(fields);
        send(request, HttpRequests.newPut());
    }

    /** PUT ReceiveInfo */
    public void updateReceiveInfo(Map<String,String> map, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("ReceiveInfo", ServiceResponse.class, callback);
        request.setJsonBody(map);
        send(request, HttpRequests.newPut());
    }

    /** PUT User */
    public void updateUser(String userId, String arg1, String newNickname, String arg3, ResponseCallback<GetUserResponse> callback) {
        putUserFields("User", "arg1", "newNickname", "arg3", userId, arg1, newNickname, arg3, callback);
    }

    /** PUT UserImage */
    public void updateUserImage(String userId, String url, FileUploadOption.eUploadImage uploadImage, ResponseCallback<ServiceResponse> callback) {
        putPhoto("UserImage", "url", "uploadImage", userId, url, uploadImage, callback);
    }

    /** PUT UserInfo */
    public void updateUserInfo(String userId, gson_UpdateUserInfoArgu argu, ResponseCallback<GetUserResponse> callback) {
        JsonRequest request = newRequest("UserInfo", GetUserResponse.class, callback);
        request.setUrl(userId);
        request.setJsonBody(argu);
        send(request, HttpRequests.newPut());
    }

    /** PUT UserInfo */
    public void updateUserInfo(String userId, String arg1, String newName, String arg3, ResponseCallback<GetUserResponse> callback) {
        putUserFields("UserInfo", "arg1", "newName", "arg3", userId, arg1, newName, arg3, callback);
    }

    /** PUT UserLocation */
    public void updateUserLocation(SLocation location, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("UserLocation", ServiceResponse.class, callback);
        request.setJsonBody(location);
        send(request, HttpRequests.newPut());
    }

    /** PUT UserNickname */
    public void updateUserNickname(String userId, String newName, String nicknameNote, String remark, ResponseCallback<GetUserResponse> callback) {
        putUserFields("UserNickname", "newName", "nicknameNote", "remark", userId, newName, nicknameNote, remark, callback);
    }

    /** PUT UserPhoto */
    public void updateUserPhoto(String userId, String url, FileUploadOption.eUploadImage uploadImage, ResponseCallback<ServiceResponse> callback) {
        putPhoto("UserPhoto", "url", "uploadImage", userId, url, uploadImage, callback);
    }

    /** PUT UserProfile */
    public void updateUserProfile(UserService.eUpdateProfileKey profileKey, String profileValue, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("UserProfile", ServiceResponse.class, callback);
        request.addParam("profileKey", String.valueOf(profileKey));
        request.addParam("profileValue", profileValue);
        send(request, HttpRequests.newPut());
    }

    /** POST HeadPhoto */
    public void uploadHeadPhoto(String userId, String path, FileUploadOption.eUploadImage uploadImage, ResponseCallback<ServiceResponse> callback) {
        postPhoto("HeadPhoto", "path", "uploadImage", userId, path, uploadImage, callback);
    }

    /** POST Photo */
    public void uploadPhoto(String userId, String url, FileUploadOption.eUploadImage uploadImage, ResponseCallback<ServiceResponse> callback) {
        postPhoto("Photo", "url", "uploadImage", userId, url, uploadImage, callback);
    }

    /** POST SmsCode */
    public void verifySmsCode(String phoneNumber, String code, boolean flag2, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("SmsCode", ServiceResponse.class, callback);
        request.addParam("phoneNumber", phoneNumber);
        request.addParam("code", code);
        request.addParam("flag2", String.valueOf(flag2));
        send(request, HttpRequests.newPost());
    }

    /** POST SmsCode, for a new account: the code is checked for the given app (its app type). */
    public void verifySmsCode(String phoneNumber, String code, String appId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("SmsCode", ServiceResponse.class, callback);
        request.addParam("phoneNumber", phoneNumber);
        request.addParam("code", code);
        request.addParam("appId", appId);
        send(request, HttpRequests.newPost());
    }

    /** GET StudentSubjects: the subjects of a user of the given institution. */
    public void getStudentSubjects(String instId, String username, ResponseCallback<StudentSubjectResponse> callback) {
        JsonRequest request = newRequest("StudentSubjects", StudentSubjectResponse.class, callback);
        request.setUrl(instId);
        request.addParam("username", username);
        send(request, HttpRequests.newGet());
    }
}
