/*
 * Adapter that forwards playback callbacks and ViewPager events, with arguments unchanged, to
 * abstract hooks, so subclasses only implement those hooks; completion, errors and scroll-state
 * changes are swallowed here.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import androidx.viewpager.widget.ViewPager;

import app.playback.PlayerCallback;

public abstract class PicStepListener implements PlayerCallback, ViewPager.OnPageChangeListener {

    public PicStepListener() {
    }

    @Override
    public void onProgress(int progress) {
        // Progress reports are exposed to subclasses as onBeforePageChange.
        onBeforePageChange(progress);
    }

    @Override
    public void onPageStart(final int currentIndex) {
        onPageReset(currentIndex);
    }


    @Override
    public void onComplete() {

    }

    @Override
    public void onError2() {

    }

    @Override
    public void onSeek(int offset) {
        // Seek offsets arrive at subclasses as page requests.
        onPageRequest(offset);
    }





    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageScrollProgress(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageEnd(int index) {
        // The end of a page is reported to subclasses as entering it.
        onPageEntered(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onPageSelected(final int position) {
        onPageSelectedIndex(position);
    }

    public abstract void onBeforePageChange(int index);

    /**
     * 页面被选中时调用
     */
    public abstract void onPageSelectedIndex(int index);

    /**
     * 翻页滑动过程中持续调用
     */
    public abstract void onPageScrollProgress(int position, float positionOffset, int positionOffsetPixels);

    public abstract void onPageReset(int index);

    public abstract void onPageEntered(int index);

    public abstract void onPageRequest(int index);
}
