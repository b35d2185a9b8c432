/*
 * Wraps LessonFetcher in an ExpiringCache so lesson lookups go through that cache; load forwards
 * the key, error text, tracker and callback unchanged.
 */
package lesson;

import com.quanevan.service.media.model.SLesson;

import app.cache.ExpiringCache;
import app.timing.TrackerSource;
import callback.BoolValueCallback;

public class LessonLoader {
    private ExpiringCache<SLesson> loader;
    public LessonLoader() {
        loader = new ExpiringCache<>(new LessonFetcher());
    }
    public void load(String lessonId,  String err, TrackerSource linker, BoolValueCallback<SLesson> callback){
         loader.fetch(lessonId,err,linker,callback);
    }
}
