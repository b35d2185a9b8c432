package com.quanevan.tyty.inst.ui.recordshow;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * Production wall of the subjects that show their works on the main page: one page with the works
 * of the whole school, scoped to the account's own group.
 */
public class ProductionWallActivity extends SubviewSplitActivity {

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, ProductionWallActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WorkShowPage schoolPage = new WorkShowPage.Builder(activity, AppBootstrap.userSession.profile.groupId).build(eCrowdScope.all);
        schoolPage.setTitle(SkinUtils.getString(R.string.title_qxzp));
        showSubview(schoolPage);
    }
}
