/*
 * Draws a live voice level in one of two modes, chosen by the viewMode attribute. Bar mode scrolls
 * a row of rectangles whose height follows the level; wave mode draws a middle line under 20
 * overlapping sine paths. onDraw draws the current mode and then calls scheduleRedraw, so the view
 * keeps redrawing itself. setVolume only sets a target and a rising flag; updateWaveState and
 * advanceScroll then step amplitude up toward the target and back down to its floor of 10. The
 * one-argument constructor reads no attributes and keeps the default bar mode, which needs no wave
 * paths.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import resource.SkinUtils;

public class VoiceLineView extends View {
    /**
     * These values match the integers of the viewMode attribute read in readAttributes.
     */
    private final int modeLine = 0;//中间的线
    private final int modeBar = 1;//矩形
    private float middleLineHeight = 4; // 线的宽度
    private Paint middlePaint;
    private Paint linePaint;
    private int middleColor = SkinUtils.getColor(R.color.ls_color_black);
    private int lineColor = SkinUtils.getColor(R.color.app_primary_bg_color);

    private int viewMode = modeBar;

    /**
     * Only bar mode reads this flag.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    private boolean running = true;

    List<Path> wavePaths = null;
    /**
     * In the code this is the minimum clock interval between phase steps in updateWaveState, so a
     * larger value moves the waves more slowly.
     */
    private int lineSpeed = 500; // 波浪移动速度
    /**
     * Used in setVolume, where a level must exceed maxVolume * sensibility / 25, e.g. 100 * 4 / 25
     * = 16.
     */
    private int sensibility = 4; // 波浪振幅的灵敏度
    private float maxVolume = 100f;
    private float phase = 0;

    private boolean volumeRising = false;
    private float curveHeight = 1;
    /**
     * Never settles below 10; exactly 10 counts as silence in bar mode.
     */
    private float amplitude = 10; // 波浪振幅
    private int fineness = 1; // 采样步长，越小曲线越smooth，相应的也越耗时
    private float targetVolume = 1;


    //矩形模式下的滚动偏移与矩形的大小
    private long scrollOffset = 50;
    private float rectWidth = 5;
    private float rectSpace = 4;
    private float rectInitHeight = 4; // 矩形的初始高度


    /**
     * Bars in insertion order, oldest first; drawBars caps the count.
     */
    private List<Rect> rectList;
    /**
     * 0 means the wave phase has not been stepped yet.
     */
    private long lastPhaseTime = 0;

    public VoiceLineView(Context context) {
        super(context);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void drawMiddleLine(Canvas canvas) {
        // 画中间的线
        if (middlePaint == null) {
            middlePaint = new Paint();
            middlePaint.setColor(middleColor);
            middlePaint.setAntiAlias(true);
        }
        canvas.save();
        // A band middleLineHeight tall, centered on the view's vertical middle, across the full
        // width.
        canvas.drawRect(0, (getHeight() / 2) - (middleLineHeight / 2), getWidth(), (getHeight() / 2) + (middleLineHeight / 2), middlePaint);
        canvas.restore();

    }

    private void drawWaves(Canvas canvas) {
        updateWaveState();

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
        }
        canvas.save();
        int middleY = getHeight() / 2;
        for (int i = 0; i < wavePaths.size(); i++) {
            wavePaths.get(i).reset();
            // Each path restarts at the right edge on every draw and is rebuilt leftward.
            wavePaths.get(i).moveTo(getWidth(), getHeight() / 2);
        }
        // curveHeight is the parabola 4A(x/W)(1 - x/W), which is 0 at both edges and A at the
        // middle, e.g. A = 10 at x = W/2 gives 20 - 10 = 10, so the waves taper toward the sides.
        for (float x = getWidth() - 1; x >= 0; x -= fineness) {
            /**
             * 初中数学函数：
             * y = Asin(wx+b)+h ，各个系数对函数图形的影响：
             * A：振幅；
             * w：周期；
             * b：相位；
             * h：偏距；
             * 即：x∈[0,2pi/w]
             */
            curveHeight = 4 * amplitude * x / getWidth() - 4 * amplitude * x * x / getWidth() / getWidth();
            for (int i = 1; i <= wavePaths.size(); i++) {
                // Path i shifts its phase by 1.22^i degrees, and the next line scales it by (2i -
                // 15)/n: with 20 paths, path 1 gets -13/20 of the sine and path 20 gets 25/20, so
                // the lower paths are mirrored.
                float temp = curveHeight * (float) Math.sin((x - Math.pow(1.22, i)) * Math.PI / 180 - phase);
                wavePaths.get(i - 1).lineTo(x, 2 * i * temp / wavePaths.size() - 15 * temp / wavePaths.size() + middleY);
            }
        }
        for (int i = 0; i < wavePaths.size(); i++) {
            if (i == wavePaths.size() - 1) {
                linePaint.setAlpha(255);
            } else {
                // Alpha grows with the index, e.g. 0 for path 0, which is then skipped, and 6 for
                // path 1; the last path is opaque.
                linePaint.setAlpha(i * 130 / wavePaths.size());
            }
            if (linePaint.getAlpha() > 0) {
                canvas.drawPath(wavePaths.get(i), linePaint);
            }
        }
        canvas.restore();
    }

    private void drawBars(Canvas canvas) {
        // The paint's style comes from the first mode drawn; viewMode is fixed once attributes are
        // read, so it is set once.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.FILL);
        }
        if (rectList == null) {
            rectList = new LinkedList<>();
        }
        if (running) {
            // Adds a bar when the offset's remainder by the bar step is under 6, the per-frame
            // advance; with the default step 9 and offsets 50, 56, 62, the remainders 5, 2, 8 add
            // a bar on two frames out of three.
            if ((scrollOffset % ((int) (rectSpace + rectWidth))) < 6) {
                // Built at negative x, so after translate(scrollOffset) it sits just left of x = 0
                // and moves right by 6 on each later frame; its height is rectInitHeight, plus
                // amplitude once amplitude differs from 10.
                Rect rect = new Rect(
                        (int) (-rectWidth - 10 - scrollOffset + (scrollOffset % ((int) (rectSpace + rectWidth)))),
                        (int) (getHeight() / 2 - rectInitHeight / 2 - (amplitude == 10 ? 0 : (amplitude / 2))),
                        (int) (-10 - scrollOffset + (scrollOffset % ((int) (rectSpace + rectWidth)))),
                        (int) (getHeight() / 2 + rectInitHeight / 2 + (amplitude == 10 ? 0 : (amplitude / 2)))
                );
                // Keeps about one screen of bars, e.g. a width of 900 and a step of 9 allow 102
                // before the oldest is dropped.
                if (rectList.size() > getWidth() / (rectSpace + rectWidth) + 2) {
                    rectList.remove(0);
                }
                rectList.add(rect);
            }
        }
        canvas.translate(scrollOffset, 0);
        for (int i = rectList.size() - 1; i >= 0; i--) {
            canvas.drawRect(rectList.get(i), linePaint);
        }
        // When not running, the bars freeze and none are added, but the view still redraws.
        if (running) {
            advanceScroll();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.voiceView);
        // Only the attributes of the chosen mode are read; the 20 wave paths are created only in
        // wave mode.
        viewMode = a.getInt(R.styleable.voiceView_viewMode, modeBar);
        lineColor = a.getColor(R.styleable.voiceView_voiceLine, SkinUtils.getColor(R.color.ls_color_theme));
        maxVolume = a.getFloat(R.styleable.voiceView_maxVolume, 100f);
        sensibility = a.getInt(R.styleable.voiceView_sensibility, 4);
        if (viewMode == modeBar) {
            rectWidth = a.getDimension(R.styleable.voiceView_rectWidth, 5f);
            rectSpace = a.getDimension(R.styleable.voiceView_rectSpace, 4f);
            rectInitHeight = a.getDimension(R.styleable.voiceView_rectInitHeight, 4f);
        } else {
            middleColor = a.getColor(R.styleable.voiceView_middleLine, SkinUtils.getColor(R.color.ls_color_black));
            middleLineHeight = a.getDimension(R.styleable.voiceView_middleLineHeight, 4f);
            lineSpeed = a.getInt(R.styleable.voiceView_lineSpeed, 500);
            fineness = a.getInt(R.styleable.voiceView_fineness, 1);
            wavePaths = new ArrayList<>(20);
            for (int i = 0; i < 20; i++) wavePaths.add(new Path());
        }
        a.recycle();
    }

    private void updateWaveState() {
        // The first call only records the time. After that the phase steps by 1.5 only when more
        // than lineSpeed has passed, and the early return throttles amplitude changes the same
        // way.
        if (lastPhaseTime == 0) {
            lastPhaseTime = AppBootstrap.appSettings.clock.now();
            phase += 1.5;
        } else {
            if (AppBootstrap.appSettings.clock.now() - lastPhaseTime > lineSpeed) {
                lastPhaseTime = AppBootstrap.appSettings.clock.now();
                phase += 1.5;
            } else {
                return;
            }
        }
        // Rising adds height/30 per step. Otherwise amplitude falls by height/30, or by height/60
        // when it is already below height/30, and snaps back to 10 once at or under 10; with
        // height 300, an amplitude of 15 falls to 5 and is then reset to 10.
        if (!((amplitude < targetVolume) && volumeRising)) {
            volumeRising = false;
            if (amplitude > 10) {
                if (amplitude < getHeight() / 30) {
                    amplitude -= getHeight() / 60;
                } else {
                    amplitude -= getHeight() / 30;
                }
            } else {
                amplitude = 10;
            }
        } else {
            amplitude += (getHeight() / 30);
        }
    }

    private void advanceScroll() {
        // Same amplitude stepping as updateWaveState, but run on every bar frame with no time
        // throttle.
        scrollOffset += 6;
        if (!((amplitude < targetVolume) && volumeRising)) {
            volumeRising = false;
            if (amplitude > 10) {
                if (amplitude < getHeight() / 30) {
                    amplitude -= getHeight() / 60;
                } else {
                    amplitude -= getHeight() / 30;
                }
            } else {
                amplitude = 10;
            }
        } else {
            amplitude += (getHeight() / 30);
        }
    }

    public void scheduleRedraw() {
        if (viewMode == modeBar) {
            // Bar mode redraws about every 40 ms; wave mode asks for the next frame, though its
            // shape only changes once lineSpeed has passed.
            postInvalidateDelayed(40);
        } else {
            invalidate();
        }
    }

    /**
     * 波浪绘制的原理：画很多条path，重叠起来，绘制出来颜色透明度不同的阴影感觉
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (viewMode == modeBar) {
            drawBars(canvas);
        } else {
            drawMiddleLine(canvas);
            drawWaves(canvas);
        }
        scheduleRedraw();
    }

    /**
     *
     * 传入音量
     *
     * level
     */
    public void setVolume(int level) {
        // Levels at or below the threshold are ignored. The target is in pixels, e.g. height 300
        // and level 50 give 300 * 50 / 2 / 100 = 75; the stepping code clears volumeRising once
        // amplitude reaches it.
        if (level > (maxVolume * sensibility / 25)) {
            volumeRising = true;
            targetVolume = (getHeight() * level / 2 / maxVolume);
        }
    }
}
