/*
 * Shows a modal dialog with a looping frame animation and a percentage text that is updated
 * through the ProgressCallback interface. onCreate builds the views. onProgress turns
 * progress/full into a whole percent, drops any value that is not above the last one shown, and
 * posts the text update to the main handler. Back presses and outside touches do nothing, so the
 * dialog only closes from code.
 */
package com.quanevan.tyty.common.customView;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.download.ProgressCallback;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class AutoScoreDialog extends BaseMvpDialog implements ProgressCallback{

	private TextView scoreText;
	private int lastProgress = 0;

	public AutoScoreDialog(BaseActivity mActivity, int theme) {
		super(mActivity, theme);
	}
	public AutoScoreDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setSkinEnabled(true);
		super.onCreate(savedInstanceState);
		ViewStyleHelper.setupDialogWindowDefault(this);
		getWindow().setBackgroundDrawableResource(R.drawable.ls_trans);
		setContentView(R.layout.layout_auto_review_score_dialog);
		scoreText = findViewById(R.id.auto_score_scoring_tv);
		// The cast requires the image view's drawable to be an AnimationDrawable; start() runs its
		// frames.
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.auto_get_score_animation)).getDrawable();
		mAnimationDrawable.start();
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onBackPressed() {
		//禁用返回键
	}

	@Override
	public void onProgress(long progross, long full) {
		// scoreText is null until onCreate has run, so earlier callbacks are ignored.
		if (scoreText==null) {
			return;
		}

		final int pro;
		if (full!=0) {
			// Computed in long before the cast, e.g. 37 of 200 gives 3700 / 200 = 18.
			pro=(int)(progross*100/full);
		}else{
			pro=0;
		}

		// lastProgress starts at 0 and is never reset, so a 0% report (including full of 0) is
		// never shown and later values must keep rising.
		if (pro <= lastProgress) {
			return;
		}
		lastProgress = pro;

		int currentProgress = pro;
		// The text is set on the main handler's thread, whatever thread calls onProgress.
		AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				getScoreText().setText(String.format(SkinUtils.getString(R.string.description_xtdfz_enq_s), currentProgress));
			}
		});
	}

	private TextView getScoreText() {
		return scoreText;
	}
}
