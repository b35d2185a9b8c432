/*
 * Holds the views of one tab item. It looks up the icon, the title and two red-dot labels inside
 * rootView, and fills the icon and title through setItemContent.
 */
package com.quanevan.tyty.common.customView;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quanevan.tyty.common.R;

import resource.SkinUtils;

public class ItemViewHolder extends TabViewHolderBase {


    public ItemViewHolder(View rootView) {
        this.rootView = rootView;
        this.itemContainer = rootView.findViewById(R.id.item_view);
        // cursorButton and tabButton are built in code from the root's context rather than found
        // in the layout, and they are not added to rootView here.
        this.cursorButton = new Button(rootView.getContext());
        this.tabButton = new ColorFiltButton(rootView.getContext());

        this.redDotBig = (TextView) rootView.findViewById(R.id.tab_btn_reddot_big);
        this.redDotOnly = (TextView) rootView.findViewById(R.id.tab_btn_reddot_only);
        this.itemIcon = (ImageView) rootView.findViewById(R.id.item_icon);
        this.itemTitle = (TextView) rootView.findViewById(R.id.item_title);
    }

    public View rootView;
    public View itemContainer;
    public TextView itemTitle;
    public ImageView itemIcon;


    public TextView redDotBig;// 红点数目
    public TextView redDotOnly;// 红点

    /**
     * 设置item内容
     *
     * @param itemTitle
     * @param resID
     */
    public void setItemContent(String itemTitle, @DrawableRes int resID) {
        // Both of these lookups in the constructor must have found a view. A missing id leaves the
        // field null, and this call then throws.
        SkinUtils.setImageResource(this.itemIcon, resID);
        this.itemTitle.setText(itemTitle);
    }

}
