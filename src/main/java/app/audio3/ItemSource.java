/*
 * Read-only access to RecordingSegments, by index or all at once as an ArrayList.
 */
package app.audio3;

import java.util.ArrayList;

public interface ItemSource {
    RecordingSegments getItem(int index);

    ArrayList<RecordingSegments> getItems();
}
