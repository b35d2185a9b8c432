package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

/**
 * A row of the task story table: the times a task item was done on this device.
 */
public class TaskStoryRow extends TableRowBase {
    public long _id = -1;
    public String serverId;
    public String elmTaskId;
    public String endDate;
    public int doneTimes;

    public TaskStoryRow() {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
    }

    public TaskStoryRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    public TaskStoryRow(TaskStory story) {
        this();
        this.elmTaskId = story.elmTaskId;
        this.endDate = story.endDate;
        this.doneTimes = story.doneTimes;
    }

    public long save() {
        return AppBootstrap.database.taskStoryTable.saveOrUpdate(this);
    }

    private static TaskStoryRow query(String elmTaskId) {
        return AppBootstrap.database.taskStoryTable.queryFirstRow(TaskStoryTable.COL_ELM_TASK_ID + " = ?", new String[]{elmTaskId}, TaskStoryRow::new);
    }

    public static boolean exist(String elmTaskId) {
        return query(elmTaskId) != null;
    }

    /** The times the item was done; 0 when it has no row. */
    public static int getDoneTiems(String elmTaskId) {
        TaskStoryRow row = query(elmTaskId);
        return row == null ? 0 : row.doneTimes;
    }

    public static void updateLeftCycle(String elmTaskId, int doneTimes) {
        AppBootstrap.database.taskStoryTable.updateFieldRaw(TaskStoryTable.COL_DONE_TIMES, String.valueOf(doneTimes),
                TaskStoryTable.COL_ELM_TASK_ID + " = ?", new String[]{elmTaskId});
    }

    public static void deleteRow(String elmTaskId) {
        AppBootstrap.database.taskStoryTable.deleteRaw(TaskStoryTable.COL_ELM_TASK_ID + " = ?", new String[]{elmTaskId});
    }

    public static List<TaskStory> queryAllTaskStories() {
        return AppBootstrap.database.taskStoryTable.queryRows(null, null, null, cursor -> {
            TaskStoryRow row = new TaskStoryRow(cursor);
            return new TaskStory(row.elmTaskId, row.endDate, row.doneTimes);
        });
    }
}
