/*
 * Adds to the base schedule a check of whether a live course still has a lesson that has not yet
 * ended.
 */
package course.schedule;

import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.ui.course.PaperDialog;

import java.util.List;

public class LiveCourseSchedule extends ScheduleCourseBase {
    public boolean isInProgress() {
        if (getParam().mLectureType.isLive()) {
            List<ArrangeTime> arrangeTimes = getArrangeTimes();
            if (arrangeTimes != null) {
                String endTime = null;
                String now = DateUtils.dateTimeFormatter.getStartTimeText();
                for (ArrangeTime arrangeTime : arrangeTimes) {
                    // Each lesson's end is resolved from its date and end time, and the first one
                    // later than now returns true. A course that is not live, a null list or an
                    // empty list gives false.
                    endTime = PaperDialog.resolveEndTime(arrangeTime.lectureDate, arrangeTime.endTime);
                    if (DateUtils.dateTimeFormatter.isBefore(now, endTime)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
