/*
 * Shows one of two message feeds, chosen by the type string "othersNotice" or "workcellNotice", as
 * a pull-to-refresh list paged by CellPagedListView, with this class acting as its PagedLoader.
 * Pages come first from the normal message service. Once the server reports older records and the
 * adapter still expects more, an end-of-list footer lets the user switch loadPage into a history
 * mode that reads a separate endpoint, offset by the last normal page. The first normal page also
 * sends a read marker, and each successful page clears the matching unread dot. Tapping an item
 * either opens a notice target (event page, level test, report, WeChat or mall flow) or loads the
 * linked assignment and opens the screen for its task type; some of those screens refresh the list
 * when they return.
 */
package homework.message;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.message.model.MessageResponse;
import com.quanevan.service.message.model.SMessage;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.ParentQRCodelResponse;
import com.quanevan.service.social.model.WechatProgShemeUrlResponse;
import com.quanevan.service.social.model.eNoticeType;
import com.quanevan.service.social.model.gson_ParentQrCodeArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.aisparring.SparringHistoryReviewActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.evaluatecenter.PreviewReportWebActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestActivity;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import app.torlelix.DeviceInfo;
import app.bookopen.PaidBookLauncher;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.FixEndMsgCell;
import app.ui.cell.HomeworkMessageCell;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;
import ui.qrdialog.ParentQrCodeDialog;

public class MessageListPage extends RightBaseFragment2 implements PagedLoader<SMessage> {
    private String type; // 指定该fragment的数据类型: othersNotice / workcellNotice
    /**
     * When true, loadPage reads from the history endpoint instead of the normal list. It is set by
     * the footer tap or by reloadList on an empty list, and cleared by a failed history load or by
     * a start-0 load after a history page has arrived.
     */
    private boolean fullReload = false;
    private PullToRefreshListView listView;

    /**
     * Set once a history page has been delivered; the next load from position 0 uses it to leave
     * history mode, and that same load clears it again.
     */
    private boolean loadingHistory = false;

    /**
     * Only updated in normal mode, so in history mode they still hold the bounds of the last
     * normal page and act as the base that history offsets are subtracted from.
     */
    private int startPos, endPos;//当前页的开始和结束位置

    private SparseIntArray statusCache = new SparseIntArray();

    private CellPagedListView<SMessage, ListView, HomeworkMessageCell> adapter;

    /**
     * Replaced from each successful normal response and left unchanged after a failed one, so a
     * failure reuses the earlier answer.
     */
    private boolean hasHistory = true;// 是否还有比本地库更早期的信息记录
    private HeaderTitleFragment header ;

    /**
     * Once set, later first pages send no further marker until refreshListView clears it.
     */
    private boolean pendingRefresh;// 是否已发送过已读标记

    /**
     * The type should be exactly "othersNotice" or "workcellNotice"; any other value gets the
     * homework header and empty state, no click handling and no dot clearing, and its read marker
     * is sent as "workcellNotice".
     */
    public MessageListPage(BaseActivity activity, String type) {
        super(activity);
        this.type = type;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        if (type.equals("othersNotice")){
           header = new HeaderTitleFragment(R.string.title_qtxx);
        }else {
           header = new HeaderTitleFragment(R.string.title_zytx);
        }
        addHeaderView(header);
        listView = (PullToRefreshListView) getContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);

        // Page size 20. The cell factory is built for this feed's type, and this page is passed as
        // the loader, so every page the adapter asks for arrives in loadPage.
        adapter = new CellPagedListView<>(activity, this, HomeworkMessageCell.forScope(type), listView, 20);
        // 监听item点击事件
        adapter.setItemSelectListener(new ItemSelectListener<SMessage>() {
            @Override
            public boolean onItemSelected(int position, SMessage s) {
                // Other notices are handled in two independent passes: the first picks a target by
                // notice type and role, and the second handles weekly study reports whatever the
                // first did.
                if (getType().equals("othersNotice")){

                    // An activity notice with an empty URL is ignored; otherwise the URL gets the
                    // session query string from buildUrl before the event page opens.
                    if (s.noticeType == eNoticeType.activity) {
                        if (!TextUtils.isEmpty(s.noticeUrl)) {
                            HomePageActivity.launchEventCenterPage(getBaseActivity(), buildUrl(s.noticeUrl), ViewStyleHelper.isLargeScreen(getBaseActivity()));
                        }
                    }else {
                        // For a teacher, any non-null notice type opens the sender's level-test
                        // page, but only when both the subject config and the profile enable level
                        // tests and the subject is not in the WaterMelon style.
                        if (AppBootstrap.userSession.isTeacher()) {
                            if (s.noticeType != null&& AppBootstrap.subjectModelConfig.hasLevelTest &&AppBootstrap.userSession.profile.hasLevelTest &&!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                                //测评中心
                                ShowUserInfoActivity.launchLevelTest(getBaseActivity(), s.sendUserId);
                            }
                        }else {
                            // A student opens the level test only for the two level-test notice
                            // types. Otherwise a measure-center notice opens the report preview,
                            // and only when the subject has a measure center.
                            if (AppBootstrap.userSession.profile.hasLevelTest && s.noticeType != null && (eNoticeType.levelTestTeacher == s.noticeType || eNoticeType.levelTestStudent == s.noticeType)) {
                                //分级测试
                                LevelTestActivity.start(getBaseActivity());
                            }else if (AppBootstrap.subjectModelConfig.hasMeasureCenter()) {
                               if (s.noticeType!=null && eNoticeType.measureCenter == s.noticeType){
                                   PreviewReportWebActivity.start(activity,s.studentName,s.reportId,s.userId);}
                            }
                        }
                    }

                    // The WeChat client check is asynchronous. Its callback picks a parent QR code
                    // (TV, large screen or product 17) or a WeChat scheme URL when the client is
                    // valid, and the mall page when it is not.
                    if (s.noticeType == eNoticeType.weeklyStudyReport){
                        Platform weChatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                        weChatPlatform.isClientValid(b->{
                            if(b){
                                if(ScreenUtils.isTelevision(getBaseActivity())||DeviceInfo.isLargeScreen(getBaseActivity())|| AppBootstrap.isProduct17()){
                                    //平板上显示二维码
                                    gson_ParentQrCodeArgu.Data data=new gson_ParentQrCodeArgu.Data();
                                    data.token = AppGlobals.app.userConfig.token;
                                    // The loading indicator is dismissed in the callback whatever
                                    // the outcome; the QR dialog only opens when the response and
                                    // its data are both present.
                                    getBaseActivity().showLoadingOnUi();
                                    ServiceRegistry.userService.getParentQrCode(AppBootstrap.userSession.institution.code,AppGlobals.app.userConfig.serverIdUser,"achv", AppBootstrap.appSettings.userConfig.institutionCode, data,new ResponseCallback<ParentQRCodelResponse>() {
                                        @Override
                                        public void onResult(ParentQRCodelResponse parentQRCodelResponse, Exception e) {
                                            getBaseActivity().dismissLoading();
                                            if (parentQRCodelResponse != null && parentQRCodelResponse.data != null) {
                                                new ParentQrCodeDialog(getBaseActivity(),parentQRCodelResponse.data.url).show();
                                            }
                                        }
                                    });
                                }else {
                                    getBaseActivity().showLoadingOnUi();
                                    ServiceRegistry.userService.getWechatSchemeUrl(AppBootstrap.userSession.institution.code,
                                            AppBootstrap.appSettings.userConfig.institutionCode,
                                            AppGlobals.app.userConfig.serverIdUser,
                                            "achv",
                                            AppGlobals.app.userConfig.token,
                                            (WechatProgShemeUrlResponse response, Exception e)->{
                                                // The indicator closes first on every outcome. The
                                                // scheme URL is opened through an ACTION_VIEW intent
                                                // only when it is non-empty, and the result callback
                                                // does nothing.
                                                getBaseActivity().dismissLoading();
                                                if (response!=null){
                                                    if (response.data!=null&& !TextUtils.isEmpty(response.data.schemeUrl)){
                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(response.data.schemeUrl));
                                                        startActivityForResult(intent,(requestCode, data) -> {

                                                        });
                                                    }
                                                }
                                            });
                                }
                            }else {
                                // Without a valid WeChat client, the mall H5 page for the "index"
                                // route opens with the parent-communication title, and its result
                                // is ignored.
                                String mallUrl =  MallActivity.buildH5Url("index");
                                MallActivity.startMallH(getBaseActivity(), SkinUtils.getString(R.string.button_parent_communication_small_routine),mallUrl,"index",(requestCode,data)->{

                                });
                            }
                        });
                    }
                }else if (getType().equals("workcellNotice")){
                    // Only task types accepted by isNoticeTaskType are opened; a message with a
                    // null taskType is ignored.
                    if (s.taskType != null && isSupportedType(s.taskType)) {
                        handleWorkcellMessage(s);
                    }
                }

                return false;
            }
        });

        // Empty state uses other-message art only for "othersNotice"; every other type gets the
        // homework art.
        if(type.equals("othersNotice")){
            adapter.showEmptyStateWithDesc(R.drawable.ls_other_news_icon, SkinUtils.getString(R.string.nodata_message_header_no_other_message_yet), "");
        }else {
            adapter.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_notice_yet), "");
        }
        // Requests the first page; the adapter calls loadPage to fetch it.
        adapter.loadNextPage();
    }

    /**
     * Clears pendingRefresh before resetting, so the next first page sends a read marker again. It
     * does nothing before onRootViewReady has built the adapter, and it runs after the exam,
     * exercise and locked-task screens return.
     */
    public void refreshListView(){
        if (adapter!=null){
            pendingRefresh =false;
            adapter.resetAndLoad();
        }
    }

    /**
     * Serves both modes: normal pages go to getMessages with the adapter's own bounds, and history
     * pages go to getHistory with bounds shifted by the last normal page. Every path ends in
     * exactly one callback.onDataLoaded call, with messages on success or a ServiceResult on
     * failure.
     */
    @Override
    public void loadPage(final int start, final int end, final ListCallback<SMessage> callback) {
        // A start-0 request after a history page (pull-to-refresh or reset) drops back to normal
        // mode. If history mode was entered before any history page arrived, as reloadList does on
        // an empty list, a start-0 request stays in history mode.
        if (loadingHistory && start == 0)
            fullReload = false;
        if(start==0)
            loadingHistory =false;
        if(!fullReload){
            // Keep this page's bounds; later history requests measure their offsets from them.
            startPos = start;
            endPos = end;
            ServiceRegistry.statsService.getMessages(start, end, type, "all", new ResponseCallback<MessageResponse>(){

                @Override
                public void onResult(MessageResponse response, Exception exception) {

                    if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.description_hqxx))) {
                        callback.onDataLoaded(response.messages, null);
                        // The read marker goes out only for the first page, only when it has
                        // messages, and only while pendingRefresh is false. It carries the first
                        // message's id, and its callback sets pendingRefresh whether the request
                        // succeeded or not.
                        if (!pendingRefresh&&start==0&&response.messages!=null&&response.messages.size()>0) {//发请求标记为已读
                            // Any type other than "othersNotice" is marked as "workcellNotice".
                            String type2 = type.equals("othersNotice")?"othersNotice":"workcellNotice";
                            ServiceRegistry.statsService.getReadCount(type2, response.messages.get(0).id, new ResponseCallback<ServiceResponse>() {
                                @Override
                                public void onResult(ServiceResponse stringServiceResponse, Exception exception) {
                                    pendingRefresh =true;
                                }
                            });
                        }
                        // 清楚未读标志
                        if("othersNotice".equals(getType())){
                            // Runs for every successful normal page, not only the first.
                            AppBootstrap.appRuntime.trackerHelper.otherDot.clear();
                        }else if("workcellNotice".equals(getType())){
                            AppBootstrap.appRuntime.trackerHelper.workcellDot.clear();
                        }
                        hasHistory = response.hasHistoryData;
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(response, exception));
                    }
                    // Checked after both success and failure, and on failure hasHistory still
                    // holds its earlier value. When the adapter expects more pages and the server
                    // has older records, the history footer is offered; otherwise a first page
                    // that returned a list, even an empty one, only sets the flags for normal
                    // mode.
                    if (adapter.hasMoreData() && hasHistory) {
                        // 触发全量加载
                        reloadList(true);
                        adapter.setStateChecked(true);
                        adapter.setAdapterFlag(true);
                    } else if (start == 0 && response != null && response.messages != null) {
                        adapter.setStateChecked(true);
                        adapter.setAdapterFlag(false);
                    }

                }
            });
        }else {//fullReload

            Log.i("HomeworkAndSystemMsg", "mCurStartPos+mCurEndPos=" + startPos + endPos);
            // Offsets are relative to the last normal page. With startPos 20 and endPos 39, a
            // request for start 40 and end 59 asks history for 20 and 39 (40−20, and 59−39+19).
            ServiceRegistry.statsService.getHistory(start - startPos, end - endPos + 19, type, "all", new ResponseCallback<MessageResponse>() {
                @Override
                public void onResult(MessageResponse response, Exception exception) {
                    // A success that carries a null message list counts as a failure here, so it
                    // also leaves history mode.
                    if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.description_hqxx)) && response.messages != null) {
                        loadingHistory = true;
                        callback.onDataLoaded(response.messages, null);
                    } else {
                        fullReload = false;
                        callback.onDataLoaded(null, new ServiceResult(response, exception));
                    }
                    if (adapter.hasMoreData()) {
                        adapter.setAdapterFlag(false);
                    }
                }
            });
        }
    }

    // 开启旧作业弹框提示
    private void reloadList(boolean allData) {
        // With allData true and items already shown, history mode waits for a tap on the
        // end-of-list footer. With an empty list it starts at once by resetting the adapter, so
        // the first page is fetched from history.
        if (allData) {
            if (adapter.getCount() > 0) {
                adapter.setFooterCells(new FixEndMsgCell(), new ItemSelectListener<Object>() {
                    @Override
                    public boolean onItemSelected(int position, Object item) {

                        // The guard makes further footer taps do nothing once history mode is on.
                        // The pending load is cancelled before the next page is requested in
                        // history mode.
                        if (!MessageListPage.this.fullReload) {
                            MessageListPage.this.fullReload = true;
                            MessageListPage.this.adapter.cancelLoad();
                            MessageListPage.this.adapter.loadNextPage();
                            MessageListPage.this.adapter.setAdapterFlag(false);
                        }
                        return false;
                    }
                });
            } else {
                this.fullReload = true;
                this.adapter.cancelLoad();
                this.adapter.resetAndLoad();
                this.adapter.setAdapterFlag(false);
            }
        } else
            this.adapter.setFooterCells(new FixEndMsgCell(R.string.description_wgdnr), new ItemSelectListener<Object>() {
                // Taps on the no-more-content footer do nothing.
                @Override
                public boolean onItemSelected(int position, Object item) {
                    return false;
                }
            });
    }

    private void handleWorkcellMessage(SMessage sMessage) {
        openMessageTask(sMessage);
    }

    /**
     * Shows the shared loading dialog, and each path below dismisses it when its request ends.
     * Teachers first resolve the sender as a user and open the assignment for that user; everyone
     * else loads the assignment directly and opens it for their own profile.
     */
    private void openMessageTask(final SMessage sMessage) {
        AppBootstrap.appSettings.loadingDialog.show();
        if (AppBootstrap.userSession.isTeacher()) {
            AppBootstrap.appRuntime.imageLoader.fetchUser(sMessage.sendUserId, true, (sUser) -> onSenderLoaded(sMessage, sUser));
        } else {
            ServiceRegistry.commentService.getAssignment(sMessage.taskId, (assignmentsResponse, e) -> onTaskLoaded(assignmentsResponse, e));
        }
    }

    private void onTaskLoaded(AssignmentsResponse assignmentsResponse, Exception e) {
        AppBootstrap.appSettings.loadingDialog.dismiss();
        // The dialog is dismissed before the response is checked, so it also closes on failure;
        // the error helper shows the failure message.
        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), assignmentsResponse, e, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates)))
            openElement(assignmentsResponse.element);
    }

    private void openElement(SElement element) {
        if (element == null) {
            return;
        }

        // A locked element goes through the paid-book flow instead of any task screen, and the
        // list refreshes whatever the lock result is.
        if (element.isLock) {
            PaidBookLauncher.openTask(getBaseActivity(), new TaskElement(element, "50"), eActiveOrigin.workcell, true, (isLocked) -> onLockResult(isLocked));
            return;
        }
        SElmTask task = element.task;
        // A null task opens nothing; the loading dialog has already been dismissed by then.
        if (task != null) {
            eTaskType type = task.taskType;
            if (isHomeworkType(type)) {
                // The three homework types share one review screen; only the practice flag tells
                // them apart.
                element.isPractiseHomework = type == eTaskType.practice;
                CustomeHomeworkReviewActivity.startWithElement(getBaseActivity(), AppBootstrap.userSession.profile.toSUser(), element, "50", true);
            } else if (isRecordType(type)) {
                UserRecordActivity.start(getBaseActivity(), AppBootstrap.userSession.profile.toSUser(), element, "50", true);
            } else if (isExamType(type)) {
                // A finished exam opens the student's result page. An unfinished one opens the
                // exercise on the host activity with the workcell URL, the redo flag and the
                // workcellType text, or "" when workcellType is null.
                if (element.isDone())
                    ExamTaskActivity.startExam(getBaseActivity(), ExamUrlUtils.buildStudentTaskUrl(task.examUrl, task.taskId, AppBootstrap.userSession.profile.userId), element, AppBootstrap.userSession.profile.toSUser(), (requestCode, data) -> onExamResult(requestCode, data), true);
                else
                    ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildWorkcellUrl(task.examUrl, task.taskId, element.isRedo(), element.workcellType == null ? "" : element.workcellType.toString()),
                                    task.contentType, task.taskId, element.workcellType),
                            (requestCode, data) -> onExerciseResult(requestCode, data));
            } else if (isDubbingType(type)) {
                // Dubbing tasks open only once they are done; an unfinished one does nothing.
                if (element.isDone())
                    ExamTaskActivity.startDubbingTask(getBaseActivity(), "50", element, AppBootstrap.userSession.profile.toSUser(), (requestCode, data) -> onDubbingResult(requestCode, data), true);
            } else if (isChatType(type)) {
                // 如果是Chat
                if (element.isDone()) {
                    // A missing or non-numeric score becomes 0. The review opens in finally, so it
                    // runs after either outcome, and here its last flag is always false.
                    int score = 0;
                    try {
                        score = Integer.parseInt(element.answer.score);
                    } catch (Exception e) {
                        score = 0;
                    } finally {
                        SparringHistoryReviewActivity.openReview(getBaseActivity(), element.answer.contentId, AppBootstrap.userSession.profile.userId, score, false);

                    }
                }
            } else {
                // Any task type without a branch above only shows the not-supported toast.
                ToastUtils.makeToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onDubbingResult(int requestCode, Intent data) {
    }

    private static boolean isDubbingType(eTaskType type) {
        return type == eTaskType.dubbing;
    }

    private boolean isSupportedType(eTaskType type) {
        return isNoticeTaskType(type);
    }

    public static boolean isHomeworkType(eTaskType type) {
        return type == eTaskType.custom || type == eTaskType.video || type == eTaskType.practice;
    }

    private static boolean isNoticeTaskType(eTaskType type) {

        // Accepts the three homework types, record, the three exam-flow types, dubbing and
        // chatProduction; each of them has a branch in openElement and in openElementForUser.
        return eTaskType.custom == type || eTaskType.video == type || eTaskType.practice == type
                || eTaskType.record == type || eTaskType.record == type || eTaskType.exam == type || eTaskType.examinationPaper == type
                || type == eTaskType.word || eTaskType.dubbing == type || eTaskType.chatProduction == type;
    }

    private static boolean isRecordType(eTaskType type) {
        return type == eTaskType.record;
    }

    private static boolean isExamType(eTaskType type) {
        // Word tasks go through the same exam flow as exams and exam papers.
        return type == eTaskType.exam || type == eTaskType.examinationPaper || type == eTaskType.word;
    }

    private static boolean isChatType(eTaskType type) {
        return type == eTaskType.chatProduction;
    }


    private void onExamResult(int requestCode, Intent data) {
        refreshListView();
    }

    private void onExerciseResult(int requestCode, Intent data) {
        refreshListView();
    }

    /**
     * Opens an element for the given user. element.task must be non-null, since every branch reads
     * its task type. Unlike openElement, it checks neither the lock nor whether the task is done,
     * and it passes resultCallback to every launcher except the chat review.
     */
    public static void openElementForUser(final BaseActivity activity, SElement element, final SUser user, String taskFunnelPath, ActivityResultDispatcher.ResultCallback resultCallback) {
        if (element == null) {
            return;
        }

        if (isHomeworkType(element.task.taskType)) {
            element.isPractiseHomework = element.task.taskType == eTaskType.practice;
            // The review is opened with the negation of isRedoDoneStatus(), together with the
            // caller's funnel path and callback.
            CustomeHomeworkReviewActivity.startWithElementForResult(activity, user, element, taskFunnelPath, !element.isRedoDoneStatus(), resultCallback, true, null, null);
        } else if (isRecordType(element.task.taskType)) {
            UserRecordActivity.startForResult(activity, user, element, resultCallback, true);
        } else if (isExamType(element.task.taskType)) {
            ExamTaskActivity.startExamForResult(activity, ExamUrlUtils.buildStudentTaskUrl(element.task.examUrl, element.task.taskId, user.userId), element, user, true, true, resultCallback);
        } else if (isDubbingType(element.task.taskType)) {
            ExamTaskActivity.startDubbingTask(activity, taskFunnelPath, element, user, resultCallback, true);
        } else if (isChatType(element.task.taskType)) {
            int score = 0;
            try {
                score = Integer.parseInt(element.answer.score);
            } catch (Exception e) {
                score = 0;
            } finally {
                // Same score fallback as in openElement, but the review's last flag comes from
                // element.isToCheck() instead of being false.
                SparringHistoryReviewActivity.openReview(activity, element.answer.contentId, user.userId, score, element.isToCheck());

            }
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
        }
    }

    private void onLockResult(boolean isLock) {
        refreshListView();
    }

    /**
     * A null user or one without a txImUserId ends the flow the same way: the dialog is dismissed,
     * the sender id is logged, and no assignment is requested.
     */
    private void onSenderLoaded(SMessage sMessage, SUser user) {
        if (user == null) {
            AppBootstrap.appSettings.loadingDialog.dismiss();
            LSLogUtils.dLive("获取用户信息失败\n" + sMessage.sendUserId);
            return;
        }
        if (TextUtils.isEmpty(user.txImUserId)) {
            AppBootstrap.appSettings.loadingDialog.dismiss();
            LSLogUtils.dLive("获取用户信息失败\n" + sMessage.sendUserId);
            return;
        }
        ServiceRegistry.commentService.getAssignment(sMessage.taskId, (assignmentsResponse, e) -> openAssignmentAfterLoad(user, assignmentsResponse, e));
    }

    /**
     * The dialog stays open across both requests of the teacher path and closes here; the screen
     * opened for the sender ignores its result.
     */
    private void openAssignmentAfterLoad(SUser user, AssignmentsResponse assignmentsResponse, Exception e) {
        AppBootstrap.appSettings.loadingDialog.dismiss();
        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), assignmentsResponse, e, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates)))
            openElementForUser(getBaseActivity(), assignmentsResponse.element, user, "50", new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int requestCode, Intent data) {

                }
            });
    }

    private String getType() {
        return type;
    }

    /**
     * instIdQuery supplies the leading "?", so it must come first, and the URL passed in is
     * expected to carry no query of its own. A URL P becomes
     * P?instId=<instId>&token=<token>&coreversion=<coreVersion>&language=<language>&role=<role>&domain=<startup
     * server>&origin=android&appType=<product type>, with values joined as they are and no URL
     * encoding.
     */
    private String buildUrl(String url) {

        return url + instIdQuery() +
                tokenQuery() + coreVersionQuery() + languageQuery() + roleQuery()+domainQuery() + originQuery() + appTypeQuery();
    }

    private static String originQuery() {
        return "&origin=" + "android";
    }

    private static  String coreVersionQuery() {
        return "&coreversion=" + AppBootstrap.appConfig.coreVersion;
    }

    private static String instIdQuery() {
        return "?instId=" + AppBootstrap.userSession.profile.instId;
    }

    private static String roleQuery() {
        return "&role=" + AppBootstrap.userSession.profile.role;
    }

    private static String tokenQuery() {
        return "&token=" + AppGlobals.app.userConfig.token;
    }
    private static String languageQuery() {
        return "&language=" + AppBootstrap.kidsSetting.language;
    }

    private static String domainQuery() {
        // The domain value is the startup server address from the global service URLs.
        return "&domain=" + AppGlobals.serviceUrls.getStartUpServer();
    }
    private static String appTypeQuery() {
        return "&appType=" + AppBootstrap.getProductType();
    }


    @Override
    public void release2() {
        super.release2();
    }
}
