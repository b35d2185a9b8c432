/*
 * Lists the orders of one consumption detail in a RecyclerView, with a group title shown only at
 * the start of each run of orders sharing goods type and course name. onBindViewHolder styles a
 * type badge, builds the deducted-hours text from rollin and gift, shows an over-deduction line
 * when exceed formats to a non-zero value, and shows the price unless the user session hides
 * prices.
 */
package com.quanevan.tyty.inst.ui.course.progress.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.course.CourseConsumptionDetail;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoLinearLayout;

import java.math.BigDecimal;
import java.util.List;

import app.device.SizeUtils;
import resource.SkinUtils;

public class RollCallDetailAdapter extends RecyclerView.Adapter<RollCallDetailAdapter.OrderViewHolder> {

    private Context context;
    /**
     * Used as given, not copied; the title logic expects orders of the same type and name to be
     * adjacent, as RollCallDetailActivity arranges them.
     */
    private List<CourseConsumptionDetail.OrderInfoListDTO> orders;
    /**
     * When true, each row shows a fixed auto-consume label instead of the deducted hour count.
     */
    private boolean autoConsume;

    public RollCallDetailAdapter(Context context, List<CourseConsumptionDetail.OrderInfoListDTO> orders, boolean autoConsume) {
        this.context = context;
        this.orders = orders;
        this.autoConsume = autoConsume;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        CourseConsumptionDetail.OrderInfoListDTO data = orders.get(position);
        // Compares with the previous row only: the title is hidden when type and course name both
        // match it, so the first row and every change of group show it. The previous order's type
        // and name must be non-null here.
        if (position > 0) {
            eGoodsSourceType preType = orders.get(position - 1).getCourseGoodsType();
            String courseName = orders.get(position-1).getCourseName();
            if (preType.equals(data.getCourseGoodsType()) && courseName.equals(data.getCourseName())) {
                holder.getLlTitle().setVisibility(View.GONE);
            } else {
                holder.getLlTitle().setVisibility(View.VISIBLE);
            }
        } else {
            holder.getLlTitle().setVisibility(View.VISIBLE);
        }

        // Course orders get white text on a theme-colored badge, card orders theme-colored text on
        // a white badge; any other type hides the badge and clears its text so a recycled view
        // shows nothing stale.
        if (eGoodsSourceType.course.equals(data.getCourseGoodsType())) {
            holder.getType().setVisibility(View.VISIBLE);
            holder.getType().setText(SkinUtils.getString(R.string.description_k_cheng));
            holder.getType().setTextColor(SkinUtils.getColor(R.color.white));
            holder.getType().getHelper().q(SizeUtils.scaleWidth(2));
            holder.getType().getHelper().p(SkinUtils.getColor(R.color.transparent));
            holder.getType().getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_80));
        } else if (eGoodsSourceType.courseCard.equals(data.getCourseGoodsType())) {
            holder.getType().setVisibility(View.VISIBLE);
            holder.getType().setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
            holder.getType().setTextColor(SkinUtils.getColor(R.color.ls_color_theme_80));
            holder.getType().getHelper().q(SizeUtils.scaleWidth(2));
            holder.getType().getHelper().p(SkinUtils.getColor(R.color.ls_color_theme_80));
            holder.getType().getHelper().m(SkinUtils.getColor(R.color.white));
        } else {
            holder.getType().setVisibility(View.GONE);
            holder.getType().setText("");
        }

        holder.getTitle().setText(data.getCourseName());

        holder.getOrderNo().setText(SkinUtils.getString(R.string.description_order_no_sub) + data.getOrderNo());

        // Sums rollin and gift with BigDecimal to avoid binary floating-point rounding, skipping
        // empty values; for example "1.5" and "0.5" give 2.0 before formatNumberText. A non-empty
        // value that is not a number makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal totalDecimal = new BigDecimal("0");
        if (!TextUtils.isEmpty(data.getRollin())) totalDecimal = totalDecimal.add(new BigDecimal(data.getRollin()));
        if (!TextUtils.isEmpty(data.getGift())) totalDecimal = totalDecimal.add(new BigDecimal(data.getGift()));

        if (autoConsume) {
            holder.getKkNum().setText(SkinUtils.getString(R.string.description_financial_anzdxh));
        } else {
            holder.getKkNum().setText(SkinUtils.getString(R.string.description_h_ke_sub) + PriceFormat.Companion.formatNumberText(totalDecimal.toString()) + SkinUtils.getString(R.string.description_k_shi));
        }

        // The over-deduction line is hidden both for an empty exceed and for one that formats to
        // "0", so a zero value never shows.
        if (TextUtils.isEmpty(data.getExceed())) {
            holder.getCsNum().setVisibility(View.GONE);
        } else {
            String exceedStr = PriceFormat.Companion.formatNumberText(data.getExceed());
            if ("0".equals(exceedStr)) {
                holder.getCsNum().setVisibility(View.GONE);
            } else {
                holder.getCsNum().setVisibility(View.VISIBLE);
                holder.getCsNum().setText(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), exceedStr));
            }
        }

        // When the session hides prices the text is cleared instead of the view being hidden, so
        // the view stays in the row with empty text.
        if (AppBootstrap.userSession.isPriceHidden()) {
            holder.getKxNum().setText("");
        } else {
            holder.getKxNum().setText(SkinUtils.getString(R.string.description_kexiao) + "￥" + PriceFormat.Companion.formatNumberText(data.getExpensesPrice()));
        }

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_roll_call_detail_order, parent, false));
    }

    /**
     * Looks up the row's views once at creation so binding only calls the getters.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        private AutoLinearLayout llTitle;
        private RTextView tvType;
        private TextView tvTitle;
        private TextView tvOrderNo;
        private TextView tvKkNum;
        private TextView tvCsNum;
        private TextView tvKxNum;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            llTitle = itemView.findViewById(R.id.ll_title);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvOrderNo = itemView.findViewById(R.id.tv_order_no);
            tvKkNum = itemView.findViewById(R.id.tv_kk_num);
            tvCsNum = itemView.findViewById(R.id.tv_cs_num);
            tvKxNum = itemView.findViewById(R.id.tv_kx_num);
        }

        public AutoLinearLayout getLlTitle() {
            return llTitle;
        }

        public RTextView getType() {
            return tvType;
        }

        public TextView getTitle() {
            return tvTitle;
        }

        public TextView getOrderNo() {
            return tvOrderNo;
        }

        public TextView getKkNum() {
            return tvKkNum;
        }

        public TextView getCsNum() {
            return tvCsNum;
        }

        public TextView getKxNum() {
            return tvKxNum;
        }
    }
}
