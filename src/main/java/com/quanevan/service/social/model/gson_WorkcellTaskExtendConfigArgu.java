package com.quanevan.service.social.model;

import com.quanevan.service.media.model.ExtendConfig;

public class gson_WorkcellTaskExtendConfigArgu {
    public gson_WorkcellTaskExtendConfigArgu.WorkcellTaskExtendConfigArgu WorkcellTaskExtendConfigArgu;

    public static class WorkcellTaskExtendConfigArgu {
        public ExtendConfig extendConfig;

        public WorkcellTaskExtendConfigArgu(ExtendConfig extendConfig) {
            this.extendConfig = extendConfig;
        }
    }
}
