/*
 * Shows one course picture in a zoomable photo view with point-read markers laid over it by an
 * AutoScaleLayout. bindView finds the cached photo and scale views, links the photo's zoom and pan
 * changes to the layout, loads the picture at its original size, and fills the shared
 * PointReadState with this page's point-read data and position before handing it to the layout.
 * The host presenter is held weakly, and binding stops before the view pool and point-button click
 * are attached when it is gone. Photo clicks go on to the panel callback, and resetZoom and
 * resetPoint undo zoom and point selection.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.DecodeFormat;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ScaleLayout.AutoScaleLayout;
import com.quanevan.tyty.inst.R;

import app.eldalin.EldaLin;
import app.pointread.PointReadState;

import classroom.FlagProvider;
import classroom.PanelCallback;
import classroom.PlayerPresenter;
import classroom.StepPageHost;

import tracking.ClickTracker;

import lecture.PageItem;

import github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

import tools.WhiteboardManager;

import ui.paging.ViewHolderUtil;

/**
 * 图文有声页
 */

public class PicAudioPage extends BaseStepPage {
    private final FlagProvider dataSource;
    /**
     * Weak reference, so this page does not keep the presenter alive; every use calls get() and
     * can see null.
     */
    private final WeakReference<PlayerPresenter> hostRef;
    private PhotoView photoView;
    private AutoScaleLayout scaleLayout;
    /**
     * Set only by the StepPageHost constructor; with the PanelCallback constructor it stays null
     * and onPageShown is skipped.
     */
    private StepPageHost stepCallback;
    /**
     * One state object is reused for every bind; bindView overwrites its fields instead of
     * creating a new one.
     */
    PointReadState photoShowModel = new PointReadState();


    /**
     * Variant without a step host, so stepCallback stays null.
     */
    public PicAudioPage(final PlayerPresenter host, final FlagProvider dataSource, PanelCallback doodleCallback) {
        super(doodleCallback);
        this.hostRef = new WeakReference<>(host);
        this.dataSource = dataSource;
    }

    /**
     * 图片点击事件
     */
    private void onPhotoClick(View view) {
        ClickTracker.onClick(view);
        // Does nothing when no panel callback was supplied.
        dispatchClick();
    }

    private void dispatchClick() {
        if (panelCallback != null) {
            panelCallback.onBoardClick();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        LSLogUtils.d("PicAudioPage createView>>>");
        return inflater.inflate(R.layout.course_show_pics, container, false);
    }

    @Override
    public void bindView(View view, int position, PageItem courseData, WhiteboardManager boardManager) {
        LSLogUtils.d("PicAudioPage bindView>>>");
        super.bindView(view, position, courseData, boardManager);
        // Read once per bind; it decides both the visibility and the blur of the scale layout
        // below.
        boolean menuVisible = dataSource.isEnabled();
        // 图片
        photoView = (PhotoView) ViewHolderUtil.findViewCached(view, R.id.pic_imgv);
        photoView.setScaleEnable(true);
        photoView.setOnClickListener(this::onPhotoClick);
        // 缩放布局
        scaleLayout = (AutoScaleLayout) ViewHolderUtil.findViewCached(view, R.id.pic_scaleLayout);
        // bindPhotoView returns the listener that keeps the overlay in step with the photo's zoom
        // and pan.
        photoView.setOnMatrixChangeListener(scaleLayout.bindPhotoView(photoView));
        scaleLayout.setCanReset(true);
        if (stepCallback != null) {
            stepCallback.onPageShown();
        }

        // 图片，按原始尺寸加载; a download the cache keeps encrypted is handed on decoded
        String picture = courseData.getRadioPath();
        // An encrypted cached file is first read decoded, and those bytes are loaded.
        // override(Integer.MIN_VALUE) is Glide's original-size value, so no downscaling happens,
        // and dontTransform skips any fit or crop.
        com.bumptech.glide.Glide.with(photoView).load(AppBootstrap.storageManager.isEncryptedFile(picture) ? EldaLin.readFileDecoded(picture) : picture)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .dontTransform()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(Integer.MIN_VALUE))
                .into(photoView);

        scaleLayout.setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        scaleLayout.updateBlur(menuVisible, false);
        // 点读信息
        photoShowModel.readPage = courseData.getPointRead();
        photoShowModel.itemIndex = position;
        // Marked not loaded so the layout treats the newly assigned point-read data as fresh.
        photoShowModel.loaded = false;
        scaleLayout.setPhotoShowPageModel(photoShowModel);
        scaleLayout.setBlurEnabled(menuVisible);
        // If the presenter has been collected, the view pool, point-button click and selection
        // reset are all skipped.
        if (hostRef.get() == null) {
            return;
        }
        scaleLayout.bindItems(hostRef.get().getViewPool());
        scaleLayout.setPointBtnClick(hostRef.get());
        // Clears any point selection left over from an earlier bind of this view.
        resetPoint();

    }

    /**
     * 恢复缩放
     */
    public void resetZoom() {
        if (scaleLayout != null) {
            // Clears the layout's cache before the photo scale is reset.
            scaleLayout.clearCache();
        }
        // The attacher check guards setScale when the photo view has no attacher.
        if (photoView != null && photoView.getAttacher() != null) {
            photoView.setScale(photoView.getMinimumScale());
        }
    }

    /**
     * 取消选中项
     */
    public void resetPoint() {
        if (scaleLayout != null) {

            // Index -1 means no point is selected.
            scaleLayout.selectIndex(-1);
        }
    }

    @Override
    public void reload() {
        super.reload();
        LSLogUtils.d("PicAudioPage reload>>>");
    }

    @Override
    public eStepPageType getPageType() {
        return eStepPageType.PicAudioPage;
    }

    @Override
    public void onPageSelected(int pageIndex) {

    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    public PlayerPresenter getHost() {
        return hostRef.get();
    }

    /**
     * Constructor that also keeps the step host, so bindView can report onPageShown.
     */
    public PicAudioPage(PlayerPresenter host, FlagProvider dataSource, StepPageHost stepCallback) {
        super(stepCallback);
        this.stepCallback = stepCallback;
        this.hostRef = new WeakReference<>(host);
        this.dataSource = dataSource;
    }
}
