/*
 * Binds a square module card from a SubassemblyBean: picture, title and red dot. bindBean hides
 * the container for empty beans but still fills it. Both constructors look up the same view ids,
 * so any layout passed to the second constructor must contain imageview, tv_name, tv_red and
 * view_container.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

import java.util.HashMap;

import app.helper.ActionTitleUtils;

public class SquareViewHolder extends RedDotRecycleViewHolder {
    private Context context;
    private ImageView imageView;
    private TextView nameText;
    private AutoConstraintLayout container;
    /**
     * Public red-dot label, also passed to setRedDot on each bind.
     */
    public TextView redDot;

    public SquareViewHolder(ViewGroup parentView, Context context, HashMap<eMainItemActionType, TextView> redDotMap) {
        super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_square, parentView, false), redDotMap);
        this.context = context;

        imageView = itemView.findViewById(R.id.imageview);
        nameText = itemView.findViewById(R.id.tv_name);
        redDot = itemView.findViewById(R.id.tv_red);
        container = itemView.findViewById(R.id.view_container);
    }

    @Override
    public void bindBean(SubassemblyBean subassemblyBean) {
        // INVISIBLE rather than GONE keeps the empty cell's space, so a grid of squares keeps its
        // shape when a slot has no module.
        container.setVisibility(subassemblyBean.isEmptyBean() ? View.INVISIBLE : View.VISIBLE);

        ImageUtils.loadModuleCardPicture(subassemblyBean, imageView, context);
        nameText.setText(ActionTitleUtils.getItemTitle(subassemblyBean));
        setRedDot(subassemblyBean.getModuleActionType(), redDot);
    }

    /**
     * Same lookups as the default constructor, but inflates the caller's layout; a layout lacking
     * any of these ids leaves that field null and bindBean then fails on it.
     */
    public SquareViewHolder(ViewGroup parentView, Context context, int layoutId, HashMap<eMainItemActionType, TextView> redDotMap) {
        super(LayoutInflater.from(context).inflate(layoutId, parentView, false), redDotMap);
        this.context = context;

        imageView = itemView.findViewById(R.id.imageview);
        nameText = itemView.findViewById(R.id.tv_name);
        redDot = itemView.findViewById(R.id.tv_red);
        container = itemView.findViewById(R.id.view_container);
    }

    /**
     * Only the picture takes the caller's click handler, not the whole item.
     */
    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        imageView.setOnClickListener(clickListener);
    }
}
