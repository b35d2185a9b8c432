/*
 * Builds an Android Resources object from the given asset manager, display metrics and
 * configuration, printing the stack trace and returning null if the constructor throws.
 */
package resource;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ResourcesFactory {

    public static Resources createResources(AssetManager assetManager, DisplayMetrics metrics, Configuration configuration) {
        Resources resources = null;
        try {
            resources = new Resources(assetManager, metrics, configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }
}
