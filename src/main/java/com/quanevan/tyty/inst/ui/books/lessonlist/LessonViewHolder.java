package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewItem;

/**
 * One lesson card of a book's lesson list: the cover with its media mark, index and title, the
 * lock, selection, share and detail marks, the done marks (read, recorded, dubbed, exercised,
 * practised) and the action buttons (play, audio, record, evaluate, practice, exam). The book
 * screen decides which of them show and what a tap does.
 */
public class LessonViewHolder extends RecyclerView.ViewHolder {

    public final View root;
    public final ImageView coverImage;
    public final View mediaIcon;
    public final TextView indexText;
    public final TextView titleText;
    public final View lockIcon;
    public final View selectedMark;
    public final View shareIcon;
    public final View detailBtn;
    public final TextView readLimitBtn;

    public final TextView readMark;
    public final TextView recordMark;
    public final TextView dubbedMark;
    public final TextView exercisedMark;
    public final TextView practisedMark;

    public final TextView playBtn;
    public final TextView audioBtn;
    public final TextView recordBtn;
    public final TextView evaluateBtn;
    public final TextView practiceBtn;
    public final TextView practiseBtn;
    public final TextView examBtn;
    public final TextView exerciseBtn;

    public LessonViewHolder(ViewGroup parent, int viewType) {
        super(createCard(parent.getContext()));
        root = itemView;
        Context context = parent.getContext();
        LinearLayout card = (LinearLayout) itemView;

        LinearLayout header = row(context);
        card.addView(header);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setBackgroundColor(Color.LTGRAY);
        header.addView(coverImage, new LinearLayout.LayoutParams(dp(context, 64), dp(context, 64)));
        mediaIcon = new View(context);
        header.addView(mediaIcon, new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20)));
        indexText = text(context, header, "");
        titleText = text(context, header, "");
        titleText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        lockIcon = mark(context, header, "\uD83D\uDD12");
        selectedMark = mark(context, header, "\u2713");
        shareIcon = mark(context, header, "\u21AA");
        detailBtn = mark(context, header, "\u2139");
        readLimitBtn = text(context, header, "\u2026");

        LinearLayout marks = row(context);
        card.addView(marks);
        readMark = mark(context, marks, "R");
        recordMark = mark(context, marks, "M");
        dubbedMark = mark(context, marks, "D");
        exercisedMark = mark(context, marks, "E");
        practisedMark = mark(context, marks, "P");

        LinearLayout buttons = row(context);
        card.addView(buttons);
        playBtn = button(context, buttons);
        audioBtn = button(context, buttons);
        recordBtn = button(context, buttons);
        evaluateBtn = button(context, buttons);
        practiceBtn = button(context, buttons);
        practiseBtn = button(context, buttons);
        examBtn = button(context, buttons);
        exerciseBtn = button(context, buttons);
    }

    /**
     * Shows the lesson's cover and title. The index ("3") shows only when showIndex is true; the
     * book screen may replace both texts afterwards.
     */
    public void bind(int position, BookViewItem item, boolean showIndex) {
        root.setTag(item);
        titleText.setText(item.getTitle());
        indexText.setText(String.valueOf(position + 1));
        indexText.setVisibility(showIndex ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            AppBootstrap.contentObserver.loadImage(item.getCoverUrl(), coverImage);
        } else {
            coverImage.setImageDrawable(null);
        }
    }

    private static LinearLayout createCard(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 8);
        card.setPadding(padding, padding, padding, padding);
        // the book's lessons run sideways: cards of their own width stand side by side
        card.setLayoutParams(new RecyclerView.LayoutParams(dp(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT));
        return card;
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    private static TextView text(Context context, ViewGroup parent, String value) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(Color.DKGRAY);
        int padding = dp(context, 4);
        view.setPadding(padding, padding, padding, padding);
        parent.addView(view);
        return view;
    }

    private static TextView mark(Context context, ViewGroup parent, String value) {
        TextView view = text(context, parent, value);
        view.setVisibility(View.GONE);
        return view;
    }

    private static TextView button(Context context, ViewGroup parent) {
        TextView view = text(context, parent, "");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x18, 0x90, 0xFF));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = dp(context, 4);
        view.setLayoutParams(params);
        return view;
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
