package app.skin.loader;

import android.content.res.Resources;

/**
 * What a finished skin load produced: the skin package's resources, or null when it failed.
 */
class FinishListener {
    Resources resources;
}
