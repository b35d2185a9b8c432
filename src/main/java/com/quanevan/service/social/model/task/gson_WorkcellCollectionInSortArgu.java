/*
 * Request body giving one workcell inside a collection a new sort value. The value is passed as a
 * string rather than a number.
 */
package com.quanevan.service.social.model.task;

public class gson_WorkcellCollectionInSortArgu {

    public WorkcellCollectionInSortArgu WorkcellCollectionInSortArgu;

    public gson_WorkcellCollectionInSortArgu(WorkcellCollectionInSortArgu workcellCollectionInSortArgu) {
        WorkcellCollectionInSortArgu = workcellCollectionInSortArgu;
    }

    public static class WorkcellCollectionInSortArgu {
        public String workcellId;   //脚本集内课件编号
        public String index;        //排序值
    }
}
