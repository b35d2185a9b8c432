package com.quanevan.tyty.common.adapter;

import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ScaleLayout.AutoScaleLayout;
import com.quanevan.tyty.common.tools.PhotoShowControl;

import java.util.ArrayList;
import java.util.List;

import app.playback.PointReadViewPool;
import app.pointread.ItemFilter;
import app.pointread.PointReadState;
import app.pointread3.PointReadItemFilter;
import app.pointread3.PointReadItemValidator;
import github.chrisbanes.photoview.PhotoView;
import image.cache.BitmapRequest;
import image.cache.DefaultCancelToken;

/**
 * Pager over the pictures of a book's pages. Page i is a RelativeLayout tagged with i: picture i
 * in a zoomable PhotoView, and over it an AutoScaleLayout that places the point-read items of
 * pointReads[i] on the picture as it is zoomed and moved.
 * <p>
 * The items show while point read is enabled. In custom point-read mode each item carries a check
 * mark: a tap goes to the item filter, and the validator tells which items are checked.
 */
public class ImageViewPagerAdapter extends PagerAdapter {

    /** Marks the items that play long. */
    private final PointReadItemFilter longItemFilter;
    private final List<PageSlot> pictures = new ArrayList<>();
    private final List<SPagePointRead> pointReads;
    private final PointReadViewPool viewPool;

    private ItemFilter itemFilter;
    private PointReadItemValidator itemValidator;
    private boolean pointReadEnabled;
    private boolean triggersEnabled = true;
    private boolean customPointRead;
    private int selectedItem = -1;
    /** Pages opened through setPageOpened; the others keep their hidden items covered. */
    private final SparseBooleanArray openedPages = new SparseBooleanArray();
    /** The page the pager shows, set by setPrimaryItem. */
    private RelativeLayout currentPage;

    /**
     * pictures and pointReads are in page order; a page without point read has a null entry. A
     * null picture list gives an empty pager.
     */
    public ImageViewPagerAdapter(BaseActivity activity, PointReadItemFilter longItemFilter,
                                 List<BitmapRequest> pictures, List<SPagePointRead> pointReads) {
        this.longItemFilter = longItemFilter;
        if (pictures != null) {
            for (BitmapRequest picture : pictures) {
                this.pictures.add(new PageSlot(picture));
            }
        }
        this.pointReads = pointReads;
        this.viewPool = new PointReadViewPool(activity);
    }

    /** The picture of a page and the token of its running load. */
    private static class PageSlot {
        final BitmapRequest request;
        DefaultCancelToken token;

        PageSlot(BitmapRequest request) {
            this.request = request;
        }
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RelativeLayout page = new RelativeLayout(container.getContext());
        page.setTag(position);
        PhotoView photoView = new PhotoView(container.getContext());
        page.addView(photoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AutoScaleLayout itemLayer = new AutoScaleLayout(container.getContext(), (PhotoShowControl) null);
        page.addView(itemLayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layer follows the picture's zoom and pan, so it is bound before the picture arrives.
        photoView.setOnMatrixChangeListener(itemLayer.bindPhotoView(photoView));
        container.addView(page);

        bindPage(page);
        loadPicture(position, photoView, itemLayer);
        return page;
    }

    private void loadPicture(int position, PhotoView photoView, AutoScaleLayout itemLayer) {
        PageSlot slot = pictures.get(position);
        if (slot.request == null) {
            return;
        }
        if (slot.token != null) {
            slot.token.cancel();
        }
        DefaultCancelToken token = new DefaultCancelToken();
        slot.token = token;
        slot.request.load(token, (bitmap, result) -> AppBootstrap.appRuntime.mainHandler.post(() -> {
            // A page destroyed meanwhile cancelled its token; its views are no longer shown.
            if (token.isValid() && bitmap != null) {
                showPicture(photoView, itemLayer, bitmap);
            }
        }));
    }

    private static void showPicture(PhotoView photoView, AutoScaleLayout itemLayer, Bitmap bitmap) {
        itemLayer.setPhotoShowBitmap(bitmap);
        photoView.setImageBitmap(bitmap);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (position < pictures.size() && pictures.get(position).token != null) {
            pictures.get(position).token.cancel();
            pictures.get(position).token = null;
        }
        if (object == currentPage) {
            currentPage = null;
        }
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentPage = (RelativeLayout) object;
    }

    private static AutoScaleLayout itemLayerOf(RelativeLayout page) {
        return page == null ? null : (AutoScaleLayout) page.getChildAt(1);
    }

    private static PhotoView photoViewOf(RelativeLayout page) {
        return page == null ? null : (PhotoView) page.getChildAt(0);
    }

    /**
     * Binds the page's point-read items to its item layer and applies the adapter's state: the
     * items' visibility, the long and checked marks, the selection and whether taps reach the
     * items. A null page (one not laid out yet) is skipped.
     */
    public void bindPage(RelativeLayout page) {
        AutoScaleLayout itemLayer = itemLayerOf(page);
        if (itemLayer == null) {
            return;
        }
        int position = (Integer) page.getTag();
        PointReadState state = new PointReadState();
        state.itemIndex = position;
        state.readPage = pointReads != null && position < pointReads.size() ? pointReads.get(position) : null;
        // In custom point-read mode, or once an item filter is set, the item views carry a check
        // mark and taps go to the filter.
        state.loading = customPointRead || itemFilter != null;
        itemLayer.setPhotoShowPageModel(state);
        itemLayer.setChoosePointReadItemListener(itemFilter);
        itemLayer.bindItems(viewPool);
        if (longItemFilter != null) {
            itemLayer.updateScores(longItemFilter);
        }
        if (state.loading) {
            itemLayer.applyBubbleStates(itemValidator);
        } else {
            itemLayer.selectIndex(selectedItem);
        }
        itemLayer.updateBlur(pointReadEnabled, false);
        itemLayer.setBlurVisible(pointReadEnabled && !openedPages.get(position));
        itemLayer.setItemsSelected(triggersEnabled);
    }

    /**
     * Shows or hides the point-read items of every page shown. clearSound also drops the long
     * marks until the page is bound again.
     */
    public void setPointReadEnabled(boolean enabled, boolean clearSound) {
        this.pointReadEnabled = enabled;
        for (RelativeLayout page : shownPages()) {
            AutoScaleLayout itemLayer = itemLayerOf(page);
            itemLayer.updateBlur(enabled, clearSound);
            itemLayer.setBlurVisible(enabled && !openedPages.get((Integer) page.getTag()));
        }
    }

    private List<RelativeLayout> shownPages() {
        List<RelativeLayout> pages = new ArrayList<>();
        if (currentPage != null && currentPage.getParent() instanceof ViewGroup) {
            ViewGroup pager = (ViewGroup) currentPage.getParent();
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof RelativeLayout && pager.getChildAt(i).getTag() instanceof Integer) {
                    pages.add((RelativeLayout) pager.getChildAt(i));
                }
            }
        }
        return pages;
    }

    public void setItemFilter(ItemFilter itemFilter) {
        this.itemFilter = itemFilter;
    }

    public void setItemValidator(PointReadItemValidator itemValidator) {
        this.itemValidator = itemValidator;
    }

    public void setCustomPointRead(boolean customPointRead) {
        this.customPointRead = customPointRead;
    }

    /** Whether taps may reach the items; enableTriggers and disableTriggers apply it to the current page. */
    public void setTriggersEnabled(boolean triggersEnabled) {
        this.triggersEnabled = triggersEnabled;
    }

    public void enableTriggers() {
        AutoScaleLayout itemLayer = itemLayerOf(currentPage);
        if (itemLayer != null) {
            itemLayer.setItemsSelected(triggersEnabled);
        }
    }

    public void disableTriggers() {
        AutoScaleLayout itemLayer = itemLayerOf(currentPage);
        if (itemLayer != null) {
            itemLayer.setItemsSelected(false);
        }
    }

    /** Selects an item of the current page; -1 selects none. */
    public void selectItem(int index) {
        this.selectedItem = index;
        AutoScaleLayout itemLayer = itemLayerOf(currentPage);
        if (itemLayer != null) {
            itemLayer.selectIndex(index);
        }
    }

    /** Clears the item's selection and score on the current page. */
    public void resetItem(int index) {
        if (selectedItem == index) {
            selectedItem = -1;
        }
        AutoScaleLayout itemLayer = itemLayerOf(currentPage);
        if (itemLayer != null) {
            itemLayer.resetScore();
            itemLayer.selectIndex(selectedItem);
        }
    }

    /** Whether the page's picture can be zoomed and moved. */
    public void setPageScrollEnabled(RelativeLayout page, boolean enabled) {
        PhotoView photoView = photoViewOf(page);
        if (photoView != null) {
            photoView.setScaleEnable(enabled);
        }
    }

    /**
     * An opened page shows its hidden (blurred) items; the others cover them with a blurred crop
     * of the picture. The page view may be null when the page is not laid out.
     */
    public void setPageOpened(boolean opened, RelativeLayout page, int pageIndex) {
        openedPages.put(pageIndex, opened);
        if (page != null) {
            bindPage(page);
        }
    }
}
