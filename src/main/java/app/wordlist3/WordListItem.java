/*
 * One entry of a multi-type list: getItemType reports the itemType field, and each entry carries a
 * rank, a title and a list of book view items.
 */
package app.wordlist3;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.tyty.common.model.bookview.BookViewItem;

import java.util.ArrayList;
import java.util.List;

public class WordListItem implements MultiItemEntity {

    public int itemType;
    public int rank;
    public List<BookViewItem> words = new ArrayList<>();
    public String title;

    @Override
    public int getItemType() {
        return itemType;
    }
}
