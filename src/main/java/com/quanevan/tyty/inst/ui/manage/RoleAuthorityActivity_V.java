/*
 * Portrait variant of the role-permission screen. It always shows the phone portrait image and
 * closes through onBackPressed, just like the back key. It has no start helper and reads no intent
 * extras.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import tracking.ClickTracker;

public class RoleAuthorityActivity_V extends BaseActivity {

    private ImageView roleImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_authority_port);
        roleImage = findView2(R.id.role_iv);
        SkinUtils.setImageResource(roleImage, R.drawable.img_role_permission_phone_portrait);
        findView2(R.id.role_authority_close_btn).setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        onBackPressed();
    }
}
