/*
 * Binds a tall rectangular module card: bindBean fills the red dot, picture and title from a
 * SubassemblyBean, and setClickListener attaches the caller's handler to the picture.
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

public class VerticalBigRectangleViewHolder extends RedDotRecycleViewHolder {
    private Context context;
    private ImageView imageView;
    private TextView nameText;
    private TextView redDot;

    public VerticalBigRectangleViewHolder(ViewGroup parent, Context context, HashMap<eMainItemActionType, TextView> redDotMap) {
        super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_vertical_big_rectangle, parent, false), redDotMap);
        this.context = context;

        imageView = itemView.findViewById(R.id.imageview);
        redDot = itemView.findViewById(R.id.tv_red);
        nameText = itemView.findViewById(R.id.tv_name);
    }

    /**
     * Every bean is drawn the same way; unlike the square card, an empty bean is not hidden here.
     */
    @Override
    public void bindBean(SubassemblyBean subassemblyBean) {
        setRedDot(subassemblyBean.getModuleActionType(), redDot);
        ImageUtils.loadModuleCardPicture(subassemblyBean, imageView, context);
        nameText.setText(ActionTitleUtils.getItemTitle(subassemblyBean));
    }

    /**
     * Only the picture is clickable through this method; the rest of the item gets no handler.
     */
    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        imageView.setOnClickListener(clickListener);
    }
}
