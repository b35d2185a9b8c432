/*
 * Paints soft shadows from gradients: drawEdge fills a rectangle with a linear fade and drawCorner
 * fills an arc with a radial fade, each under an optional transform undone by save and restore.
 * Both use three colors that setShadowColor derives from one base color at falling alpha, and both
 * change the RectF passed in.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

/**
 * 阴影绘制
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowRenderer {

    /**
     * These arrays are static and shared by all instances; cornerPositions entries 1 and 2 and
     * both color arrays are rewritten on each draw call.
     */
    private static final float[] cornerPositions = new float[] {0.0f, 0.0f, 0.5f, 1.0f};
    private static final int[] cornerColors = new int[4];
    private static final float[] edgePositions = new float[] {0.0f, 0.5f, 1.0f};
    private static final int[] edgeColors = new int[3];
    private int shadowEndColor;
    private int shadowMidColor;
    private int shadowStartColor;
    @NonNull
    private final Paint shadowPaint = new Paint();//阴影笔
    private Paint clearPaint;//透明画笔
    @NonNull
    private final Paint edgePaint;
    @NonNull
    private final Paint cornerPaint;
    private final Path cornerPath = new Path();

    public ShadowRenderer() {
        this(Color.BLACK);
    }

    public ShadowRenderer(int shadowColor) {
        this.clearPaint = new Paint();
        // shadowPaint comes from a field initializer, so it already exists when setShadowColor
        // colors it here.
        setShadowColor(shadowColor);
        clearPaint.setColor(Color.TRANSPARENT);
        cornerPaint = new Paint(Paint.DITHER_FLAG);//抖动
        cornerPaint.setStyle(Paint.Style.FILL);//画板 样式
        edgePaint = new Paint(cornerPaint);
    }

    public void drawEdge(@NonNull Canvas canvas, @Nullable Matrix transform, @NonNull RectF bounds, int shadow) {
        // These two steps grow the rectangle upward by shadow: top 0, bottom 10 and shadow 4
        // become top -4, bottom 10.
        bounds.bottom += shadow;
        bounds.offset(0.0f, -shadow);
        edgeColors[0] = shadowEndColor;//渐变
        edgeColors[1] = shadowMidColor;
        edgeColors[2] = shadowStartColor;
        //bounds 为阴影所在矩形, edgePositions表示百分比位置
        LinearGradient linearGradient =
            new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, edgeColors, edgePositions, Shader.TileMode.CLAMP);//TileMode CLAMP 使用边沿为拉伸像素
        //线性渐变
        edgePaint.setShader(linearGradient);
        canvas.save();
        canvas.concat(transform);
        canvas.drawRect(bounds, edgePaint);
        canvas.restore();
    }

    /**
     *
     * @param transform 绘制时应用的变换
     * @param bounds 阴影Oval 矩形
     * @param shadow ，阴影长度
     */
    public void drawCorner(@NonNull Canvas canvas, @Nullable Matrix transform, @NonNull RectF bounds, int shadow, float startAngle, float sweepAngle) {
        // A negative sweep keeps bounds as given and orders the colors so the shade is darkest at
        // the rim of bounds.
        boolean sweepGreaterThan180 = sweepAngle < 0;
        Path arcShadowPath = cornerPath;
        if (sweepGreaterThan180) {
            cornerColors[0] = Color.TRANSPARENT;
            cornerColors[1] = shadowEndColor;
            cornerColors[2] = shadowMidColor;
            cornerColors[3] = shadowStartColor;

        } else {
            arcShadowPath.rewind();
            arcShadowPath.moveTo(bounds.centerX(), bounds.centerY());
            //arc（矩形，扫描起点，扫描角度）
            arcShadowPath.arcTo(bounds, startAngle, sweepAngle);//上一个点到 扫过角度
            arcShadowPath.close();
            //光圈大小
            float offset = -shadow;
            // Growing bounds by shadow on every side keeps the original arc as the inner edge of
            // the ring: a 12-wide oval with shadow 4 becomes 20 wide.
            bounds.inset(offset, offset);//以中心点向外扩展
            cornerColors[0] = Color.TRANSPARENT;
            cornerColors[1] = shadowStartColor;
            cornerColors[2] = shadowMidColor;
            cornerColors[3] = shadowEndColor;
        }

        float radius = bounds.width() / 2.0f;
        // RadialGradient needs a positive radius, so an empty or inverted width draws nothing.
        if (radius <= 0f) {
            return;
        }

        //ratio = 1- shadow / radius
        float cornerRatio = 1f - ((float) shadow / radius);
        cornerPositions[1] = cornerRatio;
        cornerPositions[2] = cornerRatio + ((1f - cornerRatio) / 2f);
        final RadialGradient gradient =
            new RadialGradient(bounds.centerX(), bounds.centerY(), radius, cornerColors,
                cornerPositions, Shader.TileMode.CLAMP);

        cornerPaint.setShader(gradient);//画阴影
        canvas.save();
        canvas.concat(transform);
        // Scaling y by height/width turns the circular gradient into an ellipse with the oval's
        // proportions; width 20 and height 10 give 0.5.
        canvas.scale(1f, bounds.height() / bounds.width());//高度的缩放比例
        if (!sweepGreaterThan180) {
            // DIFFERENCE removes the wedge built above, so the shadow covers only the ring outside
            // the shape.
            canvas.clipPath(arcShadowPath, Region.Op.DIFFERENCE);//裁掉扇形内部
            canvas.drawPath(arcShadowPath, clearPaint);
        }
        //总之此函数为画矩形中间镂空的圈
        canvas.drawArc(bounds, startAngle, sweepAngle, /* useCenter= */ true, cornerPaint);
        canvas.restore();
    }

    public void setShadowColor(int shadowColor) {
        // Alpha 68 and 20 out of 255 make the start color the darkest and the mid color fainter,
        // while alpha 0 makes the end color fully transparent.
        shadowStartColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        shadowMidColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        shadowEndColor = ColorUtils.setAlphaComponent(shadowColor, (int) 0.0);
        shadowPaint.setColor(shadowStartColor);
    }

    @NonNull
    public Paint getShadowPaint() {
        return shadowPaint;
    }

}
