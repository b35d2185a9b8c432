/*
 * Collects one piece of text in a full-screen dialog with an optional title, hint and initial
 * text. Chained setters configure it. Key listener, emoji blocking and title are applied in
 * onCreate, so those setters must be called before the dialog is first shown; the length rules are
 * read each time accept is pressed. onAccept checks for blank input and then length. If both pass,
 * it dismisses the dialog, stores the raw text in result and passes it, optionally with line
 * breaks removed, to the ConfirmListener. Cancel dismisses and calls the optional CancelListener;
 * the back key dismisses without it.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;

import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

public class InputDialog extends BaseMvpDialog {

    protected ConfirmListener confirmListener;

    Activity activity;
    String hint;
    EditText editText;
    Button acceptButton;
    Button cancelButton;
    String acceptText;

    String result;
    private TextView titleView;
    private String titleText;
    private String initialText;

    private KeyListener keyListener;
    private CancelListener cancelCallback;
    private int minLength = 0;
    /**
     * Twelve unless the constructor or setMaxLength changes it. Compared against the raw length of
     * the field's text.
     */
    private int maxLength = 12;
    private boolean requireInput = false;
    private boolean checkLength = true;
    /**
     * An empty value means the length toast is formatted from a resource with maxLength filled in.
     */
    private String lengthError = "";
    private boolean allowEmoji = true;
    private boolean singleLine = false;
    /**
     * Always this dialog; set in the constructor.
     */
    Dialog dialog;
    public InputDialog(BaseActivity activity, String title, String initialText, String hint, int maxLength, ConfirmListener confirmCallback) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.dialog = this;
        this.hint = hint;
        this.titleText = title;
        this.initialText = initialText == null ? "" : initialText;
        this.confirmListener = confirmCallback;
        this.maxLength = maxLength;
    }

    private void onAccept(View view) {
        ClickTracker.onClick(view);
        // While requireInput is false, blank input is stopped with a toast. Setting it true lets
        // blank text through to the length check.
        if (!requireInput && isBlank(IntentUtils.getTextOrNull(editText))) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_qsrnr));
            return;
        }

        // Both bounds apply only while checkLength is true. Example: with maxLength 12, a
        // 13-character entry shows the toast and keeps the dialog open.
        if ((editText.getText().length() > maxLength || editText.getText().length() < minLength) && checkLength) {
            if (TextUtils.isEmpty(lengthError)) {
                ToastUtils.showToast(activity, String.format(SkinUtils.getString(R.string.description_qkzz_enqs), maxLength));
            } else {
                ToastUtils.showToast(activity, lengthError);
            }
            return;
        }

        // The dialog is dismissed before the listener runs, so the listener can open another
        // dialog.
        dialog.dismiss();
        String editTextStr = result = editText.getText().toString();
        // Only the value passed to the listener is stripped. result keeps the raw text. For
        // example, "a\r\nb" reaches the listener as "ab".
        if (singleLine) {
            editTextStr = editText.getText().toString().replaceAll("\n", "").replaceAll("\r", "");
        }
        confirmListener.onConfirm(editTextStr);
    }

    private void onCancelClicked(View view) {
        ClickTracker.onClick(view);
        dialog.dismiss();

        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }

    /**
     * The portrait app layout wins. Otherwise the current orientation of the activity picks one of
     * the other two.
     */
    public void chooseLayout() {
        if (AppBootstrap.isPortraitApp()) {
            setContentView(R.layout.dialog_input_port);
        } else if (ViewStyleHelper.isPortrait(getActivity())) {
            setContentView(R.layout.dialog_input_portrait);
        } else {
            setContentView(R.layout.dialog_input);
        }
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard from whichever view has focus before the window goes away.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        setSkinEnabled(true);
        super.onCreate(bundle);
        chooseLayout();

        // Uses the real display size, so the window's attributes cover the whole screen, including
        // system bar areas.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes(); //获取对话框当前的参数值
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        getWindow().setAttributes(params);

        editText = findViewById(R.id.dialog_input_edit);
        acceptButton = findViewById(R.id.dialog_input_accept);
        cancelButton = findViewById(R.id.dialog_input_cancel);
        titleView = findViewById(R.id.mdialog_title_tv);

        editText.setHint((!TextUtils.isEmpty(hint)) ? hint : "");

        if (!TextUtils.isEmpty(acceptText)) {
            acceptButton.setText(acceptText);
        }

        if (null != keyListener) {
            editText.setKeyListener(keyListener);
        }

        // Puts the cursor after the initial text so typing continues from the end.
        if (initialText.length() > 0) {
            editText.setText(initialText);
            editText.setSelection(initialText.length());
        }

        // Adds the character-blocking filter after any filters the layout already set.
        if (!allowEmoji) {
            EditTextLimiter.blockEmoji(editText);
        }

        // Without a title, the title and its divider are hidden only in the portrait app; other
        // layouts keep their default title.
        if (!TextUtils.isEmpty(titleText) && titleView != null) {
            titleView.setText(titleText);
        } else if (AppBootstrap.isPortraitApp()) {
            titleView.setVisibility(View.GONE);
            findViewById(R.id.divider_title).setVisibility(View.GONE);
        }
        acceptButton.setOnClickListener(view -> onAccept(view));

        cancelButton.setOnClickListener(view -> onCancelClicked(view));
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the default maximum of 12 characters.
     */
    public InputDialog(BaseActivity activity, String title, String initialText, String hint, ConfirmListener confirmCallback) {
        this(activity, title, initialText, hint, 12, confirmCallback);
    }

    public InputDialog setRequireInput(boolean flag) {
        this.requireInput = flag;
        return this;
    }

    public InputDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public InputDialog setMinLength(int minLength) {
        this.minLength = minLength;
        return this;
    }

    public InputDialog setLengthError(String error) {
        this.lengthError = error;
        return this;
    }

    public InputDialog setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return this;
    }

    public InputDialog setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
        return this;
    }

    public InputDialog setCheckLength(boolean flag) {
        this.checkLength = flag;
        return this;
    }

    public InputDialog setAllowEmoji(boolean flag) {
        this.allowEmoji = flag;
        return this;
    }

    public InputDialog setTitleText(String title) {
        this.titleText = title;
        return this;
    }


    /**
     * Null until accept succeeds. Holds the unstripped text even when singleLine is set.
     */
    public String getResult() {
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses without calling cancelCallback and consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dismiss();
            return true;
        }
        return false;
    }

    public interface ConfirmListener {
        void onConfirm(String input);
    }

    /** A ConfirmListener under the callback name some screens implement. */
    public interface InputDialogListener extends ConfirmListener {
        void onInputResult(String result);

        @Override
        default void onConfirm(String input) {
            onInputResult(input);
        }
    }

    /**
     * Only space characters are removed before the length check. A string of tabs or line breaks
     * therefore counts as content.
     */
    public boolean isBlank(String str) {
        if (str == null || str.length() == 0 || str.replace(" ", "").length() == 0)
            return true;
        return false;
    }

    public void setCancelCallback(CancelListener cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public interface CancelListener{
        void onCancel();
    }

}
