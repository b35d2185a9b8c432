/*
 * Full-screen pager that shows a list of image and video attachments one per page, with a
 * "current/total" label. Callers use launch or launchWithBackOption to serialize a MaterialList
 * and a start page into the intent. onCreate reads them back and hands the item list to a
 * PagerBinder, which uses this activity as its CellViewFactory to create and bind each page.
 * Tapping a video page opens it in an external player, downloading local-path videos first when
 * there is no local copy. The needBack flag decides whether the back button is shown, and whether
 * tapping a page stops sound and closes the activity.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.PluggableUnitBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;
import ui.paging.ViewHolderUtil;

import tracking.ClickTracker;

import app.util.FileUtils;

import app.download3.DownloadResult;

import app.widget.ImageLoader;

/**
 * Implements CellViewFactory so the PagerBinder built in onCreate can call createView and
 * onBindData for each page.
 */
public class CustomAttachesActivity extends BaseActivity implements CellViewFactory<CustomAttachesActivity.MaterialItem> {

    private ColorFiltImageView backButton;
    private ViewPager viewPager;
    private TextView paginationText;
    /**
     * Read from the "need_back" extra. When true, the back button is hidden and tapping any page
     * stops the sound manager and finishes.
     */
    private boolean needBack = false;
    /**
     * Created lazily by the first video page whose cover is a URL, then shared by later pages and
     * cancelled in onDestroy.
     */
    private ImageLoader imageLoader;

    public static class MaterialItem {
        public eFileType fileType;
        public String url;
        public String coverUrl;
        public float scale;
        public List<PluggableUnitBean> units;
        public String name;

    }

    /**
     * Passed through the intent as JSON, so onCreate rebuilds it with getJsonExtraByClass.
     */
    public static class MaterialList {
        public List<MaterialItem> items = new ArrayList<>();

        public void addItem(MaterialItem item) {
            items.add(item);
        }
    }

    /** MaterialItem and MaterialList under the names the attachment callers use. */
    public static class AttachItem extends MaterialItem {
    }

    public static class AttachmentItem extends MaterialItem {
    }

    public static class AttachList extends MaterialList {
    }

    public static class AttachGroup extends MaterialList {
    }

    public static class AttachmentList extends MaterialList {
    }

    /**
     * pos becomes the first page shown, stored under ".startPosition" and defaulting to 0 on read.
     */
    public static void launch(BaseActivity activity, int pos, MaterialList items, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomAttachesActivity.class);

        AppUtils.putJsonExtra(intent, items);
        intent.putExtra(".startPosition", pos);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Adds the "need_back" flag on top of what launch does.
     */
    public static void launchWithBackOption(BaseActivity activity, int pos, boolean needBack, MaterialList items, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomAttachesActivity.class);

        AppUtils.putJsonExtra(intent, items);
        intent.putExtra(".startPosition", pos);
        intent.putExtra("need_back", needBack);
        activity.startActivityWithCallback(intent, callback);
    }

    private void initView() {
        backButton = (ColorFiltImageView) findView2(R.id.custom_material_back_btn);
        viewPager = (ViewPager) findView2(R.id.custom_material_viewpager);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });

        paginationText = (TextView) findView2(R.id.custom_material_pagination_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_material);
        // needBack is read before initView, but the hide decision at the end of onCreate is the
        // step that uses it.
        needBack = getIntent().getBooleanExtra("need_back", false);
        initView();

        MaterialList items = AppUtils.getJsonExtraByClass(getIntent(), MaterialList.class);
        int startPos = getIntent().getIntExtra(".startPosition", 0);

        PagerBinder<MaterialItem> binder = new PagerBinder<MaterialItem>(this, this, viewPager);
        binder.bindCells(items.items);
        // The page listener is added only after this jump, so the label for the start page is set
        // by hand on the next line.
        viewPager.setCurrentItem(startPos);
        updatePagination(items.items, startPos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                updatePagination(items.items, i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (needBack) {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Hides the label for null, empty or one-item lists; otherwise it shows a 1-based position,
     * e.g. index 0 of 3 items shows "1/3".
     */
    private void updatePagination(List items, int current) {
        if (items == null || items.size() <= 1) {
            paginationText.setVisibility(View.GONE);
        } else {
            paginationText.setVisibility(View.VISIBLE);
            paginationText.setText(String.format("%d/%d", current + 1, items.size()));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the pager (not the inflater) adds the page view to the
        // container.
        View pageView = getLayoutInflater().inflate(R.layout.layout_custom_material_detail_item, container, false);
        return pageView;
    }

    @Override
    public void onBindData(int position, View view, MaterialItem item) {
        // Page views are reused across items, so lookups go through the cached finder and the
        // click listener is replaced on each bind.
        ImageView imageView = (ImageView) ViewHolderUtil.findViewCached(view, R.id.custom_material_imageview_item);
        View videoFlag = ViewHolderUtil.findViewCached(view, R.id.custom_material_video_flag_item);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A video is launched first; finishing with needBack happens for both images and
                // videos.
                if (item.fileType == eFileType.PageVideo) {
                    playVideo(item.url);
                }
                if (needBack) {
                    AppBootstrap.soundManager.stop();
                    finish();
                }
            }
        });

        // video flag
        videoFlag.setVisibility(item.fileType == eFileType.PageVideo ? View.VISIBLE : View.GONE);

        // load image
        if (item.fileType == eFileType.PageVideo) {
            if (FileUtils.isUrl(item.coverUrl)) {
                // Only video pages whose coverUrl is a URL take this branch; other video covers
                // and all image items go through contentObserver.
                if (imageLoader == null) {
                    imageLoader = new ImageLoader();
                }
                imageLoader.loadImage(imageView, item.url, R.drawable.ls_book_default, null);
            } else {
                AppBootstrap.contentObserver.loadImage(item.coverUrl, imageView);
            }
        } else {
            // image or unknown
            if (FileUtils.isUrl(item.url)) {
                // Remote image URLs use loadImageDirect, while local paths or keys use loadImage.
                AppBootstrap.contentObserver.loadImageDirect(item.url, imageView, false, false);
            } else {
                AppBootstrap.contentObserver.loadImage(item.url, imageView);
            }
        }
    }

    @Override
    public void onBindView(int position, View view) {

    }

    /**
     * Opens the given path or URL in an external viewer with the video/mp4 type.
     */
    private void openVideoExternally(String localFile) {
        Uri uri = Uri.parse(localFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    /**
     * Remote URLs open directly. Otherwise the file may be opened at once from a local copy, and a
     * priority download is started in every case.
     */
    public void playVideo(final String url) {
        boolean isUrl = FileUtils.isUrl(url);
        if (isUrl) {
            openVideoExternally(url);
            return;
        }

        final boolean localExsitent = AppBootstrap.storageManager.getLocalFile(url) != null;
        // With a local copy, an external viewer is started on the raw path right away, without
        // waiting for the download.
        if (localExsitent) {
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            Uri uri1 = Uri.parse(url);
            intent1.setDataAndType(uri1, "video/*");
            startActivity(intent1);
            intent1.setData(uri1);
        }

        // The download runs even when a local copy exists; only the callback's checks decide
        // whether to open the player a second time.
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, new DataCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                // The player is opened after the download only if no local copy existed before
                // and getHostActivity() is still non-null.
                if (success && !localExsitent && getHostActivity() != null) {
                    openVideoExternally(url);
                }
            }
        });
    }
}
