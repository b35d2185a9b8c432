/*
 * Serves as both page loader and cell renderer for UserCenterItem rows. loadPage returns the held
 * items list in one callback, ignoring paging, while the other methods build cell views through
 * UserCenterItemHolder2 and bind each item through the holder kept in the view's tag.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.cell.Cell;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.qpinst.activity.main.mode.UserCenterItem;

import java.util.List;

import ui.paging.CellRenderer;

import app.session.ListCallback;
import app.session.PagedLoader;

public class UserCenterItemHolder extends ViewHolderBase implements PagedLoader<UserCenterItem>, CellRenderer<UserCenterItem> {

    private List<UserCenterItem> items;

    /**
     * Built with layout 0 and no parent, so this holder owns no view of its own.
     */
    protected UserCenterItemHolder() {
        super(0, null);
    }

    @Override
    public void bindCell(int position, View cellView, UserCenterItem item) {
        // Expects each cell view's tag to be a UserCenterItemHolder2; any other tag makes this
        // cast fail.
        UserCenterItemHolder2 holder = (UserCenterItemHolder2) cellView.getTag();
        holder.bind(position, item, false);
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {
        // Views whose tag is not a Cell are left unchanged.
        if(cellView.getTag() instanceof Cell){
            ((Cell) cellView.getTag()).setSelectable(isVisible);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserCenterItemHolder2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return UserCenterItemHolder2.createUserCenterView(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void loadPage(int pageNow, int pageSize, ListCallback<UserCenterItem> callback) {
        callback.onDataLoaded(this.items, null);
    }
}
