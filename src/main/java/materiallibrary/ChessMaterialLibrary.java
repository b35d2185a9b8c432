package materiallibrary;

import material.MaterialLibrary;

/**
 * The material library of the chess subject: courses only.
 */
public class ChessMaterialLibrary extends MaterialLibrary {

    @Override
    public boolean isCourseOnly() {
        return true;
    }
}
