package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.Paper;
import java.util.List;

public class LiveContentResponse extends ServiceResponse {
    public List<Paper> papers;
}
