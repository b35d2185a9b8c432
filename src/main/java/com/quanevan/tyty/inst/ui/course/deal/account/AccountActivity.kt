/*
 * Shows a payment-method screen for a course order. The user, order argument and order map arrive
 * in one serializable intent extra. The order type (purchase, roll-in or refund) and the "Refund"
 * flag decide the header amount, whether several payment methods may be chosen and which order
 * service call submits. On submit, the footer's payment infos are written into the order argument
 * and checked. The order then goes to an auditing screen, or its amount is checked and it is
 * submitted; purchases first bind each course group through a TaskWaiter batch. A successful
 * submit opens the deal result screen and closes this one.
 */
package com.quanevan.tyty.inst.ui.course.deal.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.order.model.SOrderArgu
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.user.model.SUser
import com.quanevan.service.user.model.UserIdsArgu
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.course.deal.result.DealResultActivity
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.OrderSummary
import callback.BooleanFinishListener
import resource.SkinUtils
import app.util.TaskWaiter
import app.util.ToastUtils
import app.util.ArithUtils
import ui.header.HeaderBarTitle
import ui.header.HeaderBaseView
import tracking.ClickTracker
import java.io.Serializable
import java.util.LinkedHashMap

class AccountActivity<V : BaseView, P : BasePresenter<V>> : ViewBaseActivity<V, P>() {

    /**
     * Views keyed by resource id, so the repeated lookups in refresh and submit run findViewById
     * once per id.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Both starters close an existing AccountActivity through the app's activity manager before
     * launching a new one.
     */
    companion object Launcher {

        // Passes the caller's order type unchanged and sets no "Refund" extra, so onCreate reads
        // refund as false.
        fun startWithOrderType(context: BaseActivity, user: SUser, orderArg: SOrderArgu,
                               myOrders: LinkedHashMap<String, MyOrderInfo>, type: Int) {
            AppBootstrap.appSettings.activityManager.finishActivity(AccountActivity::class.java)
            val intent = Intent(context, AccountActivity::class.java)
            intent.putExtra("IntentOrders", IntentOrders(user, orderArg, myOrders, type))
            context.startActivity(intent)
        }

        // Always uses the refund order type; the flag separates paying out a refund (true) from
        // the user paying (false), as refreshTitle shows.
        fun startWithRefund(context: BaseActivity, user: SUser, orderArg: SOrderArgu,
                            myOrders: LinkedHashMap<String, MyOrderInfo>, refund: Boolean) {
            AppBootstrap.appSettings.activityManager.finishActivity(AccountActivity::class.java)
            val intent = Intent(context, AccountActivity::class.java)
            intent.putExtra("Refund", refund)
            intent.putExtra("IntentOrders", IntentOrders(user, orderArg, myOrders, MyOrderInfo.getOrderType_Refund()))
            context.startActivity(intent)
        }
    }

    /**
     * Serializable so the whole order bundle fits in one intent extra; Java serialization fails at
     * runtime if any held object is not serializable.
     */
    data class IntentOrders(val user: SUser, val orderArg: SOrderArgu, val myOrders: LinkedHashMap<String, MyOrderInfo>,
                            val orderType: Int) : Serializable {
        /**
         * Sums payPrice over orderInfos with ArithUtils.add2, starting at 0.0, so an empty list
         * gives 0.0; pay prices 10.5 and 20.0 give 30.5.
         */
        val buyMoney: Double
            get() {
                var money = 0.0
                for (info in orderArg.orderInfos) {
                    money = ArithUtils.add2(money, info.payPrice)
                }
                return money
            }

        /**
         * Same running sum, but over sourceOrderInfos.
         */
        val money: Double
            get() {
                var money = 0.0
                for (info in orderArg.sourceOrderInfos) {
                    money = ArithUtils.add2(info.payPrice, money)
                }
                return money
            }
    }

    /**
     * Assigned in onCreate before any other use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var intentOrders: IntentOrders
    private var refund: Boolean = false
    /**
     * Toast text shown when the footer has no valid selection; refreshTitle swaps it for a
     * different string in the payout cases.
     */
    private var title: String = SkinUtils.getString(R.string.title_course_qxzsffs)


    /**
     * Returns the cached view, or looks it up and caches it; a null lookup is not cached, so a
     * missing id is searched again on every call.
     */
    fun findViewCached(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        refund = intent.getBooleanExtra("Refund", false)
        // The safe cast rejects a missing or wrong-typed extra; finishing and returning here keeps
        // the lateinit field from being read unset. The extra is read again on the next line.
        if (intent.getSerializableExtra("IntentOrders") as? IntentOrders == null) {
            finish()
            return
        }
        intentOrders = intent.getSerializableExtra("IntentOrders") as IntentOrders

        val headerView: HeaderBaseView = HeaderBarTitle(SkinUtils.getString(R.string.title_pay_account))
        setHeaderWithBinder(headerView)
        // The same needReviewOrder flag picks the auditing path in onSubmitClick.
        val btnResId = if (AppBootstrap.subjectModelConfig.needReviewOrder()) R.string.button_xyb else R.string.button_q_ding
        headerView.addRightButton<View>(btnResId).setOnClickListener { onSubmitClick(it) }


        // The layout must be set before refreshTitle and the footer setup below, since both look
        // up views inside it.
        setContentLayout(R.layout.course_acount_activty)

        refreshTitle()

        // 可选择多种支付方式  RollInOrderType不可选择，；PurchaseOrderType可选择，；  RefundOrderType&& !refund 可选择
        (findViewCached(R.id.course_account_buy_types_view) as AccountFooter).canMultiSelect = (MyOrderInfo.getOrderType_RollIn() != intentOrders.orderType) && ((MyOrderInfo.getOrderType_Purchase() == intentOrders.orderType) || (MyOrderInfo.getOrderType_Refund() == intentOrders.orderType && !refund))
        (findViewCached(R.id.course_account_buy_types_view) as AccountFooter).totalMoney = Math.abs(intentOrders.orderArg.realPrice)
    }
    //region 刷新方法

    private fun refreshTitle() {
        // A purchase shows the receipt label with the sum of the myOrders pay prices rather than
        // realPrice, and leaves the footer's order type as it was.
        if (MyOrderInfo.getOrderType_Purchase() == intentOrders.orderType) {
            (findViewCached(R.id.course_account_view) as AccountView).titleTv.text = String.format("%s:¥%s", SkinUtils.getString(R.string.title_receipt), PriceFormat.Companion.formatPrice(OrderSummary.sumPayPrice(intentOrders.myOrders)))
            (findViewCached(R.id.course_account_view) as AccountView).setOrderInfos(intentOrders)
        } else if (MyOrderInfo.getOrderType_RollIn() == intentOrders.orderType) {
            (findViewCached(R.id.course_account_view) as AccountView).titleTv.text = String.format("%s:¥%s", SkinUtils.getString(R.string.title_refund), PriceFormat.Companion.formatPrice(intentOrders.orderArg.realPrice))
            (findViewCached(R.id.course_account_view) as AccountView).setOrderInfos(intentOrders)
            (findViewCached(R.id.course_account_buy_types_view) as AccountFooter).orderType = MyOrderInfo.getOrderType_RollIn()
            // Roll-in shows the refund label with realPrice, sets the footer to roll-in and
            // changes the toast text.
            title = SkinUtils.getString(R.string.title_course_qxztkfs)
        } else if (MyOrderInfo.getOrderType_Refund() == intentOrders.orderType) {
            // For the refund type, refund false means the user pays, so the footer gets the
            // purchase type; refund true is a payout, so the footer gets roll-in.
            if (!refund) {
                (findViewCached(R.id.course_account_view) as AccountView).titleTv.text = String.format("%s:¥%s", SkinUtils.getString(R.string.title_receipt), PriceFormat.Companion.formatPrice(intentOrders.orderArg.realPrice))
                (findViewCached(R.id.course_account_buy_types_view) as AccountFooter).orderType = MyOrderInfo.getOrderType_Purchase()
            } else {
                (findViewCached(R.id.course_account_view) as AccountView).titleTv.text = String.format("%s:¥%s", SkinUtils.getString(R.string.title_refund), PriceFormat.Companion.formatPrice(intentOrders.orderArg.realPrice))
                (findViewCached(R.id.course_account_buy_types_view) as AccountFooter).orderType = MyOrderInfo.getOrderType_RollIn()
                title = SkinUtils.getString(R.string.title_course_qxztkfs)
            }
            (findViewCached(R.id.course_account_view) as AccountView).setOrderInfos(intentOrders)
        }
    }

    //endregion

    //region 业务处理
    private fun onSubmitClick(view: View) {
        ClickTracker.onClick(view)
        // The payInfos are stored before the validity check, so orderArg holds the footer's infos
        // even when the check fails.
        intentOrders.orderArg.payInfos = (findViewCached(R.id.course_account_buy_types_view) as AccountFooter).buildPayInfos()
        if (!(findViewCached(R.id.course_account_buy_types_view) as AccountFooter).hasValidSelection()) {
            ToastUtils.showToast(hostActivity, title)
            return
        }
        // On the review path the order goes to AuditingActivity and the amount check in
        // checkAndPay is skipped.
        if (AppBootstrap.subjectModelConfig.needReviewOrder()) {
            AuditingActivity.start(this, intentOrders) { resultCode, resultIntent ->
                onAuditResult(resultCode, resultIntent)
            }
        } else {
            checkAndPay()
        }
    }

    /**绑定课程**/
    private fun bindAllOrders() {
        // With null or empty order infos there is nothing to bind, so the order is bought
        // directly.
        if (intentOrders.orderArg.orderInfos.isNullOrEmpty()) {
            submitOrder()
            return
        }

        // Each bind that needs a server call takes a wait handle from this batch.
        val batch = TaskWaiter("BindCourse")

        intentOrders.orderArg.orderInfos.forEachIndexed { index, orderInfo ->
            bindOrder(batch, index, orderInfo)
        }

        // Registered only after every handle has been created in the loop above.
        batch.setFinishCallback { requestCancel ->
            onBindAllDone(requestCancel)
        }
    }

    private fun bindOrder(batch: TaskWaiter, index: Int, info: SOrderInfo) {
        // Orders without a groupId get no handle and no server call.
        if (info.groupId.isNullOrEmpty()) {
            return
        }
        // The handle is named by index, for example "bind0" for the first order.
        val d = batch.newWaitHandle("bind$index")
        val arg = UserIdsArgu(info.groupId, arrayOf(intentOrders.orderArg.userId))
        // First adds the order's user to the group, then binds the course to the group only if
        // handleError accepts the response; otherwise the handle is finished at once.
        ServiceRegistry.bannerService.batchAddUsers(arg) { response, e ->
            if (ResponseChecker.handleError(this@AccountActivity, response, e)) {
                ServiceRegistry.bannerService.bindGroupCourse(info.groupId, info.courseId) { bindResponse, bindError ->
                    onBindCallback(d, bindResponse, bindError)
                }
            } else {
                d.onFinish(true)
            }

        }
    }

    /**
     * Finishes the handle with true whatever the response or error, so a failed bind does not
     * block the purchase.
     */
    private fun onBindCallback(d: BooleanFinishListener, response: ServiceResponse?, e: Exception?) {
        d.onFinish(true)
    }


    /**
     * requestCancel is ignored; the order is always bought.
     */
    private fun onBindAllDone(requestCancel: Boolean) {
        // 在 MyOrderInfo.getOrderType_Purchase()类型（验证通过后）
        submitOrder()
    }

    /**
     * Loading is dismissed before the result is checked; on failure the screen stays open, and on
     * success the returned order number goes to the result screen.
     */
    private fun submitOrder() {
        showLoadingOnUi()
        ServiceRegistry.orderService.buyCourse(intentOrders.orderArg) { r, e ->
            dismissLoading()
            if (ResponseChecker.handleError(this@AccountActivity, r, e)) {
                DealResultActivity.start(this, intentOrders.user, r!!.order.orderNo, intentOrders.orderType)
                this.finish()
            }
        }
    }

    //支付-退款

    private fun checkAndPay() {
        // Purchase and refund compare the footer total with abs(payPrice), and roll-in with
        // abs(realPrice), using exact Double equality; a payPrice of -50.0 needs a footer result
        // of 50.0.
        if (MyOrderInfo.getOrderType_Purchase() == intentOrders.orderType) {
            if ((findViewCached(R.id.course_account_buy_types_view) as AccountFooter).result != Math.abs(intentOrders.orderArg.payPrice)) {
                ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.description_course_srjeyxyzfjebyz))
            } else {
                bindAllOrders()
            }
        } else if (MyOrderInfo.getOrderType_RollIn() == intentOrders.orderType) {
            if ((findViewCached(R.id.course_account_buy_types_view) as AccountFooter).result != Math.abs(intentOrders.orderArg.realPrice)) {
                ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.description_course_srjeyxyzfjebyz))
            } else {
                // A roll-in that matches is submitted through quitCourse.
                submitRefund()
            }
        } else if (MyOrderInfo.getOrderType_Refund() == intentOrders.orderType) {
            if ((findViewCached(R.id.course_account_buy_types_view) as AccountFooter).result != Math.abs(intentOrders.orderArg.payPrice)) {
                ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.description_course_srjeyxyzfjebyz))
            } else {
                // A refund-type order that matches is submitted through transformCourse.
                submitDeposit()
            }
        }

    }

    /**
     * Only RESULT_OK closes this screen; any other result leaves it open so the user can submit
     * again.
     */
    private fun onAuditResult(resultCode: Int, resultIntent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Used for the refund order type; success shows the result screen and finishes.
     */
    private fun submitDeposit() {
        showLoadingOnUi()
        ServiceRegistry.orderService.transformCourse(intentOrders.orderArg) { r, e ->
            dismissLoading()
            if (ResponseChecker.handleError(this@AccountActivity, r, e)) {
                DealResultActivity.start(this, intentOrders.user, r!!.order.orderNo, intentOrders.orderType)
                this.finish()
            }
        }
    }

    /**
     * Used for roll-in orders, with the same loading, error and result handling as the other
     * submits.
     */
    private fun submitRefund() {
        showLoadingOnUi()

        ServiceRegistry.orderService.quitCourse(intentOrders.orderArg) { r, e ->
            dismissLoading()
            if (ResponseChecker.handleError(this@AccountActivity, r, e)) {
                DealResultActivity.start(this, intentOrders.user, r!!.order.orderNo, intentOrders.orderType)
                this.finish()
            }
        }
    }

    //endregion
}
