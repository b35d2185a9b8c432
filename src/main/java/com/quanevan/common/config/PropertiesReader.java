/*
 * Loads a java.util.Properties table from a stream and reads typed values from it. Each getter
 * trims the stored text and parses it. It returns the caller's default when the key is missing or
 * parsing throws, and logs the error instead of throwing.
 */
package com.quanevan.common.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesReader {
	private Properties properties = null;

	/**
	 * The stream is closed in every case. A null stream makes Properties.load throw, and the
	 * generic catch absorbs it, leaving an empty table, so getters return their defaults.
	 */
	protected void loadFrom(InputStream ins) {

		try {
			properties = new Properties();
			properties.load(ins);
		} catch (IOException ioex) {
			ioex.printStackTrace();
			Log.e("PropertiesUtil", "No config defined error");
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException ioex) {
					ioex.printStackTrace();
				}
			}
		}

	}

	public boolean getBooleanProperty(String propertyName,
			boolean defaultValue) {
		boolean retval;

		retval = defaultValue;

		try {
			String svalue = properties.getProperty(propertyName);
			if (svalue != null) {

				// Boolean.valueOf never throws: only "true", in any letter case, gives true, so
				// "yes" or "1" yields false rather than the default.
				retval = Boolean.valueOf(svalue.trim()).booleanValue();

			}
		} catch (Exception ex) {
			Log.e("PropertiesUtil", "ConfigInfoError" + ex.toString());
		}

		return retval;
	}

	public int getIntProperty(String propertyName, int defaultValue) {
		int retval;

		retval = defaultValue;

		try {
			String svalue = properties.getProperty(propertyName);
			if (svalue != null) {

				// Example: " 42 " trims to 42, while "4.2" throws NumberFormatException and the
				// default is returned.
				retval = Integer.valueOf(svalue.trim()).intValue();

			}
		} catch (Exception ex) {
			Log.e("PropertiesUtil", "ConfigInfoError" + ex.toString());
		}

		return retval;
	}

	public long getLongProperty(String propertyName, int defaultValue) {
		long retval;

		retval = defaultValue;

		try {
			String svalue = properties.getProperty(propertyName);
			if (svalue != null) {

				retval = Long.valueOf(svalue.trim()).longValue();

			}
		} catch (Exception ex) {
			Log.e("PropertiesUtil", "ConfigInfoError" + ex.toString());
		}

		return retval;
	}

	public String getStringProperty(String propertyName, String defaultValue) {
		String retval;

		retval = defaultValue;

		try {
			String svalue = properties.getProperty(propertyName);
			if (svalue != null) {

				retval = svalue.trim();

			}
		} catch (Exception ex) {
			Log.e("PropertiesUtil", "ConfigInfoError" + ex.toString());
		}

		return retval;
	}

	public boolean hasProperty(String propertyName) {
		return properties.containsKey(propertyName);
	}

}
