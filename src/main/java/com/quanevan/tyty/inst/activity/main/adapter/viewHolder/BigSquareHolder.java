/*
 * Shows one module entry as a large square tile. The constructor sets the title size by language,
 * bindBean fills the image, red dot and title, and setClickListener attaches the handler to the
 * image only.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

import java.util.HashMap;

import app.helper.ActionTitleUtils;

public class BigSquareHolder extends RedDotRecycleViewHolder {
    private Context context;
    private ImageView imageView;
    private TextView redDotView;
    private AutoConstraintLayout container;
    private TextView nameView;

    public BigSquareHolder(ViewGroup parent, Context context, HashMap<eMainItemActionType, TextView> redDotViews) {
        super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_big_square, parent, false), redDotViews);
        this.context = context;
        imageView = itemView.findViewById(R.id.imageview);
        redDotView = itemView.findViewById(R.id.tv_red);
        container = itemView.findViewById(R.id.view_container);
        nameView = itemView.findViewById(R.id.tv_name);
        // 26 scaled pixels for Chinese, 22 for any other language.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(eLan.ch.equals(AppBootstrap.kidsSetting.language) ? 26 : 22));
    }

    @Override
    public void bindBean(final SubassemblyBean bean) {
        // An empty placeholder entry hides the content with INVISIBLE so the tile keeps its space.
        // The image, dot and title are still bound.
        container.setVisibility(bean.isEmptyBean() ? View.INVISIBLE : View.VISIBLE);
        ImageUtils.loadModuleCardPicture(bean, imageView, context);
        setRedDot(bean.getModuleActionType(), redDotView);
        nameView.setText(ActionTitleUtils.getItemTitle(bean));
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        // Only the image responds. Taps on the title or elsewhere in the tile do nothing.
        imageView.setOnClickListener(onClickListener);
    }
}
