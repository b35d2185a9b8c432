/*
 * Shows a short "get ready" dialog that closes itself 2000 ms after creation or on any touch.
 * Either way, the dismiss listener set in showReadyDialog calls listener.onFinish(true). dismiss
 * removes the pending timed callback, so an early touch stops the timer from dismissing the dialog
 * again later.
 */
package answercard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

public class ReadyAnswerDialog extends CommonDialog implements Runnable {

    public static void showReadyDialog(final BaseActivity activity, final BooleanFinishListener listener) {
        ReadyAnswerDialog dialog = new ReadyAnswerDialog(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onFinish(true);
            }
        });
        dialog.show();
    }

    private ReadyAnswerDialog(BaseActivity context) {
        super(context, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_ready_answer);
        // Starts the two-second auto-close when the content is created, not when showReadyDialog
        // is called.
        AppBootstrap.appRuntime.eventBus.postDelayed(this, 2000);
    }

    @Override
    public void run() {
        dismiss();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Any touch ends the wait early and triggers the same finish callback as the timeout.
        dismiss();
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        AppBootstrap.appRuntime.eventBus.removeCallbacks(this);
        super.dismiss();
    }
}
