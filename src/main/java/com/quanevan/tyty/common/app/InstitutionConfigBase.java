/*
 * Holds one institution's settings, read once from the properties resource whose path a subclass
 * passes to the constructor. Missing string keys leave null, except language, which becomes "0",
 * and missing boolean keys leave false. appType and industryType are then given fallbacks, so
 * neither is empty when the constructor returns.
 */
package com.quanevan.tyty.common.app;

import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.app.eIndustryType;
import com.quanevan.common.config.PropertiesReader;
import com.quanevan.common.config.ResourcePropertiesConfig;

public abstract class InstitutionConfigBase {
    public String institutionCode;

    public String instGroup;

    public boolean hasPrivacyPolicy;

    public boolean hasDefaultWxAppID;

    public boolean isAppStore;

    public String language;

    public String hostAppInstId;

    public String appType;

    public String hostAppInstCode;

    public String industryType;

    public boolean isAndroidAppStore;

    public String smartEduKey;
    public boolean learnMachineNoSupportUpdate;

    public InstitutionConfigBase(String institutionConfigFileName) {
        PropertiesReader propertiesReader = new ResourcePropertiesConfig(institutionConfigFileName);
        this.institutionCode = propertiesReader.getStringProperty("institutionCode", null);

        // Stored from the key "IG", not from a key named after the field.
        this.instGroup = propertiesReader.getStringProperty("IG", null);

        hasPrivacyPolicy = propertiesReader.getBooleanProperty("hasPrivacyPolicy", false);

        hasDefaultWxAppID = propertiesReader.getBooleanProperty("hasDefaultWxAppID", false);

        isAppStore = propertiesReader.getBooleanProperty("isAppStore", false);

        // The only string key here with a non-null default.
        language = propertiesReader.getStringProperty("language", "0");

        hostAppInstId = propertiesReader.getStringProperty("hostAppInstId", null);

        appType = propertiesReader.getStringProperty("appType", null);
        hostAppInstCode = propertiesReader.getStringProperty("hostAppInstCode", null);

        industryType = propertiesReader.getStringProperty("industryType", null);

        isAndroidAppStore = propertiesReader.getBooleanProperty("isAndroidAppStore", false);

        smartEduKey = propertiesReader.getStringProperty("smartEduKey", null);

        learnMachineNoSupportUpdate = propertiesReader.getBooleanProperty("learnMachineNoSupportUpdate", false);

        //未配置时使用默认值
        if(TextUtils.isEmpty(appType)){
            appType = "4";
            Log.d("hy" , "InstKidsConfig appType == null ");
        }

        // Falls back to the enum constant's toString(), so the field holds the text form of
        // eIndustryType.Education.
        if(TextUtils.isEmpty(industryType)){
            industryType = eIndustryType.Education.toString();
            Log.d("hy" , "InstKidsConfig industryType == null ");
        }
    }

}
