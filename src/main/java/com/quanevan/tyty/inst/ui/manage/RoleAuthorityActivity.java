/*
 * Full-screen image describing role permissions, closed through the back action. The image depends
 * on the device type and on a boolean extra set by start. Tablets always get the pad portrait
 * image, while phones get the pay-branch variant only when IsPayBranchInst is true.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import tracking.ClickTracker;

public class RoleAuthorityActivity extends BaseActivity {

    private ImageView roleImage;

    private boolean hasPayBranchInst;

    public static void start(BaseActivity activity,boolean IsPayBranchInst) {
        Intent intent = new Intent(activity, RoleAuthorityActivity.class);
        intent.putExtra("IsPayBranchInst",IsPayBranchInst);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_authority);
        // A missing extra reads as false, which selects the ordinary phone image.
        hasPayBranchInst = getIntent().getBooleanExtra("IsPayBranchInst",false);
        roleImage = findView2(R.id.role_iv);
        if (AppBootstrap.isTablet) {
            SkinUtils.setImageResource(roleImage,R.drawable.img_role_permission_pad_portrait);
        } else {
            SkinUtils.setImageResource(roleImage, hasPayBranchInst?R.drawable.haspaybranchinst_img_role_permission_phone:R.drawable.img_role_permission_phone);
        }
        findView2(R.id.role_authority_close_btn).setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        // Closing goes through onBackPressed, so it behaves like the system back key.
        onBackPressed();
    }
}
