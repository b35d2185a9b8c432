/*
 * Shows one order line on a course refund or transfer screen: its order number, source type, unit
 * price, and three editable rows for course count, gift count and money amount. setOrderInfo
 * stores the MyOrderInfo and fills every view from its SOrderInfo. It then attaches callbacks so
 * that edits write period, payPrice and profitPrice back into that SOrderInfo. After each change
 * it calls refundPresenter.onLoadState with the order's asSrc flag. refundPresenter must be
 * assigned before setOrderInfo, because the first fill already calls it.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.refund.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.quanevan.common.app.eLan
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.NumberInputWatcher
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.CourseSwitchView
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.RefundCell
import callback.listener.BuyCoursePresenter
import callback.listener.TextInputUtils
import app.helper.ViewStyleHelper
import java.math.RoundingMode
import android.widget.TextView
import resource.SkinUtils
import app.util.ArithUtils

/**
 * 退课订单条目对应的view
 */
class RefundCourseItem : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    /**
     * The layout is inflated into this FrameLayout, so the view getters below can find their
     * children.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.course_refund_item,this)
    }

    /**
     * These are getters, not cached fields, so each access runs findViewById again; they only work
     * after the layout is inflated.
     */
    private val order_no_title: TextView get() = findViewById(R.id.order_no_title)
    private val order_no_content: TextView get() = findViewById(R.id.order_no_content)
    private val order_switch_title: TextView get() = findViewById(R.id.order_switch_title)
    private val order_switch: CourseSwitchView get() = findViewById(R.id.order_switch)
    private val price_unit_title: TextView get() = findViewById(R.id.price_unit_title)
    private val price_sunit_content: TextView get() = findViewById(R.id.price_sunit_content)
    private val tv_order_source_type: TextView get() = findViewById(R.id.tv_order_source_type)
    private val refund_course_cell: RefundCell get() = findViewById(R.id.refund_course_cell)
    private val refund_gift_cell: RefundCell get() = findViewById(R.id.refund_gift_cell)
    private val refund_money_cell: RefundCell get() = findViewById(R.id.refund_money_cell)
    private val refund_order_cell: View get() = findViewById(R.id.refund_order_cell)

    /**
     * data is set only by setOrderInfo; getData, getCountError and the callbacks throw
     * UninitializedPropertyAccessException if used before that.
     */
    private lateinit var data: MyOrderInfo
    /**
     * Must be assigned from outside before setOrderInfo, since setOrderInfo and every edit
     * callback call into it.
     */
    lateinit var refundPresenter: BuyCoursePresenter<*>

    /**
     * Returns null when the course row or the gift row holds a non-zero number; only when both are
     * empty or zero does it log and return an error message. The message text depends on whether
     * the order is a source (asSrc) or the other side.
     */
    fun getCountError(): String? {
        val totalPrice = data.order.totalPrice
        return when {
            PriceFormat.hasNonZeroValue(refund_course_cell.countEt) || PriceFormat.hasNonZeroValue(refund_gift_cell.countEt) -> null
            else -> {
                LSLogUtils.financeError("退课课时，购课数量未填写")
                SkinUtils.getString(if (data.asSrc) R.string.description_course_zcgm_zczs_slbnwl else R.string.description_course_tcgm_tczs_slbnwl)
            }
        }
    }

    /**
     * The order of steps matters: views and the initial amount are written first, and the edit
     * callbacks are assigned only after that.
     */
    private fun bindData() {
        val order = data.order
        fillOrderDetails(order)
        updatePeriodHints(order)
        bindCallbacks(order)
    }

    /**
     * Writes static texts and balances, limits the input rows, and computes the initial refund
     * amount from whatever the course row holds after setRange.
     */
    private fun fillOrderDetails(info: SOrderInfo) {
        // All three title labels use font_text_t14 when the app language is English and
        // font_text_t5 otherwise, both read in pixels.
        order_no_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimenPx(context, if (AppBootstrap.kidsSetting.language == eLan.en) R.dimen.font_text_t14 else R.dimen.font_text_t5).toFloat())
        order_switch_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimenPx(context, if (AppBootstrap.kidsSetting.language == eLan.en) R.dimen.font_text_t14 else R.dimen.font_text_t5).toFloat())
        price_unit_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimenPx(context, if (AppBootstrap.kidsSetting.language == eLan.en) R.dimen.font_text_t14 else R.dimen.font_text_t5).toFloat())
        order_no_content.text = info.sourceOrderNo
        tv_order_source_type.text = info.sourceType.toString()
        order_switch_title.text = SkinUtils.getString(if (data.asSrc) R.string.description_course_zcdd_sub else R.string.description_course_tcdd_sub)
        val rollinBalance = PriceFormat.formatNullableDouble(info.rollinAvailable)
        refund_course_cell.subTitleTv.text = SkinUtils.getString(R.string.description_course_sygm).format(rollinBalance)
        val giftBalance = PriceFormat.formatNullableDouble(info.giftAvailable)
        refund_gift_cell.subTitleTv.text = SkinUtils.getString(R.string.description_course_syzs).format(giftBalance)
        // nothing left to gift back, so the gift count can't be edited
        refund_gift_cell.countEt.isEnabled = giftBalance != "0"
        val userBalance = PriceFormat.formatNullableDouble(info.periodBalance)
        refund_money_cell.titleTv.text = SkinUtils.getString(R.string.description_course_zcje_sub)
        // The refundable balance is shown with a ¥ prefix added before formatting into the string
        // resource.
        refund_money_cell.subTitleTv.text = SkinUtils.getString(R.string.description_course_ktcje).format("¥" + userBalance)
        refund_money_cell.showRmbOnly()
        // Keeps the typed money amount at or above zero.
        NumberInputWatcher.create(refund_money_cell.countEt)
            .setMinValueInt(0)
            .setSilentMax(true)
            .attachWatcher()

        // Each row gets its own available amount as both arguments to setRange.
        refund_course_cell.setRange(info.rollinAvailable,info.rollinAvailable)
        refund_gift_cell.setRange(info.giftAvailable,info.giftAvailable)
        // The full gift balance is recorded on the order up front; the gift row's callback does
        // not update it later.
        info.setGiftPeriod(info.giftAvailable)

        updateRefundAmount(info, refund_course_cell.getNum())
    }

    /**
     * Course edits reset the money amount through updateRefundAmount. Money edits split the
     * recomputed total into payPrice and profitPrice. The switch toggles switchOff.
     */
    private fun bindCallbacks(order: SOrderInfo) {

        refund_course_cell.changeCallback = object : RefundCell.ChangeCallback {
            override fun onChange(count: Double) {
                updateRefundAmount(order, count)
            }
        }

        refund_gift_cell.changeCallback = GiftChangeCallback(order)
        refund_money_cell.changeCallback = object : RefundCell.ChangeCallback {
            override fun onChange(count: Double) {
                // This recomputes the total the same way updateRefundAmount does, from the current
                // course count rather than from a stored value.
                val curPeriod = refund_course_cell.getNum()
                val goodPrice = order.goodPrice
                val totalPrice = if (curPeriod == order.rollinAvailable) order.periodBalance else ArithUtils.multiplyScaled(
                    curPeriod,
                    goodPrice,
                    2,
                    RoundingMode.HALF_DOWN
                )
                // The typed amount becomes payPrice and the remainder becomes profitPrice. For
                // example, a total of 70.00 with 50 typed gives a profitPrice of 20.00.
                order.payPrice = count
                order.profitPrice = TextInputUtils.subtract(totalPrice,count)
                refundPresenter.onLoadState(data.asSrc)
            }
        }

        order_switch.listener = SwitchListener(order,this)
    }

    /**
     * The period type decides the unit-price wording and whether counts may hold decimals.
     * Ordinary periods allow decimals; month and day periods allow whole numbers only. Any other
     * type leaves these views as they are.
     */
    private fun updatePeriodHints(info: SOrderInfo) {
        when (info.periodType) {
            ePeriodType.ordinary -> {
                price_sunit_content.text = SkinUtils.getString(R.string.description_course_y_ks).format(PriceFormat.formatNullableDouble(info.goodPrice))
                refund_course_cell.countEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                refund_gift_cell.countEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // Titles depend on whether orderType equals MyOrderInfo.getOrderType_RollIn(), as the refund screen's rows are; a transfer's rows (getOrderType_Refund) take the moved-out titles.
                if(data.orderType==MyOrderInfo.getOrderType_RollIn()){
                    refund_course_cell.titleTv.text = SkinUtils.getString(R.string.description_course_tcgm_ks_sub)
                    refund_gift_cell.titleTv.text = SkinUtils.getString(R.string.description_course_tczs_ks_sub)
                }else{
                    refund_course_cell.titleTv.text = SkinUtils.getString(R.string.description_course_zcgmks_sub)
                    refund_gift_cell.titleTv.text = SkinUtils.getString(R.string.description_course_zczsks_sub)
                }

            }
            ePeriodType.month -> {
                price_sunit_content.text = SkinUtils.getString(R.string.description_course_y_month).format(PriceFormat.formatNullableDouble(info.goodPrice))

                refund_course_cell.countEt.inputType = InputType.TYPE_CLASS_NUMBER
                refund_gift_cell.countEt.inputType = InputType.TYPE_CLASS_NUMBER
                if(data.orderType==MyOrderInfo.getOrderType_RollIn()){
                    refund_course_cell.titleTv.text = SkinUtils.getString(R.string.description_course_tcgm_month_sub)
                    refund_gift_cell.titleTv.text = SkinUtils.getString(R.string.description_course_tczs_day_sub)
                }else {
                    refund_course_cell.titleTv.text = SkinUtils.getString(R.string.description_course_zcgm_month_sub)
                    refund_gift_cell.titleTv.text = SkinUtils.getString(R.string.description_course_zczs_day_sub)
                }

            }
            ePeriodType.day -> {
                price_sunit_content.text = SkinUtils.getString(R.string.description_course_y_day).format(PriceFormat.formatNullableDouble(info.goodPrice))
                refund_course_cell.countEt.inputType = InputType.TYPE_CLASS_NUMBER
                refund_gift_cell.countEt.inputType = InputType.TYPE_CLASS_NUMBER
                if(data.orderType==MyOrderInfo.getOrderType_RollIn()){
                    refund_course_cell.titleTv.text = SkinUtils.getString(R.string.description_course_tcgm_day_sub)
                    refund_gift_cell.titleTv.text = SkinUtils.getString(R.string.description_course_tczs_day_sub)
                }else {
                    refund_course_cell.titleTv.text = SkinUtils.getString(R.string.description_course_zcgm_day_sub)
                    refund_gift_cell.titleTv.text = SkinUtils.getString(R.string.description_course_zczs_day_sub)
                }

            }
            else -> {
            }
        }
    }

    /**
     * The total is count × goodPrice, scaled to 2 decimals with HALF_DOWN; for example, 3.5 × 20.0
     * gives 70.00. When the count exactly equals rollinAvailable (plain Double equality),
     * periodBalance is used instead, so refunding everything returns the stored balance rather
     * than a recomputed product.
     */
    fun updateRefundAmount(info: SOrderInfo, refundCount: Double) {

        val totalPrice: Double = if (refundCount == info.rollinAvailable) {
            info.periodBalance

        } else {
            ArithUtils.multiplyScaled(
                refundCount,
                info.goodPrice,
                2,
                RoundingMode.HALF_DOWN
            )
        }

        // A fresh count resets the split: the whole total is paid and profitPrice goes back to
        // zero until the money row is edited.
        info.payPrice = totalPrice
        info.profitPrice = 0.0

        // The computed total is written into the money row, overwriting any amount typed there
        // before.
        refund_money_cell.countEt.setText(PriceFormat.formatNullableDouble(totalPrice))
        info.setPeriod(PriceFormat.formatPeriod(refundCount))
        refundPresenter.onLoadState(data.asSrc)
    }

    /**
     * GONE removes the switch and its title from layout entirely.
     */
    fun hideSwitch() {
        order_switch_title.visibility = View.GONE
        order_switch.visibility = View.GONE
    }

    fun setOrderInfo(orderInfo: MyOrderInfo) {
        data = orderInfo
        // The presenter receives the order before bindData, because bindData already triggers
        // onLoadState through updateRefundAmount.
        refundPresenter.updateOrderInfo(orderInfo, data.asSrc)
        bindData()
    }

    fun hideOrderCell() {
        // INVISIBLE hides the cell but keeps its space in the layout, unlike hideSwitch.
        refund_order_cell.visibility = View.INVISIBLE
    }

    fun getData(): MyOrderInfo = data

    /**
     * A nested class, so it reaches the outer item's private data through the item reference it is
     * given.
     */
    class SwitchListener(val info: SOrderInfo,val item: RefundCourseItem) :CourseSwitchView.SwitchListener{
        override fun onStatusChanged(newStatus: Boolean) {
            // switchOff stores the inverse of the switch: on means not switched off.
            info.switchOff = !newStatus
            item.refundPresenter.onLoadState(item.data.asSrc)
        }
    }

    class GiftChangeCallback(val order: SOrderInfo) : RefundCell.ChangeCallback {
        override fun onChange(count: Double) {

        }
    }

}
