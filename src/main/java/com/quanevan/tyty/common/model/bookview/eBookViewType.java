package com.quanevan.tyty.common.model.bookview;

public enum eBookViewType {
    task, book
}
