/*
 * Loads a theme archive from a file path off the main thread and turns it into a Resources object.
 * doInBackground reads the archive's package name and builds Resources from a new AssetManager,
 * writing the name and path into the owner's text, image or default theme slot as chosen by the
 * theme. onPostExecute stores the result in the same slot on the main thread and then either
 * notifies the owner and callback or falls back to the default theme. The callback is told onStart
 * before loading begins.
 */
package app.skin.loader;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import loader.LoadCallback;
import resource.ResourcesFactory;

import java.io.File;
import java.lang.reflect.Method;

import solid.ren.skinlibrary.loader.eTheme;

public class ThemeLoadTask extends AsyncTask<String, Void, Resources> {

    private ResourceLookup owner;
    private LoadCallback callback;

    private eTheme theme;

    ThemeLoadTask(ResourceLookup lookup, eTheme theme, LoadCallback callback) {
        this.owner = lookup;
        this.theme = theme;
        this.callback = callback;
    }

    @Override
    protected Resources doInBackground(String... str) {
        try {
            // Only a single path is handled; zero or several arguments fall through and return
            // null.
            if (str.length == 1) {
                final String resPath = str[0];
                File file = new File(resPath);
                if (!file.exists()) {
                    return null;
                }
                PackageManager pm = owner.getContext().getPackageManager();
                // getPackageArchiveInfo returns null for a file it cannot parse; reading
                // packageName from it then throws and ends in the catch, which yields null.
                PackageInfo info = pm.getPackageArchiveInfo(resPath, PackageManager.GET_ACTIVITIES);
                // The package name is written before the Resources are built, so a later failure
                // can leave a name in the slot while its path stays as before.
                switch (theme) {
                    case eTextTheme:
                        owner.textTheme.packageName = info.packageName;
                        break;
                    case eImageTheme:
                        owner.imageTheme.packageName = info.packageName;
                        break;
                    default:
                        owner.defaultTheme.packageName = info.packageName;
                        break;
                }

                AssetManager assetManager = AssetManager.class.newInstance();
                final Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                // addAssetPath is reached only by reflection; it makes the new AssetManager read
                // resources from the archive.
                addAssetPath.invoke(assetManager, resPath);

                Resources superRes = owner.getContext().getResources();
                // The host's display metrics and configuration are reused so theme resources
                // resolve for the same density and screen.
                Resources mResource = ResourcesFactory.createResources(assetManager, superRes.getDisplayMetrics(),
                        superRes.getConfiguration());

                switch (theme) {
                    case eTextTheme:
                        owner.textTheme.path = resPath;
                        break;
                    case eImageTheme:
                        owner.imageTheme.path = resPath;
                        break;
                    default:
                        owner.defaultTheme.path = resPath;
                        break;
                }

                // Reached only after Resources were built, so a failed load never clears the
                // default-theme flag here.
                owner.setUsingDefaultTheme(false);
                return mResource;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Resources result) {
        if (owner == null) {
            return;
        }
        FinishListener listener = new FinishListener();
        switch (theme) {
            case eTextTheme:
                // The slot is overwritten even with null, so a failed load also drops any
                // Resources it held before.
                owner.textTheme.resources = result;
                listener.resources = result;
                break;
            case eImageTheme:
                owner.imageTheme.resources = result;
                listener.resources = result;
                break;
            default:
                owner.defaultTheme.resources = result;
                listener.resources = result;
                break;
        }

        // Success notifies the callback before the owner broadcasts the change; failure restores
        // the default theme before reporting the error.
        if (listener.resources != null) {
            if (callback != null) {
                callback.onSuccess();
            }
            owner.notifyThemeChanged();
        } else {
            owner.setUsingDefaultTheme(true);
            if (callback != null)
                callback.onError("没有获取到资源");
        }

    }

    @Override
    protected void onPreExecute() {
        if (callback != null)
            callback.onStart();
    }
}
