package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import java.io.Serializable;
import java.util.List;

public class AuthResponse extends ServiceResponse implements Serializable {
    public SServer server;
    public String token;
    public SGalmeTecUser user;
    public List<SSubject> courses;
}
