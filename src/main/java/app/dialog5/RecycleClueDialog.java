/*
 * Shows a dialog for a student record in the recycle bin with the student's name, who deleted it
 * and why, and lets the user open the record or restore it. Restoring sends a recovery request for
 * this one student id, and on success the dialog closes and OnRecoveredListener fires. The
 * callback is called without a null check, so callers must pass one.
 */
package app.dialog5;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.service.social.model.eExecType;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.IntentionDetailActivity;

import resource.SkinUtils;
import tracking.ClickTracker;

public class RecycleClueDialog extends CommonDialog {
    private SIntentionStudent student;
    private OnRecoveredListener callback;

    public interface OnRecoveredListener {
        void onRecovered();
    }
    private TextView nameText;
    private TextView deleteUserText;
    private TextView deleteReasonText;
    private TextView lookButton;

    public RecycleClueDialog(BaseActivity activity, SIntentionStudent student, OnRecoveredListener callback) {
        super(activity);
        this.student = student;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be inflated before the findViewById lookups below, or they would find
        // nothing.
        inflateContent(R.layout.dialog_look_recycle_clue);
        setTitleText(SkinUtils.getString(R.string.title_t_shi));
        setCloseVisible(false);

        nameText = findViewById(R.id.tvStudentName);
        deleteUserText = findViewById(R.id.tvDeletePerson);
        deleteReasonText = findViewById(R.id.tvDeleteReson);
        lookButton = findViewById(R.id.tvLook);

        nameText.setText(student.studentName);
        deleteUserText.setText(student.deleteUsername);

        deleteReasonText.setText(student.deleteReasonDesc);

        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { ClickTracker.onClick(v);
                // Sets the flag on the same student object the caller passed in, before the detail
                // screen opens, so the caller's instance keeps it.
                student.isCycleBin = 1;
                IntentionDetailActivity.startWithStudent(getActivity(), student);
            }
        });

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) { ClickTracker.onClick(v);
                // The cancel button also calls onRecovered after closing, the same call a
                // successful restore makes.
                dismiss();
                callback.onRecovered();
            }
        });

        setRightButtonStyle(SkinUtils.getString(R.string.button_h_yuan), new View.OnClickListener() {
            @Override
            public void onClick(View v) { ClickTracker.onClick(v);
                // The service takes an array of ids; a single-element array restores only this
                // student.
                String[] students = {String.valueOf(student.id)};
                sendRecoverRequest(students);
            }
        });

    }
    private void sendRecoverRequest(String[] students) {
        ServiceRegistry.intentionService.execRecycleBin(eExecType.recovery.toString(), students, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse resp, Exception error) {
                // A false result means the handler reported a failure. The dialog then stays open
                // and the listener is not called.
                if (!ErrorHandler.handleErrorAndShow(getActivity(), resp, error, SkinUtils.getString(R.string.button_h_yuan), true)) {
                    return;
                }
                dismiss();
                callback.onRecovered();
            }
        });
    }
}
