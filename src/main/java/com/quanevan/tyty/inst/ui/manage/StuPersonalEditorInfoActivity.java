/*
 * Hosts the personal-information editor as the screen's only content, inside a container without
 * margins. launchForResult starts the screen through the caller's startActivityWithCallback,
 * handing over the given result callback.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import app.profile.PersonalInfoEditor;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

/**
 * 我的信息
 */
public class StuPersonalEditorInfoActivity extends ViewBaseActivity {

	public static void launchForResult(BaseActivity activity, ActivityResultDispatcher.ResultCallback resultCallback){
		Intent intent = new Intent(activity, StuPersonalEditorInfoActivity.class);
		activity.startActivityWithCallback(intent, resultCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		PersonalInfoEditor personalInfoEditor = new PersonalInfoEditor(getHostActivity());
		personalInfoEditor.createViewIn(createFrameContainerNoMargin());
	}
}
