package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import app.util.FileUtils;
import callback.BooleanFinishListener;

/**
 * A page picture in a frame: a background picture, the photo with the drawing over it and the
 * page's text, inside a border picture with a decoration on top. getMixPath saves all of it as
 * one picture, which the page keeps as its framed photo.
 */
public class PictureFrameView extends FrameLayout {

    private final ImageView bgView;
    private final ImageView photoView;
    private final ImageView drawView;
    private final TextView textView;
    private final ImageView bianView;
    private final ImageView bianTopView;

    public PictureFrameView(Context context) {
        this(context, null);
    }

    public PictureFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgView = addImage(ImageView.ScaleType.CENTER_CROP, Gravity.CENTER);
        photoView = addImage(ImageView.ScaleType.FIT_CENTER, Gravity.CENTER);
        drawView = addImage(ImageView.ScaleType.FIT_CENTER, Gravity.CENTER);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        bianView = addImage(ImageView.ScaleType.FIT_XY, Gravity.CENTER);
        bianTopView = new ImageView(context);
        bianTopView.setScaleType(ImageView.ScaleType.FIT_START);
        addView(bianTopView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private ImageView addImage(ImageView.ScaleType scaleType, int gravity) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(scaleType);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
        return image;
    }

    /** The photo, the drawing over it and the page's text; an empty one is left out. */
    public void setData(String photoUrl, String drawUrl, String text) {
        load(photoUrl, photoView);
        load(drawUrl, drawView);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void load(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            Glide.with(this).load(url).into(view);
        }
    }

    public void setBgView(String url) {
        load(url, bgView);
    }

    public void setNoBg() {
        load(null, bgView);
    }

    public void setShowBian() {
        bianView.setVisibility(VISIBLE);
        bianTopView.setVisibility(VISIBLE);
    }

    public void setNoBian() {
        bianView.setVisibility(GONE);
        bianTopView.setVisibility(GONE);
    }

    /**
     * The border and its top decoration; listener hears whether the border picture loaded.
     */
    public void setBian(String bianUrl, String bianTopUrl, BooleanFinishListener listener) {
        if (!TextUtils.isEmpty(bianTopUrl)) {
            Glide.with(this).load(bianTopUrl).into(bianTopView);
        } else {
            Glide.with(this).clear(bianTopView);
        }
        Glide.with(this).load(bianUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onFinish(false);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onFinish(true);
                }
                return false;
            }
        }).into(bianView);
    }

    /**
     * The framed picture as shown, saved as a JPEG in the cache; null when the view has no size
     * yet or the file can not be written.
     */
    public String getMixPath() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        String path = FileUtils.saveBitmap(bitmap, new File(getContext().getCacheDir(), "photoMix_" + System.currentTimeMillis() + ".jpg").getPath(), 90);
        bitmap.recycle();
        return path;
    }

}
