/*
 * Shows the row of area anchors at the top of the home page, each with an icon and a name, and
 * tracks which one is selected. Binding a row records its holder by position, so selectItem can
 * restyle the old and new selected rows directly without rebinding. A selected name gets a
 * background drawable chosen from the area type and no shadow; an unselected name gets a scaled
 * shadow and no background. selectItem changes only this styling and reports to no listener.
 */
package com.quanevan.tyty.inst.activity.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tracking.ClickTracker;

public class FourHomePageTopAdapter extends RecyclerView.Adapter<FourHomePageTopAdapter.AnchorViewHolder> {

    private Context context;
    private List<AreasModel> areas;
    /**
     * Holders by adapter position; filled on bind and read by selectItem.
     */
    private Map<Integer, AnchorViewHolder> holders = new HashMap<>();
    /**
     * Index of the highlighted anchor; the first one starts selected.
     */
    private int selectedIndex = 0;

    @NonNull
    @Override
    public AnchorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_anchor_point, parent, false);
        return new AnchorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AnchorViewHolder holder, final int position) {
        // Holders are kept out of recycling so each entry in holders stays bound to its own
        // position and selectItem restyles the right row.
        holder.setIsRecyclable(false);
        AreasModel model = areas.get(position);
        // The model must be set before the updateSelection call at the end of this method, because
        // that call reads its area type.
        holder.setAreaModel(model);
        holders.put(position, holder);
        ImageUtils.loadImageOrResource(model.getIconImage(), holder.icon, context);
        holder.nameText.setText(model.getName());
        holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                selectItem(position);
            }
        });

        // Tapping the row also plays the click sound; tapping the icon only selects.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClickSound();
                selectItem(position);
            }
        });
        holder.updateSelection(selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    public void selectItem(int index) {
        // Selecting the current index does nothing. A row that has not been bound yet has no
        // holder, so it is restyled only when it is next bound, through the selectedIndex check in
        // onBindViewHolder.
        if (selectedIndex != index) {
            AnchorViewHolder preHolder = holders.get(selectedIndex);
            if (preHolder != null) {
                preHolder.updateSelection(false);
            }
            selectedIndex = index;
            AnchorViewHolder newHolder = holders.get(selectedIndex);
            if (newHolder != null) {
                newHolder.updateSelection(true);
            }
        }
    }

    private int resolveIconBackground(eAreaType type) {
        // Stays -1 for area types not listed in the switch.
        int color = -1;
        int ls_main_icon_bg_style1 = R.drawable.ls_main_icon_bg_style1;
        int ls_main_icon_bg_style2 = R.drawable.ls_main_icon_bg_style2;
        int ls_main_icon_bg_style3 = R.drawable.ls_main_icon_bg_style3;
        int ls_main_icon_bg_style4 = R.drawable.ls_main_icon_bg_style4;
        int ls_main_icon_bg_style5 = R.drawable.ls_main_icon_bg_style5;
        // Groups the area types onto five background styles. For example, courseLearn,
        // manage_teachCenter and tea_teachCenter give style 3, and the study tools types share
        // style 1 with the affairs and manage centers.
        switch (type) {
            case eduAffairsCenter:
            case manage_eduAffairsCenter:
            case tea_eduAffairsCenter:
            case stu_eduAffairsCenter:
            case manageCenter:
            case manage_manageCenter:
            case tea_manageCenter:
            case stu_manageCenter:
            case extracurricularLearn:
                color = ls_main_icon_bg_style1;
                break;
            case courseLearn:
            case manage_teachCenter:
            case tea_teachCenter:
                color = ls_main_icon_bg_style3;
                break;
            case personShow:
            case marketCenter:
            case manage_marketCenter:
            case tea_marketCenter:
            case stu_marketCenter:
            case stu_readArea:
            case manage_readArea:
            case tea_readArea:
            case manage_materialManager:
            case tea_materialManager:
                color = ls_main_icon_bg_style2;
                break;
            case manage_expandLearn:
            case tea_expandLearn:
            case manage_growthFootprint:
            case tea_growthFootprint:
            case stu_growthFootprint:
                color = ls_main_icon_bg_style4;
                break;
            case manage_expandMaterial:
            case tea_expandMaterial:
            case stu_expandMaterial:
                color = ls_main_icon_bg_style5;
                break;
            case manage_study_tools:
            case tea_study_tools:
            case stu_study_tools:
                color = ls_main_icon_bg_style1;
                break;
        }
        return color;
    }

    class AnchorViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText;
        private TextView redDot;

        private AreasModel areaModel;

        public AnchorViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageview);
            nameText = itemView.findViewById(R.id.tv_name);
            redDot = itemView.findViewById(R.id.tv_red);
        }

        public void updateSelection(boolean selected) {
            if (selected) {
                // Selected: the shadow is removed and the area's background drawable is applied.
                nameText.setShadowLayer(0, 0, 0, 0);
                nameText.setBackgroundResource(resolveIconBackground(areaModel.areaType));
            } else {
                // Unselected: a shadow of radius scaleX(10), offset by scaleX(1) on both axes, in
                // half-alpha black; resource 0 clears the background.
                nameText.setShadowLayer(AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(1), AppBootstrap.appRuntime.dimenScaler.scaleX(1), ContextCompat.getColor(nameText.getContext(), R.color.ls_color_half_alpha_black));
                nameText.setBackgroundResource(0);
            }
        }

        public void setAreaModel(AreasModel areaModel) {
            this.areaModel = areaModel;
        }
    }

}
