/*
 * Converts loosely typed values into a double field through the FieldSetter dispatch.
 */
package app.reflect;

import java.lang.reflect.Field;

public class DoubleFieldSetter extends FieldSetter {
    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        field.setDouble(o, 0.0);
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // Every Number type widens to double here; very large long values may lose precision.
        field.setDouble(o, value.doubleValue());
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // Text that is not a parsable number throws NumberFormatException.
        field.setDouble(o, Double.valueOf(value));
    }
}
