/*
 * setValue picks a conversion from the value's runtime type, and each subclass supplies that
 * conversion through the matching typed Field setter.
 */
package app.reflect;

import java.lang.reflect.Field;

/**
 * Writes a loosely typed value into a field via reflection, converting it to the field's type.
 */
public abstract class FieldSetter {

    /**
     * Null and any value that is neither Number nor String, such as a Boolean, fall back to
     * setDefault, so the field is reset rather than left unchanged.
     */
    public void setValue(Object o, Field field, Object value) throws IllegalAccessException {
        if (value == null) {
            setDefault(o, field);
        } else {
            if (value instanceof Number) {
                setNumber(o, field, (Number) value);
            } else if (value instanceof String) {
                setString(o, field, (String) value);
            } else {
                setDefault(o, field);
            }
        }
    }

    /**
     * Called only with non-null text.
     */
    abstract void setString(Object o, Field field, String value) throws IllegalAccessException;

    /**
     * Called only with a non-null Number.
     */
    abstract void setNumber(Object o, Field field, Number value) throws IllegalAccessException;

    abstract public void setDefault(Object o, Field field) throws IllegalAccessException;
}
