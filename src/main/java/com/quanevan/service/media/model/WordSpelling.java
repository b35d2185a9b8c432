package com.quanevan.service.media.model;

/**
 * One slot of a word being spelt: the letter in it, the index of the choice letter that filled it
 * (-1 when empty), whether it is selected, and whether it holds a fixed special character that the
 * learner does not spell.
 */
public class WordSpelling {
    public String str;
    public int index;
    public boolean isSelected;
    public boolean isSpecialCharacters;

    public WordSpelling(String str, int index, boolean isSelected, boolean isSpecialCharacters) {
        this.str = str;
        this.index = index;
        this.isSelected = isSelected;
        this.isSpecialCharacters = isSpecialCharacters;
    }
}
