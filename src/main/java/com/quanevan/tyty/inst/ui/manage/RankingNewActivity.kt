/*
 * Shows a ranking screen where the user picks a crowd (school, class or friends) and one of four
 * statistic pages, then sees their own figure and rank and can request a shareable ranking
 * snapshot. onCreate binds the views, creates one RankingNewSubview per statistic, and registers
 * each with a PageTabBar under the tags "0" to "3". All subviews share one listener, through which
 * they read and write the activity's crowd, time scope, group and date range, and report stats
 * that end up in updateStats. The header and page handlers restyle the tabs and set rankType,
 * which both updateStats and loadRanking depend on. The class list is held in the companion object
 * and cleared when any instance is destroyed.
 */
package com.quanevan.tyty.inst.ui.manage

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.SUserStats
import com.quanevan.service.social.model.eCrowdScope
import com.quanevan.service.social.model.eRankType
import com.quanevan.service.social.model.eTimeScope
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.CircleImageView
import com.quanevan.tyty.common.customView.ColorFilterTextView
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter
import com.zhy.autolayout.AutoLinearLayout
import tracking.ClickTracker
import resource.SkinUtils
import app.share.ShareUtils
import ui.subview.PageTabBar
import ui.subview.UISubviewBase
import app.helper.ViewStyleHelper.setViewEnabled

@Suppress("SpellCheckingInspection")
class RankingNewActivity : BaseActivity() {

    private lateinit var ivBack: ImageView
    private lateinit var layoutSchool: TextView
    private lateinit var layoutClass: TextView
    private lateinit var layoutFriend: TextView

    private lateinit var tabStar: AutoLinearLayout // 我的学星
    /**
     * Marker image for the first page; onSubviewSelected makes it visible only while that page is
     * selected and hides the other three markers.
     */
    private lateinit var ivStar: ImageView
    /**
     * Page for the first tab, built in onCreate with eRankType.star and used as the starting
     * currentSubview.
     */
    private lateinit var starSubview: RankingNewSubview

    private lateinit var tabFlowers: AutoLinearLayout
    private lateinit var ivFlowers: ImageView
    private lateinit var flowersSubview: RankingNewSubview

    private lateinit var tabMedal: AutoLinearLayout
    private lateinit var ivMedal: ImageView
    private lateinit var medalSubview: RankingNewSubview

    private lateinit var tabPerfection: AutoLinearLayout
    private lateinit var ivPerfection: ImageView
    private lateinit var perfectionSubview: RankingNewSubview

    /**
     * Disabled by initView and re-enabled by updateStats only when the selected figure is above
     * zero; clicking it runs loadRanking.
     */
    private lateinit var tvShare: ColorFilterTextView
    private lateinit var tvRanking: TextView
    private lateinit var tvUserName: TextView
    private lateinit var userAvatar: CircleImageView
    /**
     * Poster image for the selected page; onSubviewSelected swaps its drawable per page and hides
     * it on the fourth page.
     */
    private lateinit var ivIcon: ImageView
    private lateinit var tvNumber: TextView

    /**
     * Assigned once in onCreate after initView has bound the tab views it is given.
     */
    private var subviewPager: PageTabBar? = null

    /**
     * Set by onSubviewSelected; decides which statistic updateStats displays and which rank type
     * loadRanking requests. Its default matches the page chosen by selectAt(0).
     */
    private var rankType: eRankType = eRankType.star

    private var rankFrom: RankPresenter.eFrom = RankPresenter.eFrom.eSchoolmates
    /**
     * Readable from outside but written only by the three header click handlers; subviews get it
     * through listener.getCrowdScope.
     */
    var crowdScope: eCrowdScope = eCrowdScope.all
        private set

    /**
     * Written by subviews through onTimeScopeChanged; loadRanking maps it to the request's scope
     * and start date.
     */
    var timeScope: eTimeScope = eTimeScope.week
    /**
     * Taken from the key argument of updateStats and forwarded unchanged to getShareUserRanking.
     */
    private var rankKey: String? = null
    /**
     * The date pair is filled by onDateRangeChanged and sent by loadRanking only when timeScope is
     * custom; until then both stay empty.
     */
    var startDate: String = "" //日期范围开始时间
    var endDate: String = "" //日期范围结束时间

    var selectedGroup: SGroupInfo? = null //选择的班级
    /**
     * Must be assigned before any header click, since those handlers call onCrowdScopeChanged on
     * it; onCreate sets it to starSubview and onSubviewSelected replaces it on each page change.
     */
    lateinit var currentSubview: RankingNewSubview

    /**
     * One instance is handed to all four subviews, and its getters return the activity's live
     * fields, so a change made through one subview or a header click is what every subview reads
     * next.
     */
    private val listener: RankingListener = object : RankingListener {

        override fun onDateRangeChanged(start: String, end: String) {
            startDate = start
            endDate = end
        }

        // The second argument becomes rankKey inside updateStats, even when stats is null.
        override fun onStatsChanged(stats: SUserStats?, s: String?) {
            updateStats(stats, s)
        }

        override fun getCrowdScope(): eCrowdScope {
            return crowdScope
        }

        override fun getSelectedGroup(): SGroupInfo? {
            return selectedGroup
        }

        override fun getStartDate(): String {
            return startDate
        }

        override fun getEndDate(): String {
            return endDate
        }

        override fun onTimeScopeChanged(e: eTimeScope) {
            timeScope = e
        }

        override fun onGroupChanged(info: SGroupInfo) {
            selectedGroup = info
        }

        override fun getTimeScope(): eTimeScope {
            return timeScope
        }
    }

    /**
     * Values stored here outlive individual activity instances; whatever setGroupList stored stays
     * until an instance of this activity runs onDestroy.
     */
    companion object {
        // 用于保存传递过来的班级列表
        private var groupList: List<SGroupInfo>? = null

        /**
         * Starts the activity with no extras, so its state begins from the field defaults plus the
         * companion's list.
         */
        fun launch(activity: BaseActivity) {
            val intent = Intent(activity, RankingNewActivity::class.java)
            activity.startActivity(intent)
        }

        fun getGroupList(): List<SGroupInfo>? {
            return groupList
        }

        fun setGroupList(groups: List<SGroupInfo>?) {
            groupList = groups
        }
    }

    /**
     * Contract between this activity and its subviews: the on* methods push changes into the
     * activity's fields and the get* methods read them back.
     */
    interface RankingListener {
        fun onTimeScopeChanged(e: eTimeScope)

        fun getCrowdScope(): eCrowdScope

        fun onGroupChanged(info: SGroupInfo)

        fun onDateRangeChanged(start: String, end: String)

        fun onStatsChanged(stats: SUserStats?, s: String?)

        fun getSelectedGroup(): SGroupInfo?

        fun getEndDate(): String

        fun getTimeScope(): eTimeScope

        fun getStartDate(): String
    }

    /**
     * Sets the crowd to all and tells only the current subview; the other pages can read the new
     * value through listener.getCrowdScope. The school header then gets white text and the
     * selected background, while the other two get the unchecked style and default typeface.
     */
    private fun onSchoolClick(activity: RankingNewActivity, view: View) {
        ClickTracker.onClick(view)
        AppBootstrap.soundManager.playClickSound()

        activity.crowdScope = eCrowdScope.all
        activity.currentSubview.onCrowdScopeChanged(activity.crowdScope)

        SkinUtils.setTextColor(activity.layoutSchool, R.color.ls_color_white)
        SkinUtils.setTextColor(activity.layoutClass, R.color.ls_my_profile_text_color6)
        activity.layoutClass.typeface = Typeface.DEFAULT
        SkinUtils.setTextColor(activity.layoutFriend, R.color.ls_my_profile_text_color6)
        activity.layoutFriend.typeface = Typeface.DEFAULT

        SkinUtils.setViewBackground(activity.layoutSchool, R.drawable.ls_bg_rank_top_tab_selected)
        SkinUtils.setViewBackground(activity.layoutClass, R.drawable.ls_bg_rank_top_tab_unchecked)
        SkinUtils.setViewBackground(activity.layoutFriend, R.drawable.ls_bg_rank_top_tab_unchecked)
    }

    /**
     * Same pattern as onSchoolClick, but for the group crowd, with the class header highlighted.
     */
    private fun onClassClick(activity: RankingNewActivity, view: View) {
        ClickTracker.onClick(view)
        AppBootstrap.soundManager.playClickSound()

        activity.crowdScope = eCrowdScope.group
        activity.currentSubview.onCrowdScopeChanged(activity.crowdScope)

        SkinUtils.setTextColor(activity.layoutClass, R.color.ls_color_white)
        SkinUtils.setTextColor(activity.layoutSchool, R.color.ls_my_profile_text_color6)
        activity.layoutSchool.typeface = Typeface.DEFAULT
        SkinUtils.setTextColor(activity.layoutFriend, R.color.ls_my_profile_text_color6)
        activity.layoutFriend.typeface = Typeface.DEFAULT

        SkinUtils.setViewBackground(activity.layoutClass, R.drawable.ls_bg_rank_top_tab_selected)
        SkinUtils.setViewBackground(activity.layoutSchool, R.drawable.ls_bg_rank_top_tab_unchecked)
        SkinUtils.setViewBackground(activity.layoutFriend, R.drawable.ls_bg_rank_top_tab_unchecked)
    }

    /**
     * Same pattern as onSchoolClick, but for the friends crowd; this header is reachable only when
     * initView left it visible.
     */
    private fun onFriendClick(activity: RankingNewActivity, view: View) {
        ClickTracker.onClick(view)
        AppBootstrap.soundManager.playClickSound()

        activity.crowdScope = eCrowdScope.friends
        activity.currentSubview.onCrowdScopeChanged(activity.crowdScope)

        SkinUtils.setTextColor(activity.layoutFriend, R.color.ls_color_white)
        SkinUtils.setTextColor(activity.layoutSchool, R.color.ls_my_profile_text_color6)
        activity.layoutSchool.typeface = Typeface.DEFAULT
        SkinUtils.setTextColor(activity.layoutClass, R.color.ls_my_profile_text_color6)
        activity.layoutClass.typeface = Typeface.DEFAULT

        SkinUtils.setViewBackground(activity.layoutFriend, R.drawable.ls_bg_rank_top_tab_selected)
        SkinUtils.setViewBackground(activity.layoutSchool, R.drawable.ls_bg_rank_top_tab_unchecked)
        SkinUtils.setViewBackground(activity.layoutClass, R.drawable.ls_bg_rank_top_tab_unchecked)
    }

    /**
     * Does not share directly; it starts loadRanking, whose callback opens the share flow on
     * success.
     */
    private fun onShareClick(activity: RankingNewActivity, view: View) {
        ClickTracker.onClick(view)
        activity.loadRanking()
    }

    private fun onBackClick(activity: RankingNewActivity, view: View) {
        ClickTracker.onClick(view)
        activity.finish()
    }

    /**
     * The tag is the flag given to addTitledTabWithFlag in onCreate. Each branch sets rankType,
     * gives its tab the selected background, clears the other tab backgrounds, and shows only its
     * own marker image. Any other tag changes only currentSubview before stats refresh. The cast
     * holds for all four registered pages because each is a RankingNewSubview. Stats are
     * recomputed at the end so the number and rank match the new rankType.
     */
    private fun onSubviewSelected(activity: RankingNewActivity, tag: String, subview: UISubviewBase) {
        AppBootstrap.soundManager.playClickSound()

        activity.currentSubview = subview as RankingNewSubview

        // 选中“我的学星”时
        if (tag == "0") {
            activity.rankType = eRankType.star
            SkinUtils.setViewBackground(activity.tabStar, R.drawable.ls_bg_rank_tab_selected)
            activity.ivIcon.visibility = View.VISIBLE
            SkinUtils.setImageResource(activity.ivIcon, R.drawable.ls_poster_star)

            activity.tabFlowers.background = null
            activity.tabMedal.background = null
            activity.tabPerfection.background = null

            activity.ivStar.visibility = View.VISIBLE
            activity.ivFlowers.visibility = View.GONE
            activity.ivMedal.visibility = View.GONE
            activity.ivPerfection.visibility = View.GONE
        }

        // 选中我的小红花时
        if (tag == "1") {
            activity.rankType = eRankType.flower
            SkinUtils.setViewBackground(activity.tabFlowers, R.drawable.ls_bg_rank_tab_selected)
            activity.tabStar.background = null
            activity.tabMedal.background = null
            activity.tabPerfection.background = null

            activity.ivIcon.visibility = View.VISIBLE
            SkinUtils.setImageResource(activity.ivIcon, R.drawable.ls_poster_flower)
            activity.ivStar.visibility = View.GONE
            activity.ivFlowers.visibility = View.VISIBLE
            activity.ivMedal.visibility = View.GONE
            activity.ivPerfection.visibility = View.GONE
        }

        // 选中我的勋章时
        if (tag == "2") {
            activity.rankType = eRankType.thumb
            SkinUtils.setViewBackground(activity.tabMedal, R.drawable.ls_bg_rank_tab_selected)
            activity.ivIcon.visibility = View.VISIBLE
            SkinUtils.setImageResource(activity.ivIcon, R.drawable.ls_poster_medal)

            activity.tabStar.background = null
            activity.tabFlowers.background = null
            activity.tabPerfection.background = null

            activity.ivStar.visibility = View.GONE
            activity.ivFlowers.visibility = View.GONE
            activity.ivMedal.visibility = View.VISIBLE
            activity.ivPerfection.visibility = View.GONE
        }

        // 选中我的完美度时
        if (tag == "3") {
            activity.rankType = eRankType.task
            SkinUtils.setViewBackground(activity.tabPerfection, R.drawable.ls_bg_rank_tab_selected)
            activity.tabStar.background = null
            activity.tabFlowers.background = null
            activity.tabMedal.background = null

            // The fourth page hides the poster icon rather than giving it an image.
            activity.ivIcon.visibility = View.GONE
            activity.ivStar.visibility = View.GONE
            activity.ivFlowers.visibility = View.GONE
            activity.ivMedal.visibility = View.GONE
            activity.ivPerfection.visibility = View.VISIBLE
        }

        // 排名类型切换后再刷新统计
        activity.updateStats(activity.currentSubview.myStats, activity.currentSubview.groupId)
    }

    /**
     * Shows a loading state, builds the time parameters, and asks the album service for a share
     * ranking. The callback always dismisses the loading state and shares only on success.
     */
    private fun loadRanking() {
        showLoadingOnUi()

        // 非自定义时间时按所选时间范围计算开始日期
        val calTimeScope = timeScope
        val isCustomTimeScope: Boolean = (calTimeScope == eTimeScope.custom)

        var tempTimeScope: eTimeScope = calTimeScope
        var tempStartDate: String = ""

        // Non-custom scopes start from today's date. Example: lastMonth is sent as month starting
        // on the first day of last month. lastWeek is sent as week starting seven days before
        // today. Any other scope, such as week, is sent unchanged with today as the start.
        if (!isCustomTimeScope) {
            tempStartDate = DateUtils.dateOnlyFormatter.todayDate
            if (tempTimeScope == eTimeScope.lastMonth) {
                tempTimeScope = eTimeScope.month
                tempStartDate = DateUtils.dateOnlyFormatter.lastMonthFirstDay
            } else if (tempTimeScope == eTimeScope.lastWeek) {
                tempTimeScope = eTimeScope.week
                tempStartDate = DateUtils.dateOnlyFormatter.getDateAfterDaysText(-7)
            }
        }

        // For a custom scope the request uses day, no start date, and the activity's startDate and
        // endDate as the range. Otherwise the two range arguments are null. The crowd and rank
        // type come from the current selection, and rankKey comes from the last updateStats call.
        ServiceRegistry.albumService.getShareUserRanking(
            AppBootstrap.userSession.profile.userId,
            crowdScope,
            rankType,
            if (!isCustomTimeScope) tempTimeScope else eTimeScope.day,//自定义时间时传day
            "All",
            rankKey,
            if (!isCustomTimeScope) tempStartDate else null, //非自定义时间才传startDate,否则为null
            if (isCustomTimeScope) startDate else null,
            if (isCustomTimeScope) endDate else null
        ) { response, e ->
            dismissLoading()
            // Sharing runs only when ErrorHandler.handleErrorWithMessage returns true for this
            // response and error.
            if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_display_myself))) {
                // The response's dataInfo id, title, description and snapshot URL, plus the
                // response id, go straight to ShareUtils.shareRanking.
                ShareUtils.shareRanking(activity, response.dataInfo.id, response.dataInfo.title, response.dataInfo.description, response.dataInfo.snapshotUrl, response.id)
            }
        }
    }

    /**
     * Binds every lateinit view and installs the header and share listeners. It must run after
     * setContentView and before the pager block in onCreate, which passes the tab views to
     * PageTabBar.
     */
    fun initView() {
        // layout_school
        run {
            layoutSchool = findView2(R.id.layout_school)
            layoutSchool.setOnClickListener { view -> onSchoolClick(this, view) }
        }

        // layout_class
        run {
            layoutClass = findView2(R.id.layout_class)
            layoutClass.setOnClickListener { view -> onClassClick(this, view) }
        }

        // layout_friend
        run {
            layoutFriend = findView2(R.id.layout_friend)
            layoutFriend.setOnClickListener { view -> onFriendClick(this, view) }
            // Without friends in the institution the friends header is hidden, so the friends
            // crowd can't be chosen.
            if (AppBootstrap.userSession.institution.hasFriend)
                layoutFriend.visibility = View.VISIBLE
            else
                layoutFriend.visibility = View.GONE
        }

        // tabStar
        run {
            tabStar = findView2(R.id.tab_star)
        }

        // ivStar
        run {
            ivStar = findView2(R.id.iv_star)
        }

        // tabFlowers
        run {
            tabFlowers = findView2(R.id.tab_flowers)
        }

        // ivFlowers
        run {
            ivFlowers = findView2(R.id.iv_flowers)
        }

        // tabMedal
        run {
            tabMedal = findView2(R.id.tab_medal)
        }

        // ivMedal
        run {
            ivMedal = findView2(R.id.iv_medal)
        }

        // tabPerfection
        run {
            tabPerfection = findView2(R.id.tab_perfection)
        }

        // ivPerfection
        run {
            ivPerfection = findView2(R.id.iv_perfection)
        }

        // tvRanking
        run {
            tvRanking = findView2(R.id.tv_ranking)
        }

        // userAvatar
        run {
            userAvatar = findView2(R.id.user_avatar)

            // The avatar is loaded from the profile's photourl.
            AppBootstrap.contentObserver.loadHead(AppBootstrap.userSession.profile.photourl, userAvatar)
        }

        // ivIcon
        run {
            ivIcon = findView2(R.id.iv_icon)
        }

        // tvNumber
        run {
            tvNumber = findView2(R.id.tv_number)
        }

        // tvUserName
        run {
            tvUserName = findView2(R.id.tv_user_name)

            tvUserName.text = AppBootstrap.userSession.profile.nickname
        }

        // tvShare
        run {
            tvShare = findView2(R.id.tv_share)

            // Sharing starts disabled because no stats have been reported yet.
            setViewEnabled(tvShare, false)
            tvShare.setOnClickListener { view -> this.onShareClick(this, view) }
        }
    }

    /**
     * Stores the key first, so rankKey is updated even when stats is null. Null stats show the
     * description_wsb text, a count of 0 and a disabled share button.
     */
    fun updateStats(stats: SUserStats?, key: String?) {
        rankKey = key

        if (stats == null) {
            SkinUtils.setText(tvRanking, R.string.description_wsb)
            tvNumber.text = "0"
            setViewEnabled(tvShare, false)
        } else {
            // Picks the figure matching rankType. If rankType matches none of the four branches,
            // number stays 0.
            var number = 0
            if (rankType == eRankType.flower) {
                number = stats.flower
            }
            if (rankType == eRankType.star) {
                number = stats.star
            }
            if (rankType == eRankType.thumb) {
                number = stats.thumb
            }
            if (rankType == eRankType.task) {
                var progress = 0
                // Task progress is done over total as a whole percent: done 3 and total 8 gives
                // 3/8*100 = 37.5, truncated to 37 and shown as "37%". A null task or a total of 0
                // leaves it at 0%.
                if (stats.task != null && Integer.valueOf(stats.task.total) > 0)
                    progress = (stats.task.done.toFloat() / stats.task.total.toFloat() * 100).toInt()
                number = progress
            }
            if (rankType == eRankType.task) {
                tvNumber.text = number.toString() + "%"
            } else {
                tvNumber.text = number.toString()
            }

            // A rank such as "No.5" is shown only for a positive figure; a zero figure shows
            // description_wsb and also keeps sharing disabled.
            if (number > 0) {
                tvRanking.text = "No." + stats.index
            } else {
                SkinUtils.setText(tvRanking, R.string.description_wsb)
            }

            setViewEnabled(tvShare, number > 0)
        }
    }


    /**
     * Order matters: the content view first, then the back button and initView to bind views, then
     * the pager that needs the bound tab views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_ranking)

        // 返回按钮
        run {
            ivBack = findView2(R.id.iv_back)
            ivBack.setOnClickListener { view -> onBackClick(this, view) }
        }

        initView()

        // subviewPager
        run {
            subviewPager = PageTabBar(findView2(R.id.layout_subView))

            // All four pages start with eSchoolmates and the crowd as it stands at creation (all).
            // Each has its own rank type and the same listener.
            this.starSubview = RankingNewSubview(activity, RankPresenter.eFrom.eSchoolmates, crowdScope, eRankType.star, listener)
            this.flowersSubview = RankingNewSubview(activity, RankPresenter.eFrom.eSchoolmates, crowdScope, eRankType.flower, listener)
            this.medalSubview = RankingNewSubview(activity, RankPresenter.eFrom.eSchoolmates, crowdScope, eRankType.thumb, listener)
            this.perfectionSubview = RankingNewSubview(activity, RankPresenter.eFrom.eSchoolmates, crowdScope, eRankType.task, listener)

            // The flags "0" to "3" are the tags onSubviewSelected compares against, so they must
            // match its branches.
            subviewPager!!.addTitledTabWithFlag(tabStar, this.starSubview, false, "0")
            subviewPager!!.addTitledTabWithFlag(tabFlowers, this.flowersSubview, false, "1")
            subviewPager!!.addTitledTabWithFlag(tabMedal, this.medalSubview, false, "2")
            subviewPager!!.addTitledTabWithFlag(tabPerfection, this.perfectionSubview, false, "3")
            // The select listener is registered only after this call, so the first page is set up
            // by the field defaults and the next assignment rather than by onSubviewSelected.
            subviewPager!!.selectAt(0)

            currentSubview = starSubview

            subviewPager!!.setPageSelectListener { tag, subview -> onSubviewSelected(this, tag, subview) }
        }
    }

    /**
     * Clears the companion's class list, so a later launch sees null until setGroupList is called
     * again.
     */
    override fun onDestroy() {
        super.onDestroy()

        groupList = null
    }

}
