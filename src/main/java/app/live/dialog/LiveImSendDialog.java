/*
 * Shows an input dialog for sending a chat message during a live class. onCreate binds the edit
 * box and send button and applies any hint or button text stored earlier by setHint or setText.
 * show() focuses the edit box and raises the keyboard. Tapping send passes the text to the
 * OnSendListener, then clears the box, hides the keyboard and dismisses. setHint and setText both
 * store the value and update the view if it already exists, so they work before or after onCreate.
 */
package app.live.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.skin.listener.LocaleUtils;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.ToastUtils;

public class LiveImSendDialog extends BaseMvpDialog {
    private EditText inputEdit;
    private TextView sendButton;
    private String sendText;
    private String hintText;
    private InputMethodManager inputManager;
    private OnSendListener sendListener;

    /**
     * Has no methods; sendMessage passes an empty anonymous instance to OnSendListener.onSend.
     */
    public interface SendCallback {
    }

    public LiveImSendDialog(BaseActivity baseActivity, eClassColorType colorType) {
        super(baseActivity, R.style.dialog_background_style);
        if (colorType == eClassColorType.cartoon) {
            setSkinCallback(LocaleUtils.getCartoonStyle());
        }
    }

    private void sendMessage(EditText editText) {
        // With no listener set, a send tap does nothing: no toast appears, the text stays and the
        // dialog stays open.
        if (this.sendListener != null) {
            // Empty input shows a toast and returns before the listener is called, so the dialog
            // stays open for another try.
            if (editText.getText() == null || editText.getText().length() <= 0) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.description_bnwk), Toast.LENGTH_SHORT).show();
                return;
            }
            this.sendListener.onSend(String.valueOf(editText.getText()), new SendCallback() {
            });
            // The listener has already received the text as its own String, so clearing the box
            // here does not change what was sent.
            editText.setText("");
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // 2 = HIDE_NOT_ALWAYS
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_live_im_send_msg);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // A tap on the outer container closes the dialog without sending.
        findView(R.id.live_im_send_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                LiveImSendDialog.this.dismiss();
            }
        });
        this.inputEdit = (EditText) findView(R.id.live_im_inputmsg_et);
        // No full-screen input in landscape.
        this.inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        if (getWindow() != null) {
            // The adjust-resize mode shrinks the layout so the input row stays above the keyboard.
            // The state-visible mode asks for the keyboard when the window takes focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        TextView textView = (TextView) findView(R.id.live_im_sendmsg_tv);
        this.sendButton = textView;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                LiveImSendDialog.this.sendMessage(LiveImSendDialog.this.inputEdit);
            }
        });
        if (AppBootstrap.appRuntime.hideInputCursor) {
            this.inputEdit.setCursorVisible(false);
        }
        // Applies a hint or button text that was stored while the views did not exist yet.
        if (!TextUtils.isEmpty(this.hintText)) {
            this.inputEdit.setHint(this.hintText);
        }
        if (!TextUtils.isEmpty(this.sendText)) {
            this.sendButton.setText(this.sendText);
        }
    }

    @Override
    public void show() {
        super.show();
        EditText editText = this.inputEdit;
        // inputEdit is null only while onCreate has not run. In that case focus and the keyboard
        // request are skipped.
        if (editText != null) {
            editText.setFocusable(true);
            this.inputEdit.requestFocus();
            // The InputMethodManager is looked up from the activity once and then cached for later
            // show() calls.
            if (this.inputManager == null) {
                this.inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            InputMethodManager inputMethodManager = this.inputManager;
            if (inputMethodManager != null) {
                // 2 = SHOW_FORCED
                inputMethodManager.showSoftInput(this.inputEdit, 2);
            }
        }
    }

    public void setHint(String hint) {
        // The hint is stored so that onCreate can apply it if the dialog has not been created yet.
        this.hintText = hint;
        EditText editText = this.inputEdit;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setSendListener(OnSendListener onSendListener) {
        this.sendListener = onSendListener;
    }

    public void setText(String text) {
        // The text is stored so that onCreate can apply it if the send button has not been bound
        // yet.
        this.sendText = text;
        TextView textView = this.sendButton;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public interface OnSendListener {
        void onSend(String message, SendCallback sendCallback);
    }
}
