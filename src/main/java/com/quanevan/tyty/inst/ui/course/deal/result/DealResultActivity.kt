/*
 * Shows the outcome of a submitted course order and polls the order service until the order
 * reaches a final status. onCreate reads the intent extras, picks the header, wires the buttons
 * and makes the first loadOrder call. loadOrder either renders the result through showSuccess or
 * showFailure, or calls postCheck, which posts a runnable on the event bus that calls loadOrder
 * again after 1000 ms. onDestroy removes the last posted runnable. findView caches view lookups
 * for every step.
 */
package com.quanevan.tyty.inst.ui.course.deal.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import callback.BooleanFinishListener
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ResponseCallback
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.order.model.OrderResponse
import com.quanevan.service.order.model.SOrder
import com.quanevan.service.order.model.eOrderStatus
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.switchto.SwitchCourseActivity
import com.quanevan.tyty.inst.ui.mine.OrderDetailActivityV2
import com.zhy.autolayout.AutoLinearLayout
import ui.header.HeaderBarTitle
import resource.SkinUtils
import tracking.ClickTracker

/**
 * The type parameters are only passed through to ViewBaseActivity. All fields are filled in
 * onCreate from the extras that the companion functions put on the intent.
 */
class DealResultActivity<V : BaseView, P : BasePresenter<V>>() : ViewBaseActivity<V, P>() {

    private lateinit var header: HeaderBarTitle
    /**
     * Stays false unless startReview passed true. It switches the success title to the review
     * description.
     */
    private var isReview: Boolean = false
    private var orderType: Int = 0
    private lateinit var orderId: String
    private lateinit var user: SUser
    /**
     * Holds the runnable from the most recent postCheck so onDestroy can remove it. Each
     * createCheckRunner call overwrites it, so only the latest one is tracked.
     */
    private var checkRunner: Runnable? = null

    companion object {
        /**
         * Finishes any existing instance of this activity before starting a new one. isReview is
         * not put on the intent, so onCreate reads it as false.
         */
        fun start(context: Context, user: SUser, orderId: String, orderType: Int) {
            AppBootstrap.appSettings.activityManager.finishActivity(DealResultActivity::class.java)
            val intent = Intent(context, DealResultActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderType", orderType)
            IntentUtils.putJsonExtraWithKey(intent, user, SUser::class.java.name)
            context.startActivity(intent)
        }

        /**
         * Same as start, but also puts isReview on the intent.
         */
        fun startReview(context: Context, user: SUser, orderId: String, orderType: Int, isReview: Boolean) {
            AppBootstrap.appSettings.activityManager.finishActivity(DealResultActivity::class.java)
            val intent = Intent(context, DealResultActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderType", orderType)
            intent.putExtra("isReview", isReview)
            IntentUtils.putJsonExtraWithKey(intent, user, SUser::class.java.name)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isReview = intent.getBooleanExtra("isReview", false)
        // A missing extra becomes an empty string. The TextUtils.isEmpty check below then finishes
        // the activity before any layout is set.
        orderId = intent.getStringExtra("orderId") ?: ""
        orderType = intent.getIntExtra("orderType", 0)
        user = IntentUtils.getJsonExtraByClass(intent, SUser::class.java)

        if (TextUtils.isEmpty(orderId)) {
            finish()
            return
        }

        setContentLayout(R.layout.course_deal_result_activity)
        // The header title depends on which MyOrderInfo order type matches orderType.
        when {
            orderType == MyOrderInfo.getOrderType_Purchase() -> header = HeaderBarTitle(SkinUtils.getString(R.string.title_course_result_gk))
            orderType == MyOrderInfo.getOrderType_RollIn() -> header = HeaderBarTitle(SkinUtils.getString(R.string.title_course_result_tk))
            orderType == MyOrderInfo.getOrderType_Refund() -> header = HeaderBarTitle(SkinUtils.getString(R.string.title_course_result_zk))
        }
        setHeaderWithBinder(header)

        setViewBackground(
            findView(R.id.course_deal_result_container),
            R.drawable.top_rec_half_circle_white
        )
        (findView(R.id.result_finish_btn) as ColorFiltButton).setOnClickListener {
            ClickTracker.onClick(it)
            finish()
        }

        (findView(R.id.result_go_on_buy_btn) as ColorFiltButton).setOnClickListener {
            ClickTracker.onClick(it)

            // The purchase type reopens CourseDealActivity for the same user. The roll-in type
            // opens nothing. The refund type opens SwitchCourseActivity. The activity finishes
            // after any of these.
            when {
                orderType == MyOrderInfo.getOrderType_Purchase() -> CourseDealActivity.startForUser(hostActivity,user)
                orderType == MyOrderInfo.getOrderType_RollIn() -> {
                    // 此类型不再继续办理
                }
                orderType == MyOrderInfo.getOrderType_Refund() -> SwitchCourseActivity.start(hostActivity,user)
            }

            finish()
        }

        (findView(R.id.result_check_order_btn) as ColorFiltButton).setOnClickListener {
            ClickTracker.onClick(it)
            // 查看订单
            OrderDetailActivityV2.loadAndOpen(hostActivity, user.userId, orderId)
        }

        // Starts the first fetch. Any later fetches come only through postCheck.
        loadOrder(orderId)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops a pending delayed loadOrder from running after the activity is destroyed. Only the
        // runnable held in checkRunner is removed.
        checkRunner?.let {
            AppBootstrap.appRuntime.eventBus.removeCallbacks(it)
        }
    }

    private fun loadOrder(orderId: String) {
        ServiceRegistry.scoreService.getOrderInfo(orderId, object : ResponseCallback<OrderResponse> {
            override fun onResult(response: OrderResponse?, e: Exception?) {

                // When the handler returns true, the order status picks the path. complete and
                // waitReview show success. cancel, close and reviewRefuse show failure. Any other
                // status, or a null order, polls again. The response!! calls run only where order
                // was read non-null from that response.
                if (ErrorHandler.handleErrorWithPromptE(hostActivity, response, e)) {

                    val order = response?.order

                    when (order?.orderStatus) {
                        eOrderStatus.complete, eOrderStatus.waitReview -> showSuccess(response!!.order)
                        eOrderStatus.cancel, eOrderStatus.close, eOrderStatus.reviewRefuse -> showFailure(response!!.order.failMessage)
                        else -> postCheck()
                    }
                } else {
                    // 如果失败，也轮询下吧？
                    if (hostActivity != null) {
                        // On an error the screen also polls. A lasting error repeats the request
                        // about once a second until isActivityAlive turns false or onDestroy
                        // removes the runnable.
                        postCheck()
                    }
                }
            }
        })
    }

    private fun postCheck() {
        // This check stops new polls from being scheduled once the activity is no longer alive.
        if (isActivityAlive()) {
            AppBootstrap.appRuntime.eventBus.postDelayed(createCheckRunner(orderId), 1000)
        }
    }

    /**
     * Builds a new runnable on every call and stores it in checkRunner before returning it, so
     * onDestroy always sees the latest one.
     */
    private fun createCheckRunner(orderId: String): Runnable {
        checkRunner = Runnable {
            loadOrder(orderId)
        }

        return checkRunner!!
    }

    private fun showSuccess(order: SOrder) {
        // A ViewStub can be inflated only once. This is reached at most once per screen, because a
        // final status ends the polling chain.
        val viewStub = findView(R.id.course_deal_done_vs) as ViewStub
        viewStub.inflate()

        // Swaps the waiting layout for the inflated result views.
        findView(R.id.course_waiting_include_layout)!!.visibility = View.GONE

        (findView(R.id.result_check_order_layout) as AutoLinearLayout).visibility = View.VISIBLE

        (findView(R.id.result_finish_btn) as ColorFiltButton).text = SkinUtils.getString(R.string.button_g_bi)

        // Sends event 101, 103 or 104 with the order, depending on type. The roll-in and refund
        // branches return early, so only the purchase type, or a type matching none of the three,
        // goes on to the period request below.
        if (orderType == MyOrderInfo.getOrderType_Purchase()) {
            AppBootstrap.appRuntime.eventBus.sendMessage(101, order)
            // For purchases, review mode only replaces the title. The period request still runs.
            if (isReview) {
                (findView(R.id.result_title) as TextView).text = SkinUtils.getString(R.string.description_ddsh)
            }
        } else if (orderType == MyOrderInfo.getOrderType_RollIn()) {
            AppBootstrap.appRuntime.eventBus.sendMessage(103, order)
            (findView(R.id.result_go_on_buy_layout) as AutoLinearLayout).visibility = View.GONE
            (findView(R.id.result_title) as TextView).text = if (isReview) {
                SkinUtils.getString(com.quanevan.common.R.string.description_ddsh)
            } else {
                SkinUtils.getString(com.quanevan.common.R.string.description_course_succ_tk)
            }
            return
        } else if (orderType == MyOrderInfo.getOrderType_Refund()) {
            AppBootstrap.appRuntime.eventBus.sendMessage(104, order)
            (findView(R.id.result_title) as TextView).text = if (isReview) {
                SkinUtils.getString(com.quanevan.common.R.string.description_ddsh)
            } else {
                SkinUtils.getString(com.quanevan.common.R.string.description_course_succ_zk)
            }
            (findView(R.id.result_go_on_buy_layout) as AutoLinearLayout).visibility = View.GONE
            return
        }

        // 获取数据，查看是否有学期需要处理
        ServiceRegistry.bannerService.getStuPeriodProductDetails(user.userId) { response, e ->
            if (ErrorHandler.handleErrorWithPromptE(hostActivity, response, e)) {
                if (response.studentPeriod.userPeriodInfoList != null) {
                    (findView(R.id.result_to_handle_title) as TextView).visibility = if (response.studentPeriod.userPeriodInfoList.size > 0) View.VISIBLE else View.GONE

                    response.studentPeriod.userPeriodInfoList.forEach { it->
                        val owningCell = OwningCell(hostActivity)
                        (findView(R.id.result_to_handle_container) as AutoLinearLayout).addView(owningCell)
                        owningCell.setPeriod(user, it, response.studentPeriod.courseList)
                        // When a cell reports success, it is removed and event 107 is sent. The
                        // title is recomputed on every callback, including failures. It stays
                        // visible only while the container has more than one child. For example,
                        // if three cells are present and one succeeds, two remain and the title
                        // shows. After the next success one remains and the title hides.
                        owningCell.callback = BooleanFinishListener { success ->
                            if (success) {
                                (findView(R.id.result_to_handle_container) as AutoLinearLayout).removeView(owningCell)
                                AppBootstrap.appRuntime.eventBus.sendMessage(107, order)
                            }

                            (findView(R.id.result_to_handle_title) as TextView).visibility = if ((findView(R.id.result_to_handle_container) as AutoLinearLayout).childCount > 1)
                                View.VISIBLE
                            else View.GONE
                        }
                    }
                }
            }
        }

    }

    /**
     * Uses the same stub and waiting-layout swap as showSuccess, but sets the fail image.
     */
    private fun showFailure(failMessage: String) {
        val viewStub = findView(R.id.course_deal_done_vs) as ViewStub
        viewStub.inflate()
        findView(R.id.course_waiting_include_layout)!!.visibility = View.GONE
        (findView(R.id.result_check_order_layout) as AutoLinearLayout).visibility = View.VISIBLE

        setImage(findView(R.id.result_flag_imgv) as ImageView, R.drawable.img_financial_lesson_fail)

        (findView(R.id.result_finish_btn) as ColorFiltButton).text = SkinUtils.getString(R.string.button_g_bi)

        // The roll-in and refund branches hide the continue layout and return. So failMessage is
        // shown only for the purchase type, or a type matching none of the three.
        if (orderType == MyOrderInfo.getOrderType_Purchase()) {
            // 购买失败
            (findView(R.id.result_title) as TextView).text = SkinUtils.getString(R.string.description_course_fail_gk)
        } else if (orderType == MyOrderInfo.getOrderType_RollIn()) {
            (findView(R.id.result_go_on_buy_layout) as AutoLinearLayout).visibility = View.GONE
            (findView(R.id.result_title) as TextView).text = SkinUtils.getString(R.string.description_course_fai_tk)
            return
        } else if (orderType == MyOrderInfo.getOrderType_Refund()) {
            (findView(R.id.result_title) as TextView).text = SkinUtils.getString(R.string.description_course_fai_zk)
            (findView(R.id.result_go_on_buy_layout) as AutoLinearLayout).visibility = View.GONE
            return
        }

        (findView(R.id.result_desc_tv) as TextView).visibility = View.VISIBLE
        (findView(R.id.result_desc_tv) as TextView).text = failMessage
    }

    /**
     * Maps a view resource id to the view found for it. It is filled only by findView.
     */
    val viewCache = mutableMapOf<Int, View>()

    // 按 id 缓存查找到的视图
    fun findView(i: Int): View? {
        // A cache hit skips findViewById. Null results are never stored, so an id that is not
        // found is looked up again on the next call.
        var view = viewCache[i]
        if (view == null) {
            view = findViewById(i)
            if (view != null) {
                viewCache[i] = view
            }
        }
        return view
    }

}
