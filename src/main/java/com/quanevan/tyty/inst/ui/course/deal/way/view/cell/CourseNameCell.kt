/*
 * Shows a course name row with a drop-down button for picking a buy type, plus a tag for the
 * commodity kind. The constructor inflates the layout, styles the row, fixes its height and wires
 * the button. The button opens a sheet menu built from titleMap. Choosing an entry stores buyType,
 * tells selectCallback and relabels the button. setBuyType changes the stored type and the label
 * from code without calling the callback. Child views are looked up through findCachedView, which
 * keeps hits in viewCache.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.SizeUtils
import com.quanevan.service.order.model.eBuyType
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.tyty.common.customView.LSSheetMenu
import com.quanevan.tyty.common.customView.SheetMenuPresenter
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton
import com.ruffian.library.widget.RTextView
import com.zhy.autolayout.AutoLinearLayout
import com.zhy.autolayout.custom.RAutoLinearLayout
import resource.SkinUtils
import tracking.ClickTracker

class CourseNameCell : RAutoLinearLayout {

    interface SelectCallback {
        fun onBuyTypeSelected(buyType: eBuyType)
    }

    private val radius:Float by lazy {
        SizeUtils.scaleWidthF(16f).toFloat()
    }

    /**
     * Views found by findCachedView, keyed by view id. As a property initializer it is set up
     * before the constructor body runs, so initButton can already use it.
     */
    private val viewCache = mutableMapOf<Int, View>()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {

        LayoutInflater.from(context).inflate(R.layout.course_buy_name_elem, this)
        helper.s(radius, radius, 0f, 0f)
        helper.m(SkinUtils.getColor(R.color.ls_color_theme_1))
        gravity = Gravity.CENTER_VERTICAL

        // A cell built in code has no layout params yet, so full-size params are made. Either way
        // the height becomes the scaled 86.
        val lp = layoutParams ?: AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.height = SizeUtils.scaleWidth( 86)
        layoutParams = lp

        courseNameTv = findViewById(R.id.buy_course_name)

        initButton()
    }

    /**
     * Called only when an entry is picked from the menu, never by setBuyType.
     * setOnSelectChangeListener assigns this same field.
     */
    var selectCallback: SelectCallback? = null

    private var buyType: eBuyType = eBuyType.firstBuy
    val mBuyType: eBuyType
        get() = buyType

    /**
     * Insertion order fixes the menu order: firstBuy first, renewal second. Only these two types
     * can be shown in the menu or applied through setBuyType.
     */
    private val titleMap by lazy {
        LinkedHashMap<eBuyType, String>().apply {
            put(eBuyType.firstBuy, SkinUtils.getString(R.string.button_course_xg))
            put(eBuyType.renewal, SkinUtils.getString(R.string.button_course_xf))
        }
    }

    lateinit var courseNameTv: TextView
        private set
    /**
     * Each assignment copies the string into courseNameTv. Reading returns the last value set, not
     * text changed on the view by other code.
     */
    var title: String = ""
        set(value) {
            field = value
            courseNameTv.text = field
        }

    private fun initButton() {
        val pulDownButton = findCachedView<CustomPullDownButton>(R.id.btn_action)!!
        pulDownButton.setOnClickListener {
            ClickTracker.onClick(it)
            showTypeMenu()
        }

        val pullDownButton = findCachedView<CustomPullDownButton>(R.id.btn_action) as CustomPullDownButton
        pullDownButton.setRightArrow(SkinUtils.getDrawable(R.drawable.ls_blue_arrow_down),0)
    }

    /**
     * A new menu is built from titleMap on every click. Casting context to Activity requires the
     * cell to be created with an Activity context, or a ClassCastException is thrown. The button
     * status is set to true after the menu is built, and goes back to false on an item pick or on
     * dismiss.
     */
    private fun showTypeMenu() {
        val sheetBuilder = SheetMenuPresenter.SheetMenuBuilder()
        titleMap.forEach { entry ->
            sheetBuilder.addItem(entry.value) {
                ClickTracker.onClick(it)

                buyType = entry.key
                selectCallback?.onBuyTypeSelected(entry.key)
                val pullDownButton = findCachedView<CustomPullDownButton>(R.id.btn_action) as CustomPullDownButton
                pullDownButton.setButtonText(entry.value)
                pullDownButton.setButtonStatus(false)
            }
        }
        sheetBuilder.setStyle(LSSheetMenu.Style.itemStyle)
        sheetBuilder.setTitleRes(230)
        sheetBuilder.setActivityAndAnchor((context) as Activity, findCachedView<CustomPullDownButton>(R.id.btn_action))
        sheetBuilder.setDismissListener {
            val pullDownButton = findCachedView<CustomPullDownButton>(R.id.btn_action) as CustomPullDownButton
            pullDownButton.setButtonStatus(false)
        }
        sheetBuilder.buildDropDownDimmed()

        val lpullDownButton = findCachedView<CustomPullDownButton>(R.id.btn_action) as CustomPullDownButton
        lpullDownButton.setButtonStatus(true)
    }

    /**
     * Types that are not in titleMap are ignored, so buyType and the label stay unchanged.
     * selectCallback is not called in either case.
     */
    fun setBuyType(buyType: eBuyType) {
        val title = titleMap[buyType]
        if (title != null) {
            val pullDownButton = findCachedView<CustomPullDownButton>(R.id.btn_action) as CustomPullDownButton
            pullDownButton.setButtonText(title)
            this.buyType = buyType
        }
    }

    /**
     * Any type other than course gets the class hour card text with a transparent background.
     */
    fun setCommodityType(type: eGoodsSourceType) {
        val tvCardType = findCachedView<RTextView>(R.id.tvCardType)!!
        if (type == eGoodsSourceType.course) {
            tvCardType.setText(SkinUtils.getString(R.string.description_k_cheng))
            tvCardType.helper.m(SkinUtils.getColor(R.color.ls_color_theme_80))
            tvCardType.setTextColor(SkinUtils.getColor( R.color.white))
        } else {
            tvCardType.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card))
            tvCardType.setTextColor(SkinUtils.getColor( R.color.ls_color_theme))
            tvCardType.helper.m(SkinUtils.getColor(R.color.transparent))
        }
    }

    fun setOnSelectChangeListener(listener: SelectCallback) {
        selectCallback = listener
    }


    /**
     * Only views that are found are cached, so a missing id is searched again on each call. The
     * cast to T is unchecked, so asking for the wrong type fails where the result is used.
     */
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            val resultView = findViewById<T>(id)
            if (resultView != null) {
                viewCache[id] = resultView
                view = resultView
            }
        }

        return view as T?
    }

    fun setActionVisible(visible: Boolean) {
        findCachedView<CustomPullDownButton>(R.id.btn_action)!!.visibility = if (visible) VISIBLE else GONE
    }
}
