/*
 * Turns a photo or album image into an edge-detected contour, which the user can compare through
 * the camera, save, or open in a drawing board to create a product. The image path chosen in the
 * source dialog feeds the start-contour click. That click decodes the image and runs edge
 * detection on a worker thread, then posts the bitmap back through the main-thread handler. The
 * int field mode and applyMode decide which views show. Save, compare and create act only once
 * mode is the finished-contour value, and they read the shared imagePath or resultBitmap.
 */
package com.quanevan.tyty.inst.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SelectSingleTypeDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.SobelEdgeUtils;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.customView.customcamera.CustomCompareCameraActivity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.doodle.DoodleSession;
import app.helper.ViewStyleHelper;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.IndexedCallback;
import callback.ValueCallback2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import permission.PermissionRationale;

/**
 * class is used to contour
 */
public class ContourActivity extends ViewBaseActivity {


    private AutoLinearLayout addPictureLayout;
    private AutoRelativeLayout addImageContainer;
    private AutoRelativeLayout showImageContainer;
    private ImageView singleImage;
    private AutoLinearLayout createProductLayout;
    private AutoLinearLayout bottomButtonContainer;
    private AutoLinearLayout startContourLayout;
    /**
     * Contour with a transparent background, made by the start button. Once it is non-null, later
     * start clicks reuse it, and compare and create product send it on; save computes its own copy
     * instead.
     */
    private Bitmap resultBitmap;
    private AutoLinearLayout compareLayout;
    private AutoLinearLayout restContourLayout;
    private ColorFiltImageView compareImage;
    private ColorFiltImageView createImage;
    private ColorFiltImageView backBtn;
    private ColorFiltButton saveLayout;

    /**
     * File path of the chosen image, set by the camera or album callback; the start and save
     * workers both decode from it.
     */
    private String imagePath;
    /**
     * Most recent background job, either contour generation or save. Starting a new one first
     * interrupts the previous one, and onDestroy interrupts it too.
     */
    private Thread workThread;
    //manager mode switch.
    //ModeDefaultPage is that the page is the first open.
    private static int ModeDefaultPage = 0;
    //ModeFinishContour is that the contour has been generated.
    private static int ModeFinishContour = 2;

    /**
     * Current UI mode as last passed to applyMode from the handler or start click. Save, compare
     * and create compare it with ModeFinishContour, and the reset button decrements it.
     */
    private int mode = ModeDefaultPage;
    //manage the modes of select image
    private static int ModeCamera = 1001;
    //manage the modes of select image
    private static int ModeLocalAlbum = 1002;
    //manage the modes of select image
    private int modeImage = -1;
    /**
     * Scale reported by the camera selector's scale callback and forwarded to the compare camera;
     * an album pick leaves it at its previous value, which is 0 at first.
     */
    private float presetScale;
    /**
     * Built on the main thread, so its callback runs there and may touch views. what 100 carries
     * the contour bitmap in obj and switches to ModeFinishContour. what 101 only hides the loading
     * indicator; it is sent both when decoding fails and after a save.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 100) {
                dismissLoading();
                resultBitmap = (Bitmap) message.obj;
                mode = ModeFinishContour;
                applyMode(mode);
            } else if (message.what == 101) {
                dismissLoading();
            }
            return false;
        }
    });


    /**
     * Wires the add-picture entry, which goes through the storage permission request to the source
     * dialog, and the back arrow, which asks before leaving.
     */
    private void bindClickListeners() {
        addPictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                requestStoragePermission();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                applyMode(-2);
            }
        });
    }

    /**
     * Wires the touch handling on the image and the five action buttons; it needs the view fields
     * that initView has already set.
     */
    private void bindListeners() {
        final Handler hideHandler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                bottomButtonContainer.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
                saveLayout.setVisibility(View.GONE);
            }
        };
        // Holding a finger on the image for 500 ms hides the bottom bar, back arrow and save
        // button so the image is seen alone. Lifting cancels a pending hide and shows them again,
        // so a quick tap changes nothing.
        singleImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideHandler.postDelayed(runnable, 500);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideHandler.removeCallbacks(runnable);
                    bottomButtonContainer.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    saveLayout.setVisibility(View.VISIBLE);
                }
                // Consuming the DOWN event is what makes this view receive the matching UP.
                return true;
            }
        });
        startContourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A contour that was already computed is shown again without running detection.
                if (resultBitmap != null) {
                    mode = ModeFinishContour;
                    applyMode(mode);
                } else {
                    showLoadingOnUi();
                    // Any earlier worker is interrupted before the field is pointed at the new
                    // one.
                    if (workThread != null && !workThread.isInterrupted())
                        workThread.interrupt();
                    workThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap tempBitmap = BitmapFactory.decodeFile(imagePath);
                            if (tempBitmap == null) {
                                // No image could be read, so only the loading indicator is hidden.
                                handler.sendEmptyMessage(101);
                                return;
                            }
                            Log.d("zx", "tempBitmap width = " + tempBitmap.getWidth() + "height = " + tempBitmap.getHeight());
                            // Detection runs with the transparent color, which gives the overlay
                            // shown on screen and sent to the compare camera; the save button
                            // passes white instead.
                            Bitmap bitmap = SobelEdgeUtils.detectEdges(tempBitmap, SkinUtils.getColor(R.color.transparent));
                            Log.d("zx", "width = " + bitmap.getWidth() + "height = " + bitmap.getHeight());
                            Message message = handler.obtainMessage();
                            message.obj = bitmap;
                            message.what = 100;
                            handler.sendMessage(message);
                        }
                    });
                    workThread.start();
                }
            }
        });
        restContourLayout.setOnClickListener(restView -> onRestClick(restView));
        compareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Compare needs a finished contour; in any other mode it only shows a tip toast.
                if (mode != ModeFinishContour) {
                    showLongToastById(R.string.description_generate_construct_tip);
                } else {
                    // CAMERA permission is requested on each tap; a denial does nothing.
                    PermissionHelper.instance.requestPermissions(getHostActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isAllGranted) {
                            if (isAllGranted) {
                                Intent intent = new Intent(ContourActivity.this, CustomCompareCameraActivity.class);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // The contour travels to the camera screen as PNG bytes in an
                                // intent extra. PNG is lossless, so the 80 quality hint does not
                                // change the output.
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                                intent.putExtra("ResultBitMap", baos.toByteArray());
                                // modeImage tells the camera screen whether the source was the
                                // camera (1001) or the album (1002), or -1 if neither was
                                // recorded.
                                intent.putExtra("ModeImg", modeImage);
                                intent.putExtra("PresetScale", presetScale);
                                // The camera screen's result is ignored.
                                startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                                    @Override
                                    public void onResult(int resultCode, Intent data) {
                                    }
                                });
                            }
                        }

                    });
                }
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Same finished-contour check as compare.
                if (mode != ModeFinishContour) {
                    showLongToastById(R.string.description_generate_construct_tip);
                } else {
                    showLoadingOnUi();
                    if (workThread != null && !workThread.isInterrupted())
                        workThread.interrupt();
                    workThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap tempBitmap = BitmapFactory.decodeFile(imagePath);
                            // Save decodes the original image again and detects edges on a white
                            // color, so the stored file differs from the transparent result on
                            // screen.
                            Bitmap bitmap = SobelEdgeUtils.detectEdges(tempBitmap,
                                    SkinUtils.getColor(R.color.ls_color_white));
                            if (bitmap != null) {
                                // The current time in milliseconds names the file inside the app
                                // image directory, so each save gets a new name.
                                String path = AppBootstrap.appRuntime.imageDir + System.currentTimeMillis() + ".jpg";
                                // saveBitmap runs on this worker thread and posts its own result
                                // toast.
                                saveBitmap(bitmap, path);
                                Message message = handler.obtainMessage();
                                message.obj = bitmap;
                                // 101 only hides the loading indicator; the handler does not use
                                // the attached bitmap.
                                message.what = 101;
                                handler.sendMessage(message);
                                // The media scan makes the new file visible to gallery apps; its
                                // completion callback does nothing.
                                MediaScannerConnection.scanFile(ContourActivity.this, new String[]{path}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                            }
                        }
                    });
                    workThread.start();
                }
            }
        });
        createProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Same finished-contour check as compare and save.
                if (mode != ModeFinishContour) {
                    showLongToastById(R.string.description_generate_construct_tip);
                } else {
                    String dest_file_path = AppBootstrap.appRuntime.imageDir
                            + System.currentTimeMillis() + ".jpg";
                    // resultBitmap is written synchronously on the main thread to a new file, and
                    // that path seeds the drawing session.
                    saveBitmap(resultBitmap, dest_file_path);
                    DrawingBoardActivity.startForResult(
                            getHostActivity(),
                            new DoodleSession(null, dest_file_path),
                            new IndexedCallback<DoodleSession>() {

                                @Override
                                public void onResult(int requestType, DoodleSession data) {

                                    // Only an OK result with a non-empty image path goes on to the
                                    // creation page.
                                    if (requestType == Activity.RESULT_OK && data != null) {
                                        if (TextUtils.isEmpty(data.imagePath))
                                            return;

                                        List<String> imageList = new ArrayList<>();
                                        imageList.add(data.imagePath);

                                        // Music mode changes the title to the upload-music string
                                        // and sets the content type to music_score; otherwise the
                                        // type is null.
                                        CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(

                                                false,
                                                null,
                                                SkinUtils.getString(AppBootstrap.userSession.isMusicMode() ? R.string.title_upload_music : R.string.title_create_product),
                                                false,
                                                AppBootstrap.userSession.isMusicMode() ? eAgcType.music_score : null);

                                        // 弹出页面
                                        CreateAgcActivity.startForResult(
                                                getHostActivity(),
                                                new SAgcContent().createDrawAgc(data.drawPath, data.photoPath, data.imagePath),
                                                parmeter,
                                                null);
                                    }
                                    // Runs for every result, including cancel. -1 finishes this
                                    // screen.
                                    applyMode(-1);
                                }

                            });
                }
            }
        });
    }

    /**
     * Reset steps back one mode. From 2, the only case in applyMode that shows this button, mode
     * becomes 1. Mode 1 shows the original image and the start button again and keeps
     * resultBitmap, so the next start press shows the same contour.
     */
    private void onRestClick(View restView) {
        ClickTracker.onClick(restView);
        applyMode(--mode);
    }

    /**
     * Casts each view to its layout type, so a layout id bound to a different widget fails here
     * with ClassCastException.
     */
    private void initView() {
        addImageContainer = (AutoRelativeLayout) findView2(R.id.add_image_container);
        addPictureLayout = (AutoLinearLayout) findView2(R.id.add_picture_layout);
        showImageContainer = (AutoRelativeLayout) findView2(R.id.show_image_container);
        bottomButtonContainer = (AutoLinearLayout) findView2(R.id.bottom_button_container);
        restContourLayout = (AutoLinearLayout) findView2(R.id.rest_contour);
        startContourLayout = (AutoLinearLayout) findView2(R.id.start_contour);
        compareImage = (ColorFiltImageView) findView2(R.id.compare_img);
        compareLayout = (AutoLinearLayout) findView2(R.id.compare_layout);
        createProductLayout = (AutoLinearLayout) findView2(R.id.create_product_layout);
        createImage = (ColorFiltImageView) findView2(R.id.create_img);
        singleImage = (ImageView) findView2(R.id.single_iv);
        backBtn = (ColorFiltImageView) findView2(R.id.back_btn);
        saveLayout = (ColorFiltButton) findView2(R.id.save_layout);
    }


    /**
     * manage the modes of UI
     *
     * @param mode -2 asks before leaving, -1 finishes, 0 default page,
     *             1 image selected, 2 contour generated
     */
    private void applyMode(int mode) {
        // -1 calls finish() without a dialog. Confirming -2's dialog calls
        // finish().
        switch (mode) {
            // Values outside -2 to 2 match no case and leave the screen unchanged.
            case -1:
                finish();
                break;
            case -2:
                MessageDialog.showSingleListener(getHostActivity(), SkinUtils.getString(R.string.title_qxdj),
                        SkinUtils.getString(R.string.message_dig_create_back_finish),
                        SkinUtils.getString(R.string.button_q_xiao),
                        SkinUtils.getString(R.string.button_q_ding), view -> onExitConfirmed(view));
                break;

            // Default page: the add-image entry shows, while the image area and save button are
            // hidden.
            case 0:
                setViewVisible(addImageContainer, true);
                setViewVisible(showImageContainer, false);
                setViewVisible(saveLayout, false);
                break;

            // Image chosen but no contour yet: the original image loads with a placeholder, and
            // setAlphaByState false is applied to save, compare and create.
            case 1:
                setViewVisible(addImageContainer, false);
                setViewVisible(showImageContainer, true);
                setViewVisible(startContourLayout, true);
                setViewVisible(saveLayout, true);
                setViewVisible(restContourLayout, false);
                if (imagePath != null) {
                    AppBootstrap.contentObserver.loadImageWithPlaceholder(imagePath, singleImage, R.drawable.default_image);
                }
                ViewStyleHelper.setAlphaByState(saveLayout, false);
                ViewStyleHelper.setAlphaByState(compareImage, false);
                ViewStyleHelper.setAlphaByState(createImage, false);
                break;

            // Contour ready: start hides, reset shows, the contour bitmap replaces the image, and
            // the three action views get setAlphaByState true.
            case 2:
                setViewVisible(addImageContainer, false);
                setViewVisible(showImageContainer, true);
                setViewVisible(startContourLayout, false);
                setViewVisible(saveLayout, true);
                setViewVisible(restContourLayout, true);
                if (resultBitmap != null)
                    singleImage.setImageBitmap(resultBitmap);
                ViewStyleHelper.setAlphaByState(saveLayout, true);
                ViewStyleHelper.setAlphaByState(compareImage, true);
                ViewStyleHelper.setAlphaByState(createImage, true);
                break;
        }
    }

    /**
     * Asks for external storage read and write. The source dialog opens only when both are
     * granted, and a denial shows a toast.
     */
    private void requestStoragePermission() {
        PermissionHelper.instance.createRequest(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new PermissionRationale())
                .onDenied(permissions -> onStorageDenied(permissions))
                .onGranted(permissions -> onStorageGranted(permissions))
                .start();
    }

    /**
     * show the selectDialog of the imagePath
     */
    private void showImageSourceDialog() {
        // Offers two entries, camera and local album. Each stores imagePath and modeImage and then
        // clicks the start button in code. A new pick therefore goes straight to contour
        // generation and never applies mode 1.
        SelectSingleTypeDialog singleTypeDialog = new SelectSingleTypeDialog(getHostActivity(),
                R.string.title_xztp);
        singleTypeDialog.createBuilder()
                .addItem(R.string.button_p_zhao, R.drawable.single_type_pz,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                PermissionHelper.instance.requestPermissions(getHostActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean isAllGranted) {
                                        if (isAllGranted) {
                                            // some devices do not support taking photos
                                            if (AppBootstrap.isProduct17()) {
                                                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_your_device_not_support_this_function));
                                                return;
                                            }
                                            // The scale callback records presetScale for the
                                            // compare camera, and the photo callback stores the
                                            // path and marks the source as the camera.
                                            MediaSelector.getInstance()
                                                    .setOptions(MediaSelector.defaultOptions())
                                                    .setScaleCallback(new MediaSelector.FloatCallback() {
                                                        @Override
                                                        public void onScale(float scale) {
                                                            presetScale = scale;
                                                        }
                                                    })
                                                    .takePhoto(getHostActivity(), new ValueCallback2<String>() {
                                                        @Override
                                                        public void onValue(String value) {
                                                            imagePath = value;
                                                            modeImage = ModeCamera;
                                                            // callOnClick runs the start listener at once on
                                                            // this thread, including its click tracking.
                                                            startContourLayout.callOnClick();
                                                        }
                                                    });
                                        }
                                    }

                                });
                            }
                        })
                .addItem(R.string.button_bdtp, R.drawable.single_type_tp,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                MediaSelector.getInstance()
                                        .setOptions(MediaSelector.defaultOptions())
                                        .pickImage(getHostActivity(), new ValueCallback2<String>() {
                                            @Override
                                            public void onValue(String value) {
                                                // An empty result keeps the previous imagePath, but
                                                // modeImage is still set and the start click still
                                                // runs.
                                                if (!TextUtils.isEmpty(value))
                                                    imagePath = value;
                                                modeImage = ModeLocalAlbum;
                                                startContourLayout.callOnClick();
                                            }
                                        });
                            }
                        });
        singleTypeDialog.show();
    }

    /**
     * Writes bitmap as PNG at quality 100, creating the parent folders and the file first, and
     * toasts the outcome on the UI thread. It returns path on success and also when the file
     * cannot be opened; it returns "" only when compress reports failure.
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            try {
                // A failure here is only logged, and writing is still attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            final boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            if (!saved) {
                path = "";
            }
            // The toast is posted to the UI thread because the save button calls this method from
            // workThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ContourActivity.this, SkinUtils.getString(saved ? R.string.message_tst_save_success : R.string.description_bcsb));
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ContourActivity.this, SkinUtils.getString(R.string.description_bcsb));
                }
            });
        } finally {
            // The stream is closed whether or not compress succeeded.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up views, and both bind methods use
        // the fields that initView sets.
        setContentView(R.layout.activity_contour);
        initView();
        bindClickListeners();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts whichever worker ran last when the screen is destroyed.
        if (workThread != null) {
            workThread.interrupt();
        }
    }

    /**
     * Confirm handler for the leave dialog; the clicked view is not used.
     */
    private void onExitConfirmed(View confirmView) {
        finish();
    }


    private void onStorageDenied(List<String> permissions) {
        ToastUtils.makeToast(this, SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
    }


    private void onStorageGranted(List<String> permissions) {
        showImageSourceDialog();
    }

    /**
     * Back goes through the confirmation dialog instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        applyMode(-2);
    }
}
