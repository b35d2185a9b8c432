package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import java.util.List;

public class BookTaskCompleteRecordResponse extends ServiceResponse {
    public List<BookTaskCompleteRecordResponse.TaskCompleteVosBean> taskCompleteVos;

    public static class TaskCompleteVosBean {
        public int read;
        public String contentId;
        public eContentType contentType;
    }
}
