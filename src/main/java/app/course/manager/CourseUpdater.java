/*
 * Sends course edits to the ticket service and reports the outcome to a BooleanFinishListener.
 * updateCanUse sets the flag on the course and passes it to ticketService.getCourseMeta.
 * updateCoursePrices first runs splitCoursePrices, which turns an edited price list into insert,
 * update and delete lists and clears the full list, then sends the result the same way. Both
 * callbacks report true only when ErrorHandler.handleErrorInActivity accepts the response.
 */
package app.course.manager;

import android.text.TextUtils;

import callback.BooleanFinishListener;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class CourseUpdater {

    public static void updateCanUse(SCourseArgu course, boolean canUse, BooleanFinishListener listener) {
        // The caller's course object is changed before the request and stays changed even if the
        // request fails.
        course.setCanUse(canUse);
        ServiceRegistry.ticketService.getCourseMeta(course, (cdr, e) -> onCanUseUpdated(listener, cdr, e));
    }

    private static void onCanUseUpdated(BooleanFinishListener listener, CourseDetailResponse cdr, Exception e) {
        // The result of handleErrorInActivity goes straight to the listener. The string resource
        // is the message handed to the error handler.
        if (ErrorHandler.handleErrorInActivity(cdr, e, SkinUtils.getString(R.string.tst_x_gai))) {
            listener.onFinish(true);
        } else {
            listener.onFinish(false);
        }
    }

    private static void onPricesUpdated(BooleanFinishListener listener, CourseDetailResponse cdr, Exception e) {
        if (ErrorHandler.handleErrorInActivity(cdr, e, SkinUtils.getString(R.string.tst_x_gai))) {
            listener.onFinish(true);
        } else {
            listener.onFinish(false);
        }
    }

    // Sorts the edited prices into inserts, updates and deletes against the course's current prices
    public static SCourseArgu splitCoursePrices(SCourseArgu course, List<CoursePrice> prices) {
        // With a null course this returns null, and updateCoursePrices then sends null to the
        // service.
        if (course == null) {
            return null;
        }

        List<CoursePrice> coursePrices = course.coursePrices;
        List<CoursePrice> addCoursePrices = new ArrayList<>();
        List<CoursePrice> updateCoursePrices = new ArrayList<>();
        List<SCourseArgu.CoursePricesId> deleteCoursePrices = new ArrayList<>();

        // For fixed pricing, an edited price with an empty id is new, and one with an id is an
        // update. Only the update ids are collected for the delete check.
        if (course.isFixPriced()) {
            List<String> ids = new ArrayList<>();

            if (prices != null && prices.size() > 0) {
                for (CoursePrice item : prices) {
                    if (TextUtils.isEmpty(item.getId())) {
                        addCoursePrices.add(item);
                    } else {
                        updateCoursePrices.add(item);
                        ids.add(item.getId());
                    }
                }
            }

            // Any current price whose id is missing from the edited list is deleted. Example:
            // current {a, b} and edited {a, no-id} give insert [no-id], update [a] and delete [b].
            if (coursePrices != null && coursePrices.size() > 0) {
                for (CoursePrice item : coursePrices) {
                    if (!ids.contains(item.getId())) {
                        deleteCoursePrices.add(new SCourseArgu.CoursePricesId(item.getId()));
                    }
                }
            }
        } else {
            // Without fixed pricing, every current price is deleted and the edited list is
            // ignored.
            if (coursePrices != null && !coursePrices.isEmpty()) {
                for (CoursePrice item : coursePrices) {
                    deleteCoursePrices.add(new SCourseArgu.CoursePricesId(item.getId()));
                }
            }
        }

        course.insertCoursePrices = addCoursePrices;
        course.updateCoursePrices = updateCoursePrices;
        course.deleteCoursePrices = deleteCoursePrices;
        // Clearing the full list means a second split on the same object finds no current prices
        // and deletes nothing.
        course.coursePrices = null;
        return course;
    }


    public static void updateCoursePrices(SCourseArgu course, List<CoursePrice> prices, BooleanFinishListener listener) {
        // Splits first, so the request carries the insert, update and delete lists, not the edited
        // list itself.
        ServiceRegistry.ticketService.getCourseMeta(splitCoursePrices(course, prices), (cdr, e) -> onPricesUpdated(listener, cdr, e));
    }
}
