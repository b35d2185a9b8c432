/*
 * Runs assignment and task-date queries for one share id against the comment service. Three
 * queries return assignment lists, and all of them pass through handleAssignmentResponse, which
 * calls the callback once with the first assignment or with null. The task-date query hands over
 * the whole response, but only when it contains at least one point. Callers create one instance
 * per share and may call any method in any order, because no state changes after construction.
 */
package app.homework;

import android.app.Activity;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.UserTaskDateResponse;
import com.quanevan.tyty.inst.R;

import callback.ValueCallback2;

import resource.SkinUtils;

public class ShareAssignmentFetcher implements AssignmentFetcher {

    /**
     * Share id sent with every request made by this instance.
     */
    private String shareId;

    public ShareAssignmentFetcher(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public void fetchAssignment(Activity activity, String startDate, String endDate, final ValueCallback2<SAssignment> callback) {
        // Sends a null user with this share id and the start date.
        ServiceRegistry.commentService.getSharedAssignments(null, this.shareId, startDate, new ServiceCallback<AssignmentsResponse>() {
            @Override
            public void onResult(AssignmentsResponse response, Exception e) {
                handleAssignmentResponse(activity, response, e, callback);
            }
        });
    }


    /**
     * Queries the share's personal assignments for one page within the date range; only the first
     * result is delivered.
     */
    public void fetchAssignmentsPage(Activity activity, int pageIndex, int pageSize, String fromDate, String toDate, final ValueCallback2<SAssignment> callback) {
        ServiceRegistry.commentService.getPersonalShareAssignments(this.shareId, pageIndex, pageSize, fromDate, toDate, new ServiceCallback<AssignmentsResponse>() {
            @Override
            public void onResult(AssignmentsResponse response, Exception e) {
                handleAssignmentResponse(activity, response, e, callback);
            }
        });
    }

    /**
     * Sends the share id with the literal "shareId" and both date bounds; the callback receives
     * the full response, not a single assignment.
     */
    public void fetchTaskDates(Activity activity, String startDate, String endDate, final ValueCallback2<UserTaskDateResponse> callback) {
        ServiceRegistry.commentService.getRedPointDates(this.shareId, "shareId", startDate, endDate, (UserTaskDateResponse response, Exception e) -> handleTaskDatesResponse(activity, callback, response, e));
    }

    /**
     * Same page and date query as fetchAssignmentsPage, but also filtered by the given user id.
     */
    public void fetchAssignmentsFiltered(Activity activity, String userId, int pageIndex, int pageSize, String fromDate, String toDate, final ValueCallback2<SAssignment> callback) {
        ServiceRegistry.commentService.queryAssignments(userId, shareId, pageIndex, pageSize, fromDate, toDate, new ServiceCallback<AssignmentsResponse>() {
            @Override
            public void onResult(AssignmentsResponse response, Exception e) {
                handleAssignmentResponse(activity, response, e, callback);
            }
        });
    }

    /**
     * Calls back once on every path. A handled error, a null list or an empty list gives null, and
     * a list such as [a, b] gives a.
     */
    private void handleAssignmentResponse(Activity activity, AssignmentsResponse response, Exception e, final ValueCallback2<SAssignment> callback) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            if (response.assignments == null || response.assignments.size() == 0) {
                callback.onValue(null);
            } else {
                callback.onValue(response.assignments.get(0));
            }
        } else {
            callback.onValue(null);
        }
    }

    /**
     * Delivers the response only when its points array is non-null and non-empty. A handled error
     * gives null. The callback is a raw type, so the delivered value is not type-checked here.
     */
    private static void handleTaskDatesResponse(Activity activity, final ValueCallback2 callback, UserTaskDateResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates))) {
            if (response.points == null || response.points.length <= 0) {
                callback.onValue(null);
            } else {
                callback.onValue(response);
            }
        } else {
            callback.onValue(null);
        }
    }
}
