package com.quanevan.service.social.model;

public class gson_SerialCustomSettingArgu {
    public SerialCustomSettingArgu SerialCustomSettingArgu;

    public gson_SerialCustomSettingArgu(SerialCustomSettingArgu SerialCustomSettingArgu) {
        this.SerialCustomSettingArgu = SerialCustomSettingArgu;
    }
}
