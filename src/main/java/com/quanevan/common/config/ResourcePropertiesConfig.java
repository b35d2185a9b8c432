/*
 * Reads properties from a classpath resource; a name without a leading slash resolves relative to
 * this package.
 */
package com.quanevan.common.config;

public class ResourcePropertiesConfig extends PropertiesReader {

	public ResourcePropertiesConfig(String sourceName) {
		this.loadFrom(ResourcePropertiesConfig.class.getResourceAsStream(sourceName));

	}
}
