/*
 * Lists bills through BillListFragment under a header titled title_z_dan. Both launch methods
 * start the screen with no extras. A help text button in the header opens a left-aligned
 * ConfirmDialog. Its message highlights one substring in the stress color, and its single button
 * dismisses it. isPortraitLocked returns false, so orientation is not pinned to portrait.
 */
package com.quanevan.tyty.inst.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity_H;

import app.institution.BillListFragment;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.SpanHelper;

/**
 * z单列表
 */
public class ShowBillActivity extends HeaderTopMenuActivity_H {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ShowBillActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same as launch, but takes a BaseActivity.
     */
    public static void launchFromBase(BaseActivity activity){
        Intent intent = new Intent(activity, ShowBillActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(SkinUtils.getString(R.string.title_z_dan));
        getHeader().addRightTextButton(SkinUtils.getString(R.string.button_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ConfirmDialog dialog = ConfirmDialog.create(getHostActivity());
                String subString = SkinUtils.getString(R.string.description_bill_help_content_sub);
                // The same subString is inserted into the help template and then passed to
                // SpanHelper.colorFirst with the stress color, so the highlighted text is the text
                // that was inserted.
                String string = String.format(SkinUtils.getString(R.string.description_bill_help_content), subString);
                android.text.SpannableString messageText = SpanHelper.colorFirst(string, subString, SkinUtils.getColor(R.color.text_stress_color));

                dialog.setRichMessage(messageText);
                dialog.setGravity(Gravity.LEFT);

                // The button label comes from the common module's R class, not from this module's
                // resources.
                dialog.addButtonRes(com.quanevan.tyty.common.R.string.button_zdl, new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // The bill list becomes the content below the header configured above.
        setContentSubview(new BillListFragment(getHostActivity()));
    }


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_base_view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isPortraitLocked() {
        return false;
    }
}
