/*
 * Pairs a word-list type with a mutable selected flag that starts false.
 */
package app.wordlist;

import com.quanevan.service.social.model.eWordListType;

public class WordListHolder {

    public eWordListType wordListType;
    public boolean selected;

    public WordListHolder(eWordListType wordListType) {
        this.wordListType = wordListType;
    }
}
