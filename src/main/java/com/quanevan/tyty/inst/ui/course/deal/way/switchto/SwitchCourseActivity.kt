/*
 * Runs a course-switch screen where refund items from an existing order and newly bought course
 * items are edited side by side, then settled. onCreate reads the user, an optional order and a
 * general course number from the intent, builds the header buttons and layout, and creates a
 * SwitchToPresenter. The presenter then drives the screen through the CourseDealView callbacks
 * below: it builds the from/to views, fills them with commodities and prices, and pushes totals
 * and the balance back. The companion object provides entry points that ask the activity manager
 * to finish any running SwitchCourseActivity before starting a new one; one of them first creates
 * a course order through the ticket service.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.switchto

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.order.model.TotalPriceResponse
import com.quanevan.service.order.model.eBuyType
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.social.model.StuPeriodResponse
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.social.model.course.SCourseOrder
import com.quanevan.service.social.model.course.SCourseOrderArgu
import com.quanevan.service.social.model.course.SCourseOrderResponse
import com.quanevan.service.social.model.course.eAvailableOrder
import com.quanevan.service.user.model.SUser
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.MessageDialog
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.course.deal.way.BuyCourseFooter
import com.quanevan.tyty.inst.ui.course.deal.way.BuyCourseHeader
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.refund.view.RefundCourseItem
import com.quanevan.tyty.inst.ui.course.deal.way.switchto.view.SwitchFromView
import com.quanevan.tyty.inst.ui.course.deal.way.switchto.view.SwitchToView
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem
import com.quanevan.tyty.inst.ui.course.deal.way.view.CoursePricesWindow
import com.zhy.autolayout.AutoLinearLayout

import ui.header.HeaderBarTitle
import ui.header.HeaderBaseView

import tracking.ClickTracker
import resource.SkinUtils

/**
 * The type parameters only pass through to ViewBaseActivity. The screen's own logic goes through
 * SwitchToPresenter and the CourseDealView callbacks.
 */
class SwitchCourseActivity<V : BaseView , P : BasePresenter<V>> : ViewBaseActivity<V , P>(), CourseDealView {

    /**
     * Built on the first showPrices call and reused for every later price selection.
     */
    private val pricesWindow by lazy { CoursePricesWindow(this) }
    /**
     * Assigned in onCreate before any view is bound to it. The header, footer and both section
     * views all share this one presenter.
     */
    private lateinit var presenter: SwitchToPresenter
    /**
     * Stays null when the intent carries no order extra, as with start and startWithCourseNum.
     */
    private var courseOrder: SCourseOrder? = null
    /**
     * Assigned only in showLoading4 or showEmpty. onPayResult, showOrder, onPayCheck and
     * onDoneClick read it, so calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var switchFromView: SwitchFromView
    /**
     * Also assigned only in showLoading4 or showEmpty. hideLoading, onLoadingChanged, addCommodity
     * and onDataLoaded all need it to be set first.
     */
    private lateinit var switchToView: SwitchToView
    /**
     * Falls back to 0.0 when the "GeneralCourseNum" extra is absent.
     */
    private var generalCourseNum: Double = 0.0
    private lateinit var doneButton: ColorFiltButton
    private lateinit var helpButton: ColorFiltButton
    private lateinit var user: SUser

    /**
     * Registered for request code 104 in onCreate. It ignores both arguments and only finishes the
     * host activity when there is one.
     */
    private fun onFinishRequest(requestCode: Int, arguments: Any?) {
        if (null != getHostActivity()) {
            getHostActivity().finish()
        }
    }

    private fun onHelpClick(view: View) {
        ClickTracker.onClick(view)
        showTipDialog()
    }

    /**
     * Takes the first input error it finds, scanning refund items before buy items, and checks no
     * further items once it has one. The presenter checks run before that error is shown. So a
     * missing source order or an empty order list is reported instead of any item input error.
     */
    private fun onDoneClick(view: View) {
        ClickTracker.onClick(view)
        var errorToShow: String? = null

        val refundCount = switchFromView.container.childCount
        for (i in 0 until refundCount) {
            val v = switchFromView.container.getChildAt(i)
            if (v is RefundCourseItem) {
                if (null == errorToShow) {
                    errorToShow = v.getCountError()
                }
            }
        }

        val count: Int = switchToView.container.childCount
        for (i in 0 until count) {
            val v = switchToView.container.getChildAt(i)
            if (v is BuyCourseItem) {
                if (errorToShow == null) {
                    errorToShow = v.checkInput()
                }
            }
        }

        if (!presenter.hasValidSourceOrder()) {
            showToast(SkinUtils.getString(R.string.has_no_out_course_to_buy))
            return
        }

        if (!presenter.hasOrderInfos()) {
            showToast(SkinUtils.getString(R.string.description_course_wtjzrxm_qtjxm))
            return
        }

        if (null != errorToShow) {
            showToast(errorToShow)
            return
        }

        // A null text becomes an empty description before it is handed to the presenter.
        val desc = findViewById<EditText>(R.id.course_buy_desc).text?.toString()

        presenter.setDesc(desc?:"")
        presenter.checkNoPrices()
    }

    /**
     * For each BuyCourseItem directly in the orders layout whose commodity source type matches,
     * sets renewal if its commodityId is in the student's course list, otherwise firstBuy. For
     * example, with ids [A, B] an item for A becomes renewal and one for C becomes firstBuy. Items
     * with another source type are left unchanged.
     */
    private fun updateBuyTypes(orders: StuPeriodResponse, sourceType: eGoodsSourceType) {
        val count = findViewById<AutoLinearLayout>(R.id.buy_course_orders_layout).childCount
        for (i in 0 until count) {
            val v = findViewById<AutoLinearLayout>(R.id.buy_course_orders_layout).getChildAt(i)
            if (v is BuyCourseItem) {
                val item = v
                val memberSourceInfo = item.orderInfo
                if (memberSourceInfo.courseInfo.commoditySourceType == sourceType) {
                    var isRenewal = false
                    for (course in orders.studentPeriod.courseList) {
                        if (item.orderInfo.courseInfo.commodityId == course.id) {
                            isRenewal = true
                            break
                        }
                    }
                    item.setBuyType(if (isRenewal) eBuyType.renewal else eBuyType.firstBuy)
                }
            }
        }
    }

    /**
     * The view argument is unused; the signature only fits the confirm-button callback.
     */
    private fun dismissDialog(dialog: MessageDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * 展示提示
     */
    private fun showTipDialog() {
        // Shows one left-aligned message with a single confirm button whose only action is to
        // close the dialog.
        val dialog = MessageDialog(getHostActivity())
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
        dialog.setMessageText(SkinUtils.getString(R.string.message_tip_course_type_applet))
        dialog.setMessageGravity(Gravity.LEFT)
        dialog.addConfirmRes(com.quanevan.tyty.common.R.string.button_q_ding) { view -> dismissDialog(dialog, view) }
        dialog.show()
    }

    override fun onPayResult(money: String, isSuccess: Boolean) {
        switchFromView.setFeelMoney(money, isSuccess)
    }

    override fun showOrder(data: SCourseOrder) {
        switchFromView.showOrderPeriods(data)
    }

    /**
     * Adds a commodity automatically only when exactly one is loaded. With zero or several, the
     * to-section is left as it is.
     */
    override fun onMembersLoaded(data: LinkedHashMap<String, IClassHourCommodity>) {
        if (data.size == 1) {
            addCommodity(data.values.first())
        }
    }

    /**
     * Takes the loaded item out of the to-section's list.
     */
    override fun onDataLoaded(item: BuyCourseItem) {
        switchToView.removeCourseItem(item)
    }

    /**
     * Creates fresh from/to views and appends them to the orders layout. The from-view is also
     * reset and given the auto-account view at the presenter's zoom. Calling this again appends a
     * second pair and repoints the fields at the newer one.
     */
    override fun showLoading4() {
        switchFromView = SwitchFromView(this, presenter)
        switchFromView.resetCourseView()
        switchFromView.addAutoAccountView(presenter.zoom)
        switchToView = SwitchToView(this, presenter)
        findViewById<AutoLinearLayout>(R.id.buy_course_orders_layout).addView(switchFromView)
        findViewById<AutoLinearLayout>(R.id.buy_course_orders_layout).addView(switchToView)
    }

    /**
     * Same as showLoading4 but without resetting the from-view or adding the auto-account view.
     */
    override fun showEmpty() {
        switchFromView = SwitchFromView(this, presenter)
        switchToView = SwitchToView(this, presenter)
        findViewById<AutoLinearLayout>(R.id.buy_course_orders_layout).addView(switchFromView)
        findViewById<AutoLinearLayout>(R.id.buy_course_orders_layout).addView(switchToView)
    }

    /**
     * The window is shown at the content root with gravity 0 and offset (0, 0). The selection
     * listener is set only after showing.
     */
    override fun showPrices(title: String?, prices: List<IClassHourCommodityPrice>?, onSelectCallback: CoursePricesWindow.OnPriceSelectedListener) {
        pricesWindow.showPrices(title, prices)
        pricesWindow.showAtLocation(findViewById<View>(android.R.id.content), 0 , 0 , 0)
        pricesWindow.setOnPriceSelectedListener(onSelectCallback)
    }

    /**
     * Selects the first to-section child and passes it to the presenter as if it had been clicked.
     * An empty container, or a first child that is not a BuyCourseItem, does nothing.
     */
    override fun hideLoading() {

        if (switchToView.container.childCount == 0) {
            return
        }
        val v = switchToView.container.getChildAt(0)
        val item = v as? BuyCourseItem
        if(null == item) {
            return
        }
        item.selectItem()
        presenter.onBuyItemClick(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerCallback(104, ::onFinishRequest)

        user = AppUtils.getJsonExtraByClass(intent, SUser::class.java)
        courseOrder = AppUtils.getJsonExtraByClass(intent, SCourseOrder::class.java)
        generalCourseNum = intent.getDoubleExtra("GeneralCourseNum", 0.0)

        val headerText = SkinUtils.getString(R.string.title_course_zk)
        val header: HeaderBaseView = HeaderBarTitle(headerText)
        setHeaderWithBinder(header)
        helpButton = header.addTextButton(R.string.title_help)
        helpButton.setOnClickListener(::onHelpClick)
        doneButton = header.addTextButton(R.string.button_settle_accounts)
        doneButton.setOnClickListener(::onDoneClick)

        // The layout must be set before the findViewById calls below, or they return nothing.
        setContentLayout(R.layout.course_buy_course_activity)
        val scrollView = findView2<ScrollView>(R.id.course_buy_course_layout)
        setViewBackground(scrollView, R.drawable.top_rec_half_circle_white)
        scrollView.isVerticalFadingEdgeEnabled = false

        // Created before the header and footer are bound, because both receive this instance.
        presenter = SwitchToPresenter(this, user, generalCourseNum, courseOrder, this)
        findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).user = user
        findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).presenter = presenter
        findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).hideCourseParent()
        findViewById<BuyCourseFooter>(R.id.buy_course_orders_footer).buyCoursePresenter = presenter
        findViewById<BuyCourseFooter>(R.id.buy_course_orders_footer).user = user

        // Runs last so the presenter starts only once every view it talks to is bound.
        presenter.updatePayState()
        findViewById<AutoLinearLayout>(R.id.course_buy_total_money_layout).visibility = View.VISIBLE
    }

    /**
     * Refund totals go to the from-section, purchase totals to the to-section.
     */
    override fun onPayCheck(money: String, isRefund: Boolean) {
        LSLogUtils.d("totalMoney: $money")
        if (isRefund) {
            switchFromView.setTotalMoney(money)
        } else {
            switchToView.setTotalMoney(money)
        }
    }

    /**
     * Skipped when the host activity is gone. The header is updated even for a null response, but
     * buy types are recomputed only for a non-null one.
     */
    override fun onPeriodLoaded(purchasedCourse: StuPeriodResponse?) {
        if (null != getHostActivity() && getHostActivity().isActivityAlive) {
            findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).updateOwnCourses(purchasedCourse)
            if (null != purchasedCourse) {
                updateBuyTypes(purchasedCourse, eGoodsSourceType.course)
            }
        }
    }

    /**
     * Same flow as onPeriodLoaded, but it updates course cards and only touches items whose source
     * type is courseCard.
     */
    override fun onPeriodUpdated(purchasedCard: StuPeriodResponse?) {
        if (null != getHostActivity() && getHostActivity().isActivityAlive) {
            findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).updateCourseCards(purchasedCard)
            if (null != purchasedCard) {
                updateBuyTypes(purchasedCard, eGoodsSourceType.courseCard)
            }
        }
    }

    /**
     * The sign picks the title and the absolute value is shown. For example, -12.5 gives the
     * sk_sub title and "¥" plus the formatted 12.5, while 30 gives the tk_sub title. Zero counts
     * as the first case.
     */
    override fun showBalance(totalMoney: Double) {
        if (totalMoney <= 0) {
            findViewById<TextView>(R.id.course_total_money_title).text = SkinUtils.getString(R.string.title_course_sk_sub)
        } else {
            findViewById<TextView>(R.id.course_total_money_title).text = SkinUtils.getString(R.string.title_course_tk_sub)
        }
        findViewById<TextView>(R.id.course_total_money).text = "¥" + PriceFormat.format(Math.abs(totalMoney))
    }

    private fun addCommodity(commodity: IClassHourCommodity) {
        switchToView.addCourseItem(commodity)
    }

    override fun onLoadingChanged(show: Boolean) {
        switchToView.setBottomVisible(show)
    }

    /**
     * Has no effect on this screen.
     */
    override fun onSubmitChanged(hasTickets: Boolean) {

    }

    override fun onPriceLoaded(consumption: TotalPriceResponse) {
        findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).updateConsumption(consumption)
    }

    companion object {

        /**
         * When the error handler reports success, result is taken as non-null and only its first
         * course starts the screen. An empty course list only clears the loading indicator.
         */
        private fun onOrdersLoaded(baseActivity: BaseActivity, user: SUser, result: SCourseOrderResponse?, exception: Exception?) {
            if (ErrorHandler.handleErrorWithPromptE(baseActivity, result, exception)) {
                if (result!!.courses.isEmpty()) {
                    baseActivity.dismissLoading()
                    return
                }

                startWithOrder(baseActivity, user, result.courses[0])
            }
            // Reached on the error path or after the activity starts. An empty successful result
            // dismisses the loading and returns before this line.
            baseActivity.dismissLoading()
        }

        /**
         * Passes only the user. The new screen then has no order and a general course number of
         * 0.0.
         */
        fun start(baseActivity: BaseActivity, user: SUser) {
            AppBootstrap.appSettings.activityManager.finishActivity(SwitchCourseActivity::class.java)
            val intent = Intent(baseActivity, SwitchCourseActivity::class.java)
            AppUtils.putJsonExtra(intent, user)
            baseActivity.startActivity(intent)
        }

        /**
         * Collects the courseId of every residue entry, keeping duplicates, and requests an
         * available order for them. The loading indicator shown here is cleared in onOrdersLoaded.
         */
        fun startWithPurchasedCourse(baseActivity: BaseActivity, user: SUser, purchasedCourse: SCourseArgu) {
            val courseIds = ArrayList<String>()
            for (period in purchasedCourse.residueNumberList) {
                courseIds.add(period.courseId)
            }
            val argu = SCourseOrderArgu(user.userId, eAvailableOrder.availableOrder, courseIds, purchasedCourse.courseGoodsType)
            baseActivity.showLoadingOnUi()
            ServiceRegistry.ticketService.createCourseOrder(argu) { result, exception ->
                onOrdersLoaded(baseActivity, user, result, exception)
            }
        }

        /**
         * Both the order and the user go in as JSON extras, and onCreate reads them back by class.
         */
        fun startWithOrder(baseActivity: BaseActivity, user: SUser, order: SCourseOrder) {
            AppBootstrap.appSettings.activityManager.finishActivity(SwitchCourseActivity::class.java)
            val intent = Intent(baseActivity, SwitchCourseActivity::class.java)
            AppUtils.putJsonExtra(intent, order)
            AppUtils.putJsonExtra(intent, user)
            baseActivity.startActivity(intent)
        }

        /**
         * The extra key has to match the "GeneralCourseNum" key that onCreate reads.
         */
        fun startWithCourseNum(baseActivity: BaseActivity, user: SUser, generalCourseNum: Double) {
            AppBootstrap.appSettings.activityManager.finishActivity(SwitchCourseActivity::class.java)
            val intent = Intent(baseActivity, SwitchCourseActivity::class.java)
            AppUtils.putJsonExtra(intent, user)
            intent.putExtra("GeneralCourseNum", generalCourseNum)
            baseActivity.startActivity(intent)
        }
    }
}
