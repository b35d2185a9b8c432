/*
 * Request body pairing a draft with one source day index and a list of target day indexes, all set
 * through the nested constructor.
 */
package com.quanevan.service.social.model.task;

import java.util.List;

public class gson_SettingSyncDateArgu {
    public SettingSyncDateArgu SettingSyncDateArgu;

    public gson_SettingSyncDateArgu(SettingSyncDateArgu SettingSyncDateArgu) {
        this.SettingSyncDateArgu = SettingSyncDateArgu;
    }

    public static class SettingSyncDateArgu {
        public String draftId;
        public int sourceDayIndex;
        public List<Integer> targetDayIndexs;

        /**
         * The list is stored by reference, so later changes made by the caller show in this
         * object.
         */
        public SettingSyncDateArgu(String draftId, int sourceDayIndex, List<Integer> targetDayIndexs) {
            this.draftId = draftId;
            this.sourceDayIndex = sourceDayIndex;
            this.targetDayIndexs = targetDayIndexs;
        }
    }
}
