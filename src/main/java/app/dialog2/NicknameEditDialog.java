/*
 * Edits a nickname. It starts as a read-only label when a nickname is given, and as an editable
 * field when not. Tapping the label swaps in the field with the cursor at the end and raises the
 * soft keyboard. Save drops fast repeat taps, rejects a blank trimmed value with a toast, and
 * hands the text to the optional NicknameListener.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.util.ClickThrottle;

public class NicknameEditDialog extends Dialog implements View.OnClickListener{
    private BaseActivity activity;
    private NicknameListener listener;

    private EditText nameInput;
    private TextView nameLabel;
    private String nickname;

    public interface NicknameListener {
        void onNicknameSaved(String nickname);
    }

    public NicknameEditDialog(BaseActivity c, String defaultNick){
        super(c, R.style.DiscoverDialog);
        this.activity=c;
        this.nickname=defaultNick;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quanevan.tyty.inst.R.layout.dialog_edit_nickname_layout);

        findViewById(com.quanevan.tyty.inst.R.id.dialog_top_right_cancel_btn).setOnClickListener(this);
        findViewById(com.quanevan.tyty.inst.R.id.dialog_save_info_btn).setOnClickListener(this);

        nameInput=(EditText) findViewById(com.quanevan.tyty.inst.R.id.edit_nickname);
        nameLabel=(TextView) findViewById(com.quanevan.tyty.inst.R.id.tv_nick_name);
        // Both views get the starting text, so the field already holds it when the label is
        // swapped out.
        nameInput.setText(nickname);
        nameLabel.setText(nickname);

        // A null or empty starting nickname goes straight to edit mode.
        if(!TextUtils.isEmpty(nickname)) {
            nameInput.setVisibility(View.GONE);
            nameLabel.setVisibility(View.VISIBLE);
        } else {
            nameInput.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.GONE);
        }

        nameLabel.setOnClickListener(this);

        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        int viewId = view.getId();
        if (viewId == com.quanevan.tyty.inst.R.id.dialog_top_right_cancel_btn) {
            dismiss();
        } else if(viewId == com.quanevan.tyty.inst.R.id.dialog_save_info_btn) {
            // ClickThrottle drops repeated quick taps before any text is read or callback made.
            if(ClickThrottle.isFastClick(view)) return;
            String nick = nameInput.getText().toString().trim();
            if(TextUtils.isEmpty(nick)) {
                Toast.makeText(activity, SkinUtils.getString(R.string.description_qsrnc), Toast.LENGTH_SHORT).show();
                return;
            }
            // Save leaves the dialog open; within this class only the cancel button dismisses it.
            if(listener!=null) listener.onNicknameSaved(nick);
        } else if(viewId == com.quanevan.tyty.inst.R.id.tv_nick_name) {
            nameInput.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.GONE);
            // Puts the cursor after the last character, for example at 4 for "abcd".
            int position = (nameInput.getText().toString()).length();
            nameInput.setSelection(position);
            focusInput();
        }
    }

    /**
     * Makes the field focusable in both touch and non-touch modes before requesting focus, then
     * asks the input method to show the keyboard for it. If no InputMethodManager is returned, the
     * keyboard step is skipped.
     */
    private void focusInput(){
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(nameInput, 0);
        }
    }

    public void setListener(NicknameListener listener){
        this.listener=listener;
    }

}
