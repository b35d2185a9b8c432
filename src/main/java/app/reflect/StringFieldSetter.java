/*
 * Writes values into a String field through the FieldSetter dispatch. Null and unsupported types
 * become an empty string, and numbers become their text.
 */
package app.reflect;

import java.lang.reflect.Field;

public class StringFieldSetter extends FieldSetter {
    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        field.set(o, "");
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // the literal text "null" clears the field
        if (value.equals("null")) {
            field.set(o, null);
        } else {
            // Any other text, including an empty string, is stored as given.
            field.set(o, value);
        }
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // Numbers use their own text form, so 3 becomes "3" and 2.5 becomes "2.5".
        field.set(o, String.valueOf(value));
    }
}
