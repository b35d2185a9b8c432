package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One task row of the hand-made card editor: the task's snapshot, its index ("2/5"), lesson title
 * (with a rename button), media title, repeat count (cycle) and the modify and delete buttons. The
 * row is built in code. Some views carry two names because the landscape and portrait editors
 * bind the same view under different names (itemLayout/contentView, modifyButton/editButton,
 * titleEditButton/renameButton, cycleLayout/cycleView, infoLayout/actionContainer); the status,
 * sub-lesson, operation, more, mark and check views are flags the editors hide or show.
 */
public class CreateCardViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout itemLayout;
    public final View contentView;
    public final ImageView snapshotImage;
    public final TextView indexText;
    public final TextView titleText;
    public final TextView titleEditButton;
    public final TextView renameButton;
    public final TextView mediaTitleText;
    public final TextView subLessonTag;
    public final TextView statusView;
    public final LinearLayout cycleLayout;
    public final View cycleView;
    public final TextView cycleText;
    public final LinearLayout infoLayout;
    public final View actionContainer;
    public final TextView modifyButton;
    public final TextView editButton;
    public final TextView deleteButton;
    public final View operationView;
    public final View moreView;
    public final View markView;
    public final View checkView;

    public CreateCardViewHolder(ViewGroup parent, int viewType) {
        super(new LinearLayout(parent.getContext()));
        Context context = parent.getContext();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

        itemLayout = (LinearLayout) itemView;
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setPadding(padding, padding, padding, padding);
        itemLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = itemLayout;

        indexText = addText(itemLayout, padding);
        snapshotImage = new ImageView(context);
        itemLayout.addView(snapshotImage, new LinearLayout.LayoutParams(padding * 8, padding * 6));

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        itemLayout.addView(textColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout titleRow = new LinearLayout(context);
        textColumn.addView(titleRow);
        titleText = addText(titleRow, padding);
        titleEditButton = addText(titleRow, padding);
        titleEditButton.setText("\u270E");
        renameButton = titleEditButton;
        mediaTitleText = addText(titleRow, padding);
        subLessonTag = addText(titleRow, padding);
        statusView = addText(titleRow, padding);

        cycleLayout = new LinearLayout(context);
        textColumn.addView(cycleLayout);
        cycleView = cycleLayout;
        cycleText = addText(cycleLayout, padding);

        infoLayout = new LinearLayout(context);
        itemLayout.addView(infoLayout);
        actionContainer = infoLayout;
        modifyButton = addText(infoLayout, padding);
        editButton = modifyButton;
        deleteButton = addText(infoLayout, padding);
        operationView = addText(infoLayout, padding);
        moreView = operationView;
        markView = addText(infoLayout, padding);
        checkView = markView;
    }

    private static TextView addText(LinearLayout parent, int padding) {
        TextView text = new TextView(parent.getContext());
        text.setPadding(padding, 0, padding, 0);
        parent.addView(text);
        return text;
    }

    /** Hides (true) or shows the repeat count. */
    public void hideCycle(boolean hide) {
        cycleLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setCycleHidden(boolean hidden) {
        hideCycle(hidden);
    }
}
