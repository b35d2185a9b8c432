/*
 * Stores the typed discount in the order: in percentage mode it is divided by 100, so 85 becomes
 * 0.85, while a minus amount is stored as typed; non-numeric text is ignored.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view

import android.text.Editable

import com.quanevan.service.order.model.eDiscountType

import app.course2.SimpleTextWatcher

/**
 * 折扣输入框内容改变时，更新订单中的折扣值。
 */
internal class DiscountTextWatcher (private val view: BuyCourseView) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        try {
            val divided = if (view.data.order.discountType == eDiscountType.discount) {
                100
            } else {
                1
            }.toDouble()
            view.data.order.discountNum = s.toString().toDouble() / divided

        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

}
