/*
 * Inflates the attachment cell layout and keeps its image, flag and video flag views in a holder
 * stored as the view's tag. createView delegates to the static create, so cells built either way
 * carry the same holder.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;

public class SelectAttachHolder implements Cell
{
    public ImageView imageView;
    public View flagView;
    public View videoFlagView;

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_select_attaches, parent, false);
        SelectAttachHolder itemHolder = new SelectAttachHolder();
        {
            itemHolder.imageView = (ImageView) ViewStyleHelper.findViewOf(view, R.id.cell_select_attach_imgv);
            itemHolder.flagView = ViewStyleHelper.findViewOf(view, R.id.cell_select_attach_flag);
            itemHolder.videoFlagView = ViewStyleHelper.findViewOf(view, R.id.cell_select_attach_video_flag);
        }
        // Stored as the tag so the three views can be fetched from the returned view with getTag()
        // instead of repeated lookups.
        view.setTag(itemHolder);
        return view;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    @Override
    public void bind(int position, Object rowData, boolean isSelect)
    {
    }

    @Override
    public void setSelectable(boolean selectable) {
    }
}
