/*
 * Read-only ExtraStore over a ResourcePropertiesConfig: getters read properties with defaults
 * null, 0, 0 and false, while every setter and put method does nothing and getSerializable returns
 * null. With FieldBinder.restoreFields, a Serializable field whose key exists in the config is
 * therefore set to null.
 */
package app.storage2;

import com.quanevan.common.config.ResourcePropertiesConfig;

import java.io.Serializable;

public class ConfigExtras implements ExtraStore {
    private ResourcePropertiesConfig config;

    public ConfigExtras(ResourcePropertiesConfig prop) {
        this.config = prop;
    }

    @Override
    public String getString(String key) {
        return config.getStringProperty(key, null);
    }

    @Override
    public int getInt(String key) {
        return config.getIntProperty(key, 0);
    }

    @Override
    public long getLong(String key) {
        return config.getLongProperty(key, 0);
    }

    @Override
    public void putBoolean(String key, boolean value) {
    }

    @Override
    public boolean getBoolean(String key) {
        return config.getBooleanProperty(key, false);
    }

    @Override
    public void putEnum(String key, Object value, Class<?> enumCls) {

    }

    @Override
    public Object getEnum(String key, Class<?> enumCls) {
        // The stored string is matched against each constant's toString, and no match yields null.
        return FieldBinder.toEnum(config.getStringProperty(key, ""), enumCls);
    }

    @Override
    public void putSerializable(String key, Serializable value) {

    }

    @Override
    public Serializable getSerializable(String key) {
        return null;
    }

    @Override
    public boolean hasKey(String key) {
        // FieldBinder.restoreFields checks this first, so fields with no property keep their
        // values instead of taking the getter defaults.
        return config.hasProperty(key);
    }

    @Override
    public void setInt(String key, int value) {
    }

    @Override
    public void setLong(String key, long value) {
    }

    @Override
    public void setString(String key, String value) {
    }

}
