package com.quanevan.service.media.model.gson;

import java.util.List;

/** The body of a Chinese word usage record: the characters and words used, and how it went. */
public class gson_ChineseWordUsageRecordArgu {
    public ChineseWordUsageRecordArgu ChineseWordUsageRecordArgu;

    public static gson_ChineseWordUsageRecordArgu createArgu(List<Integer> charIds, List<Integer> wordIds, int upType,
                                                             String extra, boolean isRight, String detail) {
        gson_ChineseWordUsageRecordArgu argu = new gson_ChineseWordUsageRecordArgu();
        argu.ChineseWordUsageRecordArgu = new ChineseWordUsageRecordArgu(charIds, wordIds, upType, extra, isRight, detail);
        return argu;
    }

    public static class ChineseWordUsageRecordArgu {
        public List<Integer> charIds;
        public List<Integer> wordIds;
        public int upType;
        public String extra;
        public boolean isRight;
        public String detail;

        public ChineseWordUsageRecordArgu(List<Integer> charIds, List<Integer> wordIds, int upType, String extra,
                                          boolean isRight, String detail) {
            this.charIds = charIds;
            this.wordIds = wordIds;
            this.upType = upType;
            this.extra = extra;
            this.isRight = isRight;
            this.detail = detail;
        }
    }
}
