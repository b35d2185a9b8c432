/*
 * Dialog that shows a fixed content layout in the default dialog window style. It closes itself
 * when its close button is clicked, after first reporting that click to ClickTracker.
 */
package task;

import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class TaskCompletionDialog extends CommonDialog {
    public TaskCompletionDialog(BaseActivity context) {
        super(context);
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        TaskCompletionDialog.this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content has to be set before findView can locate the close button.
        setContentView(R.layout.dialog_task_completion_conditions_desc);
        ViewStyleHelper.setupDialogWindowDefault(this);
        findView(R.id.dialog_no_title_close_btn).setOnClickListener(this::onCloseClick);
    }
}
