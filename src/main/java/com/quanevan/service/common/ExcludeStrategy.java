/*
 * Gson exclusion rule: any class or field carrying the JsonSkip annotation is left out when Gson
 * serializes or deserializes.
 */
package com.quanevan.service.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ExcludeStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return (clazz.getAnnotation(JsonSkip.class) != null);
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(JsonSkip.class) != null;
    }
}
