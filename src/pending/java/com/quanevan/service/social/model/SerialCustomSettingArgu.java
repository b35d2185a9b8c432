package com.quanevan.service.social.model;

public class SerialCustomSettingArgu {
    public int selectedDay;
    public STaskSetting setting;
    public String id;

    public SerialCustomSettingArgu(STaskSetting setting, int selectedDay) {
        this.setting = setting;
        this.selectedDay = selectedDay;
    }
}
