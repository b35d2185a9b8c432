/*
 * Two constructors fill different subsets of a fresh InstInfo; fields not passed stay at their
 * defaults.
 */
package com.quanevan.service.social.model;

public class gson_InstInfo {

    public gson_InstInfo(String code, String title, String contractor, String mobile, String smsMobile, String email, String appLogoUrl, boolean hasLogo) {
        InstInfo = new InstInfo();

        InstInfo.code = code;
        InstInfo.title = title;
        InstInfo.contractor = contractor;
        InstInfo.mobile = mobile;
        InstInfo.smsMobile = smsMobile;
        InstInfo.email = email;

        InstInfo.appLogoUrl = appLogoUrl;
        // The hasLogo argument is stored as hasLogoChange.
        InstInfo.hasLogoChange = hasLogo;
    }

    public gson_InstInfo(String instId,String title,String instLogoURL) {
        InstInfo = new InstInfo();

        InstInfo.instId = instId;
        InstInfo.title = title;
        // The logo URL goes to logoUrl here, while the other constructor fills appLogoUrl.
        InstInfo.logoUrl = instLogoURL;
    }

    public InstInfo InstInfo;
}
