package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CheckCourseCardResp extends ServiceResponse {
    public List<?> orders;
    public Object remainClassPeriod;
    public Object exceedClassPeriod;

    public List<?> getOrders() {
        return orders;
    }

    public Object getRemainClassPeriod() {
        return remainClassPeriod;
    }

    public Object getExceedClassPeriod() {
        return exceedClassPeriod;
    }
}
