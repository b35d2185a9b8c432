/*
 * Binds a home-page module card laid out as a vertical rectangle, using either the default item
 * layout or one the caller supplies. Both constructors look up the same view ids, so bindBean
 * fills the image, red-dot badge and title in the same way whichever layout is used.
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

import java.util.HashMap;

import app.helper.ActionTitleUtils;

public class VerticalRectangleViewHolder extends RedDotRecycleViewHolder {
    private ImageView imageView;
    private TextView nameView;
    private TextView redDotView;
    private Context context;

    public VerticalRectangleViewHolder(ViewGroup parent, Context context, HashMap<eMainItemActionType, TextView> redDotMap) {
        super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_vertical_rectangle, parent, false), redDotMap);
        this.context = context;
        imageView = itemView.findViewById(R.id.imageview);
        redDotView = itemView.findViewById(R.id.tv_red);
        nameView = itemView.findViewById(R.id.tv_name);
    }

    /**
     * A layout passed in here must contain views with the ids imageview, tv_red and tv_name.
     * Without them findViewById returns null, and bindBean fails when it sets the title.
     */
    public VerticalRectangleViewHolder(ViewGroup parent, Context context, int layoutId, HashMap<eMainItemActionType, TextView> redDotMap) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false), redDotMap);
        this.context = context;
        imageView = itemView.findViewById(R.id.imageview);
        redDotView = itemView.findViewById(R.id.tv_red);
        nameView = itemView.findViewById(R.id.tv_name);
    }

    @Override
    public void bindBean(SubassemblyBean data) {
        // There is no empty-bean check here, so every bean is bound and shown, unlike the compact
        // card.
        ImageUtils.loadModuleCardPicture(data, imageView, context);
        setRedDot(data.getModuleActionType(), redDotView);
        nameView.setText(ActionTitleUtils.getItemTitle(data));
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        // Only the image is clickable; taps on the title or badge do nothing.
        imageView.setOnClickListener(listener);
    }
}
