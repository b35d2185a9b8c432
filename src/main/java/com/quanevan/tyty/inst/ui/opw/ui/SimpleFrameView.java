/*
 * Shows a picture inside a decorative frame made of four stretched edge images and four corner
 * images, inflated from layout_picture_frame_smart. At construction the placeholder inner view is
 * replaced by the layout named in the reference_id attribute, whose root must implement
 * ImageDataCallback. setData loads the picture with Glide, fits the inner view to the bitmap's
 * aspect ratio and passes the bitmap on. setFrameUrl stretches edge images to the inner view's
 * current width and height, so it needs a laid-out picture first. getSmartFrameKey captures the
 * framed picture to an image file.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import app.image.ImageDataCallback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.drawable.DrawableUtils;
import app.util.TaskWaiter;
import app.device.SizeUtils;
import com.bumptech.glide.Glide;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.ViewCaptureUtil;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class SimpleFrameView extends AutoRelativeLayout {

    /**
     * Same object as innerView; this reference is used for layout params, posting and size.
     */
    private View innerHolder;
    private ImageDataCallback innerView;
    private ImageView rightView, leftView, bottomView, topView;
    private ImageView rightTopView, leftTopView, rightBottomView, leftBottomView;
    private AutoConstraintLayout layoutPicture;

    /**
     * All eight edge and corner views, kept so setFrameVisibility can toggle them together.
     */
    private final List<ImageView> frameViews = new ArrayList<>();
    private Drawable placeholderDrawable;
    private Bitmap blankBitmap;
    /**
     * Read once, when the field is initialized; later skin changes do not recolor the blank
     * images.
     */
    private int frameColor = SkinUtils.getColor(R.color.bg_production_show);


    public SimpleFrameView(Context context) {
        this(context, null);
    }

    public SimpleFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context, attrs);
    }


    private void initBlankImages() {
        // A small solid 20x20 bitmap is enough, because each edge ImageView stretches it to its
        // own size.
        blankBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.RGB_565);
        blankBitmap.eraseColor(frameColor);

        // Used as the corner placeholder while corner images load.
        placeholderDrawable = DrawableUtils.createSolidShape(frameColor);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View root = View.inflate(context, R.layout.layout_picture_frame_smart, this);

        layoutPicture = (AutoConstraintLayout) root.findViewById(R.id.layout_picture);
        // A local variable that shadows the field; the field is assigned only after the
        // replacement view is built.
        View innerHolder = root.findViewById(R.id.inner_holder);
        topView = (ImageView) root.findViewById(R.id.top_view);
        leftTopView = (ImageView) root.findViewById(R.id.img_left_top);

        leftView = (ImageView) root.findViewById(R.id.left_view);
        leftBottomView = (ImageView) root.findViewById(R.id.img_left_bottom);
        bottomView = (ImageView) root.findViewById(R.id.bottom_view);
        rightBottomView = (ImageView) root.findViewById(R.id.img_right_bottom);
        rightView = (ImageView) root.findViewById(R.id.right_view);
        rightTopView = (ImageView) root.findViewById(R.id.img_right_top);

        frameViews.add(topView);
        frameViews.add(leftTopView);
        frameViews.add(leftView);
        frameViews.add(leftBottomView);
        frameViews.add(bottomView);
        frameViews.add(rightBottomView);
        frameViews.add(rightView);
        frameViews.add(rightTopView);

        int innerId = innerHolder.getId();
        int innerResId = R.layout.inner_image;
        // Without attributes the default inner_image layout is used.
        if (attrs != null) {
            TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.SimpleFrameView,
                    0, 0);

            try {
                innerResId = attributes.getResourceId(R.styleable.SimpleFrameView_reference_id, R.layout.inner_image);
            } finally {
                // Recycled in finally, so the TypedArray is released even if the lookup throws.
                attributes.recycle();
            }
        }

        // replace the placeholder with the configured inner layout, keeping its id and layout params
        View innerView = LayoutInflater.from(getContext()).inflate(innerResId, this, false);
        // Reusing the placeholder's id keeps layout constraints that point at inner_holder working
        // for the new view.
        innerView.setId(innerId);
        innerView.setLayoutParams(innerHolder.getLayoutParams());

        // The placeholder's real parent is used, not this view, and the same child index keeps the
        // drawing order unchanged.
        ViewGroup parent = (ViewGroup) innerHolder.getParent();
        int index = parent.indexOfChild(innerHolder);
        parent.removeView(innerHolder);
        parent.addView(innerView, index);

        this.innerHolder = innerView;
        // The inflated root must implement ImageDataCallback, or this cast throws
        // ClassCastException.
        this.innerView = (ImageDataCallback) innerView;

        // Runs after all views exist; frameColor is already set by its field initializer.
        initBlankImages();
    }

    public String getSmartFrameKey() {
        // Captures layoutPicture, the picture together with its frame, into the app image
        // directory using the given prefix.
        String fileName = ViewCaptureUtil.captureToDir(layoutPicture, AppBootstrap.appRuntime.imageDir, "smartFrame_");
        return fileName;
    }

    public ImageDataCallback getInnerView() {
        return innerView;
    }


    private void loadFrameImage(String url, ImageView iv, int width, int height, float angle, BooleanFinishListener booleanFinishListener) {

        if (TextUtils.isEmpty(url)) {
            // An empty url gives the edge a plain strip in the frame color.
            iv.setImageBitmap(blankBitmap);
            iv.post(() -> finishCallback(booleanFinishListener));
            return;
        }

        Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int w = resource.getWidth();
                int h = resource.getHeight();
                Matrix matrix = new Matrix();
                // Top and bottom pass -90 and 90 so a vertical edge image lies horizontally; left
                // and right pass 0.
                matrix.setRotate(angle);
                // rotate first, then stretch to the target size
                Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, w, h, matrix, true);
                // width and height are the final size after rotation. With w =
                // SizeUtils.scaleHeight(20) equal to 20 and a 600x400 inner holder, top and bottom
                // get 600x20 bitmaps and left and right get 20x400.
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                iv.setImageBitmap(scaleBitmap);
                iv.post(() -> notifyFinished(booleanFinishListener));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure the view keeps whatever image it showed before.
                iv.post(() -> notifyFinished(booleanFinishListener));
            }
        });


    }


    private static void notifyFinished(BooleanFinishListener booleanFinishListener) {
        booleanFinishListener.onFinish(true);
    }

    /**
     * Resets to WRAP_CONTENT, then fits the inner view into layoutPicture keeping the bitmap's
     * aspect ratio. When the layout or the bitmap has no size, the same call is repeated 100 ms later.
     */
    public void applyBitmapSize(final Bitmap bitmap) {
        // The inner view must sit in an AutoConstraintLayout, or this cast fails.
        AutoConstraintLayout.LayoutParams layoutParams = (AutoConstraintLayout.LayoutParams) innerHolder.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        innerHolder.setLayoutParams(layoutParams);
        int layoutWidth = layoutPicture.getWidth();
        int layoutHeight = layoutPicture.getHeight();

        int inlineWidth = bitmap.getWidth();
        int inlineHeight = bitmap.getHeight();
        if (layoutWidth > 0 && layoutHeight > 0 && inlineWidth > 0 && inlineHeight > 0) {
            Log.e("hy", "layoutWidth " + layoutWidth + " || layoutHeight " + layoutHeight + " || inlineWidth " + inlineWidth + " || inlineHeight " + inlineHeight);
            CustomUtils.fitSizeKeepRatio(layoutParams, layoutWidth, layoutHeight, inlineWidth, inlineHeight);
            innerHolder.setLayoutParams(layoutParams);
        } else {
            // The retry has no limit and repeats every 100 ms until all four sizes are positive.
            innerHolder.postDelayed(() -> applyBitmapSizeDeferred(bitmap), 100);
        }
    }

    public void setData(String imgUrl) {
        setData(imgUrl, null);
    }

    public void setData(String imgUrl, BooleanFinishListener descFinishListener) {
        Glide.with(getContext()).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                // Posting to the inner view's queue delays sizing until after pending UI work.
                innerHolder.post(() -> onBitmapReady(bitmap, descFinishListener));

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Unlike frame loads, a failed picture load reports false.
                if (descFinishListener != null)
                    descFinishListener.onFinish(false);
            }

            private void onBitmapReady(Bitmap bitmap, BooleanFinishListener finishListener) {
                // Sizing comes before the data is set; when sizing is deferred, the listener still
                // gets true right away.
                applyBitmapSize(bitmap);
                innerView.setImageData(bitmap);
                if (finishListener != null)
                    finishListener.onFinish(true);
            }
        });
    }

    public void setEmptyImageData() {
        // Clears only the picture; the frame stays visible.
        innerView.setImageData(null);
    }

    public void setEmptyImageAndFrameData() {
        innerView.setImageData(null);
        setFrameVisibility(false);
    }

    public void setFrameUrl(String sideUrl, String sideKey, BooleanFinishListener finishListener) {
        TaskWaiter taskWaiter = new TaskWaiter("sideUrl");
        // Despite its name, this value is the edge thickness: 20 scaled by SizeUtils.scaleHeight.
        int width = SizeUtils.scaleHeight(20);
        // Top and bottom span the inner view's width and left and right its height, so before
        // layout these sizes are 0.
        loadFrameImage(sideUrl, bottomView, innerHolder.getWidth(), width, -90, taskWaiter.newWaitHandle("mBottomView"));
        loadFrameImage(sideUrl, topView, innerHolder.getWidth(), width, 90, taskWaiter.newWaitHandle("mTopView"));
        loadFrameImage(sideUrl, leftView, width, innerHolder.getHeight(), 0, taskWaiter.newWaitHandle("mLeftView"));
        loadFrameImage(sideUrl, rightView, width, innerHolder.getHeight(), 0, taskWaiter.newWaitHandle("mRightView"));

        // Corner images load by key with the frame-colored placeholder and are not part of the
        // TaskWaiter.
        AppBootstrap.contentObserver.loadImage(sideKey, leftTopView, placeholderDrawable);
        AppBootstrap.contentObserver.loadImage(sideKey, leftBottomView, placeholderDrawable);
        AppBootstrap.contentObserver.loadImage(sideKey, rightTopView, placeholderDrawable);
        AppBootstrap.contentObserver.loadImage(sideKey, rightBottomView, placeholderDrawable);

        // The listener is attached to the waiter that owns only the four edge handles.
        taskWaiter.setFinishCallback(finishListener);
    }

    public void setFrameVisibility(boolean show) {
        // GONE rather than INVISIBLE, so hidden frame views take up no layout space.
        int visibility = show ? VISIBLE : GONE;

        for (ImageView imageView : frameViews) {
            imageView.setVisibility(visibility);
        }
    }

    private void applyBitmapSizeDeferred(Bitmap bitmap) {
        applyBitmapSize(bitmap);
    }

    private static void finishCallback(BooleanFinishListener booleanFinishListener) {
        booleanFinishListener.onFinish(true);
    }
}
