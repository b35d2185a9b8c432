/*
 * Marks a list item checked, loading or indexed, and returns its AudioBuffer blocks by index.
 */
package task.progress;

import app.audio.AudioBuffer;

public interface ItemCallback {
    void setChecked(boolean isChecked);

    void setLoading(boolean isLoading);

    void setIndex(int i);

    AudioBuffer getBlockItem(int i);
}
