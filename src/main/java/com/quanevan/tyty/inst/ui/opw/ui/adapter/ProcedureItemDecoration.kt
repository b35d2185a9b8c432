/*
 * Draws title bars that group the procedure list by step title. getItemOffsets leaves a gap of
 * itemHeaderHeight above each row where isHeaderPosition is true and 5 px above the others. onDraw
 * paints a bar with the step title in each of those gaps. onDrawOver then paints a bar pinned to
 * the top showing the first visible row's title, and shrinks it as the next group's first row
 * scrolls up beneath it. All three do this only when the adapter is a ProcedureAdapter, and the
 * pinned bar also needs a LinearLayoutManager.
 */
package com.quanevan.tyty.inst.ui.opw.ui.adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import resource.SkinUtils
import kotlin.math.min

class ProcedureItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * This is the full height of the pinned bar, and also the most it can be when the next group
     * pushes it.
     */
    private var stickyHeaderHeight = AppBootstrap.appRuntime.dimenScaler.scaleX(34); // 头部高度
    private var stickyBgPaint = Paint()
    private var stickyTextPaint = Paint()
    private var stickyTextSize = AppBootstrap.appRuntime.dimenScaler.scaleX(16)
    private var stickyTextPadding = AppBootstrap.appRuntime.dimenScaler.scaleX(10)
    private var stickyTextBounds = Rect(); // 文本防止指定区域


    /**
     * onDraw paints into the gap that getItemOffsets reserves, so both use this same value.
     */
    private var itemHeaderHeight = AppBootstrap.appRuntime.dimenScaler.scaleX(34); // 头部高度
    private var itemBgPaint = Paint()
    private var itemTextPaint = Paint()
    private var itemTextSize = AppBootstrap.appRuntime.dimenScaler.scaleX(16)
    private var itemTextPadding = AppBootstrap.appRuntime.dimenScaler.scaleX(10)
    private var itemTextBounds = Rect(); // 文本防止指定区域
    private var outlinePaint = Paint()


    /**
     * Both bars get the same azure fill with white, bold, anti-aliased text, so a pinned title
     * looks the same as an in-list one.
     */
    init {
        stickyBgPaint.setAntiAlias(true)
        stickyBgPaint.setStrokeWidth(5F)
        stickyBgPaint.setStyle(Paint.Style.FILL)
        stickyBgPaint.setColor(SkinUtils.getColor(R.color.ls_color_course_azure))

        stickyTextPaint.setColor(Color.WHITE)
        stickyTextPaint.setStyle(Paint.Style.FILL)
        stickyTextPaint.setAntiAlias(true)
        stickyTextPaint.setTextSize(stickyTextSize.toFloat())
        stickyTextPaint.setTypeface(Typeface.DEFAULT_BOLD)


        itemBgPaint.setAntiAlias(true)
        itemBgPaint.setStrokeWidth(5F)
        itemBgPaint.setStyle(Paint.Style.FILL)
        itemBgPaint.setColor(SkinUtils.getColor(R.color.ls_color_course_azure))

        itemTextPaint.setColor(Color.WHITE)
        itemTextPaint.setStyle(Paint.Style.FILL)
        itemTextPaint.setAntiAlias(true)
        itemTextPaint.setTextSize(itemTextSize.toFloat())
        itemTextPaint.setTypeface(Typeface.DEFAULT_BOLD)

        outlinePaint.setAntiAlias(true)
        outlinePaint.setStrokeWidth(5F)
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE)
        outlinePaint.setColor(Color.BLUE); //描边颜色
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemPos = parent.getChildAdapterPosition(view);
        val adapter = parent.adapter
        if (adapter is ProcedureAdapter) {
            // Header rows get a top gap tall enough for their title bar; other rows get a 5 px
            // gap.
            if (adapter.isHeaderPosition(itemPos)) {
                // 把top撑开，用于绘制头部，这样就不会被子类覆盖
                outRect.set(0, itemHeaderHeight, 0, 0);
            } else {
                outRect.set(0, 5, 0, 0);
            }
        }

    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state);
        val adapter = parent.adapter
        if (adapter is ProcedureAdapter) {
            val count = parent.childCount;

            // 1. 计算头部的宽高和 文本属性等
            val l = parent.paddingLeft;
            // l and r span the list's content width inside its horizontal padding, which is the
            // width of every bar.
            val r = parent.width - parent.paddingRight;

            for (pos in 0 until count) {
                // 2. 为每个可见的头部条目绘制头部
                val child = parent.getChildAt(pos)
                val adapterPosition = parent.getChildAdapterPosition(child)
                // headerTop is the top edge of the gap reserved above this child.
                val headerTop = child.top - itemHeaderHeight

                // A gap is drawn only while it lies wholly below the top padding; once it scrolls
                // higher, the pinned bar from onDrawOver takes its place.
                if (parent.paddingTop <= headerTop && adapter.isHeaderPosition(adapterPosition)) {
                    // 3. 头部区域的上边距大于了父View的paddingTOP(即是被头部盖住了区域)，且是头部条目，我们就绘制吧
                    // 底部通过测量文本高度居中绘制
                    val text = adapter.getStepTitle(adapterPosition);
                    canvas.drawRect(Rect(l, headerTop, r, child.top), itemBgPaint);
                    itemTextPaint.getTextBounds(text, 0, text.length, itemTextBounds)
                    // The baseline sits (itemHeaderHeight - text height) / 1.5 above the child's
                    // top; with a 34 px bar and 12 px text that is about 14.7 px above it.
                    canvas.drawText(text, (l + itemTextPadding).toFloat(),
                            (child.top -
                                    ((itemHeaderHeight - itemTextBounds.height()) / 1.5)).toFloat(), itemTextPaint);
                }
            }
        }
    }


    /**
     * onDrawOver runs after the children are drawn, so this bar covers the rows under it.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state);
        val adapter = parent.adapter
        if (adapter is ProcedureAdapter) {
            val layoutManager = parent.layoutManager
            if (layoutManager is LinearLayoutManager) {

                // 1. 获取 第一个可见Item 的Position
                // 2. 获取 第一个可见Item 的View
                val firstPostion = layoutManager.findFirstVisibleItemPosition()
                // This is null when no holder is laid out for that position, for example in an
                // empty list; then no bar is drawn.
                var firstViewHolder = parent.findViewHolderForAdapterPosition(firstPostion)
                var view: View? = null
                if (firstViewHolder != null) {
                    view = firstViewHolder.itemView
                }
                val l = parent.paddingLeft
                val r = parent.width - parent.paddingRight
                val t = parent.paddingTop

                if (view != null) { // 处理第一条数据的情况
                    // 3. 获取第二个 View, 我们方便处理"推"着走的逻辑
                    val second_position = firstPostion + 1
                    // When the next row starts a new group, its header is about to reach the
                    // pinned bar, so the bar follows the first view's bottom edge.
                    if (second_position < adapter.itemCount && adapter.isHeaderPosition(second_position)) {
                        // 底部通过测量文本高度居中绘制

                        //获取最小t,防止不同头部被顶着跑的情况出现
                        var minTop = min(stickyHeaderHeight, (view.getBottom() - t))
                        var bottom = t + minTop //获取最小的bottom(主要用于滑动推动的情况)

                        canvas.drawRect(Rect(l, t, r, bottom), stickyBgPaint);

                        val text = adapter.getStepTitle(firstPostion);
                        stickyTextPaint.getTextBounds(text, 0, text.length, stickyTextBounds)
                        // The clip keeps the title, whose baseline moves up with bottom, inside
                        // the shrunken bar. Save and restore stop the clip from affecting later
                        // drawing.
                        canvas.save()
                        canvas.clipRect(Rect(l, t, r, bottom))// 限制绘制区域大小
                        canvas.drawText(text, (l + stickyTextPadding).toFloat(),
                                (bottom -
                                        ((stickyHeaderHeight - stickyTextBounds.height()) / 1.5)).toFloat(), stickyTextPaint);
                        canvas.restore()

                    } else {
                        // When the next row is in the same group, the bar is drawn at full height
                        // from the top padding.
                        canvas.drawRect(Rect(l, t, r, t + stickyHeaderHeight), stickyBgPaint);
                        // 底部通过测量文本高度居中绘制
                        val text = adapter.getStepTitle(firstPostion);
                        stickyTextPaint.getTextBounds(text, 0, text.length, stickyTextBounds)
                        canvas.drawText(text, (l + stickyTextPadding).toFloat(),
                                (t + stickyHeaderHeight -
                                        ((stickyHeaderHeight - stickyTextBounds.height()) / 1.5)).toFloat(), stickyTextPaint);
                    }
                }

            }
        }

    }
}
