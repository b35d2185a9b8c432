/*
 * Inflates the class course package layout and fills its header with the title from an SGroupInfo.
 * View lookups go through findCachedView, which remembers findViewById results per id in
 * viewCache.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.tyty.inst.R

/**
 * 班级课程包
 */
class ClazCourseCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.claz_course_cell, this)
    }

    /**
     * The cast fails at runtime if buy_join_clz is not found or is not a TextView, because
     * findCachedView returns null when nothing matches.
     */
    fun setNeedBuyCourse(groupInfo: SGroupInfo, courses: List<SCourseArgu>) {
        (findCachedView(R.id.buy_join_clz) as TextView).text = groupInfo.title
        for (course in courses) {

        }
    }

    fun findCachedView(id: Int): View? {
        // Only non-null results are stored, so an id that is not in the layout is searched again
        // on each call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
