/*
 * Offers a two-option gender picker in a dialog and preselects the option that matches the given
 * string. Picking an option reports it to the listener and closes the dialog at once. The cancel
 * icon closes it without reporting anything. findViews must run before bindOptions, which uses the
 * views it finds.
 */
package app.userinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

public class GenderDialog extends Dialog {

    private final GenderListener listener;
    private String gender;
    private ImageView cancelButton;
    private CustomLayoutRadioButton boyRadio;
    private CustomLayoutRadioButton girlRadio;

    public GenderDialog(final BaseActivity activity, String gender, GenderListener listener) {
        super(activity, R.style.DiscoverDialog);
        this.gender = gender;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_gender_port);
        findViews();
        bindOptions();
        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    private void findViews() {
        boyRadio = (CustomLayoutRadioButton) findViewById(R.id.user_info_boy);
        girlRadio = (CustomLayoutRadioButton) findViewById(R.id.user_info_girl);
        cancelButton = (ImageView) findViewById(R.id.dialog_top_right_cancel_btn);
    }

    private void bindOptions() {
        RadioButtonGroup<String> group = new RadioButtonGroup<>();
        group.addButton(boyRadio, SkinUtils.getString(R.string.button_nan));
        group.addButton(girlRadio, SkinUtils.getString(R.string.button_nv));

        // Preselects the button whose tag equals the given gender. Both tags are the localized
        // labels, so the caller must pass the same label text to see a preselection.
        group.checkTag(gender);

        group.setOnSelectedListener(this::onGenderChosen);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onGenderChosen(String value){
        gender = value;
        if(listener != null){
            // The type is found by comparing the choice with the first label: that label gives 0,
            // and any other value, here the second option, gives 1.
            listener.onGenderSelected(SkinUtils.getString(R.string.button_nan).equals(gender) ? 0 : 1,gender);
        }
        dismiss();
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * Receives both the numeric type and the label text of the chosen option.
     */
    public interface GenderListener{
        void onGenderSelected(int genderType,String gender);
    }
}
