/*
 * Picks the renderer by indicatorType: 2 gives RectDrawer, 4 gives ScaleDrawer, and every other
 * value gives DotsDrawer.
 */
package app.render

import ui.indicator.IndicatorOptions

internal object DrawerFactory {

    fun create(indicatorOptions: IndicatorOptions): OverlayRenderer {
        return when (indicatorOptions.indicatorType) {
            2 -> RectDrawer(indicatorOptions)
            4 -> ScaleDrawer(indicatorOptions)

            else -> DotsDrawer(indicatorOptions)
        }
    }

}
