/*
 * Wraps a publish payload; the constructor stores the object it is given, not a copy.
 */
package com.quanevan.service.social.model;

public class gson_PubWorkCellPublishArgu {
    public PubWorkCellPublishArgu PubWorkCellPublishArgu;

    public gson_PubWorkCellPublishArgu(PubWorkCellPublishArgu workCellPublishArgu) {
        PubWorkCellPublishArgu = workCellPublishArgu;
    }

    /**
     * Static nested, so pushPubWorkCell creates it directly before wrapping it.
     */
    public static class PubWorkCellPublishArgu {
        public String resourceId;
        public String workcellId;
        public ePubWorkcellTypeEnum pubWorkcellType;
    }
}
