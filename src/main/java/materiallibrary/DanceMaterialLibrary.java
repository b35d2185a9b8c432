package materiallibrary;

import material.MaterialLibrary;

/**
 * The material library of the dance subject: music as well as courses.
 */
public class DanceMaterialLibrary extends MaterialLibrary {

    @Override
    public boolean isCourseOnly() {
        return false;
    }
}
