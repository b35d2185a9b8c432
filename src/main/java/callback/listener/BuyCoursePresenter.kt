/*
 * Drives a course-purchase screen for one student: it loads period and price data, keeps the order
 * being built in an OrderSummary, and reports results to a view of type T. Subclasses supply
 * buyCourseImpl and override the open hooks, because the base getter throws and every
 * order-related member reads it. Call init first: it writes the student and handling user ids into
 * the summary and starts three service requests whose callbacks fill studentPeriod,
 * courseCardPeriod and the total price and pass each to the view. checkNoPrices then fetches
 * missing course-card price ids and calls onDataReady when they are all back, or at once if none
 * are missing.
 */
package callback.listener

import android.view.View
import android.widget.TextView
import app.helper.NickNameDisplay
import app.util.TaskWaiter
import callback.BooleanFinishListener
import callback.ValueCallback2
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.order.model.SOrderArgu
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.TotalPriceResponse
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.order.model.eOrderSourceType
import com.quanevan.service.social.model.StuPeriodResponse
import com.quanevan.service.social.model.course.CourseCardSystemPriceResp
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.ui.course.deal.SelectUserDelegate
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.OrderSummary
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItemHelper
import tracking.ClickTracker

open class BuyCoursePresenter<T : PaymentCallback<*, *>>(context: BaseActivity, private val user: SUser, val view: T) {

    val baseActivity: BaseActivity
        get() = context
    open var zoom: Double = 0.toDouble()

    /**
     * The base getter throws NullPointerException, so orderArgu, title, init and every setter
     * below fail unless a subclass overrides this.
     */
    open val buyCourseImpl: OrderSummary
        get() = throw NullPointerException()

    val orderArgu: SOrderArgu
        get() = buyCourseImpl.orderArgu

    val context: BaseActivity
    var studentPeriod: StuPeriodResponse? = null
        private set

    var courseCardPeriod: StuPeriodResponse? = null
        private set

    val title: String?
        get() = buyCourseImpl.getFormattedHandlingDate()

    val user2: SUser
        get() = user

    init {
        this.context = context
    }


    /**
     * Course arguments are replaced with the valid course list only when the ErrorHandler call
     * returns true, but the response is stored and sent to onPeriodLoaded either way.
     */
    private fun onCoursePeriodLoaded(resp: StuPeriodResponse, ex: Exception?) {
        if (ErrorHandler.handleErrorWithPromptE(context, resp, ex)) {
            buyCourseImpl.courseArgus.clear()
            buyCourseImpl.courseArgus.addAll(resp.studentPeriod.vaildCourseList)
        }

        studentPeriod = resp
        view.onPeriodLoaded(resp)
    }

    /**
     * This callback does not consult ErrorHandler and ignores ex; the response is stored and
     * forwarded as received.
     */
    private fun onCardPeriodLoaded(resp: StuPeriodResponse, ex: Exception?) {
        courseCardPeriod = resp
        view.onPeriodUpdated(resp)
    }

    private fun onTotalPriceLoaded(resp: TotalPriceResponse, ex: Exception?) {
        view.onPriceLoaded(resp)
    }

    /**
     * Each fetch registers its own wait handle, named by the entry's position, for example
     * "getNoPrice1", so the waiter can track every request separately.
     */
    private fun loadNoPrice(orderInfo: SOrderInfo, i: Int, taskWaiter: TaskWaiter) {
        val finishListener = taskWaiter.newWaitHandle("getNoPrice$i")
        ServiceRegistry.ticketService.getCourseCardSystemPrice(orderInfo.courseGoodsType, orderInfo.courseId) { resp, e -> applyNoPrice(orderInfo, finishListener, resp, e) }
    }

    /**
     * When the response passes ErrorHandler, coursePriceId takes the id of the card matching the
     * entry's periodType, or null if none matches, and noPriceType records that periodType;
     * onFinish(true) is called in every case, so the wait handle is always released.
     */
    private fun applyNoPrice(orderInfo: SOrderInfo, finishListener: BooleanFinishListener, resp: CourseCardSystemPriceResp, e: Exception?) {
        if (ErrorHandler.handleError(context, resp, e)) {
            val coursePrice = resp.getCourseCards(orderInfo.periodType)
            orderInfo.coursePriceId = coursePrice?.id
            orderInfo.noPriceType = orderInfo.periodType
        }

        finishListener.onFinish(true)
    }

    /**
     * The success flag is ignored; onDataReady runs as soon as the waiter reports completion.
     */
    private fun onNoPriceDone(success: Boolean) {
        onDataReady()
    }

    /**
     * The three requests are independent, so their callbacks may arrive in any order.
     */
    fun loadPeriodData() {
        ServiceRegistry.bannerService.getStudentPeriodInfo(user.userId, eGoodsSourceType.course) { resp, ex -> onCoursePeriodLoaded(resp, ex) }
        ServiceRegistry.bannerService.getStudentPeriodInfo(user.userId, eGoodsSourceType.courseCard) { resp, ex -> onCardPeriodLoaded(resp, ex) }
        ServiceRegistry.scoreService.getTotalPrice(user.userId) { response, e -> onTotalPriceLoaded(response, e) }
    }

    fun addOrderInfo(orderInfo: MyOrderInfo) {
        buyCourseImpl.removeOrder(orderInfo)
    }

    /**
     * Opens the user picker; the chosen user becomes the order's performance user and is shown in
     * belongerTv.
     */
    fun bindBelongerSelector(delBtn: View, belongerTv: TextView) {
        SelectUserDelegate.launch(context.hostActivity2, BuyCoursePresenter.UserSelectCallback(belongerTv, delBtn, this))
    }

    open fun onDataReady() {

    }

    fun setDesc(desc: String) {
        buyCourseImpl.orderArgu.desc = desc
    }

    fun setHandlingDate(handlingDate: String) {
        buyCourseImpl.setHandlingDate(handlingDate)
    }

    /**
     * Both amounts get a yuan sign, and the discount line is sent to the view only when discount
     * is non-empty.
     */
    open fun showPayAmounts(price: String, isDetail: Boolean, discount: String, isDisAm: Boolean) {
        view.onPayCheck("¥$price", isDetail)
        if (discount.length > 0) {
            view.onPayResult("¥$discount", isDisAm)
        }
    }

    /**
     * stopLoading calls this, so subclasses must override it; the base version throws.
     */
    open fun onLoadState(loading: Boolean) {
        throw NullPointerException()
    }

    fun addItem(orderInfo: MyOrderInfo) {
        buyCourseImpl.addOrder(orderInfo)
    }

    fun updateOrderInfo(orderInfo: MyOrderInfo, checked: Boolean) {
        buyCourseImpl.addOrderBySource(orderInfo, checked)
    }

    open fun onBindItem(singleItem: BuyCourseItemHelper, itemData: MyOrderInfo) {

    }
    open fun onCourseArgusChanged(courseArgus: LinkedHashMap<String, IClassHourCommodity>) {

    }
    open fun onCourseSelected(course: SCourseArgu, eGoodsSourceType: eGoodsSourceType) {

    }
    open fun loadItemPrice(itemData: MyOrderInfo, callback: ValueCallback2<IClassHourCommodityPrice>) {

    }
    open fun onReset() {

        throw NullPointerException()
    }
    open fun onBuyItemClick(orderItem: BuyCourseItem) {

    }
    /**
     * The summary gets the student's id, while handlingUserId comes from the signed-in session
     * profile, not from user.
     */
    fun init() {
        buyCourseImpl.setUserId(user.userId)
        buyCourseImpl.orderArgu.handlingUserId = AppBootstrap.userSession.profile.userId
        loadPeriodData()
    }


    fun setAllSelected(selected: Boolean) {
        buyCourseImpl.clearOrdersBySource(selected)
    }

    /**
     * An entry needs a fetch when coursePriceId is null or empty, or when noPriceType is set but
     * differs from periodType. For example, an entry with noPriceType month and periodType year is
     * fetched again.
     */
    fun checkNoPrices() {
        val taskWaiter = TaskWaiter("getNoPrice")
        val sOrderInfos = buyCourseImpl.orderArgu.orderInfos

        var index = 0
        var hasNoPrice = false
        for (sOrderInfo in sOrderInfos) {
            // && binds tighter than ||, so the period comparison applies only when noPriceType is
            // non-null.
            if (sOrderInfo.coursePriceId.isNullOrEmpty() || sOrderInfo.noPriceType != null && sOrderInfo.noPriceType != sOrderInfo.periodType) {
                hasNoPrice = true
                loadNoPrice(sOrderInfo, index, taskWaiter)
            }
            // index counts every entry, not just fetched ones, so handle names match list
            // positions.
            index++
        }

        if (!hasNoPrice) {
            onDataReady()
        } else {
            // The finish callback is set only after all wait handles have been created in the
            // loop.
            taskWaiter.setFinishCallback { success -> onNoPriceDone(success) }
        }
    }


    fun setPriceRange(min: Double, max: Double) {
        buyCourseImpl.setPrices(min.toDouble(), max.toDouble())
    }

    /**
     * Returns true at the first source entry that is switched on and not filtered by
     * eOrderSourceType.isFilter; an empty list gives false.
     */
    fun hasValidSourceOrder(): Boolean {

        val sourceItems = buyCourseImpl.orderArgu.sourceOrderInfos
        for (item in sourceItems) {
            if (!item.switchOff && !eOrderSourceType.isFilter(item.sourceType)) {
                return true
            }
        }

        return false
    }

    fun hasOrderInfos(): Boolean {
        return orderArgu.orderInfos.isEmpty() == false
    }

    fun stopLoading() {
        onLoadState(false)
    }

    /**
     * Receives the user picked in bindBelongerSelector; a null pick is ignored and leaves the
     * current belonger unchanged.
     */
    private class UserSelectCallback internal constructor(private val belongerTv: TextView, private val delBtn: View, private val presenter: BuyCoursePresenter<*>) : ValueCallback2<SUser?> {


        override fun onValue(param: SUser?) {
            if (param == null) return

            belongerTv.text = NickNameDisplay.userDisplayName(param)
            delBtn.visibility = View.VISIBLE
            presenter.buyCourseImpl.orderArgu.performanceUserId = param.userId
            delBtn.setOnClickListener { v -> clearBelonger(v) }
        }

        /**
         * Undoes onValue: clears the label and performanceUserId and hides the delete button
         * again.
         */
        private fun clearBelonger(v: View) {
            ClickTracker.onClick(v)
            belongerTv.text = ""
            presenter.buyCourseImpl.orderArgu.performanceUserId = null
            delBtn.visibility = View.GONE
        }
    }


}
