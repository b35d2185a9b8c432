/*
 * Shows or hides a set of SlideToggler items together and can hide them after a delay. Every
 * change first asks each item to initialize through tryInit, and nothing happens until all
 * succeed. scheduleHide restarts a PollRunner so only the latest delayed hide runs, and
 * setExpandedNow or toggle cancels any pending hide. The group starts expanded, so the first
 * toggle collapses it.
 */
package app.widget;

import android.view.View;
import android.view.ViewGroup;

import app.util.PollRunner;

import java.util.ArrayList;

/**
 * 同时 显示/隐藏 两种控件
 */

public class ToggleGroup {
    private ArrayList<SlideToggler> items = new ArrayList<>();
    private PollRunner pendingTimer;
    private boolean keepOpen;
    private boolean expanded;
    private int delayMillis;
    private boolean autoCollapse;
    /**
     * Stops at the first item that is not ready, so later items are not asked on that pass.
     */
    private boolean allItemsReady() {
        for (SlideToggler item : items) {
            if (!item.tryInit())
                return false;
        }
        return true;
    }

    /**
     * Does nothing unless the group was built with autoCollapse.
     */
    public void scheduleHide() {
        if (!this.autoCollapse) {
            return;
        }

        if (this.pendingTimer != null) {
            this.pendingTimer.stop();
        }
        this.pendingTimer = new PollRunner();
        this.postHide(this.pendingTimer);
    }

    public void setExpandedNow(boolean expanded) {
        if (this.pendingTimer != null) {
            this.pendingTimer.stop();
            this.pendingTimer = null;
        }
        if (!this.allItemsReady()) {
            return;
        }
        this.applyState(expanded);
    }

    /**
     * Returns the state after the call, which is still the old state when the items were not all
     * ready.
     */
    public boolean toggle() {
        this.setExpandedNow(!this.expanded);
        return this.expanded;
    }

    private void applyState(boolean expanded) {
        this.expanded = expanded;

        for (SlideToggler item : items) {
            if (item.usesPair()) {
                item.animateShown(this.keepOpen || expanded);
            }
            item.animateShown(expanded);
        }
    }

    private void postHide(final PollRunner poller) {
        poller.startDelayed(new Runnable() {
            @Override
            public void run() {
                // Returns while the items are not ready; the poller is stopped only once the group
                // actually collapses.
                if (!allItemsReady()) {
                    return;
                }
                poller.stop();
                applyState(false);
            }
        }, this.delayMillis);
    }

    public ToggleGroup(int delayMillis, boolean autoCollapse) {
        this.delayMillis = delayMillis;
        this.autoCollapse = autoCollapse;
        this.expanded = true;
    }

    public void addPair(View holder, View content) {
        items.add(SlideToggler.ofTranslateYPair(holder, content));
    }

    public void addGroup(ViewGroup layout) {
        items.add(SlideToggler.ofTranslateX(layout));
    }

    public void addView(View view) {
        items.add(SlideToggler.ofTranslateY(view));
    }
}
