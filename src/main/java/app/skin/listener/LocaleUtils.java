package app.skin.listener;

/**
 * The listener that skin-aware inflaters and dialogs are given for skin changes. The app uses one
 * shared instance, which the static getters hand out under the names their callers use.
 */
public class LocaleUtils {

    private static final LocaleUtils INSTANCE = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return INSTANCE;
    }

    public static LocaleUtils getSkinListener() {
        return INSTANCE;
    }

    public static LocaleUtils getSkinCallback() {
        return INSTANCE;
    }

    public static LocaleUtils getLocale() {
        return INSTANCE;
    }

    public static LocaleUtils getAppLocale() {
        return INSTANCE;
    }

    public static LocaleUtils getLocaleConfig() {
        return INSTANCE;
    }

    public static LocaleUtils getCartoonStyle() {
        return INSTANCE;
    }

    public static LocaleUtils cartoonStyle() {
        return INSTANCE;
    }
}
