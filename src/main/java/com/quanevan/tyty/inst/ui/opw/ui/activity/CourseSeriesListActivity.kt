/*
 * Shows a paged four-column grid of the courses in one series, and tapping a course opens
 * CourseOutlineActivity. Pages come from SeriesPresenter.fetchCourses with the series id taken
 * from the launching intent. onCreate reads the extras before initView because both the title and
 * every later loadPage call depend on them. The screen reuses the activity_course_series layout
 * and the same view ids as the series grid, and its back icon simply closes it.
 */
package com.quanevan.tyty.inst.ui.opw.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.social.model.offlineCourse.CourseResponse
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.customView.widget.GridSpacingItemDecoration
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam
import com.quanevan.tyty.inst.ui.opw.items.CourseListViewHolder
import com.quanevan.tyty.inst.ui.opw.presenter.SeriesPresenter
import com.quanevan.tyty.inst.ui.opw.ui.CenteredGridLayoutManager
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity
import app.session.ListCallback
import app.session.PagedLoader
import ui.paging.ViewHolderBinder
import resource.SkinUtils
import tracking.ClickTracker

/**
 * OPW 系列课程列表
 */
class CourseSeriesListActivity : ViewBaseActivity<BaseView, SeriesPresenter>(),
        PagedLoader<CourseResponse.Course>,
        ViewHolderBinder<CourseResponse.Course, CourseListViewHolder>,
        RecyclerAdapterBase.OnItemClickListener<CourseResponse.Course, CourseListViewHolder> {

    companion object {
        /**
         * The extra keys must match the ones readExtras looks up.
         */
        fun start(context: Context, title: String, seriesId: String) {
            val intent = Intent(context, CourseSeriesListActivity::class.java).apply {
                putExtra("seriesId", seriesId)
                putExtra("seriesTitle", title)
            }
            context.startActivity(intent)
        }
    }

    override fun getActivityLayout(): Int = R.layout.activity_course_series

    /**
     * Both are lateinit and set in readExtras, so any use before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSeriesId: String
    private lateinit var mTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readExtras(intent)
        initView()
        initListener()
    }

    private fun readExtras(intent: Intent) {
        // Missing extras become empty strings so the lateinit fields are always set. An empty
        // series id is still sent to the service.
        mSeriesId = intent.getStringExtra("seriesId") ?: ""
        mTitle = intent.getStringExtra("seriesTitle") ?: ""
    }

    private fun initView() {
        findViewById<TextView>(R.id.mTvSeriesTitle).text = mTitle

        //课程图片列表
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerViewSeries)
        // Four columns with a scaled edge of 50 and spacing of 24. The 4 here and the span of 4 on
        // the layout manager below describe the same grid.
        val recyclerViewBinder = RecyclerViewBinder<CourseResponse.Course, CourseListViewHolder>(
                activity, recyclerView,
                GridSpacingItemDecoration(4, AppBootstrap.appRuntime.dimenScaler.scaleX(50), false)
                        .withSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(24)), 2, 4)
        recyclerView.layoutManager = CenteredGridLayoutManager(activity, 4)
        recyclerViewBinder.setup(this, this, -1)
        recyclerViewBinder.setEmptyText(SkinUtils.getString(R.string.message_course_zwccxl_tips))
        recyclerViewBinder.setOnItemClickListener(this)
        // Triggers the first loadPage call for this series.
        recyclerViewBinder.refresh()
    }

    private fun initListener() {
        findViewById<ColorFiltImageView>(R.id.mImageSeriesBack).setOnClickListener {
            ClickTracker.onClick(it)
            finish()
        }
    }

    /**
     * Every page request uses the series id captured once in readExtras.
     */
    override fun loadPage(pageIndex: Int, pageSize: Int, receiver: ListCallback<CourseResponse.Course>) {
        presenter.fetchCourses(mSeriesId, pageIndex, pageSize, receiver)
    }

    override fun createPresenter(): SeriesPresenter = SeriesPresenter()

    override fun createHolder(parentView: ViewGroup, viewType: Int): CourseListViewHolder = CourseListViewHolder(parentView, viewType)

    override fun onItemClick(holder: CourseListViewHolder, position: Int, course: CourseResponse.Course) {
        // Passes the course id and photoUrl, not the snapshotUrl that the grid cell shows, and
        // leaves the other two CourseParam arguments null.
        CourseOutlineActivity.start(activity, CourseParam(course.courseId, course.photoUrl, null, null))
    }

    override fun bindHolder(holder: CourseListViewHolder, position: Int, data: CourseResponse.Course) {
        holder.bindCourse(data)
    }
}
