/*
 * Builds a vertical list of order-summary cells for an account screen from an
 * AccountActivity.IntentOrders bundle. AccountView inflates its layout, then setOrderInfos picks
 * which factory in AccountInfoCell's companion turns each SOrderInfo into a ShowData, based on the
 * bundle's order type. Refund bundles get source-order items, or one general item, followed by
 * purchase-style items. Roll-in bundles get roll-in items for orders that are neither switched off
 * nor filtered. Each ShowData is bound into a new AccountInfoCell, which picks its binding from
 * the ShowData's own order type, and cells are appended in list order.
 */
package com.quanevan.tyty.inst.ui.course.deal.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quanevan.common.app.eLan
import com.quanevan.service.common.global.AppGlobals
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.order.model.eOrderSourceType
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.ruffian.library.widget.RTextView
import resource.SkinUtils
import app.helper.StringUtils2

class AccountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Bound to need_pay_tv at construction; nothing in this class writes to it.
     */
    val titleTv: TextView;
    /**
     * Receives every cell built by setOrderInfos; views are only added here, so a second call
     * appends a second set after the first.
     */
    val acountContainer: LinearLayout;

    init {
        // Inflating with this view as root attaches the layout as a child, so the two findViewById
        // calls below only succeed after this line.
        LayoutInflater.from(context).inflate(R.layout.account_info, this);
        titleTv = findViewById(R.id.need_pay_tv);
        acountContainer = findViewById(R.id.account_info_Container);
    }

    /**
     * The cell binds itself immediately, so the returned view is ready to add; asQuit is only
     * consulted when the data's own order type is the purchase type.
     */
    private fun createCell(data: AccountInfoCell.ShowData, asQuit: Boolean): AccountInfoCell {
        val cell = AccountInfoCell(context);
        cell.setInfo(data, asQuit);
        return cell;
    }

    /**
     * Collects all ShowData first and adds views at the end, so the cell order is source items
     * first, then the items built from orderArg.orderInfos.
     */
    fun setOrderInfos(intentOrders: AccountActivity.IntentOrders) {

        val showDatas = mutableListOf<AccountInfoCell.ShowData>();

        // Source items appear only for refund bundles; for them the later else branch also runs,
        // because refund is not the roll-in type.
        if (intentOrders.orderType == MyOrderInfo.getOrderType_Refund()) {
            val orderInfos = intentOrders.orderArg.sourceOrderInfos;
            // An empty source list adds nothing here and skips the lookup on its first element.
            if (!orderInfos.isEmpty()) {
                // Only the first source order's commodityMapId is checked: if it has no entry in
                // myOrders, one general item stands for all source orders; otherwise every source
                // order gets its own item.
                if (intentOrders.myOrders[orderInfos[0].commodityMapId] == null) {
                    AccountInfoCell.createGeneralItem(intentOrders)?.let { showDatas.add(it); };
                } else {
                    for (orderInfo in intentOrders.orderArg.sourceOrderInfos) {
                        val showData = AccountInfoCell.createZcItem(orderInfo, intentOrders);
                        showDatas.add(showData);
                    }
                }
            }
        }

        if (intentOrders.orderType == MyOrderInfo.getOrderType_RollIn()) {
            for (orderInfo in intentOrders.orderArg.orderInfos) {
                // Orders with switchOff set, or whose sourceType eOrderSourceType.isFilter
                // accepts, get no cell.
                if (!orderInfo.switchOff && !eOrderSourceType.isFilter(orderInfo.sourceType)) {
                    val showData = AccountInfoCell.createTcItem(orderInfo, intentOrders);
                    showDatas.add(showData);
                }
            }
        } else {
            // Every non-roll-in bundle, purchase and refund alike, gets one purchase-style item
            // per order with no filtering.
            for (orderInfo in intentOrders.orderArg.orderInfos) {
                val showData = AccountInfoCell.createGoumItem(orderInfo, intentOrders);
                showDatas.add(showData);
            }
        }

        for (data in showDatas) {
            // asQuit is true only for refund bundles. In such a bundle a source item whose own
            // order type is purchase goes through bindCell with asQuit true, so it shows the
            // transfer-out label.
            val cell = createCell(data, intentOrders.orderType == MyOrderInfo.getOrderType_Refund())
            acountContainer.addView(cell);
        }
    }

    /**
     * One row of the list: name, description, amount, an icon and a type tag, filled from a
     * ShowData by setInfo.
     */
    class AccountInfoCell(context: Context) : FrameLayout(context) {

        val nameTv: TextView;
        val descTv: TextView;
        val moneyTv: TextView;

        init {
            LayoutInflater.from(context).inflate(R.layout.account_item, this);
            nameTv = findViewById(R.id.account_info_name_tv);
            descTv = findViewById(R.id.account_info_desc_tv);
            moneyTv = findViewById(R.id.account_info_money_tv);
        }

        /**
         * Shared by purchase-typed and refund-typed data; the label is shown only when asQuit is
         * true.
         */
        private fun bindCell(data: ShowData, asQuit: Boolean) {

            findViewById<TextView>(R.id.account_type_tv).visibility = if (asQuit) View.VISIBLE else View.GONE;
            if (asQuit) {
                // asSrc is true for source and general items, giving the transfer-out text, and
                // false for purchase and roll-in items, giving the transfer-in text.
                findViewById<TextView>(R.id.account_type_tv).setText(SkinUtils.getString(if (data.asSrc) R.string.description_course_tran_out_sub else R.string.description_course_tran_in_sub));
            }

            bindOrderTypeTag(data);

            nameTv.setText(data.title);
            descTv.setText(data.desc);
            // The amount string goes through PriceFormat.formatNumberString and then gets a "¥"
            // prefix.
            moneyTv.setText(String.format("¥%s", PriceFormat.formatNumberString(data.money)));
            // resId is whichever icon the factory chose from the order's period type.
            findViewById<ImageView>(R.id.account_course_desc_flag).setImageDrawable(SkinUtils.getDrawable(data.resId));
        }

        /**
         * Course-card items and all others get swapped styles: white goes to m and the theme color
         * is the text color for course cards, and the reverse for other types.
         */
        private fun bindOrderTypeTag(data: ShowData) {

            findViewById<RTextView>(R.id.tv_order_type).helper.q(AppBootstrap.appRuntime.dimenScaler.scaleX(2))
            findViewById<RTextView>(R.id.tv_order_type).helper.p(SkinUtils.getColor(R.color.ls_color_theme))
            findViewById<RTextView>(R.id.tv_order_type).helper.m(if (eGoodsSourceType.courseCard.equals(data.classHourSourceType))
                SkinUtils.getColor(R.color.white) else SkinUtils.getColor(R.color.ls_color_theme));

            // The tag text is the lesson-card string for course-card items and the course string
            // for every other source type.
            findViewById<RTextView>(R.id.tv_order_type).setText(if (eGoodsSourceType.courseCard.equals(data.classHourSourceType)) SkinUtils.getString(R.string.description_lesson_card) else SkinUtils.getString(R.string.description_k_cheng));
            findViewById<RTextView>(R.id.tv_order_type).setTextColor(if (eGoodsSourceType.courseCard.equals(data.classHourSourceType)) SkinUtils.getColor(R.color.ls_color_theme) else SkinUtils.getColor(R.color.white));
        }

        /**
         * Always shows the label with the quit-out text, ignoring asQuit and asSrc; otherwise
         * binds the same fields as bindCell.
         */
        private fun bindQuitCell(data: ShowData) {

            findViewById<TextView>(R.id.account_type_tv).visibility = View.VISIBLE;
            findViewById<TextView>(R.id.account_type_tv).setText(SkinUtils.getString(R.string.description_course_quit_out_sub));

            bindOrderTypeTag(data);

            nameTv.setText(data.title);
            descTv.setText(data.desc);
            moneyTv.setText(String.format("¥%s", PriceFormat.formatNumberString(data.money)));
            findViewById<ImageView>(R.id.account_course_desc_flag).setImageDrawable(SkinUtils.getDrawable(data.resId));
        }

        /**
         * Chooses the binding from the data's order type, not the bundle's. A type matching none
         * of the three branches leaves the cell showing its inflated layout unchanged.
         */
        fun setInfo(showData: ShowData, asQuit: Boolean) {
            val orderType = showData.orderType;
            when {
                orderType == MyOrderInfo.getOrderType_Purchase() -> {
                    bindCell(showData, asQuit);
                }
                orderType == MyOrderInfo.getOrderType_RollIn() -> {
                    bindQuitCell(showData);
                }
                orderType == MyOrderInfo.getOrderType_Refund() -> {
                    bindCell(showData, true);
                }
            }
        }

        /**
         * Factories turning orders into ShowData; the three order-based ones differ in their
         * string resources, the lookup key, the title source and asSrc.
         */
        companion object factory {

            /**
             * Purchase-style item, used for every non-roll-in bundle; orderType is copied from the
             * bundle.
             */
            fun createGoumItem(order: SOrderInfo, intentOrders: AccountActivity.IntentOrders): ShowData {

                // orders without a course are stored under the key "null"
                val myOrderInfo = intentOrders.myOrders[if (order.courseId != null) order.commodityMapId else "null"];
                // Null when myOrders has no entry for the key or the entry has no courseInfo.
                val course = myOrderInfo?.courseInfo;

                // With no courseInfo the title is the empty string.
                val title = if (course != null) {
                    myOrderInfo?.courseInfo?.commodityTitle;
                } else {
                    "";
                }

                // The amount comes from payPrice; formatting happens later in the cell.
                val money = order.payPrice.toString();
                // Kept as the time icon when periodType matches none of the branches below, in
                // which case desc is empty.
                var resId = R.drawable.ic_financial_charge_time;
                var desc = when (order.periodType) {
                    ePeriodType.ordinary -> {
                        resId = R.drawable.ic_financial_charge_time;
                        String.format(SkinUtils.getString(R.string.description_course_goumks), PriceFormat.formatNumberString(order.period));
                    }
                    ePeriodType.month -> {
                        resId = R.drawable.ic_financial_charge_month;
                        String.format(SkinUtils.getString(R.string.description_course_goum_month), PriceFormat.formatNumberString(order.period));
                    }
                    ePeriodType.day -> {
                        resId = R.drawable.ic_financial_charge_day;
                        String.format(SkinUtils.getString(R.string.description_course_goum_day), PriceFormat.formatNumberString(order.period));
                    }
                    else -> "";
                };

                var ss = "";
                // A gift part is added only when giftPeriod is positive and giftPeriodType is one
                // of the three known types; otherwise ss stays empty.
                if (order.giftPeriod > 0) {
                    when (order.giftPeriodType) {
                        ePeriodType.ordinary -> {
                            ss = String.format(SkinUtils.getString(R.string.description_course_zengsks), PriceFormat.formatPrimitive(order.giftPeriod));
                        }
                        ePeriodType.month -> {
                            ss = String.format(SkinUtils.getString(R.string.description_course_zengs_month), PriceFormat.formatPrimitive(order.giftPeriod));
                        }
                        ePeriodType.day -> {
                            ss = String.format(SkinUtils.getString(R.string.description_course_zengs_day), PriceFormat.formatPrimitive(order.giftPeriod));
                        }
                        else -> {}
                    }
                }

                // full-width separator for Chinese
                val separator = if (AppBootstrap.kidsSetting.language == eLan.ch) "；" else ";";
                // Example: desc "A", ss "B" with Chinese setting gives "A；B"; an unmatched
                // periodType with a gift gives "；B".
                if (!StringUtils2.isEmpty(ss)) {
                    desc += (separator + ss);
                }

                // asSrc false marks this as a non-source item, so bindCell shows the transfer-in
                // label.
                return ShowData(title!!, desc, money, intentOrders.orderType, resId, false, order.courseGoodsType);
            }

            /**
             * Roll-in item, built only for roll-in bundles; it follows createGoumItem step for
             * step but uses the tc string resources, and setInfo binds it through bindQuitCell.
             */
            fun createTcItem(order: SOrderInfo, intentOrders: AccountActivity.IntentOrders): ShowData {

                val myOrderInfo = intentOrders.myOrders[if (order.courseId != null) order.commodityMapId else "null"];
                val course = myOrderInfo?.courseInfo;

                val title = if (course != null) {
                    myOrderInfo?.courseInfo?.commodityTitle;
                } else {
                    "";
                }

                val money = order.payPrice.toString();
                var resId = R.drawable.ic_financial_charge_time;
                var desc = when (order.periodType) {
                    ePeriodType.ordinary -> {
                        resId = R.drawable.ic_financial_charge_time;
                        String.format(SkinUtils.getString(R.string.description_course_tc_goumks), PriceFormat.formatNumberString(order.period));
                    }
                    ePeriodType.month -> {
                        resId = R.drawable.ic_financial_charge_month;
                        String.format(SkinUtils.getString(R.string.description_course_tc_goum_month), PriceFormat.formatNumberString(order.period));
                    }
                    ePeriodType.day -> {
                        resId = R.drawable.ic_financial_charge_day;
                        String.format(SkinUtils.getString(R.string.description_course_tc_goum_day), PriceFormat.formatNumberString(order.period));
                    }
                    else -> "";
                };

                var ss = "";
                if (order.giftPeriod > 0) {
                    when (order.giftPeriodType) {
                        ePeriodType.ordinary -> {
                            ss = String.format(SkinUtils.getString(R.string.description_course_tc_zengsks), PriceFormat.formatPrimitive(order.giftPeriod));
                        }
                        ePeriodType.month -> {
                            ss = String.format(SkinUtils.getString(R.string.description_course_tc_zengs_month), PriceFormat.formatPrimitive(order.giftPeriod));
                        }
                        ePeriodType.day -> {
                            ss = String.format(SkinUtils.getString(R.string.description_course_tc_zengs_day), PriceFormat.formatPrimitive(order.giftPeriod));
                        }
                        else -> {}
                    }
                }

                // Same separator rule as createGoumItem: full-width for Chinese, plain for every
                // other language.
                val separator = if (AppBootstrap.kidsSetting.language == eLan.ch) "；" else ";";
                if (!StringUtils2.isEmpty(ss)) {
                    desc += (separator + ss);
                }

                return ShowData(title!!, desc, money, intentOrders.orderType, resId, false, order.courseGoodsType);
            }

            /**
             * Source item for refund bundles; the lookup uses commodityMapId directly, with no
             * courseId check or "null" key.
             */
            fun createZcItem(order: SOrderInfo, intentOrders: AccountActivity.IntentOrders): ShowData {
                val myOrderInfo = intentOrders.myOrders[order.commodityMapId];

                // Title preference: the entry's courseOrder title, then its courseInfo
                // commodityTitle, then the empty string.
                val title = myOrderInfo?.courseOrder?.title ?: (myOrderInfo?.courseInfo?.commodityTitle ?: "");

                val money = order.payPrice.toString();
                var resId = R.drawable.ic_financial_charge_time;
                // Same period mapping as the other factories, but with the zc string resources.
                var desc = when (order.periodType) {
                    ePeriodType.ordinary -> {
                        resId = R.drawable.ic_financial_charge_time;
                        String.format(SkinUtils.getString(R.string.description_course_zc_goumks), PriceFormat.formatNumberString(order.period));
                    }
                    ePeriodType.month -> {
                        resId = R.drawable.ic_financial_charge_month;
                        String.format(SkinUtils.getString(R.string.description_course_zc_goum_month), PriceFormat.formatNumberString(order.period));
                    }
                    ePeriodType.day -> {
                        resId = R.drawable.ic_financial_charge_day;
                        String.format(SkinUtils.getString(R.string.description_course_zc_goum_day), PriceFormat.formatNumberString(order.period));
                    }
                    else -> {
                        "";
                    }
                }

                var ss = "";
                if (order.giftPeriod > 0) {
                    when (order.giftPeriodType) {
                        ePeriodType.ordinary -> {
                            ss = String.format(SkinUtils.getString(R.string.description_course_zc_zengsks), PriceFormat.formatPrimitive(order.giftPeriod));
                        }
                        ePeriodType.month -> {
                            ss = String.format(SkinUtils.getString(R.string.description_course_zc_zengs_month), PriceFormat.formatPrimitive(order.giftPeriod));
                        }
                        ePeriodType.day -> {
                            ss = String.format(SkinUtils.getString(R.string.description_course_zc_zengs_day), PriceFormat.formatPrimitive(order.giftPeriod));
                        }
                        else -> {}
                    }
                }

                val separator = if (AppBootstrap.kidsSetting.language == eLan.ch) "；" else ";";
                if (!StringUtils2.isEmpty(ss)) {
                    desc += (separator + ss);
                }

                // The orderType comes from the source order's own entry, so this cell binds by
                // that order's type. Without an entry for commodityMapId it binds as a refund cell.
                return ShowData(title, desc, money, myOrderInfo?.orderType ?: MyOrderInfo.getOrderType_Refund(), resId, true, order.courseGoodsType);
            }

            /**
             * Single item standing for all source orders when the first one has no myOrders entry;
             * the amount is the bundle's total money.
             */
            fun createGeneralItem(intentOrders: AccountActivity.IntentOrders): ShowData {
                val title = SkinUtils.getString(R.string.title_generalhour);
                val money = intentOrders.money.toString();

                // Empty description, time icon, refund type and course-card tag; asSrc true, so it
                // shows the transfer-out label.
                return ShowData(title, "", money, MyOrderInfo.getOrderType_Refund(), R.drawable.ic_financial_charge_time, true, eGoodsSourceType.courseCard);
            }
        }

        /**
         * asSrc marks source-side items (source and general) and only selects the label text in
         * bindCell; orderType drives setInfo's branch.
         */
        data class ShowData(val title: String, val desc: String, val money: String, val orderType: Int, val resId: Int, val asSrc: Boolean, val classHourSourceType: eGoodsSourceType);
    }
}
