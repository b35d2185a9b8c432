package com.quanevan.service.user.model;

public class DataStartAndEnd {
    /** The planned rounds, each a list of pages given by their start and end word indexes. */
    public final java.util.List<java.util.List<Page>> rounds = new java.util.ArrayList<>();

    public void add(java.util.List<Page> pages) {
        rounds.add(pages);
    }

    public static class Page {
        public int value0;
        public int wordCount;

        public Page(int value0, int wordCount) {
            this.value0 = value0;
            this.wordCount = wordCount;
        }

        public Page() {
        }
    }
}
