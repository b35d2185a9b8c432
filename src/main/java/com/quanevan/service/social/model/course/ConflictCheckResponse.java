package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.ArrayList;
import java.util.List;

public class ConflictCheckResponse extends ServiceResponse {

    public enum eConflictType {
        assTeacher,
        classRoom,
        group,
        mainTeacher
    }

    public static class LSTimeConfictModel {
        public ConflictCheckResponse.eConflictType conflictType;
        public String des;
        public String startTime;
        public String endTime;
        public String lectureDate;
    }
    public boolean conflict;
    public List<LSTimeConfictModel> conflicts;

    public boolean hasConflict() {
        return conflict || (conflicts != null && !conflicts.isEmpty());
    }

    /**
     * The conflicts to list for the lecture being arranged; those without a date get the lecture's date.
     */
    public List<LSTimeConfictModel> toList(String courseId, String lectureDate, String classId) {
        List<LSTimeConfictModel> list = new ArrayList<>();
        if (conflicts == null) return list;
        for (LSTimeConfictModel model : conflicts) {
            if (model.lectureDate == null) model.lectureDate = lectureDate;
            list.add(model);
        }
        return list;
    }
}
