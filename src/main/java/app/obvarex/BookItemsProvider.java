/*
 * Declares a setter taking one BookModel and a getter returning a list of BookModel.
 */
package app.obvarex;

import com.quanevan.tyty.common.model.bookview.book.BookModel;

import java.util.List;

public interface BookItemsProvider {
    public abstract void setBookItems(BookModel bookItem);
    public abstract List<BookModel> getBookItems();
}
