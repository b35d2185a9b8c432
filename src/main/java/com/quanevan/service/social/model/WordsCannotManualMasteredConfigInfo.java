package com.quanevan.service.social.model;

/**
 * The institution setting wordsCannotManualMastered, as sent in an extended config update.
 */
public class WordsCannotManualMasteredConfigInfo implements iConfigInfo {
    public boolean wordsCannotManualMastered;

    public WordsCannotManualMasteredConfigInfo(boolean wordsCannotManualMastered) {
        this.wordsCannotManualMastered = wordsCannotManualMastered;
    }
}
