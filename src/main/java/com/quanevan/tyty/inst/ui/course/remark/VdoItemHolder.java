/*
 * View holder for a rated item, exposing a description text and a CustomRatingBar for the binder
 * to fill.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class VdoItemHolder extends ViewHolderBase {
    public TextView desText;
    public CustomRatingBar starBar;

    public VdoItemHolder(ViewGroup parent, int row) {
        super(R.layout.item_vdoing_cell, parent, row);
        this.desText = findView4(R.id.item_vdo_des);
        this.starBar = findView4(R.id.item_vdo_star_bar);
    }
    /**
     * Lets a caller supply another layout, which must still contain item_vdo_des and
     * item_vdo_star_bar, because the same lookups run as in the default constructor.
     */
    public VdoItemHolder(@LayoutRes int layoutResId, ViewGroup parent, int row) {
        super(layoutResId, parent, row);
        this.desText = findView4(R.id.item_vdo_des);
        this.starBar = findView4(R.id.item_vdo_star_bar);
    }
}
