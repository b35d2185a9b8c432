/*
 * Draws a ring chart of ChartItem values on a Canvas, with an optional background ring, a center
 * label and an optional unit line beneath it. Either setData overload fills the item list.
 * computeSweeps then gives each item a color, fraction, start angle and sweep measured against a
 * shared total. startAnimations grows every sweep from zero over one second while onDraw repaints.
 * The total is either summed from the item values or supplied by the caller, and the hasTotal flag
 * records which. Ring size and width come from XML attributes read once in the constructor, before
 * the paints and arc bounds are built from them.
 */
package com.quanevan.tyty.customView.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.inst.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

/**
 * 环形图（带动画）
 * 对外提供两个设置数据接口：一个指定数据总量，一个按各元素之和计算占比
 * */
public class RingChartView extends View {
    /**
     * 控件直径大小
     */
    private int diameter = ViewStyleHelper.scaleUnit(150);
    /**
     * 总的数据
     */
    private float total = 0f;
    /**
     * 是否有指定数据总量
     */
    private boolean hasTotal = false;
    /**
     * 后圆弧，默认样式
     */
    private Paint backPaint;
    /**
     * 前圆弧，显示数据比例值
     */
    private Paint progressPaint;
    /**
     * Draws the center label; its color is fixed at construction and does not follow accentColor.
     */
    private Paint centerTextPaint;
    /**
     * Draws the optional unit line below the center label.
     */
    private Paint unitPaint;

    /**
     * 阴影偏移值
     */
    private final int shadowOffset = ViewStyleHelper.scaleUnit(6);
    /**
     * 后圆弧宽度
     */
    private float ringWidth = ViewStyleHelper.scaleUnit(30);

    /**
     * Center of the ring in view coordinates, half of diameter plus ringWidth: 90 for a diameter
     * of 150 and a width of 30.
     */
    private float centerX;

    private float centerY;

    /**
     * centerTextSize is replaced by the XML value in readAttributes, while unitTextSize keeps this
     * default because no attribute sets it.
     */
    private float centerTextSize = ViewStyleHelper.scaleDp(25);
    private float unitTextSize = ViewStyleHelper.scaleDp(24);
    /**
     * Parsed only in initPaints, so the background paint takes its color from this value once, at
     * construction.
     */
    private String backColor = "#14000000";
    /**
     * Label shown in the ring center; in percentage mode it is replaced on each draw by the first
     * item's percentage.
     */
    private String centerText = "TASK";
    /**
     * Square the arcs are drawn on, inset by half the ring width so the stroke, which straddles
     * this outline, stays inside the view.
     */
    private RectF arcBounds;
    /**
     * When true, every slice uses accentColor with round caps and the center shows the first
     * item's percentage.
     */
    private boolean showPercentage = false;
    private int accentColor = SkinUtils.getColor(R.color.ls_color_theme_blue);
    private boolean showBackArc = false;
    /**
     * Both come from XML attributes; when showUnit is true, onDraw draws unitText as a second
     * line.
     */
    private boolean showUnit;
    private String unitText;

    /**
     * 颜色列表
     */
    public static final int[] DEFAULT_COLORS = new int[]{
            Color.parseColor("#FF28EA58"), Color.parseColor("#FF0B8BFF"),
            Color.parseColor("#66DAD9"), Color.parseColor("#9092FF"), Color
            .parseColor("#A0E491"), Color.parseColor("#6BD9AC"), Color
            .parseColor("#75A2FF"), Color.parseColor("#6BD9AC")};

    public RingChartView(Context context) {
        this(context, null);
    }

    public RingChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initPaints, because the paints, arc bounds and center use
        // the ring width, diameter and text size read here.
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingChartView);
        // These results always overwrite the field initializers; the scaleHeight defaults apply
        // only when an attribute is absent.
        ringWidth = typedArray.getDimension(R.styleable.RingChartView_back_ring_width, SizeUtils.scaleHeight(30));
        diameter = (int) typedArray.getDimension(R.styleable.RingChartView_diameter, SizeUtils.scaleHeight(150));
        centerTextSize = typedArray.getDimension(R.styleable.RingChartView_content_textSize, SizeUtils.scaleHeight(25));
        showUnit = typedArray.getBoolean(R.styleable.RingChartView_is_need_unit, false);
        unitText = typedArray.getString(R.styleable.RingChartView_string_unit);
        // Returns the TypedArray to the system; it must not be read after this call.
        typedArray.recycle();
    }

    //设置需要占比的每一块数据
    private List<ChartItem> items = new ArrayList<>();


    /**
     * 计算每一块的图块展示分布角度和起始角度
     */
    private void computeSweeps(List<ChartItem> items) {
        // Null or empty input returns early and leaves total and the colors untouched.
        if(items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ChartItem item = items.get(i);
            // Without a caller-supplied total, values are summed into total, which setData has
            // reset to zero; with hasTotal the given total stays as it is, so the fractions need
            // not add up to one.
            if (!hasTotal) {
                total += item.value;
            }
            // Items tagged with a task type get the skin color for that type; untagged items take
            // the palette by index and wrap with modulo, so the ninth item reuses the first color.
            eTaskType taskType = ChartItem.readTaskType(item);
            if (taskType != null) {
                switch (taskType) {
                    case read:
                        item.setColor(SkinUtils.getColor(R.color.ls_color_taskType_read));
                        break;
                    case exam:
                        item.setColor(SkinUtils.getColor(R.color.ls_color_taskType_exam));
                        break;
                    case listen:
                        item.setColor(SkinUtils.getColor(R.color.ls_color_taskType_listen));
                        break;
                    case custom:
                        item.setColor(SkinUtils.getColor(R.color.ls_color_taskType_custom));
                        break;
                    case book:
                        item.setColor(SkinUtils.getColor(R.color.ls_color_taskType_book));
                        break;
                    case chatProduction:
                        item.setColor(SkinUtils.getColor(R.color.ls_color_taskType_chat_production));
                        break;
                    case examinationPaper:
                        item.setColor(SkinUtils.getColor(R.color.ls_color_taskType_examination_paper));
                        break;
                    default:
                        item.setColor(SkinUtils.getColor(R.color.ls_color_taskType_default));
                        break;
                }
            } else {
                item.setColor(DEFAULT_COLORS[i % DEFAULT_COLORS.length]);
            }
        }
        //计算每个item的起始角度和扫过的角度，起始角度从270度（正上方）开始，逆时针排列
        float startAngle = 270f;
        // A zero total would make every fraction a division by zero, so angles are left unset
        // here.
        if(total == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ChartItem item = items.get(i);
            item.setStartAngle(startAngle);
            // Example: values 1 and 3 with total 4 give fractions 0.25 and 0.75, sweeps 90 and
            // 270, and start angles 270 and 180, since each start is the previous start minus its
            // sweep.
            float percent = ((float)item.value)/total;
            float sweepAngle = percent * 360f;
            item.setFraction(percent);
            item.setSweep(sweepAngle);
            startAngle = startAngle - sweepAngle;
        }
    }

    /**
     * 环形图中的一项数据
     */
    public static class ChartItem {
        /**
         * 数据tag
         */
        private String label;
        /**
         * 数据value
         */
        private float value;

        /**
         * Optional; when null, computeSweeps uses DEFAULT_COLORS instead of a task-type color.
         */
        private eTaskType taskType;
        /**
         * 角度
         */
        private float sweep;
        /**
         * 颜色
         */
        private int color;
        /**
         * 起始角度
         */
        private float startAngle;
        /**
         * 绘制占比
         */
        private float fraction;

        /**
         * @param label 标签名
         * @param value 标签赋予值
         */
        public ChartItem(String label, float value) {
            this.label = label;
            this.value = value;
        }

        /**
         * Shows fraction as a whole percent rounded down: 0.256 becomes 25.6 and then "25%".
         * fraction stays zero until computeSweeps has run with a nonzero total.
         */
        public String getPercentText() {
            float percent = fraction * 100;
            DecimalFormat df = new DecimalFormat("0");
            df.setRoundingMode(RoundingMode.FLOOR);
            return df.format(percent) + "%";
        }

        public ChartItem(String label, float value, eTaskType taskType) {
            this.label = label;
            this.value = value;
            this.taskType = taskType;
        }

        /**
         * Static accessors the outer view uses to read private fields.
         */
        static eTaskType readTaskType(ChartItem chartItem) {
            return chartItem.taskType;
        }

        static float readValue(ChartItem chartItem) {
            return chartItem.value;
        }

        public float getSweep() {
            return sweep;
        }

        public int getColor() {
            return color;
        }

        public float getStartAngle() {
            return startAngle;
        }

        public float getValue() {
            return value;
        }

        public void setSweep(float sweep) {
            this.sweep = sweep;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        public void setFraction(float fraction) {
            this.fraction = fraction;
        }
    }

    private void initPaints() {
        arcBounds = new RectF();
        // The inset is half the stroke width because a stroke is centered on the outline: with
        // diameter 150 and width 30, the outline spans 15 to 165 and the stroke spans 0 to 180.
        arcBounds.left = ringWidth / 2; // 左上角x
        arcBounds.top = ringWidth / 2; // 左上角y
        arcBounds.right = diameter + ringWidth / 2; // 右下角x
        arcBounds.bottom = diameter + ringWidth / 2; // 右下角y
        centerX = (diameter + ringWidth) / 2;
        centerY = (diameter + ringWidth) / 2;
        //默认后圆弧的画笔
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.STROKE);
        //描边的线条粗细
        backPaint.setStrokeWidth(ringWidth);
        backPaint.setColor(Color.parseColor(backColor));
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        //前圆弧的画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        //描边的线条粗细
        progressPaint.setStrokeWidth(ringWidth);
        // Shadow blur and offset both equal shadowOffset, and onMeasure reserves that amount twice
        // in each dimension.
        progressPaint.setShadowLayer(shadowOffset, shadowOffset, shadowOffset, Color.parseColor("#26333333"));
        //进度中间的文字
        centerTextPaint = new Paint();
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setDither(true);
        //字体大小
        centerTextPaint.setTextSize(centerTextSize);
        centerTextPaint.setColor(SkinUtils.getColor(R.color.ls_color_theme_blue));
        //文字居中对齐
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        // showPercentage is still false when the constructor reaches this line, so the width set
        // here is 8.
        centerTextPaint.setStrokeWidth(showPercentage ? 12 : 8);
        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setDither(true);
        //字体大小
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        //文字居中对齐
        unitPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCenterText(String value) {
        // In percentage mode with data, onDraw overwrites this value on the next draw.
        this.centerText = value;
        invalidate();
    }

    /**
     * 前圆弧动画
     */
    private void updateItemSweep(ChartItem item, ValueAnimator valueAnimator) {
        // Each tick turns the animated value into a sweep against the shared total: value 2 of
        // total 8 gives 90 degrees. The start angle stays fixed, so the slice grows from its
        // start.
        float value = (float) valueAnimator.getAnimatedValue();
        float percent = value / total;
        item.setSweep(360 * percent);
        invalidate();
    }

    /**
     * 开始动画
     */
    private void startAnimations() {
        // Each item gets its own one-second animator, and all are started together, so every slice
        // grows at once from zero to its final sweep.
        for (int i = 0; i < items.size(); i++) {
            ChartItem item = items.get(i);
            ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, item.value);
            progressAnimator.setDuration(1000);
            progressAnimator.setTarget(ChartItem.readValue(item));
            progressAnimator.addUpdateListener(animation -> updateItemSweep(item, animation));
            progressAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制默认弧，画布背景
        if (showBackArc) {
            // Full circle drawn before the slices so they paint over it.
            canvas.drawArc(arcBounds, 0, 360, false, backPaint);
        }
        for (int index = 0; index < items.size(); index++) {
            ChartItem item = items.get(index);
            // In percentage mode every slice shares accentColor and round caps; otherwise each
            // slice uses the color from computeSweeps.
            if (showPercentage) {
                progressPaint.setColor(accentColor);
                progressPaint.setStrokeCap(Paint.Cap.ROUND);
            } else {
                progressPaint.setColor(item.getColor());
            }
            // With a zero total no sweeps were computed, so no slice is drawn, though the center
            // text still is.
            if (total == 0) {
                break;
            }
            // The negative sweep draws counterclockwise from the start angle, which matches how
            // computeSweeps stacked the start angles.
            canvas.drawArc(arcBounds, item.getStartAngle(), -item.getSweep(), false, progressPaint);
        }
        //绘制进度百分比数值
        if (showPercentage && !items.isEmpty()) {
            centerText = items.get(0).getPercentText();
        }

        // drawText takes a baseline. Alone, the label's baseline sits half a text size below
        // center so the label looks centered; with a unit, the label moves up and the unit line
        // sits below it.
        if (showUnit) {
            canvas.drawText(centerText, centerX, centerY - centerTextSize / 4, centerTextPaint);
            canvas.drawText(unitText, centerX, centerY + centerTextSize / 2 + unitTextSize / 2, unitPaint);
        } else {
            canvas.drawText(centerText, centerX, centerY + centerTextSize / 2, centerTextPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. The size is diameter plus ring width plus room for the shadow
        // on both sides: 150 + 30 + 12 = 192 with a shadowOffset of 6.
        int measuredWidth = (int) (diameter + ringWidth + shadowOffset * 2);
        int measuredHeight = (int) (diameter + ringWidth + shadowOffset * 2);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setData(List<ChartItem> chartItems) {
        // Copies the list, so later changes to the caller's list do not change the chart, but the
        // ChartItem objects are shared and receive their colors and angles here.
        items.clear();
        items.addAll(chartItems);
        // Reset before computeSweeps so the sum starts from zero and any total from the other
        // overload is dropped.
        total = 0;
        hasTotal = false;
        computeSweeps(chartItems);
        startAnimations();

    }

    public void setShowBackArc(boolean show) {
        showBackArc = show;
        invalidate();
    }

    /**
     * Takes effect on the next draw; the center text paint keeps the stroke width set at
     * construction.
     */
    public void setShowCenterPercentage(boolean show) {
        showPercentage = show;
        invalidate();
    }


    public void setShowUnitText(boolean show) {
        showUnit = show;
        invalidate();
    }

    public void setData(List<ChartItem> chartItems, float total) {
        // The given total is the full-ring reference: values summing to less leave part of the
        // ring unfilled.
        hasTotal = true;
        this.total = total;
        items.clear();
        items.addAll(chartItems);
        computeSweeps(chartItems);
        startAnimations();
    }
}
