/*
 * Clears the cache by deleting the lesson player directory through FileUtils.deleteFile.
 */
package app.selrotro;

import android.content.Context;

import app.util.FileUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.File;

@Deprecated
public class LegacyCacheCleaner implements ClearableCache {
    private Context context;

    @Override
    public void clear() {
        FileUtils.deleteFile(new File(AppBootstrap.appRuntime.lessonPlayerDir), true);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
