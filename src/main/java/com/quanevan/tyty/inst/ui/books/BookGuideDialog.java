/*
 * Shows a dialog of guide images for one book, one image per ViewPager page, with a row of dots
 * and a highlight image that slides to the dot of the current page. onCreate binds imageUrls to
 * the pager through PagerBinder, with this dialog as the cell factory. When there are at least two
 * images, it adds one dot per image and a page listener that moves the highlight and shows the
 * finish button on the last page. Tapping an image advances one page. The finish button and the
 * back key both end in onBackPressed, which deletes the book's guide and reports true to the
 * callback.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.helper.ViewStyleHelper;
import callback.BooleanFinishListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import tracking.ClickTracker;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;

public class BookGuideDialog extends BaseMvpDialog implements CellViewFactory {
    private AutoLinearLayout dotsLayout;
    private ViewPager pager;
    private List<String> imageUrls;
    private AutoRelativeLayout dotsContainer;
    private Button finishButton;
    private ImageView lightDots;
    /**
     * Pixel distance between the left edges of the first two dots, measured once after layout. It
     * stays zero until then, so early scroll events leave the highlight at margin zero.
     */
    private int lightOffset;
    /**
     * Set by onPageSelected; scroll-state changes only toggle the finish button while this is
     * true.
     */
    private boolean isLastPage;
    private String bookId;
    private BooleanFinishListener finishCallback;

    public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the final page, imageUrls.size() - 1.
         */
        final int lastIndex;

        public GuidePageChangeListener(int i) {
            this.lastIndex = i;
        }

        /**
         * Runs only on the last page. Dragging (state 1) hides the finish button, while idle (0)
         * and settling (2) show it again, so the button is hidden while the user drags and comes
         * back if the pager settles.
         */
        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrollStateChanged(int state) {
            if (!BookGuideDialog.this.isLastPage) {
                return;
            }
            if (state != 0) {
                if (state != 1) {
                    if (state == 2) {
                        BookGuideDialog.this.finishButton.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                BookGuideDialog.this.finishButton.setVisibility(View.GONE);
                return;
            }
            BookGuideDialog.this.finishButton.setVisibility(View.VISIBLE);
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The highlight follows the finger: position 1 with offset 0.5 and a lightOffset of 40
            // gives a left margin of 60, halfway between the second and third dots.
            float offset = (position + positionOffset) * BookGuideDialog.this.lightOffset;
            AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) BookGuideDialog.this.lightDots.getLayoutParams();
            layoutParams.leftMargin = (int) offset;
            BookGuideDialog.this.lightDots.setLayoutParams(layoutParams);
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageSelected(int position) {
            // Snaps the highlight to the selected dot, for example page 2 × 40 = 80, and shows the
            // finish button only when the page equals lastIndex.
            boolean lastPage = true;
            if (position != this.lastIndex) {
                lastPage = false;
            }
            BookGuideDialog.this.isLastPage = lastPage;
            BookGuideDialog.this.finishButton.setVisibility(BookGuideDialog.this.isLastPage ? View.VISIBLE : View.GONE);
            float offset = position * BookGuideDialog.this.lightOffset;
            AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) BookGuideDialog.this.lightDots.getLayoutParams();
            layoutParams.leftMargin = (int) offset;
            BookGuideDialog.this.lightDots.setLayoutParams(layoutParams);
        }
    }

    public BookGuideDialog(BaseActivity activity, String bookId, List<String> imageUrls, BooleanFinishListener finishCallback) {
        super(activity);
        this.imageUrls = imageUrls;
        this.bookId = bookId;
        this.finishCallback = finishCallback;
    }

    private void addDots(List<String> imageUrls) {
        // Every dot shares this one params object: 16 × 16 scaled units with 8 on each side. The
        // pixel spacing between dots is therefore read from the laid-out views, not computed here.
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(16), AppBootstrap.appRuntime.dimenScaler.scaleY(16));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0);
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.bg_dot_white);
            this.dotsLayout.addView(dot, layoutParams);
        }
    }

    private void setupPageListeners(int lastIndex) {
        // Dot positions exist only after layout, so the spacing is read in a one-shot global
        // layout listener that removes itself on its first call. getChildAt(1) needs two dots,
        // which onCreate guarantees by calling this only for more than one image.
        this.lightDots.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                BookGuideDialog.this.lightOffset = BookGuideDialog.this.dotsLayout.getChildAt(1).getLeft() - BookGuideDialog.this.dotsLayout.getChildAt(0).getLeft();
                BookGuideDialog.this.lightDots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        this.pager.addOnPageChangeListener(new GuidePageChangeListener(lastIndex));
    }

    private void goToNextPage() {
        // Stops at the last page, so tapping the final image does nothing.
        if (this.pager.getCurrentItem() < this.pager.getAdapter().getCount() - 1) {
            this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
        }
    }

    public static void showGuide(BaseActivity activity, String bookId, List<String> imageUrls, BooleanFinishListener finishCallback) {
        new BookGuideDialog(activity, bookId, imageUrls, finishCallback).show();
    }

    @Override // ui.paging.CellViewFactory
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.cell_book_guide, parent, false);
    }

    /**
     * Left empty; each page's image is set in onBindData, where data is one URL from imageUrls.
     */
    @Override // ui.paging.CellViewFactory
    public void onBindView(int position, View view) {
    }

    @Override // ui.paging.CellViewFactory
    public void onBindData(int position, View view, Object data) {
        ImageView iv = (ImageView) view.findViewById(R.id.book_guide_iv);
        AppBootstrap.contentObserver.loadImage((String) data, iv, true);
        iv.setOnClickListener(new View.OnClickListener() { 
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ClickTracker.onClick(v);
                goToNextPage();
            }
        });
    }

    @Override // android.app.Dialog
    public void onBackPressed() {
        // Both the back key and the finish button end here. After the default dismissal, the guide
        // for bookId is deleted and a non-null callback receives true.
        super.onBackPressed();
        AppInitializer.instHelper.deleteGuide(this.bookId);
        if (this.finishCallback != null) {
            this.finishCallback.onFinish(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_guide);
        ViewStyleHelper.setupDialogWindowDefault(this);
        this.pager = (ViewPager) findViewById(R.id.book_guide_viewpager);
        // Each URL in imageUrls becomes one page, built by createView and filled by onBindData.
        new PagerBinder<>(this.pager.getContext(), this, this.pager).bindCells(this.imageUrls);
        this.dotsContainer = (AutoRelativeLayout) findView(R.id.rl_dots);
        this.finishButton = (Button) findView(R.id.book_guide_finish_btn);
        this.dotsLayout = (AutoLinearLayout) findView(R.id.in_ll);
        this.lightDots = (ImageView) findView(R.id.iv_light_dots);
        // With a null list or fewer than two images there is nothing to page through, so no dots
        // or page listener are set up: the finish button is shown at once and the dot row is
        // hidden.
        if (this.imageUrls != null && this.imageUrls.size() > 1) {
            addDots(this.imageUrls);
            setupPageListeners(this.imageUrls.size() - 1);
        } else {
            this.finishButton.setVisibility(View.VISIBLE);
            this.dotsContainer.setVisibility(View.GONE);
        }
        // Runs on every creation, however the dialog is later closed. It stores the prompt that
        // promptConfig gives for this bookId.
        AppInitializer.instHelper.saveGuideVersion(this.bookId, AppInitializer.promptConfig.getPrompt(this.bookId));
        // Routed through onBackPressed so the finish button shares the delete-and-notify path.
        this.finishButton.setOnClickListener(new View.OnClickListener() { 
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ClickTracker.onClick(v);
                BookGuideDialog.this.onBackPressed();
            }
        });
    }
}
