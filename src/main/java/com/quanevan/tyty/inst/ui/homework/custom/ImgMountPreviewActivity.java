/*
 * Shows the material items of a list passed in the intent as swipeable pages, starting at a chosen
 * index, and marks video items with a flag. Tapping a video page starts playback; when the
 * need_back extra is set, any tap also stops sound and closes the screen. Unless the screen is
 * preview-only, a header button can open the picture-frame editor for the page on screen.
 * currentPosition follows the pager, so that button always acts on the visible item. When the
 * editor returns OK, its settings are written into that item and the whole list is sent back as
 * this activity's result.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.PictureFrameActivity;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import ui.subview.LayoutSubview;
import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;
import ui.paging.ViewHolderUtil;
import tracking.ClickTracker;

import download2.ResultCallback;

import app.util.FileUtils;
import app.widget.ImageLoader;
import app.download3.DownloadResult;
import app.content.ActivityListFragment;

import java.util.ArrayList;

public class ImgMountPreviewActivity extends ViewBaseActivity {

    private CustomAttachesActivity.MaterialList attaches;
    private int startPosition;
    private int currentPosition;
    private ColorFiltButton zhuangBiaoButton;
    private boolean onlyPreview;
    private boolean needBack = false;


    /**
     * The list goes in as a JSON extra, beside the start index and the preview-only flag. The
     * extra keys must match the ones onCreate reads. The callback receives the list that
     * returnSelection sets as the result.
     */
    public static void launch(BaseActivity activity, int startPosition, boolean onlyPreview, CustomAttachesActivity.MaterialList attaches, final ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, ImgMountPreviewActivity.class);
        IntentUtils.putJsonExtra(intent, attaches);
        intent.putExtra(".startPosition", startPosition);
        intent.putExtra("only_preview", onlyPreview);

        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extra is absent this defaults to false, so taps on a page do not close the
        // screen.
        needBack = getIntent().getBooleanExtra("need_back", false);
        onlyPreview = getIntent().getBooleanExtra("only_preview", false);
        attaches = IntentUtils.getJsonExtraByClass(getIntent(), CustomAttachesActivity.MaterialList.class);
        // onRootViewReady reads attaches and startPosition, so they are loaded before the adapter
        // is built. currentPosition starts equal to startPosition because no page change has fired
        // yet.
        currentPosition = startPosition = getIntent().getIntExtra(".startPosition", 0);


        previewAdapter = new PreviewAdapter(this);
        previewAdapter.createViewIn(createFrameContainer());

        HeaderBaseView headerBinder = new HeaderBarTitle("");
        setHeaderWithBinder(headerBinder);

        // The mount button is added only when the screen is not preview-only and the subject
        // config allows it. Otherwise zhuangBiaoButton stays null.
        if (!onlyPreview && AppBootstrap.subjectModelConfig.isAllowShowMount4Preview()) {
            zhuangBiaoButton = headerBinder.addStringButton(R.string.button_zhuang_biao);
            zhuangBiaoButton.setOnClickListener(view -> onMountClick(view));
        }
    }

    @Override
    protected void onDestroy() {
        // The loader is created lazily, only when a video with a local cover is bound, so it may
        // still be null here.
        if (previewAdapter.imageLoader != null) {
            previewAdapter.imageLoader.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Acts only on RESULT_OK with a non-null fragment. It changes the item inside attaches in
     * place, so the returned list carries the edit. On cancel the screen stays open and the list
     * is unchanged.
     */
    private void returnSelection(CustomAttachesActivity.MaterialItem item, String name, int param, ActivityListFragment fragment) {
        if (param == Activity.RESULT_OK && null != fragment) {
            item.units = fragment.getUnits();
            item.url = fragment.getUrl();
            item.name = name;
            item.scale = fragment.getScale();

            Intent intent = new Intent();
            IntentUtils.putJsonExtra(intent, attaches);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
    }

    private void onMountClick(View view) {
        ClickTracker.onClick(view);
        // currentPosition is the index the pager last reported, so this is the item on screen.
        final CustomAttachesActivity.MaterialItem item = attaches.items.get(currentPosition);
        if (item.units == null) {
            item.units = new ArrayList<>();
        }
        // An item that already has units is titled by its name, otherwise by its url. For example,
        // a new item with an empty units list uses its url.
        String canvasTitle = item.units.size() > 0 ? item.name : item.url;
        // A name is filled only when missing, so an existing name is kept.
        if (item.name == null) {
            item.name = canvasTitle;
        }

        // The lambda captures this item and title, so the result is applied to the page that was
        // visible when the button was pressed, even if the user swipes later.
        PictureFrameActivity.launcher.show(getHostActivity2(), canvasTitle, null, null, true,
                item.units, AppBootstrap.appRuntime.pictureFrames, AppBootstrap.appRuntime.pictureBgs,
                (param, fragment) -> returnSelection(item, canvasTitle, param, fragment), item.scale);
    }

    /******* preview adapter *********/
    private PreviewAdapter previewAdapter;

    /**
     * Inflates the pager layout and binds one cell per MaterialItem through PagerBinder. It also
     * owns the image loader used for local video covers.
     */
    class PreviewAdapter extends LayoutSubview<BaseView, BasePresenter<BaseView>> implements CellViewFactory<CustomAttachesActivity.MaterialItem> {

        private ImageLoader imageLoader;
        private ViewPager viewPager;

        public PreviewAdapter(BaseActivity activity) {
            super(activity, R.layout.layout_img_mount_preview);

        }

        @Override
        protected void onRootViewReady() {
            viewPager = (ViewPager) findView(R.id.vp_img_mount_preview);

            PagerBinder<CustomAttachesActivity.MaterialItem> pagerBinder = new PagerBinder<>(getContext2(), this, viewPager);
            pagerBinder.bindCells(attaches.items);

            // The cells are bound first, so the start index already exists as a page when it is
            // selected.
            viewPager.setCurrentItem(startPosition);
            //记录viewPager当前所在的页
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Updates the outer activity's field, which onMountClick reads to pick the
                    // item.
                    currentPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup container) {
            // attachToRoot is false because the pager adds the returned view itself.
            return getLayoutInflater().inflate(R.layout.layout_custom_material_detail_item,
                    container, false);
        }

        @Override
        public void onBindData(int position, View convertView, CustomAttachesActivity.MaterialItem item) {
            // findViewCached avoids a fresh lookup each time a recycled cell view is bound again.
            ImageView imageView = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.custom_material_imageview_item);
            View mVideoFlagView = ViewHolderUtil.findViewCached(convertView, R.id.custom_material_video_flag_item);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // A video tap plays the item, and the check below still runs afterwards, so
                    // with needBack the screen also closes after starting playback.
                    if (item.fileType == eFileType.PageVideo) {
                        //跳转到系统播放器
                        playMedia(item.url);
                    }
                    if (needBack) {
                        AppBootstrap.soundManager.stop();
                        ImgMountPreviewActivity.this.finish();

                    }


                }
            });
            // The video flag shows only for PageVideo items and is hidden for images.
            mVideoFlagView.setVisibility(item.fileType == eFileType.PageVideo ? View.VISIBLE : View.GONE);
            if (item.fileType == eFileType.PageVideo) {
                //封面图
                if (FileUtils.isLocalFile(item.coverUrl)) {
                    // The first local-cover video creates the loader, and later binds reuse it.
                    imageLoader = null == imageLoader ? new ImageLoader() : imageLoader;
                    imageLoader.loadImage(imageView, item.url, R.drawable.ls_book_default, null);
                } else {
                    AppBootstrap.contentObserver.displayImage(item.coverUrl, imageView);
                }
            } else {
                //图片
                if (FileUtils.isLocalFile(item.url)) {
                    AppBootstrap.contentObserver.displayLocalImage(item.url, imageView, false, false);
                } else {
                    AppBootstrap.contentObserver.displayImage(item.url, imageView);
                }
            }

        }

        @Override
        public void onBindView(int position, View convertView) {
        }

        /**
         * Hands the url to any activity that handles ACTION_VIEW for the video/mp4 type.
         */
        private void playVideo(String url) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(uri, "video/mp4");
            startActivity(it);
        }

        /**
         * 只针对视频
         */
        public void playMedia(String url) {
            // A local path plays at once, with no download.
            if (FileUtils.isLocalFile(url)) {
                playVideo(url);
                return;
            }
            // ok is true when the storage manager already holds a local copy of the url.
            boolean ok = AppBootstrap.storageManager.getLocalFile(url) != null;

            if (!ok) {
                Intent it = new Intent(Intent.ACTION_VIEW);

                Uri uri = Uri.parse(url);
                it.setDataAndType(uri, "video/*");
                startActivity(it);

                it.setData(uri);
            }

            // A download is started for every url that is not local. The callback plays only if
            // the download succeeded, a copy was cached beforehand, and the context still exists.
            AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult downloadResult) {
                    if (success && ok && getContext2() != null) {
                        playVideo(url);
                    }
                }
            });
        }
    }
}
