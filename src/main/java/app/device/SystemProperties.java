package app.device;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (the platform's android.os.SystemProperties is not public).
 */
public class SystemProperties {

    /**
     * The property's value, or def when it is not set or cannot be read.
     */
    public static String get(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value != null ? (String) value : def;
        } catch (Exception e) {
            return def;
        }
    }
}
