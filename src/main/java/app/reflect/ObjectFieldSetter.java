package app.reflect;

import java.lang.reflect.Field;

public class ObjectFieldSetter extends FieldSetter {
    @Override
    public void setDefault(Object o, Field field) throws IllegalAccessException {
        // Fields whose type cannot hold a String are cleared to null.
        field.set(o, field.getType().isAssignableFrom(String.class) ? "" : null);
    }

    @Override
    void setString(Object o, Field field, String value) throws IllegalAccessException {
        // the literal text "null" clears the field, anything else is parsed as JSON
        if (value.equals("null")) {
            field.set(o, null);
        } else {
            // A new Gson is created per call; malformed JSON throws JsonSyntaxException.
            field.set(o, new com.google.gson.Gson().fromJson(value, field.getType()));
        }
    }

    @Override
    void setNumber(Object o, Field field, Number value) throws IllegalAccessException {
        // numbers are ignored for object fields
    }
}
