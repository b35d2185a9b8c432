/*
 * Converts loosely typed values into a byte field through the FieldSetter dispatch.
 */
package app.reflect;

import java.lang.reflect.Field;

public class ByteFieldSetter extends FieldSetter {

    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        field.setByte(o, (byte) 0);
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // Narrowing keeps the low eight bits, so 300 becomes 44.
        field.setByte(o, value.byteValue());
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // Non-numeric text or values outside -128..127, such as "300", throw
        // NumberFormatException.
        field.setByte(o, Byte.valueOf(value));
    }
}
