/*
 * Pairs a user with a task element.
 */
package review;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.task.TaskElement;

/**
 * 任务对应的学生
 */

public class TaskUser {
    public SUser user;
    public TaskElement task;
}
