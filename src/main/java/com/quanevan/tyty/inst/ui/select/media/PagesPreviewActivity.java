/*
 * Shows a full-screen, swipeable preview of a list of lesson assets received through the launching
 * intent, and returns that same list as the activity result when save is pressed. onCreate reads
 * the list, the starting page and a point-read flag from the extras, then initView shows a loading
 * state while loadAllPhotos downloads each asset's content. Only after that step reports success
 * does initView build the pager adapter from collectDownloadUrls and collectPointReads. The
 * currentItem field is shared by the pager callback, the check-all toggle and the point-read
 * filter, so it has to follow the page selected in the pager. Check changes are made on the
 * objects inside assetsList, which returnResult serializes back.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.adapter.ImageViewPagerAdapter;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.PhotoViewPager;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import callback.BooleanFinishListener;
import app.download3.DownloadResult;
import app.pointread3.PointReadItemFilter;
import app.pointread3.PointReadItemValidator;
import image.cache.BitmapRequest;
import download2.ResultCallback;
import app.dialog5.OrientationHandler;
import ui.paging.CellViewFactory;
import app.pointread.ItemFilter;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.TaskWaiter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagesPreviewActivity extends BaseActivity implements CellViewFactory<LessonAssets>, ViewPager.OnPageChangeListener {

    /**
     * Index of the page on screen, seeded from the mCurrentItemNum extra and updated in
     * onPageSelected; it indexes assetsList, so it must stay below the list's size.
     */
    private int currentItem = 0;

    private PhotoViewPager pageViewPager;
    private ImageViewPagerAdapter pageAdapter;

    private TextView numberText, totalText;
    private TextView selectText;
    private ColorFiltButton saveButton;
    private ColorFiltImageView backButton;
    private OrientationHandler orientationLock;

    /**
     * Deserialized from the launching intent, changed in place by the check toggles, and sent back
     * in the same order by returnResult.
     */
    private List<LessonAssets> assetsList;

    /**
     * When true, the adapter gets an item filter and validator so point-read items can be toggled
     * per page.
     */
    private boolean customPointRead;

    private ImageView checkedIcon;
    private AutoLinearLayout checkedLayout;//选中布局

    /**
     * Serializes the current assetsList, including check changes made on this screen, under the
     * same key that start uses, sets RESULT_OK and closes the activity.
     */
    private void returnResult() {

        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BundleKey_AssetsList, (Serializable) assetsList);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Builds one point-read entry per asset in asset order; null point reads are added as null
     * entries too, so position i always belongs to asset i, and non-null ones are marked to show a
     * checkbox.
     */
    private ArrayList<SPagePointRead> collectPointReads() {
        ArrayList<SPagePointRead> pointReadItems = new ArrayList<>();

        if (assetsList != null) {
            for (int i = 0; i < assetsList.size(); i++) {
                SPagePointRead pointRead = assetsList.get(i).getPointRead();
                if (pointRead != null) {
                    pointRead.showCheckbox = true;
                }
                pointReadItems.add(pointRead);
            }
        }

        return pointReadItems;
    }

    /**
     * Collects each asset's download URL in list order and turns the list into bitmap requests;
     * unlike loadAllPhotos, it does not skip assets whose photo URL is empty.
     */
    private ArrayList<BitmapRequest> collectDownloadUrls() {
        ArrayList<String> imgList = new ArrayList<>();
        if (assetsList != null) {
            for (int i = 0; i < assetsList.size(); i++) {
                imgList.add(assetsList.get(i).getContentUtil().getDownLoadUrl());
            }
        }
        return BookViewHelper.loadPictures(imgList);
    }

    /**
     * Starts one download per asset that has a photo URL and gives each download its own wait
     * handle from a TaskWaiter, which is then given finishListener; with a null list it reports
     * false at once.
     */
    private void loadAllPhotos(final BooleanFinishListener finishListener) {
        if (assetsList != null) {
            TaskWaiter taskWaiter = new TaskWaiter("initAllPhotoData");
            for (int i = 0; i < assetsList.size(); i++) {
                final LessonAssets assets = assetsList.get(i);
                // Assets with no content or an empty photo URL get no wait handle and no download.
                if (assets == null || assets.getContentUtil() == null || TextUtils.isEmpty(assets.getContentUtil().getPhotoUrl()))
                    continue;
                final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitPhotoUrl");
                String ossUrl = assets.getContentUtil().getPhotoUrl();
                // For OSS photo URLs a resize query is appended, using screenSize.index as the
                // width and screenSize.group as the height, and the result is stored as the
                // content's OSS photo URL; the download below uses the download URL, not this
                // string.
                if (AppBootstrap.appSettings.ossHelper.isOssUrl(ossUrl)) {
                    ossUrl = String.format("%s?x-oss-process=image/resize,w_%d,h_%d", ossUrl, AppBootstrap.appRuntime.screenSize.index,AppBootstrap.appRuntime.screenSize.group);
                    assets.getContentUtil().setOssPhotoUrl(ossUrl);
                }
                // Each download's success flag goes to its own wait handle; on failure the photo
                // URL is also logged.
                AppBootstrap.storageManager.downloadWithRefresh(assets.getContentUtil().getDownLoadUrl(), false, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean bIsSuccess, DownloadResult result) {
                        waitHandle.onFinish(bIsSuccess);
                        if (!bIsSuccess) {
                            LSLogUtils.d("%s -> initAllPhotoData onFinish: waitPhotoUrl", assets.getContentUtil().getPhotoUrl());
                        }
                    }
                });
            }
            // The finish callback is set only after the loop has created every wait handle.
            taskWaiter.setFinishCallback(finishListener);
        } else {
            if (finishListener != null) finishListener.onFinish(false);
        }
    }

    /**
     * Records the click, then hands the list back to the caller.
     */
    private void onSaveClicked(View saveButton) {
        ClickTracker.onClick(saveButton);

        returnResult();
    }

    private static final String BundleKey_AssetsList = "lessonAssetsList";

    /**
     * Launches the preview for a result through the host activity, packing the asset list, the
     * starting page index and the point-read flag under the keys onCreate reads; the cast needs
     * the list object to be Serializable at runtime.
     */
    public static void start(BaseActivity activity, List<LessonAssets> assetsList, boolean customPointRead, int baseChoiceNum, ActivityResultDispatcher.OnResultListener iResultListener) {
        Intent intent = new Intent(activity, PagesPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BundleKey_AssetsList, (Serializable) assetsList);
        bundle.putInt("mCurrentItemNum", baseChoiceNum);
        bundle.putBoolean("key_CustomPointRead", customPointRead);
        intent.putExtras(bundle);
        activity.getHostActivity2().startForResult(intent, iResultListener);
    }

    private void initView() {
        this.pageViewPager = (PhotoViewPager) findViewById(R.id.pages_preview_view_page);
        this.backButton = (ColorFiltImageView) findViewById(R.id.iv_back);
        this.numberText = (TextView) findViewById(R.id.tv_num);
        this.totalText = (TextView) findViewById(R.id.tv_total);
        this.checkedIcon = (ImageView) findViewById(R.id.iv_checked);
        this.checkedLayout = (AutoLinearLayout) findViewById(R.id.rl_checked_layout);
        this.selectText = (TextView) findViewById(R.id.tv_select);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                finish();
            }
        });

        saveButton = findView2(R.id.btn_save);
        saveButton.setBackground(SkinUtils.getDrawable(R.drawable.bg_button_common_auxiliary_color_transparent));
        saveButton.setTextColor(SkinUtils.getColor(R.color.ls_top_right_button_text_color));
        saveButton.setOnClickListener(this::onSaveClicked);

        // The loading indicator stays up until loadAllPhotos reports back; the pager is set up
        // only on success, so on failure pageAdapter stays null and the pager stays empty.
        showLoadingOnUi();
        loadAllPhotos(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bIsSuccess) {
                dismissLoading();
                if (bIsSuccess) {
                    // The filter answers false for every index and lesson id.
                    pageAdapter = new ImageViewPagerAdapter(getHostActivity(), new PointReadItemFilter() {
                        @Override
                        public boolean isItemLong(int index, int lessonid) {
                            return false;
                        }
                    }, collectDownloadUrls(), collectPointReads());
                    if (customPointRead) {
                        pageAdapter.setItemFilter(new ItemFilter() {
                            @Override
                            public boolean accept(SPointReadItem pointReadItem) {
                                // Works on the asset of the page on screen: it toggles the tapped
                                // item there, refreshes the check-all icon from that asset's new
                                // state, and passes the toggle result back to the adapter.
                                LessonAssets lessonAssets = assetsList.get(currentItem);
                                boolean result = lessonAssets.onClickPointReadItem(pointReadItem);
                                updateCheckedIcon(lessonAssets.isAllChecked());
                                return result;
                            }
                        });

                        pageAdapter.setItemValidator(new PointReadItemValidator() {
                            @Override
                            public boolean isItemPlayable(int pageIndex, int pagePointIndex) {
                                // Looks up the asset by the page index it is given rather than by
                                // currentItem, and checks the item at pagePointIndex of that
                                // page's point read against the asset's checked items.
                                LessonAssets lessonAssets = assetsList.get(pageIndex);
                                return lessonAssets.hasCheckPointReadItem(lessonAssets.getPointRead().getItems().get(pagePointIndex));
                            }
                        });

                        pageAdapter.setPointReadEnabled(true, false);
                    }

                    pageViewPager.addOnPageChangeListener(PagesPreviewActivity.this);
                    pageViewPager.setAdapter(pageAdapter);
                    pageViewPager.setCurrentItem(currentItem);//设置当前页

                    if (customPointRead) {
                        // Finds the page view whose tag is the current index and binds it again,
                        // so its point-read state shows at once.
                        RelativeLayout pageLayout = (RelativeLayout) pageViewPager.findViewWithTag(currentItem);
                        pageAdapter.bindPage(pageLayout);
                    }
                }
            }
        });

        // Sets the icon for the starting page right away, before the downloads finish.
        updateCheckedIcon(assetsList.get(currentItem).isAllChecked());

        checkedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Flips the check-all state of the asset on screen and refreshes the icon; in
                // point-read mode, once the adapter exists, the visible page is rebound so its
                // items show the new state.
                LessonAssets assets = assetsList.get(currentItem);
                assets.setAllChecked(!assets.isAllChecked());
                updateCheckedIcon(assets.isAllChecked());
                if (customPointRead && pageAdapter != null) {
                    RelativeLayout pageLayout = (RelativeLayout) pageViewPager.findViewWithTag(currentItem);
                    pageAdapter.bindPage(pageLayout);
                }
            }
        });

        // The counter is one-based: with currentItem 0 and 5 assets it shows 1 and 5.
        numberText.setText(String.valueOf(currentItem+1));
        totalText.setText(String.valueOf(assetsList.size()));
    }

    @Override
    public void onBindData(int indexInAdapter, View cell, LessonAssets data) {
        ImageView imageView = (ImageView) cell.findViewById(R.id.iv_photo_preview);
        String url = data.getContentUtil().getPhotoUrl();

        if (!TextUtils.isEmpty(url))
            AppBootstrap.contentObserver.loadImage(url, imageView, R.drawable.ls_book_default);
        else
            AppBootstrap.contentObserver.showDefaultImage(imageView, R.drawable.ls_book_default, false);
    }

    @Override
    public void onBindView(int index, View cell) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pages_preview);
        // Extras must be read before initView, which depends on assetsList and currentItem;
        // without extras currentItem stays 0 and customPointRead stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentItem = bundle.getInt("mCurrentItemNum");
            assetsList = (List<LessonAssets>) bundle.getSerializable(BundleKey_AssetsList);
            customPointRead = bundle.getBoolean("key_CustomPointRead");
        }
        initView();

        // Each orientation callback sets the requested orientation back to sensor-driven; the
        // handler is stopped in onPause and resumed in onResume.
        orientationLock = new OrientationHandler(PagesPreviewActivity.this, new OrientationHandler.OrientationListener() {
            @Override
            public void onReverseLandscape() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            @Override
            public void onPortrait() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            @Override
            public void onLandscape() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps currentItem, the one-based counter and the check-all icon in step with the page
        // the user moved to; in point-read mode, point-read is enabled again on each page change.
        this.currentItem = i;
        this.numberText.setText(String.valueOf(i + 1));
        updateCheckedIcon(assetsList.get(currentItem).isAllChecked());

        if (customPointRead)
            pageAdapter.setPointReadEnabled(true, false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and does nothing; the on-screen back button finishes
        // without setting a result, and save returns the list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.cell_page_preview, viewGroup, false);
    }

    @Override
    protected void onPause() {
        // Orientation listening stops while the activity is paused.
        orientationLock.unregister();
        super.onPause();
    }

    @Override
    protected void onResume() {
        orientationLock.resume();
        super.onResume();
    }

    /**
     * Switches the icon between the selected and unselected skin drawables.
     */
    private void updateCheckedIcon(boolean check){
        if (check) {
            checkedIcon.setBackground(SkinUtils.getDrawable(R.drawable.ls_icon_send));
        } else {
            checkedIcon.setBackground(SkinUtils.getDrawable(R.drawable.ls_icon_send_n));
        }
    }
}
