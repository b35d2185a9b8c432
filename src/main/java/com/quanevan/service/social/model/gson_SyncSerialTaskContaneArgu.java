package com.quanevan.service.social.model;

import java.util.List;

public class gson_SyncSerialTaskContaneArgu {
    public gson_SyncSerialTaskContaneArgu.SerialCustomSettingSyncDateArgu SerialCustomSettingSyncDateArgu;

    public static class SerialCustomSettingSyncDateArgu {
        public String settingId;
        public int index;
        public List syncCustomDates;

        public SerialCustomSettingSyncDateArgu(String settingId, int index, List syncCustomDates) {
            this.settingId = settingId;
            this.index = index;
            this.syncCustomDates = syncCustomDates;
        }
    }
}
