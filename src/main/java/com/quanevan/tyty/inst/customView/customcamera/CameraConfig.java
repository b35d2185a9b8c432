/*
 * Holds the settings for opening a camera: camera id, image format, preview and picture sizes, and
 * the SurfaceView to draw on. The nested builder writes straight into one CameraConfig that it
 * creates up front. Each setter returns the builder for chaining, and build hands back that same
 * instance.
 */
package com.quanevan.tyty.inst.customView.customcamera;

import android.graphics.ImageFormat;
import android.view.SurfaceView;

public class CameraConfig {
	private int cameraId;
	private int format;
	private int previewWidth;
	private int previewHeight;
	private int pictureWidth;
	private int pictureHeight;
	private SurfaceView surfaceView;

	public CameraConfig(){
		// JPEG is the format unless setFormat is called; the id and sizes stay 0 and the view
		// stays null until set.
		this.format = ImageFormat.JPEG;
	}

	public int getCameraId() {
		return cameraId;
	}

	public int getFormat() {
		return format;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public int getPictureWidth() {
		return pictureWidth;
	}

	public int getPictureHeight() {
		return pictureHeight;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public static class CameraConfigBuilder{
		private CameraConfig config ;

		public CameraConfigBuilder(){
			config = new CameraConfig();
		}

		public CameraConfigBuilder setCameraId(int id){
			config.cameraId = id;
			return this;
		}

		public CameraConfigBuilder setFormat(int format){
			config.format = format;
			return this;
		}

		public CameraConfigBuilder setPreviewSize(int width, int height){
			config.previewWidth = width;
			config.previewHeight = height;
			return this;
		}

		public CameraConfigBuilder setPictureSize(int width, int height){
			config.pictureWidth = width;
			config.pictureHeight = height;
			return this;
		}

		public CameraConfigBuilder setSurfaceView(SurfaceView view){
			config.surfaceView = view;
			return this;
		}

		/**
		 * No copy is made, so a setter called after build still changes the config that build
		 * returned.
		 */
		public CameraConfig build(){
			return config;
		}
	}


}
