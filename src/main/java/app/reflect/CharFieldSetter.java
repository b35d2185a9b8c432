/*
 * Converts loosely typed values into a char field through the FieldSetter dispatch.
 */
package app.reflect;

import java.lang.reflect.Field;

public class CharFieldSetter extends FieldSetter {

    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        field.setChar(o, (char) 0);
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // The number is treated as a character code, so 65 becomes 'A'.
        field.setChar(o, (char) value.intValue());
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // Only the first character is kept; an empty string throws
        // StringIndexOutOfBoundsException.
        field.setChar(o, value.charAt(0));
    }
}
