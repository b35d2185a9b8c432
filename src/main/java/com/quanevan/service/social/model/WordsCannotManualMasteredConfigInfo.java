package com.quanevan.service.social.model;

public class WordsCannotManualMasteredConfigInfo implements iConfigInfo {
    public boolean enable;

    public WordsCannotManualMasteredConfigInfo(boolean enable) {
        this.enable = enable;
    }
}
