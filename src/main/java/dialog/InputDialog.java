/*
 * Shows a full-screen dialog with one text field and accept and cancel buttons, and hands the
 * accepted text to an OnInputListener. The constructor stores the start text, hint, maximum length
 * and listener. onCreate sizes the window, fills the field and wires the buttons. The accept
 * handler checks the text for blankness and length, then dismisses and calls back. Every close
 * path goes through the overridden dismiss, which hides the soft keyboard first.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.AppUtils;

import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

public class InputDialog extends BaseMvpDialog {

	protected OnInputListener listener;
	String hintText;
	/**
	 * inputResult stays null until the first accept that passes the checks; the constructor turns
	 * a null start text into an empty one.
	 */
	String defaultText, inputResult;
	String titleText, acceptText;
	Dialog dialog;
	Activity activity;
	Button acceptButton, cancelButton;
	EditText inputEdit;
	private TextView titleView;
	private int minLength = 0; // 默认不限制输入长度
	private int maxLength = 12; // 默认的最大输入数12字符，超过时需要提示
	private boolean allowEmpty = false; // 默认不允许不填写直接点击好。
	private boolean checkLength = true; // 默认要检查长度。
	private String emptyMessage = ""; // 长度不符时的提示，为空则用默认提示

	private boolean showTitle = true;
	private boolean singleLine = false;


	public InputDialog(BaseActivity activity, String startText, String hintText, int maxLength, OnInputListener l) {
		super(activity, R.style.DiscoverDialog);
		this.activity = activity;
		this.dialog = this;

		this.hintText = hintText;
		this.defaultText = startText == null ? "" : startText;
		this.listener = l;
		this.maxLength = maxLength;
	}

	public InputDialog(BaseActivity activity, String startText, String confirmbuttonTxt, OnInputListener l) {
		this(activity, startText, confirmbuttonTxt, 12, l);
	}

	public InputDialog setMinLength(int minLength) {
		this.minLength = minLength;
		return this;
	}

	public InputDialog setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		return this;
	}

	public InputDialog setEmptyMessage(String message) {
		this.emptyMessage = message;
		return this;
	}

	/**
	 * Only space characters count as blank: three spaces are blank, but a lone tab or line break
	 * is not.
	 */
	public boolean isBlank(String s) {
		return (s == null || s.length() == 0 || s.replace(" ", "").length() == 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and closes through dismiss, so the keyboard is hidden too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		} else
			return false;
	}

	public void setDialogLayout() {
		setContentView(R.layout.dialog_input_port);
	}

	/**
	 * Blank text is rejected first, then the length is checked; either failure shows a toast and
	 * leaves the dialog open with its text.
	 */
	private void onAcceptClicked(View view) {
		ClickTracker.onClick(view);
		// 1：用户期望不能为空
		if (!allowEmpty && (isBlank(AppUtils.getTextOrNull(inputEdit)))) {
			ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_qsrnr));
			return;
		}

		// 2：用户期望检查长度的，要校验长度
		if (inputEdit.getText().length() > maxLength || inputEdit.getText().length() < minLength) {
			// 2.1：长度小于下限 / 大于上限，且校验长度。要toast提示。
			if (checkLength) {
				// Length counts every character, spaces and line breaks included, so with
				// maxLength 12 a 13-character entry fails. The default message is formatted with
				// maxLength even when the text is shorter than minLength.
				if (TextUtils.isEmpty(emptyMessage)) {
					ToastUtils.showToast(activity, String.format(SkinUtils.getString(R.string.description_qkzz_enqs), maxLength));
				} else {
					ToastUtils.showToast(activity, emptyMessage);
				}
				return;
			}
			// 2.2: 不校验长度，就不用要toast提示。
		}

		// Dismisses before calling back; inputResult keeps the raw text, and only the value handed
		// on loses its line breaks when singleLine is set.
		dialog.dismiss();
		this.inputResult = inputEdit.getText().toString();
		String result = inputResult;
		if (singleLine) {
			// Removes both \n and \r, so a\r\nb becomes ab.
			result = inputEdit.getText().toString().replaceAll("\n", "").replaceAll("\r", "");
		}
		// Called without a null check, so a listener must be given to the constructor.
		this.listener.onInput(result);
	}


	/**
	 * The text last accepted with the confirm button (as typed, line breaks kept), or null before
	 * the first confirm.
	 */
	public String getSearchText() {
		return inputResult;
	}

	private void onCancelClicked(View view) {
		ClickTracker.onClick(view);
		dialog.dismiss();
	}

	@Override
	public void dismiss() {

        // Hides the keyboard from the focused view before the window goes away; there is nothing
        // to hide when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

		super.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setSkinEnabled(true);

		super.onCreate(savedInstanceState);
		setDialogLayout();

		// getRealMetrics covers the whole display, system bars included, and the window is
		// stretched to that size.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);

		Window window = getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;

		window.setAttributes(lp);

		inputEdit = (EditText) findViewById(R.id.dialog_input_edit);
		acceptButton = (Button) findViewById(R.id.dialog_input_accept);
		cancelButton = (Button) findViewById(R.id.dialog_input_cancel);
		titleView = (TextView) findViewById(R.id.mdialog_title_tv);

		inputEdit.setHint(TextUtils.isEmpty(hintText) ? "" : hintText);
		if (!TextUtils.isEmpty(acceptText)) {
			acceptButton.setText(acceptText);
		}
		if (defaultText.length() > 0) {
			inputEdit.setText(defaultText);
			inputEdit.setSelection(defaultText.length());
		}
		if (!showTitle) {
			// 屏蔽emoji
			EditTextLimiter.blockEmoji(inputEdit);
		}

		// 设置名字的title
		if (!TextUtils.isEmpty(titleText) && titleView != null) {
			titleView.setText(titleText);
		} else {
			// With no title text both the title and its divider are hidden.
			titleView.setVisibility(View.GONE);
			findViewById(R.id.divider_title).setVisibility(View.GONE);
		}

		acceptButton.setOnClickListener((view) -> onAcceptClicked(view));
		cancelButton.setOnClickListener((view) -> onCancelClicked(view));

		// Taps outside do not close it; only the buttons or the back key do.
		setCanceledOnTouchOutside(false);
	}


	public interface OnInputListener {

		void onInput(String input);
	}

}
