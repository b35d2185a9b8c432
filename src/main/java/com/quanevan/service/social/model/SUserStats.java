package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SUserStats {
    public int flower;
    public int star;
    public int thumb;
    public SUserStats.Task task;
    public int index;
    public SUser user;
    public SUserStats.Today today;
    public SUserStats.Yesterday yesterday;
    public List<?> classes;
    public String displayClassName;

    public String getDisplayClassName() {
        return displayClassName;
    }

    public static class Task {
        public String total;
        public String done;
    }

    public static class Today {
        public int done;
        public int total;
    }

    public static class Yesterday {
        public int done;
        public int total;
    }
}
