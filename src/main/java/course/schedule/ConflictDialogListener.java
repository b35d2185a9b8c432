/*
 * Handles the conflict dialog's three buttons, each of which dismisses the dialog first. Cancel
 * stops there. Confirm submits the stored argu with the same edit-or-create choice that
 * ConflictCheckCallback makes. The extra button opens the timetable screen instead of submitting.
 */
package course.schedule;

import com.quanevan.tyty.inst.ui.course.dialog.ScheduleCourseConflictDialog;

class ConflictDialogListener implements ScheduleCourseConflictDialog.ConflictDialogListener {

    final ConflictCheckCallback callback;

    final ScheduleCourseConflictDialog dialog;

    ConflictDialogListener(ConflictCheckCallback callback, ScheduleCourseConflictDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        if (callback.scheduleContext.getParam().isFromEditFollowCourse()) {
            callback.controller.submitEditCourse(callback.type, callback.argu);
        } else {
            callback.controller.submitCreateCourse(callback.type, callback.argu);
        }
    }

    @Override
    public void onExtra() {
        dialog.dismiss();
        callback.controller.openTimetable();
    }
}
