package com.quanevan.service.user.model;

import java.util.List;

public class GroupsInfo {
    public List<GroupsInfo.GroupsDTO> groups;

    public static class GroupsDTO {
        public String title;
        public String id;
        public String photoUrl;
        public GroupsInfo.GroupsDTO.ManagerDTO manager;
        public String studentCount;

        public static class ManagerDTO {
            public String role;
            public String nickname;
            public String nicknameNote;
        }
    }
}
