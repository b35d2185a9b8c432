/*
 * Request body nesting a list of collection ids under a field named WorkcellCollectionDeleteArgu.
 * The list stays null unless it is set.
 */
package com.quanevan.service.social.model.task;

import java.util.List;

public class gson_WorkcellCollectionDeleteArgu {

    public WorkcellCollectionDeleteArgu WorkcellCollectionDeleteArgu;

    public gson_WorkcellCollectionDeleteArgu(WorkcellCollectionDeleteArgu workcellCollectionDeleteArgu) {
        WorkcellCollectionDeleteArgu = workcellCollectionDeleteArgu;
    }


    public static class WorkcellCollectionDeleteArgu {
        public List<String> collectionIds;
    }
}
