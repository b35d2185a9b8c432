/*
 * Handles a tap on one grid cell. With a selection host, a folder opens as a nested BookSubview
 * pushed onto the same SubviewCollection, and any other item is handed to the host, with a
 * ShareAddCallback in multi-select. Without a host the tap goes to presenter.onPaperClick.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;

import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;

import tracking.ClickTracker;

class PaperClickListener implements View.OnClickListener {
    final BookSubview subview;
    final Paper paper;
    final int position;

    PaperClickListener(BookSubview subview, Paper paper, int position) {
        this.subview = subview;
        this.paper = paper;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClickSound();

        if (null != subview.selectionHost) {
            if (paper.isFolder()) {
                // The folder's contentId becomes the child's keyword, and the tapped subview
                // becomes its action listener, so the child's close button pops it.
                BookSubview subview2 = new BookSubview(
                        this.subview.getParentActivity(),
                        "0",
                        this.paper.title,
                        true,
                        subview.presenter.isSelectMode,
                        subview.selectionHost,
                        BookSubview.getActionHost(subview),
                        subview,
                        this.paper.contentId, this.subview.compactMode);
                subview2.setOfflineMode(this.subview.compactMode);
                BookSubview.getActionHost(subview).pushSubview(subview2);
            } else {
                if (this.subview.selectionHost.isMultiSelect()) {
                    // Switches to share mode so bindCell draws selection buttons once
                    // ShareAddCallback refreshes.
                    subview.presenter.setShowType(eShowType.eShare);
                    this.subview.selectionHost.onShareSelected(paper.toShare(), new ShareAddCallback(this));
                } else {
                    this.subview.selectionHost.onShareSelected(paper.toShare(), null);
                }
            }
        } else {
            subview.presenter.onPaperClick(position, paper);
        }

    }
}
