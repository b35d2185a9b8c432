package com.quanevan.service.user.model;

import java.util.ArrayList;
import java.util.List;

public class DataStartAndEnd {
    /** The planned rounds, each a list of pages given by their start and end word indexes. */
    public List<List<Page>> pageList = new ArrayList<>();

    public void add(List<Page> pages) {
        pageList.add(pages);
    }

    /** Drops the first round, once it has been studied. */
    public void remoIndex0() {
        if (!pageList.isEmpty()) {
            pageList.remove(0);
        }
    }

    public static class Page {
        public int start;
        public int end;

        public Page(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public Page() {
        }
    }
}
