/*
 * Maps between an object's public fields and SQLite rows by reflection. toContentValues writes
 * each public, non-static, non-transient field into a ContentValues entry named after the field.
 * fillFromCursor and fillFromValues work the other way: they match columns or keys to field names
 * and send each value through setFieldValue, which picks a FieldSetter by the field's type name.
 * Enums are written as ordinals or names and can be read back from either. The field named
 * extraJson is stored as Gson JSON.
 */
package com.quanevan.common.db.common;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import app.reflect.BooleanFieldSetter;
import app.reflect.ByteFieldSetter;
import app.reflect.CharFieldSetter;
import app.reflect.DoubleFieldSetter;
import app.reflect.FieldSetter;
import app.reflect.FloatFieldSetter;
import app.reflect.IntFieldSetter;
import app.reflect.LongFieldSetter;
import app.reflect.ObjectFieldSetter;
import app.reflect.ShortFieldSetter;
import app.reflect.StringFieldSetter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class EntityMapper {

    public static void fillFromValues(Object target, ContentValues values) {

        // getFields returns only public fields, inherited and static ones included, and unlike
        // toContentValues this does not skip static or transient fields.
        Field[] fields = target.getClass().getFields();

        for (Field field : fields) {
            if (Modifier.isPublic(field.getModifiers())) {
                fillFieldFromValues(target, field, values);
            }
        }

    }

    public static void fillFromCursor(Object target, Cursor cursor) {

        Field[] fields = target.getClass().getFields();

        for (Field field : fields) {
            if (Modifier.isPublic(field.getModifiers())) {
                fillFieldFromCursor(target, field, cursor);
            }
        }

    }

    /**
     * Builds a new map on every call, keyed by Class.getName(). A primitive uses its keyword
     * ("int") and its wrapper uses the full name ("java.lang.Integer"), so both share one setter.
     * The extraJson entry is looked up by field name, not by type.
     */
    public static Map<String, FieldSetter> getTypeHandlers() {
        Map<String, FieldSetter> handlers = new HashMap<String, FieldSetter>();

        handlers.put("byte", new ByteFieldSetter());
        handlers.put("java.lang.Byte", new ByteFieldSetter());

        handlers.put("short", new ShortFieldSetter());
        handlers.put("java.lang.Short", new ShortFieldSetter());

        handlers.put("int", new IntFieldSetter());
        handlers.put("java.lang.Integer", new IntFieldSetter());

        handlers.put("long", new LongFieldSetter());
        handlers.put("java.lang.Long", new LongFieldSetter());

        handlers.put("boolean", new BooleanFieldSetter());
        handlers.put("java.lang.Boolean", new BooleanFieldSetter());

        handlers.put("char", new CharFieldSetter());
        handlers.put("java.lang.Character", new CharFieldSetter());

        handlers.put("float", new FloatFieldSetter());
        handlers.put("java.lang.Float", new FloatFieldSetter());

        handlers.put("double", new DoubleFieldSetter());
        handlers.put("java.lang.Double", new DoubleFieldSetter());

        handlers.put("java.lang.String", new StringFieldSetter());
        handlers.put("extraJson",new ObjectFieldSetter());

        return handlers;
    }

    public static void putFieldValue(Object target, Field field, ContentValues values, boolean enumAsString) {

        // getGenericType().toString() gives "int" for a primitive but "class java.lang.String" for
        // a class, which is why the comparisons below include the "class " prefix.
        String genericTypeName = field.getGenericType().toString();

        try {

            if (field.getType().isEnum()) {

                if (enumAsString) {
                    Object value = field.get(target);
                    values.put(field.getName(), String.valueOf(value));
                } else {

                    // Ordinal mode stores the constant's index in getEnumConstants. Example: with
                    // constants A, B, C, a field holding C is stored as 2. A null field matches no
                    // constant, so no entry is written.
                    Object[] euns = field.getType().getEnumConstants();
                    Object value = field.get(target);
                    for (int k = 0; k < euns.length; k++) {
                        if (euns[k].equals(value)) {
                            values.put(field.getName(), k);
                            break;
                        }
                    }

                }

            } else if (genericTypeName.equals("class java.lang.String")) {
                Object value = field.get(target);
                if (value != null) {
                    values.put(field.getName(), String.valueOf(value));
                } else {
                    // A null String is written as an empty string, so it reads back as "" rather
                    // than null.
                    values.put(field.getName(), "");
                }

            } else if (genericTypeName.equals("class java.lang.Integer") || genericTypeName.equals("int")) {
                values.put(field.getName(), (Integer) field.get(target));

            } else if (genericTypeName.equals("long") || genericTypeName.equals("class java.lang.Long")) {
                values.put(field.getName(), (Long) field.get(target));

            } else if (genericTypeName.equals("class java.lang.Boolean") || genericTypeName.equals("boolean")) {

                values.put(field.getName(), (Boolean) field.get(target));

            } else {
                // Types with no branch, such as float, double or char, are stored as their
                // String.valueOf text. extraJson is serialized with Gson instead, and when it is
                // null no entry is written at all.
                if(field.getName().equals("extraJson"))
                {
                    Object value = field.get(target);
                    if(value!=null) {
                        String json = new Gson().toJson(value);
                        values.put(field.getName(), json);
                    }
                }else {
                    values.put(field.getName(), String.valueOf(field.get(target)));

                }

            }
        } catch (Exception e1) {

            e1.printStackTrace();
        }

    }

    /**
     * Resets the field to its type's default through the handler's setDefault. Enums and any other
     * type without a handler keep their current value.
     */
    private static void resetField(Object target, Field field) {
        EntityMapper dfv = new EntityMapper();

        Map<String, FieldSetter> typeHandlers = EntityMapper.getTypeHandlers();

        Class<?> fieldType = field.getType();

        try {

            FieldSetter fs = typeHandlers.get(fieldType.getName());
            if (fs != null)
                fs.setDefault(target, field);

        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }
    }

    public static void fillFieldFromCursor(Object target, Field field,
                                           Cursor cursor) {

        // Columns are matched by field name, and a field with no matching column in the cursor is
        // left unchanged.
        int columnIndex = cursor.getColumnIndex(field.getName());
        if (columnIndex < 0) {
            return;
        }

        int type = cursor.getType(columnIndex);
        switch (type) {
            case Cursor.FIELD_TYPE_NULL:
                resetField(target, field);
                break;

            case Cursor.FIELD_TYPE_INTEGER:
                // Integer columns are read as long only for long or Long fields; every other
                // field, enums included, receives an Integer.
                if (field.getType() == long.class || field.getType() == Long.class) {
                    setFieldValue(target, field, cursor.getLong(columnIndex));
                } else {
                    setFieldValue(target, field, cursor.getInt(columnIndex));
                }
                break;

            case Cursor.FIELD_TYPE_FLOAT:
                setFieldValue(target, field, cursor.getFloat(columnIndex));
                break;

            case Cursor.FIELD_TYPE_STRING:
                setFieldValue(target, field, cursor.getString(columnIndex));
                break;

            case Cursor.FIELD_TYPE_BLOB:

                byte[] bRet = cursor.getBlob(columnIndex);
                if (bRet == null) {
                    resetField(target, field);
                } else {
                    // Blob bytes are decoded with the platform default charset and passed on as a
                    // String.
                    setFieldValue(target, field, new String(bRet));
                }
                break;
        }

    }

    /**
     * Enums are tried first as an ordinal (an Integer or numeric text) and then by exact name. A
     * number out of range falls through to the name match, and a value that matches neither, null
     * included, leaves the field unchanged. Example: for constants A, B, the values "1" and "B"
     * both set B, and "5" changes nothing.
     */
    private static void setFieldValue(Object target, Field field, Object value) {
        Class<?> theClass = field.getType();
        try {
            if (theClass.isEnum()) {
                Object[] euns = theClass.getEnumConstants();
                int k = -1;
                if (value instanceof Integer) {
                    k = (Integer) value;
                } else {
                    try {
                        k = Integer.parseInt(String.valueOf(value));
                    } catch (Exception e) {
                        // not an ordinal; fall back to matching by name
                    }
                }

                if (k >= 0 && k < euns.length) {
                    field.set(target, euns[k]);
                    return;
                }

                // check str

                for (Object enumConstant : euns) {
                    // Compares against toString, which is the same form putFieldValue writes when
                    // it stores enums as strings.
                    if (enumConstant.toString().equals(value)) {
                        field.set(target, enumConstant);
                        return;
                    }
                }
            } else {

                // The handler for the field's type (or, for extraJson, its name) converts the value;
                // a type without a handler is skipped.
                if(!field.getName().equals("extraJson")) {
                    FieldSetter fs = getTypeHandlers().get(
                            theClass.getName());
                    if (fs != null)
                        fs.setValue(target, field, value);
                }else
                {
                    FieldSetter fs = getTypeHandlers().get(
                            field.getName());
                    if (fs != null)
                        fs.setValue(target, field, value);
                }
            }

        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }
    }

    public static ContentValues toContentValues(Object target,boolean enumAsString)
    {
        ContentValues values = new ContentValues();
        Field[] fields = target.getClass().getFields();

        for (Field field : fields) {
            int mask = field.getModifiers();
            // Only public instance fields that are not transient are written, so marking a public
            // field transient keeps it out of the row.
            if (Modifier.isPublic(mask) && !(Modifier.isStatic(mask)) && !Modifier.isTransient(mask)) {
                putFieldValue(target, field, values,enumAsString);
            }
        }

        return values;

    }

    public static void fillFieldFromValues(Object target, Field field,
                                           ContentValues values) {

        // values.get returns null for a missing key, so a field absent from values is passed null:
        // an enum stays unchanged, and any other type is handed to its setter with null.
        setFieldValue(target, field, values.get(field.getName()));

    }

}
