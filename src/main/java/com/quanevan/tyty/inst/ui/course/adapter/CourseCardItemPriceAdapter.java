package com.quanevan.tyty.inst.ui.course.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * The prices of a time card, read only: a row a price with its name, its quantity with the period
 * unit, and its total. The list is held, not copied, so notifyDataSetChanged shows later changes.
 * A compact list (the pricing dialog) uses smaller row padding.
 */
public class CourseCardItemPriceAdapter extends RecyclerView.Adapter<CourseCardItemPriceAdapter.PriceHolder> {

    private final Context context;
    private final boolean compact;
    private final List<CourseCardPriceBean> prices;

    public CourseCardItemPriceAdapter(Context context, List<CourseCardPriceBean> prices) {
        this(context, false, prices);
    }

    public CourseCardItemPriceAdapter(Context context, boolean compact, List<CourseCardPriceBean> prices) {
        this.context = context;
        this.compact = compact;
        this.prices = prices != null ? prices : new ArrayList<>();
    }

    @NonNull
    @Override
    public PriceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = (int) ((compact ? 6 : 12) * context.getResources().getDisplayMetrics().density);
        return new PriceHolder(context, padding);
    }

    @Override
    public void onBindViewHolder(@NonNull PriceHolder holder, int position) {
        CourseCardPriceBean price = prices.get(position);
        holder.nameView.setText(price.getPriceName());
        String unit = price.getPriceType() == null ? "" : price.getPriceType().getTypeName();
        holder.quantityView.setText(price.quantity == null ? "-" : PriceFormat.Companion.formatNullableDouble(price.quantity) + unit);
        holder.totalView.setText(price.totalPrice == null ? "-" : "\uFFE5" + PriceFormat.Companion.formatNullableDouble(price.totalPrice));
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    static class PriceHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView quantityView;
        final TextView totalView;

        PriceHolder(Context context, int padding) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            nameView = addCell(row, padding);
            quantityView = addCell(row, padding);
            totalView = addCell(row, padding);
        }

        private static TextView addCell(LinearLayout row, int padding) {
            TextView cell = new TextView(row.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return cell;
        }
    }
}
