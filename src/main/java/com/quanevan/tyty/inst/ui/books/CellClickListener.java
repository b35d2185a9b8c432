/*
 * Handles a tap on one book row, holding the owning view, the row's paper and its position. With a
 * share callback, a folder opens a nested BookSubviewView pushed onto the owner's collection, and
 * a book is toggled through the callback; in multi-select this also switches to eShare mode and
 * records the result through SelectFinishCallback. Without a callback, the presenter handles the
 * click.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;

import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import tracking.ClickTracker;

class CellClickListener implements View.OnClickListener {

    final BookSubviewView owner;
    final Paper paper;
    final int position;

    CellClickListener(BookSubviewView owner, Paper paper, int position) {
        this.owner = owner;
        this.paper = paper;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClick();
        if (owner.shareCallback != null) {
            if (paper.isFolder()) {
                // The child keeps the owner's select mode, callback and collection, uses the owner
                // as its state listener and the folder's contentId as its keyword.
                BookSubviewView subSele = new BookSubviewView(owner.getContext2(), "0", SkinUtils.getString(R.string.title_qbnr),
                        true, owner.presenter.isSelectMode, owner.shareCallback, BookSubviewView.getCollection(owner), owner, paper.contentId);
                BookSubviewView.getCollection(owner).pushSubview(subSele);
            } else {
                if(owner.shareCallback.isMultiSelect()){
                    owner.presenter.setShowType(eShowType.eShare);
                    owner.shareCallback.onShareToggled(paper.toShare(), new SelectFinishCallback( CellClickListener.this));
                } else {
                    owner.shareCallback.onShareToggled(paper.toShare(),null);
                }
            }
        } else {
            owner.presenter.onPaperClick(position, paper);
        }
    }
}
