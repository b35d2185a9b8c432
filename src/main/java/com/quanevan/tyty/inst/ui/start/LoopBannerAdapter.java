/*
 * Builds LoopBanner pages: each cell inflates item_loop_imgv. Binding fills the cell's image from
 * the page data: a String is loaded as an image path with banner_default as the placeholder, an
 * Integer is set directly as a drawable resource, and any other type leaves the image as it is.
 */
package com.quanevan.tyty.inst.ui.start;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;

import ui.paging.CellViewFactory;

public class LoopBannerAdapter implements CellViewFactory{
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loop_imgv, parent, false);
    }

    @Override
    public void onBindView(int position, View view) {

    }

    @Override
    public void onBindData(int position, View view, Object info) {
        ImageView imgv = view.findViewById(R.id.item_loop_imgv);

        if (info instanceof String) {
            String imgPath = (String)info;
            AppBootstrap.contentObserver.loadImage(imgPath,imgv,R.drawable.banner_default);

        } else if (info instanceof Integer) {
            imgv.setImageResource((Integer)info);
        }
    }
}
