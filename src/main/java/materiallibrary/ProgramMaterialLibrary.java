package materiallibrary;

import material.MaterialLibrary;

/**
 * The material library of the program subject: courses only.
 */
public class ProgramMaterialLibrary extends MaterialLibrary {

    @Override
    public boolean isCourseOnly() {
        return true;
    }
}
