/*
 * Turns a ViewPager into an endlessly looping banner that turns its own pages. The constructor
 * doubles the item list when it has more than one entry and binds it through a PagerBinder, with
 * LoopBannerAdapter building the cells. It starts on the last item of the first copy, and a
 * page-change listener jumps back toward the middle without animation whenever scrolling settles
 * on either end. A one-shot Timer task reschedules itself after each run and advances one page
 * every four seconds on the main handler. Touch down stops the timer, touch up starts it again,
 * and release() cancels it and drops the ViewPager so advances already queued do nothing.
 */
package com.quanevan.tyty.inst.ui.start;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ui.paging.PagerBinder;

public class LoopBanner<T> {
    private ViewPager viewPager;
    private PagerBinder<T> adapter;
    private Timer timer;
    /**
     * Index of the last selected page, checked when scrolling goes idle to detect the two ends.
     */
    private int position = 0;


    public LoopBanner(ViewPager viewPager, List<T> list) {
        this.viewPager = viewPager;
        List<T> pages = new ArrayList<>();

        // Example: items [a,b,c] become six pages [a,b,c,a,b,c]. A single item is not doubled, so
        // there is nothing to loop over.
        if (list.size() > 1){
            pages.addAll(list);
        }
        pages.addAll(list);

        adapter = new PagerBinder<T>(viewPager.getContext(), new LoopBannerAdapter(), viewPager);
        adapter.bindCells(pages);
        // With three items this selects index 2, the last page of the first copy, so pages exist
        // on both sides of it.
        viewPager.setCurrentItem(list.size()-1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                position = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state){
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Jumps without animation to the same item in the other copy. With six
                        // pages, settling on 0 moves to 3 and settling on 5 moves to 2, so a swipe
                        // never reaches a real end.
                        if (position == 0){
                            viewPager.setCurrentItem(pages.size()/2, false);
                        } else if (position == (pages.size()-1)) {
                            viewPager.setCurrentItem(pages.size()/2 - 1, false);
                        }
                        break;
                }
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    stopTimer();
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    startTimer();
                }
                // Returning false leaves the event to the ViewPager, so swiping still works while
                // the timer is paused.
                return false;
            }
        });

        // With a single item, construction does not start auto-advancing.
        if (list.size() > 1) {
            startTimer();
        }
    }

    private synchronized void stopTimer(){
        if (timer != null) {
            // Clearing the field makes a task that is already running fail its identity check and
            // stop rescheduling.
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void startTimer(){
        if (timer == null) {
            timer = new Timer();
        }
        // Captured so the running task can tell whether this timer was stopped or replaced after
        // it was scheduled.
        final Timer current = timer;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer threads must not touch views, so the page change is posted to the main
                // handler. The null check covers a release() that lands before the post runs.
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                        }
                    }
                });

                // Checks and reschedules under the same lock that stopTimer and release hold, so a
                // stop cannot fall between the check and the new schedule.
                synchronized (LoopBanner.this) {
                    if (timer == current) {
                        startTimer();
                    }
                }
            }
        }, 4 * 1000);
    }

    public synchronized void release(){
        if (timer != null) {
            timer.cancel();
        }

        timer = null;
        viewPager = null;
    }
}
