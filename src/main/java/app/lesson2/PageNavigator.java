/*
 * Shows and hides a board's page navigation views (top and bottom bars, previous and next buttons)
 * and sets the page label and the buttons' clickability. updatePageIndicator caches the page index
 * and page count that the clickability methods read, so it must run before them, as it does in
 * updateAll and refreshNavigation. Nothing shows until setEnabled(true), because enabled starts
 * out false.
 */
package app.lesson2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

public class PageNavigator {
    //变量
    private int currentIndex;
    private int pageCount;
    private boolean enabled;
    public TextView totalPagesView;
    public TextView pageNumView;
    public ColorFiltImageView prevButton;
    public ColorFiltImageView nextButton;
    public ViewGroup bottomBar;
    public ViewGroup topBar;

    /**
     * 更新白板翻页
     */
    public void updatePageIndicator(TEduBoardSubview.eBoardMode mode, int total, int index, boolean forceBar) {
        currentIndex = index;
        pageCount = total;
        if (!enabled) {
            setAllVisibility(View.GONE);
        } else if (mode == TEduBoardSubview.eBoardMode.White || mode == TEduBoardSubview.eBoardMode.Staff || total >= 2 || forceBar) {
            setAllVisibility(View.VISIBLE);
            totalPagesView.setText(String.format("%d", index + 1));
            pageNumView.setText(String.format("/%d", total));
        } else {
            setAllVisibility(View.GONE);
        }
    }

    /**
     * 隐藏顶部栏和底部栏
     *
     * @param isVisible true 显示 false 隐藏
     */
    public void setNavVisible(boolean isVisible) {
        // Only the bars change here; the buttons keep their current visibility.
        if (isVisible) {
            setBarsVisibility(View.VISIBLE);
        } else {
            setBarsVisibility(View.GONE);
        }
    }

    public void setAllVisibility(int visibility) {
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
        nextButton.setVisibility(visibility);
        prevButton.setVisibility(visibility);
    }

    public void setBarsVisibility(int visibility) {
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    public void updateAll(TEduBoardSubview.eBoardMode mode, int total, int index, boolean isPEN, boolean isLatest, boolean force) {
        updatePageIndicator(mode, total, index, force);
        updateButtonsClickable(isPEN, isLatest);
    }

    public void updateButtonsClickable(boolean isPEN, boolean isLatest) {
        // With one page or none, both buttons stay clickable. Otherwise isPEN keeps previous
        // usable on the first page, and isLatest keeps next usable on the last.
        if (pageCount > 1) {
            if (currentIndex == 0 && !isPEN) {
                prevButton.setClickable(false);
            } else {
                prevButton.setClickable(true);
            }
            if ((currentIndex + 1) == pageCount && !isLatest) {
                nextButton.setClickable(false);
            } else {
                nextButton.setClickable(true);
            }
        } else {
            nextButton.setClickable(true);
            prevButton.setClickable(true);
        }
    }

    public void updateNavClickable(boolean isLatest) {
        // Unlike updateButtonsClickable, previous is always disabled on the first page here. With
        // at most one page and isLatest false, the buttons keep their current state.
        if (pageCount > 1 || isLatest) {
            if (currentIndex == 0) {
                prevButton.setClickable(false);
            } else {
                prevButton.setClickable(true);
            }
            if ((currentIndex + 1) == pageCount && !isLatest) {
                nextButton.setClickable(false);
            } else {
                nextButton.setClickable(true);
            }
        }
    }

    public void refreshNavigation(TEduBoardSubview.eBoardMode mode, int total, int index, boolean forceBar, boolean lastPage) {
        updatePageIndicator(mode, total, index, forceBar);
        updateNavClickable(lastPage);
    }

    /**
     * 设置是否能显示
     *
     * @param v true 可以显示 false 不可以显示
     */
    public void setEnabled(boolean v) {
        // Takes effect at the next updatePageIndicator call.
        enabled = v;
    }
}
