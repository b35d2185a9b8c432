/*
 * Handles a word's image view; onPlayClick forwards to onWordImage unless overridden.
 */
package word;

import android.widget.ImageView;

import com.quanevan.service.media.model.Word;

public interface WordImageListener {
    void onWordImage(ImageView imageView, Word word);

    default void onPlayClick(ImageView imageView, Word word) {
        onWordImage(imageView, word);
    }
}
