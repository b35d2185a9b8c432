/*
 * Inflates and binds a content-manager cell, showing the image, title and optional red dot of a
 * ContentItem and wiring its click target. createView builds a fresh holder and stores it as the
 * view's tag, so callers must bind through view.getTag() rather than through the instance they
 * created.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;
import ui.cell.Cell;

public class ContentManagerItemHolder implements Cell {
    private ImageView icon;
    private TextView titleText;
    private TextView redDotText;
    private AutoRelativeLayout parentLayout;

    @Override
    public View createView(LayoutInflater i, ViewGroup p) {
        View view = i.inflate(R.layout.item_content_manager, p, false);

        // The populated holder is this new object, not the receiver, whose view fields stay null.
        ContentManagerItemHolder holder = new ContentManagerItemHolder();
        holder.icon = view.findViewById(R.id.content_manager_item_imgv);
        holder.titleText = view.findViewById(R.id.content_manager_item_title_tv);
        holder.redDotText = view.findViewById(R.id.content_manager_item_redot_tv);
        holder.parentLayout = view.findViewById(R.id.content_manager_item_parent);

        view.setTag(holder);

        return view;
    }

    /**
     * Selection state has no effect on this cell.
     */
    @Override
    public void setSelectable(boolean selectable) {
    }

    @Override
    public void bind(int i, Object o, boolean b) {
        // Objects other than ContentItem are ignored and leave the cell as it was.
        if (o instanceof ContentItem) {
            ContentItem item = ((ContentItem) o);

            // The icon resource serves as the default drawable passed along with the URL.
            AppBootstrap.contentObserver.loadImageWithDefault(item.imageUrl, icon, SkinUtils.getDrawable(item.iconResId));
            titleText.setText(item.title);

            // The library dot is used if a material library is configured, otherwise the
            // material dot. The module dot is then bound to the same dot view as well.
            if(item.showRedDot){

                if(AppBootstrap.subjectModelConfig.myMaterialLibrary != null){
                    AppBootstrap.appRuntime.trackerHelper.libraryDot.bind(redDotText);
                }else{
                    AppBootstrap.appRuntime.trackerHelper.materialDot.bind(redDotText);
                }

                AppBootstrap.appRuntime.trackerHelper.moduleDot.bind(redDotText);
            }

            // The icon and the parent layout share one listener, so a tap on either one triggers
            // it.
            icon.setOnClickListener(item.clickListener);
            parentLayout.setOnClickListener(item.clickListener);
        }
    }


}
