/*
 * Converts loosely typed values into a boolean field through the FieldSetter dispatch.
 */
package app.reflect;

import java.lang.reflect.Field;

public class BooleanFieldSetter extends FieldSetter {

    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        field.setBoolean(o, false);
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // Any number whose integer part is nonzero counts as true; 0.5 truncates to 0 and gives
        // false.
        field.setBoolean(o, value.intValue() != 0);
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // Only "true", in any letter case, yields true; any other text yields false.
        field.setBoolean(o, Boolean.valueOf(String.valueOf(value)));
    }
}
