/*
 * Receives the answer to the teacher and classroom conflict check and decides whether the
 * arrangement is submitted at once or waits on the user. When ErrorHandler.handleError returns
 * true and the response reports a conflict, it builds a ScheduleCourseConflictDialog with the
 * teacher, assistant and classroom names from the schedule context, and hands its buttons to a
 * ConflictDialogListener. Otherwise it calls the controller's edit or create submission, chosen by
 * whether the param came from editing a follow course. The stored fields let the listener resubmit
 * the same argu later.
 */
package course.schedule;

import android.text.TextUtils;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.course.ConflictCheckResponse;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.eScheduleCourseType;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleCourseConflictDialog;

class ConflictCheckCallback implements ResponseCallback<ConflictCheckResponse> {

    /**
     * Package-private, like the other three fields, so ConflictDialogListener can read them when
     * the user confirms despite the conflict.
     */
    final CourseArrangeController controller;

    final ScheduleCourseBase scheduleContext;

    final eScheduleCourseType type;

    final SCourseArrangeArgu argu;

    ConflictCheckCallback(CourseArrangeController controller, ScheduleCourseBase scheduleContext, eScheduleCourseType type, SCourseArrangeArgu argu) {
        this.controller = controller;
        this.scheduleContext = scheduleContext;
        this.type = type;
        this.argu = argu;
    }

    @Override
    public void onResult(ConflictCheckResponse response, Exception e) {
        if (ErrorHandler.handleError(controller.getActivity(), response, e)) {
            if (response != null && response.hasConflict()) {
                final ScheduleCourseConflictDialog dialog = new ScheduleCourseConflictDialog(controller.getActivity(), response);
                if (scheduleContext.getTeacher() != null) {
                    dialog.setTeacherName(scheduleContext.getTeacher().nickname);
                }
                if (scheduleContext.getAssistant() != null) {
                    dialog.setAssistantName(scheduleContext.getAssistant().nickname);
                }
                // The classroom name is the context's description, which the controller's
                // setClassroomName writes; an empty one is not passed to the dialog.
                if (!TextUtils.isEmpty(scheduleContext.getDescription())) {
                    dialog.setClassroomName(scheduleContext.getDescription());
                }
                dialog.setListener(new ConflictDialogListener(this,dialog));
                dialog.show();
            } else {
                if (scheduleContext.getParam().isFromEditFollowCourse()) {
                    controller.submitEditCourse(type, argu);
                } else {
                    controller.submitCreateCourse(type, argu);
                }
            }
        } else {
            // Reached when handleError returns false: the arrangement is still submitted, without
            // any dialog.
            if (scheduleContext.getParam().isFromEditFollowCourse()) {
                controller.submitEditCourse(type, argu);
            } else {
                controller.submitCreateCourse(type, argu);
            }
        }
    }
}
