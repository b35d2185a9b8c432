/*
 * Request body whose single field, named after its nested type, wraps a draft id, a day index and
 * a list of task ids.
 */
package com.quanevan.service.social.model.task;

import java.util.List;

public class gson_DelEditDraftArgu {

    public DelEditDraftArgu DelEditDraftArgu;

    public gson_DelEditDraftArgu(DelEditDraftArgu DelEditDraftArgu) {
        this.DelEditDraftArgu = DelEditDraftArgu;
    }

    public static class DelEditDraftArgu {
        public String draftId;
        public int dayIndex;  //0表示全部
        public List<String> taskIds;
    }
}
