/*
 * Matches the strings that Type.toString gives for a field: class types carry a "class " prefix
 * and primitives are bare, as in "int" or "class java.lang.Integer". isInteger also accepts short.
 */
package app.storage2;

public final class TypeNames {

    public static boolean isString(String clsName) {
        return clsName.equals("class java.lang.String");
    }

    public static boolean isInteger(String clsName) {
        String[] clsNames = { "int", "class java.lang.Integer", "short" };

        for (String s : clsNames) {
            if (s.equals(clsName)) return true;
        }

        return false;
    }

    public static boolean isLong(String clsName) {
        return clsName.equals("class java.lang.Long") || clsName.equals("long");
    }

    public static boolean isBoolean(String clsName) {
        return clsName.equals("class java.lang.Boolean") || clsName.equals("boolean");
    }
}
