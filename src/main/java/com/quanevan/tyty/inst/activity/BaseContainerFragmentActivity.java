/*
 * Shows a full-screen container with a title image and a close button. onCreate hides the status
 * bar, inflates the shared container layout and stretches the window to the display size before
 * looking up any views. The close button logs the click and finishes with the default exit
 * animation.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

public class BaseContainerFragmentActivity extends BaseActivity {

	private RelativeLayout container;
	private ImageView titleImageView;
	public ColorFiltImageView closeButton;

	/**
	 * Copies the default display's width and height into the window attributes; setAttributes
	 * pushes the new size to the window.
	 */
	private void applyScreenSize()
	 {
	  Display d =getWindowManager().getDefaultDisplay(); 
	  
	  WindowManager.LayoutParams p = getWindow().getAttributes(); 
	  p.height = d.getHeight(); 
	  p.width = d.getWidth(); 
	  
	  getWindow().setAttributes(p);
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.base_contener_layout);

		applyScreenSize();
		
		container = (RelativeLayout)findViewById(R.id.container);
		titleImageView = (ImageView)findViewById(R.id.titleImageView);
		closeButton = (ColorFiltImageView) findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClick(v);

				finish();
			}
		});
	}
}
