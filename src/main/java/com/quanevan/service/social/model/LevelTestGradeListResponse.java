package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class LevelTestGradeListResponse extends ServiceResponse {
    public List<LevelTestResult> levelTestResultList;
}
