/*
 * Contract for a host that opens a charge list for given course prices and an activity, and
 * supplies its charge parameters and course.
 */
package app.course.manager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeListParam;

import java.util.List;

public interface ChargeListHost {


    void openChargeList(List<CoursePrice> coursePrices, BaseActivity baseActivity);

    ChargeListParam getChargeParam();

    SCourseArgu getCourse();
}
