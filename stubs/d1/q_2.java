// Stand-in for ByteDance/Volcengine AppLog: where events are sent (UriConfig), under the name the code imports.
package d1;

public class q_2 {

    private final String domain;

    private q_2(String domain) {
        this.domain = domain;
    }

    /** createByDomain: events go to the given domain. */
    public static q_2 a(String domain, String[] extraDomains) {
        return new q_2(domain);
    }
}
