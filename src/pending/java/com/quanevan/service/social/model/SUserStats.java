package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SUserStats {
    public int flower;
    public int star;
    public int thumb;
    public Object task; // DRAFT type None
    public int index;
    public SUser user;
    public Object today; // DRAFT type None
    public Object yesterday; // DRAFT type None
    public List<?> classes;
    public String displayClassName;

    public String getDisplayClassName() {
        return displayClassName;
    }
}
