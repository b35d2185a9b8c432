package app.phonetics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PhonemeWordList
{
    public int id;
    public String label;
    public float startTime;
    public float endTime;
    public float pitch;
    public float energy;
    public int score;
    public int count;
    public int rank;
    public int level;
    public boolean sorted;
    public ArrayList<PhonemeEntry> entries;
    /** The word (or sentence) text, how many entries it has, and whether its evaluation ended. */
    public String word;
    public int entryCount;
    public boolean finished;

    /**
     * Returns one entry per key, the one with words and the largest weight, sorted by ascending key. A null
     * entries list gives an empty result.
     */
    public ArrayList<PhonemeEntry> getSortedEntries() {
        ArrayList<PhonemeEntry> entries = (this.entries != null) ? this.entries: new ArrayList<PhonemeEntry>();
        ArrayList<PhonemeEntry> with_words = new ArrayList<>();
        for(PhonemeEntry entry : entries) {
            if (entry.words != null && entry.words.size() > 0) {
                with_words.add(entry);
            }
        }

        // keep the entry with the highest weight for each key
        Map<Integer, PhonemeEntry> map = new HashMap<>();
        for(PhonemeEntry entry : with_words){
            // A later entry replaces the kept one only when its weight is strictly greater, so on
            // equal weights the first one seen stays. For example, key 3 with weights 0.5, 0.8,
            // 0.8 keeps the second entry.
            if(!map.containsKey(entry.key)||(map.get(entry.key).weight < entry.weight)){
                map.put(entry.key,entry);
            }
        }

        ArrayList<PhonemeEntry> sorted = new ArrayList<>(map.values());
        Collections.sort(sorted, new Comparator<PhonemeEntry>()
        {
            @Override
            public int compare(PhonemeEntry a, PhonemeEntry b) {
                return (a.key < b.key) ? -1 : ((a.key == b.key) ? 0 : 1);
            }
        });
        return sorted;
    }
}
