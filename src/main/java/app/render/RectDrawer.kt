/*
 * Draws the inherited rect with the inherited paint as its shape.
 */
package app.render

import android.graphics.Canvas
import ui.indicator.IndicatorOptions

internal class RectDrawer(indicatorOptions: IndicatorOptions) : ShapeDrawer(indicatorOptions) {

    override fun drawShape(canvas: Canvas) {
        canvas.drawRect(rect, paint)
    }
}
