/*
 * Request body nesting a list of workcell ids under a field named for its type. The list stays
 * null until a caller sets it.
 */
package com.quanevan.service.social.model.task;

import java.util.List;

public class gson_WorkcellBatchDeleteArgu {

    public WorkcellBatchDeleteArgu WorkcellBatchDeleteArgu;

    public gson_WorkcellBatchDeleteArgu(WorkcellBatchDeleteArgu workcellBatchDeleteArgu) {
        WorkcellBatchDeleteArgu = workcellBatchDeleteArgu;
    }

    public static class WorkcellBatchDeleteArgu {
        public List<String> workcellIds;
    }
}
