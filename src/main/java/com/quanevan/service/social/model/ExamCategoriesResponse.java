package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ExamCategoriesResponse extends ServiceResponse {
    public List<ExamCategory> data;
}
