/*
 * Adds string-keyed word items with a finish listener to the WordBookCallback and
 * IntentResultListener events.
 */
package app.callbacks2;

import com.quanevan.service.media.model.WordItem;

import java.util.HashMap;

import callback.BooleanFinishListener;
import ui.paging.IntentResultListener;

public interface WordMapCallback extends IntentResultListener, WordBookCallback {
    void onWordItemsLoaded(HashMap<String, WordItem> wordItems, BooleanFinishListener listener);
}
