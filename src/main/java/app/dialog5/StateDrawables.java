/*
 * Builds a button StateListDrawable that shows one drawable while focused or pressed and another
 * in every other state, with resource ids resolved through SkinUtils.
 */
package app.dialog5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import resource.SkinUtils;

/**
 * 按钮 SateList Drawables
 */
@Deprecated
public class StateDrawables {

    /**
     * An id of 0 or below leaves that slot null instead of looking it up.
     */
    private static Drawable[] createDrawables(Context context, int primary, int second) {
        return new Drawable[]{
                primary > 0 ? SkinUtils.getDrawable(primary) : null,
                second > 0 ? SkinUtils.getDrawable(second) : null
        };
    }

    /**
     * @param primary 普通状态的图标
     * @param second  其它状态的图标
     */
    public static StateListDrawable createStateList(Context context, int primary, int second) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable[] drawables = createDrawables(context, primary, second);
        Drawable primaryDrawable = drawables[0];
        Drawable secondDrawable = drawables[1];

        // StateListDrawable uses the first state set that matches, and the empty set matches any
        // state, so the default entry has to be added last.
        drawable.addState(new int[]{android.R.attr.state_focused}, secondDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, secondDrawable);
        drawable.addState(new int[]{}, primaryDrawable);
        return drawable;
    }
}
