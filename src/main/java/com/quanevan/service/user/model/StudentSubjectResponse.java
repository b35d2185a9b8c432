package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class StudentSubjectResponse extends ServiceResponse {
    public List<UserVos> userVos;

    /** One subject (course) of the institution, and whether the student already has it. */
    public static class UserVos {
        public String instId;
        public String courseName;
        /** The subject type's name, e.g. watermelon. */
        public String subject;
        public boolean hasSubject;
        /** Whether the student still has class hours on it. */
        public boolean hasHour;
        /** Whether the item is ticked in a subject picker. */
        public boolean check;
    }
}
