package com.quanevan.service.user.model;

import com.quanevan.service.social.model.eGroupRole;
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
            public eGroupRole role;
            public String nickname;
            public String nicknameNote;
        }
    }
}
