/*
 * Holds a list row inflated from item_live_problem with one text view, whose text bindName
 * replaces; the view type goes unchanged to the base holder.
 */
package com.quanevan.tyty.inst.ui.live.model;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class ProblemViewHolder extends ViewHolderBase {
    private final TextView itemNameView;

    public ProblemViewHolder(ViewGroup parent, int vtype) {
        super(R.layout.item_live_problem, parent, vtype);

        itemNameView = (TextView) findView4(R.id.tv_item_name);
    }

    public void bindName(String name) {
        itemNameView.setText(name);
    }
}
