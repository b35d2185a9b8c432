/*
 * Final static holder of applyFlag, which takes a DoodleListener and a boolean.
 */
package doodle;

public final class DoodleHelper {

    public static void applyFlag(DoodleListener host, boolean state) {
    }
}
