/*
 * Copies an object's public fields to and from an ExtraStore by reflection, using each field's
 * name as its key. The field's type string, checked through TypeNames, picks the store method;
 * enums travel as their toString text through toEnum, and Serializable is tried last. An error on
 * one field is printed and the loop moves on to the next.
 */
package app.storage2;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldBinder {

    public static void saveFields(Object obj, ExtraStore store) {

        // getFields lists only public fields, inherited ones included, so private or package
        // fields are never saved.
        Field[] fields = obj.getClass().getFields();

        for (Field field : fields) {
            try {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;

                String fieldCls = field.getGenericType().toString();
                if (TypeNames.isString(fieldCls)) {
                    store.setString(field.getName(),(String) field.get(obj));
                } else if (TypeNames.isInteger(fieldCls)) {
                    // Boxed null values are skipped rather than written; short fields come through
                    // Number.intValue, so a short 7 is saved as int 7.
                    if (field.get(obj) != null) store.setInt(field.getName(), ((Number) field.get(obj)).intValue());
                } else if (TypeNames.isLong(fieldCls)) {
                    if (field.get(obj) != null) store.setLong(field.getName(), (Long) field.get(obj));
                } else if (TypeNames.isBoolean(fieldCls)) {
                    if (field.get(obj) != null) store.putBoolean(field.getName(), (Boolean) field.get(obj));
                } else if (field.getType().isEnum()) {
                    // Null enums and Serializables are passed on; each store decides what to do
                    // with them.
                    store.putEnum(field.getName(), field.get(obj), field.getType());
                } else if (Serializable.class.isAssignableFrom(field.getType())) {
                    store.putSerializable(field.getName(), (Serializable) field.get(obj));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static void restoreFields(Object obj, ExtraStore store) {

        Field[] fields = obj.getClass().getFields();

        for (Field field : fields) {
            try {
                int modifiers = field.getModifiers();
                // Unlike saveFields, final fields are skipped, so they are written out but never
                // read back.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers)) continue;

                String fieldCls = field.getGenericType().toString();
                String fieldKey = field.getName();
                // A missing key leaves the field's current value alone rather than resetting it.
                if (!store.hasKey(fieldKey)) continue;

                if (TypeNames.isString(fieldCls)) {
                    field.set(obj, store.getString(fieldKey));
                } else if (TypeNames.isInteger(fieldCls)) {
                    field.set(obj, store.getInt(fieldKey));
                } else if (TypeNames.isLong(fieldCls)) {
                    field.set(obj, store.getLong(fieldKey));
                } else if (TypeNames.isBoolean(fieldCls)) {
                    field.set(obj, store.getBoolean(fieldKey));
                } else if (field.getType().isEnum()) {
                    field.set(obj, store.getEnum(field.getName(), field.getType()));
                } else if (Serializable.class.isAssignableFrom(field.getType())) {
                    // special handle for serializable
                    Serializable value = store.getSerializable(field.getName());
                    // The value's class must equal the field's declared type exactly, so a
                    // subclass instance or a missing value sets the field to null.
                    if (value == null || field.getType() != value.getClass()) {
                        field.set(obj, null);
                    } else {
                        field.set(obj, value);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the constant whose toString equals constStr, or null when cls is not an enum,
     * constStr is null, or nothing matches.
     */
    public static Object toEnum(String constStr, Class<?> cls) {
        if (!cls.isEnum()) return null;

        Object[] enums = cls.getEnumConstants();
        for (Object e : enums) {
            if (e.toString().equals(constStr))
                return e;
        }

        return null;
    }

}
