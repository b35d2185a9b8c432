/*
 * Presents a two-way radio choice, plus optional titles, body text and a do-not-show checkbox. The
 * all-lecture button is tagged true and the this-lecture button false. onCreate inflates the
 * layout, looks up the views, sets the buttons according to singleButton, and then builds the
 * radio group. The setters below therefore belong after the dialog has been created. In two-button
 * mode, cancel and confirm call the ResolutionListener before dismissing; in single-button mode
 * the button only dismisses. Callers learn the radio choice through setChoiceListener and the
 * checkbox state through setDoNotShowListener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.tools.ViewDrawableUtils;
import com.quanevan.tyty.inst.R;

import app.device.SizeUtils;
import app.version.VersionSwitch;

import tracking.ClickTracker;

import resource.SkinUtils;

public class ResolutionDialog extends com.quanevan.tyty.common.customView.CommonDialog {

    /**
     * Fixed at construction. initButtons uses it to choose between one button and a cancel/confirm
     * pair.
     */
    private final boolean singleButton;
    private RadioButtonGroup<Boolean> choiceGroup;
    private CheckBox doNotShowCheck;
    private TextView contentTitleText;
    private TextView subTitleText;
    private TextView contentBodyText;
    private RadioButton allLectureRadio;
    private RadioButton thisLectureRadio;
    private LinearLayout resolutionContainer;
    private ResolutionListener listener;

    public ResolutionDialog(BaseActivity baseActivity, boolean singleButton) {
        super(baseActivity);
        this.singleButton = singleButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_select_resolution, R.layout.dialog_select_resolution_port));
        setCloseVisible(false);
        setTitleText(SkinUtils.getString(R.string.description_select_live_resolution));
        initViews();
        initButtons();
        // The group is built after initViews so that both radio buttons exist when they are added.
        initChoiceGroup();
    }

    private void initChoiceGroup() {
        choiceGroup = new RadioButtonGroup<>();
        // The Boolean tag is what listeners receive: true for the all-lecture button, false for
        // the this-lecture button.
        choiceGroup.addButton(allLectureRadio, true);
        choiceGroup.addButton(thisLectureRadio, false);
    }

    private void initButtons() {
        if (singleButton) {
            setRightButtonText(SkinUtils.getString(R.string.button_zdl), this::onSingleConfirm);
        } else {
            // Two-button mode also changes the content margins, scaling the values 10 and 20
            // through SizeUtils.
            setContentMargins(0, SizeUtils.scaleWidth(10), 0, SizeUtils.scaleWidth(20));
            setLeftButtonText(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_q_xiao), this::onCancelClick);
            setRightButtonStyle(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_q_ding), this::onConfirmClick);
        }
    }

    private void initViews() {
        resolutionContainer = findViewById(R.id.ll_select_resolution_container);
        allLectureRadio = findView(R.id.radio_btn_all_lecture);
        thisLectureRadio = findView(R.id.radio_btn_this_lecture);

        doNotShowCheck = findView(R.id.cb_do_not_show);

        contentTitleText = findView(R.id.tv_content_title);
        subTitleText = findView(R.id.tv_sub_title);
        contentBodyText = findView(R.id.tv_content_body);


        // Portrait apps set the same single drawable on both buttons. Otherwise each button gets
        // separate normal and pressed icons, with the pressed one chosen by VersionSwitch mode.
        if (AppBootstrap.isPortraitApp()) {
            ViewDrawableUtils.setRadioIconAndPadding(thisLectureRadio, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
            ViewDrawableUtils.setRadioIconAndPadding(allLectureRadio, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
        } else {
            ViewDrawableUtils.setRadioButtonIcons(thisLectureRadio, R.drawable.ls_alone_select_n, VersionSwitch.pickIntByMode(R.drawable.ls_alone_select_p, R.drawable.ls_alone_select_p_portrait));
            ViewDrawableUtils.setRadioButtonIcons(allLectureRadio, R.drawable.ls_alone_select_n, VersionSwitch.pickIntByMode(R.drawable.ls_alone_select_p, R.drawable.ls_alone_select_p_portrait));
        }
    }

    /**
     * Single-button mode never calls the listener, so setListener is optional there.
     */
    private void onSingleConfirm(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        // In two-button mode the listener must be set before either button is tapped.
        listener.onCancel();
        dismiss();
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        listener.onConfirm();
        dismiss();
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        // Together with needsFixedWidth, this fixes the dialog at 780 dp.
        return 780;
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
    public void setDoNotShowListener(android.widget.CompoundButton.OnCheckedChangeListener listener) {
        // Each setter from here on makes its section visible before filling it. Sections that no
        // caller uses stay as the layout defines them.
        if (doNotShowCheck.getVisibility() != View.VISIBLE) {
            doNotShowCheck.setVisibility(View.VISIBLE);
        }
        doNotShowCheck.setOnCheckedChangeListener(listener);
    }

    public void setDoNotShowChecked(boolean checked) {
        if (doNotShowCheck.getVisibility() != View.VISIBLE) {
            doNotShowCheck.setVisibility(View.VISIBLE);
        }
        doNotShowCheck.setChecked(checked);
    }

    public void setContentBody(CharSequence contentBody) {
        if (contentBodyText.getVisibility() != View.VISIBLE) {
            contentBodyText.setVisibility(View.VISIBLE);
        }
        contentBodyText.setText(contentBody);
    }

    public void setSubTitle(CharSequence subTitle) {
        if (subTitleText.getVisibility() != View.VISIBLE) {
            subTitleText.setVisibility(View.VISIBLE);
        }
        subTitleText.setText(subTitle);
    }

    public void setContentTitle(CharSequence title) {
        if (contentTitleText.getVisibility() != View.VISIBLE) {
            contentTitleText.setVisibility(View.VISIBLE);
        }
        contentTitleText.setText(title);
    }

    public void setChoiceListener(RadioButtonGroup.OnSelectedListener<Boolean> listener) {
        if (resolutionContainer.getVisibility() != View.VISIBLE) {
            resolutionContainer.setVisibility(View.VISIBLE);
        }
        // Replaces any earlier listener on the group. The group exists only after onCreate.
        choiceGroup.setOnSelectedListener(listener);
    }

    public void setChoice(boolean choice) {
        // Does nothing if called before onCreate has built the group, and the value is not
        // remembered for later.
        if (choiceGroup != null) {
            choiceGroup.checkTag(choice);
        }
    }

    public void setListener(ResolutionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the outcome of the two-button mode. Neither method is called in single-button mode.
     */
    public interface ResolutionListener {
        void onCancel();

        void onConfirm();
    }
}
