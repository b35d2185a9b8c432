package app.render;

import android.graphics.Canvas;

import ui.indicator.IndicatorOptions;

/**
 * Dots that grow and shrink as the pages turn, sized as the dots' scale animation sizes them: the
 * current dot goes from the normal size toward the selected size while the next one goes the other
 * way, by the scroll progress.
 */
class ScaleDrawer extends ShapeDrawer {

    ScaleDrawer(IndicatorOptions indicatorOptions) {
        super(indicatorOptions);
    }

    @Override
    public void draw(Canvas canvas) {
        IndicatorOptions options = getOptions();
        int count = options.getCount();
        if (count <= 1 && !(options.isShowOnSingle() && count == 1)) {
            return;
        }
        int current = options.getCurrentPosition();
        int next = (current + 1) % count;
        float progress = options.getProgress();
        float width = getIndicatorWidth();
        for (int i = 0; i < count; i++) {
            float size = options.getSelectedSize();
            if (i == current) {
                size = options.getNormalSize() + (options.getSelectedSize() - options.getNormalSize()) * progress;
            } else if (i == next && progress > 0) {
                size = options.getSelectedSize() + (options.getNormalSize() - options.getSelectedSize()) * progress;
            }
            float centerX = geometry.IndicatorUtils.getCoordinateX(options, width, i) + 3;
            float centerY = geometry.IndicatorUtils.getCoordinateY(width) + 3;
            rect.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);
            getPaint().setColor(i == current ? options.getUnselectedColor() : options.getSelectedColor());
            drawShape(canvas);
        }
    }

    @Override
    protected void drawShape(Canvas canvas) {
        canvas.drawOval(rect, getPaint());
    }
}
