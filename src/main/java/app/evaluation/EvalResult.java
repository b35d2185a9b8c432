/*
 * Holds the request parameters, overall scores and per-word PhonemeWordList details of one speech
 * evaluation; subclasses preset the parameters and their own report text.
 */
package app.evaluation;

import android.text.TextUtils;

import app.phonetics.PhonemeWordList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class EvalResult {

    public boolean finished;

    //请求参数
    public String language;
    public String content;
    public String evalType;
    public int wordCount;
    public int sentenceCount;

    //总体结果
    public int duration;
    public float totalScore;
    public float score;

    public float fluency;
    public float accuracy;
    public float integrity;

    public String audioUrl;

    public ArrayList<PhonemeWordList> words;

    /**
     * 获取去重（id）词汇列表
     */
    public ArrayList<PhonemeWordList> getUniqueWords() {
        // Null words count as an empty list, so the result is then empty.
        ArrayList<PhonemeWordList> list = words == null ? new ArrayList<PhonemeWordList>() : words;

        Map<Integer, PhonemeWordList> uniqueMap = new HashMap<Integer, PhonemeWordList>();
        for (PhonemeWordList word : list) {
            // Keeps the highest score per id: for id 3 scored 60 then 80, the 80 entry stays,
            // while a tie keeps the first entry seen.
            if (!uniqueMap.containsKey(word.id) || uniqueMap.get(word.id).score < word.score) {
                uniqueMap.put(word.id, word);
            }
        }

        ArrayList<PhonemeWordList> uniqueList = new ArrayList<PhonemeWordList>(uniqueMap.values());

        // HashMap values come back in no set order, so the result is sorted by ascending id.
        Collections.sort(uniqueList, new Comparator<PhonemeWordList>() {
            @Override
            public int compare(PhonemeWordList o1, PhonemeWordList o2) {
                return Integer.compare(o1.id, o2.id);
            }
        });

        return uniqueList;
    }

    public boolean isEnglish() {
        // Compares exactly and case-sensitively with "en"; a null or empty language gives false.
        if (!TextUtils.isEmpty(language)) {
            return language.equals("en");
        }
        return false;
    }
}
