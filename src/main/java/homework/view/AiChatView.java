/*
 * View operations a presenter calls on a book-view screen: opening exam, exam paper, custom,
 * audio, book and record tasks, showing a task's answer, hints and reviews, starting an AI chat
 * with a scenario and parameters, and reloading the list in place or from its first page.
 */
package homework.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.tyty.common.model.bookview.AIChatParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BookTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.task.TaskElement;

public interface AiChatView extends BaseView {

    void openExamTask(BookViewItem bookViewItem);

    void openCustomTask(BVCustomTask task);

    void openTaskAnswer(BVCustomTask task, AcResponse response);
    void openExamPaperTask(BookViewItem bookViewItem);
    void refreshInPlace();

    void openAudioTask(BookViewItem bookViewItem);

    void openBookTask(BookTask bookTask);

    void startAiChat(AIScenario scenario, AIChatParameter chatParameter);

    void showChatHint(BookViewItem bookViewItem);

    /**
     * Takes the element plus an image directory and file name, passed as separate strings.
     */
    void openCustomTaskReview(TaskElement object, String img_file_dir, String img_file_name);

    void showAnswer(BookViewTaskBase bookViewTask);

    void reloadFromFirstPage();

    void openRecordTask(BookViewTaskBase bvTask);
}
