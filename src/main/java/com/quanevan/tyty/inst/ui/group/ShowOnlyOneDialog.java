/*
 * Shows a one-button message dialog with an optional checkbox whose state callers can read after
 * the click. setMessage and setButtonText must be called before the dialog is first created,
 * because onCreate reads them only once. The button runs the listener and then dismisses.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;
import tracking.ClickTracker;

public class ShowOnlyOneDialog extends CommonDialog
{
	private CheckBox mShowOnlyOneCb;
	private DialogClickListener onClickListener;

	private String dialogMessage;
	private String buttonText;
	public interface DialogClickListener
	{
		void onClick();
	}

	public ShowOnlyOneDialog(BaseActivity context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// VersionSwitch chooses between the standard layout and the portrait layout.
		setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_simple_show_only_one,R.layout.dialog_simple_show_only_one_port));

		TextView messageTV = (TextView) findView(R.id.dialog_message_tv);
		messageTV.setText(dialogMessage);

		mShowOnlyOneCb = (CheckBox) findView(R.id.dialog_show_only_one_cb);

		Button okBtn = (Button) findView(R.id.dialog_close_btn);
		okBtn.setText(buttonText);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Click tracking runs before the listener. dismiss comes last, so the listener can
				// still read isOnlyOneChecked.
				ClickTracker.onClick(view);
				if(onClickListener != null)
				{
					onClickListener.onClick();
				}
				dismiss();
			}
		});
	}

	/**
	 * Works only after onCreate, which assigns the checkbox.
	 */
	public void setOnlyOneVisible(boolean value)
	{
		mShowOnlyOneCb.setVisibility(value? View.VISIBLE : View.GONE);
	}

	public boolean isOnlyOneChecked()
	{
		return mShowOnlyOneCb.isChecked();
	}

	public void setButtonText(String text)
	{
		buttonText = text;
	}

	public void setClickListener(DialogClickListener clickListener)
	{
		onClickListener = clickListener;
	}

	public void setMessage(String message)
	{
		dialogMessage = message;
	}
}
