/*
 * Lets the user pick the dictation word order, how many times each word is read aloud and the
 * pause between words, then writes the choices to AppBootstrap.kidsSetting. Each constructor
 * copies the current settings into local fields. The radio groups and the seek bar change only
 * those locals, and nothing reaches the shared settings until confirm copies them back, saves,
 * notifies the optional listener and dismisses. onCreate runs initViews to show the stored values
 * and only afterwards runs bindListeners. In read-only mode the order choices are disabled, while
 * the count and the interval stay editable.
 */
package app.dictation;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.CustomTextSeekBar;
import com.quanevan.tyty.common.model.eDictationOrder;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class DictationSettingDialog extends BaseMvpDialog {

    public interface OnSettingSavedListener {
        void onSettingSaved();
    }

    /**
     * Seek bar progress is used directly as an index into this array, so the bar's range must be 0
     * to 5 to match these six labels. The progress listener maps each label to milliseconds, and
     * initViews maps milliseconds back to a label.
     */
    public static final String[] intervalOptions = new String[] {"2s","4s","6s","8s","10s","12s"};
    /**
     * Working copies of the settings, edited by the listeners and written back only on confirm.
     * wordInterval is in milliseconds, and readAloudCount takes 1, 2 or 3 from the radio buttons.
     */
    private eDictationOrder order;
    private int readAloudCount;
    private int wordInterval;
    /**
     * When true, initViews disables the order buttons and gives the checked one the disabled-style
     * background with white text.
     */
    private boolean readOnly;
    private OnSettingSavedListener callback;

    private RadioGroup orderGroup;
    private RadioButton sequenceButton;
    private RadioButton randomButton;
    private RadioGroup readCountGroup;
    private RadioButton readCount1Button;
    private RadioButton readCount2Button;
    private RadioButton readCount3Button;
    private CustomTextSeekBar intervalSeekBar;
    private TextView confirmButton;

    /**
     * Leaves readOnly false and callback null, so confirming saves and dismisses without notifying
     * anyone.
     */
    public DictationSettingDialog(@NonNull BaseActivity activity) {
        super(activity);
        this.order = AppBootstrap.kidsSetting.currentOrder;
        this.readAloudCount = AppBootstrap.kidsSetting.currentReadAloudCount;
        this.wordInterval = AppBootstrap.kidsSetting.currentReadWordInterval;
    }

    public DictationSettingDialog(@NonNull BaseActivity activity, boolean readOnly, OnSettingSavedListener callback) {
        super(activity);
        this.order = AppBootstrap.kidsSetting.currentOrder;
        this.readAloudCount = AppBootstrap.kidsSetting.currentReadAloudCount;
        this.wordInterval = AppBootstrap.kidsSetting.currentReadWordInterval;
        this.readOnly = readOnly;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dictation_setting);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // initViews checks the stored options and sets the seek bar before bindListeners attaches
        // the handlers. Because of this order, those initial calls cannot play the click sound or
        // record a click.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ClickTracker.onCheckedChanged(group, checkedId);
                AppBootstrap.soundManager.playClickSound();
                // A checked id that matches neither button leaves order unchanged.
                if (checkedId == R.id.button_sequence) {
                    order = eDictationOrder.sequence;
                } else if (checkedId == R.id.button_random) {
                    order = eDictationOrder.random;
                }
            }
        });
        readCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ClickTracker.onCheckedChanged(group, checkedId);
                AppBootstrap.soundManager.playClickSound();
                if (checkedId == R.id.button1) {
                    readAloudCount = 1;
                } else if (checkedId == R.id.button2) {
                    readAloudCount = 2;
                } else if (checkedId == R.id.button3) {
                    readAloudCount = 3;
                }
            }
        });
        intervalSeekBar.setOnSeekBarChangeListener(new CustomTextSeekBar.OnTextSeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                AppBootstrap.soundManager.playClickSound();
                // Trace: progress 3 selects "8s", which sets wordInterval to 8000 ms. The default
                // branch keeps the previous value for any label that has no case.
                switch (DictationSettingDialog.intervalOptions[progress]) {
                    case "2s":
                        wordInterval = 2000;
                        break;
                    case "4s":
                        wordInterval = 4000;
                        break;
                    case "6s":
                        wordInterval = 6000;
                        break;
                    case "8s":
                        wordInterval = 8000;
                        break;
                    case "10s":
                        wordInterval = 10000;
                        break;
                    case "12s":
                        wordInterval = 12000;
                        break;
                    default:
                        break;
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClickSound();
                // All three working values are copied together here and nowhere else, so closing
                // the dialog without confirming leaves the stored settings untouched.
                AppBootstrap.kidsSetting.currentOrder = order;
                AppBootstrap.kidsSetting.currentReadAloudCount = readAloudCount;
                AppBootstrap.kidsSetting.currentReadWordInterval = wordInterval;
                // The settings are saved before the callback runs, so a listener that reads
                // kidsSetting sees the values that were just stored.
                AppBootstrap.kidsSetting.save();
                if (callback != null) {
                    callback.onSettingSaved();
                }
                dismiss();
            }
        });
    }

    private void initViews() {
        orderGroup = (RadioGroup)findView(R.id.dictation_order_group);
        sequenceButton = (RadioButton)findView(R.id.button_sequence);
        randomButton = (RadioButton)findView(R.id.button_random);
        if (readOnly) {
            // Only the children of the order group are disabled. The read-count group and the
            // interval seek bar are not affected by readOnly.
            for (int i=0;i<orderGroup.getChildCount();i++) {
                orderGroup.getChildAt(i).setEnabled(false);
            }
        }
        sequenceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_normal_font));
        // With Chinese as the language, the random button keeps the normal font size; any other
        // language uses font_text_t6 instead.
        if (eLan.ch.equals(AppBootstrap.kidsSetting.language)) {
            randomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_normal_font));
        } else {
            randomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t6));
        }

        readCountGroup = (RadioGroup)findView(R.id.read_aloud_count_group);
        readCount1Button = (RadioButton)findView(R.id.button1);
        readCount2Button = (RadioButton)findView(R.id.button2);
        readCount3Button = (RadioButton)findView(R.id.button3);
        readCount1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));
        readCount2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));
        readCount3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));

        intervalSeekBar = (CustomTextSeekBar)findView(R.id.read_word_interval);

        confirmButton = (TextView)findView(R.id.confirm);

        // Reads the stored order rather than the local copy; both hold the same value here because
        // the constructor has just copied it. Only the button for the stored order receives a
        // background drawable.
        switch (AppBootstrap.kidsSetting.currentOrder) {
            case sequence:
                if (readOnly) {
                    SkinUtils.setViewBackgroundDrawable(sequenceButton, R.drawable.bg_dictation_order_disable);
                    sequenceButton.setTextColor(SkinUtils.getColor(R.color.white));
                } else {
                    SkinUtils.setViewBackgroundDrawable(sequenceButton, R.drawable.bg_dictation_order);
                }

                orderGroup.check(R.id.button_sequence);
                break;
            case random:
                if (readOnly) {
                    SkinUtils.setViewBackgroundDrawable(randomButton, R.drawable.bg_dictation_order_disable);
                    randomButton.setTextColor(SkinUtils.getColor(R.color.white));
                } else {
                    SkinUtils.setViewBackgroundDrawable(randomButton, R.drawable.bg_dictation_order);
                }
                orderGroup.check(R.id.button_random);
                break;
            default:
                break;
        }
        // A stored count outside 1 to 3 leaves no button checked, and readAloudCount keeps that
        // stored value until a button is picked.
        switch (AppBootstrap.kidsSetting.currentReadAloudCount) {
            case 1:
                readCountGroup.check(R.id.button1);
                break;
            case 2:
                readCountGroup.check(R.id.button2);
                break;
            case 3:
                readCountGroup.check(R.id.button3);
                break;
        }

        // Integer division turns milliseconds back into a label: 6000 gives "6s" and progress 2. A
        // value such as 5000 gives "5s", matches no case and leaves the seek bar where the layout
        // put it, while wordInterval keeps 5000.
        String interval = AppBootstrap.kidsSetting.currentReadWordInterval / 1000 + "s";
        switch (interval) {
            case "2s":
                intervalSeekBar.setProgress(0);
                break;
            case "4s":
                intervalSeekBar.setProgress(1);
                break;
            case "6s":
                intervalSeekBar.setProgress(2);
                break;
            case "8s":
                intervalSeekBar.setProgress(3);
                break;
            case "10s":
                intervalSeekBar.setProgress(4);
                break;
            case "12s":
                intervalSeekBar.setProgress(5);
                break;
            default:
                break;
        }
    }
}
