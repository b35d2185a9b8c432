/*
 * Lists groups for adding a staff member, using two row types. A type 1 row is an add-group entry,
 * and a type 0 row shows a group's title. Both kinds of tap are passed to click tracking and then
 * to the SelectGroupCallback, which handles adding or selecting a group.
 */
package com.quanevan.tyty.inst.ui.manage

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.tyty.inst.R

class AddStaffSelectGroupAdapter(date: List<SGroupInfo>, selectGroupCallback: SelectGroupCallback) : BaseMultiItemQuickAdapter<SGroupInfo, BaseViewHolder>(date) {


    private var groups = date

    private var callback = selectGroupCallback


    init {
        // Each item's own item type picks its layout. Type 1 maps to the add-group cell and type 0
        // to the selectable group cell.
        addItemType(1, R.layout.cell_add_staff_add_group)
        addItemType(0, R.layout.cell_add_staff_select_group)
    }

    override fun convert(helper: BaseViewHolder?, item: SGroupInfo?) {

        if (helper?.itemViewType == 1) {
            // The add row uses none of the item's data; it only reports the tap.
            helper.itemView.setOnClickListener { v -> onAddClick(v) }
        }
        if (helper?.itemViewType == 0) {

            // A null item leaves the row's title and click listener unbound.
            if (item != null) {
                helper.getView<TextView>(R.id.tv_title).text = item.title

                helper.itemView.setOnClickListener { v -> onItemClick(item, v) }
            }
        }
    }


    private fun onAddClick(v: View) {
        tracking.ClickTracker.onClick(v)
        callback.onAddGroup()
    }

    private fun onItemClick(item: SGroupInfo, v: View) {
        tracking.ClickTracker.onClick(v)
        callback.onGroupSelected(item)
    }

    interface SelectGroupCallback {

        fun onAddGroup()

        fun onGroupSelected(item: SGroupInfo)
    }

}
