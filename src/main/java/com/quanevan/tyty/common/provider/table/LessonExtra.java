package com.quanevan.tyty.common.provider.table;

/**
 * The show (dubbing or recording) bound to a lesson on this device.
 */
public class LessonExtra {
    public String lessonId;
    public String showId;
}
