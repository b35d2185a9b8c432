package com.quanevan.service.social.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.common.ServiceResponse;
import java.util.ArrayList;
import java.util.List;

public class AssignmentReportResponse extends ServiceResponse {
    public int shareTotalSubTaskCount;
    public int shareTotalSubTaskDoneCount;
    public int shareTotalSubTaskCommentedCount;
    public List<UserAssignmentReportsDTO> userAssignmentReports;
    public List<DailyAssignmentStatusDTO> dailyAssignmentStatus;

    /** A student of the report: the poster's rows show the name. */
    public static class UsersDTO {
        public String userId;
        public String showName;
    }

    public static class HistorysDTO {
        public String date;
    }

    /**
     * One day's check-in status: who checked in and who did not, with their counts. The poster
     * list also uses it as a row: value is the row's content (a count or a user list) and
     * itemType picks the row's kind.
     */
    public static class DailyAssignmentStatusDTO implements MultiItemEntity {
        public String checkInUserSize;
        public List<UsersDTO> checkInUsers;
        public String uncheckInUserSize;
        public List<UsersDTO> uncheckInUsers;

        public Object value;
        public int itemType;

        public DailyAssignmentStatusDTO() {
        }

        public DailyAssignmentStatusDTO(Object value, int itemType) {
            this.value = value;
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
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
