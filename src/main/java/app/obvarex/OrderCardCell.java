/*
 * Holds the views of one order card row and offers setters that style it by order status, order
 * type and transfer direction. createView inflates the card layout and looks up every child view
 * into a fresh OrderCardCell, which it stores as the view's tag. The instance createView is called
 * on keeps its fields null, so callers must take the cell from the tag before using any setter.
 * bind and setSelectable do nothing, so data reaches the row only through the public setters and
 * fields. setOrderType decides which of the bought, roll-out and roll-in sections is shown.
 */
package app.obvarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.order.model.OrderRecordsBean;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.order.model.eOrderStatus;
import com.quanevan.service.order.model.eOrderType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import resource.SkinUtils;
import ui.cell.Cell;

public class OrderCardCell implements Cell {
    public LinearLayout itemContainer; // 订单项容器
    public TextView orderNo;   // 订单编号
    public TextView orderType; //订单类型
    /**
     * updateStatus shows this only for the invalid status and hides it for every other status.
     */
    public ImageView statusIcon; // 订单状态切换为无效

    public TextView handlingDate;   //办理日期
    public TextView achieveBelong;  //业绩归属

    public TextView price;  //服务价格
    public LinearLayout orderNoLayout;  //订单编号标签所处布局
    public ColorFiltButton detailButton;    //订单详情
    /**
     * setDetailVisible toggles this together with detailButton.
     */
    public ImageView refundFlag;    //退课标识
    public TextView rollOut;    //被转出
    public TextView rollOutTag; //转出课程标签
    public TextView rollIn; //被转入
    public TextView rollInTag;  //转入课程标签
    /**
     * setOrderType shows boughtLayout and hides both roll layouts for buy and quit orders, and
     * does the reverse for transfer orders.
     */
    public AutoLinearLayout boughtLayout;
    public AutoLinearLayout rollOutLayout;
    public AutoLinearLayout rollInLayout;

    // 订单商品列表
    public RecyclerView purchaseList;
    public AutoLinearLayout expandLayout;
    public TextView expandText;
    public ImageView expandIcon;

    public TextView desc;   //描述
    /**
     * setOrderType sets this label's text for buy and quit orders only; transfer and unknown types
     * leave its previous text.
     */
    public TextView purchaseKey;
    public TextView rollOutCourse;
    public TextView rollInCourse;

    /**
     * Fills the fields of the given cell, not of this instance, from ids in cell_order_card_v2. A
     * view whose type differs from its cast throws ClassCastException, and a missing rv_purchase
     * gives NullPointerException below.
     */
    private void bindViews(View view, OrderCardCell cell) {
        cell.itemContainer = (LinearLayout) view.findViewById(R.id.order_item_container);
        cell.orderNo = (TextView) view.findViewById(R.id.tv_order_no);
        cell.orderType = (TextView) view.findViewById(R.id.tv_order_type);
        cell.statusIcon = (ImageView) view.findViewById(R.id.tv_order_status);
        cell.handlingDate = (TextView) view.findViewById(R.id.tv_handling_date);
        cell.achieveBelong = (TextView) view.findViewById(R.id.tv_achieve_belong);
        cell.price = (TextView) view.findViewById(R.id.tv_price);
        cell.orderNoLayout = (LinearLayout) view.findViewById(R.id.ll_order_no);
        cell.detailButton = (ColorFiltButton) view.findViewById(R.id.bt_order_detail);
        cell.rollOut = (TextView) view.findViewById(R.id.tv_roll_out);
        cell.rollOutTag = (TextView) view.findViewById(R.id.roll_out_tag);
        cell.rollIn = (TextView) view.findViewById(R.id.tv_roll_in);
        cell.rollInTag = (TextView) view.findViewById(R.id.roll_in_tag);
        cell.refundFlag = (ImageView) view.findViewById(R.id.refund_course_flag);
        cell.boughtLayout = (AutoLinearLayout) view.findViewById(R.id.tv_item_bought_layout);
        cell.rollOutLayout = (AutoLinearLayout) view.findViewById(R.id.roll_out_layout);
        cell.rollInLayout = (AutoLinearLayout) view.findViewById(R.id.roll_in_layout);

        cell.desc = (TextView) view.findViewById(R.id.tv_desc);
        cell.purchaseList = (RecyclerView) view.findViewById(R.id.rv_purchase);
        cell.expandLayout = (AutoLinearLayout) view.findViewById(R.id.ll_expand);
        cell.expandText = (TextView) view.findViewById(R.id.tv_expand);
        cell.expandIcon = (ImageView) view.findViewById(R.id.iv_expand);

        cell.purchaseKey = (TextView) view.findViewById(R.id.tv_purchase_key);
        cell.rollOutCourse = (TextView) view.findViewById(R.id.tv_roll_out_course);
        cell.rollInCourse = (TextView) view.findViewById(R.id.tv_roll_in_course);

        // setHasFixedSize tells the RecyclerView that changes to its adapter's contents do not
        // change its own size, so it can skip a full layout pass on item changes.
        cell.purchaseList.setHasFixedSize(true);
        // 为订单列表设置排列
        cell.purchaseList.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    /**
     * 设置订单状态
     */
    public void updateStatus(eOrderStatus status) {
        // Only eOrderStatus.invalid shows the icon. A null status throws NullPointerException at
        // the switch, because a Java switch on an enum calls ordinal().
        switch (status) {
            case invalid:
                this.statusIcon.setVisibility(View.VISIBLE);
                break;
            default:
                this.statusIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置办理日期
     */
    public void setHandlingDate(String date) {
        // The view null check lets the setter run on a layout without this view. A null argument
        // shows as empty text rather than the string "null".
        if (this.handlingDate != null) {
            this.handlingDate.setText(date == null ? "" : date);
        }
    }

    /**
     * 设置业绩归属
     */
    public void setAchieveBelong(String belong) {
        // Same null handling as setHandlingDate.
        if (this.achieveBelong != null) {
            this.achieveBelong.setText(belong == null ? "" : belong);
        }
    }

    /**
     * 设置价额
     */
    public void setPrice(String price) {
        // Same null handling as setHandlingDate.
        if (this.price != null) {
            this.price.setText(price == null ? "" : price);
        }
    }

    /**
     * 设置详情按钮的属性
     */
    public void setDetailVisible(boolean isVisible) {
        // One flag drives both views, so the refund flag is never visible while the detail button
        // is gone, nor the reverse.
        if (isVisible) {
            this.detailButton.setVisibility(View.VISIBLE);
            this.refundFlag.setVisibility(View.VISIBLE);
        } else {
            this.detailButton.setVisibility(View.GONE);
            this.refundFlag.setVisibility(View.GONE);
        }
    }

    /**
     * 设置订单类型
     */
    public void setOrderType(eOrderType type) {
        // Each known type sets the label's background, text color and text together, so the three
        // always match. A null type throws NullPointerException at the switch.
        switch (type) {
            case buyCourse:
                // Buy and quit orders share the bought section and differ only in purchaseKey text
                // and label style.
                this.purchaseKey.setText(SkinUtils.getString(R.string.description_buy_sub));
                orderType.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_type_buy));
                orderType.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                SkinUtils.setText(orderType, R.string.description_g_ke);
                this.boughtLayout.setVisibility(View.VISIBLE);
                this.rollOutLayout.setVisibility(View.GONE);
                this.rollInLayout.setVisibility(View.GONE);
                break;
            case quitCourse:
                this.purchaseKey.setText(SkinUtils.getString(R.string.description_t_ke_sub));
                orderType.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_type_quit));
                orderType.setTextColor(SkinUtils.getColor(R.color.ls_new_color_red));
                SkinUtils.setText(orderType, R.string.description_t_ke);
                this.boughtLayout.setVisibility(View.VISIBLE);
                this.rollOutLayout.setVisibility(View.GONE);
                this.rollInLayout.setVisibility(View.GONE);
                break;
            // Transfer orders do not set purchaseKey. They show the roll-out and roll-in sections
            // instead of the bought one.
            case transformCourse:
                orderType.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_type_transform));
                orderType.setTextColor(SkinUtils.getColor(R.color.ls_new_color_yellow));
                SkinUtils.setText(orderType, R.string.description_order_transform);
                this.boughtLayout.setVisibility(View.GONE);
                this.rollOutLayout.setVisibility(View.VISIBLE);
                this.rollInLayout.setVisibility(View.VISIBLE);
                break;
            default:
                // Any other type writes only literal text. Background, text color and section
                // visibility keep whatever an earlier call set.
                this.orderType.setText("未知");
                break;
        }
    }

    /**
     * 设置被转入状态
     */
    public void setRollInTag(List<OrderRecordsBean.OrderItemBean> items) {
        // A null or empty list uses INVISIBLE, which keeps the tag's space so the row does not shift.
        // Otherwise the first item's source type alone picks the style: course gets the course
        // style, and any other type gets the class-hour card style.
        if (items == null || items.isEmpty()) {
            this.rollInTag.setVisibility(View.INVISIBLE);
        } else {
            this.rollInTag.setVisibility(View.VISIBLE);
            if (items.get(0).goodsSourceType == eGoodsSourceType.course) {
                this.rollInTag.setText(SkinUtils.getString(R.string.description_k_cheng));
                this.rollInTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_bg));
                this.rollInTag.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
            } else {
                this.rollInTag.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
                this.rollInTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_time_card_bg));
                this.rollInTag.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            }
        }
    }

    /**
     * 设置被转出状态
     */
    public void setRollOutTag(List<OrderRecordsBean.OrderItemBean> items) {
        // Same rule as setRollInTag, applied to the roll-out label. It is INVISIBLE for no items;
        // otherwise the first item's source type picks the course style or the class-hour card
        // style.
        if (items == null || items.isEmpty()) {
            this.rollOutTag.setVisibility(View.INVISIBLE);
        } else {
            this.rollOutTag.setVisibility(View.VISIBLE);
            if (items.get(0).goodsSourceType == eGoodsSourceType.course) {
                this.rollOutTag.setText(SkinUtils.getString(R.string.description_k_cheng));
                this.rollOutTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_bg));
                this.rollOutTag.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
            } else {
                this.rollOutTag.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
                this.rollOutTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_time_card_bg));
                this.rollOutTag.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            }
        }
    }

    /**
     * Left empty, since the row is filled through the public setters instead.
     */
    @Override
    public void bind(int position, Object data, boolean isSelected) {
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    /**
     * Inflates without attaching to viewGroup, so the parent only supplies layout parameters and
     * the caller adds the view. setTag is what links the returned view to the cell whose fields
     * were bound.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.cell_order_card_v2, viewGroup, false);
        OrderCardCell cell = new OrderCardCell();
        bindViews(view, cell);
        view.setTag(cell);
        return view;
    }
}
