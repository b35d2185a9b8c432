/*
 * Shows a two-button confirmation dialog with a title and optional content text. Cancel closes it.
 * Confirm only forwards the click to the listener set through setConfirmListener, so closing the
 * dialog after confirming is up to that listener.
 */
package com.quanevan.tyty.inst.ui.homework.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.inst.R
import tracking.ClickTracker

class CollectionHomeworkDeleteDialog constructor(private val activity: BaseActivity, private val title: String?, private val content: String?) : CommonDialog<BaseView, BasePresenter<BaseView>>(activity) {

    private var confirmListener: View.OnClickListener? = null

    init {
        setOwnerActivity(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Enabled before super.onCreate, so the setting is already in place while the base
        // dialog's creation runs.
        setSkinEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_collection_homework_delete)

        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener { v ->
            ClickTracker.onClick(v)
            onClose()
        }
        findViewById<TextView>(R.id.tv_que_ding)?.setOnClickListener { v ->
            ClickTracker.onClick(v)
            // The dialog is not closed here. With no listener set, tapping confirm has no visible
            // effect.
            confirmListener?.onClick(v)
        }
        findViewById<TextView>(R.id.tv_title)?.text = title

        // Null or empty content hides the view entirely instead of leaving a blank line.
        findViewById<TextView>(R.id.tv_content)?.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_content)?.text = content
    }

    fun setConfirmListener(confirmListener: View.OnClickListener?) {
        this.confirmListener = confirmListener
    }
}
