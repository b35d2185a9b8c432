package com.quanevan.tyty.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BookModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's book shelf: one cell per book with its cover and title. In the share mode books are
 * picked for sharing, in the remove mode for removal; a picked book shows a mark on its cover.
 */
public class BookShelfAdapter extends BaseAdapter {

    /** What a tap on a book does: open it, pick it for sharing, or pick it for removal. */
    public enum SHOW_TYPE {
        normal, share, remove
    }

    /** The landscape shelf's events: a book picked in share or remove mode, or its detail asked for. */
    public interface ItemListener {
        void onItemSelect(int position);

        void onItemDetail(int position, BookModel bookDetail, View view);
    }

    /** The portrait shelf's events: a tap on a book, its delete mark, or its action. */
    public interface OnItemActionListener {
        void onItemClick(int pos, View view);

        void onItemDelete(int pos);

        void onItemAction(int pos, BookModel data, View view);
    }

    public SHOW_TYPE showType = SHOW_TYPE.normal;
    /** The books picked in the share mode, in the order they were picked. */
    public final List<BookModel> selectedBooks = new ArrayList<>();
    /** The positions picked in the remove mode. */
    public final List<Integer> selectedPositions = new ArrayList<>();

    private final List<BookModel> books;
    private final Context context;
    private ItemListener itemListener;
    private OnItemActionListener actionListener;

    public BookShelfAdapter(List<BookModel> books, Context context, ItemListener listener) {
        this.books = books != null ? books : new ArrayList<BookModel>();
        this.context = context;
        this.itemListener = listener;
    }

    public BookShelfAdapter(List<BookModel> books, Context context, OnItemActionListener listener) {
        this.books = books != null ? books : new ArrayList<BookModel>();
        this.context = context;
        this.actionListener = listener;
    }

    /** Picks the book at position for sharing, or drops it when it was picked. */
    public void toggleSelected(int position) {
        BookModel book = getItem(position);
        if (!selectedBooks.remove(book)) {
            selectedBooks.add(book);
        }
        notifyDataSetChanged();
    }

    /** Picks the position for removal, or drops it when it was picked. */
    public void toggleRemoveSelection(int position) {
        if (!selectedPositions.remove(Integer.valueOf(position))) {
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selectedBooks.clear();
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public BookModel getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class Cell {
        ImageView cover;
        TextView title;
        TextView mark;
    }

    private View createCell() {
        LinearLayout root = new LinearLayout(context);
        // the portrait shelf finds the cell's content by this id, and anchors a book's menu at its more icon
        root.setId(R.id.base_simple_item_content_container);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(8, 8, 8, 8);
        FrameLayout coverFrame = new FrameLayout(context);
        Cell cell = new Cell();
        cell.cover = new ImageView(context);
        cell.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverFrame.addView(cell.cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
        cell.mark = new TextView(context);
        cell.mark.setTextColor(Color.WHITE);
        cell.mark.setGravity(Gravity.CENTER);
        coverFrame.addView(cell.mark, new FrameLayout.LayoutParams(48, 48, Gravity.TOP | Gravity.END));
        ImageView more = new ImageView(context);
        more.setId(R.id.more_icon);
        more.setImageResource(R.drawable.icon_more_vertical_portrait);
        coverFrame.addView(more, new FrameLayout.LayoutParams(48, 48, Gravity.BOTTOM | Gravity.END));
        root.addView(coverFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.title = new TextView(context);
        cell.title.setMaxLines(2);
        cell.title.setEllipsize(TextUtils.TruncateAt.END);
        root.addView(cell.title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setTag(cell);
        return root;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null && convertView.getTag() instanceof Cell ? convertView : createCell();
        Cell cell = (Cell) view.getTag();
        final BookModel book = getItem(position);
        cell.title.setText(book.getTitle());
        if (AppBootstrap.contentObserver != null) {
            if (book.getCoverUrl() == null) {
                // a book with no cover (a favourite may have none) shows the default one
                AppBootstrap.contentObserver.loadCoverDefault(null, cell.cover);
            } else {
                AppBootstrap.contentObserver.loadCover(book.getCoverUrl(), cell.cover, false);
            }
        }
        boolean picked = showType == SHOW_TYPE.share ? selectedBooks.contains(book)
                : showType == SHOW_TYPE.remove && selectedPositions.contains(position);
        if (showType == SHOW_TYPE.normal) {
            cell.mark.setVisibility(View.GONE);
        } else {
            cell.mark.setVisibility(View.VISIBLE);
            cell.mark.setText(picked ? "\u2713" : "");
            cell.mark.setBackgroundColor(picked ? Color.rgb(0x5B, 0xB5, 0xCC) : Color.argb(0x80, 0, 0, 0));
        }
        cell.mark.setOnClickListener(v -> onMarkClick(position));
        if (actionListener != null) {
            // the portrait shelf takes the tap here; the landscape shelf's grid item click takes it there
            view.setOnClickListener(v -> actionListener.onItemClick(position, v));
        }
        return view;
    }

    private void onMarkClick(int position) {
        if (itemListener != null) {
            itemListener.onItemSelect(position);
        } else if (actionListener != null) {
            actionListener.onItemDelete(position);
        }
    }
}
