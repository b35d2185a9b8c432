/*
 * Holds a word-recitation study plan with its word book and its counts kept as strings, and reads
 * the learned-word count as an int, a float or the raw text.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.media.model.WordBook;

public class ReciteWordStudyPlan {

    public WordBook wordBook;
    public String deleted;
    public String done;
    public String inUse;
    public String instId;
    public String studyPlanId;
    public String userId;
    public String wordNum;
    public String learnedWordTotal;

    private String learnedWordNum;

    /**
     * Parses the text as a double and truncates toward zero, so "12.7" gives 12. Null or
     * unparseable text is caught, printed and yields 0.
     */
    public int getIntLearnedWordNum() {
        int value = 0;
        try {
            value = (int) Double.parseDouble(learnedWordNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Falls back to 0 the same way, but keeps the fraction.
     */
    public float getFloatLearnedWordNum() {
        float value = 0;
        try {
            value = Float.parseFloat(learnedWordNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public String getStringLearnedWordNum() {
        return learnedWordNum;
    }
}
