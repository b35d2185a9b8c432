/*
 * Shows content in a full-screen container with a title image and a close button. onCreate hides
 * the status bar, inflates the shared container layout, wires the close button and applies the
 * title background. It then stretches the window to the display size as its last step.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

public class BaseContainerActivity extends BaseActivity {

	private RelativeLayout container;
	public ImageView titleImageView;

	private int titleBackgroundRes;
	
	/**
	 * Copies the display metrics, in pixels, into the window's layout params so the window fills
	 * the screen; setAttributes is what pushes the change to the window.
	 */
	private void applyScreenSize() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		getWindow().setAttributes(lp);
	}
	
	public ColorFiltImageView closeButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.base_contener_layout);

		container = (RelativeLayout) findViewById(R.id.container);
		titleImageView = (ImageView) findViewById(R.id.titleImageView);
		closeButton = (ColorFiltImageView) findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClick(v);

				finish();
				// Called straight after finish so that the slide animations apply to this
				// activity's exit.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		// A value of -1 leaves the title image's background as the layout defines it.
		if (titleBackgroundRes != -1) {
			titleImageView.setBackgroundResource(titleBackgroundRes);
		}

		applyScreenSize();
	}
}
