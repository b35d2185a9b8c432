/*
 * Lets the user pick one of four eye-care modes, stored as values 0 to 3. The dialog opens with
 * the mode from AppBootstrap.kidsSetting.eyeCareMode checked. Selecting a radio button only
 * updates currentMode. Confirming writes that value back to the setting, saves it, refreshes the
 * tracking manager and passes it to the listener. Cancelling passes -1. The back key hides the
 * dialog instead of dismissing it while the dialog is cancelable.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class EyeCareModeDialog extends BaseMvpDialog {
    View mainLayout;
    TextView titleView;
    Activity activity;
    View okButton;
    View cancelButton;
    /**
     * Mirrors the flag passed to setCancelable so that onKeyDown can read it.
     */
    boolean cancelable = true;

    RadioButtonGroup<Integer> modeGroup;
    CustomLayoutRadioButton modeRadio1;
    CustomLayoutRadioButton modeRadio2;
    CustomLayoutRadioButton modeRadio3;
    CustomLayoutRadioButton modeRadio4;
    ImageView bgView;
    String title;

    EyeCareModeListener listener;

    /**
     * Seeded from the stored setting in onCreate, changed by the radio group, and written back
     * only on confirm.
     */
    private int currentMode = 0;
    public EyeCareModeDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
    }

    /**
     * Drops the activity reference once the dialog is dismissed; hide() from the back key keeps
     * it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_eye_care_model);
        ViewStyleHelper.fitDialogToScreen(activity, this);

        mainLayout = findViewById(R.id.change_eye_care_model_main_layout);
        bgView = findViewById(R.id.dialog_change_eye_care_model_bg_view);
        // Posted so that it runs after layout, when mainLayout has a measured size. The background
        // view is then resized to cover the main layout exactly.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = bgView.getLayoutParams();
                params.width = mainLayout.getWidth();
                params.height = mainLayout.getHeight();
                bgView.setLayoutParams(params);
            }
        });

        titleView = findViewById(R.id.change_eye_care_model_title_tv);
        // With an empty title, the text from the layout stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        currentMode = AppBootstrap.kidsSetting.eyeCareMode;
        
        modeGroup = new RadioButtonGroup<>();
        modeRadio1 = (CustomLayoutRadioButton) findViewById(R.id.change_eye_care_model_wxz);
        modeRadio2 = (CustomLayoutRadioButton) findViewById(R.id.change_eye_care_model_swfz);
        modeRadio3 = (CustomLayoutRadioButton) findViewById(R.id.change_eye_care_model_ssfz);
        modeRadio4 = (CustomLayoutRadioButton) findViewById(R.id.change_eye_care_model_sswfz);
        // The third argument is the value that the group reports on selection and that confirm
        // stores: 0 to 3 in button order.
        modeGroup.addButtonWithText(modeRadio1, SkinUtils.getString(R.string.button_wxz), 0);
        modeGroup.addButtonWithText(modeRadio2, SkinUtils.getString(R.string.button_swfz), 1);
        modeGroup.addButtonWithText(modeRadio3, SkinUtils.getString(R.string.button_ssfz), 2);
        modeGroup.addButtonWithText(modeRadio4, SkinUtils.getString(R.string.button_sswfz), 3);

        // A stored value outside 0 to 3 leaves no button checked. currentMode still holds that
        // value, so confirming without a selection writes it back unchanged.
        if (currentMode == 0) {
            modeRadio1.setChecked(true);
        } else if (currentMode == 1) {
            modeRadio2.setChecked(true);
        } else if (currentMode == 2) {
            modeRadio3.setChecked(true);
        } else if (currentMode == 3) {
            modeRadio4.setChecked(true);
        }
        // Nothing is saved here; the value is persisted only in the confirm handler.
        modeGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer value) {
                currentMode = value;
            }
        });

        cancelButton = findViewById(R.id.change_eye_care_model_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    // -1 tells the listener the dialog was cancelled rather than a mode chosen.
                    listener.onModeSelected(-1);
                }
                dismiss();
            }
        });

        okButton = findViewById(R.id.change_eye_care_model_confirm_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The setting is written and saved only when a listener is set. The dialog is
                // dismissed either way.
                if (listener != null) {
                    AppBootstrap.kidsSetting.eyeCareMode = currentMode;
                    AppBootstrap.kidsSetting.save();
                    AppBootstrap.trackingManager.refresh();
                    listener.onModeSelected(currentMode);
                }
                dismiss();
            }
        });
        // A touch outside the dialog leaves it open; the buttons and the back key are the ways
        // out.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hiding rather than dismissing keeps the activity reference and fires no listener call.
        // When not cancelable, the method returns false and leaves the key unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            hide();
            return true;
        }
        return false;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    /**
     * Receives -1 on cancel, or the confirmed mode from 0 to 3.
     */
    public interface EyeCareModeListener {
        void onModeSelected(int mode);
    }

    public void setListener(EyeCareModeListener listener) {
        this.listener = listener;
    }
}
