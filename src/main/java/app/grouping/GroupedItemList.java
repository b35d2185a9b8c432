/*
 * Keeps a flat list of items grouped by integer section key, where sections appear in ascending
 * key order and each section's items stay contiguous. The list itself holds the items, while the
 * sparse array maps each key to how many items that section holds, so both must change together.
 * Each add finds the section's block start by summing the counts of lower keys, then inserts after
 * the section's last item. sectionOf reverses this, turning a flat position back into its section
 * key by walking the same counts.
 */
package app.grouping;

import androidx.collection.SparseArrayCompat;

import java.util.ArrayList;
import java.util.List;

public final class GroupedItemList {

    /**
     * Items of all sections in display order; the block for the section at sparse-array index i
     * starts at offsetOfSection(i).
     */
    final List<Object> items;
    /**
     * Section key to item count, kept sorted by key by SparseArrayCompat; the counts must sum to
     * items.size().
     */
    final SparseArrayCompat<Integer> sectionCounts;

    public GroupedItemList() {
        items = new ArrayList<>();
        sectionCounts = new SparseArrayCompat<>();
    }

    public void addToSection(int section, Object item) {
        final int sectionIndex = sectionCounts.indexOfKey(section);
        if (sectionIndex < 0) {
            sectionCounts.put(section, 1);
            // The index is looked up again after put because keys stay sorted and a new key can
            // land between existing ones. For example, with sections 1 (2 items) and 5 (3 items),
            // adding to section 3 puts it at index 1, so the item is inserted at flat position 2.
            int index = offsetOfSection(sectionCounts.indexOfKey(section));
            items.add(index, item);
        } else {
            final int count = sectionCounts.valueAt(sectionIndex);
            sectionCounts.setValueAt(sectionIndex, count + 1);
            // Appends after the section's current last item: block start plus the old count.
            int index = offsetOfSection(sectionIndex) + count;
            items.add(index, item);
        }
    }

    public <T> void addAllToSection(int section, List<T> items) {
        final int sectionIndex = sectionCounts.indexOfKey(section);
        if (sectionIndex < 0) {
            final int additionalItemCount = items.size();
            // An empty list still creates the section with a count of 0, which sectionOf steps
            // over.
            sectionCounts.put(section, additionalItemCount);
            int index = offsetOfSection(sectionCounts.indexOfKey(section));

            for (int i = 0; i < additionalItemCount; i++) {
                this.items.add(index + i, items.get(i));
            }
        } else {
            final int count = sectionCounts.valueAt(sectionIndex);
            final int additionalItemCount = items.size();
            sectionCounts.setValueAt(sectionIndex, count + additionalItemCount);
            int index = offsetOfSection(sectionIndex) + count;

            for (int i = 0; i < additionalItemCount; i++) {
                this.items.add(index + i, items.get(i));
            }
        }
    }

    /**
     * Sums the counts of every section whose index is below sectionIndex; index 0 gives 0.
     */
    final int offsetOfSection(int sectionIndex) {
        int index = 0;
        for (int i = 0; i < sectionIndex; i++) {
            index += sectionCounts.valueAt(i);
        }
        return index;
    }

    /**
     * With counts 2 and 3, position 3 fails 3 < 2, drops to 1 in the second section and returns
     * its key. Any position at or past the total count ends the loop and throws.
     */
    public final int sectionOf(int position) {
        final int sectionCount = sectionCounts.size();
        int index = 0;
        int currentPosition = position;
        while (index < sectionCount) {
            final int positionInSection = currentPosition;
            final int count = sectionCounts.valueAt(index);
            if (positionInSection < count) {
                return sectionCounts.keyAt(index);
            }
            index++;
            currentPosition -= count;
        }
        throw new IllegalStateException("out of range");
    }

    public void clear() {
        items.clear();
        sectionCounts.clear();
    }

    public Object get(int position) {
        return items.get(position);
    }

    public final int size() {
        return items.size();

    }
}
