/*
 * Shows a full-screen popup that lists course prices grouped under period headings and reports the
 * price the user taps. showPrices splits the given prices into ordinary, month and day groups. It
 * flattens them into the shared items list as a heading followed by that heading's prices, and it
 * picks the selected id. The Adapter renders that same list with two view types and checks the row
 * whose id matches. Tapping a price row passes it to the listener from setOnPriceSelectedListener
 * and closes the window; tapping a heading or the empty area only closes it.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import resource.SkinUtils
import tracking.ClickTracker

class CoursePricesWindow(context: Context) : PopupWindow(context) {
    private val recyclerView: RecyclerView
    private val adapter: Adapter
    /**
     * The Adapter is built on this same list instance, so showPrices refills it in place rather
     * than replacing it; positions in the click handler index this list directly.
     */
    private val items = ArrayList<PriceItem>()

    /**
     * Holds the commodityPriceId of the checked row, taken from showPrices' argument or defaulted
     * there to the first ordinary price.
     */
    private var selectedPriceId:String? = null

    private var priceSelectedListener:OnPriceSelectedListener? = null

    interface OnPriceSelectedListener{
        fun onPriceSelected(price: IClassHourCommodityPrice)
    }

    init {
        val id =  R.layout.course_price_layout
        contentView = LayoutInflater.from(context).inflate(id, null)
        // Both values are -1, the platform's MATCH_PARENT, so the popup covers the whole screen
        // and the layout decides where the list sits.
        width = -1
        height = -1

        // The area around the list acts as a tap-to-close backdrop.
        contentView.findViewById<View>(R.id.course_price_empty_room).setOnClickListener {
            ClickTracker.onClick(it)
            dismiss()
        }


        setBackgroundDrawable(context.resources.getDrawable(android.R.color.transparent))
        isTouchable = true
        isOutsideTouchable = true

        recyclerView = contentView.findViewById<View>(R.id.course_price_recyclerView) as RecyclerView
        adapter = Adapter(null, items)
        // Heading rows carry a null price, so tapping one reports nothing but still dismisses the
        // window.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (items[position].price != null){
                priceSelectedListener?.onPriceSelected(items[position].price!!)
            }

            dismiss()
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }


    //id: IClassHourCommodityPrice.commodityPriceId
    fun showPrices(priceId:String?, prices: List<IClassHourCommodityPrice>?){
        // A null list leaves the previous rows and selection untouched; an empty list clears them
        // and shows no rows.
        if (prices == null) return

        // The old rows are dropped before rebuilding, and any previous selection is replaced by
        // the new argument.
        items.clear()
        selectedPriceId = priceId


        val ordinaryList = ArrayList<PriceItem>()
        val monthList = ArrayList<PriceItem>()
        val dayList = ArrayList<PriceItem>()
        // Each group keeps the input order; prices whose period type is none of the three are
        // dropped.
        for (price in prices){
            when (price.commodityPeriodType) {
                ePeriodType.ordinary -> { ordinaryList.add(PriceItem(null, price)) }
                ePeriodType.month -> { monthList.add(PriceItem(null, price)) }
                ePeriodType.day -> { dayList.add(PriceItem(null, price)) }
                else -> {}
            }
        }

        // Groups are appended in the fixed order ordinary, month, day, each with its heading only
        // when non-empty. Example: input [day A, ordinary B, month C, ordinary D] becomes
        // [ordinary heading, B, D, month heading, C, day heading, A].
        if (ordinaryList.size > 0) {
            items.add(PriceItem(ePeriodType.ordinary, null))
            items.addAll(ordinaryList)

            // The default applies only when priceId is null or empty and an ordinary price exists;
            // with no ordinary prices the given priceId is kept as is.
            if (TextUtils.isEmpty(priceId)) {
                val defaultPrice: IClassHourCommodityPrice? = ordinaryList[0].price
                selectedPriceId = defaultPrice?.commodityPriceId
            }
        }
        if (monthList.size > 0) {
            items.add(PriceItem(ePeriodType.month, null))
            items.addAll(monthList)
        }
        if (dayList.size > 0) {
            items.add(PriceItem(ePeriodType.day, null))
            items.addAll(dayList)
        }

        // The id must reach the Adapter before the rows redraw, since each price row's check state
        // is computed from it during binding.
        adapter.setSelectedPriceId(selectedPriceId)
        adapter.notifyDataSetChanged()
    }

    fun setOnPriceSelectedListener(listener: OnPriceSelectedListener?) {
        priceSelectedListener = listener
    }

    /**
     * 子标题（periodType）或价格项（price）
     */
    class PriceItem(val periodType: ePeriodType?, val price: IClassHourCommodityPrice?) : MultiItemEntity {
        /**
         * Type 1 marks a heading and 2 a price row; these keys must match the addItemType calls
         * and the cases in Adapter.convert. If both fields were set, the item would count as a
         * heading.
         */
        override fun getItemType(): Int {
            return if (periodType != null) {
                1
            } else {
                2
            }
        }

        /**
         * Two items are equal when both their period type and their price are equal, with price
         * compared by its own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PriceItem) return false

            if (periodType != other.periodType) return false
            if (price != other.price) return false

            return true
        }

        override fun hashCode(): Int {
            var result = periodType?.hashCode() ?: 0
            result = 31 * result + (price?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Data(title=$periodType, price=$price)"
        }
    }


    /**
     * The window passes null for selectedPriceId and sets the real value later through
     * setSelectedPriceId.
     */
    class Adapter(selectedPriceId: String?, items: MutableList<PriceItem>) : BaseMultiItemQuickAdapter<PriceItem, BaseViewHolder>(items) {
        private var selectedPriceId:String? = null

        init {
            addItemType(1, R.layout.course_price_sub_title)
            addItemType(2, R.layout.course_price_cell)

            this.selectedPriceId = selectedPriceId
        }

        override fun convert(helper: BaseViewHolder, item: PriceItem) {
            when(helper.getItemViewType()){
                1 ->{
                    val imageView = helper.getView<View>(R.id.course_price_type_flag) as ImageView
                    val textView = helper.getView<View>(R.id.course_price_type_title) as TextView

                    when (item.periodType) {
                        ePeriodType.ordinary ->{
                            imageView.setImageResource(R.drawable.ic_financial_charge_time)
                            SkinUtils.setText(textView, R.string.description_collect_fees_by_ordinary)
                        }
                        ePeriodType.month ->{
                            imageView.setImageResource(R.drawable.ic_financial_charge_month)
                            SkinUtils.setText(textView, R.string.description_collect_fees_by_month)
                        }
                        ePeriodType.day ->{
                            imageView.setImageResource(R.drawable.ic_financial_charge_day)
                            SkinUtils.setText(textView, R.string.description_collect_fees_by_day)
                        }
                        else -> {}
                    }
                }
                2 ->{
                    val cb = helper.getView<View>(R.id.course_price_cb) as CheckBox
                    val prizeItemTv = helper.getView<View>(R.id.course_price_name_tv) as TextView

                    // The box is checked when the row's commodityPriceId equals the stored id. It
                    // is made non-clickable so it only shows state, and the selection is changed
                    // through the row click handled in the window.
                    cb.setChecked(selectedPriceId == item.price?.commodityPriceId)
                    cb.setClickable(false)

                    when (item.price?.commodityPeriodType) {
                        ePeriodType.ordinary ->{
                            // The arguments are title, total price and period count. The count is
                            // left blank when it is exactly 1.0. Example: 3.0 passes
                            // formatDouble(3.0) and a space, while 1.0 passes "".
                            val content: String = String.format(SkinUtils.getString(R.string.description_brackets_yuan_per_ordinary),
                                item.price!!.commodityPriceTitle,
                                PriceFormat.formatStringOrZero(item.price!!.commodityTotalPrice.toString()),
                                if (item.price!!.commodityPeriodNum != 1.0) PriceFormat.formatDouble(item.price!!.commodityPeriodNum) + " " else "")
                            prizeItemTv.text = content
                        }
                        ePeriodType.month ->{
                            // Uses the same three arguments as the ordinary branch; only the
                            // format resource differs.
                            val content: String = String.format(SkinUtils.getString(R.string.description_brackets_yuan_per_month),
                                item.price!!.commodityPriceTitle,
                                PriceFormat.formatStringOrZero(item.price!!.commodityTotalPrice.toString()),
                                if (item.price!!.commodityPeriodNum != 1.0) PriceFormat.formatDouble(item.price!!.commodityPeriodNum) + " " else "")
                            prizeItemTv.text = content
                        }
                        ePeriodType.day ->{
                            // Uses the same three arguments as the ordinary branch, with the
                            // per-day format resource.
                            val content: String = String.format(SkinUtils.getString(R.string.description_brackets_yuan_per_day),
                                item.price!!.commodityPriceTitle,
                                PriceFormat.formatStringOrZero(item.price!!.commodityTotalPrice.toString()),
                                if (item.price!!.commodityPeriodNum != 1.0) PriceFormat.formatDouble(item.price!!.commodityPeriodNum) + " " else "")
                            prizeItemTv.text = content
                        }
                        else -> {}
                    }
                }
            }
        }

        /**
         * Stores the id and rebinds every row, so the check marks move without rebuilding the
         * list.
         */
        fun setSelectedPriceId(id:String?){
            selectedPriceId = id
            notifyDataSetChanged()
        }
    }
}
