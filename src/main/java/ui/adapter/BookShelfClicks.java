/*
 * Holds a static item-click entry point for book shelf items whose body performs no action.
 */
package ui.adapter;

import android.view.View;

import com.quanevan.tyty.common.adapter.BookShelfAdapter;

public final class BookShelfClicks {

    public static void onItemClick(final BookShelfAdapter.OnItemActionListener listener, final int position, final View itemView) {
    }

}
