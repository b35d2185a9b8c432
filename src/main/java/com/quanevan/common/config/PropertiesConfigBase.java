/*
 * Fills a subclass's fields from a properties resource. load reads the named classpath resource
 * through ResourcePropertiesConfig and passes it, wrapped in ConfigExtras, to
 * FieldBinder.restoreFields.
 */
package com.quanevan.common.config;

import com.quanevan.common.cominterface.iNoObfuscateMember;

import app.storage2.ConfigExtras;
import app.storage2.FieldBinder;

public class PropertiesConfigBase implements
		iNoObfuscateMember {


	private static void loadConfig(String configPath,
								   Object configObject) {
		ResourcePropertiesConfig reader = new ResourcePropertiesConfig(
				configPath);

		FieldBinder.restoreFields(configObject,
				new ConfigExtras(reader));

	}

	public void load(String name)
	{
		PropertiesConfigBase.loadConfig(name, this);
	}

}
