package feature;

/**
 * The services this build offers, which the main screen's items check (MainDataHelper): the course service is on
 * (course lists, series courses and arranging courses show for the roles that may use them); the standalone
 * service, for a device without an institution, is off in the institution app.
 */
public class ServiceSwitches {

    private static final boolean COURSE_SERVICE = true;
    private static final boolean STANDALONE_SERVICE = false;

    public static boolean isCourseServiceEnabled() {
        return COURSE_SERVICE;
    }

    public static boolean isStandaloneServiceEnabled() {
        return STANDALONE_SERVICE;
    }
}
