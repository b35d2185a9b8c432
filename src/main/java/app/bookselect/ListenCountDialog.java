/*
 * Dialog for choosing a repeat count of at least one with minus and plus buttons, with a title
 * chosen by task type. setTaskType and setCount must be called before the dialog is created,
 * because onCreate inflates the layout and setupViews reads both values only once. The confirm
 * button only forwards to the listener from setOnConfirmListener, and getCount reads the current
 * number back from the text field.
 */
package app.bookselect;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;
import tracking.ClickTracker;

public class ListenCountDialog extends CommonDialog{
    private View increaseButton;
    private View reduceButton;
    private int count = 1;
    private EditText countInput;
    private View.OnClickListener confirmListener;
    private eTaskType taskType;
    public ListenCountDialog(BaseActivity context) {
        super(context);
    }

    private void setupViews() {

        // watchVideo and listen each have their own title; every other type, null included, falls
        // through to the third string.
        if (taskType == eTaskType.watchVideo) {
            setTitleText(SkinUtils.getString(R.string.title_xgkspcfcs));
        }else {
            setTitleText(SkinUtils.getString(taskType == eTaskType.listen ? R.string.title_xgmedcfcs : R.string.title_xgydcfcs));
        }
        countInput = (EditText) findViewById(R.id.select_listen_count_et);
        reduceButton = findViewById(R.id.select_listen_count_reduce);
        increaseButton = findViewById(R.id.select_listen_count_increase);
        countInput.setText(String.valueOf(count));
        // The field is not focusable, so the number changes only through the two buttons.
        countInput.setFocusable(false);
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                int finalCount;
                if (countInput.getText() == null)
                    finalCount = 1;
                else
                    finalCount = Integer.valueOf(countInput.getText().toString());

                // Stops at 1: from 2 a press shows 1, and at 1 nothing happens. The plus button
                // has no upper bound.
                if (finalCount > 1)
                    countInput.setText(String.valueOf(finalCount - 1));
            }
        });

        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                int finalCount;
                if (countInput.getText() == null)
                    finalCount = 1;
                else
                    finalCount = Integer.valueOf(countInput.getText().toString());

                countInput.setText(String.valueOf(finalCount + 1));
            }
        });


        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The dialog stays open after confirm; closing it is left to the listener.
                if (confirmListener != null)
                    confirmListener.onClick(v);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCloseVisible(false);
        inflateContent(R.layout.select_listen_count_dialog);
        setupViews();
    }

    public ListenCountDialog setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * countInput is assigned in setupViews, so this needs the dialog to have been created.
     */
    public int getCount(){
        return  Integer.valueOf(countInput.getText().toString());
    }

    public void setTaskType(eTaskType taskType) {
        this.taskType = taskType;
    }

    public ListenCountDialog setCount(int count) {

        // Only stored here; setupViews copies it into the field once, so a later call does not
        // change the shown number.
        this.count = count;
        return this;
    }
}
