/*
 * Converts loosely typed values into a float field through the FieldSetter dispatch.
 */
package app.reflect;

import java.lang.reflect.Field;

public class FloatFieldSetter extends FieldSetter {
    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        field.setFloat(o, 0.0f);
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // Double inputs are rounded to float precision, and long values may also lose digits.
        field.setFloat(o, value.floatValue());
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // Text that is not a parsable number throws NumberFormatException.
        field.setFloat(o, Float.valueOf(value));
    }
}
