/*
 * Tracks the reader's position in point-reading mode. buildIndex gives every readable item,
 * meaning one not blurred and with non-blank orgText, a running index in page-then-item order and
 * keeps maps both ways to a "page_item" key. syncCurrent and restoreCurrent convert between
 * currentIndex and the currentPage/currentItem pair through these maps. It also keeps an active
 * mode beside an archived one. currentPage is shared with the audio position that resetAudio
 * resets and isLastPage checks against audioTimes.
 */
package app.bookshow;

import android.text.TextUtils;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PointReadState {
    public int currentIndex = 0;
    public int currentPage = 0;
    public int currentItem;
    public int audioTimes;
    public boolean hasText = false;
    public boolean hasPending = false;
    public int itemCount = 0;

    /**
     * Maps the running index to its "page_item" key; keyToIndex is the inverse, and buildIndex
     * rebuilds both from scratch.
     */
    Map<Integer, String> indexToKey = new HashMap<Integer, String>();
    Map<String, Integer> keyToIndex = new HashMap<String, Integer>();


    private ePointReadMode mode;
    private ePointReadMode lastMode;

    /**
     * When the new point-read mode is off, returns true and leaves the hasText field untouched.
     * Otherwise hasText becomes true if any item has non-empty orgText and is not blurred.
     */
    public boolean checkHasText(PhotoShowBookView bvData) {
        if (!AppBootstrap.subjectModelConfig.isNewPointReadMode()) {
            return true;
        }

        int textCount = 0;
        ArrayList<SPagePointRead> pagePointReads = bvData.getPagePointReads();
        for (int i = 0; i < pagePointReads.size(); i++) {
            if (pagePointReads.get(i).getItems() == null) {
                continue;
            }
            for (int j = 0; j < pagePointReads.get(i).getItems().size(); j++) {
                if (!TextUtils.isEmpty(pagePointReads.get(i).getItems().get(j).orgText) && !pagePointReads.get(i).getItems().get(j).needBlur) {
                    textCount += 1;
                }
            }
        }
        if (textCount == 0) {
            hasText = false;
        } else {
            hasText = true;
        }
        return hasText;
    }

    /**
     * -1 marks a page and item pair that buildIndex skipped or never indexed.
     */
    public int lookupIndex(int page, int item) {
        String key = page + "_" + item;
        Integer index = keyToIndex.get(key);
        if (index == null) {
            return -1;
        }
        return index;
    }

    /**
     * Falls back to the mode saved by archiveMode while no mode is active.
     */
    public ePointReadMode getPointReadMode() {
        if (mode != null) {
            return mode;
        }
        return lastMode;
    }

    public void resetAudio(PhotoShowBookView bvData) {
        currentPage = 0;

        // 有几段音频
        int times = bvData.getAudioTimes() != null ? bvData.getAudioTimes().length : 1;
        audioTimes = times;
    }

    /**
     * Page 0 holding A, a blurred item and B, plus page 1 holding C, gives 0 → "0_0", 1 → "0_2", 2
     * → "1_0". With currentPage 0 and currentItem 2, currentIndex becomes 1. If the current item
     * is not indexed, currentIndex keeps its old value and syncCurrent moves page and item to
     * whatever that index now names.
     */
    public void buildIndex(PhotoShowBookView bvData) {
        itemCount = 0;
        indexToKey.clear();
        keyToIndex.clear();
        ArrayList<SPagePointRead> pagePointReads = bvData.getPagePointReads();
        if (pagePointReads != null) {
            for (int i = 0; i < pagePointReads.size(); i++) {
                if (pagePointReads.get(i).getItems() == null) {
                    continue;
                }
                for (int j = 0; j < pagePointReads.get(i).getItems().size(); j++) {
                    if (pagePointReads.get(i).getItems().get(j).needBlur || TextUtils.isEmpty(pagePointReads.get(i).getItems().get(j).orgText) || TextUtils.isEmpty(pagePointReads.get(i).getItems().get(j).orgText.trim()) || pagePointReads.get(i).getItems().get(j).equals("\n")) {
                        continue;
                    }

                    String key = i + "_" + j;
                    if (currentPage == i && currentItem == j) {
                        currentIndex = itemCount;
                    }
                    indexToKey.put(itemCount, key);
                    keyToIndex.put(key, itemCount);
                    itemCount += 1;
                }
            }
        }

        syncCurrent();
    }

    /**
     * Two calls in a row save null, since the second call copies the mode the first one cleared.
     */
    public void archiveMode() {
        this.lastMode = this.mode;
        this.mode = null;
    }

    /**
     * Leaves currentPage and currentItem unchanged when currentIndex has no key, such as after an
     * empty index.
     */
    public void syncCurrent() {
        String cur = indexToKey.get(currentIndex);
        if (!TextUtils.isEmpty(cur)) {
            String[] splits = cur.split("_");
            currentPage = Integer.parseInt(splits[0]);
            currentItem = Integer.parseInt(splits[1]);
        }
    }

    /**
     * A pair that is not indexed restarts at index 0.
     */
    public void restoreCurrent() {
        int index = lookupIndex(currentPage, currentItem);
        if (index == -1) {
            currentIndex = 0;
        } else {
            currentIndex = index;
        }
    }

    public ePointReadMode getMode() {
        return mode;
    }

    /**
     * The mode saved by archiveMode, whatever the current mode is.
     */
    public ePointReadMode getSavedPointReadMode() {
        return lastMode;
    }

    /**
     * With audioTimes 3, currentPage 2 or more counts as the last page.
     */
    public boolean isLastPage() {
        if (currentPage >= audioTimes - 1) {
            return true;
        }
        return false;
    }

    public boolean isHasText() {
        return hasText;
    }

    public void setMode(ePointReadMode mode) {
        this.mode = mode;
    }
}
