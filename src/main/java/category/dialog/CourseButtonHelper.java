/*
 * Static helpers that return fixed values; neither method reads its provider argument, so passing
 * null gives the same result.
 */
package category.dialog;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/** Default implementations for {@link CourseInfoProvider}. */
public final class CourseButtonHelper {

    public static String getAddCourseText(CourseInfoProvider provider) {
        return SkinUtils.getString(R.string.button_add_course);
    }

    public static int getDefaultValue(CourseInfoProvider provider) {
        return 0;
    }
}
