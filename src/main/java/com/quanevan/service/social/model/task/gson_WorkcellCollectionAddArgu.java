/*
 * Request body describing one resource to add, nested under a field named for its type.
 */
package com.quanevan.service.social.model.task;

import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;

//逐个添加课件资源至脚本集
public class gson_WorkcellCollectionAddArgu {

    public WorkcellCollectionAddArgu WorkcellCollectionAddArgu;

    public gson_WorkcellCollectionAddArgu(WorkcellCollectionAddArgu WorkcellCollectionAddArgu) {
        this.WorkcellCollectionAddArgu = WorkcellCollectionAddArgu;
    }

    /**
     * The two enum fields are named exactly like their enum types, so those type names become the
     * keys when the object is serialized by field name.
     */
    public static class WorkcellCollectionAddArgu {
        public eWorkcellType eWorkcellType; //  	脚本类型	config->游戏课件 course->课程 picturebook->绘本馆
        public String snapshotUrl;  //课程源封面
        public String title;  // 标题
        public String remark;   //脚本备注

        public eWorkcellSource eWorkcellSource;  //创建类型 default
    }
}
