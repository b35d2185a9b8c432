/*
 * A tap-to-toggle view holding one image: statusOn picks the selected or unselected drawable, and
 * each click anywhere on the view flips statusOn, redraws the image and then reports the new value
 * to the listener.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import resource.SkinUtils
import tracking.ClickTracker

class CourseSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr)
{
    interface SwitchListener
    {
        fun onStatusChanged(status: Boolean)
    }

    private val switchButton: ImageView
    var statusOn = true
    val radius: Int = AppBootstrap.appRuntime.dimenScaler.scaleX(40)
    var listener: SwitchListener? = null

    init
    {
        LayoutInflater.from(context).inflate(R.layout.course_switch_view, this)
        switchButton = findViewById(R.id.switch_button)
        // statusOn starts true, so the selected drawable is shown until the first click.
        SkinUtils.setImageResource(switchButton, if (statusOn) R.drawable.ls_lecture_delete_selected else R.drawable.ls_lecture_delete_unselected)

        this.setOnClickListener { v ->
            ClickTracker.onClick(v)
            // Flipping before redrawing and notifying keeps the image and the listener argument
            // equal to the new state.
            statusOn = !statusOn
            statusOn.let { SkinUtils.setImageResource(switchButton, if (it) R.drawable.ls_lecture_delete_selected else R.drawable.ls_lecture_delete_unselected) }
            listener?.onStatusChanged(statusOn)
        }
    }
}
