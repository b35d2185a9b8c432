/*
 * Loads the skin typeface from the asset path stored under skin_font_path. When no path is stored,
 * it falls back to Typeface.DEFAULT and writes an empty path back.
 */
package resource;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

public class SkinFonts {

    public static Typeface typeface;

    public static Typeface loadTypeface(Context context) {
        String fontPath = SkinPrefs.getPref(context, "skin_font_path");
        Typeface tf;
        if (!TextUtils.isEmpty(fontPath)) {
            tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        } else {
            // 默认字体
            tf = Typeface.DEFAULT;
            SkinPrefs.savePref(context, "skin_font_path", "");
        }
        return tf;
    }

}
