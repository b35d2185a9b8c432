package com.quanevan.tyty.common.provider.table;

/**
 * What a user has done with a lesson (read, recorded, practised, dubbed, ...) and its lock state.
 */
public class UserLessonExtra {
    public String lessonId;
    public boolean isReaded;
    public boolean isRecorded;
    public boolean isExercised;
    public boolean isdubbinged;
    public boolean isPractised;
    public boolean isReadWorded;
    public boolean isWordExercised;
    public boolean isListened;
    public boolean isVideoed;
    public boolean isLocked;
    public boolean isRelatedLock;
    public boolean hasRelated;
    public boolean hasGuideReading;
    public String agcId;

    public String getAgcId() {
        return agcId;
    }
}
