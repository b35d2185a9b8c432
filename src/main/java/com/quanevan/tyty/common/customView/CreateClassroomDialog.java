/*
 * Collects a classroom name and a capacity in a full-screen dialog and hands them to a
 * ConfirmListener. onCreate inflates the layout, sizes the window, fills in the initial values and
 * wires the buttons. The capacity field gets an InputFilter that refuses any edit whose result is
 * not a number up to 10000, plus a watcher that drops a leading zero. On accept, onAcceptClicked
 * checks for blank input and, while requireLength is set, a capacity from 1 to 9999 and a
 * long-enough name; it then dismisses and calls the listener. Cancel and back only dismiss.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;

import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

public class CreateClassroomDialog extends BaseMvpDialog {

    Button acceptButton;
    Button cancelButton;

    EditText nameEdit;
    EditText capacityEdit;

    Activity ownerActivity;
    Dialog selfDialog;
    String acceptLabel;
    String titleText;
    String initialName;
    String initialCapacity;
    private TextView titleView;

    // 限制字数
    private int minNameLength = 0;
    /**
     * When true, the blank-input check and its toast on accept are skipped.
     */
    private boolean allowEmpty = false;
    /**
     * When false, the capacity range and name length checks on accept are skipped.
     */
    private boolean requireLength = true;
    private String placeholder = "";
    // 限制emoji
    private boolean showKeyboard = true;
    /***
     * 默认false, true时过滤\n和\r再执行操作
     */
    private boolean stripNewlines = false;
    private int capacityLimit = 0;

    @Override
    public void dismiss() {

        // The keyboard is hidden through the focused view's window token while the dialog window
        // still exists, before super.dismiss() removes it.
        View v = getCurrentFocus();
        if(v != null){
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.dismiss();
    }

    protected ConfirmListener listener;

    public CreateClassroomDialog(BaseActivity activity, String initialName, String initialCapacity, ConfirmListener listener) {
        super(activity, R.style.DiscoverDialog);
        this.ownerActivity = activity;
        // The button handlers dismiss through this reference to the instance itself.
        this.selfDialog = this;

        // Nulls become empty strings, so later code only has to test for emptiness.
        this.initialName = initialName == null ? "" : initialName;
        this.initialCapacity = initialCapacity == null ? "" : initialCapacity;

        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);

        setDialogLayout();

        // getRealMetrics gives the full display size, including areas used by system bars, so the
        // window covers the whole screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = displayMetrics.widthPixels;
        attributes.height = displayMetrics.heightPixels;
        getWindow().setAttributes(attributes);

        nameEdit = (EditText) findViewById(R.id.dialog_input_edit_name);
        capacityEdit = (EditText) findViewById(R.id.dialog_input_edit_capacity);
        acceptButton = (Button) findViewById(R.id.dialog_input_accept);
        cancelButton = (Button) findViewById(R.id.dialog_input_cancel);
        titleView = (TextView) findViewById(R.id.mdialog_title_tv);

        // The filter refuses edits as they are typed; the watcher below then tidies what the
        // filter lets through.
        capacityEdit.setFilters(new InputFilter[]{new CapacityInputFilter()});
        capacityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("ccz", "beforeTextChanged: " + s.toString());
                // A leading zero is removed only when more text follows, e.g. "07" becomes "7"
                // while a lone "0" stays, and the cursor then moves to the end.
                if (s.length() > 1) {
                    if (s.toString().startsWith("0")) {
                        capacityEdit.setText(s.delete(0, 1));
                        capacityEdit.setSelection(capacityEdit.getText().length());
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(initialName)) {
            nameEdit.setText(initialName);
        }
        // setText also runs the capacity filter, so an initial value that is not numeric or is
        // over 10000 is not shown.
        if (!TextUtils.isEmpty(initialCapacity)) {
            capacityEdit.setText(initialCapacity);
        }

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());//列表控件创建时使用父类activity做参数
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        if (!TextUtils.isEmpty(acceptLabel)) {
            acceptButton.setText(acceptLabel);
        }
        // 限制emoji
        if (!showKeyboard) {
            // Emoji blocking on the name field happens only when showKeyboard is false.
            EditTextLimiter.blockEmoji(nameEdit);
        }

        // With no title given, portrait apps hide the title and its divider; otherwise the
        // layout's own title text stays.
        if (!TextUtils.isEmpty(titleText) && titleView != null) {
            titleView.setText(titleText);
        }else if (AppBootstrap.isPortraitApp()) {
            titleView.setVisibility(View.GONE);
            findViewById(R.id.divider_title).setVisibility(View.GONE);
        }

        acceptButton.setOnClickListener(v -> {
            onAcceptClicked(v);
        });
        cancelButton.setOnClickListener(v -> {
            onCancelClicked(v);
        });

        setCanceledOnTouchOutside(false);
    }

    /**
     * Back dismisses and is consumed; other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }

        return false;
    }

    private void onAcceptClicked(View v) {

        // Tracked before validation, so rejected clicks are counted too.
        ClickTracker.onClick(v);

        // 不允许为空时, 名字和人数都必须有非空格内容
        if (!allowEmpty && (isBlank(AppUtils.getTextOrNull(nameEdit)) || isBlank(AppUtils.getTextOrNull(capacityEdit)))) {
            // Shown when either field is blank once spaces are removed, e.g. a name of "   ".
            ToastUtils.showToast(ownerActivity, SkinUtils.getString(R.string.description_qsrnr));
            return;
        }
        // Fails silently, without a toast, when the capacity is outside 1 to 9999 or the name is
        // shorter than minNameLength.
        if ((!isCapacityValid() || nameEdit.getText().length() < minNameLength) && requireLength) {
            return;
        }

        selfDialog.dismiss();

        // lastInput keeps the name as typed, before any newline stripping; the capacity is trimmed
        // but the name is not.
        lastInput = nameEdit.getText().toString();
        String name = lastInput;
        String content = capacityEdit.getText().toString().trim();

        if (stripNewlines) { // 过滤\r \n操作
            name = nameEdit.getText().toString().replaceAll("\n", "").replaceAll("\r", "");
            content = content.replaceAll("\n", "").replaceAll("\r", "");
        }

        listener.onConfirm(name, content);
    }

    /**
     * Parses the trimmed capacity text and passes only 1 to 9999, e.g. "0", "10000" and "abc" all
     * fail.
     */
    private boolean isCapacityValid() {

        String capa = capacityEdit.getText().toString().trim();

        try {
            int capacity = Integer.parseInt(capa);
            if (capacity < 10000 && capacity > 0) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void onCancelClicked(View v) {
        ClickTracker.onClick(v);
        selfDialog.dismiss();
    }

    public interface ConfirmListener {
        void onConfirm(String name, String content);
    }

    /**
     * Treats null, empty and space-only text as blank; only the space character is removed, so a
     * string of tabs is not blank.
     */
    public boolean isBlank(String content) {

        if (content == null || content.length() == 0) {
            return true;
        }
        content = content.replace(" ", "");
        if (content.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Called from onCreate before any findViewById, so the views exist when they are looked up.
     */
    public void setDialogLayout() {
        setContentView(R.layout.dialog_input_create_classroom);
    }

    /**
     * 检查输入的班级中人数是否合法;
     */
    class CapacityInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end
                , Spanned dest, int dstart, int dend) {
            // The candidate is dest with dstart..dend replaced by source, e.g. "12" plus
            // "3" at the end gives 123. An empty candidate is allowed; a parse failure rejects the input.
            try {
                // 构造输入完成后的数据
                String candidate = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                if (candidate.isEmpty()) {
                    return null;
                }
                int data = Integer.parseInt(candidate);
                // A "0" typed into a field holding only "0" is refused, which keeps "00" out.
                if (dest.toString().equals("0") && (source.toString().equals("0"))){
                    return "";
                }
                // e.g. "1000" plus "1" makes 10001, which is refused by returning "".
                if (data <= 10000) {
                    return null;
                }
                return "";
            } catch (NumberFormatException e) {
                return "";
            }
        }
    }

    /**
     * The name from the last successful accept, as typed; set in onAcceptClicked.
     */
    String lastInput;
}
