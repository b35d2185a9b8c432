/*
 * Assembles web page URLs from a base URL. resolveBaseUrl first rewrites the host, then query
 * fragments from the small private helpers are appended, each of the form &key=value. Most values
 * come from global session state such as token, role, institution, user id, theme, subject,
 * language and orientation, so that state must be set up before any builder runs. Each public
 * builder fixes which fragments appear and in what order, and the aliases at the end only forward
 * to them. Fragments always start with '&' and values are not URL-encoded, so no '?' is ever added
 * here.
 */
package com.quanevan.tyty.inst.Utils;

import android.text.TextUtils;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * 拼接试卷地址的工具类
 */

public class ExamUrlUtils {


    /**
     * 打开类型
     */
    public enum eOpenType {
        def,
        seriesCourses,
        opwType,
        liveRoom,
    }

    private static String userIdQuery(String userId) {
        return "&userId=" + userId;
    }

    private static String workcellTypeQuery(String workcellType) {
        return "&workcellType=" + workcellType;
    }

    /**
     * Booleans in these flags are encoded as 1 or 0; for example, hideQuery(true) gives &hide=1.
     */
    private static String hideQuery(boolean hide) {
        return "&hide=" + (hide ? "1" : "0");
    }

    /**
     * 用户是否完成考试
     */
    public static String completeQuery(boolean complete) {
        return "&complete=" + (complete ? "1" : "0");
    }

    /**
     * 考试分为预览和考试两种类型
     */
    private static String previewQuery(boolean preview) {
        return "&preview=" + (preview ? "1" : "0");
    }

    /**
     * 是否考过试
     */
    private static String hadExamQuery(boolean hadExam) {
        return "&hadexam=" + (hadExam ? "1" : "0");
    }


    /**
     * Uses the enum's toString, so a null origin throws.
     */
    public static String exerciseOriginQuery(eInComeEnum exerciseOrigin) {
        return "&exerciseOrigin=" + exerciseOrigin.toString();
    }

    private static String checkResultQuery(boolean checkResult) {
        return "&checkResult=" + (checkResult ? "1" : "0");
    }

    /**
     * Null or empty input yields an empty string rather than null. When both XtBaseUrl and
     * XtBaseUrlOrigin are configured, every occurrence of the origin text is replaced by
     * XtBaseUrl; if either is empty the URL is returned unchanged.
     */
    public static String resolveBaseUrl(String baseUrl) {

        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }

        if (!(TextUtils.isEmpty(AppGlobals.serviceUrls.XtBaseUrl) ||
                TextUtils.isEmpty(AppGlobals.serviceUrls.XtBaseUrlOrigin))) {


            baseUrl = baseUrl.replace(AppGlobals.serviceUrls.XtBaseUrlOrigin, AppGlobals.serviceUrls.XtBaseUrl);
        }


        return baseUrl;

    }

    /**
     * Always uses the logged-in user's id, whereas userIdQuery takes any id.
     */
    private static String currentUserIdQuery() {
        return userIdQuery(AppBootstrap.userSession.profile.userId);
    }

    private static String instIdQuery() {
        return "&instId=" + AppBootstrap.userSession.institution.id;
    }

    private static String tokenQuery() {
        return "&token=" + AppGlobals.app.userConfig.token;
    }

    private static String studentIdQuery(String studentId) {
        return "&studentid=" + studentId;
    }

    private static String taskIdQuery(String taskId) {
        return "&taskId=" + taskId;
    }

    private static String roleQuery() {
        return "&role=" + AppBootstrap.userSession.profile.role;
    }

    private static String appTypeQuery() {
        return "&appType=" + AppBootstrap.getProductType();
    }

    /**
     * 核心版本号
     */
    private static String coreVersionQuery() {
        return "&coreversion=" + AppBootstrap.appConfig.coreVersion;
    }

    /**
     * 语言查询
     */
    private static String languageQuery() {
        return "&language=" + AppBootstrap.kidsSetting.language;
    }


    /**
     * 屏幕类型的查询条件
     */
    public static String screenTypeQuery() {

//        竖屏：screenType=vertical
//        横屏：screenType=across
        if (AppBootstrap.isPortraitApp()) {
            return "&screenType=" + "vertical";
        } else {
            return "&screenType=" + "across";
        }
    }

    /**
     * 颜色主题查询
     */
    private static String colorQuery() {
        return "&color=" + AppBootstrap.kidsSetting.themeColor;
    }


    /**
     * 学科查询
     */
    public static String subjectQuery() {
        return "&subject=" + AppBootstrap.kidsSetting.subjectModel;
    }

    private static String serverIdQuery() {
        return "&serverId=" + AppGlobals.app.userConfig.serverIdUser;
    }

    /**
     * Adds &paperSolvent=1 only when the subject config has solutions and contributes nothing
     * otherwise, so the same builder can produce URLs of different shape.
     */
    private static String paperSolventQuery() {
//        试卷详情解读：paperSolvent=1

        return AppBootstrap.subjectModelConfig.hasSolutions ? "&paperSolvent=1" : "";
    }


    /**
     * 通用参数
     */
    public static String commonParams() {
        // Fixed order: color, subject, core version, language, screen type. Most builders append
        // this block, but buildInstUserUrl, buildLiveRoomUrl and buildOpenTypeUrl do not.
        return colorQuery()
                + subjectQuery()
                + coreVersionQuery()
                + languageQuery() + screenTypeQuery();
    }


    /**
     * Produces exactly the same string as buildCommonUrl: the resolved base, the token, then the
     * common block.
     */
    public static String buildBasicUrl(String baseUrl) {

        String temp = resolveBaseUrl(baseUrl) +
                tokenQuery() +
                commonParams();

        return temp;

    }


    /**
     * 没有任何场景限制的 url拼接
     *
     * @param baseUrl base
     * @return url
     */
    public static String buildCommonUrl(String baseUrl) {

        String temp = resolveBaseUrl(baseUrl) +
                tokenQuery() + commonParams();

        return temp;

    }


    public static String buildExamUrl(String baseUrl) {

        // Task id and preview are fixed to 0. A resolved base B becomes B followed by &token=,
        // &taskId=0, &preview=0, then &paperSolvent=1 when enabled, then the common block.
        String temp = resolveBaseUrl(baseUrl) +
                tokenQuery() +
                taskIdQuery("0") +
                previewQuery(false) +
                paperSolventQuery() + commonParams();

        return temp;
    }

    /**
     * 用户完成考试或者预览
     */
    public static String buildCompleteExamUrl(String baseUrl, boolean complete) {
        // Appends &complete=1 or &complete=0 after everything buildExamUrl adds, so it is the last
        // parameter.
        return buildExamUrl(baseUrl) + completeQuery(complete);
    }


    public static String buildHiddenTaskUrl(String baseUrl, String studentId) {

        // The second argument is sent under the taskId key, and hide is always 1.
        String temp = resolveBaseUrl(baseUrl) +
                tokenQuery() +
                roleQuery() +
                previewQuery(false) +
                taskIdQuery(studentId) +
                hideQuery(true) +
                paperSolventQuery() + commonParams();

        return temp;
    }


    public static String buildWorkcellUrl(String baseUrl, String taskId, boolean complete, String workcellType) {

        // The complete flag is sent under the hadexam key, not complete.
        String temp = resolveBaseUrl(baseUrl) +
                tokenQuery() +
                roleQuery() +
                previewQuery(false) +
                taskIdQuery(taskId) +
                hadExamQuery(complete) +
                workcellTypeQuery(workcellType) +
                paperSolventQuery() + commonParams();

        return temp;
    }

    /**
     * 跳转地址拼接
     *
     * @param baseUrl 基础网址
     * @param preview 是否预览
     * @return String
     */
    public static String buildPreviewUrl(String baseUrl, boolean preview) {

        String temp = resolveBaseUrl(baseUrl) +
                tokenQuery() +
                previewQuery(preview) +
                paperSolventQuery() + commonParams();

        return temp;
    }

    /**
     * 用户完成考试或者预览
     */
    public static String buildPreviewCompleteUrl(String baseUrl, boolean preview, boolean complete) {
        return buildPreviewUrl(baseUrl, preview) + completeQuery(complete);
    }

    /**
     * 跳转地址拼接
     *
     * @param baseUrl 基础网址
     * @return String
     */
    public static String buildTaskPaperUrl(String baseUrl) {

        String temp = resolveBaseUrl(baseUrl) +
                tokenQuery() +
                previewQuery(false) +
                paperSolventQuery() + roleQuery() + commonParams();

        return temp;
    }


    public static String buildStudentTaskUrl(String baseUrl, String taskId, String studentId) {

        // Sends both task and student ids with hide fixed to 1. Here role and the common block
        // come after paperSolvent, while buildHiddenTaskUrl puts role before preview.
        String temp = resolveBaseUrl(baseUrl) +
                tokenQuery() +
                taskIdQuery(taskId) +
                studentIdQuery(studentId) +
                previewQuery(false) +
                hideQuery(true) +
                paperSolventQuery() + roleQuery() + commonParams();

        return temp;
    }


    public static String buildCheckResultUrl(String baseUrl, String taskId, String studentId) {

        // checkResult=1 comes after the common block, and buildCheckResultCompleteUrl adds the
        // complete flag after that.
        String temp = resolveBaseUrl(baseUrl) +
                tokenQuery() +
                roleQuery() +
                previewQuery(false) +
                taskIdQuery(taskId) +
                studentIdQuery(studentId) +
                paperSolventQuery() + commonParams() + checkResultQuery(true);

        return temp;
    }

    public static String buildCheckResultCompleteUrl(String basUrl, String taskId, String studentId, boolean complete) {
        return buildCheckResultUrl(basUrl, taskId, studentId) + completeQuery(complete);
    }


    /**
     * 拼接各种用户信息网址
     *
     * @param baseUrl 基础网址
     * @return String
     */

    public static String buildFullUrl(String baseUrl) {

        // Unlike most builders, the base is used as given without resolveBaseUrl, so no host
        // rewrite happens and a null base becomes the text null.
        String temp = baseUrl +
                currentUserIdQuery() +
                instIdQuery() +
                serverIdQuery() +
                tokenQuery() +
                roleQuery() +
                appTypeQuery() + commonParams();

        return temp;
    }


    /**
     * 拼接各种用户信息网址
     *
     * @param baseUrl 基础网址
     * @return String
     */

    public static String buildInstUserUrl(String baseUrl, String userId) {

        // Also skips resolveBaseUrl and adds neither role nor the common block; only user id,
        // institution id, token and app type follow the base.
        String temp = baseUrl +
                userIdQuery(userId) +
                instIdQuery() +
                tokenQuery() +
                appTypeQuery();

        return temp;
    }

    /**
     * 拼接带角色和预览参数的url
     *
     * @param baseUrl 基础网址
     * @return String
     */
    public static String buildPreviewRoleUrl(String baseUrl) {

        String temp = resolveBaseUrl(baseUrl) + tokenQuery() +
                previewQuery(false) +
                roleQuery() + commonParams();

        return temp;
    }


    public static String buildLiveRoomUrl(String baseUrl, eOpenType openType, String liveRoomId) {
        // currentStatus carries the current time in milliseconds, and openType is written by its
        // enum name; no token or common block is added.
        return String.format("%s&openType=%s&liveRoomId=%s&currentStatus=%s", resolveBaseUrl(baseUrl), openType, liveRoomId,System.currentTimeMillis());
    }

    public static String buildOpenTypeUrl(String baseUrl, eOpenType openType) {
        return String.format("%s&openType=%s", resolveBaseUrl(baseUrl), openType.toString());
    }

    // The builders above under the names the task and book screens use.
    public static String buildExamUrl(String baseUrl, boolean preview, boolean complete) {
        // This three-argument overload is separate from the one-argument buildExamUrl: it goes
        // through buildPreviewUrl, so no taskId is sent.
        return buildPreviewCompleteUrl(baseUrl, preview, complete);
    }

    public static String buildStudentExamUrl(String baseUrl, boolean complete) {
        return buildCompleteExamUrl(baseUrl, complete);
    }

    public static String buildIncomeParam(eInComeEnum exerciseOrigin) {
        return exerciseOriginQuery(exerciseOrigin);
    }

    public static String toExamUrl(String baseUrl) {
        return buildExamUrl(baseUrl);
    }

    public static String toAlternateExamUrl(String baseUrl) {
        // Always builds a preview URL with preview=1.
        return buildPreviewUrl(baseUrl, true);
    }

    public static String getPreviewUrl(String baseUrl) {
        return buildTaskPaperUrl(baseUrl);
    }

    public static String getPracticeUrl(String baseUrl, boolean preview) {
        return buildPreviewUrl(baseUrl, preview);
    }

    public static String getResultUrl(String baseUrl, String taskId) {
        return buildHiddenTaskUrl(baseUrl, taskId);
    }

    public static String getReviewUrl(String baseUrl, String taskId, String studentId) {
        return buildStudentTaskUrl(baseUrl, taskId, studentId);
    }

    public static String getAnswerUrl(String baseUrl, String taskId, boolean complete, String workcellType) {
        return buildWorkcellUrl(baseUrl, taskId, complete, workcellType);
    }
}
