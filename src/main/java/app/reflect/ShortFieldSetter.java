/*
 * Converts loosely typed values into a short field through the FieldSetter dispatch.
 */
package app.reflect;

import java.lang.reflect.Field;

public class ShortFieldSetter extends FieldSetter {
    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        field.setShort(o, (short) 0);
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // Narrowing keeps the low sixteen bits, so 70000 becomes 4464.
        field.setShort(o, value.shortValue());
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // Text outside -32768..32767 or not numeric throws NumberFormatException.
        field.setShort(o, Short.valueOf(value));
    }
}
