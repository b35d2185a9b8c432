package s7;

import android.content.Context;

/** The plain pen: strokes of the paint's own width. */
public class NormalPenStrategy extends PenStrategy {

    public NormalPenStrategy(Context context) {
        super(context);
    }
}
