/*
 * Shows a one-field name editor in a dialog. A non-empty starting text first appears as a
 * read-only label, which turns into an editable field when tapped, and saving hands the trimmed
 * text to the callback. The constructor only stores the activity, the text and the callback. The
 * views are looked up in onCreate, so onClick and showKeyboard depend on onCreate having run
 * first.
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

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import callback.BoolValueCallback;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

public class EditNameDialog extends Dialog implements View.OnClickListener{
    private BaseActivity activity;
    private BoolValueCallback<String> callback;

    private EditText nameEdit;
    private TextView nameText;

    /**
     * Initial text, read only by onCreate to fill both the label and the edit field.
     */
    String name;

    public EditNameDialog(BaseActivity activity, String text, BoolValueCallback<String> callback) {
        super(activity, com.quanevan.tyty.common.R.style.DiscoverDialog);
        this.activity = activity;
        this.callback = callback;
        this.name = text;
    }

    /**
     * Makes the field focusable and gives it focus before asking the input method to show the
     * keyboard, because showSoftInput targets the view that should be receiving input. The request
     * is skipped when the input method service is not available.
     */
    private void showKeyboard() {
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(nameEdit, 0);
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.dialog_top_right_cancel_btn){
            // 取消修改
            dismiss();
        }else if (v.getId() == R.id.dialog_save_info_btn){
            // 确定修改
            String name = nameEdit.getText().toString().trim();
            // The local name shadows the field and holds the trimmed input. For example "  abc  "
            // becomes "abc", while input made only of spaces trims to empty, shows the toast and
            // returns without closing the dialog.
            if (TextUtils.isEmpty(name)){
                // 输入框为空，请输入
                ToastUtils.showLongToast(activity, SkinUtils.getString(R.string.message_tst_editparameterview_pleaseenter));
                return;
            }
            // The callback is optional. Cancel never calls it, so the only result ever reported is
            // true with a non-empty name.
            if(callback != null){
                callback.onResult(true,name);
            }
            dismiss();

        }else if (v.getId() == R.id.tv_name){
            // 显示输入框
            nameEdit.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            // Places the cursor after the last character, so typing continues from the end of the
            // existing name.
            int length = nameEdit.getText().toString().length();
            nameEdit.setSelection(length);
            // 唤起键盘
            showKeyboard();
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_school_layout);

        findViewById(R.id.dialog_top_right_cancel_btn).setOnClickListener(this);
        //点击保存
        findViewById(R.id.dialog_save_info_btn).setOnClickListener(this);
        nameEdit = findViewById(R.id.edit_name);
        nameText = findViewById(R.id.tv_name);
        nameEdit.setText(name);
        nameText.setText(name);
        // A non-empty name starts in label mode, and tapping the label switches to editing. An
        // empty or null name opens straight into the edit field.
        if (!TextUtils.isEmpty(name)){
            // 显示text
            nameEdit.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
        }else {
            // 显示输入框
            nameEdit.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
        }
        nameText.setOnClickListener(this);
        ViewStyleHelper.setupDialogWindowDefault(this);
    }
}
