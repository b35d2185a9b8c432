package s7;

import android.content.Context;

/** The steel (calligraphy) pen of PenManager's steel paint type. */
public class SteelPenStrategy extends PenStrategy {

    public SteelPenStrategy(Context context) {
        super(context);
    }
}
