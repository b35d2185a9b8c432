package app.proficient;

import com.quanevan.service.media.model.Word;

/**
 * Callbacks for a word being selected, added or removed, each given the affected Word.
 */
public interface WordActionCallback {

    void onWordSelect(Word word);

    void onWordAdd(Word word);

    void onWordRemove(Word word);
}
