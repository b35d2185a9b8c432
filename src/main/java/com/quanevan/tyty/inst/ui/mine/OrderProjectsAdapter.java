/*
 * RecyclerView adapter that draws each order item as a row with a course or card tag, the goods
 * title and a bracketed tip giving bought and gifted quantities with a unit. The list and order
 * type are fixed at construction. The order type only changes the wording in front of each
 * quantity, while goodsUnitType picks the unit text. Row views are looked up once in
 * ProjectViewHolder and reused on each rebind.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.order.model.OrderRecordsBean;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.order.model.eOrderType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import java.util.List;

import resource.SkinUtils;

import app.helper.StringUtils2;

public class OrderProjectsAdapter extends RecyclerView.Adapter<OrderProjectsAdapter.ProjectViewHolder> {

    private Context context;
    /**
     * Stored as passed; getItemCount reads its size on every call, so a caller that changes the
     * list must notify the adapter.
     */
    private List<OrderRecordsBean.OrderItemBean> projects;

    private eOrderType orderType;

    public OrderProjectsAdapter(Context context, List<OrderRecordsBean.OrderItemBean> projects, eOrderType orderType) {
        this.context = context;
        this.projects = projects;
        this.orderType = orderType;
    }

    @Override
    @NonNull
    public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.cell_purchase_projects, parent, false);
        return new ProjectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectViewHolder holder, int position) {
        OrderRecordsBean.OrderItemBean project = projects.get(position);

        // Calling equals on the constant means a null goodsSourceType falls into the card branch
        // instead of throwing.
        if (eGoodsSourceType.course.equals(project.goodsSourceType)) {
            holder.courseTagView.setVisibility(View.VISIBLE);
            holder.cardTagView.setVisibility(View.GONE);
        } else {
            holder.courseTagView.setVisibility(View.GONE);
            holder.cardTagView.setVisibility(View.VISIBLE);
        }

        holder.projectView.setText(project.goodsTitle);

        // This default stays for unit types the switch doesn't list; a null goodsUnitType makes
        // the enum switch throw.
        String unitStr = SkinUtils.getString(R.string.description_k_shi);
        switch (project.goodsUnitType) {
            case ordinary:
                unitStr = SkinUtils.getString(R.string.description_k_shi);
                break;
            case month:
                unitStr = SkinUtils.getString(R.string.description_yue);
                break;
            case day:
                unitStr = SkinUtils.getString(R.string.description_tian);
                break;
        }

        StringBuilder tipsStr = new StringBuilder();
        tipsStr.append("（");
        // A bought amount is shown only when the field is non-empty and its formatted value is not
        // "0".
        if (!StringUtils2.isEmpty(project.goodsNum) && !"0".equals(PriceFormat.Companion.formatStringOrZero(project.goodsNum))) {
            // Only the default branch adds a colon after its label; the transfer and quit strings
            // are appended as they are, and a null orderType throws here.
            switch (orderType) {
                case transformCourse:
                    tipsStr.append(SkinUtils.getString(R.string.description_course_zcgmks_no_unit_sub));
                    break;
                case quitCourse:
                    tipsStr.append(SkinUtils.getString(R.string.description_course_quit_purchase_sub));
                    break;
                default:
                    tipsStr.append(SkinUtils.getString(R.string.description_buy));
                    tipsStr.append("：");
                    break;
            }
            tipsStr.append(PriceFormat.Companion.formatStringOrZero(project.goodsNum));
            tipsStr.append(unitStr );
        }
        if (!StringUtils2.isEmpty(project.goodsGiftNum) && !"0".equals(PriceFormat.Companion.formatStringOrZero(project.goodsGiftNum))) {
            // Adds a gap only when a bought part was written, which is the case whenever the
            // builder holds more than the opening bracket.
            if (!"（".equals(tipsStr.toString())) {
                tipsStr.append("    ");
            }
            switch (orderType) {
                case transformCourse:
                    tipsStr.append(SkinUtils.getString(R.string.description_course_zczsks_no_unit_sub));
                    break;
                case quitCourse:
                    tipsStr.append(SkinUtils.getString(R.string.description_course_quit_gift_sub));
                    break;
                default:
                    tipsStr.append(SkinUtils.getString(R.string.description_z_song));
                    tipsStr.append("：");
                    break;
            }
            tipsStr.append(PriceFormat.Companion.formatStringOrZero(project.goodsGiftNum));
            tipsStr.append(unitStr);
        }
        tipsStr.append("）");

        // Example: goodsNum empty and goodsGiftNum "0" leave just the bracket pair, so the tip is
        // cleared. With goodsNum "3" and a default order type the tip reads the buy label, "：3",
        // the unit and the closing bracket.
        if ("（）".equals(tipsStr.toString())) {
            holder.tipsView.setText("");
        } else {
            holder.tipsView.setText(tipsStr.toString());
        }
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    class ProjectViewHolder extends RecyclerView.ViewHolder {

        private TextView courseTagView;
        private TextView cardTagView;
        private TextView projectView;
        private TextView tipsView;

        public ProjectViewHolder(@NonNull View itemView) {
            super(itemView);

            courseTagView = itemView.findViewById(com.quanevan.tyty.inst.R.id.tv_course_tag);
            cardTagView = itemView.findViewById(com.quanevan.tyty.inst.R.id.tv_card_tag);
            projectView = itemView.findViewById(com.quanevan.tyty.inst.R.id.tv_project);
            tipsView = itemView.findViewById(com.quanevan.tyty.inst.R.id.tv_tips);
        }
    }
}
