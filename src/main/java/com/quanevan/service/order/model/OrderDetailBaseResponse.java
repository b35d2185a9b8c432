package com.quanevan.service.order.model;

import com.quanevan.service.common.ServiceResponse;
import java.io.Serializable;
import java.util.List;

public class OrderDetailBaseResponse extends ServiceResponse implements Serializable {
    public List<UserInfo> users;

    /** The student of the order as the order pages show it. */
    public static class UserInfo implements Serializable {
        public String nickNameNote;
        public String nickName;
        public String gender;
        public String mobile;
    }
}
