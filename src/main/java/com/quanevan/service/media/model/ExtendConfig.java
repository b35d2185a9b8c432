package com.quanevan.service.media.model;

import java.io.Serializable;

public class ExtendConfig implements Serializable {
    public String workcellShareSettingId;
    public eWorkcellExtendConfigType workcellExtendConfigType;
    public String configValue;
    public String configValueType;
    public String workcellTaskId;
}
