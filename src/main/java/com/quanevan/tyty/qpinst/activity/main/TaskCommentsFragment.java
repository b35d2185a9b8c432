/*
 * Shows a paged list of the signed-in user's answer records, each drawn as a card with student
 * name, snapshot image, task title, a coloured status label and submission time. The fragment is
 * both the page source and the row binder for a RecyclerViewBinder: the binder calls loadPage for
 * each page and createHolder/bindHolder for each row. onRecordsLoaded passes each page back
 * through the binder's callback and tells a ListLoader whether more pages remain; pull-down
 * refresh is off and only load-more is used. onViewCreated must run before onResume, which starts
 * the first load when the list is empty and the fragment is visible.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentRecordsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.RecyclerViewItemSpacingDivider;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.List;

import app.helper.NickNameDisplay;
import ui.paging.ViewHolderBinder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import tracking.ClickTracker;
import app.widget.ListLoader;

public class TaskCommentsFragment extends Fragment implements PagedLoader<CheckCommentsCell.UserElement>, ViewHolderBinder<CheckCommentsCell.UserElement, TaskCommentsFragment.TaskCommentsViewHolder> {

    private RecyclerView recyclerView;
    private ListLoader refreshHelper;
    private RecyclerViewBinder<CheckCommentsCell.UserElement, TaskCommentsViewHolder> binder;
    private SmartRefreshLayout refreshLayout;

    /**
     * Builds the ListLoader only once. Its refresh callback does nothing, and load-more goes to
     * binder.loadMore, which runs later when the user scrolls, so binder only has to exist by
     * then.
     */
    private void initRefreshHelper() {
        if (refreshHelper == null) {
            refreshHelper = new ListLoader(refreshLayout, new ListLoader.LoadListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    binder.loadMore();
                }
            });
            // Pull-down refresh is turned off, so the list reloads only through binder.refresh in
            // onResume.
            refreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manager_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);

        recyclerView.addItemDecoration(new RecyclerViewItemSpacingDivider(AppBootstrap.appRuntime.dimenScaler.scaleX(20)));
        binder = new RecyclerViewBinder<>(getActivity(), recyclerView, null, 0, 1);

        initRefreshHelper();

        // Registers this fragment both as the page loader and as the holder factory/binder, then
        // sets the text shown when the list has no rows.
        binder.setup(this, this, 20);
        binder.setEmptyText(SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
    }

    /**
     * The success branch runs when ErrorHandler accepts the response and error. The records are
     * converted and handed to the binder, and the loader is told there is no more data when the
     * page is null or empty. For example, a page of 0 items stops further load-more. On failure
     * the error is wrapped in a ServiceResult. When the failure is on page 0, load-more is also
     * disabled, so an empty failed list shows no load-more footer.
     */
    private void onRecordsLoaded(ListCallback<CheckCommentsCell.UserElement> callback, int start, int pageNo, AssignmentRecordsResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, ex, SkinUtils.getString(R.string.description_hqdpzy))) {
            List<CheckCommentsCell.UserElement> elements = CheckCommentsCell.UserElement.transefer(resp.assignmentRecords);

            callback.onResult(elements, null);
            refreshHelper.onLoadResult(true, elements == null || elements.size() == 0, start);
        } else {
            if (pageNo == 0) {
                refreshLayout.setEnableLoadMore(false);
            }
            callback.onResult(null, new ServiceResult(resp, ex));
        }
    }


    @Override

    public void loadPage(int pageNo, int startId, ListCallback<CheckCommentsCell.UserElement> callback) {
        // Queries the current profile's answers with scope "all". startId goes to the service and
        // is also passed back as start to the loader's result.
        ServiceRegistry.commentService.getAnswers(AppBootstrap.userSession.profile.userId, pageNo, startId, "all", null, null, false, (resp, ex) -> onRecordsLoaded(callback, startId, pageNo, resp, ex));
    }

    @Override
    public TaskCommentsViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TaskCommentsViewHolder(parent, viewType);
    }

    @Override
    public void bindHolder(TaskCommentsViewHolder vh, int index, CheckCommentsCell.UserElement value) {
        NickNameDisplay.bindUserName(vh.studentNameView, value.user);
        // The snapshot is loaded only when both element and task exist. The placeholder image is
        // chosen by the task's type.
        if (value.element != null && value.element.task != null) {
            AppBootstrap.contentObserver.loadImage(value.snapshotUrl, vh.iconView, eTaskType.getDefaultImageId(value.element.task.taskType));
        }

        // The title is set only when element, task and title are all non-null; otherwise the text
        // view is left empty.
        vh.taskNameView.setText("");
        if (value.element != null) {
            if (value.element.task != null) {
                if (value.element.task.title != null) {
                    vh.taskNameView.setText(value.element.task.title);
                }
            }
        }

        // The helper returns the label at index 0 and a key at index 1. The key picks the colour:
        // check is green, done and no_start are yellow, redo is red and review uses the theme
        // colour. Any other key leaves the colour the view already had.
        String[] taskProgress = TaskStatusHelper.getTaskStatusLabelAndKey(value.element);
        vh.stateView.setText(taskProgress[0]);
        if (taskProgress[1].equals("check")) {
            SkinUtils.setTextColor(vh.stateView, R.color.ls_new_color_green);
        } else if (taskProgress[1].equals("done")) {
            SkinUtils.setTextColor(vh.stateView, R.color.ls_new_color_yellow);
        } else if (taskProgress[1].equals("no_start")) {
            SkinUtils.setTextColor(vh.stateView, R.color.ls_new_color_yellow);
        } else if (taskProgress[1].equals("redo")) {
            SkinUtils.setTextColor(vh.stateView, R.color.ls_new_color_red);
        } else if (taskProgress[1].equals("review")) {
            SkinUtils.setTextColor(vh.stateView, R.color.ls_color_theme);
        }

        // Appends the answer time to a prefix string. The pattern is year/month/day, three spaces,
        // then 24-hour hour:minute.
        vh.timeView.setText(SkinUtils.getString(R.string.description_tjrq)+ DateUtils.formatMillis(value.element.answer.contentTimestamp, new SimpleDateFormat("yyyy/MM/dd   HH:mm")));
    }

    /**
     * Inflates the item layout and caches its five child views for bindHolder.
     */
    public class TaskCommentsViewHolder extends ViewHolderBase {

        public TextView timeView;
        public RoundImageView iconView;
        public TextView studentNameView;
        public TextView stateView;
        public TextView taskNameView;

        public TaskCommentsViewHolder(ViewGroup parent, int viewId) {
            super(R.layout.item_task_comments, parent, viewId);

            this.timeView = (TextView) findView4(R.id.tv_time);
            this.iconView = (RoundImageView) findView4(R.id.iv_icon);
            this.studentNameView = (TextView) findView4(R.id.tv_student_name);
            this.stateView = (TextView) findView4(R.id.tv_state);
            this.taskNameView = (TextView) findView4(R.id.tv_task_name);

        }
    }

    @Override
    public void onResume() {
        // Each lifecycle override reports to ClickTracker before calling super.
        ClickTracker.onFragmentResume(this);
        super.onResume();
        // Loads only when the fragment is visible and has no rows yet, so returning to an already
        // filled list does not reload it.
        if (!this.isHidden() && recyclerView.getChildCount() == 0) {
            binder.refresh();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        ClickTracker.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        ClickTracker.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.onFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
