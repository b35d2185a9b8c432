/*
 * Loads one lesson from the exercise service for a cache key that packs a lesson id and a check-in
 * type as "id&type". load splits the key, asks the service for that lesson version, and hands the
 * first returned lesson to the callback. Every other outcome reports null: an empty key, a failed
 * reply, or an empty lesson list.
 */
package lesson;

import android.text.TextUtils;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SLesson;

import app.cache.Loader2;
import app.timing.TrackerSource;
import callback.ValueCallback2;

public class LessonFetcher implements Loader2<SLesson> {
    /**
     * Inverse of buildKey: "abc&2" gives ["abc", "2"], and a key without '&' gives a single
     * element.
     */
    public static String[] splitKey(String key) {
        return key.split("&");
    }

    public static String buildKey(String lessonId, int checkinType) {
        return String.format("%s&%d", lessonId, checkinType);
    }

    @Override
    public void load(final String key, final String err, final TrackerSource tracker, final ValueCallback2<SLesson> callback) {
        if (!TextUtils.isEmpty(key)) {
            String[] parts = splitKey(key);
            String lessonId = parts[0];
            // A key with no type part defaults to check-in type 0, and a non-numeric type part
            // throws NumberFormatException.
            int checkinType = parts.length >= 2 ? Integer.parseInt(parts[1]) : 0;
            ServiceRegistry.exerciseService.getLessonVersion(lessonId, checkinType, null, new ResponseCallback<LessonResponse>() {
                @Override
                public void onResult(LessonResponse response, Exception e) {
                    // The error text is optional; with null it skips the error handler but still
                    // reports to the callback below.
                    if (err != null) ErrorHandler.handleErrorInActivity(response, e, err);
                    if (response != null && response.isSucess() && response.lessons != null && response.lessons.size() > 0) {
                        callback.onValue(response.lessons.get(0));
                    } else {
                        callback.onValue(null);
                    }
                }
            });
        } else {
            callback.onValue(null);
        }
    }

}
