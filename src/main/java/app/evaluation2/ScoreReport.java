/*
 * Carries one evaluation's score summary: the per-word ScoreItem list plus the highest, lowest and
 * average scores. It only stores values set from outside and computes nothing.
 */
package app.evaluation2;

import java.util.ArrayList;
import java.util.List;

/**
 * 评测得分结果，包含：单个单词得分、最大值、最小值、平均值
 */

public class ScoreReport {
    /**
     * 每个单词得分的实体
     */
    private List<ScoreItem> items = new ArrayList<>();



    /**
     * 总得分中最高分
     */
    private int max;

    /**
     * 总得分中最低分
     */
    private int min;

    /**
     * 总得分中平均得分
     */
    private int average;

    /**
     * Returns the held list itself, so edits through it change this report. It stays an empty list
     * until setItems replaces it.
     */
    public List<ScoreItem> getItems() {
        return items;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getAverage() {
        return average;
    }

    public void setItems(List<ScoreItem> items) {
        this.items = items;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setAverage(int average) {
        this.average = average;
    }

}
