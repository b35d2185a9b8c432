/*
 * Shows the details of one period-purchase record in a fixed-width dialog: the display name of the
 * record's operator and its message, under a fixed title. The dialog has no close icon, and its
 * single image button only records the click and dismisses.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

import resource.SkinUtils;

import app.helper.NickNameDisplay;

import tracking.ClickTracker;

public class BuyClassRecordDialog extends CommonDialog {

    /**
     * Read only in onCreate, so it must be non-null by the time the dialog is shown.
     */
    private SUserPeriodRecord upr;

    public BuyClassRecordDialog(BaseActivity activity, SUserPeriodRecord userPeriodRecord) {
        super(activity);
        upr = userPeriodRecord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base dialog runs its
        // own creation.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        // The layout variant is chosen by VersionSwitch. Both variants must contain handler_tv and
        // remark_tv, or the casts and setText calls below fail.
        int layoutId = VersionSwitch.pickIntByFlag(R.layout.dialog_show_buyclass, R.layout.dialog_show_buyclass_port);
        inflateContent(layoutId);

        setTitleText(SkinUtils.getString(R.string.title_bzxx));
        TextView handler_tv = (TextView) findView(R.id.handler_tv);
        TextView remark_tv = (TextView) findView(R.id.remark_tv);

        handler_tv.setText(NickNameDisplay.userDisplayName(upr.operator));
        remark_tv.setText(upr.message);
        setImgButtonStyle(SkinUtils.getString(R.string.button_wzdl), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                dismiss();
            }
        });
        // With the close icon hidden, the image button is the only control in the dialog that
        // dismisses it.
        setCloseVisible(false);

    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        // Only used by the base dialog because needsFixedWidth returns true.
        return 640;
    }
}
