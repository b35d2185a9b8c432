/*
 * Binds a multi-type RecyclerView list for picking a textbook area. Each row's view type selects a
 * layout registered in init and a branch in convert, which fills the text, the check icon and the
 * click handler. Title, group and single rows carry TextBookAreaModel, while item rows carry
 * LSCategory. Clicks pass through private handlers that log via ClickTracker and then call the
 * optional OnTextbookClickListener. Which check icons show as selected depends only on selectedId.
 */
package com.quanevan.tyty.inst.ui.select.textbookArea.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.quanevan.service.social.model.LSCategory
import com.quanevan.service.social.model.TextBookAreaModel
import com.quanevan.tyty.inst.R
import resource.SkinUtils
import tracking.ClickTracker

/**
 * selectedId is the id of the chosen row, and null means no row is shown as selected. It is
 * compared with moduleId for single rows and with the category id for item rows.
 */
class SelectTextbookAdapter(
    data: List<MultiItemEntity>,
    private var selectedId: String?
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    private var listener: OnTextbookClickListener? = null

    /**
     * Category picks arrive through onItemClick as a TextBookAreaModel built in onCategoryClick,
     * so one callback covers both selectable row kinds.
     */
    interface OnTextbookClickListener {
        fun onItemClick(model: TextBookAreaModel)
        fun onGroupToggle(model: TextBookAreaModel, position: Int)
    }

    /**
     * Each view type needs a layout here, but convert binds only the first four, so TYPE_Lint rows
     * keep their layout as inflated.
     */
    init {
        this.addItemType(TextBookAreaModel.TYPE_TITLE, R.layout.item_text_book_area_title)
        this.addItemType(TextBookAreaModel.TYPE_GROUP, R.layout.item_text_book_area_group)
        this.addItemType(TextBookAreaModel.TYPE_SINGLE, R.layout.item_text_book_area_single)
        this.addItemType(TextBookAreaModel.TYPE_ITEM, R.layout.item_text_book_area_item)
        this.addItemType(TextBookAreaModel.TYPE_Lint, R.layout.item_text_book_area_line)
    }

    fun setListener(listener: OnTextbookClickListener?) {
        this.listener = listener
    }

    /**
     * Only stores the id. Rows already bound keep their old icon until the adapter rebinds them,
     * for example after notifyDataSetChanged.
     */
    fun setSelectedId(id: String?) {
        selectedId = id
    }

    /**
     * The cast in each branch assumes the entity matches its view type. A TYPE_ITEM row that is
     * not an LSCategory, or any other typed row that is not a TextBookAreaModel, throws
     * ClassCastException.
     */
    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity) {
        if (holder == null) return
        when (holder.itemViewType) {
            TextBookAreaModel.TYPE_TITLE -> {
                val model = item as TextBookAreaModel
                holder.getView<TextView>(R.id.cftvRemarkGroupTitle).setText(model.moduleName)
            }

            TextBookAreaModel.TYPE_GROUP -> {
                val model = item as TextBookAreaModel
                val icon = holder.getView<ImageView>(R.id.iv_icon)
                icon.setColorFilter(SkinUtils.getColor(R.color.ls_color_black))
                // The arrow turns 180 degrees for expanded groups and stays at 0 otherwise.
                icon.setRotation(if (model.isExpanded) 180f else 0f)
                holder.getView<TextView>(R.id.cftvRemarkGroupTitle).setText(model.moduleName)
                holder.itemView.setOnClickListener(View.OnClickListener { v -> onGroupClick(model, holder, v) })
            }

            TextBookAreaModel.TYPE_SINGLE -> {
                val model = item as TextBookAreaModel
                val isSelected = selectedId != null && selectedId == model.moduleId
                holder.getView<TextView>(R.id.cftvRemark).setText(model.moduleName)
                SkinUtils.setImageResource(
                    holder.getView<ImageView>(R.id.ivRemarkSelect),
                    if (isSelected) R.drawable.ls_need_agree_pravicy_selected else R.drawable.ls_need_agree_pravicy_normal
                )
                holder.itemView.setOnClickListener(View.OnClickListener { v -> onItemClick(model, v) })
            }

            TextBookAreaModel.TYPE_ITEM -> {
                val category = item as LSCategory
                val isSelected = selectedId != null && selectedId == category.id
                holder.getView<TextView>(R.id.cftvRemark).setText(category.title)
                val selectView = holder.getView<ImageView>(R.id.ivRemarkSelect)
                // Categories without an id get no check mark, and onCategoryClick ignores their
                // clicks apart from tracking.
                selectView.setVisibility(if (category.id == null) View.GONE else View.VISIBLE)
                SkinUtils.setImageResource(
                    selectView,
                    if (isSelected) R.drawable.ls_need_agree_pravicy_selected else R.drawable.ls_need_agree_pravicy_normal
                )
                holder.itemView.setOnClickListener(View.OnClickListener { v -> onCategoryClick(category, v) })
            }
        }
    }

    private fun onGroupClick(model: TextBookAreaModel, holder: BaseViewHolder, view: View) {
        ClickTracker.onClick(view)
        // The layout position is read at click time, so it accounts for rows inserted or removed
        // since the row was bound.
        listener?.onGroupToggle(model, holder.getLayoutPosition())
    }

    private fun onItemClick(model: TextBookAreaModel, view: View) {
        ClickTracker.onClick(view)
        listener?.onItemClick(model)
    }

    private fun onCategoryClick(category: LSCategory, view: View) {
        ClickTracker.onClick(view)
        if (category.id != null) {
            val model = TextBookAreaModel(TextBookAreaModel.TYPE_ITEM)
            model.moduleId = category.id
            model.moduleName = category.title
            listener?.onItemClick(model)
        }
    }
}
