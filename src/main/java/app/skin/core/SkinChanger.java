package app.skin.core;

import android.view.View;

/**
 * Gives a view a skinned attribute (see SkinAttrs) from a resource id, and keeps it skinned when
 * the skin changes.
 */
public interface SkinChanger {
    void applySkinAttr(View view, String attrName, int resId);
}
