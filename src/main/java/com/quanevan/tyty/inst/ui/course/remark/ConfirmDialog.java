/*
 * A two-button confirmation dialog on the remark-record layout, whose cancel and OK buttons run
 * click listeners supplied by the caller. onCreate reads the two listener fields only once, so
 * setOnCancelClickListener and setOnOkClickListener must be called before the dialog is first
 * shown; later calls change the fields but not the buttons already wired.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import app.helper.ViewStyleHelper;

public class ConfirmDialog extends BaseMvpDialog {

    public View.OnClickListener cancelClickListener;
    public View.OnClickListener okClickListener;
    public BaseActivity activity;

    /**
     * The activity is kept in a public field as well as being passed to the base dialog with the
     * DiscoverDialog style.
     */
    public ConfirmDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSkinEnabled(true);
        setContentView(R.layout.dialog_layout_remark_record);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // Touching outside the window does not dismiss the dialog.
        setCanceledOnTouchOutside(false);

        ColorFiltImageView closeView = (ColorFiltImageView) findView(R.id.record_btn);

        ColorFiltCheckBox cancelButton = (ColorFiltCheckBox) findView(R.id.record_cancel_tv);
        cancelButton.setText(SkinUtils.getString(R.string.button_jxly));
        // If no listener was set before creation, null is passed here and the button has no click
        // handler.
        cancelButton.setOnClickListener(cancelClickListener);

        ColorFiltCheckBox okButton = (ColorFiltCheckBox) findView(R.id.record_OK_tv);
        okButton.setText(SkinUtils.getString(R.string.button_jsly));
        okButton.setOnClickListener(okClickListener);
    }


    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        okClickListener = listener;
    }
}
