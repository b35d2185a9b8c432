/*
 * Forwards draw and measureLayout to a renderer chosen by DrawerFactory. updateOptions replaces
 * that renderer with a new one whose measured sizes start at zero, so measureLayout must run again
 * before the next draw.
 */
package app.render

import android.graphics.Canvas
import ui.indicator.IndicatorOptions

class IndicatorDrawer(indicatorOptions: IndicatorOptions) : OverlayRenderer {

    private lateinit var drawer: OverlayRenderer

    init {
        initDrawer(indicatorOptions)
    }

    fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    }

    override fun draw(canvas: Canvas) {
        drawer.draw(canvas)
    }

    fun updateOptions(indicatorOptions: IndicatorOptions) {
        initDrawer(indicatorOptions)
    }

    private fun initDrawer(indicatorOptions: IndicatorOptions) {
        drawer = DrawerFactory.create(indicatorOptions)
    }

    override fun measureLayout(widthMeasureSpec: Int, heightMeasureSpec: Int): AbstractDrawer.Range {
        return drawer.measureLayout(widthMeasureSpec, heightMeasureSpec)
    }
}
