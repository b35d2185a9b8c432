/*
 * Shows the user's own profile in one of two forms. Students, and subjects using either of the two
 * checked styles, get a titled header and a person-type profile subview in a framed container.
 * Everyone else gets the full profile page in a container without margins. launch starts the
 * activity with no extras.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.tyty.common.app.AppBootstrap;
import app.profile.MyProfilePage;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.user.mine.MyProfileSubview;

/**
 * 我的信息
 *
 */
public class StuPersonalCenterActivity extends ViewBaseActivity {

	public static void launch(Activity activity){
		Intent intent = new Intent(activity, StuPersonalCenterActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Any one of the three conditions is enough to take the titled-subview branch.
		if (AppBootstrap.userSession.isStudent() || AppBootstrap.subjectModelConfig.isWaterMelonStyle() || AppBootstrap.subjectModelConfig.isAttainmentStyle()){
            setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_grxx)));
            MyProfileSubview myProfileSubview = new MyProfileSubview(getHostActivity(), MyProfileSubview.eInfoType.person);
            myProfileSubview.createViewIn(createFrameContainer());
        }else {
		    MyProfilePage myProfilePage = new MyProfilePage(getHostActivity());
		    myProfilePage.createViewIn(createFrameContainerNoMargin());
        }
	}
}
