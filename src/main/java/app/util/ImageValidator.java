package app.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Tells whether an image reference can be used: a web address, or a local file that is there.
 */
public class ImageValidator {

    public static boolean isValid(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return false;
        }
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return true;
        }
        String path = pathOrUrl.startsWith("file://") ? pathOrUrl.substring("file://".length()) : pathOrUrl;
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
