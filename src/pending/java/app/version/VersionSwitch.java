package app.version;

import com.quanevan.tyty.common.app.AppBootstrap;

public class VersionSwitch {

    /**
     * Returns the second argument when AppBootstrap.isPortraitApp() is true, otherwise the first.
     * pickIntByMode and pickClassByVersion use the same test.
     */
    public static int pickIntByFlag(int easyModeValue, int adultModeValue) {
        boolean isAdultMode = AppBootstrap.isPortraitApp();
        return isAdultMode ? adultModeValue : easyModeValue;
    }

    public static int pickIntByMode(int buyValue, int studyValue) {
        boolean isStudyMode = AppBootstrap.isPortraitApp();
        return isStudyMode ? studyValue : buyValue;
    }

    public static Class<?> pickClassByVersion(Class<?> class0, Class<?> class1) {
        return AppBootstrap.isPortraitApp() ? class1 : class0;
    }

    /**
     * Uses isQiPei instead and returns the second value when it is true.
     */
    public static int pickIntByStage(int tySectionValue, int qpSectionValue) {
        return AppBootstrap.isQiPei() ? qpSectionValue : tySectionValue;
    }
}
