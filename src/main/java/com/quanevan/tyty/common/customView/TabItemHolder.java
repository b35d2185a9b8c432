/*
 * Holds an icon-and-title tab item whose title color follows selection. cursorButton and tabButton
 * are created in code rather than found in the layout, so the base fields are non-null but have no
 * parent here. The icon, title and red-dot views come from the layout.
 */
package com.quanevan.tyty.common.customView;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quanevan.tyty.common.R;

import resource.SkinUtils;

public class TabItemHolder extends TabViewHolderBase {

    public View rootView;

    public View itemView;
    public TextView reddotBigView;
    public TextView reddotOnlyView;

    public ImageView iconView;
    public TextView titleView;

    public TabItemHolder(View rootView) {
        this.rootView = rootView;

        itemView = rootView.findViewById(R.id.item_view);
        cursorButton = new Button(rootView.getContext());
        tabButton = new ColorFiltButton(rootView.getContext());
        reddotBigView = (TextView) rootView.findViewById(R.id.tab_btn_reddot_big);
        reddotOnlyView = (TextView) rootView.findViewById(R.id.tab_btn_reddot_only);

        iconView = (ImageView) rootView.findViewById(R.id.item_icon);
        titleView = (TextView) rootView.findViewById(R.id.item_title);
    }

    @Override
    protected void onSelectionChanged(boolean value) {
        if (value){
            // Selected titles use ls_color_white and unselected ones ls_color_5_alpha_white, both
            // read through SkinUtils.
            titleView.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        }else{
            titleView.setTextColor(SkinUtils.getColor(R.color.ls_color_5_alpha_white));
        }
    }

    public void setIconAndTitle(String title, @DrawableRes int drawableId){
        SkinUtils.setImageResource(iconView, drawableId);
        titleView.setText(title);
    }
}
