package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.tyty.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.crop.CropIntentBuilder;
import com.yalantis.ucrop.model.AspectRatio;

import java.util.UUID;

import app.session.ItemKey;
import app.util.FileUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;

/**
 * Image helpers: loading remote or local images into views, and decoding, scaling, cropping,
 * blurring and saving bitmaps.
 */
public class ImageUtils {

    private static final int DEFAULT_BLUR_RADIUS = 10;

    private ImageUtils() {
    }

    // ---- loading into views ----

    /**
     * Loads url into view, showing placeholderRes while it loads and errorRes (or the placeholder
     * when errorRes is 0) if it fails.
     */
    public static void loadImageWithPlaceholder(String url, int errorRes, int placeholderRes, ImageView view, Context context) {
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes);
        }
        int error = errorRes != 0 ? errorRes : placeholderRes;
        if (error != 0) {
            options = options.error(error);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadImage(String url, int placeholderRes, ImageView view, Context context) {
        loadImageWithPlaceholder(url, 0, placeholderRes, view, context);
    }

    public static void loadCircleImage(String url, int placeholderRes, ImageView view, Context context) {
        RequestOptions options = new RequestOptions().transform(new CircleCrop());
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * image is either an address (http, https or a file path) or the name of a drawable of the
     * app; the drawable is shown directly.
     */
    public static void loadImageOrResource(String image, ImageView view, Context context) {
        loadImageOrResource(image, view, context, 0);
    }

    /**
     * As above; the fallback (0 for none) shows when there is no image or no such resource, while a
     * remote image loads and when it fails.
     */
    private static void loadImageOrResource(String image, ImageView view, Context context, int fallbackResId) {
        if (TextUtils.isEmpty(image)) {
            view.setImageResource(fallbackResId);
            return;
        }
        if (image.startsWith("http") || image.startsWith("/") || image.startsWith("file:")) {
            Glide.with(context).load(image).placeholder(fallbackResId).error(fallbackResId).into(view);
            return;
        }
        int id = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        view.setImageResource(id != 0 ? id : fallbackResId);
    }

    /**
     * A main-screen module's card picture, or its icon when it has no card picture; the common
     * default icon in its place when it has neither or it can't be loaded.
     */
    public static void loadModuleCardPicture(SubassemblyBean bean, ImageView view, Context context) {
        String url = !TextUtils.isEmpty(bean.getModuleCardPictureUrl()) ? bean.getModuleCardPictureUrl() : bean.getModuleIconUrl();
        loadImageOrResource(url, view, context, R.drawable.ls_default_common_icon);
    }

    // ---- picking a photo, then cropping it ----

    /** The crop frame's aspect ratio, width to height. */
    public static AspectRatio getCropSize(int aspectX, int aspectY) {
        return new AspectRatio(null, aspectX, aspectY);
    }

    /** Picks a photo from the album and crops it square; callback gets the path, or null when cancelled. */
    public static void chooseSquareImage(BaseActivity activity, ValueCallback2<String> callback) {
        pickImage(1, 1, getCropSize(1, 1), activity, callback);
    }

    /** Picks a photo from the album, uncropped; callback gets the path, or null when cancelled. */
    public static void chooseImage(BaseActivity activity, ValueCallback2<String> callback) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ActivityResultDispatcher dispatcher = activity.getHostActivity2();
        dispatcher.startForResult(intent, (resultCode, data) ->
                callback.onValue(pickedPath(dispatcher.getActivity(), resultCode, data)));
    }

    /**
     * Picks a photo from the album and crops it to cropSize; callback gets the cropped file's
     * path, or null when the pick or the crop was cancelled. outputX and outputY are the size the
     * caller asks of the crop; the crop screen keeps the frame at cropSize's ratio.
     */
    public static void pickImage(int outputX, int outputY, AspectRatio cropSize, BaseActivity activity, ValueCallback2<String> callback) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ActivityResultDispatcher dispatcher = activity.getHostActivity2();
        dispatcher.startForResult(intent, (resultCode, data) -> {
            String path = pickedPath(dispatcher.getActivity(), resultCode, data);
            cropPicked(dispatcher, path, cropSize, callback);
        });
    }

    /** Takes a photo with the camera and crops it to cropSize; otherwise as pickImage. */
    public static void capturePhoto(int outputX, int outputY, AspectRatio cropSize, BaseActivity activity, ValueCallback2<String> callback) {
        File photo = new File(AppBootstrap.appRuntime.recordDir, UUID.randomUUID().toString() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        ActivityResultDispatcher dispatcher = activity.getHostActivity2();
        dispatcher.startForResult(intent, (resultCode, data) ->
                cropPicked(dispatcher, resultCode == Activity.RESULT_OK && photo.exists() ? photo.getPath() : null, cropSize, callback));
    }

    private static String pickedPath(Activity activity, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        return FileUtils.getPathFromUri(activity, data.getData());
    }

    private static void cropPicked(ActivityResultDispatcher dispatcher, String path, AspectRatio cropSize, ValueCallback2<String> callback) {
        if (path == null) {
            callback.onValue(null);
            return;
        }
        File output = new File(AppBootstrap.appRuntime.recordDir, UUID.randomUUID().toString() + ".jpg");
        CropIntentBuilder.CropOptions options = new CropIntentBuilder.CropOptions();
        options.setAspectRatios(0, cropSize);
        CropIntentBuilder.of(Uri.fromFile(new File(path)), Uri.fromFile(output)).withOptions(options)
                .start(dispatcher, (resultCode, data) ->
                        callback.onValue(resultCode == Activity.RESULT_OK && output.exists() ? output.getPath() : null));
    }

    /** An area's title image, drawn as the background of its title bar. */
    public static void setAreaTitleBackground(AreasModel area, View container, Context context) {
        String image = area.getIconImage();
        if (TextUtils.isEmpty(image)) {
            return;
        }
        if (!image.startsWith("http") && !image.startsWith("/")) {
            int id = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
            if (id != 0) {
                setBackgroundWithPadding(container, id);
            }
            return;
        }
        Glide.with(context).load(image).into(new CustomViewTarget<View, Drawable>(container) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                getView().setBackground(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                setBackgroundKeepPadding(getView(), resource);
            }
        });
    }

    /** Sets a background without losing the view's padding, which a nine-patch would replace. */
    public static void setBackgroundWithPadding(View view, int drawableRes) {
        setBackgroundKeepPadding(view, ContextCompat.getDrawable(view.getContext(), drawableRes));
    }

    private static void setBackgroundKeepPadding(View view, Drawable background) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(background);
        view.setPadding(left, top, right, bottom);
    }

    // ---- sizes and decoding ----

    /** The width and height of the image file, without decoding it; {0, 0} if unreadable. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes the file at about the requested size, in powers of two. */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBytes(byte[] bytes, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** Decodes base64 image data, with or without a "data:image/...;base64," prefix. */
    public static Bitmap decodeBase64Bitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(',');
        String data = base64.startsWith("data:") && comma >= 0 ? base64.substring(comma + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap base64ToBitmap(String base64) {
        return decodeBase64Bitmap(base64);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The size that fits source into target: with keepAspect the largest size of the source's
     * shape within the target, else the target itself.
     */
    public static ItemKey calculateFitSize(ItemKey source, ItemKey target, boolean keepAspect) {
        if (!keepAspect || source.group <= 0 || source.index <= 0) {
            return new ItemKey(target.group, target.index);
        }
        float scale = Math.min((float) target.group / source.group, (float) target.index / source.index);
        return new ItemKey(Math.max(1, Math.round(source.group * scale)), Math.max(1, Math.round(source.index * scale)));
    }

    // ---- bitmap operations ----

    /**
     * Draws the whole content of a scroll view, not only its visible part, on white: the bottom
     * spacer of bottomPadding pixels is left off and marginBottom pixels of white stay below.
     */
    public static Bitmap captureScrollView(ViewGroup scrollView, int bottomPadding, int marginBottom) {
        int contentHeight = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            contentHeight += scrollView.getChildAt(i).getHeight();
        }
        int height = Math.max(1, contentHeight - bottomPadding + marginBottom);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View child = scrollView.getChildAt(i);
            int save = canvas.save();
            canvas.translate(child.getLeft(), child.getTop());
            child.draw(canvas);
            canvas.restoreToCount(save);
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** The width x height part of bitmap starting at x, y, kept inside the bitmap. */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height, int x, int y) {
        int left = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        int w = Math.max(1, Math.min(width, bitmap.getWidth() - left));
        int h = Math.max(1, Math.min(height, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /**
     * A blurred copy of bitmap (box blur of the given radius, run three times), washed with the
     * colour resource colorRes when it is not 0.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, int colorRes) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int r = Math.max(1, radius);
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlurHorizontal(pixels, width, height, r);
            pixels = boxBlurVertical(pixels, width, height, r);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        if (colorRes != 0) {
            new Canvas(blurred).drawColor((ContextCompat.getColor(context, colorRes) & 0x00FFFFFF) | 0x66000000);
        }
        return blurred;
    }

    public static Bitmap blurWithDefaultRadius(Context context, Bitmap bitmap) {
        return blurBitmap(context, bitmap, DEFAULT_BLUR_RADIUS, 0);
    }

    private static int[] boxBlurHorizontal(int[] in, int width, int height, int r) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = average(in, y * width, Math.max(0, x - r), Math.min(width - 1, x + r), 1);
            }
        }
        return out;
    }

    private static int[] boxBlurVertical(int[] in, int width, int height, int r) {
        int[] out = new int[in.length];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                out[y * width + x] = average(in, x, Math.max(0, y - r), Math.min(height - 1, y + r), width);
            }
        }
        return out;
    }

    /** The mean colour of in[base + i * step] for i from..to. */
    private static int average(int[] in, int base, int from, int to, int step) {
        long a = 0, red = 0, green = 0, blue = 0;
        int count = to - from + 1;
        for (int i = from; i <= to; i++) {
            int c = in[base + i * step];
            a += c >>> 24;
            red += (c >> 16) & 0xFF;
            green += (c >> 8) & 0xFF;
            blue += c & 0xFF;
        }
        return (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
    }

    // ---- saving ----

    /** Writes bitmap to file; true on success. */
    public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * On a background thread, scales bitmap to fit size (keeping its shape when keepAspect is
     * set) and writes it to path; the listener hears whether it worked.
     */
    public static void saveScaledBitmapAsync(final String path, final Bitmap bitmap, final ItemKey size,
                                             final Bitmap.CompressFormat format, final boolean keepAspect,
                                             final BooleanFinishListener listener) {
        new Thread(() -> {
            boolean ok = false;
            if (bitmap != null) {
                ItemKey fit = calculateFitSize(new ItemKey(bitmap.getWidth(), bitmap.getHeight()), size, keepAspect);
                Bitmap scaled = fit.group == bitmap.getWidth() && fit.index == bitmap.getHeight()
                        ? bitmap : scaleBitmap(bitmap, fit.group, fit.index);
                ok = saveBitmap(new File(path), scaled, format);
            }
            if (listener != null) {
                listener.onFinish(ok);
            }
        }, "saveScaledBitmap").start();
    }
}
