/*
 * Lays out one PointReadView per point-read item over a zoomable PhotoView and shows one floating
 * bubble with text, translation and score beside the item last tapped. Each matrix change of the
 * photo reaches onMatrixChanged, which records the display rect, repositions item, number,
 * checkbox and blur overlay views from their fractional rects, then moves the bubble along.
 * bindItems must run after setPhotoShowPageModel: it sizes the view list from the pool and wires
 * the tap handlers. A tap selects and zooms an item, and when the zoom ends refreshBubble fills
 * the text and chooses a side through calcLeftPlacement, calcTopPlacement or placeBubbleAt. Hiding
 * runs through the main-thread handler messages, dismissAll and the close button.
 */
package com.quanevan.tyty.common.customView.ScaleLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.user.model.DcpConversionArgu;
import com.quanevan.service.user.model.DcpConversionArguResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.Pager;
import com.quanevan.tyty.common.tools.PhotoShowControl;
import com.quanevan.tyty.common.tools.ViewDrawableUtils;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.device.ScreenHelper;
import app.device.SizeUtils;
import app.helper.ClickThrottle;
import app.helper.StringUtils2;
import app.playback.PointReadView;
import app.playback.PointReadViewPool;
import app.pointread.IndexFilter;
import app.pointread.ItemFilter;
import app.pointread.PointReadState;
import app.pointread3.PointReadItemFilter;
import app.pointread3.PointReadItemValidator;
import evaluation.EvaluateResult;
import evaluation.EvaluateTextUtils;
import tracking.ClickTracker;
import github.chrisbanes.photoview.OnMatrixChangedListener;

/**
 * Layer over a zoomable page photo that positions one PointReadView per point-read item and shows
 * a single text and score bubble next to the item last tapped. Item geometry follows the photo's
 * display rect, which arrives through the OnMatrixChangedListener returned by bindPhotoView.
 */
public class AutoScaleLayout extends AutoRelativeLayout {
    private static final String TAG = "AutoScaleLayout";
    /**
     * Starting value for the scale field.
     */
    private static float DEFAULT_SCALE = 1.f;
    /**
     * Unscaled side of the square number badge. layoutPointReadItems multiplies it by the photo
     * zoom scale.
     */
    private final int baseSize = 24;
    /**
     * Unscaled side of the square checkbox (send icon) drawn at each item's top-right corner.
     */
    private final int checkSize = 28;
    /**
     * Unscaled base for the number badge text size, multiplied by the photo zoom scale.
     */
    private final int gap = 5;
    /**
     * The four bubbleGap values are pixel offsets between the target's pushed-out edge and the
     * bubble, one per side; positionBubble and the placement methods apply the same ones.
     */
    private int bubbleGapBottom;
    private int bubbleGapTop;
    private int bubbleGapLeft;
    private int bubbleGapRight;
    /**
     * Smallest left margin the bubble may take when placed beside or above/below a target.
     */
    private int edgeMarginX;
    /**
     * Smallest top margin the bubble may take; the placement methods also subtract it from
     * available space.
     */
    private int edgeMarginTop;
    /**
     * Item views in the order paired with page items: the view at position i is laid out from
     * pagePointRead.getItem(i).
     */
    private LinkedList<PointReadView> items;
    private ImageView closeButton;
    private AutoConstraintLayout bubbleLayout;
    private ScrollView bubbleScroll;
    private TextView scoreText;
    private ImageView scoreBg;
    private TextView bubbleText;
    /**
     * Gates whether onMatrixChanged relays out item views (blurEnabled) and blur overlays
     * (blurVisible).
     */
    private boolean pendingBlur = false;
    private boolean blurEnabled = false;
    private boolean blurVisible = false;
    /**
     * Last photo display rect seen, so layouts can be redone when blurEnabled or blurVisible turns
     * on between matrix changes.
     */
    private RectF lastRect = null;
    private OnMatrixChangedListener matrixListener;
    private Bitmap photoShowBitmap;
    private ItemFilter choosePointReadItemListener = null;
    private IndexFilter pointBtnListener;
    private PhotoView photoView;
    private PointReadState pagePointRead;
    private boolean canReset;
    /**
     * Side the bubble was last placed on (one of the SIDE_ constants), or -1 before any placement,
     * in which case positionBubble does nothing.
     */
    private int arrowSide = -1;
    private int screenWidth;
    private int screenHeight;
    private final int SIDE_BELOW = 0;
    private final int SIDE_ABOVE = 1;
    private final int SIDE_RIGHT = 2;
    private final int SIDE_LEFT = 3;
    private final int MSG_HIDE = 1;
    private final int MSG_DELAYED_HIDE = 20;
    /**
     * Bound to the main looper so delayed hide messages dismiss the bubble on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), msg -> handleBubbleMessage(msg));
    /**
     * Image view of the item the bubble belongs to; the bubble is measured and positioned against
     * its bounds.
     */
    private View currentView;
    /**
     * Maps an average score to the value EvaluateTextUtils.computeScore gives for it, so each
     * distinct score is computed once.
     */
    private HashMap<Float, Integer> scoreCache = new HashMap<>();
    /**
     * Maps a stripped show name to its converted text from the conversion service, so a repeat tap
     * skips the request.
     */
    HashMap<String, String> translationCache = new HashMap<>();
    private String fontPath = "fonts/tone.ttf";
    private Pager callback;
    /**
     * Set by onLayoutChanged while the bubble is shown, so the next matrix change does a full
     * refreshBubble rather than just moving it.
     */
    private boolean pendingRelayout = false;
    /**
     * True when refreshBubble hid an empty bubble; the async conversion result then places the
     * bubble once its text arrives.
     */
    private boolean awaitingText = false;
    /**
     * When true the layout takes all touch events from its children; onTouchEvent then forwards
     * touches inside the bubble to its scroll view.
     */
    private boolean intercepting = false;
    private float scale = DEFAULT_SCALE;

    /**
     * Keeps the callback only when it is a Pager; otherwise callback stays null and every branch
     * guarded by callback != null is skipped.
     */
    public AutoScaleLayout(Context context, PhotoShowControl callback) {
        super(context);
        if (callback instanceof Pager) {
            this.callback = (Pager) callback;
        }
        init();
    }

    /**
     * Inflation constructors leave callback null.
     */
    public AutoScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Vertical amount by which a target's top and bottom are pushed outward, so a bubble placed
     * against these edges clears the item: the view height times (PointReadView.scaleTargetHeight
     * / height + 0.15), halved.
     */
    private int getOffsetY(View targetView) {
        return (int) (targetView.getHeight() * (PointReadView.scaleTargetHeight / targetView.getHeight() + 1.15f - 1) / 2);
    }

    /**
     * Horizontal counterpart of getOffsetY, built from the view width and
     * PointReadView.scaleTargetWidth.
     */
    private int getOffsetX(View targetView) {
        return (int) (targetView.getWidth() * (PointReadView.scaleTargetWidth / targetView.getWidth() + 1.15f - 1) / 2);
    }

    /**
     * The four edge helpers return the target's bounds in this layout pushed outward by the given
     * offset.
     */
    private int bottomOf(View targetView, int offsetY) {
        return targetView.getBottom() + offsetY;
    }

    private int leftOf(View targetView, int offsetX) {
        return targetView.getLeft() - offsetX;
    }

    private int rightOf(View targetView, int offsetX) {
        return targetView.getRight() + offsetX;
    }

    private int topOf(View targetView, int offsetY) {
        return targetView.getTop() - offsetY;
    }

    public void clearCache() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Screen size bounds every placement computation, so it is re-read after a configuration
        // change.
        updateScreenSize();
    }

    private void updateScreenSize() {
        // Stored as [width, height]; placement treats these as the available area inside this
        // layout.
        int[] size = ScreenHelper.getScreenSize(getContext(), true);
        screenWidth = size[0];
        screenHeight = size[1];
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        // Inflated without attaching; bindItems removes and re-adds it so it stays the last child
        // and draws above every item view.
        bubbleLayout = (AutoConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.pop_follow_bubble, this, false);
        bubbleLayout.setVisibility(GONE);
        bubbleText = bubbleLayout.findViewById(R.id.tv_follow_bubble);
        scoreText = bubbleLayout.findViewById(R.id.tv_score_text);
        scoreBg = bubbleLayout.findViewById(R.id.iv_score_bg);
        bubbleScroll = bubbleLayout.findViewById(R.id.sv_follow_bubble);
        closeButton = bubbleLayout.findViewById(R.id.iv_close);
        // The close button hides everything and then calls callback.nextPage().
        closeButton.setOnClickListener(this::onCloseClick);

        // The constructor path calls init before any other use, so the list is created exactly
        // once here.
        if (items == null) {
            items = new LinkedList<>();
        }

        // Returned by bindPhotoView; the PhotoView must register it for item views to follow zoom
        // and pan.
        matrixListener = new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                Log.v(TAG, String.format("onMatrixChanged: top %d, lef %d, width %d, height %d switches %d",
                        (int) rect.top, (int) rect.left, (int) (rect.right - rect.left), (int) (rect.bottom - rect.top), items.size()));

                AutoScaleLayout.this.onMatrixChanged(rect);
            }
        };

        updateScreenSize();

        // All margins go through SizeUtils scaling so the bubble spacing tracks screen density.
        bubbleGapBottom = SizeUtils.scaleWidth(-22);
        bubbleGapTop = SizeUtils.scaleWidth(-23);
        bubbleGapLeft = 0;
        bubbleGapRight = SizeUtils.scaleWidth(3);
        edgeMarginX = SizeUtils.scaleHeight(97);
        edgeMarginTop = SizeUtils.scaleWidth(123);
    }

    /**
     * Tries to fit the whole bubble beside the target: first to its right (SIDE_RIGHT), then to
     * its left (SIDE_LEFT), each with its top aligned to the target's top edge. On success it sets
     * the bubble's params and arrowSide and returns null; otherwise it returns {right-side width,
     * height below top, leftEdge, height below top} for placeBubbleAt.
     */
    private int[] calcTopPlacement(View targetView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        int offsetX = getOffsetX(targetView);
        int offsetY = getOffsetY(targetView);
        int rightEdge = rightOf(targetView, offsetX);
        int topEdge = topOf(targetView, offsetY);
        // Right-side width is capped at half the screen and by the room right of the target, less
        // the scroll view's end margin.
        int maxWidth = Math.min(screenWidth / 2, screenWidth - rightEdge) - getBubbleLayoutParams(bubbleScroll).getMarginEnd();
        // Height available from the target's top (no higher than edgeMarginTop) to the screen
        // bottom.
        int maxHeight = screenHeight - Math.max(topEdge, edgeMarginTop);
        layoutParams.topMargin = Math.max(topEdge, edgeMarginTop);
        measureBubble(maxWidth, maxHeight);
        // Only the measured height decides the fit; width was already forced by measureBubble.
        if (screenHeight - topEdge > bubbleLayout.getMeasuredHeight()) {
            layoutParams.leftMargin = rightEdge + bubbleGapRight;
            bubbleLayout.setLayoutParams(layoutParams);
            bubbleText.setMaxWidth(maxWidth);
            arrowSide = SIDE_RIGHT;
            return null;
        } else {
            int[] result = new int[]{maxWidth, screenHeight - topEdge, 0, 0};
            int leftEdge = leftOf(targetView, offsetX);
            // Left-side width: capped at half the screen and by the room between edgeMarginX and
            // the target's left edge.
            maxWidth = Math.min(screenWidth / 2, leftEdge - edgeMarginX) - getBubbleLayoutParams(bubbleScroll).getMarginEnd();
            measureBubble(maxWidth, maxHeight);
            if (screenHeight - topEdge > bubbleLayout.getMeasuredHeight()) {
                // Bubble sits so its right edge meets the target's left edge, but never left of
                // edgeMarginX.
                layoutParams.leftMargin = Math.max(leftEdge - bubbleLayout.getMeasuredWidth() - bubbleGapLeft, edgeMarginX);
                bubbleLayout.setLayoutParams(layoutParams);
                bubbleText.setMaxWidth(maxWidth);
                arrowSide = SIDE_LEFT;
                return null;
            } else {
                result[2] = leftEdge;
                result[3] = screenHeight - topEdge;
                return result;
            }
        }
    }

    /**
     * Tries to fit the whole bubble above the target (SIDE_ABOVE), then below it (SIDE_BELOW),
     * left-aligned with the target and no further left than edgeMarginX. Returns null on success,
     * or {width, space above, width, space below} for placeBubbleAt.
     */
    private int[] calcLeftPlacement(View targetView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        int offsetX = getOffsetX(targetView);
        int offsetY = getOffsetY(targetView);
        int maxWidth = screenWidth - Math.max(targetView.getLeft() - offsetX, edgeMarginX) - getBubbleLayoutParams(bubbleScroll).getMarginEnd();
        int topEdge = topOf(targetView, offsetY);
        // Above: height is capped at half the screen and by the target's top edge.
        int maxHeight = Math.min(screenHeight / 2, topEdge);
        layoutParams.leftMargin = Math.max(targetView.getLeft() - offsetX, edgeMarginX);
        measureBubble(maxWidth, maxHeight);
        // Fits above only if the bubble plus gap still leaves edgeMarginTop clear at the top of
        // the screen.
        if (topEdge > bubbleLayout.getMeasuredHeight() + bubbleGapTop + edgeMarginTop) {
            layoutParams.topMargin = topEdge - bubbleLayout.getMeasuredHeight() - bubbleGapTop;
            bubbleLayout.setLayoutParams(layoutParams);
            bubbleText.setMaxWidth(maxWidth);
            arrowSide = SIDE_ABOVE;
            return null;
        }
        int[] result = new int[]{maxWidth, topEdge, 0, 0};
        int bottomEdge = bottomOf(targetView, offsetY);
        // Re-measured against the space below, so a taller cap can apply than above.
        measureBubble(maxWidth, Math.min(screenHeight / 2, screenHeight - bottomEdge));
        if (screenHeight - bottomEdge > bubbleLayout.getMeasuredHeight() + bubbleGapBottom) {
            layoutParams.topMargin = bottomEdge + bubbleGapBottom;
            bubbleLayout.setLayoutParams(layoutParams);
            bubbleText.setMaxWidth(maxWidth);
            arrowSide = SIDE_BELOW;
            return null;
        }
        result[2] = maxWidth;
        result[3] = screenHeight - bottomEdge;
        return result;
    }

    private void hideBubble() {
        bubbleLayout.setVisibility(GONE);
    }

    /**
     * Scroll height is the visible text height plus the scroll view's own vertical padding.
     */
    private void setScrollHeight(ScrollView scroll, int textHeight) {
        AutoConstraintLayout.LayoutParams layoutParams = getBubbleLayoutParams(scroll);
        layoutParams.height = textHeight + scroll.getPaddingTop() + scroll.getPaddingBottom();
        scroll.setLayoutParams(layoutParams);
    }

    /**
     * Forces the text to exactly maxWidth with unbounded height, clips the scroll view to at most
     * maxHeight, then measures the whole bubble at text width plus scroll end padding and end
     * margin. Example: maxWidth 400, text needing 900px, maxHeight 500 gives a 500px scroll area
     * (plus padding) and the text scrolls inside it. Callers read bubbleLayout's measured size
     * afterwards.
     */
    private void measureBubble(int maxWidth, int maxHeight) {
        bubbleText.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int textHeight = bubbleText.getMeasuredHeight();
        setScrollHeight(bubbleScroll, Math.min(maxHeight, textHeight));
        int endMargin = ((AutoConstraintLayout.LayoutParams) bubbleScroll.getLayoutParams()).getMarginEnd();
        // While the close button or score background still reports a zero measured height, the
        // bubble is measured once first, and the scroll height and end margin are read again
        // before the final measure.
        if (closeButton.getMeasuredHeight() == 0 || scoreBg.getMeasuredHeight() == 0) {
            bubbleLayout.measure(MeasureSpec.makeMeasureSpec(bubbleText.getMeasuredWidth() + bubbleScroll.getPaddingEnd() + endMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setScrollHeight(bubbleScroll, Math.min(maxHeight, bubbleText.getMeasuredHeight()));
            endMargin = ((AutoConstraintLayout.LayoutParams) bubbleScroll.getLayoutParams()).getMarginEnd();
        }
        bubbleLayout.measure(MeasureSpec.makeMeasureSpec(bubbleText.getMeasuredWidth() + bubbleScroll.getPaddingEnd() + endMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Tries above or below (calcLeftPlacement) first, then right or left (calcTopPlacement); only
     * when neither fits the whole bubble does placeBubbleAt pick the roomiest side. Needs
     * currentView to be non-null.
     */
    private void placeBubbleForCurrent() {
        int[] top = calcLeftPlacement(currentView);
        if (top != null) {
            int[] left = calcTopPlacement(currentView);
            if (left != null) {
                placeBubbleAt(top, left, currentView);
            } else {
                showBubble();
            }
        } else {
            showBubble();
        }
    }

    // No side fits the whole bubble: use the side with the largest free area.
    private void placeBubbleAt(int[] top, int[] left, View targetView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Areas are width times height of free space per side; the top and SIDE_LEFT areas lose
        // edgeMarginTop. Example with edgeMarginTop 120, top {300,200,300,500}, left
        // {400,800,350,800}: topArea 59880, bottomArea 150000, leftArea 320000, rightArea 279880,
        // so the leftArea branch puts the bubble to the right of the target. On equal areas the
        // first matching branch below wins.
        int topArea = top[0] * top[1] - edgeMarginTop;
        int bottomArea = top[2] * top[3];
        int leftArea = left[0] * left[1];
        int rightArea = left[2] * left[3] - edgeMarginTop;
        int offsetX = getOffsetX(targetView);
        int offsetY = getOffsetY(targetView);
        int topEdge = topOf(targetView, offsetY);
        int bottomEdge = bottomOf(targetView, offsetY);
        int rightEdge = rightOf(targetView, offsetX);
        int leftEdge = leftOf(targetView, offsetX);
        int maxArea = Math.max(Math.max(bottomArea, topArea), Math.max(leftArea, rightArea));
        int maxWidth = 0;
        // For above and below, width runs from the target's pushed-out left edge to the screen's
        // right side.
        if (maxArea == topArea || maxArea == bottomArea) {
            maxWidth = screenWidth - targetView.getLeft() - offsetX - getBubbleLayoutParams(bubbleScroll).getMarginEnd();
            layoutParams.leftMargin = Math.max(leftEdge, edgeMarginX);
            bubbleText.setMaxWidth(maxWidth);
        } else {
            layoutParams.topMargin = topEdge;
        }

        if (maxArea == topArea) {
            // Above: height is capped at half the screen and by the space between edgeMarginTop
            // and the target.
            int textHeight = Math.min(screenHeight / 2, topEdge - edgeMarginTop);
            measureBubble(maxWidth, textHeight);
            // The bubble is lifted by its measured height, capped at half the screen, so its lower
            // edge lands on the target's top edge adjusted by bubbleGapTop.
            layoutParams.topMargin = topEdge - Math.min(screenHeight / 2, bubbleLayout.getMeasuredHeight()) - bubbleGapTop;
            arrowSide = SIDE_ABOVE;
        } else if (maxArea == bottomArea) {
            int textHeight = Math.min(screenHeight / 2, screenHeight - bottomEdge);
            measureBubble(maxWidth, textHeight);
            layoutParams.topMargin = bottomEdge + bubbleGapBottom;
            arrowSide = SIDE_BELOW;
        } else if (maxArea == leftArea) {
            maxWidth = Math.min(screenWidth / 2, screenWidth - rightEdge) - getBubbleLayoutParams(bubbleScroll).getMarginEnd();
            measureBubble(maxWidth, Math.min(screenHeight / 2, screenHeight - topEdge));
            layoutParams.leftMargin = rightEdge + bubbleGapRight;
            bubbleText.setMaxWidth(maxWidth);
            arrowSide = SIDE_RIGHT;
        } else {
            // Last branch: bubble to the left of the target, shifted left by the measured text
            // width and edgeMarginX.
            maxWidth = Math.min(screenWidth / 2, leftEdge - edgeMarginX) - getBubbleLayoutParams(bubbleScroll).getMarginEnd();
            measureBubble(maxWidth, Math.min(screenHeight / 2, screenHeight - topEdge));
            layoutParams.leftMargin = leftEdge - bubbleText.getMeasuredWidth() - edgeMarginX - bubbleGapLeft;
            bubbleText.setMaxWidth(maxWidth);
            arrowSide = SIDE_LEFT;
        }

        bubbleLayout.setLayoutParams(layoutParams);
        showBubble();
    }

    /**
     * Falls back to new wrap-content params when the scroll view has none yet, so margin reads
     * never see null.
     */
    private AutoConstraintLayout.LayoutParams getBubbleLayoutParams(ScrollView scroll) {
        AutoConstraintLayout.LayoutParams layoutParams = (AutoConstraintLayout.LayoutParams) scroll.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new AutoConstraintLayout.LayoutParams(-2, -2);
        return layoutParams;
    }

    /**
     * Builds the bubble text from an evaluation result. When the result has detail lines and both
     * translation flags are on, the evaluated tokens are interleaved with the detail lines;
     * otherwise the plain spannable is returned. Example: tokens [A, B] and details "a\r\nb" give
     * "A\na\r\nB\nb".
     */
    private SpannableStringBuilder buildBubbleText(boolean showDetail, EvaluateResult evaluateResult) {
        SpannableStringBuilder content = null;
        if (!TextUtils.isEmpty(evaluateResult.getDetail()) && AppBootstrap.userSession.institution.isHasShowLessonTranslation() && AppBootstrap.appSettings.userConfig.isShowTransText) {
            content = evaluateResult.createSpannable(getContext().getResources());
            // Turning the spannable into a string and back drops its spans, keeping only the plain
            // text.
            if ((showDetail || (callback != null && callback.hasNextPage()))) {
                content = new SpannableStringBuilder(content.toString());
            }
            List<Spanned> tokens = StringUtils2.toSpannedList(content);
            String[] details = evaluateResult.getDetail().split("\r\n");
            SpannableStringBuilder merged = new SpannableStringBuilder();
            // Pairing needs one detail line per token; with another count all tokens are joined,
            // then a newline, then the detail lines joined with no separator.
            if (tokens.size() == details.length && details.length > 0) {
                for (int i = 0; i < details.length; i++) {
                    merged.append(tokens.get(i));
                    merged.append("\n");
                    merged.append(details[i]);
                    if (i != details.length - 1) {
                        merged.append("\r\n");
                    }
                }
            } else {
                for (int i = 0; i < tokens.size(); i++) {
                    merged.append(tokens.get(i));
                }
                merged.append("\n");
                for (int i = 0; i < details.length; i++) {
                    merged.append(details[i]);
                }
            }
            content = merged;
        } else {
            content = evaluateResult.createSpannable(getContext().getResources());
        }
        return content;
    }


    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismissAll();
        if (callback != null) {
            callback.nextPage();
        }
    }

    private static void onCheckboxClick(PointReadView item, View view) {
        ClickTracker.onClick(view);
        item.getImageView().callOnClick();
    }

    private static void onItemClick(PointReadView view, View v) {
        ClickTracker.onClick(v);
        view.getImageView().callOnClick();
    }

    /**
     * Merges source text with its translation line by line, dropping empty lines. Equal line
     * counts give each source line followed by its translation, all joined by "\r\n". Otherwise
     * the source comes whole, then "\r\n" (only when the flags are on and a translation exists),
     * then the translation. Example: "x\r\ny" and "1\r\n2" give "x\r\n1\r\ny\r\n2". With the flags
     * off the translation is empty, so an empty source yields "".
     */
    private String mergeTranslation(String detail, String detail2) {
        detail = detail == null ? "" : detail;
        detail2 = detail2 == null ? "" : detail2;

        //        按行解析文字
        String result = "";
        // The translation counts only when both the user setting and the institution option allow
        // it.
        if (AppBootstrap.appSettings.userConfig.isShowTransText && AppBootstrap.userSession.institution.isHasShowLessonTranslation())
            result = detail2;
        String[] arr = detail.split("\r\n");
        String[] arr2 = result.split("\r\n");
        List<String> words = new ArrayList<>();
        List<String> words2 = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            if (!TextUtils.isEmpty(arr[i])) {
                words.add(arr[i]);
            }
        }
        for (int i = 0; i < arr2.length; i++) {
            if (!TextUtils.isEmpty(arr2[i])) {
                words2.add(arr2[i]);
            }
        }
        StringBuilder sb = new StringBuilder();
        if (words.size() == words2.size()) {
            for (int i = 0; i < words.size(); i++) {
                sb.append(words.get(i));
                sb.append("\r\n");
                sb.append(words2.get(i));
                if (i != words.size() - 1) {
                    sb.append("\r\n");
                }
            }
        } else {
            sb.append(detail);
            if (AppBootstrap.appSettings.userConfig.isShowTransText && AppBootstrap.userSession.institution.isHasShowLessonTranslation() && !result.isEmpty())
                sb.append("\r\n");
            sb.append(result);
        }
        return sb.toString();
    }

    /**
     * Both hide message kinds dismiss the bubble and zoom; returning false lets the Handler still
     * run its own handleMessage.
     */
    private boolean handleBubbleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE:
            case MSG_DELAYED_HIDE:
                dismissAll();
                break;
        }
        return false;
    }

    public int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Maps each item's fractional rect onto the photo's display rect. Example: rect
     * (100,50)-(1100,850) gives a 1000x800 photo, so an item at x 0.2, y 0.5, w 0.1, h 0.05
     * becomes a 100x40 view at left 300, top 450. Number badge, checkbox and overlay are placed
     * relative to that box.
     */
    private void layoutPointReadItems(RectF rect) {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        float photoWidth = right - left;
        float photoHeight = bottom - top;
        int i = 0;
        // Needs pagePointRead to hold at least as many items as the list has views.
        for (PointReadView pointReadView : items) {
            SPointReadItem item = pagePointRead.getItem(i);
            int width = Math.round(item.rect.width * photoWidth);
            int height = Math.round(item.rect.height * photoHeight);
            int l = Math.round(left + item.rect.x * photoWidth);
            int t = Math.round(top + item.rect.y * photoHeight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = l;
            params.topMargin = t;
            // Each view gets the current zoom so badge, corner and checkbox sizes scale with the
            // photo.
            pointReadView.setScale(photoView.getScale());
            pointReadView.getImageView().setLayoutParams(params);

            SPagePointRead readPage = pagePointRead.readPage;
            // When numbers are hidden, the badge keeps its text but gets a 0x0 layout so it takes
            // no space.
            if (readPage != null && readPage.showPointReadIndex) {
                ViewDrawableUtils.setBackgroundCorners(pointReadView.getNumberView(), photoView.getScale(), pointReadView.getEffectId());
                pointReadView.getNumberView().setText(item.index);
                int v = Math.round(photoView.getScale() * SizeUtils.scaleWidth(baseSize));
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(v, v);
                params1.leftMargin = l;
                params1.topMargin = t;
                pointReadView.getNumberView().setLayoutParams(params1);
                pointReadView.getNumberView().setTextSize(Math.round(photoView.getScale() * SizeUtils.scaleWidth(gap)));
            } else {
                pointReadView.getNumberView().setText(item.index);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(0, 0);
                params1.leftMargin = 0;
                params1.topMargin = 0;
                pointReadView.getNumberView().setLayoutParams(params1);
            }

            ViewDrawableUtils.setImageCornerRadius(pointReadView.getImageView(), photoView.getScale(), pointReadView.getEffectId());

            if (pointReadView.getSendIcon() != null) {
                SPagePointRead readPage2 = pagePointRead.readPage;
                if (readPage2 != null && readPage2.showCheckbox) {
                    int v1 = Math.round(photoView.getScale() * SizeUtils.scaleWidth(checkSize));
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(v1, v1);
                    // Checkbox square is right-aligned inside the item box: left = item left +
                    // item width - side.
                    params2.leftMargin = l + width - v1;
                    params2.topMargin = t;

                    pointReadView.getSendIcon().setLayoutParams(params2);
                } else {
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(0, 0);
                    params2.leftMargin = 0;
                    params2.topMargin = 0;
                    pointReadView.getSendIcon().setLayoutParams(params2);
                }
            }

            // Overlays are only redrawn while the callback reports paused and not visible, and
            // only when a page bitmap is set.
            if (pointReadView.getOverlayView() != null && photoShowBitmap != null && callback != null && callback.isPaused() && !callback.isVisible()) {
                pointReadView.getOverlayView().setLayoutParams(params);

                // The bitmap may be larger or smaller than its display, so crop coordinates are
                // rescaled. Example: a 2000px-wide bitmap shown 1000px wide gives factor 2, so an
                // item at x 0.2, w 0.1 crops from 400 with width 200.
                float bitmapScaleX = photoShowBitmap.getWidth() / photoWidth;
                float bitmapScaleY = photoShowBitmap.getHeight() / photoHeight;
                Bitmap bitmap = ImageUtils.cropBitmap(photoShowBitmap, (int) (item.rect.width * photoWidth * bitmapScaleX), (int) (item.rect.height * photoHeight * bitmapScaleY),
                        (int) (item.rect.x * photoWidth * bitmapScaleX), (int) (item.rect.y * photoHeight * bitmapScaleY));
                // Blank items show a blurred crop; others show the crop with 3dp rounded corners.
                if (pointReadView.isBlank()) {
                    bitmap = ImageUtils.blurBitmap(getContext(), bitmap, 1, -1);
                    pointReadView.getOverlayView().setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtils.toRoundedCorners(bitmap, dpToPx(getContext(), 3));
                    pointReadView.getOverlayView().setImageBitmap(bitmap);
                }
            }


            i++;
        }
    }

    /**
     * Updates only the blur overlays. Overlays show only when blurVisible is on and the item is
     * blank, and only blank items get a fresh blurred crop when a bitmap is set. Uses the same
     * rect mapping as layoutPointReadItems.
     */
    private void layoutBlurViews(RectF rect) {
        if (rect == null) {
            LSLogUtils.d("updatePointReadBlurView rect == null");
            return;
        }
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        float photoWidth = right - left;
        float photoHeight = bottom - top;
        int i = 0;
        for (PointReadView pointReadView : items) {
            if (pointReadView.getOverlayView() != null) {
                pointReadView.getOverlayView().setVisibility(blurVisible && pointReadView.isBlank() ? View.VISIBLE : View.GONE);
                if (pointReadView.isBlank() && photoShowBitmap != null) {
                    SPointReadItem item = pagePointRead.getItem(i);
                    int width = Math.round(item.rect.width * photoWidth);
                    int height = Math.round(item.rect.height * photoHeight);
                    int l = Math.round(left + item.rect.x * photoWidth);
                    int t = Math.round(top + item.rect.y * photoHeight);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.leftMargin = l;
                    params.topMargin = t;
                    pointReadView.getOverlayView().setLayoutParams(params);

                    float bitmapScaleX = photoShowBitmap.getWidth() / photoWidth;
                    float bitmapScaleY = photoShowBitmap.getHeight() / photoHeight;
                    Bitmap bitmap = ImageUtils.cropBitmap(photoShowBitmap, (int) (item.rect.width * photoWidth * bitmapScaleX), (int) (item.rect.height * photoHeight * bitmapScaleY),
                            (int) (item.rect.x * photoWidth * bitmapScaleX), (int) (item.rect.y * photoHeight * bitmapScaleY));
                    bitmap = ImageUtils.blurBitmap(getContext(), bitmap, 1, -1);
                    pointReadView.getOverlayView().setImageBitmap(bitmap);
                }
            }
            i++;
        }
    }

    /**
     * INVISIBLE keeps the close button's space, so the bubble's measured size does not change with
     * it.
     */
    public void setCloseVisible(boolean isVisible) {
        closeButton.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setCanReset(boolean canReset) {
        this.canReset = canReset;
    }

    public void setChoosePointReadItemListener(ItemFilter listener) {
        choosePointReadItemListener = listener;
    }

    /**
     * Stores the flag and pushes it to each item's visibility. Unlike updateBlur it does not relay
     * out items from lastRect.
     */
    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
        for (PointReadView item : items) {
            item.setVisible(this.blurEnabled);
        }
    }

    public void setIntercept(boolean intercept) {
        intercepting = intercept;
    }

    public void setPhotoShowBitmap(Bitmap photoBitmap) {
        this.photoShowBitmap = photoBitmap;
    }

    public void setPhotoShowPageModel(PointReadState pagePointRead) {
        this.pagePointRead = pagePointRead;
    }

    public void setPointBtnClick(IndexFilter listener) {
        pointBtnListener = listener;
    }

    /**
     * Clears the score, then, when the callback reports checked and no next page and an evaluation
     * result exists, shows the cached score and the evaluation text. In every other case the
     * bubble falls back to the show name and translation with no score. With showScoreTextOnly
     * true the score label stays hidden and buildBubbleText flattens its spans.
     */
    public void updateScore(boolean showScoreTextOnly) {
        resetScore();
        if (callback != null) {
            callback.isMuted();
            boolean isPlaying = callback.isChecked();
            EvaluateResult evaluateResult = callback.getPhotoData();
            if (isPlaying && !callback.hasNextPage()) {
                if (evaluateResult != null) {
                    if (scoreCache.get(evaluateResult.getAverageScore()) == null) {
                        scoreCache.put(evaluateResult.getAverageScore(), EvaluateTextUtils.computeScore(evaluateResult.getAverageScore()));
                    }
                    String scoreText = scoreCache.get(evaluateResult.getAverageScore()) + "";
                    if (!showScoreTextOnly) setScoreText(scoreText);
                    SpannableStringBuilder content = buildBubbleText(showScoreTextOnly, evaluateResult);
                    bubbleText.setText(content);
                } else {
                    updateBubbleContent();
                    resetScore();
                }
            } else {
                updateBubbleContent();
                resetScore();
            }
        }
    }

    /**
     * Fills the bubble from the callback's show name, with prefixes stripped. Requires a non-null
     * callback. When the institution enables whetherUseSimpleClear, the converted text comes from
     * translationCache or from an async conversion request; otherwise the stripped name is used as
     * is.
     */
    public void updateBubbleContent() {
        boolean useSimpleClear = AppBootstrap.userSession.institution != null && AppBootstrap.userSession.institution.instExtendConfig != null;
        String detail2 = EvaluateTextUtils.stripPrefixes(callback.getShowName());
        if (useSimpleClear && AppBootstrap.userSession.institution.instExtendConfig.whetherUseSimpleClear) {
            String trans = translationCache.get(detail2);
            if (!TextUtils.isEmpty(trans)) {
                setBubbleText(trans, callback.getTag());
            } else {
                if (bubbleText != null) {
                    // Clearing first means refreshBubble sees empty text and hides the bubble
                    // until the conversion arrives.
                    bubbleText.setText("");
                }
                String[] arr = new String[]{detail2};
                ServiceRegistry.recordService.convert(new DcpConversionArgu(arr), new ResponseCallback<DcpConversionArguResponse>() {
                    @Override
                    public void onResult(DcpConversionArguResponse resp, Exception error) {
                        // Only a response ErrorHandler accepts is cached and shown; on failure the
                        // bubble stays empty.
                        if (ErrorHandler.handleError(null, resp, error)) {

                            String[] result = resp.resultList;
                            translationCache.put(detail2, result[0]);
                            // The asset font is applied only on this conversion path.
                            Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), fontPath);
                            bubbleText.setTypeface(typeFace);
                            setBubbleText(result[0], callback.getTag());
                            // Places the bubble once the text is in, if it was showing or was
                            // hidden waiting for this text.
                            if (currentView != null && (bubbleLayout.getVisibility() == VISIBLE || awaitingText)) {
                                awaitingText = false;
                                placeBubbleForCurrent();
                            }
                        }
                    }
                });
            }
        } else {
            setBubbleText(detail2, callback.getTag());
        }
    }

    private void setBubbleText(String detail, String detail2) {
        if (bubbleText == null) return;
        bubbleText.setText(mergeTranslation(detail, detail2));
    }

    /**
     * Marks each item as having video when the filter reports it as long for the current page
     * index (0 without a page model).
     */
    public void updateScores(PointReadItemFilter pointReadItemValidator) {
        int pageIndex = pagePointRead != null ? pagePointRead.itemIndex : 0;
        for (int i = 0; i < items.size(); i++) {
            PointReadView item = items.get(i);
            item.setHasVideo(pointReadItemValidator.isItemLong(pageIndex, i));
        }
    }

    public void refreshIfVisible() {
        if (bubbleLayout != null && bubbleLayout.getVisibility() != GONE) {
            refreshBubble();
        }
    }

    /**
     * Rebuilds the bubble for currentView. This only happens while the callback is paused and its
     * current index matches this page's itemIndex; a mismatch just clears the text, and not paused
     * dismisses everything.
     */
    private void refreshBubble() {
        if (currentView == null) return;
        if (callback != null && callback.isPaused()) {
            if (callback != null && callback.getCurrentIndex() == pagePointRead.itemIndex) {
                updateScore(false);
                // New content always starts scrolled to the top.
                bubbleScroll.scrollTo(0, 0);
                // Empty text means a conversion is still pending; awaitingText lets its callback
                // show the bubble later.
                if (bubbleText.getText().toString().trim().isEmpty()) {
                    hideBubble();
                    awaitingText = true;
                } else {
                    placeBubbleForCurrent();
                }
            } else {
                bubbleText.setText("");
            }
        } else {
            dismissAll();
        }
    }

    /**
     * Matches the view count to the page's item count with the pool, re-adds the bubble as top
     * child, then wires tap handlers. In loading mode taps ask choosePointReadItemListener;
     * otherwise taps open the bubble and items needing blur become blank and untappable.
     * pagePointRead must be set before this runs.
     */
    public void bindItems(PointReadViewPool pool) {
        if (pool == null)
            return;
        int total = 0;
        // Dropping the old rect keeps updateBlur and setBlurVisible from laying new views out with
        // a stale page rect.
        lastRect = null;
        if (pagePointRead != null && pagePointRead.hasItems()) {
            total = pagePointRead.readPage.getItems().size();
        }
        List<PointReadView> items2 = new ArrayList<>();
        while (total > items.size()) {
            PointReadView item = pool.obtain(pagePointRead.readPage, pagePointRead.loading);
            // A null from the pool stops binding at once, leaving the bubble and listeners as they
            // were.
            if (item == null)
                return;
            items2.add(item);
            // push adds at the head of the list, and removal below pops from the head as well.
            items.push(item);
            addView(item.getImageView());
            if (item.getNumberView() != null)
                addView(item.getNumberView());
            if (item.getSendIcon() != null)
                addView(item.getSendIcon());
        }
        // Overlays are added only after all image, number and send views, so they draw above them.
        for (PointReadView item : items2) {
            if (item.getOverlayView() != null) {
                item.getOverlayView().setVisibility(GONE);
                addView(item.getOverlayView());
            }
        }
        // Removing and re-adding keeps the bubble as the last child, drawn above every item view.
        removeView(bubbleLayout);
        addView(bubbleLayout);

        while (total < items.size()) {
            PointReadView item2 = items.pop();
            // The listener is cleared before recycling so a pooled view keeps no handler tied to
            // this layout.
            item2.getImageView().setOnClickListener(null);
            removeView(item2.getImageView());
            if (item2.getNumberView() != null)
                removeView(item2.getNumberView());
            if (item2.getSendIcon() != null)
                removeView(item2.getSendIcon());

            if (item2.getOverlayView() != null)
                removeView(item2.getOverlayView());
            pool.recycle(item2);

        }
        if (pagePointRead.loading) {
            int i = 0;
            for (PointReadView item2 : items) {
                int finalI = i;
                // In loading mode the listener decides whether the item is chosen, and the item's
                // send state and look follow that answer.
                item2.getImageView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (choosePointReadItemListener != null && pagePointRead != null) {
                            if (pagePointRead.hasItems()) {
                                boolean bool = choosePointReadItemListener.accept(pagePointRead.getItem(finalI));
                                item2.setSendEnabled(bool);
                                item2.onStateChanged(bool);
                            }
                        }
                    }
                });

                if (item2.getSendIcon() != null) {
                    item2.getSendIcon().setOnClickListener(v -> onCheckboxClick(item2, v));
                }
                i++;
            }
        } else {
            int i = 0;
            for (PointReadView item2 : items) {
                if (pagePointRead.getItem(i).needBlur) {
                    item2.setBlank(true);
                    item2.getImageView().setOnClickListener(null);
                    if (item2.getSendIcon() != null) {
                        item2.getSendIcon().setOnClickListener(null);
                    }
                } else {
                    item2.setBlank(false);
                    int imgIndex = i;
                    item2.getImageView().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Taps refused by ClickThrottle.tryClickWithin(500) only clear the
                            // photo's pending touch.
                            if (!ClickThrottle.tryClickWithin(500)) {
                                if (photoView != null) {
                                    photoView.setPointNoTouch();
                                }
                                return;
                            }
                            // Tapping the item whose bubble is already showing does nothing beyond
                            // clearing the photo touch.
                            boolean isSameView = v == currentView && bubbleLayout.getVisibility() == VISIBLE;
                            if (isSameView) {
                                if (photoView != null) {
                                    photoView.setPointNoTouch();
                                }
                                return;
                            }

                            // Pending delayed hides are cancelled so they cannot close the bubble
                            // this tap is about to open.
                            cancelHideMessages();
                            setCloseVisible(true);
                            if (callback != null) {
                                callback.nextPage();
                            }
                            if (photoView != null) {
                                photoView.setPointNoTouch();
                            }

                            // With a listener, a rejected index clears the selection only when
                            // canReset is on; without one, the tapped index is always selected.
                            if (pointBtnListener != null) {
                                if (pointBtnListener.accept(imgIndex)) {
                                    selectIndex(imgIndex);
                                } else {
                                    if (canReset)
                                        selectIndex(-1);
                                }
                            } else {
                                selectIndex(imgIndex);
                            }

                            currentView = v;
                            // dismissAll shrinks any other zoomed item and hides the old bubble
                            // before this item zooms; the bubble appears when the zoom ends.
                            if (!item2.isZoomed()) {
                                dismissAll();
                                item2.zoomIn(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        super.onAnimationEnd(animator);
                                        if (currentView != null)
                                            currentView.post(() -> refreshBubble());
                                    }
                                });
                            }
                        }
                    });
                    if (item2.getSendIcon() != null) {
                        // The checkbox forwards to the image view's click handler, so both run the
                        // same tap logic.
                        item2.getSendIcon().setOnClickListener(v -> onItemClick(item2, v));
                    }
                }
                i++;
            }
        }
    }

    public void setItemsSelected(boolean visible) {
        for (PointReadView item : items) {
            item.setViewEnabled(visible);
        }
    }

    /**
     * The returned listener must be registered on the PhotoView; without it no item layout
     * happens.
     */
    public OnMatrixChangedListener bindPhotoView(PhotoView photoView) {
        this.photoView = photoView;
        return matrixListener;
    }

    /**
     * Both delay methods use one message id and cancel first, so only the latest hide is pending:
     * 1 second here, 20 seconds for delayHideLong.
     */
    public void delayHide() {
        cancelHideMessages();
        handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE, 1000);
    }

    public void delayHideLong() {
        cancelHideMessages();
        handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE, 20000);
    }

    public void cancelAndHide() {
        cancelHideMessages();
        dismissAll();
    }

    public void resetScore() {
        scoreText.setText("");
        scoreText.setVisibility(GONE);
        scoreBg.setVisibility(INVISIBLE);
    }

    public void refreshScore(boolean showScoreTextOnly) {
        // Score updates only apply when the callback's current index is this page's itemIndex.
        if (callback != null && callback.getCurrentIndex() == pagePointRead.itemIndex) {
            updateScore(showScoreTextOnly);
        }
    }

    public void selectItem(int index) {
        if (index >= 0 && index < items.size()) {
            PointReadView item = items.get(index);
            item.setHasVideo(true);
        }
    }

    /**
     * Only matters while the bubble is visible; the next matrix change then re-measures rather
     * than just moving it.
     */
    public void onLayoutChanged() {
        if (bubbleLayout.getVisibility() == VISIBLE) {
            pendingRelayout = true;
            updateScreenSize();
        }
    }

    public void setScoreText(String scoreText) {
        this.scoreText.setText(scoreText);
        this.scoreText.setVisibility(VISIBLE);
        scoreBg.setVisibility(VISIBLE);
    }

    public void cancelHideMessages() {
        handler.removeMessages(MSG_DELAYED_HIDE);
        handler.removeMessages(MSG_HIDE);
    }

    /**
     * Marks only the item at index as selected; -1 clears all. With the callback paused and not
     * visible, index 0 also resets every item's zoom, hides the bubble and makes the first item's
     * image currentView when this page is current.
     */
    public void selectIndex(int index) {
        int i = 0;
        for (PointReadView item : items) {
            item.onStateChanged(i == index);
            if (callback != null && callback.isPaused() && !callback.isVisible() && index == 0) {
                item.resetZoom();
                hideBubble();
                if (i == index && callback.getCurrentIndex() == pagePointRead.itemIndex) {
                    currentView = item.getImageView();
                }
            }
            i++;
        }

        // With no callback or one not paused, all zoom and the bubble are dismissed.
        if (callback == null || !callback.isPaused()) {
            dismissAll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending hide messages are dropped so the handler does not touch the view after detach.
        hideBubble();
        cancelHideMessages();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting sends the whole gesture to onTouchEvent, so item views get no taps.
        if (intercepting) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up events are left out, so only down and move inside the bubble are forwarded to the
        // scroll view.
        if (intercepting && bubbleLayout != null && bubbleLayout.getVisibility() == VISIBLE && event.getAction() != MotionEvent.ACTION_UP) {
            if (event.getX() > bubbleLayout.getLeft() && event.getX() < bubbleLayout.getRight() && event.getY() > bubbleLayout.getTop() && event.getY() < bubbleLayout.getBottom()) {
                bubbleScroll.onTouchEvent(event);
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Turning blur on relays items from lastRect, because onMatrixChanged skipped item layout
     * while it was off. With clearSound each item also loses its video mark.
     */
    public void updateBlur(boolean blurEnabled, boolean clearSound) {
        if (!this.blurEnabled && blurEnabled) {
            if (lastRect != null) {
                layoutPointReadItems(lastRect);
            }
        }
        this.blurEnabled = blurEnabled;
        for (PointReadView item : items) {
            if (clearSound)
                item.setHasVideo(false);
            item.setVisible(this.blurEnabled);
        }
    }

    /**
     * Only a false-to-true change redraws the overlays, using the last known rect.
     */
    public void setBlurVisible(boolean blurVisible) {
        boolean wasVisible = this.blurVisible;
        this.blurVisible = blurVisible;
        if (!wasVisible && blurVisible) {
            if (lastRect != null) {
                layoutBlurViews(lastRect);
            }
        }
    }

    public void restartAnimation() {
        cancelHideMessages();
        playFirstAnimation();
    }

    /**
     * Zooms the first item reporting active, while the callback is paused and not visible. When
     * the zoom ends that item becomes currentView if none was set, and the bubble is refreshed.
     */
    public void playFirstAnimation() {
        if (callback == null || !callback.isPaused() || callback.isVisible())
            return;
        for (PointReadView item2 : items) {
            if (item2.isActive()) {
                item2.zoomIn(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (currentView == null)
                            currentView = item2.getImageView();
                        if (currentView != null)
                            currentView.post(() -> refreshBubble());
                    }
                });
                break;
            }
        }
    }

    /**
     * Also clears awaitingText, so a late conversion result does not reopen the bubble.
     */
    public void dismissAll() {
        awaitingText = false;
        for (PointReadView item : items) {
            if (item.isZoomed()) {
                item.zoomOut();
            }
        }

        hideBubble();
    }

    public PointReadState getPagePointRead() {
        return pagePointRead;
    }

    public Bitmap getPhotoShowBitmap() {
        return photoShowBitmap;
    }

    private void showBubble() {
        bubbleLayout.setVisibility(VISIBLE);
    }

    /**
     * Sets each item's send state and look from whether the validator says it is playable on the
     * current page index. A null validator leaves items unchanged.
     */
    public void applyBubbleStates(PointReadItemValidator pointReadItemValidator) {
        if (pointReadItemValidator == null)
            return;
        int pageIndex = pagePointRead != null ? pagePointRead.itemIndex : 0;
        for (int i = 0; i < items.size(); i++) {
            PointReadView item = items.get(i);
            boolean valid = pointReadItemValidator.isItemPlayable(pageIndex, i);
            item.setSendEnabled(valid);
            item.onStateChanged(valid);
        }
    }

    /**
     * Records the rect, then hands the relayout to the app event bus: item views if blurEnabled,
     * overlays if blurVisible, then the bubble follows currentView. The bubble step is posted on
     * the view so it runs after the new item params are set.
     */
    public void onMatrixChanged(RectF rect) {
        lastRect = rect;
        AppBootstrap.appRuntime.eventBus.post(new Runnable() {
            @Override
            public void run() {
                if (blurEnabled) {
                    layoutPointReadItems(rect);
                }
                if (blurVisible) {
                    layoutBlurViews(rect);
                }

                if (currentView != null)
                    currentView.post(() -> refreshLayout());
            }

            private void refreshLayout() {
                // A pending relayout re-measures and may pick a new side; otherwise the bubble
                // keeps its side and size and only moves.
                if (pendingRelayout) {
                    refreshBubble();
                    pendingRelayout = false;
                } else {
                    positionBubble(currentView);
                }

            }
        });
    }

    /**
     * Moves the bubble to the same side as its last placement, using the size from the last
     * measure without re-measuring. Edge and minimum-margin rules match those used when the side
     * was chosen.
     */
    private void positionBubble(View targetView) {
        if (arrowSide != -1 && targetView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
            if (layoutParams == null)
                layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            int offsetX = getOffsetX(targetView);
            int offsetY = getOffsetY(targetView);
            if (arrowSide == SIDE_ABOVE) {
                layoutParams.topMargin = targetView.getTop() - offsetY - bubbleLayout.getMeasuredHeight() - bubbleGapTop;
                layoutParams.leftMargin = Math.max(targetView.getLeft() - offsetX, edgeMarginX);
            } else if (arrowSide == SIDE_BELOW) {
                layoutParams.topMargin = targetView.getBottom() + offsetY + bubbleGapBottom;
                layoutParams.leftMargin = Math.max(targetView.getLeft() - offsetX, edgeMarginX);
            } else if (arrowSide == SIDE_RIGHT) {
                layoutParams.topMargin = Math.max(targetView.getTop() - offsetY, edgeMarginTop);
                layoutParams.leftMargin = targetView.getRight() + offsetX + bubbleGapRight;
            } else {
                layoutParams.topMargin = Math.max(targetView.getTop() - offsetY, edgeMarginTop);
                layoutParams.leftMargin = Math.max(targetView.getLeft() - offsetX - bubbleLayout.getMeasuredWidth() - bubbleGapLeft, edgeMarginX);
            }

            bubbleLayout.setLayoutParams(layoutParams);
        }
    }
}
