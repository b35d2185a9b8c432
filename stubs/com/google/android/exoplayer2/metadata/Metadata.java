// Stand-in for ExoPlayer 2 (the API the code calls): timed metadata: a list of entries.
package com.google.android.exoplayer2.metadata;


public final class Metadata {

    /** One metadata entry. */
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries == null ? new Entry[0] : entries;
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }

}
