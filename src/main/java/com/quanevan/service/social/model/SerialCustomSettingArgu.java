package com.quanevan.service.social.model;

public class SerialCustomSettingArgu {
    public String id;
    public STaskSetting setting;
    public int selectedDay;

    public SerialCustomSettingArgu(STaskSetting setting, int selectedDay) {
        this.setting = setting;
        this.selectedDay = selectedDay;
    }
}
