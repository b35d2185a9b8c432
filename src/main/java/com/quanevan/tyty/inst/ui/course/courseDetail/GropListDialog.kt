/*
 * Shows the given groups in a RecyclerView. Tapping a group opens GroupMainActivity for that group
 * and then closes the dialog, while the close button only dismisses it. classInfoList is handed to
 * the adapter once, in onCreate, so it should hold its groups before the dialog is first shown.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.GroupMainActivity

import java.util.ArrayList

import tracking.ClickTracker

import app.helper.ViewStyleHelper

class GropListDialog(
    private val aty: BaseActivity,
    private val classInfoList: ArrayList<SGroupInfo>,
) : CommonDialog<CourseDetailView, CourseDetailV3Presenter>(aty) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_group_list)
        setCanceledOnTouchOutside(true)
        ViewStyleHelper.setupDialogWindowDefault(this)
        setupViews()
    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.dialog_class_sn_close_btn).setOnClickListener(this::onCloseClick)
        findViewById<RecyclerView>(R.id.rv).run {
            // This resolves to the nested LectureDetailAdapter below, which holds SGroupInfo
            // items, and not to the package-level adapter of the same name.
            adapter = LectureDetailAdapter().apply {
                setOnItemClickListener(::onGroupItemClick)
                setNewData(classInfoList)
            }
            layoutManager = LinearLayoutManager(aty)
        }
    }

    private fun onCloseClick(view: View) {
        ClickTracker.onClick(view)
        dismiss()
    }

    private fun onGroupItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast holds because this listener is attached only in setupViews, to the nested
        // adapter whose items are SGroupInfo.
        val data = adapter.data[position] as SGroupInfo
        GroupMainActivity.launchGroupMain(aty, data, 0, 1)
        dismiss()
    }

    class LectureDetailAdapter : BaseQuickAdapter<SGroupInfo, BaseViewHolder>(
        R.layout.item_group_list
    ) {
        /**
         * Each row reads only the title of its SGroupInfo.
         */
        override fun convert(helper: BaseViewHolder, item: SGroupInfo) {
            helper.D(R.id.tv, item.title)
        }
    }
}
