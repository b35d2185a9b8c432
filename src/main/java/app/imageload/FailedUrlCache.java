/*
 * Keeps the set of image URLs that failed to load as GIFs, read from SharedPreferences on a
 * background thread and written back on each addition. Until onPostExecute stores the loaded set,
 * failedUrls is null, so lookups return false and additions are dropped.
 */
package app.imageload;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.HashSet;
import java.util.Set;

public class FailedUrlCache extends AsyncTask<Void, Void, Set<String>> {

    private Set<String> failedUrls;

    @Override
    protected Set<String> doInBackground(Void... voids) {
        SharedPreferences prefs = AppBootstrap.appContext.getSharedPreferences("FailedImageUrls", 0);
        // An empty HashSet is the default when nothing has been stored yet.
        return prefs.getStringSet("failed_urls", new HashSet<>());
    }

    public void addFailedUrl(String imageUrl) {
        // Calls made before the background read has finished are ignored.
        if (this.failedUrls != null) {

            this.failedUrls.add(imageUrl);

            SharedPreferences prefs = AppBootstrap.appContext.getSharedPreferences("FailedImageUrls", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // A fresh copy is stored, so the in-memory set stays separate from the one given to
            // the preferences editor.
            editor.putStringSet("failed_urls", new HashSet<>(this.failedUrls));
            editor.apply();
        }
    }

    public boolean containsFailedUrl(String imageUrl) {
        return this.failedUrls != null && this.failedUrls.contains(imageUrl);
    }

    @Override
    protected void onPostExecute(Set<String> result) {
        // Copied so that later add calls never modify the set returned by SharedPreferences.
        this.failedUrls = new HashSet<>(result);
    }
}
