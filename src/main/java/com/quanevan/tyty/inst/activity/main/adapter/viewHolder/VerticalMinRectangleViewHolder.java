/*
 * Binds one home-page module card in a compact vertical layout. The constructor inflates the item
 * layout and looks up the image, name, red-dot badge and container views, and bindBean fills them
 * from a SubassemblyBean. The badge goes through the inherited setRedDot, keyed by the bean's
 * action type, using the map handed to the superclass.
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

public class VerticalMinRectangleViewHolder extends RedDotRecycleViewHolder {
    private ImageView imageView;
    private TextView nameView;
    private TextView redDotView;
    private Context context;
    private AutoConstraintLayout container;

    public VerticalMinRectangleViewHolder(ViewGroup parent, Context context, HashMap<eMainItemActionType, TextView> redDotMap) {
        super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_vertical_min_rectangle, parent, false), redDotMap);
        this.context = context;
        imageView = itemView.findViewById(R.id.imageview);
        redDotView = itemView.findViewById(R.id.tv_red);
        container = itemView.findViewById(R.id.view_container);
        nameView = itemView.findViewById(R.id.tv_name);
    }

    @Override
    public void bindBean(SubassemblyBean data) {
        // Empty beans use INVISIBLE rather than GONE, so the cell keeps its space in the grid
        // while showing nothing. The image, badge and title below are still bound for them.
        container.setVisibility(data.isEmptyBean() ? View.INVISIBLE : View.VISIBLE);

        ImageUtils.loadModuleCardPicture(data, imageView, context);
        setRedDot(data.getModuleActionType(), redDotView);
        nameView.setText(ActionTitleUtils.getItemTitle(data));
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        // Only the image takes taps; the name and badge do not.
        imageView.setOnClickListener(listener);
    }
}
