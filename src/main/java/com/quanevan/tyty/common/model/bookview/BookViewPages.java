/*
 * One page of a book, whose items can be reached by index or by id.
 */
package com.quanevan.tyty.common.model.bookview;

public interface BookViewPages {

    boolean isEmpty();

    int getCount();

    String getTitle();

    BookViewItem getItem(int index);

    BookViewItem findItem(String id);
}
