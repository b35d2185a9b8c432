package com.quanevan.service.common.global;

import java.util.HashMap;
import java.util.Map;

/**
 * Replies kept in memory for the app's run; reviewCache holds the reviews loaded per content id.
 */
public class GlobalCache {
    public static final Map<String, Object> reviewCache = new HashMap<>();
}
