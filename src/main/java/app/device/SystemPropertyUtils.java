package app.device;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (such as ro.build.characteristics), which the platform keeps
 * behind a hidden class.
 */
public class SystemPropertyUtils {

    /** The property's value, or def when it is unset or cannot be read. */
    public static String get(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value instanceof String ? (String) value : def;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return def;
        }
    }
}
