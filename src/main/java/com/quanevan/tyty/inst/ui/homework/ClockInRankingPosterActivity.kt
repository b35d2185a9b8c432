/*
 * Shows a clock-in ranking poster in one of two modes, a single-day report (type 0) or a
 * whole-activity report (type 1), and lets the user save the scrolled poster as a JPEG. Launcher
 * puts the shared extras and the mode into an Intent. onCreate settles the mode, initView wires
 * the views for that mode, and requestData fetches the report and fills the adapters. In daily
 * mode, when more than 30 users checked in, the first 30 go to the main ranking and the rest go to
 * a two-column grid below it. savePoster captures the scroll view on the UI thread, writes the
 * file on the app executor, then returns to the UI thread to copy it to the gallery.
 */
package com.quanevan.tyty.inst.ui.homework

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.eAssignmentReportType
import com.quanevan.service.social.model.AssignmentReportResponse.DailyAssignmentStatusDTO
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO
import com.quanevan.service.social.model.AssignmentReportResponse.UsersDTO
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.model.cache.bitmap.BitmapUtils
import com.quanevan.tyty.common.tools.ImageUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInAllDayRankingAdapter
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInNotToListAdapter
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInSingleDayRankingAdapter
import com.zhy.autolayout.AutoFrameLayout
import java.io.File
import java.util.ArrayList
import java.util.UUID
import app.helper.TimeUtils
import app.helper.ViewStyleHelper
import app.util.ToastUtils
import resource.SkinUtils
import tracking.ClickTracker

/**
 * The mode comes from the "type" Intent extra, copied into the static Launcher.type in onCreate,
 * so a recreated screen keeps the mode it was launched with.
 */
class ClockInRankingPosterActivity : BaseActivity() {

    /**
     * Both requests pass pageIndex 0 with pageSize Int.MAX_VALUE, so a single call asks for the
     * whole list and no further pages are ever requested.
     */
    private var pageIndex = 0
    private var pageSize = Int.MAX_VALUE

    /**
     * The extras are read lazily on first use, and missing strings become "" rather than null, so
     * the views and requests below never receive null from these fields.
     */
    private val shareId: String by lazy { intent.getStringExtra("shareId") ?: "" }
    private val activityName: String by lazy { intent.getStringExtra("activityName") ?: "" }
    private val currentIndex: Int by lazy { intent.getIntExtra("currentIndex", 0) }
    private val currentDate: String by lazy { intent.getStringExtra("currentDate") ?: "" }
    private val totalDay: String by lazy { intent.getStringExtra("totalDay") ?: "" }
    private val startDay: String by lazy { intent.getStringExtra("startDay") ?: "" }
    private val endDay: String by lazy { intent.getStringExtra("endDay") ?: "" }

    /**
     * This is the scroll distance in pixels over which the title bar fades from transparent to
     * opaque.
     */
    private val alphaDistance: Int by lazy {
        AppBootstrap.appRuntime.dimenScaler.dpToPx(100)
    }

    /**
     * This bottom margin is passed to the capture in savePoster together with the height of
     * mBottomEmptyView.
     */
    private val marginBottom: Int by lazy {
        AppBootstrap.appRuntime.dimenScaler.dpToPx(20)
    }

    /**
     * The adapters start with null data and are filled only by setNewData in requestData's
     * callbacks.
     */
    private val singleDayAdapter: ClockInSingleDayRankingAdapter by lazy {
        ClockInSingleDayRankingAdapter(null)
    }
    private val allDayAdapter: ClockInAllDayRankingAdapter by lazy {
        ClockInAllDayRankingAdapter(null)
    }
    private val notToListAdapter: ClockInNotToListAdapter by lazy {
        ClockInNotToListAdapter(null)
    }

    /**
     * The static type is written after startActivity by both entry points, and onCreate then
     * overwrites it from the "type" extra, so the extra wins whenever it is present.
     */
    companion object Launcher {
        /**
         * type == 0 日报， type == 1 总报告
         */
        private var type: Int = 0

        /**
         * 日报
         */
        @JvmStatic
        fun startDailyPoster(
            fragment: Activity?,
            shareId: String?,
            activityName: String?,
            currentIndex: Int?,
            currentDate: String?,
            totalDay: String?,
            startDay: String?,
            endDay: String?
        ) {
            val intent = Intent(fragment, ClockInRankingPosterActivity::class.java).apply {
                putExtra("shareId", shareId)
                putExtra("activityName", activityName)
                putExtra("currentIndex", currentIndex)
                putExtra("currentDate", currentDate)
                putExtra("totalDay", totalDay)
                putExtra("startDay", startDay)
                putExtra("endDay", endDay)
                putExtra("type", 0)
            }
            fragment?.startActivity(intent)
            // This assignment runs after startActivity returns; the new screen does not rely on it
            // because onCreate reads the "type" extra first.
            type = 0
        }

        /**
         * 总报告
         */
        fun startReportPoster(
            fragment: Activity?,
            shareId: String?,
            activityName: String?,
            currentIndex: Int?,
            currentDate: String?,
            totalDay: String?,
            startDay: String?,
            endDay: String?
        ) {
            val intent = Intent(fragment, ClockInRankingPosterActivity::class.java).apply {
                putExtra("shareId", shareId)
                putExtra("activityName", activityName)
                putExtra("currentIndex", currentIndex)
                putExtra("currentDate", currentDate)
                putExtra("totalDay", totalDay)
                putExtra("startDay", startDay)
                putExtra("endDay", endDay)
                putExtra("type", 1)
            }
            fragment?.startActivity(intent)
            type = 1
        }
    }

    /**
     * The mode must be resolved before initView and requestData, since both of them branch on type
     * to choose adapters, backgrounds and the request kind.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock_in_ranking_poster)
        type = intent.getIntExtra("type", type)
        initView()
        requestData()
    }

    private fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener { v ->
            ClickTracker.onClick(v)
            finish()
        }
        findViewById<RecyclerView>(R.id.mRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@ClockInRankingPosterActivity)
            adapter = if (type == 0) singleDayAdapter else allDayAdapter
            ViewStyleHelper.setCornerBackground(
                this, SkinUtils.getColor(R.color.ls_color_white),
                AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0
            )
        }
        findViewById<RecyclerView>(R.id.mUnListRecyclerView)?.apply {
            // The grid holds the users beyond the first 30 in daily mode and lays them out two per
            // row.
            layoutManager = GridLayoutManager(this@ClockInRankingPosterActivity, 2)
            adapter = notToListAdapter
            ViewStyleHelper.setTwoColorGradientBackground(
                this, SkinUtils.getColor(R.color.ls_color_white),
                SkinUtils.getColor(R.color.ls_color_white),
                AppBootstrap.appRuntime.dimenScaler.scaleX(20)
            )
            setPadding(
                AppBootstrap.appRuntime.dimenScaler.dpToPx(45),
                AppBootstrap.appRuntime.dimenScaler.dpToPx(72),
                AppBootstrap.appRuntime.dimenScaler.dpToPx(45),
                AppBootstrap.appRuntime.dimenScaler.dpToPx(20)
            )
        }
        findViewById<TextView>(R.id.mTvDates)?.text = TimeUtils.formatDateRange(startDay, endDay)
        findViewById<TextView>(R.id.mTvActivityName)?.text = activityName
        findViewById<TextView>(R.id.mTvTopTitle)?.text = activityName
        findViewById<TextView>(R.id.mTvTopTips)?.apply {
            // The tip reads as date, then index over total days; for example, currentIndex 3 with
            // totalDay "21" gives "…（3/21天）".
            text = "${getDateText()}（$currentIndex/${totalDay}天）"
        }
        // INVISIBLE, not GONE, keeps the tip's space in the layout in report mode.
        findViewById<TextView>(R.id.mTvTopTips).visibility = if (type == 0) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.mTvSavePhoto)?.setOnClickListener { v ->
            ClickTracker.onClick(v)
            savePoster()
        }
        // The 30 formatted into the title matches the split threshold used in requestData.
        findViewById<TextView>(R.id.mTvUnListTitle)?.text =
            String.format(
                SkinUtils.getString(
                    if (type == 0) R.string.title_mrsb_out_30 else R.string.title_hdsb_out_30
                ), 30
            )

        // Fade in the title bar as the poster scrolls
        findViewById<NestedScrollView>(R.id.sc).viewTreeObserver?.addOnScrollChangedListener {
            // The alpha is the scroll offset divided by alphaDistance; for example, with
            // alphaDistance at 300 px, a scrollY of 150 gives 0.5, and anything from 300 up is
            // clamped to 1.
            val alpha = findViewById<NestedScrollView>(R.id.sc).scrollY.toDouble() / alphaDistance
            if (alpha >= 1) {
                findViewById<View>(R.id.mTitleBg)?.alpha = 1f
                findViewById<TextView>(R.id.mTvTopTitle)?.alpha = 1f
            } else {
                findViewById<View>(R.id.mTitleBg)?.alpha = alpha.toFloat()
                findViewById<TextView>(R.id.mTvTopTitle)?.alpha = alpha.toFloat()
            }
        }

        SkinUtils.setImageResource(
            findViewById<ImageView>(R.id.iv_bg),
            if (type == 0) R.drawable.iv_clock_in_ranking_top_bg2
            else R.drawable.iv_clock_in_ranking_top_bg3
        )
    }

    /**
     * Dates in the current year drop the year ("MM月dd日"); other dates use the short year form
     * "yy年M月d日".
     */
    private fun getDateText(): String {
        return if (TimeUtils.allInCurrentYear(currentDate)) {
            TimeUtils.reformatDate(currentDate, "MM月dd日")
        } else {
            TimeUtils.reformatDate(currentDate, "yy年M月d日")
        }
    }

    private fun requestData() {
        if (type == 0) {
            showLoadingOnUi()
            ServiceRegistry.commentService.getAssignmentReport(
                shareId, eAssignmentReportType.daily, pageIndex, pageSize, currentDate, currentDate
            ) { res, ex ->
                dismissLoading()
                // The rows are built only when the error handler lets the result through and at
                // least one daily status exists; only the first entry, index 0, is used.
                if (ErrorHandler.handleErrorAndShow(getHostActivity(), res, ex, SkinUtils.getString(R.string.tst_q_qiu), false)
                    && res.dailyAssignmentStatus.isNotEmpty()
                ) {
                    val o = res.dailyAssignmentStatus[0]
                    val data = arrayListOf<DailyAssignmentStatusDTO>()
                    val notToListUsers = arrayListOf<UserAssignmentReportsDTO>()

                    // The rows are added in display order: unchecked count (2), unchecked users
                    // (3), checked count (1), then checked users (0). The second argument tags
                    // each row's kind for the adapter.
                    data.add(DailyAssignmentStatusDTO(o.uncheckInUserSize, 2))
                    data.add(DailyAssignmentStatusDTO(o.uncheckInUsers, 3))
                    data.add(DailyAssignmentStatusDTO(o.checkInUserSize, 1))

                    // For example, with 45 checked-in users, indices 0 to 29 fill the ranking and
                    // indices 30 to 44, 15 users, go to the grid. With exactly 30 users, the else
                    // branch keeps all of them in the ranking.
                    if (o.checkInUsers != null && o.checkInUsers.size > 30) {
                        // 大于30个，取前30个显示，其余显示到下面
                        data.add(DailyAssignmentStatusDTO(o.checkInUsers.subList(0, 30), 0))
                        // subList returns views over o.checkInUsers, not copies.
                        val underTenUsers = o.checkInUsers.subList(30, o.checkInUsers.size)
                        addUsers(notToListUsers, underTenUsers)
                        // When the grid follows, the ranking's background is replaced with a plain
                        // gradient fill in place of the one set in initView.
                        ViewStyleHelper.setTwoColorGradientBackground(
                            findViewById<RecyclerView>(R.id.mRecyclerView), SkinUtils.getColor(R.color.ls_color_white),
                            SkinUtils.getColor(R.color.ls_color_white),
                            AppBootstrap.appRuntime.dimenScaler.scaleX(20)
                        )
                        findViewById<View>(R.id.mBgView).visibility = View.INVISIBLE
                        findViewById<AutoFrameLayout>(R.id.mUnListRoot).visibility = View.VISIBLE
                    } else {
                        // 不超过30个，直接显示
                        data.add(DailyAssignmentStatusDTO(o.checkInUsers, 0))
                        findViewById<View>(R.id.mBgView).visibility = View.VISIBLE
                        findViewById<AutoFrameLayout>(R.id.mUnListRoot).visibility = View.GONE
                    }
                    singleDayAdapter.setNewData(data)
                    // The grid is reset on every successful result, and it receives an empty list
                    // when no user overflows.
                    notToListAdapter.setNewData(notToListUsers)
                } else {
                    // The fallback shows zero counts and an empty checked-in list. It adds no
                    // unchecked-users row and leaves notToListAdapter unchanged.
                    val data = arrayListOf<DailyAssignmentStatusDTO>()
                    data.add(DailyAssignmentStatusDTO("0", 2))
                    data.add(DailyAssignmentStatusDTO("0", 1))
                    data.add(DailyAssignmentStatusDTO(arrayListOf<UsersDTO>(), 0))
                    singleDayAdapter.setNewData(data)
                }
            }
        } else {
            showLoadingOnUi()
            ServiceRegistry.commentService.getAssignmentReport(
                shareId, eAssignmentReportType.report, pageIndex, pageSize, startDay, endDay
            ) { res, ex ->
                dismissLoading()
                if (ErrorHandler.handleErrorAndShow(getHostActivity(), res, ex, SkinUtils.getString(R.string.tst_q_qiu), false)
                    && res.userAssignmentReports.isNotEmpty()
                ) {
                    val data = arrayListOf<UserAssignmentReportsDTO>()
                    // The leading row is a header tagged 1. Because the condition above already
                    // requires a non-empty list, its boolean evaluates to false here, while the
                    // fallback passes true.
                    data.add(
                        UserAssignmentReportsDTO(
                            1, res.userAssignmentReports == null || res.userAssignmentReports.size == 0
                        )
                    )
                    data.addAll(res.userAssignmentReports)
                    allDayAdapter.setNewData(data)
                    findViewById<View>(R.id.mBgView).visibility = View.VISIBLE
                    findViewById<AutoFrameLayout>(R.id.mUnListRoot).visibility = View.GONE
                } else {
                    val data = arrayListOf<UserAssignmentReportsDTO>()
                    data.add(UserAssignmentReportsDTO(1, true))
                    allDayAdapter.setNewData(data)
                }
            }
        }
    }

    private fun savePoster() {
        // The height of the bottom spacer view is passed to the capture as padding, next to
        // marginBottom.
        var padding = findViewById<View>(R.id.mBottomEmptyView).height
        showLoadingOnUi()
        // A random UUID names the file, so the delete below only matters on an unlikely name
        // collision.
        val file = File(AppBootstrap.appRuntime.recordDir, UUID.randomUUID().toString() + ".jpg")
        if (file.exists()) {
            file.delete()
        }
        // The capture must run on the UI thread because it reads the live view. If it fails,
        // onSaveFinished still runs, which dismisses the loading state even though nothing was
        // written.
        val bmp = try {
            ImageUtils.captureScrollView(findViewById(R.id.sc), padding, marginBottom)
        } catch (e: Exception) {
            e.printStackTrace()
            onSaveFinished(file)
            return
        }
        // Only the JPEG write runs off the UI thread, and the finally block ensures onSaveFinished
        // is posted back whether the write succeeds or throws.
        AppBootstrap.appRuntime.executor.execute {
            try {
                ImageUtils.saveBitmap(file, bmp, Bitmap.CompressFormat.JPEG);
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                runOnUiThread { onSaveFinished(file) }
            }
        }
    }

    /**
     * The gallery copy is attempted from the file path in every case, and the success toast
     * appears only when it returns a non-null Uri.
     */
    private fun onSaveFinished(file: File) {
        dismissLoading()
        val fileUri = BitmapUtils.saveImageToGallery(getHostActivity(), file.path)
        if (fileUri != null) {
            ToastUtils.makeToast(this, SkinUtils.getString(R.string.messgae_tst_already_save_image), android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each UsersDTO is wrapped in its own UserAssignmentReportsDTO and appended in order; a null
     * or empty list adds nothing.
     */
    private fun addUsers(destArray: ArrayList<UserAssignmentReportsDTO>, integers: List<UsersDTO>?) {
        if (integers != null && integers.isNotEmpty()) {
            for (userId in integers) {
                destArray.add(UserAssignmentReportsDTO(userId))
            }
        }
    }
}
