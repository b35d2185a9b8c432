/*
 * Shows a footer of payment-method cells and turns the user's choice into PayInfo entries. In
 * multi-select mode, each newly selected cell is given whatever part of totalMoney the other cells
 * do not already cover, and selectedCount tracks the number switched on. In single-select mode,
 * payType follows the one selected cell. buildPayInfos and hasValidSelection read this state,
 * split by orderType, so totalMoney, canMultiSelect and orderType should be set before the user
 * starts picking.
 */
package com.quanevan.tyty.inst.ui.course.deal.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.quanevan.service.order.model.PayInfo
import com.quanevan.service.order.model.ePayType
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import tracking.ClickTracker
import resource.SkinUtils

class AccountFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : FrameLayout(context, attrs, defStyleAttr) {

    val views:MutableMap<Int,View> = mutableMapOf()
    /**
     * Filled in init in the order WeChat, cash, Alipay, e-bank, POS; the click handlers and
     * buildPayInfos all walk this list.
     */
    private val cells = ArrayList<AccountCell>()

    private val wechatCell:AccountCell
    private val cashCell: AccountCell
    private val alipayCell: AccountCell
    private val eBankCell:AccountCell
    private val posCell:AccountCell

    /**
     * Set by buildPayInfos: the sum of getResult() over selected cells for purchase orders,
     * totalMoney for other types once a pay type is chosen, otherwise 0.0.
     */
    var result = 0.0
        private set
    var totalMoney:Double = 0.0//总共多少钱需要付

    /**
     * Counted only in multi-select mode, where hasValidSelection reads it for purchase orders.
     */
    private var selectedCount:Int = 0
    var payType: ePayType?=null

    var canMultiSelect:Boolean = true
        set(value) {
            // Pushed to every registered cell so the cells and the footer agree on the mode.
            field = value
            cells.forEach {
                it.setCanMultiSelect(canMultiSelect)
            }
        }

    var orderType:Int = MyOrderInfo.getOrderType_Purchase()
        set(value) {
            field = value
            if(value==MyOrderInfo.getOrderType_RollIn() || value==MyOrderInfo.getOrderType_Refund()){
            }
        }

    init{
        LayoutInflater.from(context).inflate(R.layout.course_acount_type, this)

        wechatCell = findViewById(R.id.wechat_cell)
        wechatCell.setView(ePayType.WeChatPay, R.drawable.ls_pay_type_wechat, SkinUtils.getString(R.string.title_course_pay_type_weixin))
        addCell(wechatCell)

        cashCell = findViewById(R.id.cash_cell)
        cashCell.setView(ePayType.ReadyMoney, R.drawable.ls_pay_type_cash, SkinUtils.getString(R.string.title_course_pay_type_cash))
        addCell(cashCell)

        alipayCell = findViewById(R.id.alipay_cell)
        alipayCell.setView(ePayType.ALiPay, R.drawable.ls_pay_type_ali, SkinUtils.getString(R.string.title_course_pay_type_ali))
        addCell(alipayCell)

        eBankCell = findViewById(R.id.e_bank_cell)
        eBankCell.setView(ePayType.EBank, R.drawable.ls_pay_type_union_pay, SkinUtils.getString(R.string.title_course_pay_type_bank))
        addCell(eBankCell)

        posCell = findViewById(R.id.pos_cell)
        posCell.setView(ePayType.POS, R.drawable.ls_pay_type_pos, SkinUtils.getString(R.string.title_course_pay_type_pos))
        addCell(posCell)
    }

    private fun addCell(cell: AccountCell){
        cells.add(cell)
        cell.setOnClickListener {
            ClickTracker.onClick(it)
            cell.toggleSelected()
            if(canMultiSelect){
                //多选
                if(cell.isSelected){
                    // The new cell takes what the others leave uncovered: with totalMoney 100 and
                    // the other cells holding 30, it gets 70; if they already hold 120, it gets
                    // 0.0 rather than a negative amount.
                    val useMoney = cells.filter { it.type!=cell.type }.sumOf { it.money.toDouble() }
                    cell.setMoney(if(totalMoney<useMoney) 0.0 else totalMoney-useMoney)

                    selectedCount++
                }
                else{
                    selectedCount--
                    cell.setMoney(0.0)
                }
            }
            else{
                //单选
                cell.refreshSelectState()
                if(cell.isSelected){
                    //被选中
                    payType = cell.type
                    // Turn off any other selected cell so only this one stays on and payType
                    // matches it.
                    cells.filter{ it.type!=payType }.filter{ it.isSelected }.forEach { it.toggleSelected() }
                }
                else{
                    payType = null
                }
            }
        }
    }


    fun buildPayInfos(): List<PayInfo>{
        result = 0.0
        // This local list shadows the result property, which the loop below reaches as
        // this.result.
        val result =  mutableListOf<PayInfo>()

        if(orderType == MyOrderInfo.getOrderType_Purchase()) {
            cells.filter { it.isSelected }.forEach {
                PayInfo().apply {
                    payPrice = it.money
                    payType = it.type
                    result.add(this)
                }
                this.result += it.getResult()
            }

            // With nothing selected and nothing summed, a single zero-amount cash entry is sent so
            // a purchase never yields an empty list.
            if(this.result == 0.0 && result.isNullOrEmpty()){
                //未选择支付方式
                result.add(PayInfo().apply {
                    payType = ePayType.ReadyMoney
                    payPrice = "0.0"
                })
            }

        }else if(payType!=null){
            this.result = totalMoney
            PayInfo().apply {
                payPrice = totalMoney.toString()
                payType = this@AccountFooter.payType
                result.add(this)
            }
        }

        return result
    }

    fun hasValidSelection():Boolean{
        // Purchase orders pass with at least one selected cell, or when nothing is owed
        // (totalMoney 0.0); other order types need a single-select pay type.
        return if(orderType == MyOrderInfo.getOrderType_Purchase()) selectedCount>0 || totalMoney ==0.0
        else payType != null
    }
}
