package com.quanevan.service.media.model.gson;

import java.util.List;

public class gson_WordBooksArgu {
    public List<Integer> WordBooksArgu;

    public gson_WordBooksArgu(java.util.List<Integer> wordBookId) {
        this.WordBooksArgu = wordBookId;
    }

    public gson_WordBooksArgu() {
    }
}
