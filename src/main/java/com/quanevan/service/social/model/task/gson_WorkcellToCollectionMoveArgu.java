/*
 * Request body naming one target collection id and the list of workcell ids to place in it, nested
 * under a field named for its type.
 */
package com.quanevan.service.social.model.task;

import java.util.List;

//将试卷、创课、游戏课件移至收藏集
public class gson_WorkcellToCollectionMoveArgu {

    public WorkcellToCollectionMoveArgu WorkcellToCollectionMoveArgu;

    public gson_WorkcellToCollectionMoveArgu(WorkcellToCollectionMoveArgu workcellToCollectionMoveArgu) {
        WorkcellToCollectionMoveArgu = workcellToCollectionMoveArgu;
    }

    public static class WorkcellToCollectionMoveArgu {
        public String collectionId;
        public List<String> workcellIds;
    }
}
