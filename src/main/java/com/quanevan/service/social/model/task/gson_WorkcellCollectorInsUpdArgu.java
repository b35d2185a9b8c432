/*
 * Request body carrying a collector's id, title, snapshot URL and description, nested under a
 * field named for its type. Every field stays null unless it is set.
 */
package com.quanevan.service.social.model.task;

public class gson_WorkcellCollectorInsUpdArgu {

    public WorkcellCollectorInsUpdArgu WorkcellCollectorInsUpdArgu;

    public gson_WorkcellCollectorInsUpdArgu(WorkcellCollectorInsUpdArgu WorkcellCollectorInsUpdArgu) {
        this.WorkcellCollectorInsUpdArgu = WorkcellCollectorInsUpdArgu;
    }

    public static class WorkcellCollectorInsUpdArgu {
        public String workcellCollectorId;
        public String title;
        public String snapshotUrl;
        public String description;

    }
}
