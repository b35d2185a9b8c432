/*
 * Narrows series and course lists for a small set of institution codes, read from the current
 * session's institution. When the session's code is not listed, both methods return the input list
 * itself. For code "jsp8" they drop items whose series id is "162". For the other listed codes
 * they drop series from institution 5, or courses of three fixed series ids. Filtered results go
 * into a new list, and the given list is not modified.
 */
package app.course.filter2;

import android.text.TextUtils;

import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.List;

public class SeriesFilter {
    // institution codes whose series and course lists get filtered
    private final static List<String> blockedCodes = new ArrayList<>();
    static {
        blockedCodes.add("mglxe");
        blockedCodes.add("abc21");
        blockedCodes.add("jsp8");
    }

    /**
     * Null or empty input gives a new empty list, and unfiltered input comes back as the same list
     * object, so callers cannot count on getting a copy.
     */
    public static List<SeriesResponse.Series> filterSeries(List<SeriesResponse.Series> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }

        // Needs AppBootstrap.userSession.institution to be set before any call.
        if (!blockedCodes.contains(AppBootstrap.userSession.institution.code)) {
            return list;
        }

        List<SeriesResponse.Series> result = new ArrayList<>();

        for (SeriesResponse.Series series : list) {
            if (TextUtils.equals("jsp8", AppBootstrap.userSession.institution.code)) {// this institution only drops series 162
                if (!TextUtils.equals(series.getSeriesId(),"162")) {
                    result.add(series);
                }
            }
            else if (series.getInstId() != 5) {// drop every series published by institution 5
                result.add(series);
            }
        }

        return result;
    }

    /**
     * Unlike filterSeries, null or empty input gives null here. Example: with code "abc21",
     * courses with series ids "189" and "200" leave only the "200" course.
     */
    public static List<SCourseArgu> filterCourses(List<SCourseArgu> list) {
        if (list == null || list.size()==0) {
            return null;
        }

        if (!blockedCodes.contains(AppBootstrap.userSession.institution.code)) {
            return list;
        }

        List<SCourseArgu> result = new ArrayList<>();

        for (SCourseArgu course : list) {
            if (TextUtils.equals("jsp8", AppBootstrap.userSession.institution.code)) {// this institution only drops series 162
                if (!TextUtils.equals(course.seriesId, "162")) {
                    result.add(course);
                }
            }
            else {
                // drop courses of series 189, 186 and 167
                if (!TextUtils.equals(course.seriesId,"189")
                        &&
                        !TextUtils.equals(course.seriesId,"186")
                        &&
                        !TextUtils.equals(course.seriesId,"167")
                ) {
                    result.add(course);
                }
            }
        }

        return result;
    }
}
