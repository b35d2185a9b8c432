package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.ArrayList;
import java.util.List;

public class AssignmentReportResponse extends ServiceResponse {
    public int shareTotalSubTaskCount;
    public int shareTotalSubTaskDoneCount;
    public int shareTotalSubTaskCommentedCount;
    public List<UserAssignmentReportsDTO> userAssignmentReports;

    public static class UsersDTO {
    }

    public static class HistorysDTO {
        public String date;
    }

    public static class DailyAssignmentStatusDTO {
    }

    /**
     * One row of the report: a user's row, or a header row (type 1).
     */
    public static class UserAssignmentReportsDTO {
        public int type;
        public boolean isEmpty;
        public UsersDTO user;
        public ArrayList<String> dates;
        public List<HistorysDTO> histories;

        public UserAssignmentReportsDTO() {
        }

        public UserAssignmentReportsDTO(int type, boolean isEmpty) {
            this.type = type;
            this.isEmpty = isEmpty;
        }

        public UserAssignmentReportsDTO(UsersDTO user) {
            this.user = user;
        }
    }
}
