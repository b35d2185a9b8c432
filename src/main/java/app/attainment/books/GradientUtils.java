/*
 * Builds Android LinearGradients over a box, with colors spread at even positions and the
 * direction chosen from a fixed set of angles. createLinearGradient maps the angle to a start
 * corner and an end corner. createAngledGradient derives a box from its coordinates, adds 90 to
 * the angle and then delegates.
 */
package app.attainment.books;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientUtils {
    public static LinearGradient createLinearGradient(
            float x0,
            float y0,
            float x2,
            float y2,
            int[] colors,
            int angle) {
        // 按角度选取渐变的起点和终点
        float startX;
        float startY;
        float endX;
        float endY;
        // Only the listed multiples of 45 change the direction. Any other value, including 0 and
        // 360, runs left to right along the top edge. 90 runs bottom to top and 270 runs top to
        // bottom.
        switch (angle) {
            case 45: {
                startX = x0;
                startY = y2;
                endX = x2;
                endY = y0;
                break;
            }
            case 90: {
                startX = x0;
                startY = y2;
                endX = x0;
                endY = y0;
                break;
            }
            case 135: {
                startX = x2;
                startY = y2;
                endX = x0;
                endY = y0;
                break;
            }
            case 180: {
                startX = x2;
                startY = y0;
                endX = x0;
                endY = y0;
                break;
            }
            case 225: {
                startX = x2;
                startY = y0;
                endX = x0;
                endY = y2;
                break;
            }
            case 270: {
                startX = x0;
                startY = y0;
                endX = x0;
                endY = y2;
                break;
            }
            case 315: {
                startX = x0;
                startY = y0;
                endX = x2;
                endY = y2;
                break;
            }
            default: {
                startX = x0;
                startY = y0;
                endX = x2;
                endY = y0;
                break;
            }
        }

        // Positions are spaced evenly from 0 to 1. Three colors get 0, 0.5 and 1, and two colors
        // get just 0 and 1.
        float[] positions = new float[colors.length];
        positions[0] = 0;
        positions[positions.length - 1] = 1f;
        float dev = 1f / (positions.length - 1);
        for (int i = 1; i < positions.length - 1; i++) {
            positions[i] = i * dev;
        }
        return new LinearGradient(startX, startY, endX, endY, colors, positions, Shader.TileMode.CLAMP);
    }

    public static LinearGradient createAngledGradient(
            float x0,
            float y0,
            float x1,
            float y1,
            float x2,
            float y2,
            int[] colors,
            int angle) {
        float h, xa, xb, xc, ya, yb, yc;
        // Example: x0=10, y0=4, x1=0, y1=0, x2=6, y2=8 gives h=6, xa=6, yc=8, xc=14 and yb=14. The
        // gradient then runs over the box from (6,8) to (14,14).
        h = x2 - x1;
        xa = x0 - y0;
        yc = y0 + x0 - h;
        xc = xa + (y2 - y1);
        yb = yc + h;
        // 角度加 90 度，正值时取模 360
        angle += 90;
        if (angle > 0) {
            angle %= 360;
        }
        return createLinearGradient(xa, yc, xc, yb, colors, angle);
    }
}
