/*
 * Converts loosely typed values into a long field through the FieldSetter dispatch.
 */
package app.reflect;

import java.lang.reflect.Field;

public class LongFieldSetter extends FieldSetter {
    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        field.setLong(o, 0l);
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // The fraction is truncated, so 7.8 becomes 7.
        field.setLong(o, value.longValue());
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // Only whole-number text parses; "7.8" or an "L" suffix throws NumberFormatException.
        field.setLong(o, Long.valueOf(value));
    }
}
