/*
 * Request body giving a collection or a template a sort value. eCollectionSortType tells which
 * kind of id sortId holds, and the index is sent as a string.
 */
package com.quanevan.service.social.model.task;

public class gson_WorkcellCollectionOutSortArgu {

    public WorkcellCollectionOutSortArgu WorkcellCollectionOutSortArgu;

    public gson_WorkcellCollectionOutSortArgu(WorkcellCollectionOutSortArgu workcellCollectionOutSortArgu) {
        WorkcellCollectionOutSortArgu = workcellCollectionOutSortArgu;
    }

    public static class WorkcellCollectionOutSortArgu {
        public String sortId;  // 脚本集id或模版id
        public eCollectionSortType eCollectionSortType; // 排序类型  collection-脚本集  template-模版
        public String index;  // 排序值
    }
}
