/*
 * A BottomSheetDialog that can only be built from a BaseActivity; it keeps that activity so
 * callers can get it back through getActivity.
 */
package com.quanevan.tyty.common.customView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanevan.common.UI.activity.BaseActivity;

public class CommonBottomSheetDialog extends BottomSheetDialog {
    BaseActivity activity;

    public CommonBottomSheetDialog(@NonNull BaseActivity context) {
        super(context);
        this.activity = context;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
