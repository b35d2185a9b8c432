package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class DeleteUserListResponse extends ServiceResponse {
    public List<DeleteUser> data;
}
