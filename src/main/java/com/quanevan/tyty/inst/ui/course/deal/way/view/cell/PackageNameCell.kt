/*
 * Shows a package name label from an inflated layout, and can replace it with a placeholder while
 * hiding the price arrow.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quanevan.tyty.inst.R
import resource.SkinUtils

class PackageNameCell @JvmOverloads constructor
    (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    // Looked up lazily on first use, which always comes after init has inflated the layout.
    private val ivPriceMore by lazy { findViewById<ImageView>(R.id.iv_price_more) }
    var title: String = ""
        set(value) {
            field = value
            priceNameTv.text = value
        }

    val priceNameTv: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.course_buy_package_element, this)

        priceNameTv = findViewById(R.id.buy_package_name)
    }

    fun hidePrice(){
        // INVISIBLE keeps the icon's space in the layout. The title property keeps its old value
        // even though the label now shows the resource string.
        ivPriceMore.visibility = View.INVISIBLE
        SkinUtils.setText(priceNameTv, R.string.description_wu)
    }

}
