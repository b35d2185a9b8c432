/*
 * Shows how far each member of a class has got through a lesson's assignments, as a
 * pull-to-refresh list with the current user's own row pinned in separate header views.
 * onRootViewReady builds the header and a PagedListView, which calls back into loadPage,
 * createCellView and bindCell through the CellModel interface. loadPage fetches the assignments,
 * and onAssignmentsLoaded numbers them, sorts them by completion ratio and moves the current
 * user's item out of the list into myItem. Two event handlers patch review data or refresh the
 * list while it is shown.
 */
package app.homework5;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.ranking.RankCalculator;

import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.Collections;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.handler.Callback;

import review.EventCodes;
import review.ReviewIds;
import review.TaskUser;

import ui.subview.LayoutSubview;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.ServiceResult;

public class HomeworkStatusFragment extends LayoutSubview implements CellModel<AssignmentItem> {
    private String lessonId;
    private String courseId;
    private String classId;
    private PullToRefreshListView pullListView;
    private PagedListView<AssignmentItem, ListView> listController;
    private AssignmentItem myItem = null;
    /**
     * Running 1-based number given to each loaded item in arrival order; loadPage resets it to 0
     * when the first page is requested.
     */
    private int nextOrder = 0;
    private TextView titleView;
    private RankCalculator itemCache;

    /**
     * On success, each item is numbered before sorting, so the shown number keeps the server's
     * order rather than the sorted position. For example, three items arriving as A, B, C get 1,
     * 2, 3 even if the sort puts C first. On failure the callback gets null items and a
     * ServiceResult wrapping the response and exception.
     */
    private void onAssignmentsLoaded(int startIndex, ListCallback<AssignmentItem> callback, AssignmentsResponse assignmentsResponse, Exception e) {
        boolean isSuccess = ErrorHandler.handleErrorWithMessage(getContext(), assignmentsResponse, e, SkinUtils.getString(R.string.description_hqzy));
        if (isSuccess) {
            // A request starting at offset 0 is a fresh load, so the cache from earlier pages is
            // cleared.
            if (startIndex == 0) {
                itemCache.reset();
            }
            ArrayList<AssignmentItem> items = new ArrayList<>();
            if (assignmentsResponse.assignments != null) {
                for (int i = 0; i < assignmentsResponse.assignments.size(); i++) {
                    AssignmentItem item = new AssignmentItem(assignmentsResponse.assignments.get(i));
                    nextOrder++;
                    item.indexNumber = nextOrder;
                    items.add(item);
                }
            }
            itemCache.assignRanksByScore(items, HomeworkStatusFragment::onItemsSorted);
            Collections.sort(items, (first, second) -> compareByProgress(first, second));
            // The current user's row is shown pinned above the list, not inside it.
            for (AssignmentItem item : items) {
                if (AppBootstrap.userSession.isCurrentUser(item.userId)) {
                    myItem = item;
                    break;
                }
            }
            // Removing the pinned item keeps the current user from appearing twice, once in the
            // header and once in the list.
            if (myItem != null) {
                items.remove(myItem);
            }
            bindMyItem();
            callback.onDataLoaded(items, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(assignmentsResponse, e));
        }
    }
    private static void onItemsSorted(boolean changed) {

    }
    /**
     * Orders by completion in thousandths, highest first, using integer division. For example, 3
     * of 4 gives 750 and 1 of 2 gives 500, so compare returns 500 - 750 = -250 and the 3/4 item
     * sorts ahead. 2 of 3 truncates to 666.
     */
    private static int compareByProgress(AssignmentItem first, AssignmentItem second) {
        int p1 = (first.doneCount * 1000) / first.totalCount;
        int p2 = (second.doneCount * 1000) / second.totalCount;
        return p2 - p1;
    }

    /**
     * Fills one row's holder. This is shared by list cells and by the pinned header row, which
     * bindMyItem passes with position -1.
     */
    private void bindStatusCell(int position, TaskCellHolder cell, AssignmentItem item) {

        if (position != -1) {
            cell.titleView.setText(String.valueOf(item.indexNumber));
        } else {
            cell.titleView.setText(String.valueOf(item.indexNumber));
        }

        cell.coverImage.setSourceUrl(item.photoUrl, item.userName);
        // The head pendant is applied only when the whole assignment, toUser and dress chain is
        // present and the user is a member. Otherwise it is cleared so the views do not keep a
        // pendant from a user bound earlier.
        if (item.assignment != null && item.assignment.toUser != null && item.assignment.toUser.dress != null && item.assignment.toUser.isMember()) {
            cell.coverImage.setDisguise(item.assignment.toUser.dress.headPendant);
        } else {
            cell.coverImage.setDisguise(null);
        }
        cell.scoreView.setText(item.userName);
        // Progress reads as done over total, for example "3/4".
        cell.dateView.setText(String.format("%d/%d", item.doneCount, item.totalCount));
        cell.statusView.setVisibility(View.GONE);
        SkinUtils.setText(cell.statusView, R.string.button_c_kan);
    }

    @Override
    public boolean onItemSelected(int position, AssignmentItem data) {
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return TaskCellHolder.class;
    }

    @Override
    public void bindCell(int position, View cellView, AssignmentItem data) {
        Object tag = cellView.getTag();
        if (tag instanceof TaskCellHolder) {
            bindStatusCell(position, (TaskCellHolder) tag, data);
        }
    }


    @Override
    public void setCellVisible(View cell, boolean isVisible) {

    }

    /**
     * The three constructors differ only in which of classId and courseId they set. The layout is
     * chosen by the VersionSwitch flag between the standard and portrait variants.
     */
    public HomeworkStatusFragment(String classId, BaseActivity activity, String lessonId) {
        super(activity, VersionSwitch.pickIntByFlag(R.layout.group_homework_status_listview, R.layout.group_homework_status_listview_port));
        this.lessonId = lessonId;
        this.classId = classId;
        itemCache = new RankCalculator();
    }

    public HomeworkStatusFragment(BaseActivity activity, String lessonId, String courseId) {
        super(activity, VersionSwitch.pickIntByFlag(R.layout.group_homework_status_listview, R.layout.group_homework_status_listview_port));
        this.lessonId = lessonId;
        this.courseId = courseId;
        itemCache = new RankCalculator();
    }

    public HomeworkStatusFragment(BaseActivity activity, String lessonId, String courseId, String classId) {
        super(activity, VersionSwitch.pickIntByFlag(R.layout.group_homework_status_listview, R.layout.group_homework_status_listview_port));
        this.lessonId = lessonId;
        this.classId = classId;
        this.courseId = courseId;
        itemCache = new RankCalculator();
    }

    @Override
    protected void onRootViewReady() {
        titleView = findView3(R.id.homework_status_header_title_tv);
        setTextResource(titleView, R.string.title_all_finished_situation_in_class);
        TextView orderView = findView3(R.id.homework_status_order);
        TextView studentView = findView3(R.id.homework_status_student);
        TextView completeView = findView3(R.id.homework_status_complete);
        TextView detailView = findView3(R.id.homework_status_detail);
        detailView.setVisibility(View.GONE);
        orderView.setText(SkinUtils.getString(R.string.description_x_hao));
        studentView.setText(SkinUtils.getString(R.string.description_x_yuan));
        completeView.setText(SkinUtils.getString(R.string.description_wcd));
        pullListView = findView3(R.id.homework_status_listview);
        // Portrait builds get a colored one-unit divider. Other builds keep the default divider
        // and only scale its height from the dimension resource.
        if (AppBootstrap.isPortraitApp()) {
            pullListView.getRefreshableView().setDivider(new ColorDrawable(SkinUtils.getColor(R.color.ls_new_color_line)));
            pullListView.setDividerHeight(SizeUtils.scaleWidth(1));
        } else {
            pullListView.setDividerHeight(SizeUtils.scaleWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        }
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listController = new PagedListView<>(getContext(), this, pullListView, -1);
        listController.loadNextPage();
        // When a task review changes, the matching user's row is found by userId. The new review
        // is copied onto that assignment element whose task id equals the updated task's id, and
        // then the list is refreshed.
        addPendingTask(EventCodes.TASK_REVIEW_UPDATED, new Callback() {
            @Override
            public void onMessage(int eventId, Object args) {
                final TaskUser newTask = (TaskUser) args;
                AssignmentItem match = null;
                // The loop needs a built controller and a user id to match against. If it finds
                // nothing, no element is patched, but the refresh below still runs.
                if (listController != null && newTask.user != null && newTask.user.userId != null) {
                    for (AssignmentItem i : listController.getItems()) {
                        if (newTask.user.userId.equals(i.userId)) {
                            match = i;
                            break;
                        }
                    }
                }
                if (match != null && match.assignment != null && match.assignment.elements != null) {
                    for (SElement e : match.assignment.elements) {
                        if (e.task.taskId.equals(newTask.task.task.taskId)) {
                            e.review = newTask.task.review;
                            break;
                        }
                    }
                }
                if (listController != null)
                    listController.onRefresh();
            }
        });
        // A change of review ids that names a contentId refreshes the list without losing the
        // scroll position.
        addPendingTask(EventCodes.REVIEW_IDS_CHANGED, new Callback() {
            @Override
            public void onMessage(int eventId, Object args) {
                if (args != null && args instanceof ReviewIds) {
                    ReviewIds reviewIds = (ReviewIds) args;
                    if (reviewIds.contentId != null) {
                        if (listController != null) {
                            listController.refreshKeepPosition();
                        }
                    }
                }
            }
        });
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        try {
            View root = getLayoutInflater().inflate(VersionSwitch.pickIntByFlag(R.layout.group_homework_status_listitem, R.layout.group_homework_status_listitem_port), viewGroup, false);
            TaskCellHolder holder = new TaskCellHolder();
            holder.titleView = root.findViewById(R.id.homework_status_order);
            holder.coverImage = root.findViewById(R.id.homework_status_user_photo);
            holder.scoreView = root.findViewById(R.id.homework_status_username);
            holder.dateView = root.findViewById(R.id.homework_status_progress);
            holder.statusView = root.findViewById(R.id.homework_show_detail);
            holder.rootView = root.findViewById(R.id.homework_show_detail_container);
            holder.rootView.setVisibility(View.GONE);
            root.setTag(holder);
            return root;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void loadPage(int offset, int size, ListCallback<AssignmentItem> callback) {
        if (offset == 0) nextOrder = 0;
        ServiceRegistry.socialService.getAssignments(classId, lessonId, null, (assignmentsResponse, e) -> onAssignmentsLoaded(offset, callback, assignmentsResponse, e));
    }

    /**
     * Binds the pinned header row from the header's own view ids, hiding its detail button and
     * container. When no current-user item was found, the header views are left as they were.
     */
    private void bindMyItem() {
        if (myItem != null) {
            TaskCellHolder holder = new TaskCellHolder();
            holder.titleView = findView3(R.id.my_homework_status_order);
            holder.coverImage = findView3(R.id.my_homework_status_photo);
            holder.scoreView = findView3(R.id.my_homework_status_username);
            holder.dateView = findView3(R.id.my_homework_status_progress);
            holder.statusView = findView3(R.id.my_homework_show_detail);
            holder.statusView.setVisibility(View.GONE);
            holder.rootView = findView3(R.id.my_homework_detail_container);
            holder.rootView.setVisibility(View.GONE);
            bindStatusCell(-1, holder, myItem);
        }
    }
}
