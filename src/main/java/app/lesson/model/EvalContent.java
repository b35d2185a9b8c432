/*
 * Mutable data holder for one evaluation content item: word and pinyin lists, type enums from the
 * service model classes, text, media URLs, counters and state flags, filled through setters and
 * read through getters. No method validates or derives a value; each setter stores exactly what it
 * is given. Some fields, such as locked, audioUrl, videoUrl, imageUrl and workcellType, have a
 * setter but no getter, and label and hint are public fields that also have setters.
 */
package app.lesson.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.util.ArrayList;
import java.util.List;

public class EvalContent {

    /**
     * Pairs one word with its pinyin string; both fields are public and stored as given.
     */
    public static class WordPair {
        public String word;
        public String pinyin;

        public WordPair(String w, String p) {
            word = w;
            pinyin = p;
        }
    }

    /**
     * wordList and pinyinList start as empty lists, so their getters return an empty list rather
     * than null until a setter replaces them.
     */
    private List<String> wordList = new ArrayList<>();
    private List<String> pinyinList = new ArrayList<>();
    public String label;
    private eEvalutionType evalType;
    private eEvaluateType scoreType;
    private String audioUrl;
    private String refText;
    public String hint;
    private String keyText;
    private long timestamp;
    private int index;
    private int count;
    private int order;
    private String subtitle;
    /**
     * Unlike the two lists above, tags, segments and pointCounts start null and stay null until
     * set.
     */
    private int[] pointCounts;
    private long duration;
    private List<String> tags;
    private boolean checked;
    private int rank;
    private List<WordPair> segments;
    private String answerKey;
    private TaskElement taskElement;
    private String title;
    private eContentType contentType;
    private boolean finished;
    private String videoUrl;
    private String imageUrl;
    private eWorkcellType workcellType;
    private boolean locked;
    private boolean supportLateTask;

    /**
     * Setters store references as given, without copying, so a caller that later changes a passed
     * list or array also changes this object's state.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSupportLateTask(boolean supportLateTask) {
        this.supportLateTask = supportLateTask;
    }

    public boolean isSupportLateTask() {
        return supportLateTask;
    }

    public void setAnswerKey(String answerKey) {
        this.answerKey = answerKey;
    }

    /**
     * Replaces the default empty list; passing null makes getPinyinList return null.
     */
    public void setPinyinList(List<String> pinyinList) {
        this.pinyinList = pinyinList;
    }

    public void setWordList(List<String> wordList) {
        this.wordList = wordList;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWorkcellType(eWorkcellType workcellType) {
        this.workcellType = workcellType;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Stored list of word and pinyin pairs; order is the caller's.
     */
    public void setSegments(List<WordPair> segments) {
        this.segments = segments;
    }

    public void setTaskElement(TaskElement taskElement) {
        this.taskElement = taskElement;
    }


    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    public void setEvalType(eEvalutionType evalType) {
        this.evalType = evalType;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOrder(int order) {
        this.order = order;
    }


    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setPointCounts(int[] pointCounts) {
        this.pointCounts = pointCounts;
    }


    public String getTitle() {
        return title;
    }

    public eContentType getContentType() {
        return contentType;
    }


    public eEvaluateType getScoreType() {
        return scoreType;
    }

    public String getAnswerKey() {
        return answerKey;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * object.
     */
    public List<String> getPinyinList() {
        return pinyinList;
    }

    public List<String> getWordList() {
        return wordList;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Null unless setTags has been called.
     */
    public List<String> getTags() {
        return tags;
    }

    public List<WordPair> getSegments() {
        return segments;
    }

    public TaskElement getTaskElement() {
        return taskElement;
    }

    public eEvalutionType getEvalType() {
        return evalType;
    }

    public int getRank() {
        return rank;
    }

    public long getDuration() {
        return duration;
    }

    public String getRefText() {
        return refText;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getOrder() {
        return order;
    }

    public String getKeyText() {
        return keyText;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getPointCounts() {
        return pointCounts;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setScoreType(eEvaluateType scoreType) {
        this.scoreType = scoreType;
    }


}
