/*
 * Shows a piece of content as the pages of a ViewPager and lays a drawing overlay and a review
 * image over each photo page. setContent turns the content into DoTaskData items: one per page, or
 * a single video or audio item. It hands them to a PagerBinder, with this class as the
 * CellViewFactory that inflates and binds each cell. Photo pages record their picture container in
 * pageViews and get one DoodleView per position. The show* methods then call applyPageState to
 * switch the current page between slate, review image and overlay, choosing the image from the
 * per-position URL arrays.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskData;
import com.zhy.autolayout.AutoLinearLayout;

import github.chrisbanes.photoview.PhotoView;

import ui.adapter.AvatarLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import whiteboard.RecordToolbar;

import github.chrisbanes.photoview.OnViewTapListener;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;
import ui.paging.ViewHolderUtil;

import media.listener.MediaPlayerListenerAdapter;

import app.device.SizeUtils;

import tracking.ClickTracker;

/**
 * 展示课件内容
 */

public class PageContentAdapter implements CellViewFactory<DoTaskData> {
    private BaseActivity activity;
    private AutoLinearLayout container;
    private ViewPager viewPager;
    /**
     * Review image URL per pager position, copied from setContent or setOriginalImages and
     * overwritten by setReviewImage; refreshPageImage shows it over the slate whenever it is
     * non-empty.
     */
    private IndexArrary<String> reviewUrls = new IndexArrary<>();
    /**
     * Per-position URL written by setReviewImage only when isSave is false; applyPageState prefers
     * it over reviewUrls when the overlay is off.
     */
    private IndexArrary<String> savedUrls = new IndexArrary<>();
    /**
     * Picture container of each bound photo page, keyed by position; onBindView empties the slot
     * and only bindPhotoPage fills it, so video and audio pages stay null here.
     */
    private IndexArrary<ViewGroup> pageViews = new IndexArrary<>();
    /**
     * One overlay per position, created once by attachDoodleView and reused when the position is
     * bound again.
     */
    private IndexArrary<DoodleView> doodleViews = new IndexArrary<>();
    /**
     * Which overlay is currently added to each container, so a container rebound for another
     * position can drop its old overlay first.
     */
    private Map<ViewGroup, DoodleView> groupDoodleMap = new HashMap<>();
    private SAgcContent content;
    /**
     * Kept by reference from setContent or setOriginalImages, so clearPageUrls writes null into
     * the caller's list.
     */
    private IndexArrary<String> originalUrls;
    /**
     * Last scale other than 1 passed to setZoomScale; applyPageState uses it only when
     * scaleEnabled is set.
     */
    private float zoomScale = 1.0f;
    public boolean multiBreakpoint = true;
    private boolean isPreview;
    /**
     * Last position seen in onPageScrolled; starting at -1 makes the first scroll callback always
     * notify.
     */
    private int currentPage = -1;
    private int penColor = Color.RED;
    /**
     * Starts from the shared setting used as an index into RecordToolbar.PAINT_SIZES;
     * setPaintSize2 replaces it for all overlays.
     */
    private int paintSize = RecordToolbar.PAINT_SIZES[AppBootstrap.kidsSetting.paintSizeIndex];
    private boolean scaleEnabled;
    private View.OnClickListener clickListener;

    public PageContentAdapter(BaseActivity activity,
                              AutoLinearLayout container,
                              ViewPager viewPager,
                              boolean isPreview) {
        this.activity = activity;
        this.container = container;
        this.viewPager = viewPager;
        this.isPreview = isPreview;
    }

    /**
     * Taps are ignored while the current page's overlay is visible, so drawing strokes do not
     * reach the click listener, which setClickListener must have set before any tap. The
     * visibility of lockState, the page's background image, is read from the container's parent
     * after the listener runs, so any change the listener makes is picked up.
     */
    private void onPageTap(View v, View lockState) {
        if (isDoodleVisible()) {
            return;
        }

        clickListener.onClick(v);
        lockState.setVisibility(((ViewGroup) container.getParent()).getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * 重新刷新所有涂抹区域
     */
    private void refreshDoodles() {
        // Wipes strokes on every overlay that is attached to a container before the images are
        // reloaded.
        for (DoodleView doodleView : groupDoodleMap.values()) {
            if (doodleView != null) doodleView.clear();
        }

        // The Integer tag set in bindPhotoPage holds each container's position, so the images
        // reload for the right page.
        for (int i = 0; i < pageViews.size(); i++) {
            ViewGroup pageView = pageViews.ensureGet(i);

            if (pageView == null) continue;

            if (pageView.getTag() instanceof Integer) {
                refreshPageImage((Integer) pageView.getTag());
            }
        }
    }

    /**
     * Acts only on the pager's current item and does nothing if that position is not a bound photo
     * page; when it is, its overlay exists too, since bindPhotoPage sets both. With reviewEnable
     * and doodleEnable the original URL is loaded. With reviewEnable alone the saved URL wins,
     * then the review URL. Otherwise the slate shows. Example: showReview on page 2 with
     * savedUrls[2] null and reviewUrls[2] "u" loads "u" into the review view.
     */
    private void applyPageState(boolean showSlate, boolean reviewEnable, boolean reviewEditEnable, boolean doodleEnable) {
        int pos = viewPager.getCurrentItem();
        ViewGroup pageView = pageViews.ensureGet(pos);

        if (pageView != null) {
            PhotoView slateView = (PhotoView) pageView.getTag(R.id.edit_content_item_slate);
            PhotoView reviewView = (PhotoView) pageView.getTag(R.id.edit_content_item_review_doodle);
            DoodleView doodleView = doodleViews.ensureGet(pos);

            // The overlay gets zoomScale only when scaling is enabled; otherwise it is attached at
            // scale 1.
            doodleView.attach(viewPager, slateView, scaleEnabled ? zoomScale : 1);

            if (scaleEnabled) {
                doodleView.setScaleX(zoomScale);
                doodleView.setScaleY(zoomScale);
            }

            slateView.setVisibility(showSlate ? View.VISIBLE : View.GONE);

            if (reviewEnable) {
                if (doodleEnable) {
                    if (originalUrls != null && originalUrls.ensureGet(pos) != null) {
                        AvatarLoader.loadAvatar(originalUrls.ensureGet(pos), reviewView);

                        reviewView.setVisibility(View.GONE);
                        reviewView.setVisibility(View.VISIBLE);
                    } else {
                        reviewView.setVisibility(View.GONE);
                        slateView.setVisibility(View.VISIBLE);

                    }
                } else {
                    if (savedUrls.ensureGet(pos) != null) {
                        AvatarLoader.loadAvatar(savedUrls.ensureGet(pos), reviewView);
                        reviewView.setVisibility(View.VISIBLE);
                    } else {
                        if (reviewUrls.ensureGet(pos) != null) {
                            AvatarLoader.loadAvatar(reviewUrls.ensureGet(pos), reviewView);
                            reviewView.setVisibility(View.VISIBLE);
                        } else {
                            reviewView.setVisibility(View.GONE);
                            slateView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                reviewView.setVisibility(View.GONE);
                slateView.setVisibility(View.VISIBLE);
            }

            // Strokes are referenced to whichever image ended up visible, so the overlay follows
            // the review image when it shows and the slate otherwise.
            doodleView.setReferView(reviewView.getVisibility() == View.VISIBLE ? reviewView : slateView);
            doodleView.setVisibility(doodleEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds a normal page. It stores the container's slate and review views as tags, read later by
     * refreshPageImage and applyPageState. It attaches the overlay and shows the text view only
     * when the page has text. When the page's video item has a URL, its thumbnail and a play
     * button replace the slate.
     */
    private void bindPhotoPage(final int pos, View contentGroup, final DoTaskData data) {
        ViewGroup contentParent = findParentView(contentGroup);
        ViewGroup container = findContainer(contentGroup);
        final View videoPlayView = findVideoPlayButton(contentGroup);
        ImageView video_bg_img = findBackgroundView(contentGroup);
        final PhotoView slateView = findSlateView(contentGroup);

        ImageView audioView = findAudioView(contentGroup);
        ProgressBar imageLoading = findLoadingBar(contentGroup);

        TextView durationView = findDurationView(contentGroup);
        TextView textView = findEditText(contentGroup);

        ViewGroup view = (ViewGroup) contentGroup.findViewById(R.id.edit_content_create_pic_container);
        // The slate and review tags below are how every other method finds this page's image views
        // from pageViews.
        view.setTag(R.id.edit_content_create_pic_container, view);

        view.setTag(R.id.edit_content_item_slate, slateView);
        PhotoView reviewDoodleView = (PhotoView) contentGroup.findViewById(R.id.edit_content_item_review_doodle);
        view.setTag(R.id.edit_content_item_review_doodle, reviewDoodleView);

        // Registering the container here is what makes this position visible to applyPageState,
        // setReviewImage and refreshPageImage.
        pageViews.ensureSet(pos, view);
        view.setTag(Integer.valueOf(pos));

        attachDoodleView(pos, view);

        SPageItem text = LectureCell.findItemOfType(content, pos, eFileType.PageText);
        textView.setVisibility(TextUtils.isEmpty(text.content) ? View.GONE : View.VISIBLE);

        SPageItem audio = LectureCell.findItemOfType(content, pos, eFileType.PageAudio);
        audioView.setVisibility(View.GONE);

        durationView.setVisibility(View.GONE);

        final SPageItem video = LectureCell.findItemOfType(content, pos, eFileType.PageVideo);

        if (!TextUtils.isEmpty(video.contentUrl)) {
            video_bg_img.setVisibility(View.VISIBLE);
            slateView.setVisibility(View.GONE);

            LectureCell.loadBookCoverUncached(video.thumbnailUrl, video_bg_img);

            videoPlayView.setVisibility(View.VISIBLE);
            videoPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    LectureCell.openContentSimple(activity, video.contentUrl, video.isTranscodeDone());
                }
            });
        } else videoPlayView.setVisibility(View.GONE);

        //加载图片
        refreshPageImage(pos);

        // The slate and review images both route taps through onPageTap, passing the background
        // image as the view whose visibility it syncs.
        slateView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onPageTap(view, video_bg_img);
            }
        });

        reviewDoodleView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                onPageTap(view, video_bg_img);
            }
        });
    }

    /**
     * Binds a whole-content video item, one that has data.video and no page. The play button opens
     * the in-app player when playbackKey is non-empty; otherwise it calls openContentSimple with
     * the transcode flag. Without a URL the slate shows the placeholder and there is no play
     * button. The container is not put in pageViews, so the review and overlay methods skip this
     * position.
     */
    private void bindVideoContent(final int pos, View contentGroup, final DoTaskData data) {
        ViewGroup contentParent = findParentView(contentGroup);
        ViewGroup container = findContainer(contentGroup);
        final View videoPlayView = findVideoPlayButton(contentGroup);
        final ImageView video_bg_img = findBackgroundView(contentGroup);
        final PhotoView slateView = findSlateView(contentGroup);

        ImageView audioView = findAudioView(contentGroup);
        ProgressBar imageLoading = findLoadingBar(contentGroup);

        TextView durationView = findDurationView(contentGroup);
        TextView textView = findEditText(contentGroup);

        textView.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);

        imageLoading.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(data.video.getUrl())) {
            video_bg_img.setVisibility(View.VISIBLE);
            slateView.setVisibility(View.GONE);
            LectureCell.loadBookCoverCached(data.video.thumbnailUrl, video_bg_img);
            videoPlayView.setVisibility(View.VISIBLE);

            videoPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    if (!TextUtils.isEmpty(playbackKey)) {
                        TxVideoPLayerActivity.startWithTitle(activity, null, data.video.getUrl(), null, null, new MediaPlayerListenerAdapter() {
                            @Override
                            public void onCompletion() {
                                super.onCompletion();
                            }
                        }, content.contentType);
                    } else
                        LectureCell.openContentSimple(activity, data.video.getUrl(), data.video.isTranscodeDone());
                }
            });
        } else {
            // Placeholder shown when the video has no URL.
            slateView.setImageResource(R.drawable.ls_type_frequency_bg);
            videoPlayView.setVisibility(View.GONE);
        }

        slateView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        slateView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onPageTap(view, video_bg_img);
            }
        });
    }

    /**
     * Audio-only page: the same placeholder drawable fills both the background and the slate. The
     * play, audio, duration and text views are all hidden, so only taps reach this cell.
     */
    private void bindAudioContent(final int pos, View contentGroup, final DoTaskData data) {
        ImageView videoPlayView = (ImageView) findVideoPlayButton(contentGroup);
        final ImageView video_bg_img = findBackgroundView(contentGroup);
        final PhotoView slateView = findSlateView(contentGroup);

        ImageView audioView = findAudioView(contentGroup);
        TextView durationView = findDurationView(contentGroup);

        TextView textView = findEditText(contentGroup);

        slateView.setEnabled(true);
        SkinUtils.setImageResource(videoPlayView, R.drawable.ls_ori_voice_play);

        videoPlayView.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);

        video_bg_img.setVisibility(View.VISIBLE);
        SkinUtils.setImageResource(video_bg_img, R.drawable.ls_type_frequency_bg);
        textView.setVisibility(View.GONE);

        slateView.setVisibility(View.VISIBLE);
        SkinUtils.setImageResource(slateView, R.drawable.ls_type_frequency_bg);
        slateView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        slateView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onPageTap(view, video_bg_img);
            }
        });
    }

    /**
     * Same flow as bindVideoContent, but the URL, thumbnail and transcode flag come from the first
     * item of the page, so the page needs at least one item. onBindData routes here only when
     * hasPageVideo is true.
     */
    private void bindPageVideo(final int pos, View contentGroup, final DoTaskData data) {
        final View videoPlayView = findVideoPlayButton(contentGroup);
        final ImageView video_bg_img = findBackgroundView(contentGroup);
        final PhotoView slateView = findSlateView(contentGroup);

        ImageView audioView = findAudioView(contentGroup);
        ProgressBar imageLoading = findLoadingBar(contentGroup);

        TextView durationView = findDurationView(contentGroup);

        TextView textView = findEditText(contentGroup);
        final SPageItem pageItem = data.page.items.get(0);

        textView.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);

        imageLoading.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(pageItem.contentUrl)) {
            video_bg_img.setVisibility(View.VISIBLE);
            slateView.setVisibility(View.GONE);
            LectureCell.loadBookCoverCached(pageItem.thumbnailUrl, video_bg_img);
            videoPlayView.setVisibility(View.VISIBLE);

            videoPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    if (!TextUtils.isEmpty(playbackKey)) {
                        TxVideoPLayerActivity.startWithTitle(activity, null, pageItem.contentUrl, null, null, new MediaPlayerListenerAdapter() {
                            @Override
                            public void onCompletion() {
                                super.onCompletion();
                            }
                        }, content.contentType);
                    } else
                        LectureCell.openContentSimple(activity, pageItem.contentUrl, pageItem.isTranscodeDone());
                }
            });
        } else {
            slateView.setImageResource(R.drawable.ls_type_frequency_bg);
            videoPlayView.setVisibility(View.GONE);
        }

        slateView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        slateView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onPageTap(view, video_bg_img);
            }
        });
    }

    /**
     * The slate image is chosen by priority: renderings, then mix, then plain photo, then the
     * placeholder. Example: renderings with an empty URL and mix with URL "m" loads "m". A
     * non-empty review URL then hides the slate behind the review image. Otherwise the review view
     * gets a transparent drawable so no earlier page's image lingers.
     */
    private void refreshPageImage(int pos) {
        ViewGroup view = pageViews.ensureGet(pos);

        if (view == null) return;

        PhotoView slateView = (PhotoView) view.getTag(R.id.edit_content_item_slate);
        PhotoView reviewView = (PhotoView) view.getTag(R.id.edit_content_item_review_doodle);

        SPageItem imageMix = LectureCell.findItemOfType(content, pos, eFileType.PagePhotoMix);
        SPageItem imageRenderings = LectureCell.findItemOfType(content, pos, eFileType.PagePhotoRenderings);
        SPageItem image = LectureCell.findItemOfType(content, pos, eFileType.PagePhoto);

        if (imageRenderings != null && !TextUtils.isEmpty(imageRenderings.contentUrl))
            LectureCell.loadBookCoverUncached(imageRenderings.contentUrl, slateView);
        else if (!TextUtils.isEmpty(imageMix.contentUrl))
            LectureCell.loadBookCoverUncached(imageMix.contentUrl, slateView);
        else if (!TextUtils.isEmpty(image.contentUrl))
            LectureCell.loadBookCoverUncached(image.contentUrl, slateView);
        else slateView.setImageResource(R.drawable.ls_type_frequency_bg);

        if (reviewUrls != null && !TextUtils.isEmpty(reviewUrls.ensureGet(pos))) {
            AvatarLoader.loadAvatar(reviewUrls.ensureGet(pos), reviewView);
            reviewView.setVisibility(View.VISIBLE);
            slateView.setVisibility(View.GONE);
        } else {
            reviewView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            reviewView.setVisibility(View.GONE);
            slateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the position's overlay, detaching it from any earlier parent, or creates a hidden one
     * with the current paint size, a scaled eraser width and red paint. Whatever overlay the
     * container already holds is removed first. Example: container C bound for page 0 and then
     * rebound for page 3 drops page 0's overlay, adds page 3's, and maps C to it.
     */
    private void attachDoodleView(int pos, ViewGroup view) {
        if (view == null) return;

        DoodleView doodleView = doodleViews.ensureGet(pos);

        if (doodleViews.ensureGet(pos) == null) {
            doodleView = new DoodleView(view.getContext());
            doodleView.setPaintSize(paintSize);
            doodleView.setEraserSize(SizeUtils.scaleWidth(5));
            doodleView.setPaintColor(Color.RED);
            doodleView.setVisibility(View.GONE);
        } else {
            ViewGroup parent = ((ViewGroup) doodleView.getParent());
            if (parent != null)
                parent.removeView(doodleView);
        }

        if (groupDoodleMap.get(view) != null) {
            view.removeView(groupDoodleMap.get(view));
        }

        view.addView(doodleView);
        groupDoodleMap.put(view, doodleView);
        doodleViews.ensureSet(pos, doodleView);
    }

    /**
     * Pushes paintSize to every overlay created so far, including pages not on screen.
     */
    private void updatePaintSizes() {
        if (doodleViews == null || doodleViews.isEmpty()) return;

        for (DoodleView doodleView : doodleViews) {
            if (doodleView != null) doodleView.setPaintSize(paintSize);
        }
    }

    /**
     * Counts the comma-separated breakpoints of the single audio, and a value without a comma
     * counts as 1. Example: "3,7,12" gives 3, while "3,7," gives 2 because String.split drops
     * trailing empty strings. It returns 1 whenever multiBreakpoint is off.
     */
    private int getBreakpointCount() {
        if (!multiBreakpoint)
            return 1;

        if (!TextUtils.isEmpty(content.agcAudio.breakpoint) && content.agcAudio.breakpoint.contains(",")) {
            return content.agcAudio.breakpoint.split(",").length;
        } else {
            return 1;
        }
    }

    /**
     * Pages list size if present, 1 for a whole-content video, the breakpoint count for a single
     * audio, otherwise 0; addPageListener reports this as the total.
     */
    private int getPageCount() {
        if (content.pages != null) {
            return content.pages.size();
        } else if (content.agcVideo != null) {
            return 1;
        } else if (content.hasSingleAudio()) {
            return getBreakpointCount();
        } else {
            return 0;
        }
    }

    /**
     * 将指定页面的图片url清空
     *
     * @param pos 页码
     */
    public void resetPage(int pos) {
        // Clearing both URLs makes refreshPageImage fall back to the slate for that page.
        reviewUrls.ensureSet(pos, null);
        savedUrls.ensureSet(pos, null);
        refreshPageImage(pos);
    }

    /**
     * Stores the URL for the current page and loads it into the review view without changing
     * visibility. It does nothing if the current page is not a bound photo page.
     */
    public void setReviewImage(String url, boolean isSave) {
        ViewGroup view = pageViews.ensureGet(viewPager.getCurrentItem());
        if (view == null) return;

        reviewUrls.ensureSet(viewPager.getCurrentItem(), url);

        if (!isSave) {
            savedUrls.ensureSet(viewPager.getCurrentItem(), url);
        }

        PhotoView reviewView = (PhotoView) view.getTag(R.id.edit_content_item_review_doodle);
        AvatarLoader.loadAvatar(url, reviewView);
    }

    /**
     * Drops every review URL; refreshDoodles then wipes the strokes and reloads, so each page
     * shows its slate. originalUrls and savedUrls are left as they are.
     */
    public void clearReview() {
        reviewUrls.clear();
        refreshDoodles();
    }

    /**
     * Replaces the originals, copies them into a cleared reviewUrls and wipes strokes on overlays
     * at the covered positions. It then clears the saved URLs and reloads every bound page.
     */
    public void setOriginalImages(IndexArrary<String> urls) {
        this.originalUrls = urls;
        reviewUrls.clear();

        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                reviewUrls.ensureSet(i, urls.get(i));
            }
        }

        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                if (i < doodleViews.size() && doodleViews.get(i) != null) {
                    doodleViews.get(i).clear();
                }
            }
        }

        savedUrls.clear();

        refreshDoodles();
    }

    public void setPaintSize2(int paintSize) {
        this.paintSize = paintSize;
        updatePaintSizes();
    }

    /**
     * A scale of 1 is applied to the overlay but not stored. Example: setZoomScale(2) then
     * setZoomScale(1) leaves the overlay at 1 while zoomScale stays 2, so the next applyPageState
     * with scaling enabled sets it back to 2.
     */
    public void setZoomScale(float scale) {
        if (scale != 1) zoomScale = scale;

        DoodleView doodleView = (DoodleView) doodleViews.ensureGet(viewPager.getCurrentItem());

        if (doodleView == null) return;

        doodleView.setScaleY(scale);
        doodleView.setScaleX(scale);
    }

    /**
     * Only bound photo pages are affected; disabling also hides the overlay.
     */
    public void setDoodleEnabled(boolean enable, int pos) {
        View contentView = pageViews.ensureGet(pos);

        if (contentView != null) {
            DoodleView doodleView = doodleViews.ensureGet(pos);

            if (doodleView != null) {
                doodleView.setEnable(enable);
            }

            if (!enable) {
                hideDoodle(pos);
            }
        }
    }

    /**
     * onPageScrolled reports once per newly seen position and onPageSelected reports again, so the
     * listener can get the same page twice. Both pass the pager's current item, not the callback's
     * position. With notify set, the current state is reported at once.
     */
    public void addPageListener(final PositionListener listener, boolean notify) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (currentPage != position) {
                    currentPage = position;
                    listener.onPositionChanged(viewPager.getCurrentItem(), getPageCount());
                }
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPositionChanged(viewPager.getCurrentItem(), getPageCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (notify) listener.onPositionChanged(viewPager.getCurrentItem(), getPageCount());
    }

    public void hideDoodle(int pos) {
        DoodleView doodleView = (DoodleView) doodleViews.ensureGet(pos);
        if (doodleView != null)
            doodleView.setVisibility(View.GONE);
    }

    /**
     * Does not reload the page image; the null goes into the caller's list kept as originalUrls.
     */
    public void clearPageUrls(int pos) {
        if (originalUrls != null) originalUrls.ensureSet(pos, null);
        if (reviewUrls != null) reviewUrls.ensureSet(pos, null);
    }

    /**
     * False when the current position has no overlay.
     */
    public boolean isDoodleVisible() {
        View doodleView = getDoodleView(viewPager.getCurrentItem());
        return doodleView != null && doodleView.getVisibility() == View.VISIBLE;
    }

    /**
     * When non-empty, the video play buttons open TxVideoPLayerActivity instead of
     * openContentSimple.
     */
    public String playbackKey;

    /**
     * Must run before any binding, since every bind reads content. The given list becomes
     * originalUrls and is copied into reviewUrls position by position, without clearing it first.
     * Items: one per page, else the video, else an audio with a non-empty URL wrapped in one
     * created page, else none. A new PagerBinder is made on each call.
     */
    public void setContent(SAgcContent mContent, IndexArrary<String> reviewUrls) {
        this.content = mContent;
        this.originalUrls = reviewUrls;

        if (reviewUrls != null) {
            for (int i = 0; i < reviewUrls.size(); i++) {
                this.reviewUrls.ensureSet(i, reviewUrls.get(i));
            }
        }

        PagerBinder<DoTaskData> binder = new PagerBinder<>(viewPager.getContext(), this, viewPager);

        List<DoTaskData> items = new ArrayList<>();

        if (content.pages != null && content.pages.size() > 0) {
            for (SContentPage s : content.pages) {
                DoTaskData data = new DoTaskData(null, s);
                items.add(data);
            }
        } else if (content.agcVideo != null)
            items.add(new DoTaskData(content.agcVideo, null));
        else if (content.agcAudio != null && !TextUtils.isEmpty(content.agcAudio.audioUrl))
            items.add(new DoTaskData(null, new SContentPage().createPage(content.agcAudio.audioUrl)));

        binder.bindCells(items);
    }

    @Override
    public void onBindData(int pos, View view, DoTaskData data) {
        // Order matters: the audio-only check comes first, then a page video, then a whole-content
        // video, and anything else is bound as a photo page.
        if (LectureCell.isAudioOnlyPage(data.page)) {
            bindAudioContent(pos, view, data);
        } else if (data.page != null && data.page.hasPageVideo()) {
            bindPageVideo(pos, view, data);
        } else if (data.video != null) {
            bindVideoContent(pos, view, data);
        } else {
            bindPhotoPage(pos, view, data);
        }
    }

    @Override
    public void onBindView(int pos, View view) {
        pageViews.ensureSet(pos, null);
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup collection) {
        // Inflated without attaching, since the pager machinery adds the cell itself.
        return inflater.inflate(R.layout.layout_product_show, collection, false);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMultiBreakpoint(boolean multiBreakpoint) {
        this.multiBreakpoint = multiBreakpoint;
    }

    /**
     * Review image without the overlay; applyPageState does not read its argument.
     */
    public void showReview(boolean reviewEditEnable) {
        applyPageState(false, true, reviewEditEnable, false);
    }

    /**
     * Review image with the overlay, which loads the original URL instead of the saved or review
     * one.
     */
    public void showReviewEditable(boolean reviewEditEnable) {
        applyPageState(false, true, reviewEditEnable, true);
    }

    /**
     * Plain slate, no review image and no overlay.
     */
    public void showSlate() {
        applyPageState(true, false, false, false);
    }

    /**
     * Slate with the overlay drawn over it.
     */
    public void showSlateDoodle() {
        applyPageState(true, false, false, true);
    }





    public DoodleView getDoodleView(int pos) {
        return doodleViews.ensureGet(pos);
    }

    /**
     * These finders look views up by id through ViewHolderUtil and cast them to the types the bind
     * methods expect.
     */
    private ImageView findAudioView(View contentView) {
        return (ImageView) ViewHolderUtil.findViewById(contentView, R.id.edit_content_audio);
    }

    private ImageView findBackgroundView(View contentView) {
        return (ImageView) ViewHolderUtil.findViewById(contentView, R.id.edit_content_item_bg);
    }

    private ViewGroup findContainer(View contentView) {
        return (ViewGroup) ViewHolderUtil.findViewById(contentView, R.id.edit_content_item_container);
    }

    private PhotoView findSlateView(View contentView) {
        return (PhotoView) ViewHolderUtil.findViewById(contentView, R.id.edit_content_item_slate);
    }

    private TextView findDurationView(View contentView) {
        return (TextView) ViewHolderUtil.findViewById(contentView, R.id.edit_content_audio_duration);
    }

    private ViewGroup findParentView(View contentView) {
        return (ViewGroup) ViewHolderUtil.findViewById(contentView, R.id.edit_content_item_parent);
    }

    private ProgressBar findLoadingBar(View contentView) {
        return (ProgressBar) ViewHolderUtil.findViewById(contentView, R.id.edit_content_audio_loading);
    }

    private TextView findEditText(View contentView) {
        return (TextView) ViewHolderUtil.findViewById(contentView, R.id.edit_content_item_edittext);
    }

    private View findVideoPlayButton(View contentView) {
        return ViewHolderUtil.findViewById(contentView, R.id.edit_content_item_video_play);
    }
}
