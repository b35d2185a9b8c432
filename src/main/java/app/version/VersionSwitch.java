/*
 * Chooses between two values or classes by app variant. Every method except pickIntByStage tests
 * AppBootstrap.isPortraitApp(), returning the second argument for the portrait app and the first
 * otherwise. pickIntByStage instead tests AppBootstrap.isQiPei(). The later methods only delegate
 * to pickIntByMode, pickIntByFlag or pickClassByVersion, so they share one test and differ only in
 * name.
 */
package app.version;

import com.quanevan.tyty.common.app.AppBootstrap;

public class VersionSwitch {

    /**
     * Returns the second argument when AppBootstrap.isPortraitApp() is true, otherwise the first.
     * pickIntByMode and pickClassByVersion use the same test.
     */
    public static int pickIntByFlag(int easyModeValue, int adultModeValue) {
        // Despite its name, isAdultMode holds only the portrait-app flag; true selects
        // adultModeValue.
        boolean isAdultMode = AppBootstrap.isPortraitApp();
        return isAdultMode ? adultModeValue : easyModeValue;
    }

    /**
     * Example: pickIntByMode(1, 2) gives 2 in the portrait app and 1 otherwise.
     */
    public static int pickIntByMode(int buyValue, int studyValue) {
        boolean isStudyMode = AppBootstrap.isPortraitApp();
        return isStudyMode ? studyValue : buyValue;
    }

    public static Class<?> pickClassByVersion(Class<?> class0, Class<?> class1) {
        return AppBootstrap.isPortraitApp() ? class1 : class0;
    }

    /**
     * Does not depend on portrait mode: QiPei gets qpSectionValue, every other edition gets
     * tySectionValue.
     */
    public static int pickIntByStage(int tySectionValue, int qpSectionValue) {
        return AppBootstrap.isQiPei() ? qpSectionValue : tySectionValue;
    }

    // The names other screens call the pickers above by: the first value for the landscape app,
    // the second for the portrait one.

    public static int selectRes(int landscapeRes, int portraitRes) {
        return pickIntByMode(landscapeRes, portraitRes);
    }

    public static int pickResByVersion(int landscapeRes, int portraitRes) {
        return pickIntByMode(landscapeRes, portraitRes);
    }

    public static int pickLayoutByMode(int landscapeLayout, int portraitLayout) {
        return pickIntByMode(landscapeLayout, portraitLayout);
    }

    public static int pickLayoutByVersion(int landscapeLayout, int portraitLayout) {
        return pickIntByMode(landscapeLayout, portraitLayout);
    }

    public static int selectLayout(int landscapeLayout, int portraitLayout) {
        return pickIntByMode(landscapeLayout, portraitLayout);
    }

    public static int select(int landscapeValue, int portraitValue) {
        return pickIntByMode(landscapeValue, portraitValue);
    }

    public static int choose(int landscapeValue, int portraitValue) {
        return pickIntByMode(landscapeValue, portraitValue);
    }

    /**
     * Goes through pickIntByFlag rather than pickIntByMode; both apply the same test, so the
     * result matches the other aliases.
     */
    public static int pickColorByFlag(int landscapeColor, int portraitColor) {
        return pickIntByFlag(landscapeColor, portraitColor);
    }

    /**
     * The three class aliases all return pickClassByVersion's choice.
     */
    public static Class<?> pick(Class<?> landscapeClass, Class<?> portraitClass) {
        return pickClassByVersion(landscapeClass, portraitClass);
    }

    public static Class<?> selectClass(Class<?> landscapeClass, Class<?> portraitClass) {
        return pickClassByVersion(landscapeClass, portraitClass);
    }

    public static Class<?> pickClassByMode(Class<?> landscapeClass, Class<?> portraitClass) {
        return pickClassByVersion(landscapeClass, portraitClass);
    }
}
