package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class AssignmentNewResponse extends ServiceResponse {
    public List<SAssignment> assignments;
}
