package com.quanevan.service.order.model;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;

public class OrderOperation {
    public eOrderOperationType operationType;
    public String description;
    public SGalmeTecUser user;
    public String dateCreated;
    public String oldValue;
    public String newValue;
    public SUser performanceBeforeUser;
    public SUser performanceAfterUser;
    public String createUserId;
}
