/*
 * Base for tab holders that shares a cursor button and a tab button; onSelectionChanged does
 * nothing unless a subclass overrides it.
 */
package com.quanevan.tyty.common.customView;

import android.widget.Button;

import ui.subview.TabStateListener;

public abstract class TabViewHolderBase extends TabStateListener implements ScrollDialogHost.DialogItem {

    public Button cursorButton;
    public ColorFiltButton tabButton;

    @Override
    protected void onSelectionChanged(boolean value){

    }
}
