package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class AutonomouslyRegisterResponse extends ServiceResponse {
    public List<InstSubject> failedList;
    public List<?> successList;
}
