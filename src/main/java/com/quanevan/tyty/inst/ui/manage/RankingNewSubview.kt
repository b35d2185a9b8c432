/*
 * Shows one paged ranking list of users inside a subview, with tabs for the time range and, for
 * the group crowd scope, a popup for picking the group. The time scope, crowd scope, selected
 * group and custom dates are held by the RankingListener passed in. The tab, popup and dialog
 * handlers write to it before calling loadRanking. loadRanking turns the time scope into a service
 * request and passes the reply to onRankingLoaded or onCustomRankingLoaded, which fill the
 * userStats list shared by the adapter and the ListLoader. onRootViewReady must run first, since
 * it creates the loader, the adapter and the empty view that the other methods use.
 */
package com.quanevan.tyty.inst.ui.manage

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.paging.ViewHolderBinder
import callback.PairCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quanevan.common.UI.ListEmptyView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.SUserStats
import com.quanevan.service.social.model.UserRankingResponse
import com.quanevan.service.social.model.eCrowdScope
import com.quanevan.service.social.model.eRankType
import com.quanevan.service.social.model.eTimeScope
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder
import com.quanevan.tyty.common.ui.base.ViewHolderBase
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhy.autolayout.AutoCardView
import com.zhy.autolayout.AutoFrameLayout
import com.zhy.autolayout.AutoLinearLayout
import app.ranking.CustomTimeDialog
import app.session.ListCallback
import app.session.PagedLoader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import resource.SkinUtils
import ui.subview.LayoutSubview
import tracking.ClickTracker
import app.widget.ListLoader

/**
 * crowdScope is a var because onCrowdScopeChanged replaces it, while rankType stays fixed. A
 * rankType of task hides the custom date tab.
 */
class RankingNewSubview(
    private val baseActivity: BaseActivity,
    private var from: RankPresenter.eFrom,
    private var crowdScope: eCrowdScope,
    private val rankType: eRankType,
    val callBack: RankingNewActivity.RankingListener
) : LayoutSubview<BaseView, BasePresenter<BaseView>>(baseActivity, R.layout.subview_ranking_new){

    /**
     * Each time tab is built from three views: a frame that takes the click, a card whose
     * background marks the selected tab, and a label whose colour follows it. highlightTimeScope
     * matches the card and the label by view id.
     */
    val afOverallRanking     by lazy{ findView<AutoFrameLayout>(R.id.af_overall_ranking)}
    val acOverallRanking     by lazy{ findView<AutoCardView>(R.id.ac_overall_ranking)}
    val tvOverallRanking     by lazy{ findView<TextView>(R.id.tv_overall_ranking)}

    val afCustomTime         by lazy{ findView<AutoFrameLayout>(R.id.af_custom_time)}
    val acCustomTime         by lazy{ findView<AutoCardView>(R.id.ac_custom_time)}
    val tvCustomTime         by lazy{ findView<TextView>(R.id.tv_custom_time)}
    /**
     * Shows the chosen custom date range; it is visible only while the custom scope is selected.
     */
    val tvTime               by lazy{ findView<TextView>(R.id.tv_time)}
    /**
     * Its alpha is 1.0 while the custom tab is selected and 0.65 otherwise.
     */
    val ivTime               by lazy{ findView<ImageView>(R.id.iv_custom_time)}

    val layoutParent         by lazy{ findView<AutoFrameLayout>(R.id.layout_parent)}
    /**
     * Group picker row. It is shown only for the group crowd scope with at least one group, and a
     * click opens the group popup.
     */
    val switchClass          by lazy{ findView<AutoLinearLayout>(R.id.layout_class)}
    val tvClass              by lazy{ findView<TextView>(R.id.tv_class)}

    /**
     * Shown only when there is more than one group to pick. It is turned 180 degrees while the
     * popup is open.
     */
    val ivClassArrow         by lazy{ findView<ImageView>(R.id.iv_arrow)}
    val smartRefreshLayout   by lazy{ findView<SmartRefreshLayout>(R.id.smart_refresh)}
    val recyclerView         by lazy{ findView<RecyclerView>(R.id.recycleView)}

    val afWeekRanking        by lazy{ findView<AutoFrameLayout>(R.id.af_week_ranking)}
    val acWeekRanking        by lazy{ findView<AutoCardView>(R.id.ac_week_ranking)}
    val tvWeekRanking        by lazy{ findView<TextView>(R.id.tv_week_ranking)}

    val afMonthRanking       by lazy{ findView<AutoFrameLayout>(R.id.af_month_ranking)}
    val acMonthRanking       by lazy{ findView<AutoCardView>(R.id.ac_month_ranking)}
    val tvMonthRanking       by lazy{ findView<TextView>(R.id.tv_month_ranking)}

    val afLastWeekRanking    by lazy{ findView<AutoFrameLayout>(R.id.af_last_week_ranking)}
    val acLastWeekRanking    by lazy{ findView<AutoCardView>(R.id.ac_last_week_ranking)}
    val tvLastWeekRanking    by lazy{ findView<TextView>(R.id.tv_last_week_ranking)}

    val afLastMonthRanking   by lazy{ findView<AutoFrameLayout>(R.id.af_last_month_ranking)}
    val acLastMonthRanking   by lazy{ findView<AutoCardView>(R.id.ac_last_month_ranking)}
    val tvLastMonthRanking   by lazy{ findView<TextView>(R.id.tv_last_month_ranking)}

    /**
     * Built on the first click of the group picker and kept for later clicks.
     */
    private var groupPopup: PopupWindow? = null

    private lateinit var adapter: RankingNewAdapter

    /**
     * Null for crowd scopes other than group, "-1" when the group scope has no groups, otherwise
     * the id of the selected group. It is sent with every ranking request.
     */
    var groupId: String? = null

    /**
     * Every selectable card and label, added in matching order in onRootViewReady;
     * highlightTimeScope walks both lists.
     */
    private val cardViews = mutableListOf<AutoCardView>()
    private val textViews = mutableListOf<TextView>()

    private lateinit var mEmptyView: ListEmptyView

    /**
     * Created in onRootViewReady. Its currentPage and maxPage feed each loadRanking call, and its
     * pageSize decides whether more data is expected.
     */
    private lateinit var smartRefreshHelper: ListLoader<SUserStats>
    /**
     * The same list instance is given to the loader and to the adapter, so it is cleared and
     * appended in place, never replaced.
     */
    private val userStats = mutableListOf<SUserStats>()

    /**
     * The current user's own entry from the first page of the last response, also passed to
     * callBack.onStatsChanged.
     */
    var myStats: SUserStats? = null
        private set

    /**
     * Sets up the views, click handlers, loader and adapter, then starts the first load with the
     * waiting view shown.
     */
    override fun onRootViewReady() {

        // The empty view starts with the not-joined-class header. The load handlers switch it to
        // the no-data header when a first page comes back empty.
        mEmptyView = ListEmptyView(context2)
        mEmptyView.setTextColor(R.color.ls_my_profile_text_color6)
        mEmptyView.setImage(R.drawable.ls_word_default_teaching_material_icon)
        mEmptyView.setHeader(R.string.nodata_message_header_you_have_not_joined_class_yet)

        ivTime.setAlpha(0.65f)

        // The custom-time card and label are appended further down only for non-task ranks, so for
        // task ranks highlightTimeScope never touches the hidden custom tab.
        cardViews.add(acWeekRanking)
        cardViews.add(acMonthRanking)
        cardViews.add(acLastWeekRanking)
        cardViews.add(acLastMonthRanking)
        cardViews.add(acOverallRanking)

        textViews.add(tvWeekRanking)
        textViews.add(tvMonthRanking)
        textViews.add(tvLastWeekRanking)
        textViews.add(tvLastMonthRanking)
        textViews.add(tvOverallRanking)

        if (crowdScope == eCrowdScope.group){
            // When getGroupList returns null, the picker keeps its inflated visibility.
            val groupList = RankingNewActivity.getGroupList()
            if (groupList != null) {
                if (groupList.isNotEmpty()) {
                    // If the listener has no group yet, the first group is chosen, so the selected
                    // group read below has a value.
                    if (callBack.getSelectedGroup() == null) {
                        callBack.onGroupChanged(groupList[0])
                    }
                    groupId = callBack.getSelectedGroup()!!.id
                    tvClass.text = callBack.getSelectedGroup()!!.title

                    // The arrow shows that another choice exists, so it is hidden when there is
                    // only one group.
                    if (groupList.size > 1) {
                        ivClassArrow.visibility = View.VISIBLE
                    } else {
                        ivClassArrow.visibility = View.GONE
                    }
                    switchClass.visibility = View.VISIBLE
                } else {
                    switchClass.visibility = View.GONE
                }
            }
        }else{
            switchClass.visibility = View.GONE
        }
        // The custom date text stays hidden until a custom range is chosen, or restored in
        // onFocusChanged.
        tvTime.visibility = View.GONE
        if (rankType == eRankType.task) {
            afCustomTime.visibility = View.GONE
        } else {
            cardViews.add(acCustomTime)
            textViews.add(tvCustomTime)
            afCustomTime.visibility = View.VISIBLE
        }

        switchClass.setOnClickListener(::onGroupSwitchClick)
        // Posted so it runs after layout, when layoutParent has a measured width.
        layoutParent.post(this::fitClassNameOnLoad)

        afWeekRanking.setOnClickListener(::onWeekTabClick)
        afMonthRanking.setOnClickListener(::onMonthTabClick)

        afLastWeekRanking.setOnClickListener(::onLastWeekTabClick)
        afLastMonthRanking.setOnClickListener(::onLastMonthTabClick)

        afOverallRanking.setOnClickListener(::onOverallTabClick)
        afCustomTime.setOnClickListener(::onCustomTimeClick)

        // The fifth argument is the same 9-or-19 value that onCrowdScopeChanged later assigns to
        // pageSize: 9 for the all crowd scope, 19 otherwise.
        smartRefreshHelper = ListLoader(smartRefreshLayout,userStats,true,false,
            if (crowdScope == eCrowdScope.all) 9 else 19,object : ListLoader.LoadListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh resets the loader's paging before loading, so the request uses
                // the reset page values. When pageOffset is 0, the handler clears the list before
                // adding rows.
                smartRefreshHelper.resetAfterRefresh()
                loadRanking(smartRefreshHelper.currentPage,smartRefreshHelper.maxPage,false)
            }
            // Load-more uses the loader's current page values without the waiting view; the rows
            // are appended.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadRanking(smartRefreshHelper.currentPage,smartRefreshHelper.maxPage,false)
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(context2)
        adapter = RankingNewAdapter(rankType, userStats)
        adapter.setOnItemClickListener(this::onRankingItemClick)
        recyclerView.adapter = adapter

        loadRanking(smartRefreshHelper.currentPage,smartRefreshHelper.maxPage,true)
    }

    /**
     * Because the time and crowd scopes are held by the listener, each focus gain re-highlights
     * the tab for the listener's time scope and then reloads through onCrowdScopeChanged.
     */
    override fun onFocusChanged(focused: Boolean) {
        super.onFocusChanged(focused)
        if (focused){
            tvTime.visibility = View.GONE
            if (callBack.getTimeScope() == eTimeScope.week){
                highlightTimeScope(R.id.ac_week_ranking,R.id.tv_week_ranking)
            }else if (callBack.getTimeScope() == eTimeScope.month){
                highlightTimeScope(R.id.ac_month_ranking,R.id.tv_month_ranking)
            }else if (callBack.getTimeScope() == eTimeScope.lastWeek) {
                highlightTimeScope(R.id.ac_last_week_ranking,R.id.tv_last_week_ranking)
            }else if (callBack.getTimeScope() == eTimeScope.lastMonth) {
                highlightTimeScope(R.id.ac_last_month_ranking,R.id.tv_last_month_ranking)
            }else if (callBack.getTimeScope() == eTimeScope.all) {
                highlightTimeScope(R.id.ac_overall_ranking,R.id.tv_overall_ranking)
            }else if (callBack.getTimeScope() == eTimeScope.custom){
                // Task ranks have no custom tab, so a custom scope is switched to week here and
                // stored back in the listener.
                if (rankType == eRankType.task) {
                    tvTime.visibility = View.GONE
                    callBack.onTimeScopeChanged(eTimeScope.week)
                    highlightTimeScope(R.id.ac_week_ranking,R.id.tv_week_ranking)
                }else{
                    tvTime.visibility = View.VISIBLE
                    // Dashes inside each date become dots, so the dash joining start and end is
                    // the only one in the text.
                    val startDate = callBack.getStartDate().replace("-",".")
                    val endDate = callBack.getEndDate().replace("-",".")
                    val dateRange = "$startDate-$endDate"
                    tvTime.text = dateRange
                    highlightTimeScope(R.id.ac_custom_time,R.id.tv_custom_time)
                }
            }

            // This runs on every focus gain, so each one resets paging and reloads, unless the
            // group scope has no groups.
            onCrowdScopeChanged(callBack.getCrowdScope())
        }
    }

    /**
     * Applies a crowd scope: sets the page size, stores the scope, and updates groupId and the
     * picker. It then reloads from a reset page or, for a group scope with no groups, clears the
     * list and shows the not-joined empty view.
     */
    fun onCrowdScopeChanged(crowdScope:eCrowdScope){
        smartRefreshHelper.pageSize = if (crowdScope == eCrowdScope.all) 9 else 19
        this.crowdScope = crowdScope
        if (crowdScope == eCrowdScope.group){
            val groupList = RankingNewActivity.getGroupList()
            if (groupList != null && groupList.isNotEmpty()){
                if (callBack.getSelectedGroup() == null) {
                        callBack.onGroupChanged(groupList[0])
                }
                // Paging is turned back on here because the no-group branch turns it off.
                smartRefreshHelper.setPagingState(true)
                groupId = callBack.getSelectedGroup()!!.id
                tvClass.text = callBack.getSelectedGroup()!!.title

                if (groupList.size > 1){
                    ivClassArrow.visibility = View.VISIBLE
                }else{
                    ivClassArrow.visibility = View.GONE
                }

                switchClass.visibility = View.VISIBLE
                smartRefreshHelper.resetAfterRefresh()
                loadRanking(smartRefreshHelper.currentPage,smartRefreshHelper.maxPage,true)
            }else{
                switchClass.visibility = View.GONE
                // The "-1" id makes loadRanking return at once, so no request goes out while there
                // is no group.
                groupId = "-1"
                smartRefreshHelper.setPagingState(false)
                userStats.clear()
                adapter.setNewData(userStats)

                mEmptyView.setHeader(R.string.nodata_message_header_you_have_not_joined_class_yet)
                adapter.emptyView = mEmptyView

                // The listener is told there are no stats and no group.
                myStats = null
                callBack?.onStatsChanged(null, null)
            }
        }else{
            switchClass.visibility = View.GONE
            smartRefreshHelper.resetAfterRefresh()
            // groupId is cleared so that requests for other crowd scopes carry no group.
            groupId = null
            loadRanking(smartRefreshHelper.currentPage,smartRefreshHelper.maxPage,true)
        }
    }

    /**
     * Marks the card and label with the given ids as selected and dims the rest. After layout, it
     * also re-fits the group name width, leaving more room for the date text when the custom tab
     * is chosen.
     */
    fun highlightTimeScope(cardId:Int,textId:Int){

        if (cardId == R.id.ac_custom_time){
            ivTime.setAlpha(1.0f)
            layoutParent.post(this::fitClassNameForCustomTime)
        }else{
            ivTime.setAlpha(0.65f)
            layoutParent.post(this::fitClassNameOnTabSwitch)
        }

        // Cards are compared by view id, so an id that is not in cardViews leaves every card
        // unselected.
        for (card in cardViews){
            if (card.id == cardId){
                card.setCardBackgroundColor(Color.parseColor("#F8D56F"))
            }else{
                card.setCardBackgroundColor(Color.parseColor("#FFF2CD"))
            }
        }

        for (text in textViews){
            if (text.id == textId){
                SkinUtils.setTextColor(text,R.color.ls_my_profile_text_color6)
            }else{
                text.setTextColor(Color.parseColor("#A67D5530"))
            }
        }
    }

    /**
     * Last week and last month are sent to the service as week and month with a shifted start
     * date: 7 days before now for last week, the first day of last month for last month. The custom range uses a separate call
     * built from callBack.getStartDate() and callBack.getEndDate().
     */
    fun loadRanking(pageOffset:Int, pageSize:Int, showWaiting:Boolean = false){
        // "-1" marks that no class is available for the group ranking
        if (crowdScope == eCrowdScope.group && groupId == "-1") return

        // The waiting view is shown only when the caller passes true. The reply handler hides it
        // only under the same flag.
        if (showWaiting) showLoadingView()

        var timeScope = callBack.getTimeScope()

        // Week, month and all keep their scope and start from DateUtils.getStartTimeTextNow();
        // only the two "last" scopes are rewritten below.
        if (timeScope != eTimeScope.custom){
            var fromDate = DateUtils.getStartTimeTextNow()
            if (timeScope == eTimeScope.lastMonth){
                timeScope = eTimeScope.month
                fromDate = DateUtils.dateOnlyFormatter.lastMonthFirstDay
            }else if (timeScope == eTimeScope.lastWeek){
                timeScope = eTimeScope.week
                fromDate = DateUtils.dateOnlyFormatter.getDateAfterDaysText(-7)
            }

            // The reply lambda passes pageOffset on, so the handler knows whether this was the
            // first page.
            ServiceRegistry.albumService.getUserRanking(groupId, crowdScope,rankType, timeScope,
                fromDate, pageOffset, pageSize, true) { userRankingResponse, exception ->
                onRankingLoaded(showWaiting, pageOffset, userRankingResponse, exception)
            }
        }else{
            // The custom range is sent as the listener's stored strings, not in the dotted form
            // shown in tvTime.
            ServiceRegistry.albumService.getRanking(groupId, crowdScope,rankType, callBack.getStartDate(),
                callBack.getEndDate(),pageOffset, pageSize, true) { userRankingResponse, exception ->
                onCustomRankingLoaded(showWaiting, pageOffset, userRankingResponse, exception)
            }
        }
    }

    /**
     * Merges a page into userStats only when handleErrorWithMessage returns true and result is
     * non-null. Offset 0 clears the list and updates myStats; later offsets append. Scrolling, the
     * empty view, the adapter refresh and the loader result run even when the call failed.
     */
    private fun onRankingLoaded(showWaiting:Boolean, pageOffset:Int, result: UserRankingResponse?, ex: Exception?){
        if (showWaiting) hideLoadingView()
        if (ErrorHandler.handleErrorWithMessage(context2,result,ex,SkinUtils.getString(R.string.description_hqphblb))){
            if (result != null){
                if (pageOffset == 0){
                    userStats.clear()
                    myStats = result.me
                    callBack?.onStatsChanged(myStats, groupId)
                }

                val datas = result.userStats
                if (datas != null){
                    for (data in datas){
                        userStats.add(data)
                    }
                }
            }
        }
        // Only a first page scrolls back to the top; appended pages keep the scroll position.
        if (pageOffset == 0) recyclerView.scrollToPosition(0)
        // The no-data header replaces the not-joined-class one when the first page is empty,
        // including after a failed first load.
        if (smartRefreshHelper.currentPage == 0 && userStats.size == 0){
            mEmptyView.setHeader(R.string.description_no_data)
            adapter.emptyView = mEmptyView
        }
        adapter.notifyDataSetChanged()

        // More data is expected only for scopes other than all, and only when the page was full.
        // With a pageSize of 19, a page of 19 rows keeps load-more on and a page of 12 ends it.
        // The all scope never pages past the first request.
        val hasMoreData = if (crowdScope != eCrowdScope.all && result?.userStats != null){
            result.userStats!!.size >= smartRefreshHelper.pageSize
        }else{
            false
        }
        // The second argument is the inverse of hasMoreData; the first is true whatever the reply
        // was.
        smartRefreshHelper.onLoadResult(true,!hasMoreData,smartRefreshHelper.maxPage)
    }

    /**
     * Handles replies to the custom date range request the same way onRankingLoaded handles the
     * preset scopes.
     */
    private fun onCustomRankingLoaded(showWaiting:Boolean, pageOffset:Int, result: UserRankingResponse?, ex: Exception?){
        if (showWaiting) hideLoadingView()
        if (ErrorHandler.handleErrorWithMessage(context2,result,ex,SkinUtils.getString(R.string.description_hqphblb))){
            if (result != null){
                if (pageOffset == 0){
                    userStats.clear()
                    myStats = result.me
                    callBack?.onStatsChanged(myStats, groupId)
                }

                val datas = result.userStats
                if (datas != null){
                    for (data in datas){
                        userStats.add(data)
                    }
                }
            }
        }
        if (pageOffset == 0) recyclerView.scrollToPosition(0)

        if (smartRefreshHelper.currentPage == 0 && userStats.size == 0){
            mEmptyView.setHeader(R.string.description_no_data)
            adapter.emptyView = mEmptyView
        }
        adapter.notifyDataSetChanged()

        val hasMoreData = if (crowdScope != eCrowdScope.all && result?.userStats != null){
            result.userStats!!.size >= smartRefreshHelper.pageSize
        }else{
            false
        }
        smartRefreshHelper.onLoadResult(true,!hasMoreData,smartRefreshHelper.maxPage)
    }

    /**
     * Each tab handler hides the date text and plays the click sound before its check. A repeat
     * click on the selected tab does only that.
     */
    private fun onWeekTabClick(view:View){
        ClickTracker.onClick(view)
        tvTime.visibility = View.GONE
        AppBootstrap.soundManager.playClickSound()
        if (callBack.getTimeScope() == eTimeScope.week) return
        callBack.onTimeScopeChanged(eTimeScope.week)
        highlightTimeScope(R.id.ac_week_ranking,R.id.tv_week_ranking)

        // Switching tabs resets paging and reloads from the start with the waiting view.
        smartRefreshHelper.resetAfterRefresh()
        loadRanking(smartRefreshHelper.currentPage,smartRefreshHelper.maxPage,true)
    }

    private fun onMonthTabClick(view:View){
        ClickTracker.onClick(view)
        tvTime.visibility = View.GONE
        AppBootstrap.soundManager.playClickSound()
        if (callBack.getTimeScope() == eTimeScope.month) return
        callBack.onTimeScopeChanged(eTimeScope.month)
        highlightTimeScope(R.id.ac_month_ranking,R.id.tv_month_ranking)

        smartRefreshHelper.resetAfterRefresh()
        loadRanking(smartRefreshHelper.currentPage,smartRefreshHelper.maxPage,true)
    }

    private fun onLastWeekTabClick(view: View) {
        ClickTracker.onClick(view)
        tvTime.visibility = View.GONE
        AppBootstrap.soundManager.playClickSound()
        if (callBack.getTimeScope() == eTimeScope.lastWeek) return
        callBack.onTimeScopeChanged(eTimeScope.lastWeek)
        highlightTimeScope(R.id.ac_last_week_ranking, R.id.tv_last_week_ranking)

        smartRefreshHelper.resetAfterRefresh()
        loadRanking(smartRefreshHelper.currentPage, smartRefreshHelper.maxPage, true)
    }

    private fun onLastMonthTabClick(view: View) {
        ClickTracker.onClick(view)
        tvTime.visibility = View.GONE
        AppBootstrap.soundManager.playClickSound()
        if (callBack.getTimeScope() == eTimeScope.lastMonth) return
        callBack.onTimeScopeChanged(eTimeScope.lastMonth)
        highlightTimeScope(R.id.ac_last_month_ranking, R.id.tv_last_month_ranking)

        smartRefreshHelper.resetAfterRefresh()
        loadRanking(smartRefreshHelper.currentPage, smartRefreshHelper.maxPage, true)
    }

    private fun onOverallTabClick(view: View) {
        ClickTracker.onClick(view)
        tvTime.visibility = View.GONE
        AppBootstrap.soundManager.playClickSound()
        if (callBack.getTimeScope() == eTimeScope.all) return
        callBack.onTimeScopeChanged(eTimeScope.all)
        highlightTimeScope(R.id.ac_overall_ranking, R.id.tv_overall_ranking)

        smartRefreshHelper.resetAfterRefresh()
        loadRanking(smartRefreshHelper.currentPage, smartRefreshHelper.maxPage, true)
    }

    /**
     * Opens the date range dialog; nothing changes until the dialog's callback fires.
     */
    private fun onCustomTimeClick(view: View) {
        ClickTracker.onClick(view)
        AppBootstrap.soundManager.playClickSound()
        val dlg = CustomTimeDialog(context2)
        // The callback stores the range first, so the getStartDate and getEndDate reads below
        // return the new dates.
        dlg.setCallback(PairCallback { first, second ->
            callBack.onDateRangeChanged(first!!, second!!)
            callBack.onTimeScopeChanged(eTimeScope.custom)
            tvTime.visibility = View.VISIBLE

            val startDate = callBack.getStartDate().replace("-", ".")
            val endDate = callBack.getEndDate().replace("-", ".")
            val dateRange = "$startDate-$endDate"
            tvTime.text = dateRange
            highlightTimeScope(R.id.ac_custom_time, R.id.tv_custom_time)

            // The reload happens only after a range is picked.
            smartRefreshHelper.resetAfterRefresh()
            loadRanking(smartRefreshHelper.currentPage, smartRefreshHelper.maxPage, true)
        })
        dlg.show()
    }

    private fun onGroupSwitchClick(view:View){
        ClickTracker.onClick(view)
        // Returns when there is no group list. With a single group the click does nothing,
        // matching the hidden arrow.
        val groupList = RankingNewActivity.getGroupList() ?: return
        if (groupList.size > 1){
            // The first click builds the popup, and createGroupPopup also shows it, so only later
            // clicks call showAsDropDown here.
            if (groupPopup == null){
                groupPopup = createGroupPopup()
            }else {
                ivClassArrow.setRotation(180f)
                groupPopup?.showAsDropDown(switchClass, -AppBootstrap.appRuntime.dimenScaler.scaleX(10), -AppBootstrap.appRuntime.dimenScaler.scaleX(15))
            }
        }
    }

    /**
     * Builds a drop-down listing every group from getGroupList, shows it under the picker and
     * returns it for reuse. Its rows keep the selected group in step with groupId.
     */
    fun createGroupPopup():PopupWindow{
        val popupWindow = PopupWindow(context2)
        val contentView = LayoutInflater.from(context2).inflate(R.layout.popupwindow_ranking_group,null,false)
        popupWindow.contentView = contentView

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycleView)
        val groupList = RankingNewActivity.getGroupList()
        val itemDecoration = DefDividerItemDecoration(context2,SkinUtils.getColor(R.color.ls_new_color_line),1)
        // The provider returns the whole list for any page request, so the binder shows every
        // group at once.
        val provider = GroupListProvider(groupList)
        val binder = RecyclerViewBinder<SGroupInfo,GroupCell>(context2,recyclerView,itemDecoration,0,1)
        binder.setup(provider, object : ViewHolderBinder<SGroupInfo,GroupCell> {
            override fun createHolder(group: ViewGroup?, i: Int): GroupCell {
                return GroupCell(group,i)
            }

            override fun bindHolder(cellView: GroupCell?, i: Int, st: SGroupInfo?) {
                cellView?.textView?.text = st?.title
                // The row for the current groupId gets the highlight colour and the others the
                // dimmed one. That is why notifyDataSetChanged below repaints all rows against the
                // new id.
                if (groupId == st!!.id){
                    SkinUtils.setTextColor(cellView!!.textView,R.color.ls_my_profile_text_color6)
                }else{
                    cellView?.textView!!.setTextColor(Color.parseColor("#A67D5530"))
                }
                // Picking a row updates groupId, the label and the listener, closes the popup and
                // reloads from a reset page.
                cellView?.textView?.setOnClickListener(View.OnClickListener {
                    ClickTracker.onClick(it)
                    groupId = st?.id
                    tvClass.text = st?.title
                    callBack.onGroupChanged(st)
                    SkinUtils.setTextColor(cellView?.textView,R.color.ls_my_profile_text_color6)
                    recyclerView.adapter!!.notifyDataSetChanged()
                    popupWindow.dismiss()
                    smartRefreshHelper.resetAfterRefresh()
                    loadRanking(smartRefreshHelper.currentPage,smartRefreshHelper.maxPage,true)
                })
            }
        },-1)
        binder.refresh()

        // More than 6 groups caps the height at scaleX(480): 7 groups give a fixed-height,
        // scrolling list, while 6 or fewer wrap their content.
        popupWindow.height = if (groupList!!.size > 6) AppBootstrap.appRuntime.dimenScaler.scaleX(480) else ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.width = AppBootstrap.appRuntime.dimenScaler.scaleX(320)
        // Together with isFocusable, this lets a tap outside close the popup, which fires the
        // dismiss listener below.
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true

        popupWindow.setBackgroundDrawable(ColorDrawable(SkinUtils.getColor(R.color.transparent)))

        // Dismissing always turns the arrow back, pairing with the 180-degree turn made each time
        // the popup is shown.
        popupWindow.setOnDismissListener{resetGroupArrow()}
        ivClassArrow.setRotation(180f)
        popupWindow.showAsDropDown(switchClass, -AppBootstrap.appRuntime.dimenScaler.scaleX(10), -AppBootstrap.appRuntime.dimenScaler.scaleX(15))

        return popupWindow
    }

    private fun resetGroupArrow(){
        ivClassArrow.setRotation(0f)
    }

    /**
     * Opens the tapped user's info page, except for the current user's own row and for the all
     * crowd scope.
     */
    private fun onRankingItemClick(adapter:BaseQuickAdapter<*,*>, view:View, i:Int){
        val user = userStats[i].user
        if (AppBootstrap.userSession.isCurrentUser(user) || callBack.getCrowdScope() == eCrowdScope.all) return
        ShowUserInfoActivity.launch(context2,userStats[i].user.userId)
    }

    /**
     * Ignores pageOffset and pageSize and hands back the fixed list with no error on each call.
     */
    class GroupListProvider(private val list:List<SGroupInfo>?): PagedLoader<SGroupInfo> {
        override fun loadPage(pageOffset: Int, pageSize: Int, callback: ListCallback<SGroupInfo>?) {
            callback?.onDataLoaded(list,null)
        }
    }

    /**
     * Row holder for the group popup, inflated from item_popupwindow_ranking_group; textView is
     * looked up when the holder is built.
     */
    class GroupCell: ViewHolderBase {
        val textView: TextView = findView(R.id.tv_text)
        constructor(group: ViewGroup?, i: Int): super(R.layout.item_popupwindow_ranking_group, group, i) {
        }
    }

    /**
     * Runs after layout through post. With layoutParent 1000 px wide and scaleX(80) returning 80,
     * the group name may take up to 920 px.
     */
    private fun fitClassNameOnLoad(){
        tvClass.maxWidth = layoutParent.width - AppBootstrap.appRuntime.dimenScaler.scaleX(80)
    }

    /**
     * Gives the same width as on load; it runs after switching to any tab other than custom.
     */
    private fun fitClassNameOnTabSwitch(){
        tvClass.maxWidth = layoutParent.width - AppBootstrap.appRuntime.dimenScaler.scaleX(80)
    }

    /**
     * Keeps scaleX(350) free beside the group name for the custom date text, so the name gets less
     * room than with the other tabs.
     */
    private fun fitClassNameForCustomTime(){
        tvClass.maxWidth = layoutParent.width - AppBootstrap.appRuntime.dimenScaler.scaleX(350)
    }
}
