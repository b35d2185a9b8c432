package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import app.callbacks2.LessonCallback;
import app.callbacks2.MediaCallback;
import app.callbacks2.ShareSelectCallback;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks lessons (and shares) for the listening playlist. Lessons without audio can't be played, so
 * they are refused. The choice is kept in Parameter and returned as JSON in the result intent,
 * where SelectMediaLauncher turns it into a playlist.
 */
public class SelectLessonsAddToPlayerlist implements LessonCallback, ShareSelectCallback, MediaCallback {

    private final BaseActivity activity;
    private final Parameter parameter;

    public SelectLessonsAddToPlayerlist(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    public static Parameter createListenerCreator(boolean multiSelect) {
        return new Parameter(multiSelect);
    }

    /** A lesson with no audio can't go into the playlist. */
    public boolean lacksAudio(SSimpleLesson lesson) {
        return lesson == null || !lesson.hasAudio;
    }

    public void clearSelection() {
        parameter.mLessons.clear();
    }

    public void removeLessons(List<SSimpleLesson> lessons) {
        for (SSimpleLesson lesson : lessons) {
            parameter.mLessons.remove(lesson.getID());
        }
    }

    private boolean addLesson(SSimpleLesson lesson) {
        if (lacksAudio(lesson)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_checkcourse_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The playlist is named after the book of its first lesson.
        if (parameter.mLessons.isEmpty()) {
            parameter.bookId = lesson.mediaId;
            parameter.bookTitle = lesson.bookTitle;
        }
        parameter.mLessons.put(lesson.getID(), lesson);
        return true;
    }

    @Override
    public void onLessonSelected(SSimpleLesson lesson, int type, BooleanFinishListener listener) {
        boolean added = addLesson(lesson);
        if (listener != null) {
            listener.onFinish(added);
        }
    }

    @Override
    public void onLessonSelectChanged(SSimpleLesson lesson, SelectType type, int selected, int total, BooleanFinishListener listener) {
        boolean ok;
        if (parameter.mLessons.containsKey(lesson.getID())) {
            parameter.mLessons.remove(lesson.getID());
            ok = true;
        } else {
            ok = addLesson(lesson);
        }
        if (listener != null) {
            listener.onFinish(ok);
        }
    }

    @Override
    public void onLessonAdded(SSimpleLesson lesson, int length) {
        addLesson(lesson);
    }

    @Override
    public void onLessonRemoved(SSimpleLesson lesson, int length) {
        parameter.mLessons.remove(lesson.getID());
    }

    @Override
    public void onLessonsCleared() {
        parameter.mLessons.clear();
    }

    @Override
    public boolean isLessonSelected() {
        return !parameter.mLessons.isEmpty();
    }

    @Override
    public void onAssetsLoaded(Map<String, List<LessonAssets>> assets) {
    }

    @Override
    public void setMultiSelect(boolean isShow) {
        parameter.multiSelect = isShow;
    }

    @Override
    public boolean isMultiSelect() {
        return parameter.multiSelect;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isCompleted() {
        return !parameter.mLessons.isEmpty() || !parameter.mShares.isEmpty();
    }

    @Override
    public eShowSelectType getSelectType() {
        return null;
    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener listener) {
        if (!parameter.mShares.contains(share)) {
            parameter.mShares.add(share);
        }
        if (listener != null) {
            listener.onFinish(true);
        }
        return true;
    }

    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener listener) {
        if (!parameter.mShares.remove(share)) {
            parameter.mShares.add(share);
        }
        if (listener != null) {
            listener.onFinish(true);
        }
        return true;
    }

    @Override
    public boolean checkMedia(SMedia media, BooleanFinishListener listener) {
        // A book is opened to pick its lessons; nothing is taken at the book level.
        return false;
    }

    @Override
    public void onIntentResult(Intent intent) {
        IntentUtils.putJsonExtra(intent, parameter);
    }

    /**
     * The picked lessons, keyed by lesson id in picking order, the picked shares, and the book the
     * playlist is named after.
     */
    public static class Parameter implements iActivityListenerCreator<SelectLessonsAddToPlayerlist> {
        public Map<String, SSimpleLesson> mLessons = new LinkedHashMap<>();
        public List<SShare> mShares = new ArrayList<>();
        public String bookId;
        public String bookTitle;
        public boolean multiSelect;

        public Parameter(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }

        @Override
        public SelectLessonsAddToPlayerlist create(ActivityResultDispatcher dispatcher) {
            return new SelectLessonsAddToPlayerlist((BaseActivity) dispatcher.getActivity(), this);
        }
    }
}
