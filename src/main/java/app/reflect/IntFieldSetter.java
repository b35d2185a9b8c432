/*
 * Converts loosely typed values into an int field through the FieldSetter dispatch.
 */
package app.reflect;

import java.lang.reflect.Field;

public class IntFieldSetter extends FieldSetter {
    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        field.setInt(o, 0);
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // The fraction is truncated, so 3.9 becomes 3; longs outside int range wrap.
        field.setInt(o, value.intValue());
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // Decimal text such as "3.9" throws NumberFormatException instead of truncating.
        field.setInt(o, Integer.valueOf(value));
    }
}
