/*
 * Holds one price choice for a course: the price with its period type and length, plus count and
 * index, which stay zero until their setters are called.
 */
package app.course2;

import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.course.CoursePrice;

@SuppressWarnings("ALL")
public class CoursePriceOption {
    public CoursePrice price;
    public ePeriodType periodType;
    public int length;
    public int count;
    public int index;

    public CoursePriceOption(ePeriodType period, CoursePrice p, int len) {
        periodType = period;
        price = p;
        length = len;
    }

    public void setCount(int n) {
        count = n;
    }

    public void setIndex(int n) {
        index = n;
    }
}
