/*
 * Swaps the user-service host and the institution and user identity held in AppGlobals and
 * AppBootstrap.userSession for those of another SSubject, and can put the earlier values back. The
 * singleton snapshots the live values when it is first constructed, so getInstance has to be
 * called first while the original configuration is still in place. switchDomain overwrites the
 * globals and sets domainSwitched, and restoreOriginalDomain writes the snapshot back only while
 * that flag is set. clear drops the snapshot and the instance, so the next getInstance takes a
 * fresh snapshot.
 */
package com.quanevan.tyty.common.tools;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.AppRuntime;

public class DomainSwitchManager {
    private static DomainSwitchManager instance;

    private String logTag = DomainSwitchManager.class.getSimpleName();

    // 原始配置备份
    private String userServiceHost;
    private String serverId;
    private String institutionCode;
    private String logoUrl;
    private String institutionTitle;
    private String userId;

    // 是否已切换域名（避免重复操作）
    private boolean domainSwitched = false;

    // 单例模式
    private DomainSwitchManager() {
        backupCurrentConfig();
    }

    /**
     * The backup in the constructor runs only when the instance is created here, never on later
     * calls.
     */
    public static DomainSwitchManager getInstance() {
        if (instance == null) {
            instance = new DomainSwitchManager();
        }
        return instance;
    }

    private void backupCurrentConfig() {
        userServiceHost = AppGlobals.serviceUrls.getUrlHost(AppGlobals.serviceUrls.UserServiceBaseUrl);
        serverId = AppGlobals.app.userConfig.serverIdUser;
        institutionCode = AppGlobals.app.userConfig.institutionCode;
        logoUrl = AppBootstrap.userSession.institution.logoUrl;
        institutionTitle = AppBootstrap.userSession.institution.title;
        userId = AppBootstrap.userSession.profile.userId;
    }

    /**
     * Blanks the backup and nulls the static instance. The object's own domainSwitched flag is
     * left as it is, but the next getInstance builds a new object whose flag starts false.
     */
    public void clear() {
        userServiceHost = "";
        serverId = "";
        institutionCode = "";
        logoUrl = "";
        institutionTitle = "";
        userId = "";
        instance = null;
    }

    // 恢复至默认域名
    public void restoreOriginalDomain() {
        // Returns early when switchDomain has not run since the last restore, so restoring twice
        // is harmless and AppRuntime.sInitialized is left unchanged.
        if (!domainSwitched) {
            return;
        }

        LSLogUtils.d(logTag, "原始域名：" + userServiceHost);

        AppGlobals.serviceUrls.modifyHostForMark(userServiceHost);
        AppGlobals.app.userConfig.serverIdUser = serverId;
        AppGlobals.app.userConfig.institutionCode = institutionCode;
        AppBootstrap.userSession.institution.logoUrl = logoUrl;
        AppBootstrap.userSession.institution.title = institutionTitle;
        AppBootstrap.userSession.profile.userId = userId;

        domainSwitched = false;
        // Restoring clears AppRuntime.sInitialized, while switchDomain sets it to true.
        AppRuntime.sInitialized = false;
    }

    /**
     * A null subject only logs and changes nothing. Otherwise every field is copied from the
     * subject, null fields included. Switching twice in a row keeps the first snapshot, because
     * the backup happens only in the constructor, so a later restore always returns to the
     * pre-switch values.
     */
    public void switchDomain(SSubject subject) {
        if (subject == null) {
            LSLogUtils.d(logTag, "当前切换subject为空");
            return;
        }

        LSLogUtils.d(logTag, "变更域名为：" + subject.domain);

        AppGlobals.serviceUrls.modifyHostForMark(subject.domain);
        AppGlobals.app.userConfig.serverIdUser = subject.serverId;
        AppGlobals.app.userConfig.institutionCode = subject.instId;
        AppBootstrap.userSession.institution.logoUrl = subject.instLogo;
        AppBootstrap.userSession.institution.title = subject.instName;
        AppBootstrap.userSession.profile.userId = subject.userId;

        domainSwitched = true;
        AppRuntime.sInitialized = true;
    }

}
