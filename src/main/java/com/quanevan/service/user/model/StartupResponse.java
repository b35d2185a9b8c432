/*
 * Startup configuration from the service: service and download URLs, version notes, language,
 * subject, time zone, base, CDN and download URL lists, and log settings.
 */
package com.quanevan.service.user.model;

import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ServiceResponse;

import java.util.List;
import java.util.Map;

public class StartupResponse extends ServiceResponse {

    public int assessType;//0.评测 1.识别 2. 测评和识别都不支持

    public String loginServiceBaseUrl;
    public String downloadUrl;

    public String serverId;
    public String appVersion;
    public String appVersionDesc;
    public String appVersionOption;
    public String appVersionOptionDesc;
    public String courseTypes;

    public eLan language;
    public int enableRegister;
    public eSubjectType subject;
    public int enableGotoSchool;

    public String timeZone;
    public int isLiving;


    /**
     * Starts as an empty string rather than null.
     */
    public String androidInsideRealVersion = "";

    public List<Map<String, String>> baseUrls;
    public List<SCdnConfigPair> cdnUrls;
    public List<SDownloadConfig> dlUrls;

    public int liveTaskMaxUserId;
    public SLogConfig logConfig;

    public boolean useNewHomepage;

    /**
     * Valid only when at least one base URL is present. No other field, even a null one, affects
     * the result.
     */
    @Override
    public boolean isValidResponse() {
        return baseUrls != null && baseUrls.size() > 0;
    }
}
