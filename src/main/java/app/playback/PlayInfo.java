/*
 * Describes a playable list: count, per-index URLs and text lines, times, title and media source.
 */
package app.playback;

import app.audio3.ItemSource;

import java.util.List;

public interface PlayInfo {
    int getCount();

    String getUrlAt(int index);

    ItemSource getMediaInfo();

    void setIndex(int index);

    int[] getTimes();

    List<String> getTexts();

    String getTitle();

    String getTextAt(int index, int line);

    boolean hasContent();
}
