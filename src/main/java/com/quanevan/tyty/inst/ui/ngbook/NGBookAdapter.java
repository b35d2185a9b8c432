package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;

import java.util.List;

import app.wordlist3.WordListItem;
import tracking.ClickTracker;

/**
 * The lessons of a paid book, one row per section (WordListItem): the section title over its
 * lessons. Each lesson shows its cover and title; locked lessons are dimmed, the continue lesson
 * and the selected lesson are marked, and a lesson with a related video gets a button for it.
 */
public class NGBookAdapter extends BaseQuickAdapter<WordListItem, BaseViewHolder> {

    /** Taps on a lesson, and on the related-video button of a lesson. */
    public interface OnBookClickListener {
        void onRelatedClick(BookViewItem item);

        void onBookClick(BookViewItem item);
    }

    private static final int COLOR_CONTINUE = Color.rgb(0xFF, 0xE5, 0x8F);
    private static final int COLOR_SELECTED = Color.rgb(0xBA, 0xE7, 0xFF);

    private OnBookClickListener bookClickListener;
    private String selectLessonId;
    private String continueLessonId;

    public NGBookAdapter(BaseActivity activity, List<WordListItem> sections) {
        super(sections);
    }

    public void setSelectLessonId(String selectLessonId) {
        this.selectLessonId = selectLessonId;
    }

    public void setContinueLessonId(String continueLessonId) {
        this.continueLessonId = continueLessonId;
    }

    public void setOnBookClickListener(OnBookClickListener bookClickListener) {
        this.bookClickListener = bookClickListener;
    }

    /**
     * With a single level there is no level selector, so the list keeps no header for it: header
     * views added earlier are removed.
     */
    public void setMultiLevel(boolean multiLevel) {
        if (!multiLevel) {
            removeAllHeaderView();
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextColor(Color.DKGRAY);
        title.setPadding(dp(context, 12), dp(context, 8), dp(context, 12), dp(context, 4));
        row.addView(title);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        LinearLayout lessons = new LinearLayout(context);
        lessons.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(lessons);
        row.addView(scroller);
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(BaseViewHolder helper, WordListItem section) {
        LinearLayout row = (LinearLayout) helper.itemView;
        TextView title = (TextView) row.getChildAt(0);
        title.setText(section.title);
        title.setVisibility(TextUtils.isEmpty(section.title) ? View.GONE : View.VISIBLE);
        LinearLayout lessons = (LinearLayout) ((HorizontalScrollView) row.getChildAt(1)).getChildAt(0);
        lessons.removeAllViews();
        if (section.words == null) {
            return;
        }
        for (BookViewItem item : section.words) {
            lessons.addView(createLessonCell(lessons.getContext(), item));
        }
    }

    private View createLessonCell(Context context, BookViewItem item) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(context, 8);
        cell.setPadding(padding, padding, padding, padding);

        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setBackgroundColor(Color.LTGRAY);
        cell.addView(cover, new LinearLayout.LayoutParams(dp(context, 96), dp(context, 128)));
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            AppBootstrap.contentObserver.loadImage(item.getCoverUrl(), cover);
        }

        TextView name = new TextView(context);
        name.setText(item.getTitle());
        name.setMaxLines(2);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.DKGRAY);
        cell.addView(name, new LinearLayout.LayoutParams(dp(context, 96), ViewGroup.LayoutParams.WRAP_CONTENT));

        String lessonId = item.getLessonId();
        if (lessonId != null && lessonId.equals(selectLessonId)) {
            cell.setBackgroundColor(COLOR_SELECTED);
        } else if (lessonId != null && lessonId.equals(continueLessonId)) {
            cell.setBackgroundColor(COLOR_CONTINUE);
        }
        // Locked lessons stay tappable: the activity answers a tap with the exchange-code screen.
        cell.setAlpha(item.isLocked() ? 0.5f : 1f);
        cell.setOnClickListener(v -> onBookClick(v, item));

        if (item instanceof BVStoryBook && ((BVStoryBook) item).hasRelated()) {
            TextView related = new TextView(context);
            related.setText("\u25B6");
            related.setGravity(Gravity.CENTER);
            related.setTextColor(Color.WHITE);
            related.setBackgroundColor(Color.rgb(0x18, 0x90, 0xFF));
            related.setAlpha(((BVStoryBook) item).isRelatedLock() ? 0.5f : 1f);
            related.setOnClickListener(v -> onRelatedClick(v, item));
            cell.addView(related, new LinearLayout.LayoutParams(dp(context, 96), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return cell;
    }

    private void onBookClick(View view, BookViewItem item) {
        ClickTracker.onClick(view);
        if (bookClickListener != null) {
            bookClickListener.onBookClick(item);
        }
    }

    private void onRelatedClick(View view, BookViewItem item) {
        ClickTracker.onClick(view);
        if (bookClickListener != null) {
            bookClickListener.onRelatedClick(item);
        }
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
