package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ExceedUsersResponse extends ServiceResponse {
    public List<SUserLecture> exceedUsers;
}
