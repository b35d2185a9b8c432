/*
 * Base view for a course purchase entry: the subclass's layout is inflated, its cells are found,
 * and bindCourse wires them to a MyOrderInfo and a DiscountCalculator. User actions (plus and
 * minus buttons, typed counts, the discount type menu, discount and total input) write into
 * data.order, rerun calculatePayPrice and call notifyPriceChanged. data and totalMoneyCell are
 * lateinit and only set in bindCourse, so it must run before any click or watcher fires.
 * fullCourseArg later copies the cells' state back into the order before the subclass's
 * buildCourseArgs builds the request string.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.app.eLan
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.eBuyType
import com.quanevan.service.order.model.eDiscountType
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.LSSheetMenu
import com.quanevan.tyty.common.customView.NumberInputWatcher
import com.quanevan.tyty.common.customView.SheetMenuPresenter
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.DiscountCalculator
import com.quanevan.tyty.inst.ui.course.deal.way.ItemTypes
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.CourseBuySumAndSwitchCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.CourseBuySumCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.CourseNameCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.DiscountCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.EndDateCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.PackageNameCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.StartDateCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.TotalMoneyCell
import app.helper.ViewStyleHelper
import callback.listener.BuyCoursePresenter
import callback.listener.MessageListener
import callback.listener.TextInputUtils
import resource.SkinUtils
import tracking.ClickTracker
import app.util.ArithUtils
import app.util.ToastUtils
import kotlin.math.ceil

/**
 * Subclasses supply layoutId and buildCourseArgs; the layout must contain the course name,
 * package, buy count and discount cell ids looked up in init.
 */
abstract class BuyCourseView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    val buyCourse: BuyCoursePresenter<*>,
    var singleItem: Boolean = true
): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Memoizes findCachedView lookups by id; only views that were found are stored, so a missing
     * id is searched again on each call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Set only by bindCourse, not found in init, so reading it before the first bindCourse throws.
     */
    lateinit var totalMoneyCell: TotalMoneyCell

    /**
     * Called from the package cell click after the keyboard is hidden; when null the click is only
     * tracked.
     */
    var selectPriceClickListener: View.OnClickListener? = null

    /**
     * Inflated into this view during init, before any cell lookup.
     */
    abstract var layoutId: Int
    /**
     * Single lazy instances, so the remove-then-add in the bind methods always removes the same
     * object and rebinding never stacks duplicate watchers.
     */
    private val textWatcher by lazy { AmountTextWatcher(this) }
    private val discountTextWatcher by lazy { DiscountTextWatcher(this) }

    /**
     * 课程名称选项，是新签还是续费。
     */
    val courseNameCell: CourseNameCell
    /**
     * 套餐名称选项。
     */
    val packageNameCell: PackageNameCell
    /**
     * 购课数量。
     */
    val courseBuySumCell: CourseBuySumCell
    /**
     * Bounds for the buy count field; they are reset on every count change in the listener set up
     * by bindCourse.
     */
    val buyNumLimitInstance: NumberInputWatcher
    /**
     * 折扣
     */
    val discountCell: DiscountCell
    /**
     * Bounds for the discount field: 0 to 100 in percentage mode, 0 to a price in minus mode.
     */
    val discountLimitInstance: NumberInputWatcher

    /**
     * 开始时间
     */
    protected val startDateCell: StartDateCell?
    /**
     * 结束时间
     */
    protected val endDateCell: EndDateCell?

    init {
        // attachToRoot is true, so the inflated children belong to this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        courseNameCell = findViewById(R.id.course_name_cell)
        packageNameCell = findViewById(R.id.course_package_cell)
        courseBuySumCell = findViewById(R.id.course_buy_sum_cell)
        //添加选择匹配回调，比如新签或者续费
        courseNameCell.setOnSelectChangeListener(object: CourseNameCell.SelectCallback {
            override fun onBuyTypeSelected(buyType: eBuyType) {
                data.order.orderInfoType = buyType
            }
        })

        buyNumLimitInstance = NumberInputWatcher.create(courseBuySumCell.buyNumTv).setSilentMax(true)
        discountCell = findViewById(R.id.course_discount_cell)
        discountLimitInstance = NumberInputWatcher.create(discountCell.discountTv)
        // Attached here with only a hint; its bounds and listener are supplied later by
        // bindCourse.
        discountLimitInstance.setMaxHint(SkinUtils.getString(R.string.description_course_sum_zero)).attachWatcher()

        // These cells may be missing from a subclass layout, which is why they are nullable and
        // used with safe calls.
        startDateCell = findViewById(R.id.course_start_date)
        endDateCell = findViewById(R.id.course_end_date)
    }

    /**
     * 删除后重新添加折扣监听。
     */
    private fun bindDiscountWatcher() {
        // Removing first keeps exactly one DiscountTextWatcher on the field across repeated
        // bindCourse calls.
        discountCell.discountTv.removeTextChangedListener(discountTextWatcher)
        discountCell.discountTv.addTextChangedListener(discountTextWatcher)
    }

    private fun bindTotalWatcher() {
        // Same remove-then-add pattern; it is only called when the commodity has no preset prices,
        // so the typed total goes into the order.
        totalMoneyCell.totalMoneyTv.removeTextChangedListener(textWatcher)
        totalMoneyCell.totalMoneyTv.addTextChangedListener(textWatcher)
    }

    /**
     * The upper bound is the pay price calculatePayPrice returns for the current type, and every
     * accepted value reruns the calculation.
     */
    private fun bindDiscountLimit(order: SOrderInfo, limitWatcher: NumberInputWatcher, calculator: DiscountCalculator) {
        val price = calculator.calculatePayPrice(discountCell.discountType)
        limitWatcher.setMinValueInt(0).setMaxValue(price).setListener {
            applyDiscountPrice(calculator, this, it)
        }.attachWatcher()
    }

    /**
     * Called by the limit watchers' listeners; it only reruns calculatePayPrice for the view's
     * current discount type.
     */
    private fun applyDiscountPrice(calculator: DiscountCalculator, view: BuyCourseView, showToast: Float) {
        calculator.calculatePayPrice(view.discountCell.discountType)
    }

    /**
     * Set by bindCourse; every click handler, both text watchers and the buy type callback read
     * data.order.
     */
    lateinit var data: MyOrderInfo

    private fun onPackageClick(view: BuyCourseView, v: View) {
        ClickTracker.onClick(v)
        ViewStyleHelper.hideKeyboardForFocus(context as BaseActivity)
        view.selectPriceClickListener?.onClick(v)
    }

    /**
     * Empty text is first turned into "0" and synced to period; the positivity check then stops at
     * zero. In minus mode a step down is refused if the discount would exceed the new total: count
     * 3, unit price 100, discount 250 gives 200 - 250 = -50, so a toast shows and the count stays
     * 3.
     */
    private fun onMinusClick(view: BuyCourseView, numCell: CourseBuySumCell, calculator: DiscountCalculator, v: View) {
        ClickTracker.onClick(v)
        if (view.courseBuySumCell.text.isEmpty()) {
            view.courseBuySumCell.text = "0"
            view.data.order.period = view.courseBuySumCell.text
        }
        if (!view.isCourseNumPositive()) {
            return
        }
        // 减免课程数量时判断是否符合减免规则
        if (view.discountCell.discountType == eDiscountType.minus) {
            val total = ArithUtils.multiply2(view.courseBuySumCell.courseNum - 1, view.data.order.goodPrice)
            val remain = ArithUtils.subtract2(total, view.discountCell.discount)
            if (remain < 0) {
                ToastUtils.showLongResToast(numCell.context, R.string.description_course_sum_zero)
                return
            }
        }

        // Clamped at zero, so 0.5 becomes 0 rather than -0.5; period keeps the same formatted
        // string the field shows.
        var num = view.courseBuySumCell.text.toDouble() - 1
        num = if (num > 0) num else 0.0
        view.courseBuySumCell.text = PriceFormat.formatBoxedDouble(num)
        view.data.order.period = view.courseBuySumCell.text
        refreshPrice(calculator)
    }

    private fun onPlusClick(view:BuyCourseView, calculator: DiscountCalculator, v: View) {
        ClickTracker.onClick(v)
        if (view.courseBuySumCell.text.isEmpty()) {
            view.courseBuySumCell.text = "0"
            view.data.order.period = view.courseBuySumCell.text
        }
        // False for unparsable text or a count of 9999.99 or more.
        if (!view.canIncreaseNum()) {
            return
        }
        var num = view.courseBuySumCell.text.toDouble() + 1
        // Capped at 9999, so 9998.5 plus one becomes 9999.0.
        num = if (num > 9999) 9999.0 else num
        view.courseBuySumCell.text = PriceFormat.formatBoxedDouble(num)
        view.data.order.period = view.courseBuySumCell.text
        refreshPrice(calculator)
    }

    private fun bindDiscountTypeClick() {
        discountCell.llDiscountType.setOnClickListener { onDiscountTypeClick(this, it) }
        bindDiscountWatcher()
    }

    private fun onDiscountTypeClick(view: BuyCourseView, v: View) {
        ClickTracker.onClick(v)
        view.showDiscountTypeMenu()
    }

    /**
     * A drop-down with two entries, minus and percentage, anchored under the discount type row.
     */
    private fun showDiscountTypeMenu() {
        val menu = SheetMenuPresenter.SheetMenuBuilder().apply {
            addItem(SkinUtils.getString(R.string.button_minus)) {
                onMinusDiscountSelected(this@BuyCourseView, it)
            }
            addItem(SkinUtils.getString(R.string.button_discount)) {
                onDiscountSelected(this@BuyCourseView, it)
            }

            setStyle(LSSheetMenu.Style.itemStyle)
            setTitleRes(if (AppBootstrap.kidsSetting.language == eLan.en) 280 else 180)
            setActivityAndAnchor(this@BuyCourseView.context as Activity, discountCell.llDiscountType)
        }
        menu.buildDropDownDimmed()
    }

    /**
     * Switching to minus resets the amount to 0.0, meaning nothing is taken off.
     */
    private fun onMinusDiscountSelected(view: BuyCourseView, v: View) {
        ClickTracker.onClick(v)
        view.data.order.discountType = eDiscountType.minus
        view.data.order.discountNum = 0.0
        view.discountCell.showMinus(view.data.order.discountNum)
    }

    private fun onDiscountSelected(view: BuyCourseView, v: View) {
        ClickTracker.onClick(v)
        view.data.order.discountType = eDiscountType.discount
        // In percentage mode discountNum is a fraction, so 1.0 is full price, matching the
        // division by 100 done on input.
        view.data.order.discountNum = 1.0
        view.discountCell.showDiscount(view.data.order.discountNum)
    }

    /**
     * Reuses the TotalMoneyCell from an earlier bindCourse, so the first binding has to call
     * bindCourse with a cell directly.
     */
    fun bind(myOrderInfo: MyOrderInfo) {
        bindCourse(myOrderInfo, totalMoneyCell)
    }

    /**
     * 首次购买，还是续费。
     */
    fun updateRenewalType() {
        // Course goods check the student's period data; other goods check the course card period
        // data.
        val studentPeriod = if (data.order.courseGoodsType == eGoodsSourceType.course) {
            buyCourse.studentPeriod
        } else {
            buyCourse.courseCardPeriod
        }
        // Without period data the buy type is left as the cell already had it.
        if (studentPeriod == null) {
            return
        }
        // A matching course id marks the order as a renewal and returns at once; no match, or no
        // list at all, falls through to first buy.
        studentPeriod.studentPeriod?.courseList?.forEach { haveOrder ->
            if (data.order.courseId == haveOrder.id) {
                courseNameCell.setBuyType(eBuyType.renewal)
                return
            }
        }
        courseNameCell.setBuyType(eBuyType.firstBuy)
    }

    /**
     * 用订单的开始时间刷新开始日期及其签到记录。
     */
    protected fun refreshStartDate() {
        // The sign records are replaced by a single entry holding the order's start date.
        startDateCell?.text = data.order.startDate
        startDateCell?.signRecords?.clear()
        startDateCell?.signRecords?.add(data.order.startDate)
    }

    /**
     * The old limit watchers are detached before new data is assigned so their old bounds and
     * listeners cannot act on the new order; data must be set before updateRenewalType, which
     * reads it.
     */
    open fun bindCourse(myOrderInfo: MyOrderInfo, totalMoneyCell: TotalMoneyCell) {
        this.totalMoneyCell = totalMoneyCell
        discountLimitInstance.detach()
        buyNumLimitInstance.detach()
        this.data = myOrderInfo
        updateRenewalType()
        val commodityType = data.courseInfo.commoditySourceType
        courseNameCell.setCommodityType(commodityType)

        val commodityPrices = data.courseInfo.commodityPrices
        // Without preset prices the total can be typed and goes straight into the order through
        // AmountTextWatcher; otherwise the total is read-only.
        if (commodityPrices == null || commodityPrices.isEmpty()) {
            bindTotalWatcher()
            totalMoneyCell.enableEditing()
        } else {
            totalMoneyCell.disableEditing()
        }

        val courseInfo = myOrderInfo.courseInfo
        val orderInfo = myOrderInfo.order
        val coursePrice = myOrderInfo.coursePrice
        // The unit price is stored on the order, where the minus-click check reads it.
        myOrderInfo.order.goodPrice =  coursePrice.commodityTotalPrice.toDouble()

        // The calculator shares this order and the count, discount and total fields; every later
        // price refresh goes through this one instance.
        val calculator = DiscountCalculator(buyCourse, orderInfo, coursePrice, courseBuySumCell.buyNumTv, discountCell.discountTv, totalMoneyCell)
        totalMoneyCell.money = orderInfo.payPrice
        courseNameCell.title = courseInfo.commodityTitle

        bindDiscountTypeClick()
        // Percentage changes bound input to 0..100, minus changes bound it by the pay price, and
        // onSwitching detaches the limits while the type changes.
        discountCell.switchCallback = object : DiscountCell.SwitchCallback {
            override fun onDiscountChanged(num: Double) {
                calculator.calculatePayPrice(discountCell.discountType)
                // 不同折扣类型最大值不同
                discountLimitInstance.setMinValueInt(0).setMaxValueInt(100).setListener {
                    applyDiscountPrice(calculator, this@BuyCourseView, it)
                }.attachWatcher()
                orderInfo.discountNum = num
            }

            override fun onSwitching() {
                discountLimitInstance.detach()
            }
            override fun onMinusChanged(num: Double) {
                orderInfo.discountNum = num
                bindDiscountLimit(orderInfo, discountLimitInstance, calculator)
            }
        }
        // A missing type defaults to minus and is written back so the order and the cell agree.
        var discountType = orderInfo.discountType
        if (discountType == null) {
            discountType = eDiscountType.minus
            orderInfo.discountType = discountType
        }
        discountCell.applyDiscountType(discountType, orderInfo.discountNum)

        bindBuyButtons(coursePrice, calculator)
        // On every count change period is updated, the price recalculated, and both limit watchers
        // rebuilt for the new count. In minus mode with a unit price of 100 and count 3 the
        // discount may reach 300.
        TextInputUtils.addNumberListener(courseBuySumCell.buyNumTv, object : MessageListener {
            override fun showMessage(msg: String) {
                data.order.period = msg
                refreshPrice(calculator)
                val courseNum = if (TextUtils.isEmpty(msg)) 0.0 else msg.toDouble()
                val discountMax = if (discountCell.discountType == eDiscountType.discount) 100.0
                    else ArithUtils.multiply2(coursePrice.commodityTotalPrice.toDouble(), courseNum)

                discountLimitInstance.setMinValueInt(0).setMaxValue(discountMax)
                    .setListener { applyDiscountPrice(calculator, this@BuyCourseView, it) }.setMaxHint(
                        SkinUtils.getString(R.string.description_course_sum_zero)).attachWatcher()
                // 减免折扣限制买课数量
                val minNum = if (discountCell.discountType != eDiscountType.discount) {
                    // In minus mode the count may not drop below what covers the discount: a
                    // discount of 250 at unit price 100 gives ceil(2.5) = 3.
                    val ceil = ceil(calculator.getDiscountValue() / coursePrice.getCommodityTotalPrice().toDouble())
                    ceil.toInt()
                } else {
                    0
                }
                // The count is bounded from minNum up to 9999.99.
                buyNumLimitInstance.setMinValueInt(minNum).setMaxValue(9999.99).setMinHint(SkinUtils.getString(R.string.description_course_sum_zero)).attachWatcher()
            }

            override fun onFinished() {
                refreshPrice(calculator)
            }
        })

        // An initial price calculation happens before the discount bounds, since bindDiscountLimit
        // takes the pay price as its maximum.
        calculator.calculatePayPrice(discountCell.discountType)
        bindDiscountLimit(orderInfo, discountLimitInstance, calculator)

        packageNameCell.setOnClickListener { onPackageClick(this, it) }

        // Clears both date fields, then refills the start date from the order.
        resetDates()
    }

    /**
     * Syncs the cells into the order before building: a percentage of 85 is stored as 0.85, a
     * minus amount as typed. With buildCourse false it only syncs and returns null.
     */
    open fun fullCourseArg(buildCourse: Boolean = true): String? {
        val order = data.order
        order.orderInfoType = courseNameCell.mBuyType
        order.coursePriceId = data.coursePrice.commodityPriceId
        order.period = PriceFormat.formatBoxedDouble(courseBuySumCell.courseNum)
        order.payPrice = totalMoneyCell.money
        val discountType = discountCell.discountType
        order.discountType = discountType
        // A type other than these two leaves discountNum unchanged.
        when (discountType){
            eDiscountType.minus -> order.discountNum = discountCell.discount
            eDiscountType.discount -> order.discountNum = discountCell.discount/100
        }
        if (!buildCourse) return null
        return buildCourseArgs()
    }

    /**
     * 构造课程参数。
     */
    abstract fun buildCourseArgs(): String?

    /**
     * 价格改变后回调。
     */
    abstract fun notifyPriceChanged()

    /**
     * 课程类型对应UI。
     */
    fun setNameEditable(editable: Boolean) {
        courseNameCell.setActionVisible(editable)
    }

    val itemType: Int
        get() = ItemTypes.getTypeSecond()

    /**
     * 动态布局，尾部横线屏蔽。
     */
    fun setTailVisible(show: Boolean) {
        // A layout without the tail line makes this a no-op.
        val line = findCachedView(R.id.course_buy_item_line_tail)
        line?.visibility = if (show) View.VISIBLE else View.GONE
    }

    open fun bindBuyButtons(coursePrice: IClassHourCommodityPrice, calculator: DiscountCalculator) {
        val numCell = courseBuySumCell
        // The count field is filled before the buttons get listeners that read it.
        setBuyCount(coursePrice)
        numCell.buyMinusBtn.setOnClickListener { onMinusClick(this, numCell, calculator, it) }
        numCell.buyPlusBtn.setOnClickListener { onPlusClick(this, calculator, it) }
    }

    /**
     * 单价对应课时数为1时，购买数量才可输入。
     * [CourseBuySumAndSwitchCell] 始终可输入。
     */
    open fun setBuyCount(coursePrice: IClassHourCommodityPrice) {
        // A null, empty or negative period falls back to "1".
        var order = data.order.period
        if (order == null || order.isEmpty() || order.toDouble() < 0) {
            order = "1"
        }
        val numCell = courseBuySumCell

        when(numCell) {
            is CourseBuySumAndSwitchCell -> {
                //可编辑
                numCell.setCanEdit(true)
                numCell.text = order
            }
            else -> {
                // A package whose price covers, say, 10 hours shows "10" and is locked; only a
                // 1-hour price shows the order's period and allows editing.
                if (coursePrice.commodityPeriodNum != 1.0) {
                    numCell.text = PriceFormat.formatBoxedDouble(coursePrice.commodityPeriodNum)
                } else {
                    numCell.text = order
                }
                //当数量为1的时候才能编辑
                numCell.setCanEdit(coursePrice.commodityPeriodNum == 1.0)
            }
        }
    }

    /**
     * 重新计算价格并通知。
     */
    private fun refreshPrice(calculator: DiscountCalculator) {
        // Every count change ends here, so the subclass sees each new price after the calculator
        // updates it.
        calculator.calculatePayPrice(discountCell.discountType)
        notifyPriceChanged()
    }

    private fun canIncreaseNum(): Boolean {
        // Unparsable text blocks increasing, so the plus click does nothing.
        val num = courseBuySumCell.text.toDoubleOrNull() ?: return false
        return !(num >= 9999.99)
    }

    protected fun isCourseNumPositive(): Boolean {
        // Unparsable text or a count of zero or less blocks decreasing.
        val num = courseBuySumCell.text.toDoubleOrNull() ?: return false
        return !(num <= 0)
    }

    protected fun resetDates() {
        startDateCell?.text = ""
        endDateCell?.text = ""
        refreshStartDate()
    }

    internal fun findCachedView(hId: Int): View? {
        var view = viewCache[hId]
        // A missing view is not cached, so null is returned and the id is looked up again next
        // time.
        if (view == null) {
            view = findViewById(hId)
            if (view != null) {
                viewCache[hId] = view
            }
        }
        return view
    }


}
