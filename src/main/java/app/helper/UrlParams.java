/*
 * Builds web-page URLs by appending query parameters taken from the app's global session and
 * settings. Each private helper returns one "&name=value" piece read from AppBootstrap or
 * AppGlobals at call time. The public build methods join fixed sets of these pieces onto a given
 * URL in a fixed order. UrlParamsBuilder lets a caller choose the pieces instead, and appendExtras
 * adds its output to a URL. Values are joined as they are, with no URL encoding, and a null
 * argument is written as the text "null".
 */
package app.helper;

import com.quanevan.common.app.eIndustryType;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.service.common.global.AppGlobals;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {

    private static String adminRoleParam() {
        // Read afresh on each call, so a change of signed-in user shows up in the next URL built.
        String adminparam = "&adminRole=" + AppBootstrap.userSession.profile.adminRole;
        return adminparam;
    }

    private static String answerContentIdParam(String id) {
        String idparam = "&answerContentID=" + id;
        return idparam;
    }

    private static String codeParam() {
        // Takes the code from the user session's institution, while instIdParam reads
        // institutionCode from the stored user config.
        return "&code=" + AppBootstrap.userSession.institution.code;
    }

    private static String colorParam() {
        String param = "&color=" + AppBootstrap.kidsSetting.themeColor;
        return param;
    }

    private static String contentIdParam(String id) {
        String idparam = "&contentId=" + id;
        return idparam;
    }

    private static String contentTimestampParam(long id) {
        String idparam = "&contentTimestamp=" + id;
        return idparam;
    }

    private static String coreVersionParam() {
        return "&coreversion=" + AppBootstrap.appConfig.coreVersion;
    }

    private static String courseIdParam(String courseId) {
        // Unlike the other helpers this piece has no leading "&", so buildCourseUrl expects url to
        // end where the first parameter begins, for example with "?".
        String param = "courseId=" + courseId;
        return param;
    }

    private static String courseTitleParam(String title) {
        String param = "&courseTitle=" + title;
        return param;
    }

    private static String sourceCourseIdParam(String courseId) {
        String param = "&sourceCourseId=" + courseId;
        return param;
    }

    private static String entryParam() {
        // A constant value; only the builder's entry flag adds it.
        return "&entry=" + "apps";
    }

    private static String domainParam(String domain) {
        String fParam = "&domain=" + domain;
        return fParam;
    }

    /**
     * Pieces go in the order courseId, token, instId, domain, subject, adminRole; for a url ending
     * in "?" and course "7", the result continues "?courseId=7&token=…".
     */
    public static String buildCourseUrl(String url, String domain, String courseId) {
        StringBuilder sb = new StringBuilder(url);

        sb.append(courseIdParam(courseId))
                .append(tokenParam())
                .append(instIdParam())
                .append(domainParam(domain))
                .append(subjectParam())
                .append(adminRoleParam());
        return sb.toString();
    }

    private static String groupNameParam(String groupName) {
        String idparam = "&groupName=" + groupName;
        return idparam;
    }

    /**
     * Every piece starts with "&", so they attach to the query the url already has, in the order
     * token, instId, domain, adminRole, subject, id.
     */
    public static String buildDomainUrl(String url, String domain, String id) {
        StringBuilder sb = new StringBuilder(url);

        sb.append(tokenParam())
                .append(instIdParam())
                .append(domainParam(domain))
                .append(adminRoleParam())
                .append(subjectParam())
                .append(idParam(id));
        return sb.toString();
    }

    private static String helpTeacherParam(String id) {
        String idParam = "&helpTeacher=" + id;
        return idParam;
    }

    private static String idParam(String id) {
        String idParam = "&id=" + id;
        return idParam;
    }

    private static String industryTypeParam() {
        // Outside the isQiPei() case this adds nothing, so URLs built with it then carry no
        // eIndustryType.
        if (AppBootstrap.isQiPei()) {
            String idParam = "&eIndustryType=" + eIndustryType.EnterpriseTraining.toString();
            return idParam;
        }
        return "";
    }

    private static String instIdParam() {
        String insParam = "&instId=" + AppBootstrap.appSettings.userConfig.institutionCode;
        return insParam;
    }


    private static String languageParam() {
        String languageParam = "&language=" + AppBootstrap.kidsSetting.language;
        return languageParam;
    }

    private static String navbarParam(boolean showNavBar) {
        // The boolean is written as "true" or "false".
        String language = "&navbar=" + showNavBar;
        return language;
    }

    /**
     * The only fixed builder that adds industry type and navbar; for showNavBar false the URL ends
     * "&navbar=false".
     */
    public static String buildAppUrl(String url, String domain, boolean showNavBar) {
        StringBuilder sb = new StringBuilder(url);

        sb.append(tokenParam())
                .append(subjectParam())
                .append(colorParam())
                .append(coreVersionParam())
                .append(languageParam())
                .append(instIdParam())
                .append(domainParam(domain))
                .append(adminRoleParam())
                .append(industryTypeParam())
                .append(navbarParam(showNavBar));
        return sb.toString();
    }

    // 带课程id的url
    public static String buildFullUrl(String url, String domain, String subject, String id, String title, String helpTeacher, String groupName, String sourceCourseId) {
        StringBuilder sb = new StringBuilder(url);

        sb.append(typeParam(subject))
                .append(tokenParam())
                .append(instIdParam())
                .append(domainParam(domain))
                .append(subjectParam())
                .append(idParam(id))
                .append(courseTitleParam(title))
                .append(helpTeacherParam(helpTeacher))
                .append(groupNameParam(groupName))
                .append(sourceCourseIdParam(sourceCourseId));

        return sb.toString();
    }

    public static String buildMomentDetailUrl(String cmid) {
        // The base comes from the service URL table rather than an argument, and cmid is placed
        // right after the token.
        StringBuilder sb = new StringBuilder(AppGlobals.serviceUrls.MomentDetailUrl);

        sb.append(tokenParam())
                .append("&cmid=" + cmid)
                .append(instIdParam())
                .append(colorParam())
                .append(languageParam())
                .append(coreVersionParam())
                .append(screenTypeParam());

        return sb.toString();
    }

    /**
     * taskStatus must not be null, since taskStatusParam calls toString on it; timeStamp is
     * written as a plain decimal number.
     */
    public static String buildTaskUrl(String url, String serverId, String domain, String answerId, eTaskStatus taskStatus, String contentId, String taskId, long timeStamp, String title, String settings) {
        StringBuilder sb = new StringBuilder(url);

        sb.append(tokenParam())
                .append(serverIdParam(serverId))
                .append(domainParam(domain))
                .append(instIdParam())
                .append(answerContentIdParam(answerId))
                .append(taskStatusParam(taskStatus))
                .append(taskIdParam(taskId))
                .append(contentTimestampParam(timeStamp))
                .append(titleParam(title))
                .append(contentIdParam(contentId))
                .append(shareSettingsParam(settings));

        return sb.toString();
    }

    public static String screenTypeParam() {
        // Portrait apps get "vertical"; all others get "across".
        if (AppBootstrap.isPortraitApp()) {
            return "&screenType=vertical";//竖屏
        } else {
            return "&screenType=across";//横屏
        }
    }

    private static String serverIdParam(String id) {
        return  "&serverId=" + id;
    }

    public static String subjectParam() {
        return "&subject=" + AppBootstrap.kidsSetting.subjectModel;
    }

    private static String taskIdParam(String id) {
        return "&taskID=" + id;
    }

    private static String taskStatusParam(eTaskStatus status) {
        return "&taskStatus=" + status.toString();
    }

    private static String titleParam(String title) {
        return "&title=" + title;
    }

    private static String tokenParam() {
        // Read from AppGlobals, while most other session values come from AppBootstrap.
        String tokenparam = "&token=" + AppGlobals.app.userConfig.token;
        return tokenparam;
    }

    private static String typeParam(String type) {
        String adminparam = "&type=" + type;
        return adminparam;
    }

    private static String shareSettingsParam(String sets) {
        String p = "&workcellShareSettingsExtendConfigs=" + sets;
        return p;
    }

    // 追加构建器中选定的参数
    public static String appendExtras(String url, UrlParamsBuilder extras) {
        if (extras == null) {
            return url;
        }
        return url + extras.build();
    }

    /**
     * Collects which standard pieces to add; withAll(true) adds every one of them whatever the
     * separate flags say.
     */
    public static final class UrlParamsBuilder {
        private boolean token;
        private boolean instId;
        private boolean entry;
        private boolean industryType;
        /**
         * No with-method sets code or industryType, so here they are added only through withAll.
         */
        private boolean code;
        private boolean subject;
        private boolean adminRole;
        private boolean language;
        private boolean color;
        private boolean coreVersion;
        private boolean all;
        private Map<String, String> extras = new HashMap<>();


        public UrlParamsBuilder() {
        }

        public UrlParamsBuilder withToken(boolean token) {
            this.token = token;
            return this;
        }

        public UrlParamsBuilder withInstId(boolean withInstId) {
            this.instId = withInstId;
            return this;
        }

        public UrlParamsBuilder withEntry(boolean withEntry) {
            this.entry = withEntry;
            return this;
        }

        public UrlParamsBuilder withDomain(String domain) {
            this.extras.put("domain", domain);
            return this;
        }

        public UrlParamsBuilder withSubject(boolean subject) {
            this.subject = subject;
            return this;
        }

        public UrlParamsBuilder withAdminRole(boolean role) {
            this.adminRole = role;
            return this;
        }

        public UrlParamsBuilder withLanguage(boolean language) {
            this.language = language;
            return this;
        }

        public UrlParamsBuilder withColor(boolean color) {
            this.color = color;
            return this;
        }

        public UrlParamsBuilder withCoreVersion(boolean coreVersion) {
            this.coreVersion = coreVersion;
            return this;
        }

        public UrlParamsBuilder withAll(boolean all) {
            this.all = all;
            return this;
        }

        /**
         * Pieces are written in the fixed order token, instId, code, adminRole, subject, entry,
         * color, coreVersion, language, industryType, whatever order the setters were called in;
         * map entries come last, in HashMap order.
         */
        public String build() {
            StringBuilder extras = new StringBuilder();


            if (all || token) {
                extras.append(token());
            }
            if (all || instId) {
                extras.append(instId());
            }
            if (all || code) {
                extras.append(code());
            }
            if (all || adminRole) {
                extras.append(adminRole());
            }
            if (all || subject) {
                extras.append(subjectParam());
            }
            if (all || entry) {
                extras.append(entry());
            }
            if (all || color) {
                extras.append(color());
            }
            if (all || coreVersion) {
                extras.append(coreVersion());
            }
            if (all || language) {
                extras.append(language());
            }
            if (all || industryType) {
                extras.append(industryType());
            }

            if (this.extras.size() != 0) {
                for (String key : this.extras.keySet()) {
                    // Each map entry becomes "&key=value"; calling withDomain twice keeps only the
                    // last domain, and a null domain is written as "null".
                    extras.append(String.format("&%1$s=%2$s", key, this.extras.get(key)));
                }
            }


            return extras.toString();
        }


    }

    /**
     * These package-level methods return the same pieces as the private helpers above, under the
     * short names that build() calls.
     */
    static String adminRole() {
        return adminRoleParam();
    }

    static String code() {
        return codeParam();
    }

    static String instId() {
        return instIdParam();
    }

    static String language() {
        return languageParam();
    }

    static String token() {
        return tokenParam();
    }

    static String entry() {
        return entryParam();
    }

    static String coreVersion() {
        return coreVersionParam();
    }

    static String color() {
        return colorParam();
    }

    static String industryType() {
        return industryTypeParam();
    }
}
