package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {

    // 根据Android SDK 高底版本获取适配的Uri
    public static Uri getUri(File file, Context context) {
        Uri uri;

        // The authority must match a provider declared in the manifest, and the file must lie
        // under that provider's configured paths, or getUriForFile throws
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0+采用新的适配器
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    // 根据Android SDK 高底版本获取适配的Uri
    public static Uri getUriWithFlag(File file, Intent intent, Context context) {
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0+采用新的适配器
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            // Below API 24 the intent is left unchanged.
            uri = Uri.fromFile(file);
        }

        return uri;
    }

}
