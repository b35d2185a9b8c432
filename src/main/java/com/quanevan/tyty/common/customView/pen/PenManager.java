/*
 * Supplies pen drawing helpers: a paint-type enum, a bitmap masking utility, a pool of eight fixed
 * multicolour gradients, and lazy creation of a pen strategy. createStrategy builds a strategy
 * only when none is active, records it in a list, and keeps returning it until resetStrategy
 * clears the active one. isEmpty reports whether any strategy was ever created.
 */
package com.quanevan.tyty.common.customView.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import s7.NormalPenStrategy;
import s7.PenStrategy;
import s7.SteelPenStrategy;

public class PenManager {

    public enum eStyleUsageTag {
        board,
        zhihui
    }

    public enum ePaintType {
        empty, normal, colorful, hollow, carbon, steel, brush;

        /**
         * Only steel returns true; carbon has no case and reaches the final return false.
         */
        public boolean needDrawStrategy() {
            switch (this) {
                case empty:
                case normal:
                case colorful:
                case hollow:
                case brush:
                    return false;
                case steel:
                    return true;
            }
            return false;
        }
    }

    private Context context;

    public PenManager(Context context) {
        this.context = context;
    }

    public static Bitmap addColorBackground(Bitmap sourceImg, int color) {
        // The copy is mutable ARGB_8888 so the canvas can draw into it and keep an alpha channel.
        Bitmap blankBitmap = sourceImg.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas();
        canvas.setBitmap(blankBitmap);

        Paint colorPaint = new Paint();
        colorPaint.setColor(color);
        // The whole copy is first filled with the colour.
        canvas.drawPaint(colorPaint);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        // DST_OUT keeps the destination scaled by one minus the source alpha, so the result shows
        // the colour where the source was transparent and is clear where it was opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(sourceImg, 0, 0, paint);

        return blankBitmap;
    }


    /**
     * The positions spread the five colours evenly from 0 to 1 along each gradient line.
     */
    private static int[] colors = new int[]{Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN};

    private static float[] positions = new float[]{0, 0.25f, 0.5f, 0.75f, 1.0f};


    /**
     * Each gradient spans a 400 by 400 box and mirrors beyond its ends; these are shared static
     * objects, so callers get the same shader instance whenever an index repeats.
     */
    private static LinearGradient gradientDiagonalA = new LinearGradient(0, 0, 400,
            400, colors, positions, Shader.TileMode.MIRROR);

    private static LinearGradient gradientSlantB = new LinearGradient(100, 0,
            300, 400, colors, positions, Shader.TileMode.MIRROR);

    private static LinearGradient gradientVerticalC = new LinearGradient(200, 0,
            200, 400, colors, positions, Shader.TileMode.MIRROR);

    private static LinearGradient gradientSlantD = new LinearGradient(300, 0,
            100, 400, colors, positions, Shader.TileMode.MIRROR);

    private static LinearGradient gradientDiagonalE = new LinearGradient(400, 0,
            0, 400, colors, positions, Shader.TileMode.MIRROR);

    private static LinearGradient gradientSlantF = new LinearGradient(400, 100,
            0, 300, colors, positions, Shader.TileMode.MIRROR);

    private static LinearGradient gradientHorizontalG = new LinearGradient(400,
            200, 0, 200, colors, positions, Shader.TileMode.MIRROR);

    private static LinearGradient gradientSlantH = new LinearGradient(400, 300,
            0, 100, colors, positions, Shader.TileMode.MIRROR);

    private static LinearGradient[] gradients = new LinearGradient[]{
            gradientDiagonalA, gradientSlantB, gradientVerticalC,
            gradientSlantD, gradientDiagonalE, gradientSlantF,
            gradientHorizontalG, gradientSlantH};


    public static LinearGradient randomGradient() {
        // The bound 8 matches the length of the gradients array; a new Random is created on each
        // call.
        int index = new Random().nextInt(8);
        return gradients[index];
    }


    private List<PenStrategy> strategies = new ArrayList<>();
    private PenStrategy activeStrategy;

    /**
     * paintType and paint are used only when no strategy is active; otherwise the existing
     * strategy is returned unchanged.
     */
    public PenStrategy createStrategy(ePaintType paintType, Paint paint) {
        if (activeStrategy == null) {
            if (paintType == ePaintType.steel) {
                activeStrategy = new SteelPenStrategy(context);
            } else {
                // Every type other than steel gets a NormalPenStrategy.
                activeStrategy = new NormalPenStrategy(context);
            }
            activeStrategy.setPaint(paint);
            strategies.add(activeStrategy);
        }
        return activeStrategy;
    }

    public PenStrategy getStrategy() {
        return activeStrategy;
    }


    public boolean isEmpty() {
        return strategies.size() == 0;
    }

    public void resetStrategy() {
        // Only the active reference is cleared and the list keeps the created strategies, so
        // isEmpty stays false and the next createStrategy adds another entry.
        activeStrategy = null;
    }
}
