package com.quanevan.ilive.bean;

/**
 * A received command of a course's live classroom; senderId is the IM user that sent it.
 */
public class CourseIMRecData extends CourseMsgData {
    public transient String senderId;

    public CourseIMRecData() {
    }

    /** A command made on this device about the user uid, as if received. */
    public CourseIMRecData(String courseId, eCmdType cmdType, long time, String uid) {
        super(courseId, cmdType, time);
        this.uid = uid;
    }
}
