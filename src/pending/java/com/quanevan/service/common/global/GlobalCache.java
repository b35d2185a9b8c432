package com.quanevan.service.common.global;

import java.util.List;

public class GlobalCache {
    public static List<Object> reviewCache;
}
