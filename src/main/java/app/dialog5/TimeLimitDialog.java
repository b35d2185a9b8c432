/*
 * Asks for a time limit choice: either no limit or a custom number of minutes typed into a field.
 * The listeners on the two radio buttons keep them mutually exclusive. Confirm runs submitLimit,
 * which checks the choice and reports it through OnTimeLimitSetListener after closing the dialog.
 */
package app.dialog5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.ToastUtils;
import app.version.VersionSwitch;

public class TimeLimitDialog extends BaseMvpDialog {

    private RadioButton noLimitRadio;
    private RadioButton customLimitRadio;
    private EditText customLimitInput;
    private ColorFiltButton cancelButton;
    private ColorFiltButton confirmButton;
    private int limitMinutes;
    private OnTimeLimitSetListener limitListener;
    private TextView timeLimitTitle;

    public TimeLimitDialog(BaseActivity activity, OnTimeLimitSetListener listener) {
        super(activity, R.style.common_dialog_style);
        this.limitListener = listener;
    }

    /**
     * Receives the result. isNoLimit mirrors the no-limit radio, and limitTime is the last parsed
     * minutes, which is also passed when no limit is chosen.
     */
    public interface OnTimeLimitSetListener {
        void onTimeLimitSet(boolean isNoLimit, int limitTime);
    }

    /**
     * An empty field leaves limitMinutes at its previous value, which is 0 at first. The choice is
     * accepted when no limit is checked, or when custom is checked with minutes above zero. Custom
     * with 0 shows a toast and keeps the dialog open; with neither radio checked, nothing happens.
     */
    private void submitLimit() {
        String inputText = customLimitInput.getText().toString().trim();

        if (!TextUtils.isEmpty(inputText)) {
            limitMinutes = Integer.valueOf(inputText);
        }

        if ((customLimitRadio.isChecked() && limitMinutes > 0 || noLimitRadio.isChecked())) {
            // The dialog is dismissed before the listener is called.
            dismiss();

            limitListener.onTimeLimitSet(noLimitRadio.isChecked(), limitMinutes);

        } else if (customLimitRadio.isChecked() && limitMinutes <= 0) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_limit_time_greater_than_zero), Toast.LENGTH_SHORT).show();
        }
    }

    private void initListeners() {
        timeLimitTitle = findViewById(R.id.dialog_time_limit_title);

        SkinUtils.setText(timeLimitTitle, R.string.title_bcmedbfscd);

        // Puts the cursor after any text already in the field.
        customLimitInput.setSelection(customLimitInput.getText().toString().length());

        // Each radio sets the other to the opposite state. The echo call gives this radio the
        // state it already has, which CompoundButton does not report again, so the pair does not
        // loop. Example: checking no limit unchecks custom.
        noLimitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.onCheckedChanged(buttonView, isChecked);

                customLimitRadio.setChecked(!isChecked);
            }
        });

        customLimitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.onCheckedChanged(buttonView, isChecked);

                noLimitRadio.setChecked(!isChecked);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                submitLimit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);

        // VersionSwitch.pickIntByFlag chooses between two layouts, and both must provide every id
        // looked up below.
        setContentView(VersionSwitch.pickIntByFlag(R.layout.layout_time_limit_dialog, R.layout.layout_time_limit_dialog_port));
        ViewStyleHelper.setupDialogWindowDefault(this);

        noLimitRadio = findViewById(R.id.play_time_no_limit);
        noLimitRadio.setButtonDrawable(SkinUtils.getDrawable(R.drawable.ls_bg_rb));
        noLimitRadio.setText(SkinUtils.getString(R.string.button_wxz));

        customLimitRadio = findViewById(R.id.play_time_custom_set);
        customLimitRadio.setButtonDrawable(SkinUtils.getDrawable(R.drawable.ls_bg_rb));
        customLimitRadio.setText(SkinUtils.getString(R.string.button_zdy));

        customLimitInput = findViewById(R.id.play_time_custom_num);
        cancelButton = findViewById(R.id.ear_time_limit_cancel);
        cancelButton.setText(SkinUtils.getString(R.string.button_q_xiao));
        confirmButton = findViewById(R.id.ear_time_limit_cancel_confirm);
        confirmButton.setText(SkinUtils.getString(R.string.button_q_ding));

        // Listeners are bound only after all views are found, since initListeners dereferences
        // them.
        initListeners();

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }
}
