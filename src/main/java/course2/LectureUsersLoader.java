/*
 * Static helpers wrap two lecture calls on the ticket service and turn their responses into simple
 * callbacks. ResponseChecker reports any error under a label chosen per call.
 */
package course2;

import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import callback.PairCallback;

import resource.SkinUtils;

public class LectureUsersLoader {

    /**
     * Reports true when the checker accepts the response and false otherwise; the listener is
     * called in both cases.
     */
    private static void notifyFinish(BooleanFinishListener finishListener, ServiceResponse response, Exception exception) {
        if (ResponseChecker.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.title_xgzt))) {
            finishListener.onFinish(true);
        } else {
            finishListener.onFinish(false);
        }
    }

    /**
     * On failure the caller gets a null response along with the exception, so a null check on the
     * first argument tells the cases apart.
     */
    private static void notifyLectureUsers(PairCallback<LectureUsersResponse, Exception> onFinish, LectureUsersResponse response, Exception exception) {
        if (ResponseChecker.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.description_hqsj))) {
            onFinish.onResult(response, exception);
        } else {
            onFinish.onResult(null, exception);
        }
    }

    public static void updateStatus(String lectureId, BooleanFinishListener finishListener) {
        // String.valueOf turns a null id into the text "null" rather than throwing.
        ServiceRegistry.ticketService.updateLectureStatus(String.valueOf(lectureId), (response, exception) -> {
            notifyFinish(finishListener, response, exception);
        });
    }

    public static void fetchLectureUsers(String lectureId, int page,int pageSize,PairCallback<LectureUsersResponse,Exception> callback) {
        // page and pageSize are passed to the service unchanged.
        ServiceRegistry.ticketService.getLectureUsers(String.valueOf(lectureId),page,pageSize, (response, exception) -> {
            notifyLectureUsers(callback, response, exception);
        });
    }

}
