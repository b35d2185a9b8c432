package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CheckCourseCardResp extends ServiceResponse {
    public List<?> orders;
    public String remainClassPeriod;
    public String exceedClassPeriod;

    public List<?> getOrders() {
        return orders;
    }

    public String getRemainClassPeriod() {
        return remainClassPeriod;
    }

    public String getExceedClassPeriod() {
        return exceedClassPeriod;
    }
}
