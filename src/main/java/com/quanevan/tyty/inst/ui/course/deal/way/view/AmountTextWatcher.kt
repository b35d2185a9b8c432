/*
 * Copies a typed total into both the order's pay price and total price, then stops the presenter's
 * loading; non-numeric text leaves the order unchanged.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view

import android.text.Editable

import app.course2.SimpleTextWatcher

/**
 * 支付总金额相关监听。
 */
internal class AmountTextWatcher (private val view: BuyCourseView) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        try {
            view.data.order.payPrice = (s.toString().toDouble())
            view.data.order.totalPrice = (s.toString().toDouble())
            view.buyCourse.stopLoading()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

}
