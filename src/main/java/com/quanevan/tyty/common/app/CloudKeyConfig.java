/*
 * Loads three string settings from the bundled /assets/default.data file when constructed and
 * exposes them as public fields. Each field falls back to null when the reader has no value for
 * its key.
 */
package com.quanevan.tyty.common.app;

import com.quanevan.common.config.PropertiesReader;

import app.config.ConfigLoader;

public class CloudKeyConfig {

    // -------------- 阿里云 --------------
    public String ossAccessKeyId;
    public String ossAccessKeySecret;

    // -------------- 讯飞（科大讯飞）--------------
    public String iflyAppid;

    public CloudKeyConfig() {
        PropertiesReader reader = new ConfigLoader("/assets/default.data");
        ossAccessKeyId = reader.getStringProperty("ossAccessKeyId", null);
        ossAccessKeySecret = reader.getStringProperty("ossAccessKeySecret", null);
        iflyAppid = reader.getStringProperty("iflyAppid", null);
    }
}
