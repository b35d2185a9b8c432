/*
 * Drives a drawing board screen where the user draws on a Slate view over an optional background
 * image or a solid background colour. It has tool buttons and panels for pen thickness, pen
 * colour, background colour and an eraser that paints with a transparent colour. onRootViewReady
 * wires the views, then resizes the slate container to the aspect ratio of the source or saved
 * image before loading the background and the drawn layer. The save button merges the background
 * and layer bitmaps into the system image gallery. The finish button writes the layer to a PNG in
 * the image cache, can also render the whole container to a JPEG, and returns the paths to the
 * calling activity as JSON extras; sourcePath and savedPath are shared state that these save steps
 * rewrite.
 */
package com.quanevan.tyty.inst.ui.brushes;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.apps.brushes.ColorPickView;
import com.google.android.apps.brushes.Slate;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.activity.PaletteWorksActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.customView.MedialSelector.SmartCropImageActivity;

import callback.BooleanFinishListener;
import callback.IndexedCallback;
import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

import app.util.FileUriUtils;
import app.util.ToastUtils;
import app.helper.StringUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 画板带背景图，带画笔页
 */
public class HandwriteBoardPage extends LayoutSubview implements View.OnTouchListener
{
    /**
     * Created in onRootViewReady with scannerClient; that client drains pendingScanPaths through
     * this connection and disconnects it when the queue is empty.
     */
    protected MediaScannerConnection mediaScanner;

    private View actionBar;
    private View worksButton;
    private View picButton;
    private View undoButton;
    private View rubberButton;
    private View clearButton;
    private View saveButton;
    private View backButton;
    private View finishButton;
    private View slateTool;
    private View penColorIndicator;
    private View colorSelectClose;
    private ColorPickView colorPicker;
    private View penColorButton;
    private View bgSlateSelector;
    private Slate slate;
    private View worksContainer;
    /**
     * Read only once, in initActionBar, to show or hide the works container, so setWorksVisible
     * must be called before the root view is ready to have any effect.
     */
    private boolean worksVisible;

    private ViewGroup slateContainer;       // slate的父容器
    private ViewGroup slateContainerParent; // 其父容器

    private View bgColorPanel;
    private View bgSlateColor11;
    private View bgSlateColor12;
    private View bgSlateColor13;
    private View bgSlateColor14;
    private View bgSlateColor21;
    private View bgSlateColor22;
    private View bgSlateColor23;
    private View bgSlateColor24;
    private View bgSlateColor31;
    private View bgSlateColor32;
    private View bgSlateColor33;
    private View bgSlateColor34;

    private View colorSelectPanel;// 笔颜色面板
    private View colorSelectTouchArea;

    private View whiteSwatch1, whiteSwatch2, whiteSwatch3, whiteSwatch4, whiteSwatch5, whiteSwatch6;
    private View blackSwatch1, blackSwatch2, blackSwatch3, blackSwatch4, blackSwatch5, blackSwatch6;
    /**
     * Screen size in pixels from the display metrics; onTouch uses it as the bounds a dragged
     * panel is clamped to, and screenHeight also yields scale.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Path of the background image; if non-empty at startup, the board is sized to this image.
     * saveDrawing and initBackgroundLayer overwrite it with the slate's current background path.
     */
    private String sourcePath;
    /**
     * Path of the drawn layer image. saveBitmapToFile sets it to the file it writes,
     * clearBackgroundImage can reset it to null, and finishWithResult returns it to the caller.
     */
    private String savedPath;
    /**
     * Read only in finishWithResult; when true, the rendered container is also saved as a JPEG and
     * its path is added to the result.
     */
    private boolean includePhoto; // 是否将背景图与涂鸦图合并后，并保存照片

    /**
     * Stores both paths only; views are looked up later in onRootViewReady, which chooses how to
     * size and fill the board from which of the two paths is non-empty.
     */
    public HandwriteBoardPage(BaseActivity activity, String sourcePath, String savedPath) {
        super(activity, R.layout.activity_handwriteboard_layout);
        this.sourcePath = sourcePath;
        this.savedPath = savedPath;
    }


    /**
     * The active drawing colour. While eraserMode is set, it keeps the colour that was in use
     * before the eraser, so choosing a pen size can restore it through applyPenColor.
     */
    private int penColor = Color.BLACK;
    /**
     * When true, applyPenColor changes only the colour button and leaves the slate's transparent
     * pen colour alone; pen-size buttons clear it again.
     */
    boolean eraserMode;
    // 画笔粗细有3档
    private float[] thinPenSizeRange = { 1.0f, 6.0f };
    private float[] middlePenSizeRange = { 6.0f, 36.0f };
    private float[] thickPenSizeRange = { 12.0f, 72.0f };
    private ImageView thickPenIcon, middlePenIcon, thinPenIcon;
    /**
     * screenHeight divided by 720, applied to every pen size range. For a 1080-pixel-high screen,
     * scale is 1.5 and the middle pen gets 0.5 + 6 * 1.5 = 9.5 and 0.5 + 36 * 1.5 = 54.5.
     */
    private float scale;
    private float penSizeY;
    /**
     * When a scanned path equals this value, onScanCompleted opens a share chooser for it and then
     * clears it.
     */
    private String pendingSharePath;
    /**
     * Queue of file paths waiting for the media scanner; the scanner client takes paths from the
     * front under a lock on this list.
     */
    private LinkedList<String> pendingScanPaths = new LinkedList<String>();

    /**
     * Raw screen coordinates of the last touch on the draggable colour panel; onTouch measures
     * each move from these and then updates them.
     */
    int lastTouchX, lastTouchY;

    /**
     * 合并两张图为一张图
     */
    private Bitmap mergeBitmaps(Bitmap backgroundBitmap, Bitmap layerBitmap) {
        // Returns null if either input is null. Otherwise it draws onto a mutable ARGB_8888 copy
        // of the background, stretching the layer over the whole background rectangle, so a
        // 640x360 layer on a 1280x720 background is drawn at twice its size. The caller owns the
        // returned bitmap and recycles it.
        if (backgroundBitmap == null || layerBitmap == null) {
            return null;
        }
        Bitmap photoBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(photoBitmap);
        Rect imgSrcRect = new Rect(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());
        Rect imgDescRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        canvas.drawBitmap(layerBitmap,imgSrcRect, imgDescRect, null);
        canvas.save();
        canvas.restore();
        return photoBitmap;
    }

    /**
     * 保存Bitmap到图库
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
        // MediaStore.Images.Media.insertImage returns the new image's content URI as a string, or
        // null if the insert fails; the empty branch shows the error toast with that value
        // appended.
        String fileName = "homework" + AppBootstrap.appSettings.fileNaming.nextSuffix();
        String path = MediaStore.Images.Media.insertImage(getContext2().getContentResolver(), bitmap, fileName,
                "custom_homework");
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                // Turns the content URI into a file system path through the DATA column, so the
                // toast can show it and the scan broadcast can point at the file.
                String realPath = getRealPathFromUri(uri, getContext2().getContentResolver());
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.messgae_tst_already_save_image) + realPath,
                        Toast.LENGTH_SHORT).show();
                // 通知系统更新多媒体信息
                getContext2().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtils.getUri(new File(realPath), getContext2())));
                // The change flag is cleared only on a successful insert, so a failed save leaves
                // the board marked as changed.
                slate.setIsChange(false);//清除slate是否改变标记
            } else {
                ToastUtils.makeToast(getContext2(),
                        SkinUtils.getString(R.string.message_tst_already_save_image_can_not_save_again) + path, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeToast(getContext2(),
                    SkinUtils.getString(R.string.message_tst_already_save_image_can_not_save_again) + path,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开或关闭背景色区面板
     */
    private void toggleBgColorPanel() {
        // Shows the background colour panel if it is GONE and hides it otherwise; each background
        // swatch calls this after applying its colour, which closes the panel again.
        if (bgColorPanel.getVisibility() == View.GONE) {
            bgColorPanel.setVisibility(View.VISIBLE);
        } else {
            bgColorPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading indicator, then starts a thread whose only job is to post the save work back
     * to the main looper, so every view, slate and activity call below runs on the UI thread. The
     * order matters: saveLayer rewrites savedPath and initBackgroundLayer rewrites sourcePath
     * before the launch parameters are built from them, so the result carries the new paths.
     */
    private void finishWithResult() {
        getContext2().showLoadingOnUi();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Tool buttons stay disabled while the layer and background are written,
                        // then are enabled again just before the activity finishes.
                        setToolsClickable(false);

                        saveLayer();
                        initBackgroundLayer();

                        Intent data = new Intent();
                        if (includePhoto) {
                            // 将背景图与涂鸦图合并为一张图之后，合并图的路径
                            String combinePath = AppBootstrap.appRuntime.imageCacheDir + "photoMix_" + UUID.randomUUID().toString() + ".jpg";
                            // The drawing cache is turned off and the slate invalidated before the
                            // container is drawn into a bitmap by saveViewAsJpeg.
                            slate.setDrawingCacheEnabled(false);
                            slate.invalidate();
                            saveViewAsJpeg(slateContainer, combinePath);

                            // The three-argument form also carries the merged JPEG path; the
                            // two-argument form below carries only the background and layer paths.
                            HandWritingBoardActivity.LaunchParams params = new HandWritingBoardActivity.LaunchParams(sourcePath, savedPath, combinePath);
                            IntentUtils.putJsonExtra(data, params);
                        } else {
                            HandWritingBoardActivity.LaunchParams params = new HandWritingBoardActivity.LaunchParams(sourcePath, savedPath);
                            IntentUtils.putJsonExtra(data, params);
                        }


                        getContext2().dismissLoading();
                        // RESULT_OK is set on every path through this runnable, including when
                        // saveLayer returned early without writing a file.
                        getContext2().setResult(Activity.RESULT_OK, data);
                        setToolsClickable(true);
                        getContext2().finish();
                    }
                });
            }
        }).start();
    }

    private void initBackgroundLayer() {
        // When slate.r is false, slate.t is called with a fresh PNG name in the image cache and
        // the values 1280 and 720; in every case sourcePath is then read back from the slate's
        // background path.
        if (!slate.r) {
            String backgroundImageFileName = AppBootstrap.appRuntime.imageCacheDir + "bottom" + AppBootstrap.appSettings.fileNaming.nextSuffix() + ".png";
            slate.t(backgroundImageFileName, 1280, 720);
        }
        sourcePath = getBackgroundImagePath();
    }

    /**
     * 保存涂鸦图层
     */
    private void saveLayer() {
        // When slate.o() returns true, nothing is written and savedPath keeps its previous value.
        if (slate.o()) {
            return;
        }

        // Each call gets a new suffix from the shared file naming setting, so earlier layer files
        // are not overwritten; saveBitmapToFile also points savedPath at the new file.
        String fileName = "layer" + AppBootstrap.appSettings.fileNaming.nextSuffix() + ".png";
        Bitmap bitmap = slate.getLayerBitmap();
        saveBitmapToFile(bitmap, fileName);
        bitmap.recycle();
    }

    /**
     * Queries only the MediaStore DATA column for the given content URI and returns the value from
     * the first row, closing the cursor before returning.
     */
    public static String getRealPathFromUri(Uri contentUri,ContentResolver cr) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor =  cr.query(contentUri, proj, null, null, null);
        cursor.moveToFirst();
        String s = cursor.getString(cursor.getColumnIndex(proj[0]));
        cursor.close();
        return s;
    }

    /**
     * 将View保存为.jpg文件
     */
    private void saveViewAsJpeg(View view, String filePath) {
        // Renders the view, including its children, into an ARGB_8888 bitmap of the view's current
        // size. The view must already be laid out, because a width or height of zero makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);

        // 涂鸦图与背景图，可能大小不一样。
        // 先将它们合并为一张图，覆盖之
        Bitmap bitmap = Bitmap.createScaledBitmap(b, slate.getWidth(), slate.getHeight(), true); // 注意内容被拉伸了
        // The rendered bitmap is recycled only if scaling produced a new object, so the bitmap
        // still being saved is never freed.
        if (bitmap != b) b.recycle();
        File file = new File(filePath);
        // Any existing file at the path is removed before ImageUtils writes the JPEG.
        if (file.exists()) file.delete();
        ImageUtils.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
        bitmap.recycle();
    }

    // 按图片的长宽比调整slate的大小
    private void loadImageIntoSlate(String imgPath, final BooleanFinishListener finishListener) {
        // The image size is read at once, but the resize is posted to the slate so it runs after
        // layout, when the parent container reports real width and height.
        final int[] size = ImageUtils.getImageSize(imgPath);
        final int width = size[0];
        final int height = size[1];

        // 等待slate初始化完毕，否则取不到slate的长宽
        slate.post(new Runnable() {
            @Override
            public void run() {
                // 调整slateContainer的大小，使得它适应图片的大小
                int parentWidth = slateContainerParent.getWidth();
                int parentHeight = slateContainerParent.getHeight();
                RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) slateContainer.getLayoutParams();

                // The container and the slate get the same fitted size, so the slate fills its
                // container exactly; the listener then always gets true.
                int[] newSize = computeFitSize(parentWidth, parentHeight, width, height);
                containerLp.width = newSize[0];
                containerLp.height = newSize[1];
                slateContainer.setLayoutParams(containerLp);

                // 调整slate, 它的大小就是slateContainer的大小
                RelativeLayout.LayoutParams slateLp = (RelativeLayout.LayoutParams) slate.getLayoutParams();
                slateLp.width = containerLp.width;
                slateLp.height = containerLp.height;
                slate.setLayoutParams(slateLp);
                finishListener.onFinish(true);
            }
        });
    }

    /**
     * Fits a box of the image's aspect ratio inside the parent. Both ratios are rounded to two
     * decimals, and only the side that overflows is shrunk. Example: parent 1000x800 (1.25) and
     * image 1600x900 (1.78) give height (int)(1000 / 1.78) = 561, so 1000x561. An image of 600x800
     * (0.75) gives width (int)(800 * 0.75) = 600, so 600x800. Equal ratios return the parent size
     * unchanged. A zero height makes the float ratio infinite or NaN, and new BigDecimal then
     * throws NumberFormatException.
     */
    private int[] computeFitSize(int parentWidth, int parentHeight, int ratioWidth, int ratioHeight) {
        int width = parentWidth;
        int height = parentHeight;
        BigDecimal bd = new BigDecimal((float) ratioWidth / ratioHeight);
        double imgRatio = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        bd = new BigDecimal((float) parentWidth / parentHeight);
        double slateRatio = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        if (imgRatio > slateRatio) {
            height = (int) (width / imgRatio);
        } else if (imgRatio < slateRatio) {
            width = (int) (height * imgRatio);
        }

        int[] result = {width, height};
        return result;
    }

    /**
     * Puts all three pen icons back to their unselected drawables; each pen button then marks
     * itself selected, and the rubber button leaves all three unselected.
     */
    private void setPenIcons()
    {
        setViewBackground(thickPenIcon, R.drawable.ls_pen_rude);
        setViewBackground(middlePenIcon, R.drawable.ls_pen_middle);
        setViewBackground(thinPenIcon, R.drawable.ls_pen_thin);
    }

    /**
     * Looks up the action bar buttons, gives them skinned backgrounds and attaches click handlers,
     * each of which first reports the click to ClickTracker.
     */
    private void initActionBar() {
        actionBar = findView3(R.id.actionbar);
        worksContainer = actionBar.findViewById(R.id.works_container);
        worksButton = actionBar.findViewById(R.id.works);
        picButton = actionBar.findViewById(R.id.pic);
        undoButton = actionBar.findViewById(R.id.undo);
        rubberButton = actionBar.findViewById(R.id.rubber);
        clearButton = actionBar.findViewById(R.id.clear);
        saveButton = actionBar.findViewById(R.id.save);

        setViewBackground(worksButton, R.drawable.ls_my_album_icon);
        setViewBackground(picButton, R.drawable.ls_drawboard_pic);
        setViewBackground(undoButton, R.drawable.ls_drawboard_repeal);
        setViewBackground(rubberButton, R.drawable.ls_drawboard_rubber);
        setViewBackground(clearButton, R.drawable.ls_drawboard_clear);
        setViewBackground(saveButton, R.drawable.ls_drawboard_save);

        worksContainer.setVisibility(worksVisible ? View.VISIBLE : View.GONE);
        worksButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            openPaletteWorks();
        });

        backButton = findView3(R.id.iv_handwrite_back);
        backButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // When slate.o() returns true the screen closes at once; otherwise a confirmation
            // dialog appears, its cancel handler does nothing, and only the confirm button
            // finishes the activity.
            if (slate.o()) {
                getContext2().finish();
            } else {
                MessageDialog messageDialog = new MessageDialog(getContext2());
                messageDialog.setMessageRes(R.string.message_dig_sure_exit_live_room_no_speaking);
                messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext2().finish();
                    }
                });
                messageDialog.show();
            }
        });

        finishButton = findView3(R.id.finish);
        setViewBackground(finishButton, R.drawable.ls_finish_btn);
        finishButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            finishWithResult();
        });

        // 导入相册图片，替代背景图
        picButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            pickImageFromAlbum();
        });

        // 退回上一笔
        undoButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            undo();
        });

        rubberButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            setPenIcons();
            enableEraser();
        });

        clearButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            clearBackgroundImage();
        });

        saveButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            saveDrawing();
        });
    }

    /**
     * Each of the twelve background swatches applies its matching colour resource to the slate and
     * then toggles the background colour panel, which was open when the swatch was tapped and so
     * closes.
     */
    private void initBgColorSwatches() {
        bgSlateColor11 = bgColorPanel.findViewById(R.id.bg_slate_color_11);
        bgSlateColor12 = bgColorPanel.findViewById(R.id.bg_slate_color_12);
        bgSlateColor13 = bgColorPanel.findViewById(R.id.bg_slate_color_13);
        bgSlateColor14 = bgColorPanel.findViewById(R.id.bg_slate_color_14);
        bgSlateColor21 = bgColorPanel.findViewById(R.id.bg_slate_color_21);
        bgSlateColor22 = bgColorPanel.findViewById(R.id.bg_slate_color_22);
        bgSlateColor23 = bgColorPanel.findViewById(R.id.bg_slate_color_23);
        bgSlateColor24 = bgColorPanel.findViewById(R.id.bg_slate_color_24);
        bgSlateColor31 = bgColorPanel.findViewById(R.id.bg_slate_color_31);
        bgSlateColor32 = bgColorPanel.findViewById(R.id.bg_slate_color_32);
        bgSlateColor33 = bgColorPanel.findViewById(R.id.bg_slate_color_33);
        bgSlateColor34 = bgColorPanel.findViewById(R.id.bg_slate_color_34);

        bgSlateColor11.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            applyBackgroundStyle(R.color.bg_slate_color_11);
            toggleBgColorPanel();
        });

        bgSlateColor12.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_12);
            toggleBgColorPanel();
        });

        bgSlateColor13.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_13);
            toggleBgColorPanel();
        });

        bgSlateColor14.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_14);
            toggleBgColorPanel();
        });

        bgSlateColor21.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_21);
            toggleBgColorPanel();
        });

        bgSlateColor22.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_22);
            toggleBgColorPanel();
        });

        bgSlateColor23.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_23);
            toggleBgColorPanel();
        });

        bgSlateColor24.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_24);
            toggleBgColorPanel();
        });

        bgSlateColor31.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_31);
            toggleBgColorPanel();
        });

        bgSlateColor32.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_32);
            toggleBgColorPanel();
        });

        bgSlateColor33.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_33);
            toggleBgColorPanel();
        });

        bgSlateColor34.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            applyBackgroundStyle(R.color.bg_slate_color_34);
            toggleBgColorPanel();
        });
    }

    /**
     * Looks up the pen tools and the colour panel and attaches their handlers. The colour panel
     * also gets this class as its touch listener, so it can be dragged within the screen.
     */
    private void initSlateTools() {
        slateTool = findView3(R.id.slate_tool);
        colorSelectPanel = findView3(R.id.slate_color_select);
        colorSelectTouchArea = findView3(R.id.slate_color_select);
        colorPicker = findView3(R.id.slate_color_selector);
        penColorIndicator = findView3(R.id.pen_color_selected_show);
        colorSelectClose = findView3(R.id.color_select_closed);
        colorSelectTouchArea.setOnTouchListener(this);

        thinPenIcon = (ImageView) slateTool.findViewById(R.id.pen_thin);
        middlePenIcon = (ImageView) slateTool.findViewById(R.id.pen_middle);
        thickPenIcon = (ImageView) slateTool.findViewById(R.id.pen_thick);
        penColorButton = findView3(R.id.pen_color);
        bgSlateSelector = findView3(R.id.bg_slate_selector);

        setViewBackground((ImageView) penColorButton, R.drawable.ls_drawboard_pencolour);
        setViewBackground((ImageView) bgSlateSelector, R.drawable.ls_drawboard_bgcolour);

        bgColorPanel = findView3(R.id.slate_bg_color_select);

        whiteSwatch1 = colorSelectTouchArea.findViewById(R.id.color_white_1);
        whiteSwatch2 = colorSelectTouchArea.findViewById(R.id.color_white_2);
        whiteSwatch3 = colorSelectTouchArea.findViewById(R.id.color_white_3);
        whiteSwatch4 = colorSelectTouchArea.findViewById(R.id.color_white_4);
        whiteSwatch5 = colorSelectTouchArea.findViewById(R.id.color_white_5);
        whiteSwatch6 = colorSelectTouchArea.findViewById(R.id.color_white_6);

        blackSwatch1 = colorSelectTouchArea.findViewById(R.id.color_black_1);
        blackSwatch2 = colorSelectTouchArea.findViewById(R.id.color_black_2);
        blackSwatch3 = colorSelectTouchArea.findViewById(R.id.color_black_3);
        blackSwatch4 = colorSelectTouchArea.findViewById(R.id.color_black_4);
        blackSwatch5 = colorSelectTouchArea.findViewById(R.id.color_black_5);
        blackSwatch6 = colorSelectTouchArea.findViewById(R.id.color_black_6);

        // 点击画笔按钮，设置画笔大小
        thinPenIcon.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            setPenIcons();
            setViewBackground(thinPenIcon, R.drawable.ls_pen_thin_selected);
            eraserMode = false;
            // Each pen button clears eraser mode before calling applyPenColor(penColor), so after
            // the eraser the slate gets back the colour that enableEraser saved.
            setPenSize(0.5f + thinPenSizeRange[0] * scale, 0.5f + thinPenSizeRange[1] * scale);
            applyPenColor(penColor);
        });

        middlePenIcon.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            setPenIcons();
            setViewBackground(middlePenIcon, R.drawable.ls_pen_middle_selected);
            eraserMode = false;
            setPenSize(0.5f + middlePenSizeRange[0] * scale, 0.5f + middlePenSizeRange[1] * scale);
            applyPenColor(penColor);
        });

        thickPenIcon.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            setPenIcons();
            setViewBackground(thickPenIcon, R.drawable.ls_pen_rude_selected);
            eraserMode = false;
            setPenSize(0.5f + thickPenSizeRange[0] * scale, 0.5f + thickPenSizeRange[1] * scale);

            applyPenColor(penColor);
        });

        // 选择画笔颜色
        colorPicker.setOnColorChangedListener(new ColorPickView.a_2() {
            @Override
            public void a(int color) {
                // Called with the colour picked on the colour wheel; it becomes the stored pen
                // colour and the indicator colour, and is passed to applyPenColor, which leaves
                // the slate alone while eraser mode is on.
                penColor = color;
                penColorIndicator.setBackgroundColor(color);
                applyPenColor(color);
            }
        });

        // 打开或关闭颜色选择面板
        penColorButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            toggleColorSelect();
        });


        colorSelectClose.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    colorSelectPanel.setVisibility(View.GONE);
                }
        );

        whiteSwatch1.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    // Each swatch sets the indicator and applyPenColor to the same colour
                    // resource; penColor changes only through applyPenColor, and only when the
                    // eraser is off.
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_11));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_11));
                }
        );

        whiteSwatch2.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_12));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_12));
                }
        );

        whiteSwatch3.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_13));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_13));
                }
        );

        whiteSwatch4.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_14));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_14));
                }
        );

        whiteSwatch5.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_15));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_15));
                }
        );

        whiteSwatch6.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_16));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_16));
                }
        );

        blackSwatch1.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_21));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_21));
                }
        );

        blackSwatch2.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_22));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_22));
                }
        );

        blackSwatch3.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_23));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_23));
                }
        );

        blackSwatch4.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_24));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_24));
                }
        );

        blackSwatch5.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_25));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_25));
                }
        );

        blackSwatch6.setOnClickListener(v ->
                {
                    ClickTracker.onClick(v);
                    penColorIndicator.setBackgroundColor(getContext2().getResources().getColor(R.color.pen_color_26));
                    applyPenColor(getContext2().getResources().getColor(R.color.pen_color_26));
                }
        );

        // 初始化背景色区选择键
        initBgColorSwatches();
        bgSlateSelector.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            toggleBgColorPanel();
        });
    }

    /**
     * Enables or disables the six action buttons together. The works, back, pen and colour buttons
     * are not included, so they stay usable while saving.
     */
    private void setToolsClickable(boolean clickable) {
        picButton.setClickable(clickable);
        undoButton.setClickable(clickable);
        rubberButton.setClickable(clickable);
        clearButton.setClickable(clickable);
        saveButton.setClickable(clickable);
        finishButton.setClickable(clickable);
    }

    // 打开或关闭笔颜色选择面板
    private void toggleColorSelect() {
        // Toggles the pen colour panel between VISIBLE and GONE; the close button only hides it.
        if (colorSelectPanel.getVisibility() == View.GONE) {
            colorSelectPanel.setVisibility(View.VISIBLE);
        } else {
            colorSelectPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a colour resource ID, not a colour value; the same ID is set as the selector's
     * background resource and passed to slate.setBackground. Any background image path present
     * first goes through clearBackgroundImage, and the container and slate are then stretched to
     * the parent's full size, replacing the fitted size that loadImageIntoSlate set.
     */
    private void applyBackgroundStyle(int colorId) {
        if (!TextUtils.isEmpty(slate.getmBackgroundImgFilePath())) {
            // 删除现有背景图
            clearBackgroundImage();
        }

        // 更改bgSlateSelector的背景色， 就是slate的背景色
        bgSlateSelector.setBackgroundResource(colorId);

        // 将slate刷成全屏
        RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) slateContainer.getLayoutParams();
        containerLp.width = slateContainerParent.getWidth();
        containerLp.height = slateContainerParent.getHeight();
        slateContainer.setLayoutParams(containerLp);

        RelativeLayout.LayoutParams slateLp = (RelativeLayout.LayoutParams) slate.getLayoutParams();
        slateLp.width = slateContainerParent.getWidth();
        slateLp.height = slateContainerParent.getHeight();
        slate.setLayoutParams(slateLp);
        slate.setBackground(colorId);
    }

    /**
     * 将当前画板内容保存到图库
     */
    private void saveDrawing() {
        // Runs on the calling thread and disables the action buttons until the chosen branch is
        // done. Only when slate.n() returns true is anything saved; otherwise an error toast
        // appears.
        setToolsClickable(false);
        if (slate.n()) {
            sourcePath = getBackgroundImagePath();
            // The four branches below test every combination of slate.o() and an empty sourcePath,
            // so exactly one of them runs.
            if (!slate.o() && !TextUtils.isEmpty(sourcePath)) {
                // 背景图与涂鸦图合并后保存
                Bitmap backgroundBitmap = slate.getBackgroundBitmap();
                Bitmap layerBitmap = slate.getLayerBitmap();
                Bitmap bitmap = mergeBitmaps(backgroundBitmap, layerBitmap);
                saveBitmapToGallery(bitmap);
                backgroundBitmap.recycle();
                layerBitmap.recycle();
                bitmap.recycle();
            } else if (slate.o() && !TextUtils.isEmpty(sourcePath)) {
                // 只有背景图
                Bitmap backgroundBitmap = slate.getBackgroundBitmap();
                saveBitmapToGallery(backgroundBitmap);
                backgroundBitmap.recycle();
            } else if (TextUtils.isEmpty(sourcePath) && !slate.o()) {
                // 只有涂鸦图，用默认底色作为背景
                Bitmap layerBitmap = slate.getLayerBitmap();
                // slate.u is called with the app's primary background colour and 1280 by 720, and
                // its result is the base that the layer is merged onto.
                Bitmap bitmap = slate.u(SkinUtils.getColor(R.color.app_primary_bg_color), 1280, 720);
                Bitmap mergedBitmap = mergeBitmaps(bitmap, layerBitmap);
                saveBitmapToGallery(mergedBitmap);
                layerBitmap.recycle();
                bitmap.recycle();
                mergedBitmap.recycle();
            } else if (slate.o() && TextUtils.isEmpty(sourcePath)) {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_save_image_local),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeToast(getContext2(),
                    SkinUtils.getString(R.string.message_tst_already_save_image_can_not_save_again),
                    Toast.LENGTH_SHORT).show();
        }
        setToolsClickable(true);
    }

    /**
     * Creates the cache directory if needed and writes the bitmap there as PNG; the quality value
     * 100 has no effect for PNG. savedPath is set to the target file before writing, so it changes
     * even when the write fails. Errors are only printed, never thrown, and the stream is closed
     * in finally.
     */
    public void saveBitmapToFile(Bitmap bitmap, String fileName) {
        File dir = new File(AppBootstrap.appRuntime.imageCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileName);
        savedPath = file.getAbsolutePath();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                Log.i("slate", SkinUtils.getString(R.string.message_tst_save_image_success));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 删除图片
    public void clearBackgroundImage() {
        // When slate.o() returns false, slate.f() is called and savedPath becomes null; the action
        // buttons are disabled for the duration.
        setToolsClickable(false);

        if (!slate.o()) {
            slate.f();
            savedPath = null;
        }
        setToolsClickable(true);
    }

    /**
     * Chains three asynchronous steps: pick an image from the album, crop it, then load the
     * cropped file as the background with the slate resized to its ratio. A null pick or an empty
     * crop result ends the chain silently, and after a successful load clearBackgroundImage runs.
     */
    public void pickImageFromAlbum() {
        MediaSelector.getInstance().pickImage(activity, new ValueCallback2<String>() {
            @Override
            public void onValue(String s) {
                if (s != null) {
                    // 对取到的图片进行裁剪
                    SmartCropImageActivity.starter.startCrop(getContext2().getHostActivity2(), s, new IndexedCallback<String>() {
                        @Override
                        public void onResult(int index, String fileUrl) {
                            if (!StringUtils2.isEmpty(fileUrl)) {
                                // 裁剪完毕
                                // 更换背景图片
                                loadImageFromPath(fileUrl, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        clearBackgroundImage();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    // 在当前手写板上，显示背景图片
    public void loadBackgroundImage(String backgroundImageFilePath) {
        // The path is handed to slate.m and is also displayed into the slate view through the
        // shared content observer.
        slate.m(backgroundImageFilePath);
        AppBootstrap.contentObserver.displayImage(backgroundImageFilePath, slate, true, false);
    }

    @Override
    protected void onRootViewReady() {
        // Sets up screen size, scale, the views and the media scanner connection before the action
        // bar and tools are wired, because their handlers and the sizing code read these fields.
        DisplayMetrics dm = getContext2().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        scale = screenHeight / 720.0f;
        slateContainerParent = findView3(R.id.slate_container_parent);
        slateContainer = findView3(R.id.slate_contaner);

        slate = findView3(R.id.slate_handwrite);
        mediaScanner = new MediaScannerConnection(getContext2(), scannerClient);

        initActionBar();
        initSlateTools();

        String localBottomImageFilePath = sourcePath;
        // A non-empty sourcePath takes priority over savedPath for sizing the board, and it also
        // hides the image import and background colour buttons. With neither path, the layout size
        // is kept and the images are loaded at once.
        if (!TextUtils.isEmpty(localBottomImageFilePath)) {
            // 隐藏 导入图片键 与 背景色键
            picButton.setVisibility(View.GONE);
            bgSlateSelector.setVisibility(View.GONE);

            // 按底图调整画板并显示
            loadImageIntoSlate(localBottomImageFilePath, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    loadSavedImages();
                }
            });
        } else if (!TextUtils.isEmpty(savedPath)) //否则，从文件读取此前保存的图片
        {
            // 从文件中加载曾经保存的图片
            loadImageIntoSlate(savedPath, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // 加载背景图
                    loadSavedImages();
                }
            });
        } else {
            // 加载背景图
            loadSavedImages();
        }

        // Starts with the middle pen size. This runs right away, before the posted resize and
        // image loading.
        setPenSize(0.5f + middlePenSizeRange[0] * scale, 0.5f + middlePenSizeRange[1] * scale);
    }

    // 设置画笔颜色
    public void applyPenColor(int color) {
        // The colour button always shows the new colour; the slate and penColor change only when
        // the eraser is off, so in eraser mode the slate keeps its transparent pen.
        penColorButton.setBackgroundColor(color);
        if (!eraserMode) {
            penColor = color;
            slate.setPenColor(penColor);
        }
    }

    // 显示上次保存的图片
    public void loadSavedImages() {
        // 显示背景图
        loadBackgroundImage(sourcePath);
        // 显示涂鸦图
        loadLayerImage(savedPath);
    }

    // 设置画笔粗细
    public void setPenSize(float maxPenWidth, float maxPenHeight) {
        // The height value is kept in penSizeY as well, then both values go to the slate.
        penSizeY = maxPenHeight;
        slate.setPenSize(maxPenWidth, maxPenHeight);
    }

    /**
     * 释放资源
     */
    @Override
    public void release2()
    {
        // After the base class releases, the scan queue is emptied and the scanner, its client,
        // the colour picker and the slate are dropped, with slate.r() called first; no other
        // method here may run afterwards, since they use these fields without null checks.
        super.release2();

        if (pendingScanPaths != null) {
            pendingScanPaths.clear();
        }
        pendingScanPaths = null;
        mediaScanner = null;
        scannerClient = null;
        colorPicker = null;
        if( slate != null ) {
            slate.r();
            slate = null;
        }
    }


    /**
     * Processes pendingScanPaths one path at a time: each connect or completed scan takes the next
     * path, and the connection is closed when the queue runs dry. A completed scan whose path
     * equals pendingSharePath also opens a chooser to share the image at the returned URI.
     */
    private MediaScannerConnection.MediaScannerConnectionClient scannerClient =
            new MediaScannerConnection.MediaScannerConnectionClient() {
                // Holds the queue lock while taking the next path and starting its scan, so only
                // one scan is started per callback.
                private void scanNext() {
                    synchronized (pendingScanPaths) {
                        if (pendingScanPaths.isEmpty()) {
                            mediaScanner.disconnect();
                            return;
                        }
                        String path = pendingScanPaths.removeFirst();
                        mediaScanner.scanFile(path, "image/png");
                    }
                }

                @Override
                public void onMediaScannerConnected() {
                    Log.v("slate", "media scanner connected");
                    scanNext();
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.v("slate", "File scanned: " + path);
                    synchronized (pendingScanPaths) {
                        // The share chooser opens at most once per pending share, because
                        // pendingSharePath is cleared right after.
                        if (path.equals(pendingSharePath)) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/png");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity2(Intent.createChooser(intent, "Send drawing to:"));
                            pendingSharePath = null;
                        }
                        scanNext();
                    }
                }
            };

    /**
     * Drags the view it is attached to (the pen colour panel) by the change in raw screen
     * coordinates. Each edge is clamped so the view stays on screen with its size unchanged.
     * Example: a 200-pixel-wide view at left 950 moved by +20 on a 1080-pixel screen gets right
     * 1170, which is clamped to 1080, and left becomes 880. It always returns true, so the panel
     * receives the whole gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int mDx = (int) event.getRawX() - lastTouchX;//移动的横坐标距离
                int mDy = (int) event.getRawY() - lastTouchY;//移动的纵坐标距离

                int mLeft = view.getLeft() + mDx;
                int mTop = view.getTop() + mDy;
                int mRight = view.getRight() + mDx;
                int mBottom = view.getBottom() + mDy;

                //view不能移动出屏幕
                if (mLeft < 0) {
                    mLeft = 0;
                    mRight = mLeft + view.getWidth();
                }
                if (mRight > screenWidth) {
                    mRight = screenWidth;
                    mLeft = screenWidth - view.getWidth();
                }

                if (mTop < 0) {
                    mTop = 0;
                    mBottom = mTop + view.getHeight();
                }
                if (mBottom > screenHeight) {
                    mBottom = screenHeight;
                    mTop = screenHeight - view.getHeight();
                }
                view.layout(mLeft, mTop, mRight, mBottom);

                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                break;
        }

        return true;
    }

    // 启用橡皮
    public void enableEraser() {
        // The guard keeps a second press from overwriting the saved pen colour with transparent;
        // the slate's current colour is stored in penColor so the pen buttons can restore it.
        if (!eraserMode) {
            eraserMode = true;
            penColor = slate.getPenColor();
            slate.setPenColor(Color.TRANSPARENT);
        }
    }

    /**
     * Opens the works list activity with false as its flag.
     */
    private void openPaletteWorks() {
        PaletteWorksActivity.start(getContext2(),false);
    }

    /**
     * Passes straight to slate.v() without touching any state in this class.
     */
    public void undo() {
        slate.v();
    }

    /**
     * 按图片调整画板大小，并将其显示为背景图
     */
    public void loadImageFromPath(final String path, final BooleanFinishListener listener) {
        // Resizes the slate to the image first, then sets it as the background; the caller's
        // listener always gets true, after the background load call.
        loadImageIntoSlate(path, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                loadBackgroundImage(path);
                listener.onFinish(true);
            }
        });
    }

    /**
     * 是否将背景图与涂鸦图合并后，并保存照片
     */
    public void setIncludePhoto(boolean includePhoto) {
        // Must be set before the finish button is pressed, because only finishWithResult reads it.
        this.includePhoto = includePhoto;
    }

    /**
     * Reads the path from the slate instead of sourcePath, so it reflects whatever background the
     * slate holds now.
     */
    public String getBackgroundImagePath() {
        return slate.getmBackgroundImgFilePath();
    }

    /**
     * Takes effect only if called before onRootViewReady, which reads the flag once.
     */
    public void setWorksVisible(boolean worksVisible) {
        this.worksVisible = worksVisible;
    }

    /**
     * 显示涂鸦图
     */
    public void loadLayerImage(String layerImageFileName) {
        // Passes the layer path to the slate with false as its second argument; savedPath is
        // passed here as is, including when it is empty.
        slate.setLayerToDraw(layerImageFileName, false);
    }
}
