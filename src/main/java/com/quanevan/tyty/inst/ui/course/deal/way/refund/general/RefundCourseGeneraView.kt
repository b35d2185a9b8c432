/*
 * Builds a form for entering a refund of general course hours: an hour count, a unit price and a
 * total that can be overridden, and keeps an order record and a presenter in step with them.
 * Construction fills the order's title, hands the order to the presenter, inflates the layout and
 * seeds the hour count with the presenter's zoom value. Edits to the three inputs, and presses of
 * the plus or minus button, end in refreshTotal or applyTotalPrice. Those write totalPrice,
 * payPrice and period into myOrderInfo, push a price range to the presenter, update the total and
 * fee labels and notify the optional callback. Views are found once through findViewCached and
 * then reused.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.refund.general

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import callback.listener.BuyCoursePresenter
import callback.listener.MessageListener
import callback.listener.TextInputUtils
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.tyty.common.customView.DecimalInputWatcher
import com.quanevan.tyty.common.customView.NumberInputWatcher
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.CourseBuySumCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.CourseNameCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.GeneralPriceCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.TotalMoneyCell
import com.zhy.autolayout.AutoLinearLayout
import app.util.ArithUtils
import tracking.ClickTracker
import resource.SkinUtils
import kotlin.math.abs

class RefundCourseGeneraView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                             val buyCourse: BuyCoursePresenter<*>, needGoodsDescription: Boolean) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Maps ids to views already found under this layout; only findViewCached fills it and nothing
     * clears it.
     */
    @JvmField
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Receives each newly shown total and may be null. Assigning it directly, unlike
     * setAutoAccountCallback, does not fire an initial value.
     */
    var autoAccoutCallback: AutoAccountCallback? = null
    /**
     * Upper bound for the hour count, read once from the presenter at construction; the plus
     * button, the buy_sum watcher and the remaining-hours titles all use this value.
     */
    var maxNum = buyCourse.zoom
    /**
     * Order record that the presenter receives in the first init block; later edits change it in
     * place.
     */
    var myOrderInfo = MyOrderInfo(0, SCourseArgu()).withGeneraPriceArg()


    /**
     * Listener for the total being shown; it gets 0.0 whenever the unit price or the hour count is
     * blank.
     */
    interface AutoAccountCallback {
        fun onValueChanged(value: Double?)
    }

    /**
     * Runs after the fields above are set, because Kotlin runs initializers and init blocks in
     * declaration order. The cast to SCourseArgu holds because the order was built from one on the
     * line above.
     */
    init {
        val title = SkinUtils.getString(R.string.title_generalhour)
        (myOrderInfo.courseInfo as SCourseArgu).title = title
        buyCourse.updateOrderInfo(myOrderInfo, needGoodsDescription)
    }

    init {
        // onReset is called before the layout is inflated and the defaults below are written: hour
        // count at maxNum, money cells at 0, fee rows hidden.
        buyCourse.onReset()
        LayoutInflater.from(context).inflate(R.layout.course_buy_generay_view, this)


        // 课时总量调整
        (findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).setCanEdit(true)
        (findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).setNumRange(0.0, maxNum)
        (findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).text = PriceFormat.formatDouble(maxNum)
        (findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).setTitle(SkinUtils.getString(R.string.description_course_tcgm_ks_sub),
                String.format(SkinUtils.getString(R.string.description_course_sygm), PriceFormat.formatDouble(maxNum)))

        // The raw buy_sum field gets the same 0..maxNum bounds that were just set on the sum cell.
        NumberInputWatcher.create((findViewCached(R.id.buy_sum) as EditText)).setMinValue(0f).setMaxValue(maxNum).attachWatcher()

        // 总价
        (findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).setTitles(
                SkinUtils.getString(R.string.description_course_zcje_sub),
                String.format(SkinUtils.getString(R.string.description_course_kzcje), "0")
        )
        (findViewCached(R.id.course_package_cell) as GeneralPriceCell).num = 0.0
        (findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).money = 0.0

        (findViewCached(R.id.title_head_tv) as TextView).setVisibility(View.VISIBLE)
        findViewCached(R.id.account_layout)!!.setVisibility(View.VISIBLE)
        (findViewCached(R.id.fee_title) as TextView).setVisibility(View.GONE)
        (findViewCached(R.id.fee_tv) as TextView).setVisibility(View.GONE)

        // String concatenation stores the Double's own text, e.g. 5.0 becomes "5.0", rather than
        // going through PriceFormat as later updates to period do.
        myOrderInfo.order.period = "" + maxNum

        updatePriceLabels(0.0, 0.0)

        // Must come after inflate, since bindInputs looks up the three EditText fields by id.
        bindInputs()

        (findViewCached(R.id.buy_minus_btn) as AutoLinearLayout).setOnClickListener {
            ClickTracker.onClick(it)
            // A blank field becomes "0". Otherwise one hour is removed and the result is clamped
            // at zero, so 0.5 becomes 0 rather than -0.5.
            if (!isBlank(findViewCached(R.id.buy_sum) as EditText)) {
                var num = (findViewCached(R.id.buy_sum) as EditText).text.toString().toDouble()
                num += (-1)
                if (num < 0) num = 0.0
                (findViewCached(R.id.buy_sum) as EditText).setText(PriceFormat.formatBoxedDouble(num))
                refreshTotal()
            } else {
                (findViewCached(R.id.buy_sum) as EditText).setText("0")
                refreshTotal()
            }
        }

        (findViewCached(R.id.buy_plus_btn) as AutoLinearLayout).setOnClickListener {
            ClickTracker.onClick(it)

            // Blank text is first turned into "0" so the parse below succeeds. One hour is then
            // added and clamped to maxNum; e.g. with maxNum 3.5, a value of 3 becomes 3.5, not 4.
            if (isBlank(findViewCached(R.id.buy_sum) as EditText)) {
                (findViewCached(R.id.buy_sum) as EditText).setText("0")
            }

            var num = (findViewCached(R.id.buy_sum) as EditText).text.toString().toDouble()
            num += (1)
            if (num > maxNum) num = maxNum
            (findViewCached(R.id.buy_sum) as EditText).setText(PriceFormat.formatBoxedDouble(num))
            refreshTotal()

        }

    }


    /**
     * Wires the unit price, hour count and total money fields to the order; each callback ends by
     * recomputing or applying the total.
     */
    private fun bindInputs() {
        // 添加输入监听
        val buy_price_num = findViewCached(R.id.buy_price_num) as EditText
        TextInputUtils.addNumberListener(buy_price_num, object : MessageListener {
            override fun showMessage(content: String) {
                val goodPrice = PriceFormat.formatParsedString(content).toDouble()
                myOrderInfo.order.goodPrice = goodPrice
                // The subtitle shows price times the hours in buy_sum, and an unparsable hour
                // count counts as 0; e.g. price 20 and 3 hours show 60.
                val totalPrice = ArithUtils.multiply2(goodPrice, (findViewCached(R.id.buy_sum) as EditText).text.toString().toDoubleOrNull() ?: 0.0)
                (findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).subTitleTv.setText(String.format(
                        SkinUtils.getString(R.string.description_course_kzcje),
                        PriceFormat.formatPlain(totalPrice)))
                refreshTotal()
            }

            // When the listener reports finished, the unit price is reset to 0 and the subtitle
            // shows 0 before the total is recomputed.
            override fun onFinished() {
                myOrderInfo.order.goodPrice = 0.0
                (findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).subTitleTv.setText(String.format(
                        SkinUtils.getString(R.string.description_course_kzcje),
                        PriceFormat.formatPlain(0.0)))
                refreshTotal()
            }
        })


        // 课程课时数量
        val buy_sum = findViewCached(R.id.buy_sum) as EditText
        TextInputUtils.addNumberListener(buy_sum, object : MessageListener {
            override fun showMessage(content: String) {
                // period keeps the typed text as formatted here. refreshTotal overwrites it from
                // the sum cell when both inputs are filled.
                myOrderInfo.order.period = PriceFormat.formatParsedString(content)
                refreshTotal()
            }

            override fun onFinished() {
                refreshTotal()
            }
        })


        // 总价格
        val buy_money = findViewCached(R.id.buy_money) as EditText
        TextInputUtils.addNumberListener(buy_money, object : MessageListener {
            override fun showMessage(content: String) {
                // A total that does not parse as a Double is only logged, and the order and labels
                // keep their previous values.
                try {
                    applyTotalPrice(content.toDouble())
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }

            // Finishing the total field applies a total of 0.
            override fun onFinished() {
                applyTotalPrice(0.0)
            }
        })

    }

    /**
     * Shows the total and the size of the gap between the computed and entered totals. The sign of
     * diff only picks the fee title: diff -12.5 shows 12.5 under description_course_ksf_sub, and 0
     * or above uses description_course_sxf_sub.
     */
    private fun updatePriceLabels(total: Double, diff: Double) {
        val totalStr = "¥" + PriceFormat.formatPlain(total)
        val diffStr = "¥" + PriceFormat.formatPlain(abs(diff))
        (findViewCached(R.id.total_tv) as TextView).setText(totalStr)
        (findViewCached(R.id.fee_tv) as TextView).setText(diffStr)
        (findViewCached(R.id.fee_title) as TextView).setText(SkinUtils.getString(
                if (diff >= 0) R.string.description_course_sxf_sub else R.string.description_course_ksf_sub
        ))
    }

    /**
     * Recomputes the total from the cells and mirrors it into the order, the presenter's price
     * range, the labels and the callback.
     */
    fun refreshTotal() {
        // If either the unit price or the hour count is blank, every amount is zeroed and the
        // callback gets 0.0.
        if (isBlank(findViewCached(R.id.buy_price_num) as EditText) || isBlank(findViewCached(R.id.buy_sum) as EditText)) {
            (findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).money = 0.0
            myOrderInfo.order.totalPrice = 0.0
            myOrderInfo.order.payPrice = 0.0
            buyCourse.setPriceRange(0.0, 0.0)
            updatePriceLabels(0.0, 0.0)
            autoAccoutCallback?.onValueChanged(0.0)
            return
        }

        // The total is the sum cell's courseNum times the package cell's getBuyNum(), multiplied
        // through ArithUtils.multiply2.
        val num = ArithUtils.multiply2(
                (findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).courseNum,
                (findViewCached(R.id.course_package_cell) as GeneralPriceCell).getBuyNum())
        (findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).money = num
        // Both order totals are read back from the cell, so the order holds whatever value the
        // cell returns after the assignment above.
        myOrderInfo.order.totalPrice = (findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).money
        myOrderInfo.order.payPrice = (findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).money

        myOrderInfo.order.period = PriceFormat.formatBoxedDouble((findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).courseNum)

        // With no entered total, the range is a single point and the fee difference passed below
        // is 0.
        buyCourse.setPriceRange((findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).money, (findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).money)
        updatePriceLabels((findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).money, 0.0)
        autoAccoutCallback?.onValueChanged((findViewCached(R.id.course_total_money_cell) as TotalMoneyCell).money)
    }

    fun applyTotalPrice(newTotal: Double) {
        // diff holds the computed total (courseNum times getBuyNum()), not a difference; the
        // difference is taken in the updatePriceLabels call.
        val diff = ArithUtils.multiply2(
                (findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).courseNum,
                (findViewCached(R.id.course_package_cell) as GeneralPriceCell).getBuyNum())
        myOrderInfo.order.payPrice = newTotal
        myOrderInfo.order.totalPrice = newTotal
        myOrderInfo.order.period = PriceFormat.formatBoxedDouble((findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).courseNum)
        // The presenter gets the computed total as the first bound and the entered total as the
        // second, whichever is larger.
        buyCourse.setPriceRange(diff, newTotal)
        // E.g. a computed 100 and an entered 80 give 20 under the sxf title; an entered 120 gives
        // -20, shown as 20 under the ksf title.
        updatePriceLabels(newTotal, diff - newTotal)
        autoAccoutCallback?.onValueChanged(newTotal)
    }

    fun setTitle(title: String) {
        (findViewCached(R.id.course_name_cell) as CourseNameCell).title = title
    }

    /**
     * Switches the sum cell's titles for the roll-in and refund types; any other type leaves the
     * cell unchanged. The refund branch also attaches a DecimalInputWatcher to the cell's input on
     * each call.
     */
    fun onBuyTypeChanged(buyType: Int) {
        if (buyType == MyOrderInfo.getOrderType_RollIn()) {
            (findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).setTitle(
                    SkinUtils.getString(R.string.description_course_tcgm_ks_sub),
                    String.format(SkinUtils.getString(R.string.description_course_sygm),
                            PriceFormat.formatDouble(maxNum)))
        } else if (buyType == MyOrderInfo.getOrderType_Refund()) {
            DecimalInputWatcher.create((findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).buyNumTv).attachWatcher()
            (findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).setTitle(
                    SkinUtils.getString(R.string.description_course_zckss_sub),
                    String.format(SkinUtils.getString(R.string.description_course_sykss),
                            PriceFormat.formatDouble(maxNum)))
        }
    }

    /**
     * Fires 0.0 at once, so a new listener starts from zero whatever total is currently shown; a
     * null callback is stored without a call.
     */
    fun setAutoAccountCallback(callback: AutoAccountCallback?) {
        autoAccoutCallback = callback
        callback?.onValueChanged(0.0)
    }

    /**
     * Bounds the sum cell's input to 0..maxNum through a new watcher. The parameter shadows the
     * field, so the maxNum property, the plus button's limit and the titles keep the construction
     * value.
     */
    fun setLimitCourseNum(maxNum: Double) {
        NumberInputWatcher
                .create((findViewCached(R.id.course_buy_sum_cell) as CourseBuySumCell).buyNumTv)
                .setMinValueInt(0)
                .setMaxValue(maxNum)
                .attachWatcher()
    }

    /**
     * Text that is only whitespace counts as blank.
     */
    private fun isBlank(editText: EditText): Boolean {
        return editText.text == null || editText.text.toString().trim() == ""
    }

    /**
     * Returns null for ids not in the inflated layout; such misses are not cached and are searched
     * again on each call. Callers cast the result with a plain as, so every id they pass must
     * exist in the layout.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache.get(id)
        if (null == view) {
            view = findViewById<View?>(id)
            view?.let { viewCache.put(id, it) }
        }
        return view
    }

}
