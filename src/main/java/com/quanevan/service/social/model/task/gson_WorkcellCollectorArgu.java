/*
 * Request body nesting a collector id with two separate id lists, workcellIds and
 * workcellCollectIds, either of which may be left null.
 */
package com.quanevan.service.social.model.task;

import java.util.List;

public class gson_WorkcellCollectorArgu {

    public WorkcellCollectorArgu WorkcellCollectorArgu;

    public gson_WorkcellCollectorArgu(WorkcellCollectorArgu workcellCollectorArgu) {
        WorkcellCollectorArgu = workcellCollectorArgu;
    }

    public static class WorkcellCollectorArgu {
        public List<String> workcellIds;
        public String workcellCollectorId;
        public List<String> workcellCollectIds;
    }
}
