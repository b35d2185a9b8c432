/*
 * Defines a RecyclerView that holds a map for caching child views by id.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CourseDealView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Starts empty and is filled only by callers.
     */
    val cachedViews = mutableMapOf<Int, View>()
}
