/*
 * Shows a read-only summary of one lecture: its status text, the operator's display name and the
 * note. setLecture must be called before the dialog is shown, because onCreate reads the lecture
 * straight away in fillData. The single confirm button passes null to the submit callback, so that
 * callback must also be set.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;

import app.helper.NickNameDisplay;

import callback.ValueCallback2;

import tracking.ClickTracker;

import resource.SkinUtils;

public class LectureDetailDialog extends com.quanevan.tyty.common.customView.CommonDialog {
    private ValueCallback2<SUserLecture> submitCallback;
    private SUserLecture lecture;
    private TextView statusText;
    private TextView operatorText;
    private TextView noteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setTitleText(SkinUtils.getString(R.string.title_bzxx));
        inflateContent(R.layout.dialog_stub_show_lecturedetail_note);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Passes null, never the lecture, so the receiver learns only that the button was
                // pressed.
                submitCallback.onValue(null);
            }
        });
        // The views must be looked up before fillData writes into them.
        initViews();

        fillData();

        setCloseVisible(false);
    }

    private void initViews() {
        statusText = findView(R.id.dialog_status_tv);
        operatorText = findView(R.id.dialog_operator_tv);
        noteText = findView(R.id.dialog_note_tv);
    }

    private void fillData() {
        statusText.setText(LectureStatusHelper.getLectureStatusText(lecture.getLectureStatus()));
        // When no operator is recorded, a placeholder string is shown instead of a name.
        if (lecture.getOperatorUser() == null) {
            operatorText.setText(SkinUtils.getString(R.string.description_kon));
        } else {
            operatorText.setText(NickNameDisplay.userDisplayName(lecture.getOperatorUser()));
        }

        noteText.setText(lecture.getComment());
    }

    public LectureDetailDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        // Together with needsFixedWidth returning true, this lays the dialog out 600 dp wide.
        return 600;
    }


    /*****************************
     *              |             *
     *             \|/            *
     *----------------------------*
     *      public functions      *
     *----------------------------*
     *             /|\            *
     *              |             *
     *****************************
     */
    public void setSubmitCallback(ValueCallback2<SUserLecture> callback) {
        this.submitCallback = callback;
    }

    public void setLecture(SUserLecture lecture) {
        this.lecture = lecture;
    }
}
