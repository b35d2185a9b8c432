package app.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import geometry.IndicatorUtils;
import ui.indicator.IndicatorOptions;

/**
 * Draws each slot of the indicator as a shape that the subclass paints into {@link #rect}, with
 * the same sizes and colours as the dots: the current slot at the normal size in the unselected
 * colour (the marker), the others at the selected size in the selected colour.
 */
public abstract class ShapeDrawer extends AbstractDrawer {

    /** The bounds of the slot being drawn, inset by the same 3 pixels as the dots. */
    protected final RectF rect = new RectF();

    public ShapeDrawer(IndicatorOptions indicatorOptions) {
        super(indicatorOptions);
    }

    @Override
    public void draw(Canvas canvas) {
        IndicatorOptions options = getOptions();
        int count = options.getCount();
        // As with the dots: nothing for no slot, one slot only when it is to be shown.
        if (count <= 1 && !(options.isShowOnSingle() && count == 1)) {
            return;
        }
        float width = getIndicatorWidth();
        for (int i = 0; i < count; i++) {
            boolean selected = i == options.getCurrentPosition();
            float size = selected ? options.getNormalSize() : options.getSelectedSize();
            float centerX = IndicatorUtils.getCoordinateX(options, width, i) + 3;
            float centerY = IndicatorUtils.getCoordinateY(width) + 3;
            rect.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);
            getPaint().setColor(selected ? options.getUnselectedColor() : options.getSelectedColor());
            drawShape(canvas);
        }
    }

    protected abstract void drawShape(Canvas canvas);
}
