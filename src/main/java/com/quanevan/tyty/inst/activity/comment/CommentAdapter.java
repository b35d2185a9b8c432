/*
 * Backs a ViewPager that shows the pages of a comment, each page being a background bitmap with a
 * doodle canvas on top for marks, text scores and voice notes. instantiateItem turns a page's JSON
 * into an AnnotationItem and waits on a TaskWaiter for the base bitmap, an optional mixed bitmap
 * and any voice downloads. When all of those finish, applyPageBitmap sizes the page and bindPage
 * attaches a doodle view built by createPageView. Tool state (pen, color, sizes, shape) lives in
 * adapter fields: the setters push it to every existing page, and bindCanvas applies it to pages
 * created later. setViewPager and setEditListener must be called before pages bind, because
 * bindPage, canUndo and the current-page editing calls use both without a null check.
 */
package com.quanevan.tyty.inst.activity.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import doodle.DoodleCanvas;
import doodle.DoodleItem;
import doodle.DoodleListener;
import doodle.SelectableItem;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.social.model.PostilBean;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapUtils;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.ui.doodle.CommentDoodleView;
import com.quanevan.tyty.common.ui.doodle.DoodleColor;
import com.quanevan.tyty.common.ui.doodle.DoodleItemParam;
import com.quanevan.tyty.common.ui.doodle.DoodlePen;
import com.quanevan.tyty.common.ui.doodle.DoodleShape;
import com.quanevan.tyty.common.ui.doodle.DoodleView;
import com.quanevan.tyty.common.ui.doodle.Model.CommentParam;
import com.quanevan.tyty.common.ui.doodle.VoiceDoodleItem;

import image.cache.BitmapRequest;
import image.cache.CancelToken;
import image.cache.DefaultCancelToken;

import resource.SkinUtils;

import app.comment.CommentPanelListener;
import github.chrisbanes.photoview.OnViewTapListener;
import app.pointread.IndexFilter;
import app.playback.PointReadViewPool;
import app.helper.DoodleMarkItem;
import app.util.FileUtils;
import app.util.TaskWaiter;
import app.doodle.AnnotationItem;
import app.doodle.CommentDoodleGestureHandler;
import app.doodle.DoodleEvents;
import app.doodle.DoodleSession;
import app.doodle.ScoreData;
import app.doodle.TouchDetector;
import callback.BooleanFinishListener;
import callback.PairCallback;
import download2.ResultCallback;
import app.download3.DownloadResult;
import image.cache.SimpleBitmapRequest;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends PagerAdapter {
    private CommentPanelListener editListener;

    private IndexArrary<ViewGroup> containers = new IndexArrary<>();
    private IndexArrary<ViewGroup> containerCache = new IndexArrary<ViewGroup>();
    /**
     * Maps each page's review container to the doodle view attached to it, so bindPage can detach
     * the old view before adding another; reloadPages clears it.
     */
    private Map<ViewGroup, CommentDoodleView> groupViews = new HashMap<ViewGroup, CommentDoodleView>();
    /**
     * One entry per view hash, holding the cancel token of that view's bitmap load; every access
     * synchronizes on this list itself.
     */
    private ArrayList<ViewRequest> viewRequests = new ArrayList<>();

    private ViewPager viewPager;
    private PointReadViewPool pointReadListener;

    /**
     * Only values other than 1.0 are stored here; setPageScale still applies 1.0 to the view.
     */
    private float pageScale = 1.0f;

    private IndexArrary<String> pageKeys = new IndexArrary<>();
    private IndexArrary<String> cachedKeys = new IndexArrary<>();

    /**
     * The pages actually shown, and the source of getCount. It is either allPages itself or a
     * filtered list built by buildVisiblePages.
     */
    private ArrayList<BitmapRequest> visiblePages;
    private Handler mainHandler = new Handler();

    private OnViewTapListener eventListener = null;
    private IndexFilter dataListener = null;
    private boolean initialized = false;
    private int currentPosition = -1;
    /**
     * Gesture handler per visible position, each owning that page's doodle view; the loops below
     * walk indexes 0 to size()-1.
     */
    private IndexArrary<CommentDoodleGestureHandler> pageViews = new IndexArrary<>();
    /**
     * Soft references to base bitmaps by position, so revisiting a page skips the reload unless
     * the collector has cleared the bitmap.
     */
    private SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<>();
    /**
     * AnnotationItem per position, stored only once applyPageBitmap has sized the page.
     * instantiateItem treats its presence as "already loaded" and binds directly.
     */
    private IndexArrary<AnnotationItem> pageParams = new IndexArrary<>();

    /**
     * Current tool state, applied to each newly bound canvas in bindCanvas; eraserSize stays 0
     * until setEraserSize is called.
     */
    private int brushColor = SkinUtils.getColor(R.color.ls_color_comment_brush_red);
    private float eraserSize;
    private int brushSize = CommentDoodleHelper.brushSizes[AppBootstrap.appRuntime.paintSizeIndex];
    private DoodleShape shape = CommentDoodleHelper.shapes[0];
    private DoodlePen pen = DoodlePen.BRUSH;
    private boolean bitmapMode;

    private boolean drawingEnabled;
    private boolean flagChecked = false;
    private ArrayList<BitmapRequest> allPages;
    /**
     * Page layouts handed back by destroyItem, popped again by instantiateItem before it inflates
     * a new one.
     */
    private LinkedList<ViewGroup> recycledViews;
    private IndexArrary<String> keys;
    private String dataKey;
    private PairCallback<Integer, AnnotationItem> paramCallback;
    private PostilBean postil;

    private boolean onlyCheckCommentPages;

    /**
     * The filter flag comes from the kids setting and defaults to true; visiblePages is built here
     * so getCount is valid from the start.
     */
    public CommentAdapter(ArrayList<BitmapRequest> items, IndexArrary<String> keys, String dataKey, PostilBean postil, PairCallback<Integer, AnnotationItem> paramCallback) {
        allPages = items;
        recycledViews = new LinkedList<ViewGroup>();
        this.keys = keys;
        pageKeys.addAll(keys);
        this.dataKey = dataKey;
        this.paramCallback = paramCallback;
        this.postil = postil;

        onlyCheckCommentPages = AppBootstrap.kidsSetting.getBooleanValueByKey("only_check_has_comment_page", true);
        buildVisiblePages(onlyCheckCommentPages);
    }

    /**
     * For non-institution users with filtering on, position indexes postil.pages directly, in the
     * order buildVisiblePages sorted it, and out of range gives null. Otherwise it delegates to
     * postil.getData(position).
     */
    private String getPageText(int position) {

        if (!AppBootstrap.userSession.isInstitutionUser() && onlyCheckCommentPages) {
            if (postil.pages != null && !postil.pages.isEmpty() && postil.pages.size() > position) {
                return postil.pages.get(position).content;
            }
            return null;
        } else {
            return postil.getData(position);
        }
    }

    /**
     * Institution users always see allPages, whatever the filter. When filtering, the pages are
     * sorted in place by index, so getPageText and toPageIndex later see the sorted order. Indexes
     * are 1-based, so index 3 picks allPages.get(2), and entries past the end of allPages are
     * skipped. Without any postil pages only the first page is shown, which needs allPages to hold
     * at least one page.
     */
    private void buildVisiblePages(boolean filter) {
        visiblePages = allPages;

        if (AppBootstrap.userSession.isInstitutionUser())
            return;

        if (filter) {
            visiblePages = new ArrayList<>();
            if (postil != null && postil.pages != null && !postil.pages.isEmpty()) {
                Collections.sort(postil.pages, (o1, o2) -> o1.index - o2.index);
                for (PostilBean.PagesBean page : postil.pages) {
                    if (allPages.size() > page.index - 1) {
                        visiblePages.add(allPages.get(page.index - 1));
                    }
                }
            } else {
                visiblePages.add(allPages.get(0));
            }
        }
    }

    @Override
    public int getCount() {
        return visiblePages.size();
    }

    /**
     * Because of this, the notifyDataSetChanged in reloadPages destroys and reinstantiates every
     * page.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // 强制每次都销毁 ViewPager Item 重新加载，达到持续刷新的效果。
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity match against the object returned by instantiateItem.
        return view == object;
    }

    /**
     * Runs once all of instantiateItem's loads finish, and first dismisses the loading shown
     * there, so the context must be a BaseActivity. With no bitmap the page stays unbound and
     * pageParams stays empty, so a later instantiateItem loads again.
     */
    private void applyPageBitmap(ViewGroup viewGroup, AnnotationItem item, int position, boolean status) {
        ((BaseActivity) viewGroup.getContext()).dismissLoading();

        // The mixed bitmap takes precedence; with neither bitmap loaded the page is left unbound.
        Bitmap bitmap = item.mixBitmap != null ? item.mixBitmap : item.baseBitmap;
        if (bitmap == null) return;
        // Width over height of the bitmap. For example a 1000x500 bitmap gives 2.0, and a
        // 1080x1920 container gives 0.5625. 2.0 is larger, so pageHeight = 1080 / 2 = 540 and
        // heightRatio = 1920 / 540, about 3.56. A 500x1000 bitmap (0.5) takes the full height of
        // 1920, with a ratio of 1.0.
        float imageHeightScale = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        final int width = viewGroup.getWidth();
        final int height = viewGroup.getHeight();
        float containerScale = width * 1.0f / height;
        if (imageHeightScale > containerScale) { // 适配宽度
            item.pageHeight = (int) (width / imageHeightScale);
        } else {  // 适配高度
            item.pageHeight = height;
        }
        item.pageWidth = width;
        item.heightRatio = height * 1.0f / item.pageHeight;

        pageParams.ensureSet(position, item);

        bindPage(position, viewGroup, item);
    }

    /**
     * Pairs a view's hash code with the cancel token of its current bitmap load.
     */
    static class ViewRequest {
        DefaultCancelToken request;
        int viewHash;
    }

    /**
     * If the view already has an entry, the previous token is cancelled and replaced, so an older
     * load for a reused layout cannot land on it. Otherwise a new entry is added.
     */
    private CancelToken obtainLoader(View view) {
        int hashCode = view.hashCode();
        synchronized (viewRequests) {
            for (ViewRequest viewRequest : viewRequests) {
                if (viewRequest.viewHash == hashCode) {
                    viewRequest.request.cancel();
                    viewRequest.request = new DefaultCancelToken();
                    return viewRequest.request;
                }
            }
        }

        ViewRequest request = new ViewRequest();
        request.viewHash = hashCode;
        request.request = new DefaultCancelToken();

        synchronized (viewRequests) {
            viewRequests.add(request);
        }
        return request.request;
    }

    /**
     * Reuses the position's existing handler when there is one, detaching its doodle view from any
     * old parent first, because Android refuses to add a view that already has a parent. It then
     * removes whatever doodle view this container held, adds the page's view, and reports
     * undo/redo state to editListener, which must be set.
     */
    private void bindPage(int position, @NonNull ViewGroup container, AnnotationItem item) {
        if (container == null) return;

        CommentDoodleGestureHandler pageView = pageViews.ensureGet(position);
        if (pageView == null) {
            pageView = createPageView(position, container.getContext(), item);
        } else {
            ViewGroup parent = (ViewGroup) pageView.getDoodleView().getParent();
            if (parent != null) {
                parent.removeView(pageView.getDoodleView());
            }
        }

        if (groupViews.get(container) != null) {
            container.removeView(groupViews.get(container));
        }

        PercentRelativeLayout.LayoutParams itemParam = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.pageHeight);
        // The percent is 1 / heightRatio, which equals pageHeight over container height; the
        // example above gives 540 / 1920, about 0.28.
        itemParam.getPercentLayoutInfo().heightPercent = 1 / item.heightRatio;
        container.addView(pageView.getDoodleView(), itemParam);
        groupViews.put(container, pageView.getDoodleView());
        pageViews.ensureSet(position, pageView);
        editListener.onSubmitResult(canUndo(), canRedo());
    }

    /**
     * Switches every page back to the brush in the current color, leaves edit mode and clears the
     * selection. pen is updated only when pages exist.
     */
    private void resetBrushAll() {
        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;
        pen = DoodlePen.BRUSH;
        for (int i = 0; i < pageViews.size(); i++) {
            DoodleView doodleView = getDoodleView(i);
            doodleView.setPen(DoodlePen.BRUSH);
            doodleView.setColor(new DoodleColor(brushColor));
            doodleView.setEditMode(false);
            pageViews.ensureGet(i).setSelectedItem(null);
        }
    }

    /**
     * Uses the pen that setEraserSize set just before. It forces hand-write shape and normal style
     * so the eraser follows the finger freely.
     */
    private void applyEraserSize() {
        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;
        for (int i = 0; i < pageViews.size(); i++) {
            CommentDoodleView doodleView = getDoodleView(i);
            doodleView.setSize(eraserSize);
            doodleView.setPen(pen);
            doodleView.setShape(DoodleShape.HAND_WRITE);
            doodleView.setPenStyle(PenManager.ePaintType.normal);
            doodleView.setEditMode(false);
            pageViews.ensureGet(i).setSelectedItem(null);
        }
    }

    /**
     * Changes only the size; pen, shape and color are left as they are.
     */
    private void applyBrushSize() {
        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;
        for (int i = 0; i < pageViews.size(); i++) {
            CommentDoodleView doodleView = getDoodleView(i);
            doodleView.setSize(brushSize);
            doodleView.setEditMode(false);
            pageViews.ensureGet(i).setSelectedItem(null);
        }
    }

    /**
     * Drops every entry with this view's hash. It uses the iterator so that removing during the
     * loop does not throw ConcurrentModificationException. It is called when a load returns and in
     * destroyItem.
     */
    private void releaseHolder(View view) {
        int hashCode = view.hashCode();
        synchronized (viewRequests) {
            Iterator<ViewRequest> iterator = viewRequests.iterator();
            while (iterator.hasNext()) {
                ViewRequest next = iterator.next();
                if (next == null) {
                    Log.v("wrong", "should not be null");
                    continue;
                }
                if (next.viewHash == hashCode) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Maps the stored type string to a drawable item. Unknown types give null, which bindCanvas
     * skips. Record items take their context from viewPager.
     */
    private DoodleItem createDoodleItem(DoodleCanvas doodleView, DoodleItemParam param) {
        switch (param.type) {
            case "Text":
                return ScoreData.create(doodleView, param.text, param.scale, param.textColor, param.cx, param.cy, AppBootstrap.userSession.isInstitutionUser());
            case "Record":
                return VoiceDoodleItem.create(doodleView, viewPager.getContext(), param.audio, param.audioDuration, param.scale, param.cx, param.cy);
            case "Checkmark":
                return DoodleMarkItem.createWithHeight(doodleView, true, param.scale, param.cx, param.cy);
            case "Strikeout":
                return DoodleMarkItem.createWithHeight(doodleView, false, param.scale, param.cx, param.cy);
        }

        return null;
    }

    /**
     * position is captured by the callbacks, so each one reports for its own page. bindCanvas
     * applies the adapter's current tool state, the page's bitmaps and its saved items. execute
     * hands the session to paramCallback, cast to AnnotationItem.
     */
    private CommentDoodleGestureHandler createPageView(final int position, Context context, AnnotationItem item) {
        CommentDoodleView doodleView = new CommentDoodleView(context, null, dataKey, true, new DoodleListener() {
            @Override
            public void execute(DoodleCanvas doodleView, DoodleSession session, Runnable action) {
                if (paramCallback != null) {
                    paramCallback.onResult(position, (AnnotationItem) session);
                }
            }

            @Override
            public void bindCanvas(DoodleCanvas doodleView) {
                doodleView.setmAlpha(100);
                doodleView.setPen(pen);
                doodleView.setShape(shape);
                doodleView.setColor(new DoodleColor(brushColor));
                doodleView.setPenStyle(PenManager.ePaintType.normal);

                // With no item the canvas keeps its tool settings but gets no background and no
                // saved items.
                if (item != null) {
                    ((CommentDoodleView) doodleView).setCalculateHeightRatio(item.heightRatio);
                    ((CommentDoodleView) doodleView).setCurrentOrientation(BitmapUtils.toRotation(item.orientation));
                    Bitmap bgBitmap = BitmapUtils.rotateBitmap(item.baseBitmap, BitmapUtils.toRotation(item.orientation));

                    doodleView.setLayerImgBitmap(bgBitmap, item.mixBitmap);
                    List<DoodleItemParam> items = item.getItems();
                    if (items != null) {
                        for (DoodleItemParam param : items) {
                            // Stored coordinates are relative: each is multiplied by pageHeight
                            // and divided by the canvas center scale, and x is also shifted by the
                            // canvas offset. For example cy 0.5 with pageHeight 540 and center
                            // scale 1 gives 270. The converted values are written back into the
                            // param objects.
                            float offsetCenterY = param.cy;
                            float realHeight = (offsetCenterY * item.pageHeight) / ((CommentDoodleView) doodleView).getCenterScale();
                            param.cy = realHeight;
                            float offsetX = (param.cx * item.pageHeight) / ((CommentDoodleView) doodleView).getCenterScale()
                                    + ((CommentDoodleView) doodleView).getOffset();
                            param.cx = offsetX;
                            DoodleItem doodleItem = createDoodleItem(doodleView, param);
                            if (doodleItem != null) {
                                doodleView.addItem(doodleItem);
                            }
                        }
                    }
                }
                // Only the setting that belongs to the current pen is applied, so a brush keeps
                // brushSize and the eraser keeps eraserSize.
                if (pen == DoodlePen.BRUSH) {
                    doodleView.setSize(brushSize);
                } else if (pen == DoodlePen.ERASER) {
                    doodleView.setSize(eraserSize);
                } else if (pen == DoodlePen.BITMAP) {
                    pageViews.ensureGet(position).setUseOriginalSize(bitmapMode);
                } else if (pen == DoodlePen.FINGER) {
                    ((DoodleView) doodleView).setEditMode(true);
                }
            }

            @Override
            public void setEditFlags(boolean canUndo, boolean canRedo) {
                editListener.onSubmitResult(canUndo, canRedo);
            }

            @Override
            public void setReadOnly(boolean flag) {
                if (editListener != null) {
                    editListener.onModeChanged(flag);
                }
            }
        });

        doodleView.setDoodleMinScale(1.0f);
        // Selecting a voice note reports it as added and deselecting it reports it as removed;
        // other selections are not reported.
        CommentDoodleGestureHandler handler = new CommentDoodleGestureHandler(doodleView, new DoodleEvents.DoodleEventListener() {
            @Override
            public void onPlacementTap(DoodleCanvas doodleView, float centerX, float centerY) {
            }

            @Override
            public void onPickerTap(DoodleCanvas doodleView, float centerX, float centerY) {

            }

            @Override
            public void onItemSelected(DoodleCanvas doodleView, SelectableItem selectable, boolean toBeSelected) {
                if (!toBeSelected && (selectable instanceof VoiceDoodleItem)) {
                    editListener.onItemRemoved(((VoiceDoodleItem) selectable));
                } else if (toBeSelected) {
                    if (selectable instanceof VoiceDoodleItem) {
                        editListener.onItemAdded(((VoiceDoodleItem) selectable));
                    }
                }
            }
        });
        // A tap on a voice note reports it as added, and a tap on a score reports it through
        // onPageSelected.
        handler.setItemTapListener(new DoodleEvents.DoodleItemTapListener() {
            @Override
            public void onItemTap(DoodleItem item) {
                if (item instanceof VoiceDoodleItem) {
                    editListener.onItemAdded(((VoiceDoodleItem) item));
                } else if (item instanceof ScoreData) {
                    editListener.onPageSelected(((ScoreData) item));
                }
            }

            @Override
            public void onDeleteRequest(DoodleItem item) {
                // Marks and scores are deleted at once. Anything else asks for confirmation first,
                // and a voice note is also reported as removed. Both paths remove the handler's
                // selected item rather than the argument.
                if ((item instanceof DoodleMarkItem) || item instanceof ScoreData) {
                    doodleView.removeItem(handler.getSelectedItem());
                    handler.setSelectedItem(null);
                    return;
                }

                MessageDialog.showSingleListener((BaseActivity) context,
                        SkinUtils.getString(R.string.title_qxdj),
                        SkinUtils.getString(R.string.message_annotation_delete_confirm),
                        SkinUtils.getString(R.string.button_q_xiao),
                        SkinUtils.getString(R.string.button_q_ding),
                        v -> {
                            if (item instanceof VoiceDoodleItem) {
                                editListener.onItemRemoved(((VoiceDoodleItem) item));
                            }
                            doodleView.removeItem(handler.getSelectedItem());
                            handler.setSelectedItem(null);
                        });
            }

        });

        // Starting tool values for the new view: text pen, hand-write shape and red.
        handler.setDoodleEnabled(true);

        doodleView.setDefaultTouchDetector(new TouchDetector(context, handler));
        doodleView.setPen(DoodlePen.TEXT);
        doodleView.setShape(DoodleShape.HAND_WRITE);
        doodleView.setColor(new DoodleColor(0xffff0000));
        return handler;
    }

    /**
     * Returns null when no handler exists at the position. The loops that dereference the result
     * without a check rely on every index below size() having a handler.
     */
    private CommentDoodleView getDoodleView(int position) {
        if (pageViews == null) return null;
        if (pageViews.isEmpty()) return null;

        if (pageViews.ensureGet(position) == null) return null;

        return pageViews.ensureGet(position).getDoodleView();
    }

    /**
     * Uses currentPosition from setPrimaryItem; gives false when there is no doodle view there.
     */
    public boolean isCurrentPageVisible() {
        View view = getDoodleViewAt(currentPosition);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when no pages exist. Otherwise pen is remembered, so pages bound later also
     * start in edit mode through bindCanvas.
     */
    public void enableFingerMode() {
        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;
        pen = DoodlePen.FINGER;
        for (int i = 0; i < pageViews.size(); i++) {
            DoodleView doodleView = getDoodleView(i);
            doodleView.setEditMode(true);
            doodleView.setPen(DoodlePen.FINGER);
        }
    }

    /**
     * When no pages exist the call is ignored completely, including bitmapMode, unlike the color
     * and size setters, which store their value first.
     */
    public void enableBitmapMode(boolean birmapMode) {

        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;
        pen = DoodlePen.BITMAP;
        this.bitmapMode = birmapMode;
        for (int i = 0; i < pageViews.size(); i++) {
            getDoodleView(i).setPen(DoodlePen.BITMAP);
            pageViews.ensureGet(i).setUseOriginalSize(birmapMode);
        }
    }

    /**
     * Adds the voice note to the ViewPager's current item, selects it and redraws.
     */
    public void addRecordItem(String url, int duration) {
        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;
        CommentDoodleView doodleView = getDoodleView(viewPager.getCurrentItem());
        VoiceDoodleItem item = VoiceDoodleItem.createDefault(doodleView, viewPager.getContext(), url, String.valueOf(duration));
        doodleView.attachItem(VoiceDoodleItem.class, item);
        doodleView.selectItem(item);
        doodleView.refresh();
    }

    public void addTextItem(String text, int colorValue) {
        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;
        CommentDoodleView doodleView = getDoodleView(viewPager.getCurrentItem());
        // Placed at the view's center using integer division of its width and height.
        ScoreData item = ScoreData.createWithColor(doodleView, text, new DoodleColor(colorValue), doodleView.getWidth() / 2, doodleView.getHeight() / 2, AppBootstrap.userSession.isInstitutionUser());
        doodleView.attachItem(ScoreData.class, item);
        doodleView.selectItem(item);
    }

    public void undoLastStroke() {
        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;

        CommentDoodleView doodleView = getDoodleView(viewPager.getCurrentItem());
        // Steps back exactly one action on the current page.
        doodleView.undo(1);
    }

    /**
     * Drops every cached page state, base bitmaps and recycled layouts included, so each page
     * reloads from scratch; getItemPosition then makes the pager rebuild all of them.
     */
    public void reloadPages(boolean filter) {
        this.onlyCheckCommentPages = filter;
        buildVisiblePages(filter);

        recycledViews.clear();
        groupViews.clear();
        pageViews.clear();
        bitmapCache.clear();
        pageParams.clear();
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions return null without adding a view. The returned key is the inner
     * review container, and it is tagged with its position.
     */
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (position >= visiblePages.size() || position < 0) {
            return null;
        }

        ViewGroup viewGroup;
        if (recycledViews.size() > 0) {
            viewGroup = recycledViews.pop();
        } else {
            viewGroup = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_comment_record_item, container, false);
        }
        ViewGroup review_container = viewGroup.findViewById(R.id.review_container);
        // Keyed tag pointing at the view itself; the plain tag is set to the position at the end.
        review_container.setTag(R.id.review_container, review_container);
        container.addView(viewGroup);
        containers.ensureSet(position, container);

        // A missing entry means the page has never finished loading, so it is parsed and loaded. A
        // present entry skips straight to bindPage.
        AnnotationItem annotationItem = pageParams.ensureGet(position);
        if (annotationItem == null) {
            annotationItem = new AnnotationItem();
            CommentParam commentParam = null;
            if (postil != null && getPageText(position) != null) {
                String text = getPageText(position);
                Gson gson = new Gson();
                // The page text is JSON for CommentParam, which then replaces the empty
                // AnnotationItem created above.
                commentParam = gson.fromJson(text, CommentParam.class);
                annotationItem = commentParam.toDoodleParam();
            }

            ((BaseActivity) review_container.getContext()).showLoadingOnUi();
            // Each wait handle is created before setFinishCallback, so applyPageBitmap runs only
            // after every registered load has reported.
            TaskWaiter loader = new TaskWaiter("downloadBitmap");
            AnnotationItem finalAnnotationItem = annotationItem;

            BooleanFinishListener baseBitmapFinish = loader.newWaitHandle("downloadBgBitmap");
            // The soft reference may have been cleared, so both the entry and its referent are
            // checked.
            if (bitmapCache.get(position) != null && bitmapCache.get(position).get() != null) {

                finalAnnotationItem.baseBitmap = bitmapCache.get(position).get();
                baseBitmapFinish.onFinish(true);
            } else {
                visiblePages.get(position).load(obtainLoader(review_container), new PairCallback<Bitmap, eLoadBitmapResult>() {
                    @Override
                    public void onResult(Bitmap bitmap, eLoadBitmapResult result) {
                        // The entry is released when the load returns; the bitmap is then handed
                        // to the event bus before the item and cache are updated.
                        releaseHolder(review_container);

                        AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    bitmapCache.put(position, new SoftReference<>(bitmap));
                                    finalAnnotationItem.baseBitmap = bitmap;
                                }

                                // Finishes with true even when the bitmap is null, so
                                // applyPageBitmap still runs and dismisses the loading.
                                baseBitmapFinish.onFinish(true);
                            }
                        });
                    }
                });
            }

            // The mixed bitmap is optional; a failed download still finishes its handle, and the
            // page then falls back to the base bitmap.
            if (annotationItem.mixUrl != null) {
                BooleanFinishListener mixFinishListener = loader.newWaitHandle("downloadMixBitmap");
                AppBootstrap.storageManager.download(annotationItem.mixUrl, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean success, DownloadResult result) {
                        if (success) {
                            Bitmap bitmap = SimpleBitmapRequest.create(result.path, result.encrypted).getBitmap();
                            if (bitmap != null) {
                                finalAnnotationItem.mixBitmap = bitmap;
                            }
                        }
                        mixFinishListener.onFinish(true);
                    }
                });
            }

            List<DoodleItemParam> itemParams = finalAnnotationItem.getItems();
            if (itemParams != null) {
                for (int i = 0; i < itemParams.size(); i++) {
                    int index = i;
                    DoodleItemParam doodleItemParam = itemParams.get(i);
                    // Only voice items with an audio path are downloaded. On success the path is
                    // replaced by the local file path that bindCanvas later uses.
                    if ("Record".equals(doodleItemParam.type) && !FileUtils.isEmptyPath(doodleItemParam.audio)) {
                        BooleanFinishListener recordFinish = loader.newWaitHandle("downloadRecord" + index);
                        AppBootstrap.storageManager.download(doodleItemParam.audio, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                            @Override
                            public void onResult(boolean success, DownloadResult result) {
                                if (success) {
                                    doodleItemParam.audio = result.path;
                                }
                                recordFinish.onFinish(true);
                            }
                        });
                    }

                }
            }

            loader.setFinishCallback(success -> applyPageBitmap(review_container, finalAnnotationItem, position, success));

        } else {
            // Already loaded: binds without the loading indicator or any download.
            bindPage(position, review_container, annotationItem);
        }
        review_container.setTag(position);
        return review_container;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (null != object) {
            RelativeLayout historyItem = (RelativeLayout) object;
            synchronized (viewRequests) {
                for (ViewRequest viewRequest : viewRequests) {
                    if (viewRequest != null && viewRequest.viewHash == historyItem.hashCode()) {
                        viewRequest.request.cancel();
                    }
                }
            }
            releaseHolder(historyItem);
            recycledViews.add(historyItem);
            container.removeView(historyItem);
            containerCache.ensureSet(position, null);
        }
    }

    /**
     * Both checks use the ViewPager's current item and report false when that page has no doodle
     * view.
     */
    public boolean canRedo() {
        DoodleView doodleView = getDoodleView(viewPager.getCurrentItem());
        if (doodleView != null) {
            return doodleView.getRedoItemCount() > 0;
        }
        return false;
    }

    public boolean canUndo() {
        CommentDoodleView doodleView = getDoodleView(viewPager.getCurrentItem());
        if (doodleView != null) {
            return doodleView.getUndoItemCount() > 0;
        }
        return false;
    }

    /** Clears the drawing of every page that has a doodle view. */
    public void clearDoodles() {
        if (pageViews == null) return;
        for (int i = 0; i < pageViews.size(); i++) {
            CommentDoodleView doodleView = getDoodleView(i);
            if (doodleView != null) {
                doodleView.clear();
            }
        }
        // Null-checked here, unlike in bindPage, so clearing works before a listener is set.
        if (editListener != null) {
            editListener.onSubmitResult(canUndo(), canRedo());
        }
    }

    /** The comment's playback stopped: the voice notes on the pages stop showing as playing. */
    public void hideVoiceMark() {
        if (pageViews == null) return;
        for (int i = 0; i < pageViews.size(); i++) {
            CommentDoodleView doodleView = getDoodleView(i);
            if (doodleView == null) continue;
            for (DoodleItem item : doodleView.getAllItem()) {
                if (item instanceof VoiceDoodleItem) {
                    ((VoiceDoodleItem) item).stopAnimation();
                }
            }
        }
    }

    public void redoLastStroke() {
        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;
        CommentDoodleView doodleView = getDoodleView(viewPager.getCurrentItem());
        // Unlike undoLastStroke, redo takes no step count.
        doodleView.redo();
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (object != null) {
            currentPosition = position;
        }
    }

    /**
     * Null until that page's bitmaps have loaded and applyPageBitmap has stored its params.
     */
    public AnnotationItem getCurrentPageParam() {
        int currentPage = viewPager.getCurrentItem();
        return pageParams.ensureGet(currentPage);
    }

    /**
     * Maps a visible position to a 0-based index into the full page list. For example, with sorted
     * page indexes [2, 5], position 1 gives 5 - 1 = 4. The result is clamped at 0, and positions
     * out of range or unfiltered keep their own value.
     */
    public int toPageIndex(int position) {
        int page = position;
        if (!AppBootstrap.userSession.isInstitutionUser() && onlyCheckCommentPages) {
            if (postil != null && postil.pages != null && !postil.pages.isEmpty() && postil.pages.size() > position) {
                page = Math.max(postil.pages.get(position).index - 1,0);
            }
        }
        return page;
    }

    /**
     * The color is stored first, so it applies to pages bound later even when none exist yet.
     */
    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
        resetBrushAll();
    }

    /**
     * Also selects the eraser pen, which bindCanvas then honours for new pages.
     */
    public void setEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
        pen = DoodlePen.ERASER;
        applyEraserSize();
    }

    /**
     * Like enableBitmapMode, the shape is stored only when page views exist, and every page is put
     * back on the brush.
     */
    public void setShape(DoodleShape shape) {
        if (pageViews == null) return;
        if (pageViews.isEmpty()) return;
        this.shape = shape;
        for (int i = 0; i < pageViews.size(); i++) {
            DoodleView doodleView = getDoodleView(i);
            doodleView.setPen(DoodlePen.BRUSH);
            doodleView.setShape(shape);
            doodleView.setPenStyle(PenManager.ePaintType.normal);
            doodleView.setEditMode(false);
            pageViews.ensureGet(i).setSelectedItem(null);
        }
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        applyBrushSize();
    }

    public CommentDoodleView getCurrentDoodleView() {
        return getDoodleView(currentPosition);
    }

    /**
     * Returns null when there is no page view at this position.
     */
    public CommentDoodleView getDoodleViewAt(int position) {
        return getDoodleView(position);
    }

    public void setDrawingEnabled(boolean isShapeSelected) {
        this.drawingEnabled = isShapeSelected;
    }

    public void onPageRemoved(RelativeLayout pageView) {

    }

    /**
     * The current doodle view must exist, because it is used without a check.
     */
    public void setPageScale(float scale) {
        if (scale != 1.0f) {
            this.pageScale = scale;
        }

        View currentDoodleView = getCurrentDoodleView();
        currentDoodleView.setScaleY(scale);
        currentDoodleView.setScaleX(scale);
    }

    /**
     * Needed before any page binds, because bindPage reports to it without a null check.
     */
    public void setEditListener(CommentPanelListener editListener) {
        this.editListener = editListener;
    }

    public void setPointReadListener(PointReadViewPool pointReadListener) {
        this.pointReadListener = pointReadListener;
    }

    private List<SPagePointRead> pagePointReads;

    public void setPagePointReads(List<SPagePointRead> pagePointReads) {
        this.pagePointReads = pagePointReads;
    }

    /**
     * Needed by the current-page operations, by canUndo and canRedo, and for the context of voice
     * items.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.flagChecked = isReadOnly;
    }
}
