/*
 * Offers three ways to create an assignment, each as a tappable layout row. Tapping a row does
 * four things: it records user activity, logs that row's label text as an analytics click, reports
 * index 0, 1 or 2 to OnWaySelectedListener and dismisses. The close button calls onClose without
 * notifying the listener. onCreate wires the rows in initViews and then the close button in
 * initListeners, which depends on closeBtn being assigned in initViews.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.tyty.common.app.GlobalApp;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class SelectAssignWayDialog extends CommonDialog {

    private View layoutCreate1;
    private View layoutCreate2;
    private View layoutCreate3;
    private ImageView closeBtn;
    private OnWaySelectedListener listener;

    public SelectAssignWayDialog(BaseActivity ownerActivity) {
        super(ownerActivity);
        this.setOwnerActivity(ownerActivity);
    }

    private void onCloseClick2(View v) {
        ClickTracker.onClick(v);
        this.onClose();
    }

    /**
     * The three row handlers differ only in the index they report. Each dismisses even when no
     * listener is set.
     */
    private void onCreateType1Click(TextView tvToastCreate, View v) {
        ClickTracker.onClick(v);
        GlobalApp.userSession.onUserAction();
        // The label is read at click time, so the name logged to analytics follows the row's
        // displayed text.
        AppRuntime.analytics.logClick(this.getActivity(), tvToastCreate.getText().toString());
        if (listener != null) {
            listener.onSelected(0);
        }
        dismiss();
    }

    private void onCreateType2Click(TextView tvToastCreate, View v) {
        ClickTracker.onClick(v);
        GlobalApp.userSession.onUserAction();
        AppRuntime.analytics.logClick(this.getActivity(), tvToastCreate.getText().toString());
        if (listener != null) {
            listener.onSelected(1);
        }
        dismiss();
    }

    private void onCreateType3Click(TextView tvToastCreate, View v) {
        ClickTracker.onClick(v);
        GlobalApp.userSession.onUserAction();
        AppRuntime.analytics.logClick(this.getActivity(), tvToastCreate.getText().toString());
        if (listener != null) {
            listener.onSelected(2);
        }
        dismiss();
    }

    private void initViews() {
        closeBtn = (ImageView) findViewById(R.id.dialog_class_sn_close_btn);
        TextView tvToastCreate1 = (TextView) findViewById(R.id.tv_create_type1);
        TextView tvToastCreate2 = (TextView) findViewById(R.id.tv_create_type2);
        TextView tvToastCreate3 = (TextView) findViewById(R.id.tv_create_type3);
        layoutCreate1 = findViewById(R.id.layout_create1);
        layoutCreate2 = findViewById(R.id.layout_create2);
        layoutCreate3 = findViewById(R.id.layout_create3);

        // Each lambda captures its own row's label, so the logged text matches the tapped row.
        layoutCreate1.setOnClickListener(v -> onCreateType1Click(tvToastCreate1, v));
        layoutCreate2.setOnClickListener(v -> onCreateType2Click(tvToastCreate2, v));
        layoutCreate3.setOnClickListener(v -> onCreateType3Click(tvToastCreate3, v));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.dialog_select_assign_way_three;
        setContentView(layoutId);

        ViewStyleHelper.setupDialogWindowDefault(this);

        initViews();
        // Must follow initViews, which assigns closeBtn.
        initListeners();
    }

    private void initListeners() {
        this.closeBtn.setOnClickListener(v -> onCloseClick2(v));
    }

    public void setListener(OnWaySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * type is 0, 1 or 2 for the first, second and third row.
     */
    public interface OnWaySelectedListener {
        void onSelected(int type);
    }
}
