/*
 * Fills one course cell in the grid. The cover image loads from the course's snapshot URL through
 * AppBootstrap.contentObserver, with btn_opw_entrance_default passed as the default image, and the
 * title view shows the course title.
 */
package com.quanevan.tyty.inst.ui.opw.items

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quanevan.service.social.model.offlineCourse.CourseResponse
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.ui.base.ViewHolderBase
import com.quanevan.tyty.inst.R

class CourseListViewHolder(parentView: ViewGroup, viewType: Int) : ViewHolderBase(R.layout.item_course_list_layout, parentView, viewType) {

    private val coverView = findView<ImageView>(R.id.iv_course_series_icon)
    private val titleView = findView<TextView>(R.id.iv_series_title)

    /**
     * Called for every position the RecyclerView binds, so it overwrites both views each time and
     * a recycled cell does not keep the previous course.
     */
    fun bindCourse(data: CourseResponse.Course) {
        loadCover(data.snapshotUrl)
        titleView.text = data.courseTitle
    }

    private fun loadCover(imageUrl: String?) {
        AppBootstrap.contentObserver.displayImage(imageUrl, coverView, R.drawable.btn_opw_entrance_default)
    }
}
