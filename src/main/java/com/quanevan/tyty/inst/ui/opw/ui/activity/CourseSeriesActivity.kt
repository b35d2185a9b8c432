/*
 * Shows a paged three-column grid of course series, and tapping a series opens
 * CourseSeriesListActivity for it. The activity acts as its own page loader, holder factory,
 * binder and item-click listener for RecyclerViewBinder, which calls loadPage to fetch each page
 * through SeriesPresenter.fetchSeries. The title comes from an optional seriesParam extra and
 * falls back to a string resource when that extra is null or empty. When
 * AppBootstrap.isSumsProduct() is true, the back icon and the back key both ask to confirm logging
 * out instead of closing the screen.
 */
package com.quanevan.tyty.inst.ui.opw.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.social.model.offlineCourse.SeriesResponse
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.MessageDialog
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.customView.widget.GridSpacingItemDecoration
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.opw.items.SeriesListItemViewHolder
import com.quanevan.tyty.inst.ui.opw.presenter.SeriesPresenter
import com.quanevan.tyty.inst.ui.opw.ui.CenteredGridLayoutManager
import app.session.ListCallback
import app.session.PagedLoader
import ui.paging.ViewHolderBinder
import resource.SkinUtils
import tracking.ClickTracker

/**
 * OPW 课程系列
 */
class CourseSeriesActivity : ViewBaseActivity<BaseView, SeriesPresenter>(),
        PagedLoader<SeriesResponse.Series>,
        ViewHolderBinder<SeriesResponse.Series, SeriesListItemViewHolder>,
        RecyclerAdapterBase.OnItemClickListener<SeriesResponse.Series, SeriesListItemViewHolder> {

    override fun getActivityLayout(): Int = R.layout.activity_course_series

    @Volatile
    private var seriesParam: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        seriesParam = intent.getStringExtra("seriesParam")
        // Runs after seriesParam is read, because initView uses it to choose the title.
        initView()
        initListener()
    }

    private fun initView() {
        //设置标题
        if (TextUtils.isEmpty(seriesParam)) {
            findViewById<TextView>(R.id.mTvSeriesTitle).text = SkinUtils.getString(R.string.button_course_kck)
        } else {
            findViewById<TextView>(R.id.mTvSeriesTitle).text = seriesParam
        }

        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerViewSeries)
        // The decoration's column count of 3 and the layout manager's span of 3 describe the same
        // grid, so they are changed together.
        val recyclerViewBinder = RecyclerViewBinder<SeriesResponse.Series, SeriesListItemViewHolder>(
                activity, recyclerView,
                GridSpacingItemDecoration(3, AppBootstrap.appRuntime.dimenScaler.scaleX(60), true)
                        .withSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(42)), 2, 3)
        recyclerView.layoutManager = CenteredGridLayoutManager(activity, 3)
        recyclerViewBinder.setup(this, this, -1)
        recyclerViewBinder.setEmptyText(SkinUtils.getString(R.string.message_course_zwccxl_tips))
        recyclerViewBinder.setOnItemClickListener(this)
        // Starts loading the first page, which reaches loadPage below.
        recyclerViewBinder.refresh()
    }

    private fun initListener() {
        // Back icon: records the click, then behaves like the back key.
        findViewById<ColorFiltImageView>(R.id.mImageSeriesBack).setOnClickListener {
            ClickTracker.onClick(it)
            if (AppBootstrap.isSumsProduct()) {
                showExitConfirm()
            } else {
                finish()
            }
        }
    }

    /**
     * Called by the binder for each page. The page arrives later through the receiver once the
     * ticket service answers.
     */
    override fun loadPage(pageIndex: Int, pageSize: Int, receiver: ListCallback<SeriesResponse.Series>) {
        presenter.fetchSeries(pageIndex, pageSize, receiver)
    }

    override fun createHolder(parentView: ViewGroup, viewType: Int): SeriesListItemViewHolder = SeriesListItemViewHolder(parentView, viewType)

    override fun onItemClick(holder: SeriesListItemViewHolder, position: Int, data: SeriesResponse.Series) {
        val seriesTitle = data.seriesTitle
        val seriesId = data.seriesId
        // The series title and id become the extras that CourseSeriesListActivity reads for its
        // header and its course requests.
        CourseSeriesListActivity.start(this, seriesTitle, seriesId)
    }

    override fun bindHolder(holder: SeriesListItemViewHolder, position: Int, data: SeriesResponse.Series) {
        holder.bindSeries(data)
    }

    override fun createPresenter(): SeriesPresenter = SeriesPresenter()

    /**
     * Returning true consumes the back key only in the isSumsProduct case. Every other key, and
     * back otherwise, goes to the default handling, which closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {    // 捕获返回键
            if (AppBootstrap.isSumsProduct()) {
                showExitConfirm()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // 显示退出当前登录的确认对话框
    private fun showExitConfirm() {
        // The cancel button only dismisses the dialog, and the default button runs
        // onExitConfirmed.
        MessageDialog(hostActivity).setTitleText(SkinUtils.getString(R.string.title_tcdl))
                .setMessage(SkinUtils.getString(R.string.message_dig_confirm_exit_current_login))
                .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding)) { onExitConfirmed(it) }
                .show()
    }

    // 退出登陆
    private fun onExitConfirmed(v: View) {
        // Logs the user out and relaunches through AppUtils, with hostActivity as the context.
        AppUtils.logoutAndRelaunch(hostActivity)
    }

    companion object {
        /**
         * Passing null or an empty string shows the default library title.
         */
        fun start(context: Context, seriesParam: String?) {
            val intent = Intent(context, CourseSeriesActivity::class.java)
            intent.putExtra("seriesParam", seriesParam)
            context.startActivity(intent)
        }
    }
}
