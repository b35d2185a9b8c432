/*
 * Draws a vertical column of filled circles whose diameter equals the view's width. The last
 * septIndex dots use the theme color and the rest use the course-place text color. onMeasure sets
 * the height from the width, dot count and spacing, and onDraw steps down by one diameter plus the
 * spacing, so both rely on the same dotSpacing. Setting dotCount or septIndex only calls
 * invalidate(), not requestLayout().
 */
package com.quanevan.tyty.inst.ui.memorizeWords.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import resource.SkinUtils

class SeptDotView : View {
    /**
     * Gap in pixels between dots. It stays 0 until the first onMeasure fills it with the scaled
     * value of 10.
     */
    private var dotSpacing = 0

    var dotCount: Int = 5
        set(value) {
            field = value
            invalidate()
        }

    var septIndex: Int = 1
        set(value) {
            field = value
            invalidate()
        }

    @JvmOverloads
    constructor(ctx: Context, set: AttributeSet? = null) : this(ctx, set, 0)

    constructor(ctx: Context, set: AttributeSet?, style: Int) : super(ctx, set, style) {
        // The attribute defaults match the property defaults of 5 and 1. Each assignment goes
        // through the setter, so it also invalidates during construction.
        context.obtainStyledAttributes(set, R.styleable.SeptDotView).run {
            dotCount = getInteger(R.styleable.SeptDotView_dotView_count, 5)
            septIndex = getInteger(R.styleable.SeptDotView_dotView_index, 1)
            recycle()
        }
    }

    private val paint: Paint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            // With width 20, five dots and spacing 10, the centers fall at 10, 40, 70, 100 and
            // 130, and the last dot ends at 140.
            var radius = width / 2f
            var top = radius
            for (i in 0 until dotCount) {
                // 最后 septIndex 个点用主题色绘制
                paint.color = if (i < dotCount - septIndex)
                    SkinUtils.getColor(R.color.ls_color_course_place_text)
                else SkinUtils.getColor(R.color.ls_color_theme)
                drawCircle(width / 2f, top, radius, paint)
                top += 2 * radius + dotSpacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (dotSpacing == 0) {
            dotSpacing = AppBootstrap.appRuntime.dimenScaler.scaleX(10)
        }

        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored. For width 20, five dots and spacing 10, the height is 20*5 +
        // 10*4 = 140, which matches where onDraw's last dot ends.
        val height = width * dotCount + dotSpacing * (dotCount - 1)
        setMeasuredDimension(width, height)
    }
}
