package com.quanevan.tyty.inst.ui.user.bean;

/**
 * A row of the institution settings list: its title (shown as a sub-title when showSubTitle), its
 * value (in valueThemeColor unless that is 0) and, for on/off settings, a switch.
 */
public class InstitutionSettingBean {

    public eInstitutionSettingType type;
    public String title;
    public String value;
    public int valueThemeColor;
    public boolean hasSwitch;
    public boolean enabled;
    public boolean showSubTitle;

    public InstitutionSettingBean(eInstitutionSettingType type, String title, String value, int valueThemeColor) {
        this.type = type;
        this.title = title;
        this.value = value;
        this.valueThemeColor = valueThemeColor;
    }

    public InstitutionSettingBean(eInstitutionSettingType type, String title, String value, int valueThemeColor, boolean hasSwitch, boolean enabled, boolean showSubTitle) {
        this(type, title, value, valueThemeColor);
        this.hasSwitch = hasSwitch;
        this.enabled = enabled;
        this.showSubTitle = showSubTitle;
    }
}
