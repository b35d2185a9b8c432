/*
 * Relays six JavaScript calls from a web page to an ExercisesListener, passing each string
 * argument through unchanged and ignoring calls when the listener is null. All of its JavaScript
 * method names also appear on ExamBridge, so a page that makes only these calls works with either
 * bridge. The listener method names differ, though: exercisesBack reaches onBack here but
 * onExercisesBack there.
 */
package app.widget;

import android.webkit.JavascriptInterface;

/**
 * h5返回到客户端监听
 */
public class ExercisesBridge extends AppDataBridge {

    /**
     * Assigned only in the constructor and may be null.
     */
    private ExercisesListener listener;

    public ExercisesBridge(ExercisesListener listener) {
        this.listener = listener;
    }

    public interface ExercisesListener {
        void onAssignToStudent(String json);

        void onAssignToClass(String json);

        void onBack();

        void onQuestionComplete(String json);

        void onQuestionBack(String json);

        void onPreviewQuestion(String json);
    }

    @JavascriptInterface
    public void exercisesAssignToStudent(String studentsJson) {
        if (null != listener) {
            listener.onAssignToStudent(studentsJson);
        }
    }

    @JavascriptInterface
    public void exercisesAssignToClass(String courseWareJson) {
        if (null != listener) {
            listener.onAssignToClass(courseWareJson);
        }
    }

    @JavascriptInterface
    public void exercisesBack() {
        if (null != listener) {
            listener.onBack();
        }
    }

    @JavascriptInterface
    public void exercisesQuestionComplete(String json) {
        if (null != listener) {
            listener.onQuestionComplete(json);
        }
    }

    @JavascriptInterface
    public void exercisesQuestionBack(String json) {
        if (null != listener) {
            listener.onQuestionBack(json);
        }
    }

    @JavascriptInterface
    public void previewQuestion(String json) {
        if (null != listener) {
            listener.onPreviewQuestion(json);
        }
    }
}
