package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class DeleteStudentMessage extends ServiceResponse {
    public List<studentMessage> studentMessageList;
    public String successSize;

    public String getSuccessSize() {
        return successSize;
    }

    public static class studentMessage {
        public String nickName;
        public String failMessage;
    }
}
