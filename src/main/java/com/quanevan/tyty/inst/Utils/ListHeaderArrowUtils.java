/*
 * Shows a list header's expanded or collapsed state by rotating the arrow image inside the given
 * root view: 180 degrees when expanded, 0 when collapsed.
 */
package com.quanevan.tyty.inst.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

public class ListHeaderArrowUtils {

    /**
     * root must contain the header image view, or setRotation is called on null and throws.
     * Portrait apps get the same portrait drawable in both states, so the rotation alone shows the
     * state.
     */
    public static void rotateHeaderArrow(boolean expand, View root){
        //改变箭头方向
        ImageView headerImageView = (ImageView) root.findViewById(R.id.list_header_clickable_item_img);
        TextView headerTextView = (TextView) root.findViewById(R.id.list_header_clickable_item_tv);
        if (expand) {
            if (AppBootstrap.isPortraitApp()) {
                SkinUtils.setImageResource(headerImageView, R.drawable.ls_title_below_portrait);
            }

            headerImageView.setRotation(180);
        } else {
            headerImageView.setRotation(0);
            if (AppBootstrap.isPortraitApp()) {
                SkinUtils.setImageResource(headerImageView, R.drawable.ls_title_below_portrait);
            }
        }
    }

    public static void rotateArrow(boolean expand, View root) {
        rotateHeaderArrow(expand, root);
    }
}
