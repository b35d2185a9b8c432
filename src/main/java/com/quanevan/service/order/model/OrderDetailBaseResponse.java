package com.quanevan.service.order.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class OrderDetailBaseResponse extends ServiceResponse {
    public List<UserInfo> users;

    /** The student of the order as the order pages show it. */
    public static class UserInfo {
        public String nickNameNote;
        public String nickName;
        public String gender;
        public String mobile;
    }
}
