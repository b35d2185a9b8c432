/*
 * Edits a follow-up entry made of a time string and free text, both prefilled from the
 * constructor. Tapping the time opens a date picker, and the picked date is formatted into time
 * and shown in the time view. Confirm passes the current time and the edited text to
 * TraceEditListener and then dismisses; cancel only dismisses. The dialog asks for a fixed width
 * of 640 dp and a bottom margin of 16.
 */
package app.dialog5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import java.util.Date;

import pickerdialog.DatePickerDialogs;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * 追踪弹框
 */
public class FollowPlanDialog extends CommonDialog {

    private final BaseActivity activity;
    /**
     * This field is not final because onDateSet replaces it. Until a date is picked, the
     * constructor value is shown and returned unchanged.
     */
    private String time;
    private EditText contentEdit;
    private final String initialContent;
    private ColorFilterTextView timeView;
    private final TraceEditListener listener;


    public FollowPlanDialog(BaseActivity activity, String time, String content, TraceEditListener traceEditListener) {
        super(activity);
        this.activity = activity;
        this.time = time;
        this.initialContent = content;
        // The listener is not null-checked; confirm calls it directly.
        listener = traceEditListener;
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        return 640;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_trace_edit);
        setTitleText(SkinUtils.getString(R.string.pull_down_title_xggj));
        // The close control is hidden; the cancel and confirm buttons are wired below.
        setCloseVisible(false);

        timeView = findViewById(R.id.tv_trace_time);
        contentEdit = findViewById(R.id.et_trace_content);

        timeView.setText(time);
        // Null or empty content gives an empty field.
        contentEdit.setText(TextUtils.isEmpty(initialContent) ? "" : initialContent);
        // Tapping the time text opens the date picker; onTimeClick does not close the dialog.
        timeView.setOnClickListener(view -> onTimeClick(view));

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), view -> onCancelClick(view));
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), view -> onConfirmClick(view));
    }

    private void onTimeClick(View view) {
        ClickTracker.onClick(view);
        showDatePicker();
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        confirm();
    }

    private void confirm() {
        // The text is read at click time, so the listener gets whatever the user typed, and the
        // time from the last picked date if any.
        listener.onConfirm(time, contentEdit.getText().toString());
        dismiss();
    }

    private void showDatePicker() {
        DatePickerDialogs.show(activity, "", (date, view) -> onDateSet(date, view));
    }

    private void onDateSet(Date date, View view) {
        // The picked date is stored in the yyyy-MM-dd HH:mm pattern, and the view shows that same
        // string.
        time = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd HH:mm");
        timeView.setText(time);
    }

    @Override
    public int getBottomMargin() {
        return 16;
    }

    public interface TraceEditListener {
        void onConfirm(String time, String content);
    }
}
