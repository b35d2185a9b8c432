package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.order.model.ePeriodType;
import java.util.List;

public class CourseCardSystemPriceResp extends ServiceResponse {
    public List<CourseCardPriceBean> courseCards;

    /**
     * The card price for the given period type, or null when the response has none.
     */
    public CourseCardPriceBean getCourseCards(ePeriodType periodType) {
        if (courseCards == null) return null;
        for (CourseCardPriceBean card : courseCards) {
            if (card.priceType == periodType) return card;
        }
        return null;
    }
}
