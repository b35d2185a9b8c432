/*
 * Shows a full-screen dialog offering two ways to assign work, each reachable from an icon or its
 * label, and reports the choice as 0 (direct) or 1 (from model) to an OnAssignWaySelectedListener
 * before dismissing. Tapping the content area outside the options also dismisses it, and the back
 * key hides it only while it is cancelable.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class SelectAssignWayDialog2 extends BaseMvpDialog implements View.OnClickListener {

    private String dialogTitle;

    public SelectAssignWayDialog2(BaseActivity context) {
        super(context);
    }

    private OnAssignWaySelectedListener listener;
    /**
     * Mirrors the last setCancelable value so onKeyDown can consult it; true by default.
     */
    boolean isCancelable = true;

    //关闭返回, true 可以关闭,反之不行
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        isCancelable = flag;
    }

    private void bindViews() {

        findViewById(R.id.iv_assign_direct).setOnClickListener(this);
        findViewById(R.id.tv_assign_direct).setOnClickListener(this);

        findViewById(R.id.iv_assign_from_model).setOnClickListener(this);
        findViewById(R.id.tv_assign_from_model).setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        // The listener sits on the window's content container, attached before the layout is
        // added, so taps that no child view handles close the dialog.
        findView(android.R.id.content).setOnClickListener(v -> onContentClicked(v));
        setContentView(R.layout.dialog_select_assign_way);
        ViewStyleHelper.setFullScreen(this, true);

        TextView textView = findViewById(R.id.dialog_title);
        // The layout's own title stays unless dialogTitle holds text.
        if (!TextUtils.isEmpty(dialogTitle)) {
            textView.setText(dialogTitle);
        }

        bindViews();

    }

    private void onContentClicked(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_assign_direct || id == R.id.tv_assign_direct) {
            if (listener != null) {
                listener.onWaySelected(0);
            }
            dismiss();
        } else if (id == R.id.iv_assign_from_model || id == R.id.tv_assign_from_model) {
            if (listener != null) {
                listener.onWaySelected(1);
            }
            dismiss();
        }
    }

    public void setListener(OnAssignWaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAssignWaySelectedListener {
        void onWaySelected(int way);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides rather than dismisses the dialog and consumes the key; when not cancelable,
        // false is returned without calling the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && isCancelable) {
            this.hide();
            return true;
        }
        return false;
    }

}
