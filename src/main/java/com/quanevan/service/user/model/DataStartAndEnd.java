package com.quanevan.service.user.model;

public class DataStartAndEnd {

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
