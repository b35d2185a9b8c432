/*
 * Runs the course purchase screen. onCreate reads a serialized BuyCoursePresenter.Param from the
 * intent, creates the presenter and sets up a list with a header and a footer. The presenter then
 * calls back through the BuyCourseView methods to fill rows, mark each row as a first buy or a
 * renewal, and show prices. orderArgus holds the order entries currently shown. orderArguMap
 * carries matching entries across a reload so their edits are kept. The companion start helpers
 * close any open instance, pass flags as extras and register callback 101 on the launching
 * activity.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.BooleanFinishListener
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.TotalPriceResponse
import com.quanevan.service.order.model.eBuyType
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.StuPeriodResponse
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.service.user.model.SUser
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem
import com.quanevan.tyty.inst.ui.course.deal.way.view.CoursePricesWindow
import ui.header.HeaderBarTitle
import resource.SkinUtils
import tracking.ClickTracker

class CourseDealActivity<V : BaseView, P : BasePresenter<V>> :
    ViewBaseActivity<V, P>(),
    BuyCourseView {

    /**
     * Both flags are read from intent extras in onCreate before courseAdapter is first touched,
     * because the lazy adapter captures their values when it is built.
     */
    private var canNotDelCourse: Boolean = false
    private var hideGroup: Boolean = false

    /**
     * Assigned in onCreate after param. courseAdapter's lazy initializer reads it, so the adapter
     * must not be touched before this is set.
     */
    private lateinit var presenter: BuyCoursePresenter
    private lateinit var param: BuyCoursePresenter.Param
    private lateinit var subTitleView: BuyCourseSubTitleView

    /**
     * Filled by findCachedView, which stores only non-null lookups, so an id that is missing is
     * searched for again on every call.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Order entries in display order. They are handed to the adapter by setNewData and checked by
     * the settlement button.
     */
    private val orderArgus = ArrayList<SOrderArguLocal>()
    /**
     * Keyed by commodityMapId. It holds only the rows that survive a reload, so addCommodityOrder
     * can reuse their entered order data.
     */
    private val orderArguMap = LinkedHashMap<String, SOrderArguLocal>()
    private val courseAdapter by lazy { BuyCourseAdapter(presenter, canNotDelCourse, hideGroup) }
    private val footerView by lazy { BuyCourseFooter(this) }
    private val pricesWindow by lazy { CoursePricesWindow(this) }

    /**
     * Both branches call presenter.addItem and append to orderArgus, so the presenter's orders and
     * the list stay in step. A new entry is created as a purchase order for the commodity.
     */
    private fun addCommodityOrder(commodity: IClassHourCommodity) {
        // Reuse the order already kept for this commodity, if any
        orderArguMap[commodity.commodityMapId]?.let { orderArgument ->
            presenter.addItem(orderArgument.orderInfo)
            orderArgus.add(orderArgument)
            return
        }

        val newArgument = SOrderArguLocal().apply {
            courseArgu = commodity
            orderInfo = MyOrderInfo(MyOrderInfo.getOrderType_Purchase(), commodity)
                .withOrderInit()
        }
        presenter.addItem(newArgument.orderInfo)
        orderArgus.add(newArgument)
    }

    /**
     * Rebuilds the map from the current adapter rows, keeping only those still present in the
     * incoming set. Example: rows A and B with incoming B and C leave only B in the map, so B
     * keeps its data and C starts fresh.
     */
    private fun updateOrderMap(commodities: LinkedHashMap<String, IClassHourCommodity>) {
        orderArguMap.clear()
        courseAdapter.data.forEach { local ->
            if (commodities[local.courseArgu.commodityMapId] != null) {
                orderArguMap[local.courseArgu.commodityMapId] = local
            }
        }
    }

    /**
     * Only the RecyclerView's attached child views are walked, not every adapter item. For rows of
     * the given source, a commodityId found in the student's course list means renewal, and a null
     * list counts as not owned, giving firstBuy.
     */
    private fun applyBuyType(info: StuPeriodResponse, source: eGoodsSourceType) {
        val container = findCachedView(R.id.course_buy_course_layout) as RecyclerView
        repeat(container.childCount) { index ->
            val itemView = container.getChildAt(index)
            if (itemView is BuyCourseItem) {
                val itemEntry = itemView.orderInfo
                if (itemEntry.courseInfo.commoditySourceType == source) {
                    val isExisting = info.studentPeriod.courseList
                        ?.any { it.id == itemEntry.courseInfo.commodityId } ?: false
                    itemView.setBuyType(
                        if (isExisting) eBuyType.renewal else eBuyType.firstBuy
                    )
                }
            }
        }
    }

    /**
     * Can return null. Callers cast the result with "as RecyclerView", which throws if the id is
     * not in the current layout.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            view?.let { viewCache[viewId] = it }
        }
        return view
    }

    /**
     * Handler for callback 101. It ignores code and data, and sets RESULT_OK and finishes only
     * while the host activity is alive.
     */
    private fun onPurchaseResult(code: Int, data: Any?) {
        if (activity != null && hostActivity.isActivityAlive) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Handler for callback 103. It reloads period data only while the host is alive.
     */
    private fun onUserRefresh(code: Int, data: Any?) {
        if (activity != null && hostActivity.isActivityAlive) {
            presenter.loadPeriodData()
        }
    }

    /**
     * Handler for callback 104, with the same alive check and reload as the 103 handler.
     */
    private fun onOrderRefresh(code: Int, data: Any?) {
        if (activity != null && hostActivity.isActivityAlive) {
            presenter.loadPeriodData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerCallback(101) { code, data -> onPurchaseResult(code, data) }
        registerCallback(103) { code, data -> onUserRefresh(code, data) }
        registerCallback(104) { code, data -> onOrderRefresh(code, data) }

        canNotDelCourse = intent.getBooleanExtra("canNotDelCourse", false)
        hideGroup = intent.getBooleanExtra("hideGroup", false)

        // A missing Param, or one of the wrong type, ends the activity before any layout,
        // presenter or adapter is created.
        val paramValue: BuyCoursePresenter.Param? =
            intent.getSerializableExtra("param") as? BuyCoursePresenter.Param
        if (paramValue == null) {
            LSLogUtils.d("BuyCourseActivity没有传参BuyCoursePresenter.Param类型")
            finish()
            return
        } else {
            param = paramValue
        }

        setHeaderWithBinder(HeaderBarTitle(SkinUtils.getString(R.string.title_buy_course)))
        // The layout must be in place before findCachedView looks up the list below.
        setContentLayout(R.layout.course_buy_course_activity_2)

        presenter = BuyCoursePresenter(this, param, this)

        (findCachedView(R.id.course_buy_course_layout) as RecyclerView).apply {
            adapter = courseAdapter
            layoutManager = LinearLayoutManager(this@CourseDealActivity)
        }

        // The header becomes child 0 of headerLayout. onPriceLoaded, onPeriodLoaded and
        // onPeriodUpdated all look for it at that index.
        val headerView = BuyCourseHeader(this).apply {
            user = param.user
            presenter = this@CourseDealActivity.presenter
        }
        courseAdapter.addHeaderView(headerView)
        footerView.apply {
            buyCoursePresenter = this@CourseDealActivity.presenter
            user = param.user
        }
        courseAdapter.addFooterView(footerView)

        presenter.showInitialView()
        footerView.tv_settlement.visibility = View.VISIBLE
        footerView.tv_settlement.setOnClickListener { v: View ->
            ClickTracker.onClick(v)
            // Rejects an empty order list. Then the first failing entry stops the whole click.
            if (orderArgus.isEmpty()) {
                showToast(SkinUtils.getString(R.string.description_course_wtjkc_qtjkc))
                return@setOnClickListener
            }

            // A course-type order with a day or month period needs a start date. Any order whose
            // giftPeriod is 0.0 and whose period is null or zero is rejected. Example: period null
            // and giftPeriod 0.0 gives 0.0 == 0.0, so the toast shows.
            orderArgus.forEach { local: SOrderArguLocal ->
                local.orderInfo.order.let { orderInfo: SOrderInfo ->
                    if (orderInfo.courseGoodsType == eGoodsSourceType.course &&
                        (orderInfo.periodType == ePeriodType.day || orderInfo.periodType == ePeriodType.month) &&
                        TextUtils.isEmpty(orderInfo.startDate)
                    ) {
                        showToast(SkinUtils.getString(R.string.description_course_czyxkcwxzkkrq))
                        return@setOnClickListener
                    }

                    if (orderInfo.giftPeriod == 0.0 && (orderInfo.period?.toDouble() ?: 0.0) == 0.0) {
                        showToast(SkinUtils.getString(R.string.description_course_purchase_gift_zero))
                        return@setOnClickListener
                    }
                }
            }

            if (orderArgus.isEmpty()) {
                showToast(SkinUtils.getString(R.string.description_course_wtjkc_qtjkc))
                return@setOnClickListener
            }

            // A null description becomes an empty string. It is set on the presenter before
            // submitOrder.
            presenter.setDesc(footerView.course_buy_desc.text?.toString().orEmpty())
            presenter.submitOrder()
        }
    }

    /**
     * If child 0 is not a BuyCourseHeader, the safe cast drops the update.
     */
    override fun onPriceLoaded(price: TotalPriceResponse?) {
        (courseAdapter.headerLayout.getChildAt(0) as? BuyCourseHeader)
            ?.updateConsumption(price)
    }

    /**
     * Returns early once the host is gone, then refreshes owned courses and sets the buy type on
     * course rows.
     */
    override fun onPeriodLoaded(period: StuPeriodResponse?) {
        if (hostActivity == null || !hostActivity.isActivityAlive) return
        (courseAdapter.headerLayout.getChildAt(0) as? BuyCourseHeader)
            ?.updateOwnCourses(period)
        period?.let { applyBuyType(it, eGoodsSourceType.course) }
    }

    /**
     * Same as onPeriodLoaded, but updates course cards and sets the buy type on courseCard rows.
     */
    override fun onPeriodUpdated(period: StuPeriodResponse?) {
        if (hostActivity == null || !hostActivity.isActivityAlive) return
        (courseAdapter.headerLayout.getChildAt(0) as? BuyCourseHeader)
            ?.updateCourseCards(period)
        period?.let { applyBuyType(it, eGoodsSourceType.courseCard) }
    }

    /**
     * Order matters here. The map is built from the old adapter rows before the presenter's orders
     * and orderArgus are cleared, so addCommodityOrder can reuse those entries. The map is cleared
     * afterwards so stale entries are not reused on a later reload.
     */
    override fun onMembersLoaded(memberCourses: LinkedHashMap<String, IClassHourCommodity>) {
        updateOrderMap(memberCourses)
        presenter.buyCourseImpl.clearOrders()
        orderArgus.clear()
        for ((_, value) in memberCourses) {
            addCommodityOrder(value)
        }
        orderArguMap.clear()
        courseAdapter.setNewData(orderArgus)
    }

    /**
     * Inserts the sub-title above the existing footer content and stacks the footer vertically,
     * centred.
     */
    override fun showAddCourseButton() {
        subTitleView = BuyCourseSubTitleView(this).apply {
            buyCourse = this@CourseDealActivity.presenter
            bindClickListener()
        }
        footerView.addView(subTitleView, 0)
        footerView.orientation = LinearLayout.VERTICAL
        footerView.gravity = Gravity.CENTER_HORIZONTAL
        courseAdapter.notifyDataSetChanged()

        // Before a sub-title click, every visible course row leaves edit mode.
        subTitleView.beforeClickListener = {
            repeat((findCachedView(R.id.course_buy_course_layout) as RecyclerView).childCount) { index ->
                val itemView = (findCachedView(R.id.course_buy_course_layout) as RecyclerView).getChildAt(index)
                if (itemView is BuyCourseItem) {
                    itemView.setEditMode(false)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open price popup, and leaves the screen only when none is showing.
        if (pricesWindow.isShowing) {
            pricesWindow.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shows the total-money layout and writes payData into it. success is not read.
     */
    override fun onPayCheck(payData: String, success: Boolean) {
        onLoadingChanged(true)
        footerView.course_total_money.text = payData
    }

    override fun onPayResult(payData: String, success: Boolean) {
    }

    override fun onSubmitChanged(enabled: Boolean) {
    }

    override fun onLoadingChanged(visible: Boolean) {
        footerView.course_buy_total_money_layout.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A group with more than one commodity goes to bindGroupCourses. No group, or zero or one
     * commodity, goes to showCourseList.
     */
    override fun showCommodities(groupInfo: SGroupInfo?, commodities: List<IClassHourCommodity>, isOwn: Boolean) {
        if (groupInfo != null && commodities.size > 1) {
            presenter.bindGroupCourses(groupInfo, commodities)
        } else {
            presenter.showCourseList(commodities)
        }
    }

    /**
     * Fills the popup and shows it at the origin of the root content view. The listener is
     * attached after the popup is shown.
     */
    override fun showPrices(title: String?, priceList: List<IClassHourCommodityPrice>?, listener: CoursePricesWindow.OnPriceSelectedListener) {
        pricesWindow.showPrices(title, priceList)
        pricesWindow.showAtLocation(findViewById<View>(android.R.id.content), Gravity.NO_GRAVITY, 0, 0)
        pricesWindow.setOnPriceSelectedListener(listener)
    }

    /**
     * Finds the first entry in orderArgus whose orderInfo equals the row's, compared with ==, and
     * removes the adapter item at that same index. Nothing is removed when no entry matches.
     */
    override fun onDataLoaded(view: BuyCourseItem) {
        val targetEntry = view.orderInfo
        val range = orderArgus.size
        for (index in 0 until range) {
            if (orderArgus[index].orderInfo == targetEntry) {
                courseAdapter.remove(index)
                return
            }
        }
    }

    companion object {

        private fun onStartCancel(isCancelled: Boolean) {}

        private fun onStartDone(isDone: Boolean) {}

        /**
         * Opens the screen with deletion blocked and the group hidden, and with no group info.
         */
        fun startWithCourses(
            activity: BaseActivity,
            user: SUser,
            courseList: List<IClassHourCommodity>,
            finishListener: BooleanFinishListener
        ) {
            startInternal(activity, user, true, true, null, courseList, finishListener)
        }

        /**
         * Passes only the user. The flag extras are absent, so onCreate reads both as false, and
         * the finish result goes to onStartDone.
         */
        fun startForUser(activity: BaseActivity, user: SUser) {
            AppBootstrap.appSettings.activityManager.finishActivity(CourseDealActivity::class.java)
            val intent = Intent(activity, CourseDealActivity::class.java).apply {
                val paramBuilder = BuyCoursePresenter.Param.Builder(user)
                putExtra("param", paramBuilder.build())
            }
            launchActivity(activity, intent) { finishResult: Boolean ->
                onStartDone(finishResult)
            }
        }

        /**
         * Deletion is allowed and the group is shown.
         */
        fun startWithCallback(
            activity: BaseActivity,
            user: SUser,
            courseList: List<IClassHourCommodity>,
            finishListener: BooleanFinishListener
        ) {
            startWithFlag(activity, user, false, courseList, finishListener)
        }

        fun startWithFlag(
            activity: BaseActivity,
            user: SUser,
            canNotDelete: Boolean,
            courseList: List<IClassHourCommodity>,
            finishListener: BooleanFinishListener
        ) {
            startInternal(activity, user, canNotDelete, false, null, courseList, finishListener)
        }

        /**
         * Same as startWithCallback, with the result sent to onStartCancel.
         */
        fun startWithCourseList(
            activity: BaseActivity,
            user: SUser,
            courseList: List<IClassHourCommodity>
        ) {
            startWithCallback(activity, user, courseList) { finishResult: Boolean ->
                onStartCancel(finishResult)
            }
        }

        /**
         * Finishes any open CourseDealActivity first. The extra keys must match the ones onCreate
         * reads.
         */
        fun startInternal(
            activity: BaseActivity,
            user: SUser,
            canNotDelete: Boolean,
            hideGroupFlag: Boolean,
            groupInfo: SGroupInfo?,
            courseList: List<IClassHourCommodity>,
            finishListener: BooleanFinishListener
        ) {
            AppBootstrap.appSettings.activityManager.finishActivity(CourseDealActivity::class.java)
            val intent = Intent(activity, CourseDealActivity::class.java).apply {
                val paramBuilder = BuyCoursePresenter.Param.Builder(user)
                    .withGroupInfo(groupInfo)
                    .withCourseArgus(courseList)
                putExtra("param", paramBuilder.build())
                putExtra("canNotDelCourse", canNotDelete)
                putExtra("hideGroup", hideGroupFlag)
            }
            launchActivity(activity, intent, finishListener)
        }

        /**
         * Registers callback 101 on the launching activity before starting, so the listener is in
         * place when the result arrives.
         */
        private fun launchActivity(
            activity: BaseActivity,
            intent: Intent,
            finishListener: BooleanFinishListener
        ) {
            activity.registerCallback(101) { code: Int, data: Any? ->
                onLaunchResult(finishListener, code, data)
            }
            activity.startActivity(intent)
        }

        private fun onLaunchResult(
            finishListener: BooleanFinishListener,
            code: Int,
            data: Any?
        ) {
            // Reports true only when the callback carries non-null data.
            finishListener.onFinish(data != null)
        }
    }
}
