package com.quanevan.service.user.model;

import com.quanevan.service.social.model.eGroupRole;
import java.io.Serializable;
import java.util.List;

public class GroupsInfo implements Serializable {
    public List<GroupsInfo.GroupsDTO> groups;

    public static class GroupsDTO implements Serializable {
        public String title;
        public String id;
        public String photoUrl;
        public GroupsInfo.GroupsDTO.ManagerDTO manager;
        public String studentCount;

        public static class ManagerDTO implements Serializable {
            public eGroupRole role;
            public String nickname;
            public String nicknameNote;
        }
    }
}
