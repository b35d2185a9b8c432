/*
 * Shows a class's homework submissions as a paged, pull-to-refresh list and opens the chosen
 * submission for review. The list can be narrowed by keyword, by a filter popup and by upload-time
 * order. Each page request in loadPage sends the current keyword2, taskType, belongTaskName,
 * commentStatusValue, teacher and student ids, date range and sortOrder to
 * getGroupAnswersFiltered. onAssignmentsLoaded then passes either the converted rows or a
 * ServiceResult error back through the ListCallback. The keyword dialog, onApply and the sort
 * toggle only change those fields, and the list is reloaded through listAdapter. Row and
 * review-button taps go to openRecord, which picks a review screen by task type.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentRecordsResponse;
import com.quanevan.service.social.model.eSortOrderType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.quanevan.tyty.inst.ui.manage.PullListPage;

import java.util.HashMap;

import ui.cell.Cell;
import review.EventCodes;
import review.ReviewIds;
import comment.filter.CommentFilterPopup;
import app.lecture.HomeworkRecordPager;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.cell.AssignmentRecordCell;
import resource.SkinUtils;
import app.util.ToastUtils;
import tracking.ClickTracker;
import app.helper.ViewStyleHelper;

/**
 * Rows are CheckCommentsCell.UserElement models, and FilterCallback lets CommentFilterPopup report
 * the user's choices through onApply.
 */
public class CheckChildHomeworkView extends PullListPage<CheckCommentsCell.UserElement> implements CommentFilterPopup.FilterCallback {

    private String classId;
    /**
     * Null means no keyword search; it is set only by applyKeyword with non-empty input and
     * cleared again by toggleKeywordFilter.
     */
    private String keyword2 = null;
    /**
     * Null stands for every task type, because onApply turns eTaskType.all into null before
     * loadPage passes it on.
     */
    private eTaskType taskType;
    private String belongTaskName;
    private String commentStatusValue;
    /**
     * Descending by default; onRootViewReady replaces it with the order saved by the sort toggle,
     * if one was saved.
     */
    private eSortOrderType sortOrder = eSortOrderType.desc;
    private CommentFilterPopup commentFilterPopup;
    /**
     * The last state the popup applied, kept so that reopening the popup shows the previous
     * choices; reloadWithFilter creates it on first use.
     */
    private CommentFilterPopup.FilterState filter;

    // 发布人,学生,发布起止时间
    private String teacherId, studentId, startDate, endDate;

    public CheckChildHomeworkView(BaseActivity activity, String classId) {
        super(activity, R.layout.subview_check_child_homework);
        this.classId = classId;
    }

    @Override
    protected void onRootViewReady() {
        // Pages are requested 20 items at a time.
        initListView(R.id.review_record_custom_list, 20);

        // Subscribes to refresh events so a finished review can update the list; see
        // onRefreshEvent.
        registerRefreshListener();

        ((TextView) findView(R.id.homework_type)).setText(SkinUtils.getString(R.string.description_zyxq));
        TextView tvStudent = (TextView) findView(R.id.assign_record_student);
        TextView header = (TextView) findView(R.id.assign_record_homework_belong);
        TextView tvUploadTime = (TextView) findView(R.id.assign_record_upload_time);
        TextView status = (TextView) findView(R.id.assign_record_status);
        TextView action = (TextView) findView(R.id.assign_record_review);

        setTextResource(tvStudent, R.string.description_x_yuan);
        setTextResource(header, R.string.title_source_task);
        setTextResource(tvUploadTime, R.string.description_scsj);
        setTextResource(status, R.string.description_z_tai);
        setTextResource(action, R.string.description_c_zuo_cao);

        final View uploadTimeBtn = findView(R.id.all_assign_record_upload_time);
        final ImageView uploadTimeIcon = (ImageView) findView(R.id.iv_assign_record_upload_time);
        uploadTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Each tap flips the order, desc to asc with an up arrow and asc to desc with a
                // down arrow, so the icon always matches the order the next request will use.
                if (sortOrder == eSortOrderType.desc) {
                    SkinUtils.setImageResource(uploadTimeIcon, R.drawable.ls_task_completion_up);
                    sortOrder = eSortOrderType.asc;
                } else {
                    SkinUtils.setImageResource(uploadTimeIcon, R.drawable.ls_task_completion_down);
                    sortOrder = eSortOrderType.desc;
                }
                // The order is saved so the next visit restores it, and resetAndLoad restarts from
                // the first page because rows already loaded are in the old order.
                AppBootstrap.kidsSetting.saveByKey("FastCommentSelectedSortOrderTag", sortOrder.toString());
                listAdapter.resetAndLoad();

            }
        });
        String lastSortOrderTag = AppBootstrap.kidsSetting.getStringValueByKey("FastCommentSelectedSortOrderTag");
        // An empty saved value keeps the default desc; any non-empty value other than desc's
        // string is treated as asc.
        if (!lastSortOrderTag.isEmpty()) {
            if (eSortOrderType.desc.toString().equals(lastSortOrderTag)) {
                SkinUtils.setImageResource(uploadTimeIcon, R.drawable.ls_task_completion_down);
                sortOrder = eSortOrderType.desc;
            } else {
                SkinUtils.setImageResource(uploadTimeIcon, R.drawable.ls_task_completion_up);
                sortOrder = eSortOrderType.asc;
            }
        }

        // The first load runs only after sortOrder has been restored, so the first request already
        // uses the saved order.
        listAdapter.refreshKeepPosition();

        commentFilterPopup = new CommentFilterPopup(getContext2(), getRootView(), this).setCompactMode(true);

        ViewStyleHelper.applyTypefaceToAll(activity, activity.findViewById(R.id.homework_head), listView);

        // Users with the teacher role get an empty-state header with a blank description; everyone
        // else also gets a description line.
        if (AppBootstrap.userSession.hasTeacherRole()) {
            listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_yet), "");
        } else {
            listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_to_comment), SkinUtils.getString(R.string.nodata_message_content_no_homework_to_comment));
        }
    }

    // 点击关键词查询按钮
    public void toggleKeywordFilter(final TextView button) {
        // A selected button means a keyword is active, so a tap clears it, restores the search
        // label and reloads from the first page; otherwise a tap asks for a keyword.
        if (button.isSelected()) {
            keyword2 = null;
            button.setSelected(false);
            button.setText(SkinUtils.getString(R.string.button_s_suo));
            listAdapter.resetAndLoad();
        } else {
            showKeywordDialog(new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String input) {
                    applyKeyword(button, input);
                }
            });
        }
    }

    public void refreshList() {
        // Does nothing while listAdapter is still null.
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }

    // 点击综合查询按钮
    public void reloadWithFilter() {
        if (filter == null) {
            filter = new CommentFilterPopup.FilterState();
        }
        // classId is overwritten on every open, so the popup always works on this view's class,
        // even with a state it returned earlier.
        filter.classId = classId;
        commentFilterPopup.setState(filter);
        commentFilterPopup.show();
    }

    @Override
    public void onApply(CommentFilterPopup.FilterState state) {
        // Only the fields are stored and nothing reloads here, so the new filter takes effect on
        // the next page request. A null state clears filter but leaves the previous field values
        // in place.
        this.filter = state;
        if (state != null) {
            this.commentStatusValue = state.commentStatusValue;
            // eTaskType.all becomes null, so loadPage passes null rather than all.
            this.taskType = (eTaskType.all == state.taskType) ? null : state.taskType;
            this.belongTaskName = state.belongTaskName;

            this.teacherId = state.teacherId;
            this.studentId = state.studentId;
            this.startDate = state.startDate;
            this.endDate = state.endDate;
        }
    }

    @Override
    public void loadPage(int offset, final int pageSize, final ListCallback<CheckCommentsCell.UserElement> callback) {
        ServiceRegistry.commentService.getGroupAnswersFiltered(classId, offset, pageSize, false, keyword2, taskType, belongTaskName, commentStatusValue, teacherId, studentId, startDate, endDate, sortOrder, (response, exception) -> onAssignmentsLoaded(callback, response, exception));
    }

    private void onAssignmentsLoaded(ListCallback<CheckCommentsCell.UserElement> callback, AssignmentRecordsResponse response, Exception exception) {
        // A true result from handleErrorWithMessage is treated as success and the records are
        // converted into rows; otherwise no rows are returned, and the response and exception go
        // back wrapped in a ServiceResult.
        if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.description_hqzy))) {
            callback.onDataLoaded(CheckCommentsCell.UserElement.transefer(response.assignmentRecords), null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }

    @Override
    protected void requestPage(int offset, int pageSize, ListCallback<CheckCommentsCell.UserElement> callback) {

    }

    @Override
    protected void loadSearchPage(String keyword, int offset, int pageSize, ListCallback<CheckCommentsCell.UserElement> callback) {

    }

    @Override
    public boolean onItemSelected(int position, CheckCommentsCell.UserElement model) {
        openRecord(position, model);
        return true;
    }

    @Override
    public void bindCell(int position, View itemView, CheckCommentsCell.UserElement model) {
        // The view's tag is expected to hold the AssignmentRecordCell that binds the model.
        final AssignmentRecordCell cell = (AssignmentRecordCell) itemView.getTag();
        cell.bind(model);

        // The element is read from the button's tag at click time rather than from the bound
        // model, and the tap is ignored unless that tag is a UserElement.
        cell.reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (cell.reviewButton.getTag() instanceof CheckCommentsCell.UserElement) {
                    CheckCommentsCell.UserElement cellElement = (CheckCommentsCell.UserElement) cell.reviewButton.getTag();
                    openRecord(position, cellElement);
                }
            }
        });

        // A tap on the whole row opens the same element held in the review button's tag;
        // openRecord ignores a null element.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (itemView.getTag() instanceof AssignmentRecordCell) {
                    openRecord(position, (CheckCommentsCell.UserElement) cell.reviewButton.getTag());
                }
            }
        });
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        // Only views tagged with a Cell are affected, and visibility is applied as the cell's
        // selectable flag.
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setSelectable(visible);
        }
    }

    @Override
    public void release2() {
        super.release2();
    }

    private void showKeywordDialog(InputDialog.ConfirmListener confirmListener) {
        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhmhsjhjxss), confirmListener);
        dialog.show();
    }

    private void applyKeyword(TextView button, String input) {
        // Empty input is ignored, leaving the button unselected and the list unchanged. Non-empty
        // input switches the button to the cancel label, stores the keyword and reloads from the
        // first page.
        if (!TextUtils.isEmpty(input)) {
            button.setSelected(true);
            button.setText(SkinUtils.getString(R.string.button_q_xiao));
            keyword2 = input;
            listAdapter.resetAndLoad();
        }
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        return AssignmentRecordCell.newItemView(getLayoutInflater2(), viewGroup);
    }

    @Override
    public Class<?> getCellClass() {
        return AssignmentRecordCell.class;
    }

    @Override
    public void onClose() {
        // Refreshes without losing the scroll position.
        refreshList();
    }

    @Override
    public void setLoading(boolean refresh) {
        // true shows the loading indicator and false hides it.
        if (refresh) {
            showLoading2();
        } else {
            dismissLoading2();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the adapter's pending loading once the page is stopped.
        listAdapter.cancel();
    }

    private void registerRefreshListener() {
        // No listener is registered when there is no context.
        if (getContext2() != null) {
            getContext2().registerCallback(EventCodes.refreshCode, this::onRefreshEvent);
        }
    }

    private void onRefreshEvent(int eventId, Object object) {
        // Reacts only to ReviewIds payloads with a non-null contentId. Loading is switched off
        // while refreshKeepPosition runs and switched back on straight afterwards.
        if (listAdapter != null && object instanceof ReviewIds && ((ReviewIds) object).contentId != null) {
            listAdapter.setLoadable(false);
            listAdapter.refreshKeepPosition();
            listAdapter.setLoadable(true);
        }
    }

    private void openRecord(int position, CheckCommentsCell.UserElement model) {
        if (model != null) {

            // The window is built from the tapped position and the adapter's current items, and
            // every branch passes it along with position and classId.
            HashMap cachedHomework = HomeworkRecordPager.createWindow(position, listAdapter.getItems());
            SElement element = model.element;
            // Custom, video and practice tasks go to CustomeHomeworkReviewActivity, record tasks
            // to UserRecordActivity, and exam, examinationPaper and word tasks to
            // ExamTaskActivity. Dubbing also goes to ExamTaskActivity, with a true first flag and
            // a result callback, and any other type only shows a toast.
            if (element.task.taskType == eTaskType.custom ||
                    element.task.taskType == eTaskType.video ||
                    element.task.taskType == eTaskType.practice) {
                // Only practice sets this to true; for a video task, for example, it is set to
                // false.
                element.isPractiseHomework = eTaskType.practice == element.task.taskType;
                CustomeHomeworkReviewActivity.startByGroup(activity, position, classId, cachedHomework);
            } else if (element.task.taskType == eTaskType.record) {
                UserRecordActivity.startRecord(activity, position, classId, cachedHomework);
            } else if (element.task.taskType == eTaskType.exam ||
                    element.task.taskType == eTaskType.examinationPaper ||
                    element.task.taskType == eTaskType.word) {
                ExamTaskActivity.startExam(getContext2(), position, classId, cachedHomework, false, true, null);
            } else if (element.task.taskType == eTaskType.dubbing) {
                ExamTaskActivity.startExam(getContext2(), position, classId, cachedHomework, true, true, CheckChildHomeworkView::onExamResult);
            } else {
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Result callback for dubbing reviews; it does nothing with the code or the intent.
     */
    private static void onExamResult(int resultCode, Intent data) {
    }
}
