package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class AuthResponse extends ServiceResponse {
    public SServer server;
    public String token;
    public SUser user;
    public List<SSubject> courses;
}
