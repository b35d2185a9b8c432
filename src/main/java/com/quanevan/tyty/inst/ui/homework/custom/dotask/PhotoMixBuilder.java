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
     * returns. With an empty str2 the item gets a null path and the gray skin color, and i is
     * ignored.
     */
    public static void applyPhotoMix(View view, String str, String str2, int i, PhotoMixCallback photoMixCallback) {
        String strCaptureToDefaultDir = ViewCaptureUtil.captureToDefaultDir(view, "photoMix_");
        if (!TextUtils.isEmpty(str2)) {
            PhotoMixItem photoMixItem = new PhotoMixItem(str2, strCaptureToDefaultDir, 0.0d, 0.0d, i, 1.0f);
            photoMixCallback.onResult(photoMixItem);
        } else {
            PhotoMixItem photoMixItem2 = new PhotoMixItem(null, strCaptureToDefaultDir, 0.0d, 0.0d,
                    SkinUtils.getColor(R.color.ls_color_gray), 1.0f);
            photoMixCallback.onResult(photoMixItem2);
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
        public PhotoMixItem(String str, String str2, double d, double d2, int i, float f) {
            this.path = str;
            this.cacheKey = str2;
            this.offsetX = d;
            this.offsetY = d2;
            this.color = i;
            this.alpha = f;
        }
    }
}
