/*
 * Lists a class's level test results in a paged pull-to-refresh list and lets users start or
 * request a level test. When the root view is ready, it builds the header and three column titles,
 * then creates a PagedListView that uses this page both as the loader (loadPage, 20 per page) and
 * as the cell renderer (createCellView, bindCell), and loads the first page. Unless viewOnly is
 * set, it also asks the server whether the user shares a class with a teacher and, if so, adds a
 * header button that requests a test. Taking a test oneself goes through checkLevelTestDate;
 * asking the teacher goes through postLevelTest, then confirmLevelTest once the user confirms.
 */
package leveltest;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CheckTestDateResponse;
import com.quanevan.service.social.model.LevelTestGradeListResponse;
import com.quanevan.service.social.model.LevelTestResult;
import com.quanevan.service.social.model.PostLevelTestResponse;
import com.quanevan.service.social.model.course.CheckSameClassResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.LevelTestWebActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.device.SizeUtils;
import app.handler.Callback;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import ui.cell.ItemSelectListener;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class LevelTestListPage extends RightBaseFragment2 implements PagedLoader<LevelTestResult>, CellRenderer<LevelTestResult> {

    private PagedListView<LevelTestResult, ListView> pagingList;
    /**
     * Sent with the grade list, same-class, request and confirmation calls.
     */
    private String classId;
    /**
     * When true, onRootViewReady skips the header title and the same-class check, so no request
     * button appears; the list itself still loads.
     */
    private boolean viewOnly;

    public LevelTestListPage(BaseActivity activity, String classId,boolean viewOnly) {
        super(activity);
        this.viewOnly=viewOnly;
        this.classId = classId;
    }

    // 检查是否可以做层级测试
    private void checkLevelTestDate() {
        // Runs before the request is sent. hideLoadingView runs first in the callback, whatever
        // the result.
        showLoadingView();
        ServiceRegistry.courseService.checkTestDate(new ResponseCallback<CheckTestDateResponse>() {
            @Override
            public void onResult(CheckTestDateResponse response, Exception e) {
                hideLoadingView();

                if (ErrorHandler.handleError(getContext2(), response, e)) {
                    // Read only after handleError returned true; the server decides whether a test
                    // is allowed now and supplies the URL to open.
                    if (response.canLevelTest) {
                        LevelTestWebActivity.start(getContext2(), response.levelTestUrl, false);

                    } else {//未到可测试日期，提示剩余天数
                        // The string resource receives the period value first and the days
                        // remaining second, so a period value of 30 and a next date 12 days away
                        // produce a message built from 30 and then 12.
                        int days = DateUtils.instance.daysUntil(response.nextLevelTestDate);
                        MessageDialog.showTitleDialog(getContext2(), String.format(SkinUtils.getString(R.string.message_dig_level_test_interval_short_days_enq_s), response.levelTestPeriod.timeDurValue, days), SkinUtils.getString(R.string.button_zdl), new MessageDialog.ActionListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Single entry for both test actions: true, used by the header button, posts a request to the
     * teacher; false checks whether the user may test now and opens the test page if so.
     */
    public void handleLevelTestClick(boolean isForParent) {
        if(isForParent){//向老师请求
            postLevelTest();
        }else{//自己做测试
            checkLevelTestDate();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        if(!viewOnly){
            // Students see the go-test title, everyone else the level test title.
            int titleRes = AppBootstrap.userSession.isStudent() ? R.string.button_go_test : R.string.title_level_test;
            final HeaderTitleFragment header = new HeaderTitleFragment(titleRes);
            addHeaderView(header);

            // 检查同班
            getContext2().showLoadingOnUi();
            checkSameClass(new ResponseCallback<CheckSameClassResponse>() {
                @Override
                public void onResult(CheckSameClassResponse response, Exception e) {
                    getContext2().dismissLoading();
                    if (ErrorHandler.handleError(getContext2(), response, e)) {
                        // The ask button is added only when the user shares a class with a
                        // teacher; otherwise the header keeps just its title.
                        if (response.hasSameClass) {
                            header.createTextViewWithSize(SkinUtils.getString(R.string.button_ask_level_test), R.dimen.spinner_4_length_w)
                                    .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickTracker.onClick(v);
                                    handleLevelTestClick(true);
                                }
                            });
                        }
                    }
                }
            });
        }



        // Column titles in the same order as the cell's date, score and report fields.
        createHeaderTextFromRes(R.string.description_level_test_date, 1.0f);
        createHeaderTextFromRes(R.string.description_level_test_score, 1.0f);
        createHeaderTextFromRes(R.string.description_level_test_report, 1.0f);

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Passes this page twice, as the PagedLoader that fetches data and as the CellRenderer
        // that builds rows; 20 is the page size handed to loadPage.
        pagingList = new PagedListView<>(getContext2(), this, this, listView, 20);
        // The divider height comes from a dimension resource and is scaled with
        // SizeUtils.scaleWidth.
        listView.setDividerHeight(SizeUtils.scaleWidth(listView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        pagingList.setItemSelectListener(new ItemSelectListener<LevelTestResult>() {
            @Override
            public boolean onItemSelected(int index, LevelTestResult data) {
                // Any row opens that result's report URL in the web activity.
                LevelTestWebActivity.start(getContext2(), data.levelTestResultUrl, false);
                return false;
            }
        });

        // 收到 58 号消息后刷新列表
        getContext2().registerCallback(58, new Callback() {
            @Override
            public void onMessage(int type, Object args) {
                if (!AppBootstrap.userSession.isTeacher()) {
                    pagingList.refreshKeepPosition();
                }
            }
        });

        // The empty state is configured before loadNextPage starts the first request.
        pagingList.showEmptyStateWithDesc(R.drawable.ls_default_comments_icon, SkinUtils.getString(R.string.nodata_message_level_list), "");
        pagingList.loadNextPage();
    }

    @Override
    public void bindCell(int position, View view, LevelTestResult object) {
        // Views without a LevelTestReportHolder tag are left untouched; createCellView returns
        // views from LevelTestReportHolder.inflate, which sets that tag.
        if (view.getTag() instanceof LevelTestReportHolder) {
            LevelTestReportHolder holder = (LevelTestReportHolder) view.getTag();
            // The date column uses the yyyy/MM/dd pattern, and the score column shows the level
            // text as the server returned it.
            holder.testDate.setText(DateUtils.instance.format(object.levelTestDate, "yyyy/MM/dd"));
            holder.testScore.setText(object.level);

            // 查看评语
            holder.testReport.setText(SkinUtils.getString(R.string.button_see_report_detail));
            holder.testReport.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return LevelTestReportHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return LevelTestReportHolder.inflate(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean isBackState) {

    }

    @Override
    public void loadPage(int page, int pageSize, final ListCallback<LevelTestResult> callback) {
        // Fetches one page for classId. On success it passes the server's list with no error;
        // otherwise it passes a null list and a ServiceResult built from the exception.
        ServiceRegistry.courseService.getLevelTestGrades(classId, page, pageSize, new ResponseCallback<LevelTestGradeListResponse>() {
            @Override
            public void onResult(LevelTestGradeListResponse peerResponse, Exception e) {
                if (ErrorHandler.handleError(getContext2(), peerResponse, e)) {
                    callback.onDataLoaded(peerResponse.levelTestResultList, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    /**
     * Forwards the banner service's same-class answer to the caller unchanged.
     */
    private void checkSameClass(final ResponseCallback<CheckSameClassResponse> callback) {
        // 检查是否和老师是否在同一个班级
        ServiceRegistry.bannerService.checkSameClass(classId, new ResponseCallback<CheckSameClassResponse>() {
            @Override
            public void onResult(CheckSameClassResponse response, Exception e) {
                callback.onResult(response, e);
            }
        });
    }

    /**
     * 学生家长向老师请求布置层级测试
     */
    private void postLevelTest() {

        ServiceRegistry.courseService.postLevelTest(classId, new ResponseCallback<PostLevelTestResponse>() {
            @Override
            public void onResult(PostLevelTestResponse response, Exception e) {

                // Continues only when handleResponse returns true; the request message string and
                // two false flags are passed to it as they are.
                if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_ask_level_test), false, false)) {

                    // When requests are allowed, both branches show a cancel/confirm dialog whose
                    // confirm button calls confirmLevelTest; the cancel button has no listener.
                    if (response.canPostLevelTest) {

                        // 允许发送
                        String nextLevelTestDate = response.nextLevelTestDate;

                        // A non-empty next date puts the period value and the days remaining, in
                        // that order, into the message; without one, a fixed question is shown
                        // instead.
                        if (nextLevelTestDate != null && !TextUtils.isEmpty(nextLevelTestDate)) {

                            int days = DateUtils.instance.daysUntil(response.nextLevelTestDate);
                            String message = String.format(SkinUtils.getString(R.string.message_dig_ask_level_test_info_enq_s), response.levelTestPeriod.timeDurValue, days);
                            MessageDialog.showTwoButtons(getContext2(),
                                    SkinUtils.getString(R.string.title_qxdj),
                                    message,
                                    SkinUtils.getString(R.string.button_q_xiao),
                                    null,
                                    SkinUtils.getString(R.string.button_q_ding),
                                    new MessageDialog.ClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            confirmLevelTest();
                                        }
                                    });

                        } else {

                            // 没有下次测试日期
                            MessageDialog.showTwoButtons(getContext2(),
                                    SkinUtils.getString(R.string.title_qxdj),
                                    SkinUtils.getString(R.string.message_dig_is_send_level_test),
                                    SkinUtils.getString(R.string.button_q_xiao),
                                    null,
                                    SkinUtils.getString(R.string.button_q_ding),
                                    new MessageDialog.ClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            confirmLevelTest();
                                        }
                                    });

                        }
                    } else {

                        // sending not allowed: pre-test unfinished or a teacher already sent one
                        int resId = response.hasOwn ? R.string.message_dig_stu_not_finish_pre_test_can_not_sen
                                : R.string.message_dig_already_has_tea_send_can_not_send;
                        String message = SkinUtils.getString(resId);
                        MessageDialog.showSimple(getContext2(),
                                SkinUtils.getString(R.string.title_qxdj),
                                message,
                                SkinUtils.getString(R.string.button_q_ding),
                                new MessageDialog.ClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 家长确认进行层级测试请求
     */
    public void confirmLevelTest() {
        // Sends the confirmation for classId; handleResponse gets the request message and two true
        // flags, and nothing else happens afterwards.
        ServiceRegistry.courseService.confirmLevelTest(classId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_ask_level_test), true, true);
            }
        });
    }
}
