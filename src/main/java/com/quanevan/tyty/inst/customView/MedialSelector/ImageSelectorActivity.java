/*
 * Image picker built on MediaSelectBaseActivity. It registers itself as the base class's
 * MediaPickerListener, so the base onCreate calls back into onStatusChanged and onDone here.
 * onDone scans MediaStore for JPEG and PNG images on a worker thread, fills the inherited
 * allImagePaths, folders and largestFolder, and then posts setupGrid to the main thread. A chosen
 * image goes through onResult, which either returns it at once or opens a crop screen whose
 * outcome onCropResult turns into the final selection. onCancel opens the camera, and its photo
 * re-enters the same onResult path when cropping is on.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.crop.CropIntentBuilder;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import resource.SkinUtils;

import app.util.FileUtils;
import app.util.ToastUtils;

import app.widget.ImageLoader;
import app.media3.MediaPickerListener;
import app.media3.MediaSelectorHolder;

import app.media5.MediaFileEntry;

public class ImageSelectorActivity extends MediaSelectBaseActivity implements MediaPickerListener {
    private ImageLoader selectorHelper;
    /**
     * Crop ratios passed in by the caller. They stay null when the extra is absent, and then
     * onResult falls back to free-style cropping.
     */
    private ArrayList<AspectRatio> aspectRatios;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, because the base onCreate calls
        // selectorCallback.onStatusChanged and onDone, and that field would otherwise still be
        // null.
        setCallback(this);

        super.onCreate(savedInstanceState);

        aspectRatios = getIntent().getParcelableArrayListExtra(".Aspcets");
        selectorHelper = new ImageLoader();
    }

    @Override
    public void onDone() {
        // Without mounted external storage there is nothing to scan, so the method only shows a
        // toast and leaves the grid unbuilt.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_has_no_out_storage_space), Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is shown before the worker starts. Both the null-cursor exit and the normal
        // finish dismiss it on the main thread through mainHandler.
        loadingDialog = ProgressDialog.show(this, null, SkinUtils.getString(R.string.description_zzjz));
        loadingDialog.setCancelable(true);

        new Thread(new Runnable() {

            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String firstImage = null;

                ContentResolver mContentResolver = ImageSelectorActivity.this.getContentResolver();

                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/jpg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");

                // A null cursor still ends in setupGrid. With largestFolder unset, that shows the
                // "no files" toast unless the camera cell is enabled.
                if (mCursor == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            setupGrid();
                        }
                    });
                    return;
                }

                // Rows arrive newest first because of the DATE_MODIFIED desc order, so
                // allImagePaths and each folder's items keep that order. Rows with no path, or
                // with a file missing on disk, are skipped.
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    if (path != null) {
                        File filePath = new File(path);
                        if (filePath.exists()) {//加入localpath存在判断
                            allImagePaths.add(path);
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    if (firstImage == null)
                        firstImage = path;

                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();

                    //利用一个HashSet防止多次扫描同一个文件夹
                    if (folderPaths.contains(dirPath)) {
                        // When the folder has been seen before, the image is only appended to the
                        // matching entry's items, and no new entry or disk count is made.
                        for (MediaFileEntry entity : folders) {
                            if (entity.getPath().equals(dirPath)) {
                                entity.items.add(path);
                            }
                        }
                        continue;
                    } else {
                        folderPaths.add(dirPath);
                    }

                    // 初始化imageFolder
                    MediaFileEntry imageFolder = new MediaFileEntry();
                    // A new folder entry takes its title from the first, and so the newest, image
                    // found in that folder.
                    imageFolder.setPathAndFileName(dirPath);
                    imageFolder.setTitle(path);
                    imageFolder.items.add(path);

                    if (parentFile.list() == null)
                        continue;

                    // The count comes from listing the folder on disk, not from MediaStore rows.
                    // The extension match is case-sensitive, so a folder holding a.jpg, b.png,
                    // C.JPG and d.gif counts 2.
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    }).length;

                    // The sum of the per-folder disk counts, which can differ from
                    // allImagePaths.size().
                    totalImageCount += picSize;

                    // The entry's position field is used to carry the folder's image count.
                    imageFolder.setPosition(picSize);
                    folders.add(imageFolder);

                    // Strict greater-than means that on a tie the folder met first keeps
                    // largestFolder. That is the folder holding the newer image.
                    if (picSize > maxFolderImageCount) {
                        maxFolderImageCount = picSize;
                        largestFolder = parentFile;
                    }
                }
                mCursor.close();

                // 扫描完成，辅助的HashSet也就可以释放内存了
                folderPaths = null;
                // All shared fields are written on this worker before the post, so setupGrid on
                // the main thread sees the finished scan.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();

                        setupGrid();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(int position, String item, View view) {
        // Called by the base grid's bindCell for each image cell, after it has set a placeholder.
        // The thumbnail is loaded into that cell's holder.
        if (view.getTag() instanceof MediaSelectorHolder) {
            MediaSelectorHolder vh = (MediaSelectorHolder) view.getTag();
            AppBootstrap.contentObserver.displayImage(item, vh.imageView, false);
        }
    }

    @Override
    public void onResult(ActivityResultDispatcher dispatcher, String path) {
        // A null path is ignored, so the selection and the activity stay as they are.
        if (path != null) {
            if (canCrop) {
                // 上传图片的裁剪
                String ext = "";
                // The extension keeps its dot and comes from the last dot in the whole path. For
                // example, "/dcim/a.jpg" gives ".jpg". The cropped copy then gets a random UUID
                // name in recordDir with that extension.
                if (path.contains(".")) {
                    int form = path.lastIndexOf(".");
                    ext = path.substring(form);
                }
                CropIntentBuilder builder = CropIntentBuilder.of(Uri.fromFile(new File(path)),
                        Uri.fromFile(new File(AppBootstrap.appRuntime.recordDir + UUID.randomUUID().toString() + ext)));
                CropIntentBuilder.CropOptions options = new CropIntentBuilder.CropOptions();
                // With no caller ratios the crop is free-form. Otherwise the ratio list is offered
                // with index 0 preselected.
                if (aspectRatios == null) {
                    options.setFreeStyleCrop(true);
                } else {
                    options.setAspectRatioOptions(0, aspectRatios);
                }
                options.setAllowedGestures(3, 0, 3);
                options.setHideBottomControls(false);
                builder.withOptions(options);
                // phoneType picks between the builder's preview start and its plain start. Both
                // routes report back to onCropResult with the uncropped path as a fallback.
                if (!phoneType) {
                    builder.startPreview(dispatcher, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            onCropResult(resultCode, data, dispatcher.getActivity(), path);
                        }
                    });
                } else {
                    builder.start(dispatcher, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            onCropResult(resultCode, data, dispatcher.getActivity(), path);
                        }
                    });
                }

            } else {
                selectedPaths.add(path);
                finishWithSelection();
            }
        }
    }

    /**
     * Replaces the selection with a single path. RESULT_OK with data uses the cropped output Uri,
     * resolved to a file path. RESULT_OK without data, or any code other than RESULT_CANCELED,
     * keeps the original image. Cancel clears the selection and leaves the picker open.
     */
    private void onCropResult(int resultCode, Intent result, Activity activity, String path) {
        if (resultCode == Activity.RESULT_OK) {
            if (result != null) {
                Uri resultUri = result.getParcelableExtra("2.2.0-native.OutputUri");
                String filePath = FileUtils.getPathFromUri(activity, resultUri);
                selectedPaths.clear();
                selectedPaths.add(filePath);
                finishWithSelection();
            } else {
                selectedPaths.clear();
                selectedPaths.add(path);
                finishWithSelection();
            }
        } else if (resultCode != Activity.RESULT_CANCELED){
            selectedPaths.clear();
            selectedPaths.add(path);
            finishWithSelection();
        } else {
            selectedPaths.clear();
        }
    }

    @Override
    public void onCancel() {
        // An empty target file with a random name is created in recordDir before the camera
        // starts, so the camera app writes into an existing path.
        final File filePath = new File(AppBootstrap.appRuntime.recordDir, UUID.randomUUID().toString() + ".jpg");
        try {
            if (filePath.exists()) {
                filePath.delete();
            }
            filePath.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, filePath.getAbsolutePath());
            photoUri = getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            photoUri = Uri.fromFile(filePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        // Final copies so the anonymous callback can capture them.
        final Uri finalPhotoUri = photoUri;
        final ImageSelectorActivity activity = ImageSelectorActivity.this;
        activityResultHelper.startForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                activity.onCaptureResult(finalPhotoUri, filePath, resultCode, data);
            }
        });

    }


    /**
     * Only RESULT_OK is handled. Any other code leaves the picker open with its selection
     * unchanged.
     */
    private void onCaptureResult(Uri recorduri, final File filePath, int resultCode, Intent data) {
        //结果回调
        if (resultCode == RESULT_OK) {
            if (selectedPaths == null) {
                selectedPaths = new ArrayList();
            }
            // The real path is looked up through MediaStore first. If that lookup yields nothing,
            // the path of the file created in onCancel is used.
            String realFilePath = queryDataPath(recorduri, null);
            if (TextUtils.isEmpty(realFilePath)) {
                realFilePath = filePath.getAbsolutePath();
            }
            // With cropping on, the photo is routed through onResult, so it goes through the same
            // crop flow as a grid pick.
            if (canCrop) {
                onResult(activityResultHelper, realFilePath);
            } else {
                selectedPaths.add(realFilePath);
                finishWithSelection();
            }
        }
    }

    /**
     * Returns the DATA column of the first matching row, or null when the cursor is null or empty.
     * The where argument is passed through unchanged.
     */
    private String queryDataPath(Uri uri, String where) {
        String value = null;
        Cursor cursor = getContentResolver().query(uri, null, where, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return value;
    }

    @Override
    public void onStatusChanged(int count) {
        // Runs with 0 from the base onCreate, and after each toggle in multiple mode, to update
        // the selected-count label.
        selectedCountView.setText(String.format(SkinUtils.getString(R.string.description_yxztp), count));
    }
}
