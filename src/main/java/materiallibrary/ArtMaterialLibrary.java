package materiallibrary;

import material.MaterialLibrary;

/**
 * The material library of the art subject: courses only.
 */
public class ArtMaterialLibrary extends MaterialLibrary {

    @Override
    public boolean isCourseOnly() {
        return true;
    }
}
