package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.ViewCaptureUtil;

import resource.SkinUtils;

/**
 * 截取视图并生成图片混合参数
 */
public class PhotoMixBuilder {

    public interface PhotoMixCallback {
        void onResult(PhotoMixItem item);
    }

    /**
     * The view is always captured first. The callback then runs once, synchronously, before this
     * returns. With an empty text the item gets a null path and the gray skin color, and color is
     * ignored.
     */
    public static void applyPhotoMix(View view, String tag, String text, int color, PhotoMixCallback photoMixCallback) {
        String capturePath = ViewCaptureUtil.captureToDefaultDir(view, "photoMix_");
        if (!TextUtils.isEmpty(text)) {
            photoMixCallback.onResult(new PhotoMixItem(text, capturePath, 0.0d, 0.0d, color, 1.0f));
        } else {
            photoMixCallback.onResult(new PhotoMixItem(null, capturePath, 0.0d, 0.0d,
                    SkinUtils.getColor(R.color.ls_color_gray), 1.0f));
        }
    }

    public static class PhotoMixItem {
        public int color;
        public String cacheKey;
        public String path;
        public double offsetX;
        public double offsetY;
        public float alpha;

        /**
         * Arguments follow path, cacheKey, offsetX, offsetY, color, alpha, not the field order.
         */
        public PhotoMixItem(String path, String cacheKey, double offsetX, double offsetY, int color, float alpha) {
            this.path = path;
            this.cacheKey = cacheKey;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.color = color;
            this.alpha = alpha;
        }
    }
}
