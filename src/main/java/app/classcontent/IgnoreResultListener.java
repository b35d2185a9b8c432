/*
 * Activity-result callback passed when LessonOpenListener opens a lesson book; it keeps the
 * listener but discards every result code and intent.
 */
package app.classcontent;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

class IgnoreResultListener implements ActivityResultDispatcher.ResultCallback {
    final LessonOpenListener listener;

    IgnoreResultListener(LessonOpenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int RESULT_OK, Intent data) {

    }
}
