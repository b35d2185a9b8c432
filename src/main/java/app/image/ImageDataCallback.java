package app.image;

import android.graphics.Bitmap;

/**
 * 图片数据回调接口
 */
public interface ImageDataCallback {
    /**
     * 设置图片数据
     * @param bitmap 图片Bitmap对象
     */
    void setImageData(Bitmap bitmap);
}
