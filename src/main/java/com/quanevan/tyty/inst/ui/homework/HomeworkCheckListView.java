/*
 * Shows a paged, pull-to-refresh list of student assignment records for a reviewer. Each page
 * comes from commentService.getStudentAnswers, sent with the current filter fields, comment search
 * text and upload-time sort order, and the results are turned into UserElements. onRootViewReady
 * must run first: it sets up the list and header labels, restores the saved sort order, creates
 * the filter popup and subscribes to review-change events. onApply stores the popup's filter
 * results, while the comment search toggle and the sort header reset and reload the list. A
 * confirm dialog can start an AI review, and the list refreshes two seconds after the request
 * succeeds.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.recommend.model.HelpResponse;
import com.quanevan.service.social.model.AssignmentRecordsResponse;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.social.model.eSortOrderType;
import com.quanevan.tyty.common.activity.CommonH5Activity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.quanevan.tyty.inst.ui.manage.PullListPage;

import java.util.List;

import app.ui.cell.AssignRecordCell;

import resource.SkinUtils;

import tracking.ClickTracker;

import comment.filter.CommentFilterPopup;

import review.EventCodes;
import review.ReviewIds;

import app.booktask.TaskOpener;

import app.helper.ClickThrottle;

import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

/**
 * 批改作业，新查看作业报告：点评作业
 */
public class HomeworkCheckListView extends PullListPage<CheckCommentsCell.UserElement> implements CommentFilterPopup.FilterCallback {
    //状态/点评状态
    private String commentStatusValue;
    /**
     * Passed to getStudentAnswers exactly as stored; startReview ignores it and always opens
     * reviews with eTaskType.all.
     */
    private eTaskType taskType;
    /**
     * Comment search text set by toggleCommentFilter; null means no text filter, and only
     * non-empty dialog input ever sets it.
     */
    public String selectedComment = null;
    //作业名称
    private String belongTaskName;
    //班级ID
    private String classId;
    //老师
    private String teacherId;
    //学生
    private String studentId;
    //开始时间
    private String startDate;
    //结束时间
    private String endDate;

    /**
     * Created in onRootViewReady with this page as its callback, so it is null until then.
     */
    private CommentFilterPopup filterPopup;
    /**
     * Last state received in onApply, handed back to the popup when it reopens so it shows the
     * previous choices.
     */
    private CommentFilterPopup.FilterState filterState;


    /**
     * Defaults to desc; onRootViewReady may replace it with the saved setting, and the upload-time
     * header toggles it.
     */
    private eSortOrderType sortOrder = eSortOrderType.desc;
    private final String[] statusLabels = {
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_djc),
            SkinUtils.getString(R.string.description_yjc),
            SkinUtils.getString(R.string.description_dcz),
            SkinUtils.getString(R.string.description_ydp)};

    private final String[] statusKeys = {
            "all",
            "done",
            "check",
            "redo",
            "review"};
    /**
     * Starts as the first key and is passed to openTaskReview as the status key.
     */
    private String currentStatusKey = statusKeys[0];
    private int pageOffset = 0;
    private int pageLimit = 0;


    /**
     * The type given here can later be replaced, or set to null, by onApply.
     */
    public HomeworkCheckListView(BaseActivity context, eTaskType type) {
        // Inflates the page layout; the list and header views are looked up from it later, in
        // onRootViewReady.
        super(context, R.layout.subview_check_child_homework);
        taskType = type;
    }

    /**
     * Acts only on reviewChanged payloads that are ReviewIds with a non-null contentId, and only
     * while an adapter exists. Loading is switched off for the duration of refreshKeepPosition and
     * turned back on afterwards.
     */
    private void onReviewUpdated(int eventCode, Object arg) {
        if (listAdapter != null && arg instanceof ReviewIds) {
            String contentId = ((ReviewIds) arg).contentId;
            if (contentId != null) {
                listAdapter.setLoadable(false);
                listAdapter.refreshKeepPosition();
                listAdapter.setLoadable(true);
            }
        }
    }

    private void subscribeEvents() {
        if (getContext() != null) {
            // Without a context nothing is registered, so later review changes never refresh this
            // list.
            getContext().registerCallback(EventCodes.reviewChanged, (eventCode, arg) -> onReviewUpdated(eventCode, arg));
        }
    }

    /**
     * Attached to the sub-message text of the review-days dialog.
     */
    private View.OnClickListener helpClickListener = v -> {
        onHelpClicked(v);
    };

    private void requestAiHelp() {
        // showLoadingView runs when a request starts and hideLoadingView when it returns, the same
        // pairing setLoading uses for true and false.
        showLoadingView();

        // Assumes a logged-in profile with a current subject; that subject's course type picks
        // which help page is returned.
        String courseStr = AppBootstrap.userSession.profile.getCurrentSubject().courseType;
        ServiceRegistry.resourceService.getHelpUrl("AI_Comment_HELP_URL", courseStr,
                (response, exception) -> onHelpResponse(response, exception));
    }

    private void showInputDialog(InputDialog.ConfirmListener confirmListener) {
        new InputDialog(getContext(), SkinUtils.getString(R.string.button_s_suo),
                "",
                SkinUtils.getString(R.string.description_qsryhmhsjhjxss),
                confirmListener).show();
    }

    /**
     * 传入需要筛选的评语，默认null 进行筛选
     */
    public void toggleCommentFilter(TextView commentfilterTag) {

        // A selected tag means a text search is active, so tapping it again clears the search and
        // reloads the list unfiltered.
        if (commentfilterTag.isSelected()) {

            selectedComment = null;
            commentfilterTag.setSelected(false);
            commentfilterTag.setText(SkinUtils.getString(R.string.button_s_suo));
            listAdapter.resetAndLoad();

        } else {
            InputDialog.ConfirmListener confirmListener = new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    // Empty input leaves the tag, the filter and the list unchanged.
                    if (!TextUtils.isEmpty(text)) {
                        commentfilterTag.setSelected(true);
                        commentfilterTag.setText(SkinUtils.getString(R.string.button_q_xiao));
                        selectedComment = text;
                        listAdapter.resetAndLoad();
                    }
                }
            };
            showInputDialog(confirmListener);
        }
    }

    private void onAiReviewFinished() {
        if (listAdapter != null) {
            listAdapter.resetAndLoad();
        }
        if (getContext() != null) {
            ToastUtils.makeText(getContext(), R.string.message_tst_ai_review_finish, 0).show();
        }
    }

    private void onReviewRequestResult(ServiceResponse response, Exception exception) {
        // Only a successful response schedules the refresh. new Handler() binds to the calling
        // thread's Looper, so this callback must arrive on a thread that has one.
        if (ErrorHandler.handleResponse(getContext(), response, exception, "",false, true)) {
            new Handler().postDelayed(() -> {
                //两秒后刷新
                onAiReviewFinished();
            }, 2 * 1000);
        }
    }

    /**
     * AI点评帮助h5链接返回
     */
    private void onHelpResponse(HelpResponse response, Exception exception) {
        // Hidden before the result is checked, so the loading view also clears on errors.
        hideLoadingView();
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.message_tst_get_data))) {
            // A successful response with an empty helpURL does nothing at all.
            if (!TextUtils.isEmpty(response.helpURL)) {
                CommonH5Activity.start(getContext(), response.helpURL);
            }
        }
    }

    private void onHelpClicked(View view) {
        ClickTracker.onClick(view);

        requestAiHelp();
    }

    /**
     * 点评记录请求返回
     */
    private void onAssignmentRecordsLoaded(ListCallback<CheckCommentsCell.UserElement> callback,
                                           AssignmentRecordsResponse response,
                                           Exception e) {
        // On success the records are converted and delivered with no error; on failure null data
        // and a ServiceResult wrapping the response and exception go to the pager.
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, e, SkinUtils.getString(R.string.description_hqdpzy))) {
            List<CheckCommentsCell.UserElement> list = CheckCommentsCell.UserElement.transefer(response.assignmentRecords);
            callback.onDataLoaded(list, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }


    @Override
    protected void requestPage(int offset, int limit, ListCallback<CheckCommentsCell.UserElement> callback) {
        // offset and limit are forwarded as the currentPage and pageSize arguments of
        // getStudentAnswers.
        requestData(offset, limit, callback);
    }

    @Override
    protected void loadSearchPage(String searchTag, int offset, int limit, ListCallback<CheckCommentsCell.UserElement> callback) {

    }

    @Override
    public Class<?> getCellClass() {
        return AssignRecordCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return AssignRecordCell.createView2(getLayoutInflater(), parent);
    }

    @Override
    public void onClose() {
        // Delegates to onResume, which refreshes the list while keeping the scroll position.
        onResume();
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    /**
     * Results go through onAssignmentRecordsLoaded to the pager's callback.
     */
    public void requestData(int currentPage, int pageSize, ListCallback<CheckCommentsCell.UserElement> callback) {
        // Every filter field goes out as it currently stands, including nulls. A field changed by
        // onApply only takes effect on the next request.
        ServiceRegistry.commentService.getStudentAnswers(AppBootstrap.userSession.profile.userId, currentPage,
                pageSize,
                commentStatusValue,
                selectedComment,
                taskType,
                belongTaskName,
                classId,
                teacherId,
                studentId,
                startDate,
                endDate,
                sortOrder,
                (response, exception) -> {
                    onAssignmentRecordsLoaded(callback, response, exception);
                });
    }

    private void onElementClicked(CheckCommentsCell.UserElement element, int position, View view) {
        ClickTracker.onClick(view);
        // ClickThrottle turns away rapid repeat taps, so the permission check and review screen
        // start once per burst.
        if (ClickThrottle.tryClick()) {
            PermissionHelper.instance.checkPermission(getContext(), hasPermision -> {
                startReview(element, position, hasPermision);
            });
        }
    }

    @Override
    public void bindCell(int position, View cellView, CheckCommentsCell.UserElement element) {
        View view = cellView;
        Object holder = view.getTag();
        // A row whose tag is not an AssignRecordCell is neither bound nor given a click handler.
        if (holder instanceof AssignRecordCell) {

            ((AssignRecordCell) holder).bind(position,element, false);
            // The listener captures this element and position; each rebind replaces it, so a
            // recycled row opens its current record.
            view.setOnClickListener(v -> {
                onElementClicked(element, position, v);
            });
        }
    }

    private void startReview(CheckCommentsCell.UserElement element, int position, boolean hasPermission) {
        if (hasPermission && element != null) {
            // Hands over the whole current item list along with the tapped position.
            TaskOpener.openTaskReview(getContext(), eTaskType.all, currentStatusKey, element.element, position, listAdapter.getItems());
        }
    }

    /**
     * 显示筛选弹窗
     */
    public void reloadRecords() {
        // filterPopup is created in onRootViewReady, so this must not run before onRootViewReady. A null
        // filterState is replaced with a default one.
        if (filterState == null) {
            filterState = new CommentFilterPopup.FilterState();
        }
        filterPopup.setState(filterState);
        filterPopup.show();
    }

    @Override
    public void onApply(CommentFilterPopup.FilterState state) {
        // A null state stores null here but keeps every previous filter field. Nothing is reloaded
        // in this method.
        filterState = state;
        if (state != null) {
            this.commentStatusValue = state.commentStatusValue;
            // eTaskType.all is stored as null, so choosing all sends no task-type value.
            taskType = eTaskType.all == state.taskType ? null : state.taskType;
            this.belongTaskName = state.belongTaskName;
            this.classId = state.classId;
            this.teacherId = state.teacherId;
            this.studentId = state.studentId;
            this.startDate = state.startDate;
            this.endDate = state.endDate;
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initListView(R.id.review_record_custom_list, 20);
        // Runs each time the root view becomes ready and registers one callback per call.
        subscribeEvents();
        TextView tv= (TextView) findView(R.id.homework_type);
        tv.setText(SkinUtils.getString(R.string.description_zyxq));


        TextView studentTv = (TextView) findView(R.id.assign_record_student);
        TextView homeworkBelongTv = (TextView) findView(R.id.assign_record_homework_belong);
        TextView uploadTimeTv = (TextView) findView(R.id.assign_record_upload_time);
        TextView statusTv = (TextView) findView(R.id.assign_record_status);
        TextView reviewTv = (TextView) findView(R.id.assign_record_review);

        setTextResource(studentTv, R.string.description_x_yuan);
        setTextResource(homeworkBelongTv, R.string.title_source_task);
        setTextResource(uploadTimeTv, R.string.description_scsj);
        setTextResource(statusTv, R.string.description_z_tai);
        setTextResource(reviewTv, R.string.description_c_zuo_cao);

        //上传时间
        View uploadTimeLayout = findView(R.id.all_assign_record_upload_time);
        ImageView uploadTimeIv = (ImageView) findView(R.id.iv_assign_record_upload_time);



        uploadTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前是从晚到早排序
                ClickTracker.onClick(v);
                // Each tap flips the order, swaps the arrow icon and saves the new order before
                // reloading from the first page.
                if (sortOrder == eSortOrderType.desc) {
                    SkinUtils.setImageResource(uploadTimeIv, R.drawable.ls_task_completion_up);
                    sortOrder = eSortOrderType.asc;
                } else {
                    SkinUtils.setImageResource(uploadTimeIv, R.drawable.ls_task_completion_down);
                    sortOrder = eSortOrderType.desc;
                }
                AppBootstrap.kidsSetting.saveByKey("FastCommentSelectedSortOrderTag", sortOrder.toString());

                //刷新数据
                listAdapter.resetAndLoad();

            }
        });


        // Any saved value other than desc's string yields asc; an empty value keeps the default
        // desc and leaves the icon untouched.
        String sortOrderTag = AppBootstrap.kidsSetting.getStringValueByKey("FastCommentSelectedSortOrderTag");
        if (!sortOrderTag.isEmpty()) {
            if (eSortOrderType.desc.toString().equals(sortOrderTag)) {
                SkinUtils.setImageResource(uploadTimeIv, R.drawable.ls_task_completion_down);
                sortOrder = eSortOrderType.desc;
            } else {
                SkinUtils.setImageResource(uploadTimeIv, R.drawable.ls_task_completion_up);
                sortOrder = eSortOrderType.asc;
            }
        }
        listAdapter.refreshKeepPosition();

        // Created after the list is set up; from this point reloadRecords can show it.
        filterPopup = new CommentFilterPopup(getContext(), getRootView(), this);
        //reset 红点数量
        AppBootstrap.appRuntime.messageCenter.dotManager.clearDot(eDotType.check_task);


        //默认提示
        if (AppBootstrap.userSession.isStudentRole()) {
            // Students see only a header, while other roles get a header plus explanatory content.
            listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_yet), "");
        } else {
            listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon,
                    SkinUtils.getString(R.string.nodata_message_header_no_homework_to_comment),
                    SkinUtils.getString(R.string.nodata_message_content_no_homework_to_comment));
        }
    }




    /**
     * Cancel just closes the dialog, confirm starts an AI text review, and tapping the sub-message
     * opens the AI help page.
     */
    public void showReviewDaysDialog() {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        dialog.setMessageText(SkinUtils.getString(R.string.message_dig_ai_review_days));
        dialog.setSubMessageText(SkinUtils.getString(R.string.message_djljaidp));
        dialog.setSubMessageGravity(Gravity.CENTER);
        dialog.setSubMessageColor(R.color.ls_color_theme);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding_confirm), v -> {
            onConfirmReview(v);
        });
        dialog.show();
        // A tap is tracked first, then the help URL request starts with the loading view shown.
        dialog.getSubMessageTv().setOnClickListener(helpClickListener);
    }

    private void onConfirmReview(View v) {
        // The empty string and null are sent as written; the outcome is handled by
        // onReviewRequestResult.
        ServiceRegistry.accountService.startAiReview(eReviewType.text, "", null, (response, exception) -> onReviewRequestResult(response, exception));
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    @Override
    public void release2() {
        // After the base release, the adapter's onReady is called and the reference dropped; the
        // null checks in onReviewUpdated, onAiReviewFinished and onResume then skip their work.
        super.release2();
        if (listAdapter != null) {
            listAdapter.onReady();
            listAdapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }

}
