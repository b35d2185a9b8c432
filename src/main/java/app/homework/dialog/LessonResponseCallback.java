/*
 * Callback that hands back a lesson response together with an error code, an error message and an
 * exception.
 */
package app.homework.dialog;

import com.quanevan.service.media.model.LessonResponse;

public abstract interface LessonResponseCallback {
    public abstract void onResponse(LessonResponse resp, int errorCode, String errorMsg, Exception error);
}
