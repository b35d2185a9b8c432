package com.quanevan.tyty.inst.ui.homework.custom.assets;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import app.device.SizeUtils;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.FileUriUtils;
import app.util.ToastUtils;

/**
 * Full-screen pager over image strings passed in the "list" extra, opening at the "position"
 * extra. Each page loads its image into a cache file named `imageCacheDir` + the string's
 * `hashCode` + ".png". The save button copies the current page's cache file into `MediaStore` and
 * sends a media-scan broadcast. Save only works after the page's image has been written to that
 * file. `onDestroy` deletes the files in the cache directory.
 */
public class AssetsVpActivity extends ViewBaseActivity {

    private ViewPager2 viewPager;
    private TextView indexView;

    private List<String> imagePaths;
    private int startPosition;

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing activity.
     */
    class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ImageAdapter(@Nullable List<String> data) {
            super(R.layout.item_img, data);
        }

        /**
         * Example: the string "x" has `hashCode` 120, so it caches to `imageCacheDir` + "120.png";
         * a negative hash gives a name such as "-5.png".
         */
        @Override
        protected void convert(BaseViewHolder baseViewHolder, String content) {
            // 缓存文件名与保存时一致，按条目本身计算
            AppBootstrap.contentObserver.loadImage(content, AppBootstrap.appRuntime.imageCacheDir + content.hashCode() + ".png", (ImageView) baseViewHolder.getView(R.id.iv), null);
        }
    }

    private void saveImageToAlbum(int position) {

        // Rebuilds the adapter's cache name. Two strings with the same `hashCode` share one file.
        String fileName = AppBootstrap.appRuntime.imageCacheDir + imagePaths.get(position).hashCode() + ".png";
        File file = new File(fileName);
        String albumName = "calligraphy" + AppBootstrap.appSettings.fileNaming.nextSuffix();
        // The file is missing when the page's image has not been cached yet or the cache was
        // cleared, so the save is refused.
        if (!file.exists()) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.save_album_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ContentResolver contentResolver = getHostActivity().getContentResolver();
            // `insertImage` copies the file into `MediaStore` and returns the new content URI as a
            // string. It throws `FileNotFoundException` when the path cannot be opened.
            String url = MediaStore.Images.Media.insertImage(contentResolver, fileName, albumName, "calligraphy");
            // A null or empty URL skips the success path and ends at the "already saved" toast
            // below.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    // The filesystem path is looked up so the scan broadcast can point at the
                    // actual file.
                    String filePathFromUri = getRealPathFromUri(uri, getHostActivity().getContentResolver());
                    ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.save_album_successful), Toast.LENGTH_SHORT).show();
                    getHostActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtils.getUri(new File(filePathFromUri), getHostActivity())));
                    return;
                }
            }

            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_already_save_image_can_not_save_again), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.save_album_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the DATA column of the first row that the content resolver returns for the URI, then
     * closes the cursor.
     */
    public static String getRealPathFromUri(Uri uri, ContentResolver contentResolver) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(uri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(proj[0]);
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    private void onSaveClick(View v) {
        ClickTracker.onClick(v);
        // `getCurrentItem` selects which string's cache file gets saved.
        saveImageToAlbum(viewPager.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderBaseView headerBaseView = new HeaderBarTitle("");
        setHeaderWithBinder(headerBaseView);
        setContentLayout(R.layout.activity_assets_vp);

        imagePaths = (List<String>) getIntent().getSerializableExtra("list");
        // Returns before the pager and the save button are set up, so the screen shows only the
        // header and layout.
        if(imagePaths == null || imagePaths.size() == 0){
            return;
        }
        // Defaults to the first page when `start` was used without a position.
        startPosition = getIntent().getIntExtra("position", 0);

        viewPager = (ViewPager2) findView2(R.id.vp);
        indexView = (TextView) findView2(R.id.tvIndex);

        viewPager.setAdapter(new ImageAdapter(imagePaths));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Example: position 2 of 10 images gives "3/10", and the span enlarges the part
                // before the slash, "3".
                SpannableString msp = new SpannableString(position + 1 + "/" + imagePaths.size());
                msp.setSpan(new AbsoluteSizeSpan(SizeUtils.scaleHeight(32)), 0, msp.toString().indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                indexView.setText(msp);
            }
        });

        headerBaseView.addStringButton(R.string.button_save_to_phone).setOnClickListener(this::onSaveClick);

        // The `false` argument jumps to the requested page without a scroll animation.
        viewPager.setCurrentItem(startPosition, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除缓存
        File file = new File(AppBootstrap.appRuntime.imageCacheDir);
        // Same cleanup as the download detail screen, on the same shared cache directory.
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File file1 : listFiles) {
            if (file1.exists()) {
                file1.delete();
            }
        }
    }

    /**
     * No position extra is set, so the pager opens on the first image.
     */
    public static void start(BaseActivity context, ArrayList<String> stringList){
        context.startActivity(new Intent(context, AssetsVpActivity.class)
        .putExtra("list", stringList));
    }

    public static void startAtPosition(BaseActivity context, ArrayList<String> stringList, int position){
        context.startActivity(new Intent(context, AssetsVpActivity.class)
                .putExtra("list", stringList)
                .putExtra("position", position));
    }
}
