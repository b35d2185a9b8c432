package colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Reads a color state list from a styled attribute: a color resource is resolved through
 * AppCompat (so selector files with theme attributes work on every API level), a plain color
 * becomes a single-color list, and a missing value gives null.
 */
public final class ColorStateHelper {
    private ColorStateHelper() {
    }

    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }
}
