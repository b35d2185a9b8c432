/*
 * Draws a row of circles on a Canvas, then one highlight on top whose shape and motion follow
 * options.animationType and options.progress. draw paints every slot first, then switches the
 * shared paint to unselectedColor and overlays a sliding, dash, scale or worm mark. Positions come
 * from IndicatorUtils and rely on the indicatorWidth set during measureLayout. Every circle and
 * the dash rectangle are shifted by 3 on both axes.
 */
package app.render

import android.graphics.Canvas
import android.graphics.RectF
import geometry.IndicatorUtils
import numeric.MathUtils
import ui.indicator.IndicatorOptions

internal class DotsDrawer(indicatorOptions: IndicatorOptions) : AbstractDrawer(indicatorOptions) {
    private val rectF = RectF()

    override fun draw(canvas: Canvas) {
        val count = options.count
        // Nothing is drawn for zero slots, or for a single slot unless isShowOnSingle is set.
        if (count > 1 || options.isShowOnSingle && count == 1) {
            drawInactive(canvas)
            drawByType(canvas)
        }

    }

    private fun drawInactive(canvas: Canvas) {
        // The base row uses selectedColor and selectedSize for every slot.
        val radius = options.selectedSize / 2

        paint.color = options.selectedColor

        for (i in 0 until options.count) {
            val coordinateX = IndicatorUtils.getCoordinateX(options, indicatorWidth, i)
            val coordinateY = IndicatorUtils.getCoordinateY(indicatorWidth)
            drawDot(canvas, coordinateX, coordinateY, radius)
        }
    }

    private fun drawByType(canvas: Canvas) {
        paint.color = options.unselectedColor

        // Codes 0 and 2 share the sliding dot; any code not listed leaves only the base row.
        when (options.animationType.toInt()) {
            0, 2 -> drawMoving(canvas)
            3 -> drawDash(canvas)
            4 -> drawScale(canvas)
            5 -> drawWorm(canvas)
        }

    }

    private fun drawMoving(canvas: Canvas) {
        val position = options.currentPosition
        val progress = options.progress
        val count = options.count

        val selectedY = IndicatorUtils.getCoordinateY(indicatorWidth)
        val selectedX = IndicatorUtils.getCoordinateX(options, indicatorWidth, position)

        // The modulo wraps the last slot's target to slot 0. With selectedX 20, nextX 40 and
        // progress 0.25, x is 25.
        val nextX = IndicatorUtils.getCoordinateX(options, indicatorWidth, (position + 1) % count)
        val x = selectedX + (nextX - selectedX) * progress

        drawDot(canvas, x, selectedY, (options.normalSize / 2))
    }

    private fun drawScale(canvas: Canvas) {
        val position = options.currentPosition
        val progress = options.progress
        val count = options.count

        val x = IndicatorUtils.getCoordinateX(options, indicatorWidth, position)
        val y = IndicatorUtils.getCoordinateY(indicatorWidth)

        // The current dot shrinks from normalSize/2 toward selectedSize/2 while its color blends
        // from unselected to selected; at progress 1 it is not drawn.
        if (progress < 1) {
            val color = colorEvaluator?.evaluate(progress, options.unselectedColor, options.selectedColor) as Int
            paint.color = color
            val radius = options.normalSize / 2 - ((options.normalSize / 2 - options.selectedSize / 2) * progress)
            drawDot(canvas, x, y, radius.toFloat())
        }

        // The dot at the first slot sits at indicatorWidth/2 and grows from indicatorSpacing/2 to
        // indicatorWidth/2.
        if (position == count - 1) { // move to first position beside end
            val color = colorEvaluator?.evaluate(progress, options.selectedColor, options.unselectedColor) as Int
            paint.color = color
            val radius = indicatorSpacing / 2 + (indicatorWidth / 2 - indicatorSpacing / 2) * progress
            drawDot(canvas, indicatorWidth / 2, y, radius)

        } else if (progress > 0) {
            val color = colorEvaluator?.evaluate(progress, options.selectedColor, options.unselectedColor) as Int
            paint.color = color
            // The next slot is found by stepping spacing plus selectedSize from x, not through
            // IndicatorUtils.
            val nextX = x + options.spacing + options.selectedSize
            val radius = options.selectedSize / 2 + (options.normalSize / 2 - options.selectedSize / 2) * progress
            drawDot(canvas, nextX, y, radius)
        }
    }

    private fun drawDash(canvas: Canvas) {
        val progress = options.progress
        val position = options.currentPosition

        val space = options.spacing + options.selectedSize
        val startX = IndicatorUtils.getCoordinateX(options, indicatorWidth, position)
        // The right edge covers a full step by progress 0.5, and the left edge only starts moving
        // after 0.5. With a step of 20, progress 0.25 gives right +10 and left +0, while 0.75
        // gives right +20 and left +10, so the bar stretches and then shrinks.
        val endX = startX + MathUtils.min(progress * space * 2, space)

        val left = MathUtils.max((progress - 0.5f) * space * 2, 0f) + startX - options.selectedSize / 2 + 3
        val right = endX + options.selectedSize / 2 + 3
        val top = 3f
        val bottom = options.selectedSize + 3

        rectF.set(left, top, right, bottom)

        canvas.drawRoundRect(rectF, options.selectedSize.toFloat(), options.selectedSize.toFloat(), paint)
    }


    private fun drawWorm(canvas: Canvas) {
        val position = options.currentPosition
        val progress = options.progress

        val selectedX = IndicatorUtils.getCoordinateX(options, indicatorWidth, position)
        val y = IndicatorUtils.getCoordinateY(indicatorWidth)

        val color = colorEvaluator?.evaluate(progress, options.unselectedColor, options.selectedColor) as Int
        paint.color = color
        drawDot(canvas, selectedX, y, options.selectedSize / 2)

        // The next slot's color uses 1 - progress, the reverse of the current dot's blend; after
        // the last slot, the next slot is slot 0.
        val color2 = colorEvaluator?.evaluate(1 - progress, options.unselectedColor, options.selectedColor) as Int
        paint.color = color2

        val nextSelectedX: Float = if (position == options.count - 1) {
            IndicatorUtils.getCoordinateX(options, indicatorWidth, 0)

        } else {
            options.spacing + selectedX + options.selectedSize
        }

        drawDot(canvas, nextSelectedX, y, (options.normalSize / 2))
    }

    private fun drawDot(canvas: Canvas, centerX: Float, centerY: Float, radius: Float) {
        // Every circle center is offset by 3 on both axes, matching the 3 added to the dash
        // rectangle's edges.
        canvas.drawCircle(centerX + 3, centerY + 3, radius, paint)
    }

    /**
     * Read inside measureLayout after indicatorWidth is set, so the cross size is the larger
     * diameter plus 6.
     */
    override val baseSize: Int
        get() = indicatorWidth.toInt() + 6
}
