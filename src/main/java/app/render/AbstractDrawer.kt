/*
 * Holds the shared state for indicator renderers: the options, one anti-aliased Paint, and two
 * sizes that measureLayout takes from the larger and smaller of selectedSize and normalSize.
 * measureLayout must run before drawing, because subclasses read indicatorWidth and
 * indicatorSpacing to place shapes. Each call returns the same Range instance, refilled with the
 * measured pair.
 */
package app.render

import android.animation.ArgbEvaluator
import android.graphics.Paint
import numeric.MathUtils
import ui.indicator.IndicatorOptions

abstract class AbstractDrawer(mIndicatorOptions: IndicatorOptions) : OverlayRenderer {

    var options: IndicatorOptions = mIndicatorOptions
        private set

    var paint: Paint = Paint()
        private set
    var indicatorWidth: Float = 0.toFloat()
        private set
    var indicatorSpacing: Float = 0.toFloat()
        private set

    private val position = Range()
    var colorEvaluator: ArgbEvaluator? = null
        private set

    init {
        paint.isAntiAlias = true

        // The color evaluator is created only for animation types 4 and 5; every other type leaves
        // it null.
        if (options.animationType == 4 || options.animationType == 5) {
            colorEvaluator = ArgbEvaluator()
        }
    }

    protected open val baseSize: Int
        get() = options.padding.toInt() + 3

    private fun computeWidth(): Int {
        // With count 3, spacing 10, selectedSize 8 and normalSize 12: 10*2 + 12 + 2*8 = 48,
        // returned as 54.
        val width = options.spacing * (options.count - 1) + indicatorWidth + (options.count - 1) * indicatorSpacing
        return width.toInt() + 6
    }

    override fun measureLayout(widthMeasureSpec: Int, heightMeasureSpec: Int): Range {
        indicatorWidth = MathUtils.max(options.selectedSize, options.normalSize).toFloat()
        indicatorSpacing = MathUtils.min(options.selectedSize, options.normalSize).toFloat()

        // Orientation 1 puts baseSize first and the computed length second; any other value swaps
        // them.
        if (options.orientation == 1) {
            position.setRange(baseSize, computeWidth())
        } else {
            position.setRange(computeWidth(), baseSize)
        }

        return position
    }

    protected fun isSquare(): Boolean {
        return options.selectedSize == options.normalSize
    }

    inner class Range {
        private var startValue: Int = 0
        private var endValue: Int = 0

        fun setRange(start: Int, end: Int) {
            startValue = start
            endValue = end
        }

        val end: Int
            get() = endValue

        val start: Int
            get() = startValue
    }

    companion object
}
