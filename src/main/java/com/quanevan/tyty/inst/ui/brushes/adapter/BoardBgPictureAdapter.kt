/*
 * Binds background picture URLs to grid cells. It can swap the first cell for a fixed placeholder
 * drawable, and it flags the cell whose URL equals selectedUrl.
 */
package com.quanevan.tyty.inst.ui.brushes.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R

class BoardBgPictureAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_board_bg_picture) {

    /**
     * Assigning a value redraws every cell, so both the old and the new selection marks update. An
     * empty URL never counts as selected because of the isNotEmpty check in convert.
     */
    var selectedUrl: String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * 是否显示第一个位置的占位图
     */
    var showPlaceholder = true

    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // If the item or the holder is null, the cell is left untouched.
        if (item != null && helper != null) {
            // Row 0 ignores its URL while showPlaceholder is true. Changing showPlaceholder
            // triggers no redraw, so it affects only cells bound after the change.
            if (showPlaceholder && helper.layoutPosition == 0) {
                helper.B(R.id.iv_bg, R.drawable.ls_board_select_pic)
            } else {
                AppBootstrap.contentObserver.displayImage(item, helper.u(R.id.iv_bg) as ImageView)
            }

            if (item.isNotEmpty() && item == selectedUrl) {
                helper.z(R.id.img_bg_select, true)
            } else {
                helper.z(R.id.img_bg_select, false)
            }
        }
    }
}
