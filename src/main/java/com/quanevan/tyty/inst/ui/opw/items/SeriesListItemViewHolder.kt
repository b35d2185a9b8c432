/*
 * Fills one course-series cell in the grid. The cover loads from the series photo URL through
 * AppBootstrap.contentObserver, with btn_opw_entrance_default passed as the default image, and the
 * title view shows the series title.
 */
package com.quanevan.tyty.inst.ui.opw.items

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quanevan.service.social.model.offlineCourse.SeriesResponse
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.ui.base.ViewHolderBase
import com.quanevan.tyty.inst.R

class SeriesListItemViewHolder(parentView: ViewGroup, viewType: Int) : ViewHolderBase(R.layout.item_series_layout, parentView, viewType) {

    private val coverView = findView<ImageView>(R.id.iv_course_series_icon)
    private val titleView = findView<TextView>(R.id.iv_series_title)

    /**
     * Called on every bind, so it replaces both the cover and the title that a recycled holder
     * still shows.
     */
    fun bindSeries(data: SeriesResponse.Series) {
        loadCover(data.seriesPhotoUrl)
        titleView.text = data.seriesTitle
    }

    fun loadCover(imageUrl: String?) {
        AppBootstrap.contentObserver.displayImage(imageUrl, coverView, R.drawable.btn_opw_entrance_default)
    }
}
