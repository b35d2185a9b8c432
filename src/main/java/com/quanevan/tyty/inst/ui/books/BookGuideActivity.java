/*
 * Shows a swipeable guide of images whose URLs arrive in the intent as a JSON-encoded Paramter,
 * one pager page per URL. A row of white dots sits under the pager, and a separate highlight image
 * moves along it by changing its left margin as the user scrolls. onCreate binds the pages first,
 * then finds the views, adds the dots and installs listeners, because setupListeners uses every
 * view field. The finish button shows only on the last page, and tapping an image moves to the
 * next page.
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

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.List;

import tracking.ClickTracker;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;

@Deprecated
public class BookGuideActivity extends ViewBaseActivity implements CellViewFactory {

    /**
     * Intent payload read back by IntentUtils.getJsonExtraByClass; each string in list is one
     * page's image URL.
     */
    public static class Paramter implements Serializable {
        public List<String> list;

        public Paramter(List<String> list) {
            this.list = list;
        }
    }

    private ViewPager viewPager;
    private AutoLinearLayout indicatorLayout;
    private ImageView lightDots;
    /**
     * Pixel distance between the left edges of two neighbouring dots; it stays 0 until the layout
     * callback measures it, so until then the highlight does not move.
     */
    private int indicatorOffset;
    private Button finishButton;

    private List<String> imageUrls;
    private Paramter param;

    /**
     * Adds one dot per URL. All dots share one params object: scaled 16×16 with a scaled 8 margin
     * on the left and right.
     */
    private void addDots(List<String> imageUrls) {
        AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(
                AppBootstrap.appRuntime.dimenScaler.scaleX(16),AppBootstrap.appRuntime.dimenScaler.scaleY(16));

        params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0);

        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.bg_dot_white);

            indicatorLayout.addView(iv, params);
        }
    }

    /**
     * finalPosition is the index of the last page, used to decide when the finish button is shown;
     * an empty list gives -1, which no page matches.
     */
    private void setupListeners(final int finalPosition) {
        lightDots.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Measured in a layout callback because getLeft is 0 before
                                // layout. With fewer than two images there is no spacing to read.
                                // The listener removes itself so the spacing is read only once.
                                if (indicatorLayout.getChildCount() > 1) {
                                    indicatorOffset = indicatorLayout.getChildAt(1).getLeft() - indicatorLayout.getChildAt(0).getLeft();
                                }
                                lightDots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                );

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // arg0 is the left page index and arg1 the fraction scrolled toward the next page,
                // so the highlight glides between dots: offset 40, page 1, half way (0.5) gives 40
                // × 1.5 = 60, and the int cast drops any fraction.
                float dx = indicatorOffset * (arg0 + arg1);

                AutoRelativeLayout.LayoutParams rlp = (AutoRelativeLayout.LayoutParams) lightDots.getLayoutParams();
                rlp.leftMargin = (int) dx;

                lightDots.setLayoutParams(rlp);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {

                // Shown only on the last page and hidden on every other page.
                findView2(R.id.book_guide_finish_btn).setVisibility(arg0 == finalPosition ? View.VISIBLE : View.GONE);

                // Snaps the highlight exactly onto the selected page's dot, clearing any
                // fractional position left by onPageScrolled.
                float dx = indicatorOffset * arg0;

                AutoRelativeLayout.LayoutParams rlp = (AutoRelativeLayout.LayoutParams) lightDots.getLayoutParams();
                rlp.leftMargin = (int) dx;

                lightDots.setLayoutParams(rlp);
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
    }

    /**
     * Does nothing on the last page: with count 3 and index 2, 2 < 2 is false.
     */
    private void goNextPage() {
        int count = viewPager.getAdapter().getCount();
        int index = viewPager.getCurrentItem();

        if (index < count - 1) viewPager.setCurrentItem(index + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_guide);

        viewPager = (ViewPager) findViewById(R.id.book_guide_viewpager);
        // Reads the Paramter from the intent, keeps it in param and its list in imageUrls, and
        // binds that list so each URL becomes a cell built by createView and filled by onBindData.
        new PagerBinder<>(viewPager.getContext(), this, viewPager).bindCells(
                imageUrls = (param = IntentUtils.getJsonExtraByClass(getIntent(), Paramter.class)).list
        );

        finishButton = (Button) findView2(R.id.book_guide_finish_btn);
        indicatorLayout = (AutoLinearLayout) findView2(R.id.in_ll);
        lightDots = (ImageView) findView2(R.id.iv_light_dots);

        // Runs after the views are found, because addDots needs indicatorLayout, and
        // setupListeners needs lightDots and finishButton.
        addDots(imageUrls);
        setupListeners(imageUrls.size() - 1);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching; attach is false, so the pager binder adds the cell to the
        // container itself.
        return inflater.inflate(R.layout.cell_book_guide, container, false);
    }

    @Override
    public void onBindView(int i, View v) {

    }

    @Override
    public void onBindData(int i, View v, Object data) {
        // data is this page's URL string; the image click advances the pager through goNextPage.
        ImageView iv = (ImageView) v.findViewById(R.id.book_guide_iv);

        AppBootstrap.contentObserver.loadImage((String) data, iv, true);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                goNextPage();
            }
        });
    }
}
