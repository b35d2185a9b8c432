/*
 * Shows a confirmation dialog that offers two labelled integer choices as radio buttons and
 * reports which one was picked. The caller passes both value/label pairs to the constructor, sets
 * the messages and click listeners, and then shows the dialog. onCreate wires up the radio group
 * and swaps the message text whenever the selection changes. Both buttons run the caller's
 * listener before dismissing, so the confirm listener can still read getSelectedValue.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

public class DeleteStudentDialog extends BaseMvpDialog {

    private TextView messageView;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    /**
     * Message texts indexed by choice: index 0 is shown for firstValue and index 1 for
     * secondValue. Only index 0 is read when the dialog is created.
     */
    private String[] messages;

    private CustomLayoutRadioButton radioBtn1;
    private CustomLayoutRadioButton radioBtn2;

    private int firstValue;
    private int secondValue;

    private String firstLabel;
    private String secondLabel;

    /**
     * Stays at its default 0 when both labels are empty, because no radio button is then checked
     * and the group never reports a value.
     */
    private int selectedValue;
    private RelativeLayout radioBtnContainer;
    RadioButtonGroup<Integer> selectionGroup;

    public DeleteStudentDialog(BaseActivity activity, int firstValue, String firstLabel, int secondValue, String secondLabel) {
        super(activity, R.style.common_dialog_style);

        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_stu_layout);
        ViewStyleHelper.setupDialogWindowDefault(this);

        setCanceledOnTouchOutside(false);
        selectionGroup = new RadioButtonGroup<>();
        radioBtn1 = (CustomLayoutRadioButton) findView(R.id.dialog_radio_btn1);
        radioBtn2 = (CustomLayoutRadioButton) findView(R.id.dialog_radio_btn2);
        // Each button carries its value, and the group hands that value to onSelected when the
        // button is chosen.
        selectionGroup.addButton(radioBtn1, firstValue);
        selectionGroup.addButton(radioBtn2, secondValue);
        radioBtnContainer = (RelativeLayout) findView(R.id.radioBtn_container);


        messageView = (TextView) findView(R.id.dialog_message_tv_1);
        // Messages set after onCreate has run never reach this initial text.
        if (messages != null && messages.length > 0) {
            messageView.setText(messages[0]);
        }


        // With no labels at all the choice row is hidden. Otherwise the first option is
        // preselected, so getSelectedValue returns firstValue until the user picks the second.
        if (TextUtils.isEmpty(firstLabel) && TextUtils.isEmpty(secondLabel)) {
            radioBtnContainer.setVisibility(View.GONE);
        } else {
            selectedValue = firstValue;
            radioBtn1.setChecked(true);

        }
        if (!TextUtils.isEmpty(firstLabel)) {
            radioBtn1.setText(firstLabel);
        }
        if (!TextUtils.isEmpty(secondLabel)) {
            radioBtn2.setText(secondLabel);
        }
        selectionGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer value) {
                selectedValue = value;
                // If both values are equal, this first branch always matches, so messages[1] is
                // never shown.
                if (value==firstValue){
                    messageView.setText(messages[0]);
                }else if(value==secondValue){
                    messageView.setText(messages[1]);

                }
            }
        });

        findView(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The listener runs before dismiss, so it can still read getSelectedValue and the
                // dialog's other state.
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
                dismiss();
            }
        });

        findView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    public int getSelectedValue(){
        return selectedValue;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Must be called before the dialog is first shown for messages[0] to appear as the initial
     * text. The second entry is the text that onSelected shows for secondValue.
     */
    public void setMessages(String... messages) {
        this.messages = messages;
    }
}
