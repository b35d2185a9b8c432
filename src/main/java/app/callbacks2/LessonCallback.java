/*
 * Callback a lesson picker drives: it reports selection, adding, removal, select-state changes and
 * clearing of SSimpleLesson items, and receives loaded assets; several of these steps carry a
 * BooleanFinishListener. It also answers a set of state queries. The default methods give the same
 * operations extra names that forward to the abstract methods or to IntentResultListener's
 * onIntentResult, so an implementation supplies only the abstract methods.
 */
package app.callbacks2;

import android.content.Intent;

import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import java.util.List;
import java.util.Map;

import callback.BooleanFinishListener;
import ui.paging.IntentResultListener;

public interface LessonCallback extends IntentResultListener {
    void onLessonSelected(SSimpleLesson lesson, int type, BooleanFinishListener listener);

    void onLessonAdded(SSimpleLesson lesson, int length);

    void onLessonRemoved(SSimpleLesson lesson, int length);

    void setMultiSelect(boolean isShow);

    boolean isLoading();

    boolean isAvailable();

    void onAssetsLoaded(Map<String, List<LessonAssets>> assets);

    /**
     * Unlike onLessonSelected, this carries a SelectType together with the selected and total
     * counts.
     */
    void onLessonSelectChanged(SSimpleLesson lesson, SelectType type, int selected, int total, BooleanFinishListener listener);

    void onLessonsCleared();

    boolean isLessonSelected();

    boolean isCompleted();

    // The names the pickers call; each hands on to the callback methods above.

    /** Writes the selection into the result Intent of the picking screen. */
    default void fillResultIntent(Intent intent) {
        onIntentResult(intent);
    }

    /**
     * Same forwarding as fillResultIntent; putResult does the same, so all three end in
     * onIntentResult.
     */
    default void fillResult(Intent intent) {
        onIntentResult(intent);
    }

    default void putResult(Intent intent) {
        onIntentResult(intent);
    }

    /** Whether several lessons may be picked; a single pick unless the callback says otherwise. */
    default boolean isMultiSelect() {
        return false;
    }

    /**
     * addLesson and onLessonChecked both forward to onLessonAdded with the length unchanged.
     */
    default void addLesson(SSimpleLesson lesson, int length) {
        onLessonAdded(lesson, length);
    }

    default void onLessonChecked(SSimpleLesson lesson, int length) {
        onLessonAdded(lesson, length);
    }

    /**
     * returnLesson and the two-argument selectLesson pass length as onLessonSelected's type
     * argument with a null listener, so implementations get a null listener from these paths.
     */
    default void returnLesson(SSimpleLesson lesson, int length) {
        onLessonSelected(lesson, length, null);
    }

    default void selectLesson(SSimpleLesson lesson, int length) {
        onLessonSelected(lesson, length, null);
    }

    /**
     * selectLesson, checkLesson and confirmLesson with a listener all forward to onLessonSelected
     * with their arguments unchanged.
     */
    default void selectLesson(SSimpleLesson lesson, int type, BooleanFinishListener listener) {
        onLessonSelected(lesson, type, listener);
    }

    default void checkLesson(SSimpleLesson lesson, int type, BooleanFinishListener listener) {
        onLessonSelected(lesson, type, listener);
    }

    default void confirmLesson(SSimpleLesson lesson, int type, BooleanFinishListener listener) {
        onLessonSelected(lesson, type, listener);
    }

    /**
     * assignLesson and selectLessonWithType both forward to onLessonSelectChanged with their
     * arguments unchanged.
     */
    default void assignLesson(SSimpleLesson lesson, SelectType type, int selected, int total, BooleanFinishListener listener) {
        onLessonSelectChanged(lesson, type, selected, total, listener);
    }

    default void selectLessonWithType(SSimpleLesson lesson, SelectType type, int selected, int total, BooleanFinishListener listener) {
        onLessonSelectChanged(lesson, type, selected, total, listener);
    }
}
