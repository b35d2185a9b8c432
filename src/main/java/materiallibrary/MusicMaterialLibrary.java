package materiallibrary;

import material.MaterialLibrary;

/**
 * The material library of the music subject: music as well as courses.
 */
public class MusicMaterialLibrary extends MaterialLibrary {

    @Override
    public boolean isCourseOnly() {
        return false;
    }
}
