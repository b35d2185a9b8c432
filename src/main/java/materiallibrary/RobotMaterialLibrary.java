package materiallibrary;

import material.MaterialLibrary;

/**
 * The material library of the robot subject: courses only.
 */
public class RobotMaterialLibrary extends MaterialLibrary {

    @Override
    public boolean isCourseOnly() {
        return true;
    }
}
