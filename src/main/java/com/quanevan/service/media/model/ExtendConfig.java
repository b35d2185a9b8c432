package com.quanevan.service.media.model;

public class ExtendConfig {
    public String workcellShareSettingId;
    public eWorkcellExtendConfigType workcellExtendConfigType;
    public String configValue;
    public String configValueType;
    public String workcellTaskId;
}
