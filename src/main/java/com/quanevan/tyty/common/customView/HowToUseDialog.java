/*
 * Shows a fixed how-to-use layout in the default dialog window style, with one close button that
 * records the click and then dismisses.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class HowToUseDialog extends CommonDialog {
    public HowToUseDialog(BaseActivity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_how_to_use);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // The layout must contain this close button id, because findView returns null otherwise
        // and the next line would throw.
        View closeButton = findView(R.id.dialog_no_title_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
    }

}
