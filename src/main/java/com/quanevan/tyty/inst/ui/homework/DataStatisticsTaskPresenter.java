/*
 * A presenter that turns assignment data into per-task statistics rows for DataStatisticsView,
 * built in one of two modes. Built from a DataItem, loadData fetches the team's serial assignments
 * for a date, counts done elements per task position and completion per assignment, and passes the
 * rows and the updated item to showStatistics. Built from an SProjectDetail, loadFromProject
 * builds the same row and item shapes from the project's counts. The assignments fetched by
 * loadData are kept so onItemClick can open the detail view for a row; in project mode that click
 * is ignored.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SProjectDetail;
import com.quanevan.service.social.model.SProjectTaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.DateFormatter2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import homework.view.DataStatisticsView;

public class DataStatisticsTaskPresenter extends BasePresenter<DataStatisticsView> {

    private DataItem item;

    private String workcellId;
    private eWorkcellType workcellType;
    private SProjectDetail projectDetail;

    private boolean fromProject;

    private List<SAssignment> assignments;
    private List<TaskStatRow> rows;

    /**
     * Defaults to today. The DataItem constructor replaces it with requestDate when that is
     * non-empty, and plan workcells send null instead of a date in loadData.
     */
    private String date = DateFormatter2.currentDate("yyyy-MM-dd");

    public DataStatisticsTaskPresenter(DataItem dataItem) {
        item = dataItem;

        workcellId = item.id;
        workcellType = item.workcellType;

        if (!TextUtils.isEmpty(item.requestDate))
            date = item.requestDate;
    }

    public DataStatisticsTaskPresenter(SProjectDetail projectDetail) {
        fromProject = true;

        this.projectDetail = projectDetail;
    }

    /**
     * An inner class, so every row holds a reference to its presenter. Counts are kept as decimal
     * strings ready for display, and title stays null until onItemClick fills it with the date.
     */
    public class TaskStatRow {
        public SElement element;
        public String totalCount;
        public String doneCount;
        public String mediaTitle;
        public String title;

        public TaskStatRow(SElement element, String totalCount, String doneCount, String mediaTitle) {
            this.element = element;
            this.totalCount = totalCount;
            this.doneCount = doneCount;
            this.mediaTitle = mediaTitle;
        }
    }

    /**
     * Requires the DataItem constructor, since item is null in project mode. The loading indicator
     * is dismissed on every callback, but results are stored and shown only when the error handler
     * accepts the response.
     */
    public void loadData() {
        getView().showLoading2();

        ServiceRegistry.commentService.getSerialAssignments(item.teamId, workcellId,
                workcellType == eWorkcellType.plan ? null : date, 0, 0, (AssignmentsResponse data, Exception error) -> {
                    if (ErrorHandler.handleErrorInActivity(data, error, SkinUtils.getString(R.string.description_hqsj))) {
                        assignments = data.assignments;
                        rows = buildRowsFromAssignments(data.assignments);

                        DataItem updatedItem = updateCounts(data.assignments);
                        getView().showStatistics(updatedItem, rows);
                    }

                    getView().dismissLoading2();
                });

    }

    public void loadFromProject() {
        DataItem dataItem = toDataItem(projectDetail);
        List<TaskStatRow> rows_proj = buildRowsFromProject(projectDetail);

        getView().showStatistics(dataItem, rows_proj);
    }

    public void onItemClick(TaskStatRow row) {
        if (fromProject)
            return;

        row.title = date;

        getView().showAssignments(row, assignments);
    }

    private DataItem toDataItem(SProjectDetail project) {
        DataItem data = new DataItem(project.workcellId, project.title, project.workcellType,
                project.dateCreated, project.workcellEndDate, project.createdUser.username, project.workcellStartDate)
                .withFromProject(true);

        data.undoneNum = String.valueOf(project.workcellUserCount - project.workcellUserDoneCount);
        data.completedNum = String.valueOf(project.workcellUserDoneCount);

        return data;
    }

    /**
     * Columns come from the first assignment's element list. Each assignment adds to doneCounts
     * only at indexes within that length, and extra elements are ignored. Every row's total is the
     * number of assignments: with 3 assignments of 2 elements where element 0 is done in 2 of
     * them, row 0 gets total "3" and done "2". Null or empty input gives null.
     */
    private List<TaskStatRow> buildRowsFromAssignments(List<SAssignment> serials) {
        if (serials == null || serials.isEmpty()) {
            return null;
        }

        int eleNum = serials.get(0).elements.size();
        List<TaskStatRow> rows = new ArrayList<>(eleNum);

        int[] doneCounts = new int[eleNum];

        for (SAssignment serial : serials) {
            for(int i = 0; i < serial.elements.size(); i++) {
                if (i < doneCounts.length) {
                    if (serial.elements.get(i).taskStatus == eTaskStatus.done)
                        doneCounts[i]++;
                }
            }
        }

        for (int i = 0; i < serials.get(0).elements.size(); i++) {
            SElement ele = serials.get(0).elements.get(i);
            rows.add(new TaskStatRow(ele, String.valueOf(serials.size()), String.valueOf(doneCounts[i]), ele.title));
        }

        return rows;
    }

    private List<TaskStatRow> buildRowsFromProject(SProjectDetail project) {
        if (project == null) {
            return null;
        }

        int num = project.taskSettings.size();
        List<TaskStatRow> rows = new ArrayList<>(num);

        for (SProjectTaskSetting setting : project.taskSettings) {
            // Project settings carry no element, so one is built holding only a task with the
            // setting's title and type for the row to display.
            SElement ele = new SElement();
            SElmTask task = new SElmTask();
            ele.task = task;

            task.title = setting.taskTitle;
            task.taskType = setting.taskType;

            rows.add(new TaskStatRow(ele, String.valueOf(setting.userTotalCount), String.valueOf(setting.userDoneCount), setting.mediaTitle));
        }

        return rows;
    }

    /**
     * Mutates and returns the shared item. The local named done counts assignments with at least
     * one element not done, stopping at the first such element. With 5 assignments of which 2 have
     * one, undoneNum is "2" and completedNum is "3". An assignment with no elements counts as
     * completed, and null or empty input sets both to "0".
     */
    private DataItem updateCounts(List<SAssignment> ass) {
        if (ass == null || ass.isEmpty()) {
            item.completedNum = item.undoneNum = String.valueOf(0);
            return item;
        }

        int done = 0;

        for (SAssignment assignment : ass) {
            for (SElement e : assignment.elements) {
                if (e.taskStatus != eTaskStatus.done) {
                    done++;
                    break;
                }
            }
        }

        item.undoneNum = String.valueOf(done);
        item.completedNum = String.valueOf(ass.size() - done);

        return item;
    }

}
