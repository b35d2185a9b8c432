/*
 * Content list builder in which each non-null page becomes a single title entry holding all of
 * that page's non-null items, with no separate rows. The list starts with a header entry (itemType
 * -1, rank 0), and title ranks then count up from 1. Example: two pages of three items give the
 * header at rank 0 and titles at ranks 1 and 2.
 */
package app.exchange;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;

import java.util.ArrayList;
import java.util.List;

import app.wordlist3.WordListItem;

public class SimpleBookShowLauncher extends BookShowLauncher {

    public SimpleBookShowLauncher(BaseActivity activity) {
        super(activity);
        sectionSize = 2;
    }

    @Override
    public List<WordListItem> buildItems(BookModel bookModel) {
        // Like the base method, returns null for a null model.
        if (bookModel == null) return null;

        BookContents contents = new BookContents(bookModel);

        List<WordListItem> list = new ArrayList<>();

        WordListItem header = new WordListItem();
        header.rank = 0;
        header.itemType = -1;
        list.add(header);

        int rank = 1;

        for (int i = 0; i < contents.getPageCount(); i++) {
            BookViewPages bookViewPages = contents.getPage(i);

            if (bookViewPages != null) {
                WordListItem titleItem = new WordListItem();
                titleItem.rank = rank++;
                titleItem.itemType = 0;
                titleItem.title = bookViewPages.getTitle();
                list.add(titleItem);

                for (int j = 0; j < bookViewPages.getCount(); j++) {
                    BookViewItem item = bookViewPages.getItem(j);
                    if (item != null) {
                        // Items go on the title entry itself, so itemType 1 rows never appear in
                        // this list.
                        titleItem.words.add(item);
                    }
                }

            }
        }
        return list;
    }
}
