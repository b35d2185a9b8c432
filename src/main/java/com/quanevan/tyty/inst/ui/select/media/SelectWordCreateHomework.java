/*
 * Fills a STaskSetting for word-practice homework as the word picker reports its steps. Parameter
 * carries the task setting and the chosen words between activities, and create builds this
 * callback around it. onWordBookLoaded copies the book's details into the setting and opens
 * SelectWordActivity with the Parameter. On RESULT_OK, the Parameter is replaced by the JSON copy
 * returned in the result intent. onWordItemsLoaded stores the chosen words and appends the setting
 * to taskSettings, and onIntentResult writes the current Parameter as JSON into an outgoing
 * intent.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.WordBook;
import com.quanevan.service.media.model.WordItem;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.word.assign.SelectWordActivity;

import callback.BooleanFinishListener;
import app.callbacks2.WordMapCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectWordCreateHomework implements WordMapCallback {
    private Parameter parameter;
    private BaseActivity activity;

    /**
     * The no-arg constructor leaves workCellType, taskSetting and taskType null; taskSettings and
     * mSelectedMap start empty.
     */
    public static class Parameter implements iActivityListenerCreator {
        public eWorkcellType workCellType;
        public STaskSetting taskSetting;
        public eTaskType taskType;
        public ArrayList<STaskSetting> taskSettings = new ArrayList<>();
        public String photoUrl;
        public boolean fromAutoLearn;
        public HashMap<String, WordItem> mSelectedMap = new HashMap<>();

        public Parameter() {
        }

        @Override
        public WordMapCallback create(ActivityResultDispatcher dispatcher) {
            return new SelectWordCreateHomework((BaseActivity) dispatcher.getActivity(), this);
        }

        /**
         * Defaults to the word task type with fromAutoLearn false.
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting) {
            this(workCellType, taskSetting, eTaskType.word, false);
        }

        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType) {
            this(workCellType, taskSetting, taskType, false);
        }

        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean fromAutoLearn) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.fromAutoLearn = fromAutoLearn;
        }

        /**
         * Stores the given map itself, so a null map replaces the empty default.
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, HashMap<String, WordItem> selectedMap, boolean fromAutoLearn) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.mSelectedMap = selectedMap;
            this.fromAutoLearn = fromAutoLearn;

        }


    }

    private SelectWordCreateHomework(BaseActivity activity, Parameter parameter) {
        this.parameter = parameter;
        this.activity = activity;
    }

    @Override
    public void onIntentResult(Intent intent) {
        AppUtils.putJsonExtra(intent, parameter);
    }

    /**
     * The same Parameter object goes in under the creator key, and the result is routed to
     * onSelectWordResult.
     */
    private void startSelectWordActivity(WordBook wordBook, BooleanFinishListener finishListener) {
        Intent intent = new Intent(activity, SelectWordActivity.class);
        intent.putExtra("word_book_id", wordBook.id);
        intent.putExtra("word_book_name", wordBook.title);
        intent.putExtra("kActivityLisstenerCreator", parameter);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        activity.startActivityWithCallback(intent, (requestCode, resultData) -> onSelectWordResult(finishListener, requestCode, resultData));
    }

    /**
     * Only when requestCode equals Activity.RESULT_OK is the Parameter replaced by the one decoded
     * from data; the finish listener gets true in that case alone.
     */
    private void onSelectWordResult(BooleanFinishListener finishListener, int requestCode, Intent data) {
        if (requestCode == Activity.RESULT_OK) {
            this.parameter = AppUtils.getJsonExtraByClass(data, Parameter.class);
        }
        finishListener.onFinish(requestCode == Activity.RESULT_OK);
    }

    /**
     * Both the word book id and the content id get the book id as a string, and the media and
     * lesson titles both get the book title. The task type is forced to word whatever
     * parameter.taskType holds. A taskSetting must be present, which the no-arg constructor does
     * not provide.
     */
    @Override
    public void onWordBookLoaded(WordBook wordBook, BooleanFinishListener finishListener) {
        parameter.taskSetting.wordbookId = String.valueOf(wordBook.id);
        parameter.taskSetting.contentId = String.valueOf(wordBook.id);
        parameter.taskSetting.contentType = eContentType.WordPractice;
        parameter.taskSetting.mediaTitle = parameter.taskSetting.lessonTitle = wordBook.title;
        parameter.taskSetting.taskSanpShotUrl = wordBook.snapshotUrl;
        parameter.taskSetting.taskType = eTaskType.word;


        startSelectWordActivity(wordBook, finishListener);
    }

    @Override
    public void onWordItemsLoaded(HashMap<String, WordItem> selectedList, BooleanFinishListener finishListener) {
        parameter.mSelectedMap = selectedList;
        if (parameter.mSelectedMap == null || parameter.mSelectedMap.isEmpty()) {
            if (finishListener != null) {
                finishListener.onFinish(false);
            }
            return;
        }

        parameter.taskSetting.wordItems = new ArrayList<WordItem>(selectedList.values());

        parameter.taskSettings.add(parameter.taskSetting);
        if (finishListener != null) {
            finishListener.onFinish(true);
        }
    }

    public Parameter getParameter() {
        return parameter;
    }

    /**
     * 创建参数
     */
    public static iActivityListenerCreator create2(eWorkcellType workCellType, STaskSetting batchSetting, eTaskType taskType) {
        // Returns a Parameter with fromAutoLearn false and an empty selection map.
        return new Parameter(workCellType, batchSetting, taskType);
    }


    /**
     * Starts from words that are already selected; fromAutoLearn is false.
     */
    public static iActivityListenerCreator createWithWords(eWorkcellType workCellType, STaskSetting batchSetting, eTaskType taskType, HashMap<String, WordItem> selectItems) {
        return new Parameter(workCellType, batchSetting, taskType, selectItems, false);
    }
}
