package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;
import java.util.ArrayList;

public class UserListResponse extends ServiceResponse {
    public ArrayList<SUser> users;
    public int totalRecord;
    public int activated;
    public int unactivated;
    public int total;

    public int getTotal() {
        return total;
    }
}
