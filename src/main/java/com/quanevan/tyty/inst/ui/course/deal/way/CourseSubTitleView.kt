/*
 * A course subheader view that inflates its own layout into itself and shows a course name,
 * finding the name view by id once and reusing it from a per-instance map.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quanevan.tyty.inst.R

class CourseSubTitleView(context: Context) : BuyCourseSubTitleView(context)
{
    private val viewCache = mutableMapOf<Int, View>()

    override fun findParentViewId(): Int = R.id.add_course_btn

    override fun inflateLayout()
    {
        LayoutInflater.from(context).inflate(R.layout.course_subheader_select_course, this)
    }

    fun setCourseName(name: String)
    {
        (findCachedView(R.id.subheader_select_name) as TextView).text = name
    }

    // Views that are not found are not cached
    private fun findCachedView(id: Int): View? {
        // The return inside the lambda leaves the method before getOrPut stores anything.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }
}
