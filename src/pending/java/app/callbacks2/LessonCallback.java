package app.callbacks2;

import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import java.util.List;
import java.util.Map;

import callback.BooleanFinishListener;
import ui.paging.IntentResultListener;

public interface LessonCallback extends IntentResultListener {
    void onLessonSelected(SSimpleLesson lesson, int type, BooleanFinishListener listener);

    /**
     * Add and remove both pass an int length along with the lesson.
     */
    void onLessonAdded(SSimpleLesson lesson, int length);

    void onLessonRemoved(SSimpleLesson lesson, int length);

    void setMultiSelect(boolean isShow);

    boolean isLoading();

    boolean isAvailable();

    void onAssetsLoaded(Map<String, List<LessonAssets>> assets);

    /**
     * Reports a selection change together with the selected and total counts, plus a completion
     * listener.
     */
    void onLessonSelectChanged(SSimpleLesson lesson, SelectType type, int selected, int total, BooleanFinishListener listener);

    void onLessonsCleared();

    boolean isLessonSelected();

    boolean isCompleted();
}
