/*
 * Receives calls from a web page's JavaScript and relays each one to a matching ExamListener
 * method, covering exam and exercise actions such as assigning, distributing, finishing and
 * previewing questions. Each @JavascriptInterface method passes its string argument through
 * unparsed and does nothing when no listener was given. The page calls these by their Java method
 * names, so renaming one breaks the page, while listener method names can change freely. WebView
 * runs these calls on its own background thread rather than the UI thread, so listener code that
 * touches views must switch threads itself.
 */
package app.widget;

import android.webkit.JavascriptInterface;

/**
 * h5返回到客户端监听
 */
public class ExamBridge extends AppDataBridge {
    /**
     * Set once in the constructor and may be null; every bridge method checks it before
     * forwarding.
     */
    private final ExamListener listener;

    public ExamBridge(ExamListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void examDoExercise(String json) {
        if (null != listener) {
            listener.onDoExam(json);
        }
    }
    @JavascriptInterface
    public void examAssignToStudent(String studentJson) {
        if (null != listener) {
            listener.onAssignExamToStudent(studentJson);
        }
    }
    @JavascriptInterface
    public void goQuestionList(String questionsListJson) {
        if (null != listener) {
            listener.onGoQuestionList(questionsListJson);
        }
    }
    @JavascriptInterface
    public void amendQuestionComplete(String questionJson) {
        if (null != listener) {
            listener.onAmendQuestionComplete(questionJson);
        }
    }
    @JavascriptInterface
    public void amendExamAssignClickItem(String existingJson) {
        if (null != listener) {
            listener.onAmendExamAssignClickItem(existingJson);
        }
    }
    @JavascriptInterface
    public void examAssignToClass(String distributeJson) {
        if (null != listener) {
            listener.onAssignExamToClass(distributeJson);
        }
    }
    @JavascriptInterface
    public void exercisesComplete(String questionJson) {
        if (null != listener) {
            listener.onExercisesComplete(questionJson);
        }
    }
    /**
     * The only call here with no argument, so onExercisesBack receives nothing from the page.
     */
    @JavascriptInterface
    public void exercisesBack() {
        if (null != listener) {
            listener.onExercisesBack();
        }
    }
    @JavascriptInterface
    public void exercisesAssignToStudent(String studentJson) {
        if (null != listener) {
            listener.onAssignExercisesToStudent(studentJson);
        }
    }
    @JavascriptInterface
    public void exercisesAssignToClass(String courseWareJson) {
        if (null != listener) {
            listener.onAssignExercisesToClass(courseWareJson);
        }
    }
    /**
     * The JavaScript and listener names differ here: exercisesQuestionComplete reaches
     * onQuestionComplete, and exercisesQuestionBack below reaches onQuestionBack.
     */
    @JavascriptInterface
    public void exercisesQuestionComplete(String questionJson) {
        if (null != listener) {
            listener.onQuestionComplete(questionJson);
        }
    }
    @JavascriptInterface
    public void exercisesQuestionBack(String questionJson) {
        if (null != listener) {
            listener.onQuestionBack(questionJson);
        }
    }
    @JavascriptInterface
    public void exercisesDistribute(String distributeJson) {
        if (null != listener) {
            listener.onExercisesDistribute(distributeJson);
        }
    }
    @JavascriptInterface
    public void previewQuestion(String json) {
        if (null != listener) {
            listener.onPreviewQuestion(json);
        }
    }

    /**
     * Implemented by the screen that hosts the page; each method gets the raw argument string of
     * its bridge call.
     */
    public interface ExamListener {
        void onExercisesComplete(String json);

        void onExercisesBack();

        void onAssignExercisesToStudent(String json);

        void onAssignExercisesToClass(String json);

        void onQuestionComplete(String json);

        void onQuestionBack(String json);

        void onExercisesDistribute(String json);

        void onDoExam(String json);

        void onAssignExamToStudent(String json);

        void onGoQuestionList(String json);

        void onAmendQuestionComplete(String json);

        void onAmendExamAssignClickItem(String json);

        void onAssignExamToClass(String json);

        void onPreviewQuestion(String json);
    }
}
