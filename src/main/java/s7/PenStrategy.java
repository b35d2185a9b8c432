package s7;

import android.content.Context;
import android.graphics.Paint;

/** A pen's way of drawing: PenManager creates one per stroke style and hands it the paint to draw with. */
public abstract class PenStrategy {
    protected final Context context;
    protected Paint paint;

    protected PenStrategy(Context context) {
        this.context = context;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
