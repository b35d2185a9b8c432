/*
 * Shows the user's level text with two buttons and an optional "don't prompt again" check box.
 * Both buttons dismiss the dialog and then send the check-box choice to the course service, but
 * only when the box is ticked. The "test away" button also notifies an OnTestAwayListener. The
 * constructor arguments and setListener are read when the dialog is created or clicked, so set
 * them before show.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.R;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class LevelTestDialog extends BaseMvpDialog {

    private TextView levelTextView;

    private ImageView checkImage;

    private String levelText;
    /**
     * False hides the check-box row; see updateCheckVisibility.
     */
    private boolean showCheck;

    private TextView checkPrompt;
    private TextView testLaterButton;
    private TextView testAwayButton;

    private View checkContainer;
    /**
     * Starts unticked on every new dialog, and nothing reads a saved value. Each tap on the row
     * flips it.
     */
    private boolean checked = false;

    public interface OnTestAwayListener{
        void onTestAway();
    }

    private OnTestAwayListener listener;

    public LevelTestDialog(@NonNull BaseActivity activity,String levelText,boolean showCheck) {
        super(activity);
        this.levelText = levelText;
        this.showCheck = showCheck;
    }

    private void initViews() {
        // bind views
        checkPrompt = (TextView) findViewById(R.id.check_ts);
        SkinUtils.setText(checkPrompt, R.string.message_dig_not_prompt_auto_learn_level_test);
        levelTextView= (TextView) findViewById(R.id.level_dialog_tv);
        levelTextView.setText(levelText);
        checkImage = (ImageView) findViewById(R.id.check_img);
        checkContainer = findViewById(R.id.check_container);
        checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Flips the flag and swaps the drawable, so the icon always matches the value that
                // submitAutoLearn will read.
                checked = !checked;
                SkinUtils.setImageResource(checkImage,
                        checked ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n);
            }
        });

        // Must run after checkContainer is bound just above, because it sets that view's
        // visibility.
        updateCheckVisibility();

        testLaterButton = (TextView) findViewById(R.id.button_test_later);
        testAwayButton = (TextView) findViewById(R.id.button_test_away);

        testLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Dismisses first and then submits. The request still runs, because it depends on
                // the service callback and not on the dialog's views.
                dismiss();
                submitAutoLearn();
            }
        });

        testAwayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
                submitAutoLearn();

                // Only this button notifies the listener; "test later" just dismisses and submits.
                if(null != listener){
                    listener.onTestAway();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_test_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
    }

    public void submitAutoLearn(){
        // When the box is unticked, no request is sent at all.
        if(!checked){
            return;
        }

        // Because of the early return, the flag sent here is always true. Failures or error
        // responses go to ErrorHandler with the dialog's activity.
        ServiceRegistry.courseService.setLevelTestNotPrompt(new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse result, Exception e) {
                ErrorHandler.handleError(getActivity(), result, e);
            }
        },checked);
    }

    public void updateCheckVisibility(){
        // When showCheck is true, the row keeps the visibility set in the layout. Otherwise it
        // becomes INVISIBLE, which hides it but keeps its space.
        if(showCheck){
            return;
        }
        checkContainer.setVisibility(showCheck ? View.VISIBLE : View.INVISIBLE);
    }

    public LevelTestDialog setListener(OnTestAwayListener listener) {
        this.listener = listener;
        return this;
    }
}
