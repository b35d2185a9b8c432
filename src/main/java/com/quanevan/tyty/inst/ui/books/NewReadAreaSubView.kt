/*
 * Shows a list of SubassemblyBean items as a four-column grid inside the activity_new_read_area
 * layout. onRootViewReady sets up the empty view, attaches the grid layout and the adapter, hands
 * the list to the adapter and registers taps. A tap looks up the item in that same list by
 * position and asks a MainMenuPresenter to open its module with the item's type, id, link and read
 * flag.
 */
package com.quanevan.tyty.inst.ui.books

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quanevan.common.UI.ListEmptyView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.apppages.model.SubassemblyBean
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.adapter.NewReadAreaAdapter
import ui.subview.LayoutSubview

class NewReadAreaSubView(activity: BaseActivity, private var subassemblies: List<SubassemblyBean>?) :
    LayoutSubview<BaseView, BasePresenter<BaseView>>(activity,R.layout.activity_new_read_area){

    private val recyclerView by lazy {
        findView<RecyclerView>(R.id.recycleView)
    }

    private val adapter by lazy {
        // The adapter starts with no data; the list is supplied in onRootViewReady.
        NewReadAreaAdapter(null)
    }

    private val emptyView by lazy {
        ListEmptyView(context)
    }

    /**
     * Adapter positions index straight into subassemblies because the adapter was given this same
     * list. The tapped item must have at least one subassemblyTitle entry, since only the first
     * title is used.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val presenter = MainMenuPresenter(context)
        val title = subassemblies!![position].subassemblyTitle[0].title
        val moduleApplyType = subassemblies!![position].moduleApplyType
        val moduleId = subassemblies!![position].moduleId
        val moduleLinkUrl = subassemblies!![position].moduleLinkUrl
        val hasReadModule = subassemblies!![position].hasReadModule
        presenter.openModuleByApplyType(title,moduleApplyType,moduleId,moduleLinkUrl,hasReadModule)
    }

    private fun setupEmptyView() {
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon)
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet)
    }


    override fun onRootViewReady() {
        super.onRootViewReady()
        setupEmptyView()
        // The empty view is configured before it is attached, so an empty list shows its image and
        // header at once.
        adapter.emptyView = emptyView

        recyclerView?.apply {
            // The qualifiers are needed inside apply, where a bare context or adapter would
            // resolve to the RecyclerView's own members. If recyclerView is null, this whole block
            // is skipped, but the adapter still gets its data below.
            layoutManager = GridLayoutManager(this@NewReadAreaSubView.context, 4)
            adapter = this@NewReadAreaSubView.adapter
        }

        adapter.setNewData(subassemblies)

        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }

    }


}
