/*
 * Request body nesting the ids of workcells to take out of a collection. It carries no collection
 * id of its own.
 */
package com.quanevan.service.social.model.task;

import java.util.List;

//将脚本集内资源移出至资源
public class gson_WorkcellCollectionMoveOutArgu {

    public WorkcellCollectionMoveOutArgu WorkcellCollectionMoveOutArgu;

    public gson_WorkcellCollectionMoveOutArgu(WorkcellCollectionMoveOutArgu WorkcellCollectionMoveOutArgu) {
        this.WorkcellCollectionMoveOutArgu = WorkcellCollectionMoveOutArgu;
    }

    public static class WorkcellCollectionMoveOutArgu {
        public List<String> workcellIds;
    }
}
