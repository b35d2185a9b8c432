package com.quanevan.tyty.common.thirdparty.iflytek.common;

/**
 * What a speech evaluation scores: a word, a syllable, a sentence or a whole passage. The names
 * are the category strings an evaluation result carries.
 */
public enum eSpeechCategory {
    read_word, read_syllable, read_sentence, read_chapter;

    /**
     * The category named by value, or read_sentence for an empty or unknown name.
     */
    public static eSpeechCategory toEnum(String value) {
        if (value != null) {
            for (eSpeechCategory category : values()) {
                if (category.name().equals(value)) {
                    return category;
                }
            }
        }
        return read_sentence;
    }
}
