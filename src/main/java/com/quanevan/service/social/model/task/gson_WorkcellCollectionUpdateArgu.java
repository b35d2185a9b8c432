/*
 * Request body with a collection id plus the cover URL, title and remark to store for it, nested
 * under a field named for its type.
 */
package com.quanevan.service.social.model.task;

public class gson_WorkcellCollectionUpdateArgu {

    public WorkcellCollectionUpdateArgu WorkcellCollectionUpdateArgu;

    public gson_WorkcellCollectionUpdateArgu(WorkcellCollectionUpdateArgu WorkcellCollectionUpdateArgu) {
        this.WorkcellCollectionUpdateArgu = WorkcellCollectionUpdateArgu;
    }

    public static class WorkcellCollectionUpdateArgu {
        public String collectionId; //脚本集ID
        public String snapshotUrl;//脚本集封面
        public String title;// 脚本集标题
        public String remark;// 脚本集备注

    }
}
