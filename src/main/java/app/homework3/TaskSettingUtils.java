/*
 * Holds the configure method that the configureTask method of both creators delegates to.
 */
package app.homework3;

import com.quanevan.tyty.qpinst.ui.task.TaskSettingConfig;

public final class TaskSettingUtils {

    public static void configure(TaskSettingActions creator, TaskSettingConfig config) {
    }
}
