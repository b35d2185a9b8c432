/*
 * Requests pages of course series, and pages of courses within one series, from
 * ServiceRegistry.ticketService. Each result is handed to a ListCallback. When
 * ErrorMessages.handleResultWithDefaultDesc rejects the response or error, it is given the
 * attached view, and the receiver still gets an empty list, so the paging list always receives an
 * answer.
 */
package com.quanevan.tyty.inst.ui.opw.presenter

import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ErrorMessages
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.offlineCourse.CourseResponse
import com.quanevan.service.social.model.offlineCourse.SeriesResponse
import app.course.filter2.SeriesFilter
import app.session.ListCallback

class SeriesPresenter : BasePresenter<BaseView>() {

    fun fetchSeries(pageIndex: Int, pageSize: Int, receiver: ListCallback<SeriesResponse.Series>) {
        ServiceRegistry.ticketService.listCourseSeriesPage(pageIndex, pageSize) { resp, e ->
            val list: List<SeriesResponse.Series> = if (ErrorMessages.handleResultWithDefaultDesc(view, resp, e)) {
                // Series lists pass through SeriesFilter.filterSeries before delivery, while
                // course lists are delivered as returned.
                SeriesFilter.filterSeries(resp.seriesList)
            } else emptyList()
            // The second argument is null on both the success and the failure path.
            receiver.onDataLoaded(list, null)
        }
    }

    fun fetchCourses(seriesId: String, pageIndex: Int, pageSize: Int, receiver: ListCallback<CourseResponse.Course>) {
        ServiceRegistry.ticketService.listCourseByPage(seriesId, pageIndex, pageSize) { resp, e ->
            val list: List<CourseResponse.Course> = if (ErrorMessages.handleResultWithDefaultDesc(view, resp, e)) {
                resp.courseList
            } else emptyList()
            receiver.onDataLoaded(list, null)
        }
    }
}
