/*
 * Holds one custom subview for a MiddleRecyclerAdapter row, using its root view as the item view
 * and keeping the view type so binding can pick the right cast.
 */
package com.quanevan.tyty.qpinst.activity.main.mode.MainView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.subview.UISubviewBase;

public class MiddleRecyclerCustomItemHolder extends RecyclerView.ViewHolder{
    UISubviewBase customView;
    int viewType;
    public MiddleRecyclerCustomItemHolder(@NonNull UISubviewBase customView,int viewType) {
        super(customView.getRootView());
        this.customView = customView;
        this.viewType = viewType;
    }
}
