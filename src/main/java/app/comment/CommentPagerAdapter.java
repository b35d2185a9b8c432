/*
 * Shows a piece of student work as swipeable pages in a ViewPager and lets a teacher or student
 * draw comments on each page through one doodle view per page. setContent stores the content and
 * starts loading the review; once the review (or its absence) arrives, setPostil builds the page
 * list and binds it to a PagerBinder, which calls back into onBindData for each visible cell.
 * Photo pages download their background, overlay and voice-note files in parallel, size the page
 * to the pager and then attach a doodle view wrapped in a gesture handler. Tool setters such as
 * setBrushColor, setShape or setEraserSize store the chosen tool in fields read by canvases
 * created later and push it to every page holder that already exists.
 */
package app.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.PostilBean;
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.SReview;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.doodle.DoodleView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapUtils;
import com.quanevan.tyty.common.ui.doodle.CommentDoodleView;
import com.quanevan.tyty.common.ui.doodle.DoodleColor;
import com.quanevan.tyty.common.ui.doodle.DoodleItemParam;
import com.quanevan.tyty.common.ui.doodle.DoodlePen;
import com.quanevan.tyty.common.ui.doodle.DoodleShape;
import com.quanevan.tyty.common.ui.doodle.Model.CommentParam;
import com.quanevan.tyty.common.ui.doodle.VoiceDoodleItem;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.comment.CommentDoodleHelper;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.PositionListener;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskData;
import com.zhy.autolayout.AutoLinearLayout;

import app.doodle.AnnotationItem;
import app.doodle.CommentDoodleGestureHandler;
import app.doodle.DoodleEvents;
import app.doodle.DoodleSession;
import app.doodle.ScoreData;
import app.doodle.TouchDetector;
import app.device.SizeUtils;
import doodle.DoodleCanvas;
import doodle.DoodleItem;
import doodle.DoodleListener;
import doodle.SelectableItem;
import app.download3.DownloadResult;
import app.helper.DoodleMarkItem;
import image.cache.SimpleBitmapRequest;
import app.util.FileUtils;
import app.util.TaskWaiter;

import callback.BooleanFinishListener;
import callback.PairCallback;

import download2.ResultCallback;

import github.chrisbanes.photoview.PhotoView;

import github.chrisbanes.photoview.OnViewTapListener;

import resource.SkinUtils;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;
import ui.paging.ViewHolderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used as the cell factory for PagerBinder: createView inflates each cell, onBindView resets its
 * container slot and onBindData fills it according to the kind of page.
 */
public class CommentPagerAdapter implements CellViewFactory<DoTaskData> {

    private BaseActivity activity;
    private ViewPager viewPager;
    private PagerBinder<DoTaskData> pagerDelegate;

    /**
     * Per-slot background URLs that win over the URLs stored in the content; filled from answer
     * URLs in setContent and setOverrideUrls.
     */
    private IndexArrary<String> overrideUrls = new IndexArrary<>();

    private IndexArrary<String> answerUrls;
    private IndexArrary<String> pendingUrls = new IndexArrary<>();

    /**
     * Per-slot state is kept in parallel IndexArrary instances keyed by the slot index passed to
     * bindMixPage, which can differ from the pager position when only commented pages are listed.
     */
    private IndexArrary<ViewGroup> containers = new IndexArrary<>();
    /**
     * Gesture handler per slot; each one owns the CommentDoodleView that getDoodleView returns for
     * that slot.
     */
    private IndexArrary<CommentDoodleGestureHandler> pageHolders = new IndexArrary<>();
    /**
     * Loaded annotation per slot, holding the downloaded bitmaps and the size computed in
     * onBitmapReady; a non-null entry lets a rebind skip the downloads.
     */
    private IndexArrary<AnnotationItem> pageParams = new IndexArrary<>();
    /**
     * Remembers which doodle view was last added to each container, so a reused container can drop
     * it before another one is added.
     */
    private Map<ViewGroup, CommentDoodleView> viewsByContainer = new HashMap<ViewGroup, CommentDoodleView>();
    private float scale = 1f;
    private boolean showComments;
    private String resourceId;
    /**
     * Set by reloadPostil so the next bind discards cached per-slot state built for the previous
     * page list.
     */
    private boolean needsReset;
    public boolean splitAudio = true;

    public CommentPagerAdapter(BaseActivity activity, ViewPager viewPager, boolean showComments, String resourceId, PairCallback<Integer, AnnotationItem> postilTaskCallback) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.showComments = showComments;
        this.resourceId = resourceId;
        this.dataListener = postilTaskCallback;
        // The eraser default is scaled by SizeUtils.scaleWidth, so it differs between screen
        // widths.
        eraserSize = SizeUtils.scaleWidth(DoodleView.DEFAULT_ERASER_SIZE);
    }

    /**
     * Number of audio-only pages: one page per comma-separated breakpoint when splitting is on.
     * For "3,7,12" split gives three parts, so three pages; "5" has no comma and gives one. A
     * trailing comma adds nothing, since String.split drops trailing empty parts.
     */
    private int countAudioBreakpoints() {
        if(!splitAudio) {
            return 1;
        } else if(TextUtils.isEmpty(content.agcAudio.breakpoint)) {
            return 1;
        } else {
            return content.agcAudio.breakpoint.contains(",") ? content.agcAudio.breakpoint.split(",").length : 1;
        }
    }

    /**
     * Returns null both when the slot has no handler yet and when the index lies past the stored
     * handlers.
     */
    private CommentDoodleView getDoodleView(int pageIndex) {
        return pageHolders.ensureGet(pageIndex) != null ? pageHolders.ensureGet(pageIndex).getDoodleView() : null;
    }

    /**
     * Page list size wins even when zero; a video counts as one page; a single audio counts as one
     * page per breakpoint; anything else has no pages. Needs content set first.
     */
    private int getPageCount() {
        List<SContentPage> pageList = this.content.pages;
        if(pageList != null) {
            return pageList.size();
        } else if(this.content.agcVideo != null) {
            return 1;
        } else {
            return this.content.hasSingleAudio() ? this.countAudioBreakpoints() : 0;
        }
    }

    /**
     * Callback of getReview. The loading indicator is dismissed on every path; a missing or failed
     * review still builds pages through setPostil(null).
     */
    private void onReviewLoaded(ReviewResponse response, Exception ex) {
        this.activity.dismissLoading();
        if (ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.description_hqpl))) {
            SReview reviewData = response.review;
            if (reviewData != null && reviewData.postil != null) {
                this.setPostil(response.review.postil);
                // openSystemScore from the review decides visibility in the tool listener, which
                // must be set before the review arrives.
                this.toolListener.onVisibilityChanged(response.review.postil.openSystemScore);
                return;
            }
        }
        this.setPostil(null);
    }

    /**
     * Runs once all downloads for a page are done. The overlay bitmap is preferred for sizing; if
     * neither bitmap loaded, the page is left without a doodle view.
     */
    private void onBitmapReady(AnnotationItem item, int position, ViewGroup container, boolean success) {
        this.activity.dismissLoading();
        Bitmap bitmapToUse = item.mixBitmap != null ? item.mixBitmap : item.baseBitmap;
        if(bitmapToUse == null) {
            return;
        }
        // Fit the bitmap into the pager while keeping its aspect ratio
        float aspectRatio = 1.0f * (float) bitmapToUse.getWidth() / (float) bitmapToUse.getHeight();
        int pagerWidth = this.viewPager.getWidth();
        int pagerHeight = this.viewPager.getHeight();
        // Width over height of the pager, compared with the bitmap ratio to choose which side
        // fits.
        float heightRatio = 1.0f * (float) pagerWidth / (float) pagerHeight;
        // Example: a 1000x500 bitmap (ratio 2.0) on a 1080x1920 pager (ratio 0.5625) is wider, so
        // height = 1080 / 2.0 = 540 and heightRatio = 1920 / 540 ≈ 3.56. A 500x1000 bitmap (0.5)
        // is narrower, so height = 1920 and heightRatio = 1.
        if(aspectRatio > heightRatio) {
            item.height = (int) ((float) pagerWidth / aspectRatio);
        } else {
            item.height = pagerHeight;
        }
        item.width = pagerWidth;
        // heightRatio is the pager height over the page height; attachDoodleView turns it back
        // into a height percent and the canvas receives it through setCalculateHeightRatio.
        item.heightRatio = (float) pagerHeight * 1.0f / (float) item.height;
        // Caching the sized item here is what lets a later bind of the same slot go straight to
        // attachDoodleView.
        this.pageParams.ensureSet(position, item);
        this.attachDoodleView(position, container, item);
    }

    /**
     * Tap handler shared by the photo, empty and thumbnail cells; does nothing while the current
     * page's doodle view is visible.
     */
    private void onToolTap(View rootView, View containerView) {
        if(this.isCurrentPageShown()) {
            return;
        }
        this.clickListener.onClick(rootView);
        if(this.anchorLayout != null) {
            // When an anchor layout is set, the visibility of its parent is copied onto the tapped
            // cell's image view.
            int visibility = ((ViewGroup)this.anchorLayout.getParent()).getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
            containerView.setVisibility(visibility);
        }
        containerView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the page list from the stored postil, rebinds every cell and goes back to the first
     * page; setPages calls this after replacing the content pages.
     */
    private void reloadPostil() {
        this.buildPages(this.postil);
        this.needsReset = true;
        this.pagerDelegate.refresh();
        this.viewPager.setCurrentItem(0);
    }

    /**
     * position is the slot used for all per-slot caches, while pageIndex is the pager position
     * used to look up the content page. Loads everything a photo page needs, then attaches its
     * doodle view.
     */
    private void bindMixPage(int position, View rootView, DoTaskData data, int pageIndex) {
        ViewGroup container = (ViewGroup)rootView.findViewById(R.id.edit_content_create_pic_container);
        this.containers.ensureSet(position, container);
        container.setTag(position);
        // reloadPostil sets this flag so that the first bind after a rebuild drops cached params
        // and page holders, and pages are loaded again for the new list.
        if(this.needsReset) {
            this.pageParams.clear();
            this.pageHolders.clear();
            this.needsReset = false;
        }

        AnnotationItem annotation = this.pageParams.ensureGet(position);
        if(annotation == null) {
            // Background URL priority: rendering, then mix, then plain photo; the placeholder
            // drawable is used only when all three are empty.
            SPageItem mixItem = CustomUtils.findItemOfType(this.content, pageIndex, eFileType.PagePhotoMix);
            SPageItem renderingItem = CustomUtils.findItemOfType(this.content, pageIndex, eFileType.PagePhotoRenderings);
            SPageItem photoItem = CustomUtils.findItemOfType(this.content, pageIndex, eFileType.PagePhoto);
            Drawable placeholder = null;
            String imageUrl;
            if(!TextUtils.isEmpty(renderingItem.contentUrl)) {
                imageUrl = renderingItem.contentUrl;
            } else if(!TextUtils.isEmpty(mixItem.contentUrl)) {
                imageUrl = mixItem.contentUrl;
            } else if(!TextUtils.isEmpty(photoItem.contentUrl)) {
                imageUrl = photoItem.contentUrl;
            } else {
                imageUrl = null;
                placeholder = SkinUtils.getDrawable(R.drawable.ls_type_frequency_bg);
            }

            // An override URL for this slot replaces whichever content URL was chosen, and also
            // replaces the placeholder path since imageUrl becomes non-null.
            if(this.overrideUrls != null && !TextUtils.isEmpty(this.overrideUrls.ensureGet(position))) {
                imageUrl = this.overrideUrls.ensureGet(position);
            }

            // A page with comment data carries it as JSON in title, parsed into a CommentParam and
            // turned into the annotation with its items and overlay URL.
            if(data.title == null) {
                annotation = new AnnotationItem();
            } else {
                CommentParam param = (new Gson()).fromJson(data.title, CommentParam.class);
                annotation = param.toDoodleParam();
            }

            annotation.backgroundUrl = imageUrl;
            this.activity.showLoadingOnUi();

            // Each download below takes its own wait handle; the finish callback is set only after
            // every handle for this page has been created.
            TaskWaiter taskWaiter = new TaskWaiter("downloadBitmap");
            BooleanFinishListener bgListener = taskWaiter.newWaitHandle("downloadBgBitmap");
            if(imageUrl != null) {
                final AnnotationItem target = annotation;
                // Failed downloads and undecodable files still finish their handle with true, so a
                // missing background never blocks the page; onBitmapReady then sees a null bitmap.
                AppBootstrap.storageManager.download(imageUrl, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean success, DownloadResult result) {
                        if(success) {
                            Bitmap background = SimpleBitmapRequest.create(result.path, result.encrypted).getBitmap();
                            if(background != null) {
                                target.baseBitmap = background;
                            }
                        }

                        bgListener.onFinish(true);
                    }
                });
            } else {
                final AnnotationItem target = annotation;
                // Without a URL the placeholder drawable is converted to a bitmap through Glide so
                // both paths fill baseBitmap.
                com.bumptech.glide.Glide.with(container.getContext()).asBitmap().load(placeholder).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        target.baseBitmap = resource;
                        bgListener.onFinish(true);
                    }
                });
            }

            // The overlay drawing is fetched only when the parsed annotation names one; its bitmap
            // becomes mixBitmap, which onBitmapReady prefers for sizing.
            if(annotation.mixUrl != null) {
                BooleanFinishListener mixListener = taskWaiter.newWaitHandle("downloadMixBitmap");
                final AnnotationItem target = annotation;
                AppBootstrap.storageManager.download(annotation.mixUrl, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean success, DownloadResult result) {
                        if(success) {
                            Bitmap mixBitmap = SimpleBitmapRequest.create(result.path, result.encrypted).getBitmap();
                            if(mixBitmap != null) {
                                target.mixBitmap = mixBitmap;
                            }
                        }

                        mixListener.onFinish(true);
                    }
                });
            }

            List<DoodleItemParam> doodleItems = annotation.getItems();
            if(doodleItems != null) {
                for(int mixInterval = 0; mixInterval < doodleItems.size(); ++mixInterval) {
                    final DoodleItemParam recordParam = doodleItems.get(mixInterval);
                    // Voice notes that are not stored locally are fetched before the page is shown
                    if("Record".equals(recordParam.type) && !FileUtils.exists(recordParam.audio)) {
                        // The handle name includes the item index so each voice note gets a
                        // distinct handle.
                        BooleanFinishListener recordListener = taskWaiter.newWaitHandle("downloadRecord" + mixInterval);
                        AppBootstrap.storageManager.download(recordParam.audio, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                            @Override
                            public void onResult(boolean success, DownloadResult result) {
                                if(success) {
                                    // On success the stored audio reference is replaced with the
                                    // local path, which createDoodleItem later passes to
                                    // VoiceDoodleItem.create; on failure the original value stays.
                                    recordParam.audio = result.path;
                                }

                                recordListener.onFinish(true);
                            }
                        });
                    }
                }
            }
            final int finalPos = position;
            final AnnotationItem readyItem = annotation;
            // Values are captured in final locals because the lambda runs later, after the
            // downloads finish.
            taskWaiter.setFinishCallback(success -> onBitmapReady(readyItem, finalPos, container, success));
        } else {
            // Cached slot: bitmaps and size already exist, so the doodle view is attached again
            // without downloading.
            this.attachDoodleView(position, container, annotation);
        }
    }

    /**
     * Video pages only get the tap handler here; nothing is loaded into the views.
     */
    private void bindPhotoPage(int position, View rootView, DoTaskData data) {
        ImageView imageView = this.findImageView(rootView);
        PhotoView photoView = this.findPhotoView(rootView);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                CommentPagerAdapter.this.onToolTap(view, imageView);
            }
        });
    }

    /**
     * Audio-only pages show the same background drawable in both the image view and the photo
     * view.
     */
    private void bindEmptyPage(int position, View rootView, DoTaskData data) {
        ImageView imageView = this.findImageView(rootView);
        PhotoView photoView = this.findPhotoView(rootView);
        photoView.setEnabled(true);
        imageView.setVisibility(View.VISIBLE);
        SkinUtils.setImageResource(imageView, R.drawable.ls_type_frequency_bg);
        photoView.setVisibility(View.VISIBLE);
        SkinUtils.setImageResource(photoView, R.drawable.ls_type_frequency_bg);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                CommentPagerAdapter.this.onToolTap(view, imageView);
            }
        });
    }

    /**
     * Uses the first item of the page; when it has a content URL, the image view shows its
     * thumbnail URL and the photo view is hidden, otherwise the photo view shows the background
     * drawable.
     */
    private void bindThumbnailPage(int position, View rootView, DoTaskData data) {
        ImageView imageView = this.findImageView(rootView);
        PhotoView photoView = this.findPhotoView(rootView);
        SPageItem thumbnailItem = data.page.items.get(0);
        if(!TextUtils.isEmpty(thumbnailItem.contentUrl)) {
            imageView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            CustomUtils.loadImageCached(thumbnailItem.thumbnailUrl, imageView);
        } else {
            photoView.setImageResource(R.drawable.ls_type_frequency_bg);
        }

        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                CommentPagerAdapter.this.onToolTap(view, imageView);
            }
        });
    }

    /**
     * Puts the slot's doodle view into the cell container, creating the handler on first use and
     * reusing it afterwards.
     */
    private void attachDoodleView(int position, ViewGroup container, AnnotationItem annotation) {
        if(container == null) {
            return;
        }
        CommentDoodleGestureHandler holder;
        if(this.needsReset) {
            this.pageHolders.clear();
            this.needsReset = false;
        }
        holder = this.pageHolders.ensureGet(position);
        if(holder == null) {
            holder = this.createPageHolder(position, container, annotation);
        } else {
            // A view can have only one parent in Android, and addView throws if it still has one,
            // so a reused doodle view is first taken out of its previous container.
            ViewGroup parent = (ViewGroup)holder.getDoodleView().getParent();
            if(parent != null) {
                parent.removeView(holder.getDoodleView());
            }
        }
        // The container may still hold the doodle view of the slot it showed before being
        // recycled.
        if(this.viewsByContainer.get(container) != null) {
            container.removeView(this.viewsByContainer.get(container));
        }
        PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, annotation.height);
        // Example: heightRatio 3.56 gives a height percent of about 0.28, that is 540 of 1920
        // pixels, matching the height computed in onBitmapReady.
        layoutParams.getPercentLayoutInfo().heightPercent = 1f / annotation.heightRatio;
        container.addView(holder.getDoodleView(), layoutParams);
        this.viewsByContainer.put(container, holder.getDoodleView());
        this.pageHolders.ensureSet(position, holder);
        // Refreshes the undo and redo state for the current page after a view is placed.
        this.toolListener.onSubmitResult(this.canUndo(), this.canRedo());
    }

    /**
     * A null postil keeps any previous postil and postilPages but still builds pages with null
     * data. Each call makes a new PagerBinder and binds the freshly built list to it.
     */
    private void setPostil(PostilBean postil) {
        if(postil != null) {
            this.postilPages = postil.pages;
            this.postil = postil;
        }
        this.pagerDelegate = new PagerBinder<>(this.viewPager.getContext(), this, this.viewPager);
        this.buildPages(postil);
        this.pagerDelegate.bindCells(this.pageItems);
    }

    /**
     * Looks up the slot by pager position directly.
     */
    public AnnotationItem getCurrentParam() {
        int activePage = this.viewPager.getCurrentItem();
        return this.pageParams.ensureGet(activePage);
    }

    /**
     * True only when the current page has a doodle view and it is visible; onToolTap uses it to
     * ignore taps on top of the drawing.
     */
    public boolean isCurrentPageShown() {
        View view = this.getDoodleViewAt(this.viewPager.getCurrentItem());
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Entry point: must be called before anything that reads content. Answer URLs are copied into
     * overrideUrls by index without clearing older entries, then the review load builds the pages.
     */
    public void setContent(SAgcContent content, IndexArrary<String> answerUrls) {
        this.content = content;
        this.answerUrls = answerUrls;
        if(answerUrls != null) {
            for(int i = 0; i < answerUrls.size(); ++i) {
                this.overrideUrls.ensureSet(i, answerUrls.get(i));
            }
        }

        this.loadReview(content.postilCommentId);
    }

    /**
     * Replaces the content pages and rebuilds, resetting cached per-slot state and jumping to the
     * first page.
     */
    public void setPages(List<SContentPage> pageList, boolean onlyCheckComments) {
        this.content.pages = pageList;
        this.onlyCheckComments = onlyCheckComments;
        this.reloadPostil();
    }

    /**
     * ViewPager clamps the index, so calling this on the last page keeps the position; the undo
     * and redo flags are refreshed either way.
     */
    public void nextPage() {
        this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
        this.toolListener.onSubmitResult(this.canUndo(), this.canRedo());
    }

    /**
     * Cell kind is checked in order: audio-only page, page with video, video item, fallback page,
     * then photo page with comments.
     */
    @Override
    public void onBindData(final int position, View view, DoTaskData item) {
        if(CustomUtils.isAudioOnlyPage(item.page)) {
            this.bindEmptyPage(position, view, item);
        } else if(item.page != null && item.page.hasPageVideo()) {
            this.bindThumbnailPage(position, view, item);
        } else if(item.video != null) {
            this.bindPhotoPage(position, view, item);
        } else if(this.usingFallbackPage) {
            // The fallback cell always uses slot 0.
            this.bindMixPage(0, view, item, position);
        } else {
            // When only commented pages are listed for a non-teacher, the slot is the postil
            // page's index minus one. Example: postil page 2 with index 5 uses slot 4; otherwise
            // the pager position is the slot.
            int targetPosition = this.onlyCheckComments && !AppBootstrap.userSession.isTeacher() ? this.postilPages.get(position).index - 1 : position;
            this.bindMixPage(targetPosition, view, item, position);
        }
    }

    @Override
    public void onBindView(int position, View view) {
        // Clears the container slot when a cell view is bound; bindMixPage stores it again.
        this.containers.ensureSet(position, null);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_comment_product_show, parent, false);
    }

    /**
     * Both flags read the doodle view at the pager position; false when that slot has no view.
     */
    private boolean canRedo() {
        CommentDoodleView doodleView = this.getDoodleView(this.viewPager.getCurrentItem());
        return doodleView != null && doodleView.getRedoItemCount() > 0;
    }

    private boolean canUndo() {
        CommentDoodleView doodleView = this.getDoodleView(this.viewPager.getCurrentItem());
        return doodleView != null && doodleView.getUndoItemCount() > 0;
    }

    public void clearOverrides() {
        this.overrideUrls.clear();
    }

    /**
     * Brush mode is stored in pen only when at least one page holder exists; each existing view
     * switches to the brush with the current color and loses its selection.
     */
    private void setBrushMode() {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            this.pen = DoodlePen.BRUSH;

            for(int i = 0; i < this.pageHolders.size(); ++i) {
                CommentDoodleView doodleView = this.getDoodleView(i);
                if(doodleView == null) {
                    continue;
                }
                doodleView.setPen(DoodlePen.BRUSH);
                doodleView.setColor(new DoodleColor(this.brushColor));
                doodleView.setEditMode(false);
                this.pageHolders.ensureGet(i).setSelectedItem(null);
            }
        }
    }

    /**
     * Applies this.pen, which setEraserSize has set to ERASER just before, along with the eraser
     * size and a plain hand-written shape.
     */
    private void setEraserMode() {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            for(int i = 0; i < this.pageHolders.size(); ++i) {
                CommentDoodleView doodleView = this.getDoodleView(i);
                doodleView.setSize(this.eraserSize);
                doodleView.setPen(this.pen);
                doodleView.setShape(DoodleShape.HAND_WRITE);
                doodleView.setPenStyle(PenManager.ePaintType.normal);
                doodleView.setEditMode(false);
                this.pageHolders.ensureGet(i).setSelectedItem(null);
            }
        }
    }

    /**
     * Finger mode turns on edit mode, used for moving and selecting items rather than drawing.
     */
    public void setFingerMode() {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            this.pen = DoodlePen.FINGER;

            for(int i = 0; i < this.pageHolders.size(); ++i) {
                CommentDoodleView doodleView = this.getDoodleView(i);
                doodleView.setEditMode(true);
                doodleView.setPen(DoodlePen.FINGER);
            }
        }
    }

    /**
     * Stores the size choice so canvases created later can apply it in bindCanvas.
     */
    public void setBitmapMode(boolean isOriginalSize) {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            this.pen = DoodlePen.BITMAP;
            this.bitmapMode = isOriginalSize;

            for(int i = 0; i < this.pageHolders.size(); ++i) {
                CommentDoodleView doodleView = this.getDoodleView(i);
                doodleView.setPen(DoodlePen.BITMAP);
                doodleView.setEditMode(true);
                this.pageHolders.ensureGet(i).setUseOriginalSize(isOriginalSize);
            }
        }
    }

    /**
     * Reached through setBrushSize; the size field is always updated, but only existing views
     * receive it here.
     */
    private void applyBrushSize() {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            for(int i = 0; i < this.pageHolders.size(); ++i) {
                CommentDoodleView doodleView = this.getDoodleView(i);
                doodleView.setSize(this.brushSize);
                doodleView.setEditMode(false);
                this.pageHolders.ensureGet(i).setSelectedItem(null);
            }
        }
    }

    /**
     * Adds a voice note to the current page and selects it; duration is passed on as a string.
     */
    public void addRecordItem(String audioUrl, int duration) {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            CommentDoodleView doodleView = this.getDoodleView(this.viewPager.getCurrentItem());
            VoiceDoodleItem voiceItem = VoiceDoodleItem.createDefault(doodleView, this.viewPager.getContext(), audioUrl, String.valueOf(duration));
            doodleView.attachItem(VoiceDoodleItem.class, voiceItem);
            doodleView.selectItem(voiceItem);
            doodleView.refresh();
        }
    }

    /**
     * Maps a stored item type to a drawn item: Checkmark and Strikeout both become mark items that
     * differ by the boolean flag, Text becomes a ScoreData, Record a voice note; a null or unknown
     * type yields null and is skipped by the caller.
     */
    private DoodleItem createDoodleItem(DoodleCanvas canvas, DoodleItemParam param) {
        if(param.type == null) {
            return null;
        }
        switch (param.type) {
            case "Checkmark":
                return DoodleMarkItem.createWithHeight(canvas, true, param.scale, param.cx, param.cy);
            case "Text":
                return ScoreData.create(canvas, param.text, param.scale, param.textColor, param.cx, param.cy, AppBootstrap.userSession.isTeacher());
            case "Record":
                return VoiceDoodleItem.create(canvas, this.viewPager.getContext(), param.audio, param.audioDuration, param.scale, param.cx, param.cy);
            case "Strikeout":
                return DoodleMarkItem.createWithHeight(canvas, false, param.scale, param.cx, param.cy);
            default:
                return null;
        }
    }

    /**
     * Builds the doodle view for a slot together with its gesture handler, wiring canvas events
     * back to the tool listener and the data callback.
     */
    private CommentDoodleGestureHandler createPageHolder(final int position, ViewGroup container, final AnnotationItem param) {
        final Context context = container.getContext();
        CommentDoodleView doodleView = new CommentDoodleView(context, null, this.resourceId, true, new DoodleListener() {
            @Override
            public void execute(DoodleCanvas canvas, DoodleSession session, Runnable refreshCallback) {
                if(CommentPagerAdapter.this.dataListener != null) {
                    CommentPagerAdapter.this.dataListener.onResult(position, (AnnotationItem)session);
                }
            }

            @Override
            public void bindCanvas(DoodleCanvas canvas) {
                canvas.setmAlpha(100);
                canvas.setPen(CommentPagerAdapter.this.pen);
                canvas.setShape(CommentPagerAdapter.this.shape);
                canvas.setColor(new DoodleColor(CommentPagerAdapter.this.brushColor));
                canvas.setPenStyle(PenManager.ePaintType.normal);
                if(param != null) {
                    CommentDoodleView doodleCanvas = (CommentDoodleView)canvas;
                    doodleCanvas.setCalculateHeightRatio(param.heightRatio);
                    // The background is rotated by the page orientation before being set as the
                    // layer image, with the overlay bitmap beside it.
                    doodleCanvas.setCurrentOrientation(BitmapUtils.toRotationDegree(param.orientation));
                    canvas.setLayerImgBitmap(BitmapUtils.rotateBitmap(param.baseBitmap, BitmapUtils.toRotationDegree(param.orientation)), param.mixBitmap);
                    List<DoodleItemParam> items = param.getItems();
                    if(items != null) {
                        Iterator<DoodleItemParam> itr = items.iterator();

                        // Stored item positions are relative; scale them to the bitmap
                        while(itr.hasNext()) {
                            DoodleItemParam itemparam = itr.next();
                            // Both coordinates are multiplied by the bitmap height and cx is
                            // shifted by the canvas offset. The results are written back into the
                            // shared item params.
                            itemparam.cy *= (float)doodleCanvas.getBitmap().getHeight();
                            itemparam.cx = doodleCanvas.getOffset() + (itemparam.cx * (float)doodleCanvas.getBitmap().getHeight());
                            DoodleItem item = CommentPagerAdapter.this.createDoodleItem(canvas, itemparam);
                            if(item != null) {
                                canvas.addItem(item);
                            }
                        }
                    }
                }

                if(CommentPagerAdapter.this.pen == DoodlePen.BRUSH) {
                    canvas.setSize(CommentPagerAdapter.this.brushSize);
                } else if(CommentPagerAdapter.this.pen == DoodlePen.ERASER) {
                    canvas.setSize(CommentPagerAdapter.this.eraserSize);
                } else if(CommentPagerAdapter.this.pen == DoodlePen.BITMAP) {
                    // Looks up this slot's handler to apply the stored size choice for bitmap
                    // items.
                    CommentPagerAdapter.this.pageHolders.ensureGet(position).setUseOriginalSize(CommentPagerAdapter.this.bitmapMode);
                } else if(CommentPagerAdapter.this.pen == DoodlePen.FINGER) {
                    ((com.quanevan.tyty.common.ui.doodle.DoodleView)canvas).setEditMode(true);
                }
            }

            @Override
            public void setEditFlags(boolean hasUndo, boolean hasRedo) {
                CommentPagerAdapter.this.toolListener.onSubmitResult(hasUndo, hasRedo);
            }

            @Override
            public void setReadOnly(boolean readOnly) {
                if(CommentPagerAdapter.this.toolListener != null) {
                    CommentPagerAdapter.this.toolListener.onModeChanged(readOnly);
                }
            }
        });
        doodleView.setDoodleMinScale(1.0f);
        CommentDoodleGestureHandler handler = new CommentDoodleGestureHandler(doodleView, new DoodleEvents.DoodleEventListener() {
            @Override
            public void onItemSelected(DoodleCanvas canvas, SelectableItem item, boolean selected) {
                // Selecting a voice note reports it as added and deselecting reports it as
                // removed, so the listener can show or hide its controls.
                if(!selected && item instanceof VoiceDoodleItem) {
                    CommentPagerAdapter.this.toolListener.onItemRemoved((VoiceDoodleItem)item);
                } else if(selected && item instanceof VoiceDoodleItem) {
                    CommentPagerAdapter.this.toolListener.onItemAdded((VoiceDoodleItem)item);
                }

            }

            @Override
            public void onPickerTap(DoodleCanvas canvas, float x, float y) {
            }

            @Override
            public void onPlacementTap(DoodleCanvas canvas, float x, float y) {
            }
        });
        // Taps on a voice note report it as added; taps on a text item are passed to
        // onPageSelected.
        handler.setItemTapListener(new DoodleEvents.DoodleItemTapListener() {
            @Override
            public void onItemTap(DoodleItem item) {
                if(item instanceof VoiceDoodleItem) {
                    CommentPagerAdapter.this.toolListener.onItemAdded((VoiceDoodleItem)item);
                } else if(item instanceof ScoreData) {
                    CommentPagerAdapter.this.toolListener.onPageSelected((ScoreData)item);
                }

            }

            @Override
            public void onDeleteRequest(final DoodleItem doodleItem) {
                // Marks and text are removed at once, other items ask first
                if(!(doodleItem instanceof DoodleMarkItem) && !(doodleItem instanceof ScoreData)) {
                    MessageDialog.showSingleListener((BaseActivity)context, SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_annotation_delete_confirm), SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(com.quanevan.tyty.common.R.string.button_q_ding), view -> onDeleteRequest(view, doodleItem, handler, doodleView));
                } else {
                    doodleView.removeItem(handler.getSelectedItem());
                    handler.setSelectedItem(null);
                }

            }

            // Confirm action of the dialog; a voice note is also reported as removed before it is
            // taken off the canvas.
            private void onDeleteRequest(View view, DoodleItem item, CommentDoodleGestureHandler handler, CommentDoodleView doodleView) {
                if(item instanceof VoiceDoodleItem) {
                    CommentPagerAdapter.this.toolListener.onItemRemoved((VoiceDoodleItem)item);
                }

                doodleView.removeItem(handler.getSelectedItem());
                handler.setSelectedItem(null);
            }
        });
        handler.setDoodleEnabled(true);
        // Touches on the doodle view go through this detector to the gesture handler.
        TouchDetector detector = new TouchDetector(context, handler);
        doodleView.setDefaultTouchDetector(detector);
        doodleView.setPen(DoodlePen.TEXT);
        doodleView.setShape(DoodleShape.HAND_WRITE);
        doodleView.setColor(new DoodleColor(-65536));
        return handler;
    }

    /**
     * Uses the same slot rule as onBindData, so undo hits the slot that was bound to the current
     * page.
     */
    public void undo() {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            int current = this.viewPager.getCurrentItem();
            // Example: fallback mode always picks slot 0; filtering with postil page index 3 on
            // pager position 1 picks slot 2.
            int slot = this.usingFallbackPage ? 0 : (this.onlyCheckComments && !AppBootstrap.userSession.isTeacher() ? this.postilPages.get(current).index - 1 : current);
            this.getDoodleView(slot).undo(1);
        }
    }

    /**
     * True when the content has a usable comment id; needs content set first.
     */
    public boolean hasReview() {
        return ErrorHandler.isValidValue(this.content.postilCommentId);
    }

    /**
     * An invalid id builds pages at once without a postil; a valid one shows loading and builds
     * pages when onReviewLoaded runs.
     */
    public void loadReview(String reviewId) {
        if(!ErrorHandler.isValidValue(reviewId)) {
            this.setPostil(null);
        } else {
            this.activity.showLoadingOnUi();
            ServiceRegistry.settingService.getReview(reviewId, this::onReviewLoaded);
        }
    }

    /**
     * At position 0 ViewPager keeps the first page; the flags are refreshed either way.
     */
    public void previousPage() {
        this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
        this.toolListener.onSubmitResult(this.canUndo(), this.canRedo());
    }

    /**
     * Replaces all override URLs, then clears the drawing on each slot that already has a handler
     * and falls within the new URL list.
     */
    public void setOverrideUrls(IndexArrary<String> urls) {
        this.answerUrls = urls;
        this.overrideUrls.clear();
        if(urls != null) {
            for(int i = 0; i < urls.size(); ++i) {
                this.overrideUrls.ensureSet(i, urls.get(i));
            }
        }

        if(urls != null) {
            for(int i = 0; i < urls.size(); ++i) {
                // The size check keeps the loop inside the handlers that have been stored.
                if(i < this.pageHolders.size() && this.pageHolders.get(i) != null) {
                    this.getDoodleView(i).clear();
                }
            }
        }

        this.pendingUrls.clear();
    }

    /**
     * The color field is always stored; views are updated only when holders exist.
     */
    public void setBrushColor(int color) {
        this.brushColor = color;
        this.setBrushMode();
    }

    /**
     * Switches to the eraser before applying, since setEraserMode uses whatever pen is current.
     */
    public void setEraserSize(float size) {
        this.eraserSize = size;
        this.pen = DoodlePen.ERASER;
        this.setEraserMode();
    }

    /**
     * Shape and pen are stored only when at least one holder exists; with none, the call has no
     * effect.
     */
    public void setShape(DoodleShape shape) {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            this.shape = shape;
            this.pen = DoodlePen.BRUSH;

            for(int i = 0; i < this.pageHolders.size(); ++i) {
                CommentDoodleView doodleView = this.getDoodleView(i);
                doodleView.setPen(DoodlePen.BRUSH);
                doodleView.setShape(this.shape);
                doodleView.setPenStyle(PenManager.ePaintType.normal);
                doodleView.setEditMode(false);
                this.pageHolders.ensureGet(i).setSelectedItem(null);
            }
        }
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        this.applyBrushSize();
    }

    /**
     * A scale of exactly 1.0 is not stored in the field, but it is still applied to the current
     * doodle view, which resets its zoom.
     */
    public void setScale(float scale) {
        if(scale != 1.0f) {
            this.scale = scale;
        }

        View holder = this.getDoodleView(this.viewPager.getCurrentItem());
        if(holder == null) {
            return;
        }

        holder.setScaleY(scale);
        holder.setScaleX(scale);
    }

    /**
     * Only stores the flag.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Creates a text item centered on the current page and selects it so it can be moved at once.
     */
    public void addTextItem(String text, int color) {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            CommentDoodleView doodleView = this.getDoodleView(this.viewPager.getCurrentItem());
            ScoreData item = ScoreData.createWithColor(doodleView, text, new DoodleColor(color), doodleView.getWidth() / 2, doodleView.getHeight() / 2, AppBootstrap.userSession.isTeacher());
            doodleView.attachItem(ScoreData.class, item);
            doodleView.selectItem(item);
        }
    }

    /**
     * Many paths call this listener without a null check, so it should be set before pages are
     * bound or a review loads.
     */
    public void setToolListener(CommentPanelListener toolListener) {
        this.toolListener = toolListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSplitAudio(boolean splitAudio) {
        this.splitAudio = splitAudio;
    }

    /**
     * Reports the current position and page count on every scroll step and page selection;
     * notifyNow also reports once right away.
     */
    public void addPageListener(final PositionListener listener, final boolean notifyNow) {
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // lastPosition holds the left page of the latest scroll step.
                CommentPagerAdapter.this.lastPosition = position;
                listener.onPositionChanged(CommentPagerAdapter.this.viewPager.getCurrentItem(), CommentPagerAdapter.this.getPageCount());
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPositionChanged(CommentPagerAdapter.this.viewPager.getCurrentItem(), CommentPagerAdapter.this.getPageCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if(notifyNow) {
            listener.onPositionChanged(this.viewPager.getCurrentItem(), this.getPageCount());
        }

    }

    /** Clears the drawing of every page that has a doodle view. */
    public void clearAll() {
        for (int i = 0; i < this.pageHolders.size(); ++i) {
            CommentDoodleView doodleView = this.getDoodleView(i);
            if (doodleView != null) {
                doodleView.clear();
            }
        }
        if (this.toolListener != null) {
            this.toolListener.onSubmitResult(this.canUndo(), this.canRedo());
        }
    }

    /**
     * Clears the view at the pager position; that slot must already have a view.
     */
    public void clearCurrentPage() {
        if(this.pageHolders != null && !this.pageHolders.isEmpty()) {
            this.getDoodleView(this.viewPager.getCurrentItem()).clear();
        }
    }

    /**
     * Fills pageItems from the content: one cell per content page (only pages with comment data
     * when filtering for a non-teacher), or a single video or audio cell when there are no pages.
     */
    private void buildPages(PostilBean postil) {
        this.pageItems.clear();
        if(this.content.pages != null && this.content.pages.size() > 0) {
            this.pages.clear();

            for(int i = 0; i < this.content.pages.size(); ++i) {
                SContentPage page = this.content.pages.get(i);
                // Comment data is read by index in the full content list, so postil data i belongs
                // to content page i.
                String pageData = postil != null ? postil.getData(i) : null;
                // With the setting on, only pages carrying comment data are listed
                if(!this.onlyCheckComments || AppBootstrap.userSession.isTeacher()) {
                    this.pageItems.add(new DoTaskData(pageData, null, page, null));
                    this.pages.add(page);
                } else if(pageData != null) {
                    this.pageItems.add(new DoTaskData(pageData, null, page, null));
                    this.pages.add(page);
                }
            }

            // If filtering left nothing, the first content page is shown alone and
            // usingFallbackPage makes binding and undo use slot 0.
            if(this.onlyCheckComments && !AppBootstrap.userSession.isTeacher() && this.pageItems.size() < 1) {
                this.usingFallbackPage = true;
                this.pageItems.add(new DoTaskData(null, null, this.content.pages.get(0), null));
                this.pages.add(this.content.pages.get(0));
            } else {
                this.usingFallbackPage = false;
            }
        } else {
            if(this.content.agcVideo != null) {
                // Video content becomes a single cell; audio content becomes a single page made
                // from its URL; with neither, the list stays empty.
                this.pageItems.add(new DoTaskData(this.content.agcVideo, null));
            } else if(this.content.agcAudio != null && !TextUtils.isEmpty(this.content.agcAudio.audioUrl)) {
                DoTaskData audioData = new DoTaskData(null, new SContentPage().createPage(this.content.agcAudio.audioUrl), null);
                this.pageItems.add(audioData);
            }
        }

        // When content pages are listed, content.pages is replaced with the kept list. From here
        // on, getPageCount and lookups by pager position see only the listed pages.
        if(this.content.pages != null && this.content.pages.size() > 0) {
            this.content.pages = this.pages;
        }
    }

    /**
     * Both lookups use ViewHolderUtil's cached search within the cell view.
     */
    private ImageView findImageView(View view) {
        return (ImageView) ViewHolderUtil.findViewCached(view, R.id.edit_content_item_bg);
    }

    private PhotoView findPhotoView(View view) {
        return (PhotoView) ViewHolderUtil.findViewCached(view, R.id.edit_content_item_slate);
    }

    /**
     * Page entries of the loaded postil; in filtered mode the pager position indexes this list and
     * each entry's index gives the slot.
     */
    private List<PostilBean.PagesBean> postilPages;
    private PostilBean postil;
    private SAgcContent content;
    private AutoLinearLayout anchorLayout;
    private boolean readOnly;
    public String extraData;
    private CommentPanelListener toolListener;
    private int brushColor;
    private int brushSize;
    private DoodleShape shape;
    /**
     * Current tool; bindCanvas reads it so pages created later start with the same tool.
     */
    private DoodlePen pen;
    private float eraserSize;
    private View.OnClickListener clickListener;
    /**
     * Receives the slot and its annotation when a canvas runs execute.
     */
    private PairCallback<Integer, AnnotationItem> dataListener;
    /**
     * Cells bound to the pager; rebuilt in place by buildPages.
     */
    private List<DoTaskData> pageItems;
    /**
     * True when the filter found no commented page and the first content page is shown instead.
     */
    public boolean usingFallbackPage;
    public List<SContentPage> pages;
    /**
     * Starts from the app setting read in the initializer and can be changed through setPages.
     */
    boolean onlyCheckComments;
    private boolean bitmapMode;
    Set<Integer> checkedPages;
    private int lastPosition;

    {
        // Defaults before any tool call: comment brush color, brush size from the app's stored
        // size index, the first shape, and the brush pen.
        this.brushColor = SkinUtils.getColor(com.quanevan.tyty.common.R.color.ls_color_comment_brush_red);
        this.brushSize = CommentDoodleHelper.brushSizes[AppBootstrap.appRuntime.paintSizeIndex];
        this.shape = CommentDoodleHelper.shapes[0];
        this.pen = DoodlePen.BRUSH;
        this.pageItems = new ArrayList<>();
        this.pages = new ArrayList<>();
        // Defaults to true when the setting is absent.
        this.onlyCheckComments = AppBootstrap.kidsSetting.getBooleanValueByKey("only_check_has_comment_page", true);
        this.checkedPages = new HashSet<>();
        this.lastPosition = -1;
    }

    /**
     * Returns the stored list itself; it is null until a review with a postil has loaded.
     */
    public List<PostilBean.PagesBean> getPostilPages() {
        return this.postilPages;
    }

    /**
     * Public access to a slot's doodle view; returns null for a slot with no handler.
     */
    public CommentDoodleView getDoodleViewAt(int pos) {
        return this.getDoodleView(pos);
    }

}
