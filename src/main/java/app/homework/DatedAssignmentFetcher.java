/*
 * Fetches the task for one share id on behalf of a fixed user, and only the response for the most
 * recently requested id reaches the callback. The two date arguments of the interface are used as
 * the share id and must match. If they don't, nothing is requested and the callback is never
 * called. The response is reduced to its first assignment, or to null when the request fails or
 * returns nothing.
 */
package app.homework;

import android.app.Activity;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AssignmentNewResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import callback.ValueCallback2;

import resource.SkinUtils;

public class DatedAssignmentFetcher implements AssignmentFetcher {

    private String userId;
    private String date;

    /**
     * Id of the latest request made by this instance; each response compares its own share id
     * against it.
     */
    private String requestedId;

    public DatedAssignmentFetcher(String userId) {
        this.userId = userId;

        date = DateUtils.dateOnlyFormatter.getStartTimeTextNow();
    }

    @Override
    public void fetchAssignment(Activity context, final String shareId, String other, final ValueCallback2<SAssignment> callback) {
        // Both arguments must be non-null and equal, e.g. ("s1", "s1") starts a fetch while ("s1",
        // null) or ("s1", "s2") does nothing.
        if (shareId != null && shareId.equals(other)) {
            requestedId = shareId;
            requestAssignment(context, shareId, callback);
        }
    }

    private void requestAssignment(Activity context, String shareId, final ValueCallback2<SAssignment> callback) {
        ServiceRegistry.commentService.getTasksByDate(userId, shareId, (AssignmentNewResponse response, Exception e)-> onAssignmentFetched(shareId, context, callback, response, e));
    }

    private void onAssignmentFetched(String shareId, Activity context, ValueCallback2<SAssignment> callback, AssignmentNewResponse response, Exception e) {
        // Responses for a share that is no longer the requested one are ignored
        if (requestedId.equals(shareId)) {
            if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                // A null or empty list yields null; otherwise the first assignment is delivered
                // and any further ones are ignored.
                if (response.assignments != null && !response.assignments.isEmpty()) {
                    callback.onValue(response.assignments.get(0));
                } else {
                    callback.onValue(null);
                }
            }
            else {
                // A failure handled by ErrorHandler still calls back, with null, so the caller
                // always gets one answer for the current id.
                callback.onValue(null);
            }
        }
    }

}
