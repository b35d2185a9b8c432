/*
 * Kinds of word lists, with a localized label per kind and static checks that test a type string
 * against a constant's name.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.service.R;

import java.io.Serializable;

import resource.SkinUtils;

public enum eWordListType implements Serializable {
    newlyLearned,       //学习新词
    reviewing,          //复习词
    lexiconCollect,     //生词本--收藏的词
    lexiconWrong,       //生词本--错误词
    lexiconGrasp,       //生词本--掌握(熟词)
    notReviewed,        //未复习
    ;

    /**
     * Five of the six constants have a label; notReviewed falls through every branch and gets an
     * empty string.
     */
    public String getText() {
        if (this == lexiconCollect) {
            return SkinUtils.getString(R.string.description_word_collect);
        } else if (this == lexiconWrong) {
            return SkinUtils.getString(R.string.description_word_wrong);
        } else if (this == newlyLearned) {
            return SkinUtils.getString(R.string.description_word_learned);
        } else if (this == reviewing) {
            return SkinUtils.getString(R.string.description_word_reviewing);
        } else if (this == lexiconGrasp) {
            return SkinUtils.getString(R.string.description_word_mastered);
        }
        return "";
    }


    /**
     * Each check compares the given text with a constant's name using TextUtils.equals, which is
     * case-sensitive. A null input gives false, since constant names are never null. So
     * "lexiconGrasp" matches, but "LexiconGrasp" and null do not.
     */
    public static boolean isGraspWords(String wordsListTypeString) {
        // 从生词列表获取到的熟词
        return TextUtils.equals(wordsListTypeString, lexiconGrasp.toString());
    }

    public static boolean isErrorWords(String wordsListTypeString) {
        // 从生词列表获取到的错词
        return TextUtils.equals(wordsListTypeString, lexiconWrong.toString());
    }

    /**
     * Matches the lexiconCollect constant name.
     */
    public static boolean isUnknownWords(String wordsListTypeString) {
        // 从生词列表获取到的不认识的词
        return TextUtils.equals(wordsListTypeString, lexiconCollect.toString());
    }

    public static boolean isReviewingWords(String wordsListTypeString) {
        // 复习中的词
        return TextUtils.equals(wordsListTypeString, reviewing.toString());
    }

    /**
     * Matches the newlyLearned constant name.
     */
    public static boolean isLearnedWords(String wordsListTypeString) {
        // 已学会的词
        return TextUtils.equals(wordsListTypeString, newlyLearned.toString());
    }
}
