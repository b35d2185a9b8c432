/*
 * Splits a mixed list of evaluation results into four lists by concrete type and can later rebuild
 * one list from them. BookViewParams.encodeItems turns an instance into JSON with Gson, so each
 * group is stored under its own typed field. getItems returns only one of the groups, picked by a
 * fixed order.
 */
package app.share3;

import app.pointread2.CompositeEvalResult;
import app.speech.SpeechResult;
import app.speech.eval.SpeechEvalResult;
import evaluation.EvaluateResult;
import evaluation.ResultAggregate;

import java.util.ArrayList;
import java.util.List;

public class ItemGroups {

    public List<SpeechEvalResult> lessons = new ArrayList<>();

    public List<ResultAggregate> bookItems = new ArrayList<>();

    public List<SpeechResult> activities = new ArrayList<>();

    public List<CompositeEvalResult> tasks = new ArrayList<>();

    public ItemGroups(List<EvaluateResult> stack) {
        if (stack == null) {
            return;
        }
        // The checks run in order and the first match wins; null items and results of none of the
        // four types are dropped.
        for (int i = 0; i < stack.size(); i++) {
            EvaluateResult item = stack.get(i);
            if (item instanceof SpeechEvalResult) {
                lessons.add((SpeechEvalResult) item);
            } else if (item instanceof ResultAggregate) {
                bookItems.add((ResultAggregate) item);
            } else if (item instanceof SpeechResult) {
                activities.add((SpeechResult) item);
            } else if (item instanceof CompositeEvalResult) {
                tasks.add((CompositeEvalResult) item);
            }
        }
    }

    /**
     * Returns only the first non-empty group, in the order lessons, bookItems, activities, tasks.
     * With two lessons and three tasks it returns just the two lessons, and an empty instance
     * gives an empty list.
     */
    public List<EvaluateResult> getItems() {
        List<EvaluateResult> items = new ArrayList<>();
        if (lessons.size() > 0) {
            items.addAll(lessons);
        } else if (bookItems.size() > 0) {
            items.addAll(bookItems);
        } else if (activities.size() > 0) {
            items.addAll(activities);
        } else if (tasks.size() > 0) {
            items.addAll(tasks);
        }
        return items;
    }

}
