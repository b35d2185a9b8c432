/*
 * Fetches punch-card plans, product shares and share details from the service registry and turns
 * each response into a dialog or a share action. Most callbacks pass the response and exception
 * through ErrorHandler, return on failure, and otherwise build view data from the response. For
 * exam-like content, sharing takes two requests, the product share and then the study clock
 * record; other types share after the first request. Flows that show a loading state dismiss it on
 * each of their paths.
 */
package com.quanevan.tyty.inst.ui.books;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.ProductShare;
import com.quanevan.service.social.model.ProductShareResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SShareStudyClockRecord;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import app.helper.NickNameDisplay;
import app.homework5.HomeworkDetailDialog;
import app.share.ShareUtils;

import resource.SkinUtils;

/**
 * 显示打卡计划详情 和 打卡分享详情
 */
public class WorkcellDialogHelper {
    // 打卡规则
    private static void showPunchCardRule(BaseActivity activity,boolean isShareEnabled, boolean isTeacherView, AssignedWorkcellDetailResponse response, Exception e) {
        // The PunchCardInfo gets a time range of the form start "-" end, only the first publish
        // target plus a flag when there are more, and a count. The count is the number of targets
        // for person assignments and 1 otherwise; for example, a person assignment with 3 targets
        // gives 3. publishTo needs at least one entry and publishUser must be set.
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            SWorkcellDetail workcellDetail = response.workcellDetail;
            if (workcellDetail != null) {
                SWorkcellDetail.publishUser publisher = workcellDetail.publishUser;
                PunchCardruleDialog.PunchCardInfo punchCardInfo = new PunchCardruleDialog.PunchCardInfo(workcellDetail.title,
                        workcellDetail.getDateTimeFormat(true) + "-" + workcellDetail.getDateTimeFormat(false),
                        publisher.nickname,
                        publisher.photourl,
                        workcellDetail.publishTo.get(0),
                        workcellDetail.publishTo.size() > 1,
                        workcellDetail.snapshoturl,
                        workcellDetail.workcellType,
                        workcellDetail.assignType,
                        workcellDetail.assignType == eAssignType.person ? workcellDetail.publishTo.size() : 1);
                punchCardInfo.setShareEnabled(true);
                punchCardInfo.setShareEnabled(isShareEnabled);
                // The viewer role picks the teacher or the student dialog type.
                if (isTeacherView){
                    new PunchCardruleDialog(activity, punchCardInfo, PunchCardruleDialog.Type.teacher).show();
                }else {
                    new PunchCardruleDialog(activity, punchCardInfo, PunchCardruleDialog.Type.student).show();
                }
            }
        }
        // Runs whether or not the request succeeded, which closes the loading state opened in
        // showWorkcellRule.
        activity.dismissLoading();
    }

    /**
     * 显示打卡计划规则
     *
     * @param workcellId 后台给的分配ID
     */
    public static void showWorkcellRule(BaseActivity activity, String workcellId, boolean isTeacherView, boolean isShareEnabled) {
        // The loading state opened here is closed only in showPunchCardRule, once the response
        // arrives.
        activity.setLoadingOnUi(false);
        ServiceRegistry.commentService.getAssignedWorkcellDetail(workcellId, (AssignedWorkcellDetailResponse response, Exception e) -> showPunchCardRule(activity,isShareEnabled, isTeacherView, response, e));
    }

    /**
     * 显示分享的打卡详情
     *
     * @param sharePunchCardId 分享ID
     */
    public static void shareWorkcell(BaseActivity activity, String sharePunchCardId, String courseId, eContentType contentType, String solveId) {
        activity.setLoadingOnUi(false);
        // The callback passes the same ids on, together with sharePunchCardId, which the response
        // does not carry.
        ServiceRegistry.shareService.getProductShare(courseId, contentType, solveId, (ProductShareResponse response, Exception e) -> {
            shareProduct(activity, contentType, courseId, solveId, sharePunchCardId, response, e);
        });
    }

    private static void shareProduct(BaseActivity activity, eContentType contentType, String courseId, String solveId, String sharePunchCardId, ProductShareResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            // Exam, ExaminationPaper and WordPractice also need the study clock record before
            // sharing; all other types share directly from the product share.
            if (contentType == eContentType.Exam || contentType == eContentType.ExaminationPaper || contentType == eContentType.WordPractice) {
                ServiceRegistry.albumService.getShareStudyClockRecord(courseId, (ShareStudyClockRecordResponse clockResponse, Exception e2) -> {
                    shareStudyClock(contentType, response, activity, courseId, solveId, clockResponse, e2);
                });
            } else {
                ProductShare productShare = response.productShare;
                // The ${taskType} placeholder in the share title is replaced with the type name of
                // the share's task type.
                ShareUtils.shareAgcContent(activity, courseId, productShare.shareTitle.replace("${taskType}", eTaskType.getTypeName(productShare.taskType)), sharePunchCardId, contentType, solveId, response.productShare.shareDesc);
                activity.dismissLoading();
            }
        } else {
            activity.dismissLoading();
        }
    }

    private static void shareStudyClock(eContentType contentType, ProductShareResponse response, BaseActivity activity, String courseId, String solveId, ShareStudyClockRecordResponse clockResponse, Exception e) {
        String title;
        // If the clock request fails or returns no data, nothing is shared and only the loading
        // state is closed. Exam and ExaminationPaper take the title (placeholder filled) and the
        // description from the product share. WordPractice takes both from the clock record. The
        // id and snapshot always come from the clock record.
        if (ErrorHandler.handleResponse(activity, clockResponse, e, "", false, false) && clockResponse.dataInfo != null) {
            if (contentType == eContentType.Exam || contentType == eContentType.ExaminationPaper) {
                title = response.productShare.shareTitle.replace("${taskType}", eTaskType.getTypeName(response.productShare.taskType));
            } else {
                title = clockResponse.dataInfo.title;
            }
            String description = (contentType == eContentType.Exam || contentType == eContentType.ExaminationPaper) ? response.productShare.shareDesc : clockResponse.dataInfo.description;
            SShareStudyClockRecord dataInfo = clockResponse.dataInfo;
            ShareUtils.shareExamResult(activity, dataInfo.id, contentType, title, description, clockResponse.dataInfo.snapshotUrl, courseId, solveId);
        }
        activity.dismissLoading();
    }

    // 打卡完成
    public static void showProductDetail(final BaseActivity activity, final String productId, final eContentType contentType, final String finishId) {
        activity.setLoadingOnUi(false);

        ServiceRegistry.shareService.getProductShare(productId, contentType, finishId, new ResponseCallback<ProductShareResponse>() {
            @Override
            public void onResult(ProductShareResponse response, Exception e) {
                // The loading state is closed before any check, so every return below leaves it
                // closed.
                activity.dismissLoading();
                // This code is checked before the generic handler, so it gets its own short toast
                // instead of the generic error message.
                if (response != null && response.code == -3303) {
                    Toast.makeText(activity, R.string.message_tst_production_del, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu)))
                    return;

                ProductShare productShare = response.productShare;
                // Plan workcells use taskTitle and other types use shareTaskTitle; completedDays
                // fills two arguments.
                PunchCardShareDialog.ShareInfo shareInfo = new PunchCardShareDialog.ShareInfo(
                        productShare.nickName,
                        productShare.workcellType == eWorkcellType.plan ? productShare.taskTitle : productShare.shareTaskTitle,
                        productShare.completedDays,
                        productShare.completedDays,
                        productShare.totalDays,
                        contentType,
                        finishId,
                        productId,
                        productShare.chickenSoupForTheSoul,
                        productShare.taskType,
                        productShare.star,
                        productShare.workcellType);
                new PunchCardShareDialog(activity, shareInfo).show();
            }
        });
    }

    //作品打卡详情,作品打卡转发
    // The names the task list's share menu uses: the punch card shows the product detail, the
    // production share goes through shareWorkcell.

    public static void sharePunchCard(BaseActivity activity, String productId, eContentType contentType, String finishId) {
        showProductDetail(activity, productId, contentType, finishId);
    }

    /**
     * The snapshotUrl argument lands in shareWorkcell's sharePunchCardId slot, and taskId becomes
     * the solve id.
     */
    public static void shareProduction(BaseActivity activity, String snapshotUrl, String contentId, eContentType contentType, String taskId) {
        shareWorkcell(activity, snapshotUrl, contentId, contentType, taskId);
    }

    /**
     * No loading state here. It uses the three-argument PunchCardInfo with the description and a
     * date range without the year, joined by " - ".
     */
    public static void showWorkcellDetail(BaseActivity activity, String workCellId, boolean isTeacherView) {
        ServiceRegistry.commentService.getAssignedWorkcellDetail(workCellId, new ResponseCallback<AssignedWorkcellDetailResponse>() {
            @Override
            public void onResult(AssignedWorkcellDetailResponse response, Exception e) {
                if (!ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu)))
                    return;

                SWorkcellDetail workcellDetail = response.workcellDetail;
                // A successful response without detail ends silently, with no dialog.
                if (workcellDetail == null)
                    return;

                PunchCardruleDialog.PunchCardInfo punchCardInfo = new PunchCardruleDialog.PunchCardInfo(workcellDetail.title,
                        workcellDetail.getStartDateTimeWithoutYear() + " - " + workcellDetail.getEndDateTimeWithoutYear(),
                        workcellDetail.description);

                if (isTeacherView){
                    new PunchCardruleDialog(activity, punchCardInfo, PunchCardruleDialog.Type.teacher).show();
                }else {
                    new PunchCardruleDialog(activity, punchCardInfo, PunchCardruleDialog.Type.student).show();
                }

            }
        });
    }

    //打开作品集分享详情
    public static void showShareDetail(BaseActivity activity, String shareId,boolean isShareEnabled) {
        ServiceRegistry.commentService.getShareDetails(shareId, new ResponseCallback<ShareResponse>() {
            @Override
            public void onResult(ShareResponse response, Exception e) {
                if (!ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu)))
                    return;

                SShare share = response.share;
                if (share == null)
                    return;

                // The sixth argument is null; the start date is set separately. share.user must be
                // set for the display name and user id.
                DataItem dataItem = new DataItem(share.shareId,
                        share.title,
                        share.workcellType,
                        share.date,
                        share.endDateTime,
                        null,
                        NickNameDisplay.userDisplayName(share.user),
                        share.user.userId);
                dataItem.setStartDate(share.startDateTime);
                dataItem.withCoverUrl(share.snapshotUrl)
                        .withDesc(share.desc)
                        .hideAssignInfo(true);

                // The number of days is shown only for serial workcells; assign info is always
                // hidden.
                if (share.workcellType == eWorkcellType.serial) {
                    dataItem.withDuration(response.days);
                }

                new HomeworkDetailDialog(activity).setItem(dataItem).show();
            }
        });
    }
}
