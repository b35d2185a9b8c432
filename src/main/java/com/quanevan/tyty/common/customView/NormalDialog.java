/*
 * Message dialog that inflates a normal layout into the parent's content area, hides its
 * do-not-show-again checkbox, and lets callers set the message text. The button, title and close
 * setters pass straight through to the parent class.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import app.helper.ViewStyleHelper;

public class NormalDialog extends CommonDialog {

    private CheckBox dontShowCheckBox;

    private TextView messageView;


    public NormalDialog(BaseActivity context) {
        super(context);
    }


    private void initViews() {
        messageView = findViewById(R.id.tv_dialog_message);
        dontShowCheckBox = findViewById(R.id.cb_do_not_show_again);
        // This class hides the checkbox here and has no method that shows it again.
        dontShowCheckBox.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_normal_layout);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
    }

    public void setMessage(String msg) {
        // Before onCreate the view is still null, so the text is dropped rather than stored. Call
        // this after show.
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    @Override
    public void setLeftButtonText(String text, View.OnClickListener listener) {
        super.setLeftButtonText(text, listener);
    }

    @Override
    public void setTitleText(String title) {
        super.setTitleText(title);
    }

    @Override
    public void setCloseVisible(boolean visible) {
        super.setCloseVisible(visible);
    }

    @Override
    public void setRightButtonStyle(String text, View.OnClickListener listener) {
        super.setRightButtonStyle(text, listener);
    }


}
