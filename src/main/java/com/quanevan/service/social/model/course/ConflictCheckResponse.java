package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ConflictCheckResponse extends ServiceResponse {
    public static final Object eConflictType = null; // DRAFT static
    public boolean conflict;

    public boolean hasConflict() {
        return conflict;
    }

    public List<ConflictCheckResponse.LSTimeConfictModel> toList(String p0, String p1, String p2) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/dialog/ScheduleCourseConflictDialog.java:190
        return null;
    }

    public static class LSTimeConfictModel {
        public Object conflictType; // DRAFT type None
        public Object des; // DRAFT type None
        public String startTime;
        public String endTime;
        public String lectureDate;
    }
}
