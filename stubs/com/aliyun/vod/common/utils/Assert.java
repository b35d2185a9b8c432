// Stand-in for the utilities of Aliyun's VOD player-view demo module: checks that throw on a broken assumption.
package com.aliyun.vod.common.utils;

public class Assert {

    public static void fail(String message) {
        throw new AssertionError(message);
    }

    public static void assertLessOrEqual(int value, int limit) {
        if (value > limit) {
            throw new AssertionError(value + " > " + limit);
        }
    }
}
