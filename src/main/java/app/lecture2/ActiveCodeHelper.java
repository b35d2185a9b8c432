/*
 * Handles content activation and the purchase of activation codes. activate sends a code to the
 * activation service, and onActiveResult shows a toast, posts event 132 on success and reports the
 * outcome to the log service. loadCourseBook fetches course books, takes the first lesson of the
 * first unit and opens its goods page in the mall screen. The mall's result, whether the code was
 * bought or the purchase cancelled, also posts event 132.
 */
package app.lecture2;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.media.model.NgActiveResponse;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import logging.Logger2;

import app.util.ToastUtils;

public class ActiveCodeHelper {

    private static void onActiveResult(BaseActivity activity, String code, String paidBookType, eContentType contentType, String srcCode, NgActiveResponse response, Exception e) {
        // Only a true return from handleErrorWithMessage counts as a successful activation;
        // anything else is logged as a failure.
        if (ResponseChecker.handleErrorWithMessage(activity, response, e, "")) {
            Logger2.log("wisdom", "激活成功");
            ToastUtils.showResToast(activity, R.string.message_tst_success);
            AppBootstrap.appRuntime.eventBus.post(132);
            logActiveResult(code, "success", paidBookType, contentType, srcCode, "", "");
        } else {
            Logger2.log("wisdom", "激活失败");
            // On failure, resMeg holds the response message and remark joins the code and message,
            // so code 500 with message x gives 500_x; both are empty when no response arrived.
            logActiveResult(code, "fail", paidBookType, contentType, srcCode, response != null ? response.message : "", response != null ? response.code + "_" + response.message : "");
        }
    }

    private static void onCourseBookLoaded(BaseActivity activity, CourseBookListResponse response, Exception e) {
        if (ResponseChecker.handleError(activity, response, e)) {
            // Both the unit list and the first unit's lesson list must be non-empty; otherwise, or
            // when there is no SourceHelper, nothing opens.
            if (response.getUnits().size() > 0 && response.getUnits().get(0).getCourseLessons().size() > 0) {
                CourseBookListResponse.Units.CourseLesson courseLesson = response.getUnits().get(0).getCourseLessons().get(0);
                if (courseLesson.getSourceHelper() != null) {
                    SourceHelper sourceHelper = courseLesson.getSourceHelper();
                    String paidBookType = sourceHelper.getLesson().paidBookType;
                    // The goods URL is derived from the lesson's paid book type through
                    // SuperExchangeBase.
                    String url = SuperExchangeBase.getGoodsUrl(paidBookType, activity);
                    String paidBookId = sourceHelper.getContentId();
                    String srcCode = sourceHelper.getLesson().srcCode;
                    Logger2.log("Course Active Code", "url = " + url);
                    openGoodsDetail(activity, paidBookId, sourceHelper.getContentType(), paidBookType, url, srcCode);
                }
            }
        }
    }

    private static void onBuyActiveCodeResult(String paidBookType, int resultCode, Intent data) {
        // The returned Intent is not read; only the result code decides which log line is written.
        if (resultCode == Activity.RESULT_OK) {
            LSLogUtils.dTag("wisdom", "购买激活码成功 DCP 直播激活 paidBookType = " + paidBookType);
            AppBootstrap.appRuntime.eventBus.post(132);
        } else {
            // 取消购买 或者 激活码未购买成功 都算激活结束
            Logger2.log("Course Active Code", "取消购买 或 激活码未购买成功");
            AppBootstrap.appRuntime.eventBus.post(132);
        }
    }

    /**
     * The fields are appended as " ,name=value" pairs into one string, which is reported under the
     * infoCollection topic with srcCode and purchaseAfter as the action.
     */
    private static void logActiveResult(String code, String status, String contentId, eContentType contentType, String srcCode, String resMeg, String remark) {
        // 记录激活结果：contentId、contentType、时间、激活码、状态、错误信息
        ServiceRegistry.logService.report(eLogTopic.infoCollection, srcCode, eActionType.purchaseAfter.toString(), " ,contentId=" + contentId + " ,contentType=" + contentType + " ,time=" + DateUtils.getCurrentTime() + " ,code=" + code + " ,actionType=" + eActionType.purchaseAfter + " ,status=" + status + " ,resMeg=" + resMeg + " ,remark=" + remark);
    }

    public static void activate(BaseActivity activity, eContentType contentType, String paidBookId, String code, String srcCode){
        // The paidBookId fills the paidBookType slot of onActiveResult, so it ends up logged as
        // contentId.
        ServiceRegistry.activationService.activateCode(contentType, paidBookId, code, eActiveOrigin.paidBook, (object, e) -> onActiveResult(activity, code, paidBookId, contentType, srcCode, object, e));
    }

    // 加载课程信息后打开商品详情页
    public static void loadCourseBook(BaseActivity activity, String contentId){
        ServiceRegistry.ticketService.listCourseBooks(contentId, 0, 0, (object, e) -> onCourseBookLoaded(activity, object, e));
    }

    public static void openGoodsDetail(BaseActivity activity, String paidBookId, eContentType contentType, String paidBookType, String url, String srcCode){
        // The purchase result reaches onBuyActiveCodeResult when the mall screen returns with a
        // result code.
        MallActivity.startWithUrl(activity, url, "goodsDetail", (resultCode, data) -> onBuyActiveCodeResult(paidBookType, resultCode, data));
    }
}
