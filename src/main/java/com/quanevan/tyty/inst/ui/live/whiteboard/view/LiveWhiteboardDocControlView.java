package com.quanevan.tyty.inst.ui.live.whiteboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

/**
 * The teacher's classroom tool panel of the live room: switches for the whiteboard, a document and
 * the music staff (each click opens or closes it), and the dice, the timer (start and stop), removing
 * a student, the answer card, a random question and quick answering. Each row reports to the
 * DocControlListener; the room shows or hides the question rows as the lesson has questions or not.
 */
public class LiveWhiteboardDocControlView extends LinearLayout {

    public interface DocControlListener {
        void onWhiteboardSwitch(boolean open);

        void onDocSwitch(boolean open);

        void onStaffSwitch(boolean open);

        void onDiceClick();

        void onTimerClick();

        void onStopTimerClick();

        void onRemoveUserClick();

        /** ques: true from the answer card, false from a random question or quick answering. */
        void onAnswerCardClick(boolean ques);
    }

    private DocControlListener listener;
    private final TextView whiteboardItem;
    /** The document switch; the room restyles it for some class layouts. */
    public final TextView docButton;
    private final TextView staffItem;
    private final TextView diceItem;
    private final TextView timerItem;
    private final TextView stopTimerItem;
    private final TextView removeUserItem;
    private final TextView answerItem;
    private final TextView randomQuestionItem;
    private final TextView forestallAnswerItem;
    private boolean randomQuestionHidden;
    private boolean forestallAnswerHidden;

    public LiveWhiteboardDocControlView(Context context) {
        this(context, null);
    }

    public LiveWhiteboardDocControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        whiteboardItem = addItem(SkinUtils.getString(R.string.button_whiteboard), v -> onSwitch(v, open -> listener.onWhiteboardSwitch(open)));
        docButton = addItem(SkinUtils.getString(R.string.button_document), v -> onSwitch(v, open -> listener.onDocSwitch(open)));
        staffItem = addItem(SkinUtils.getString(R.string.button_stave), v -> onSwitch(v, open -> listener.onStaffSwitch(open)));
        diceItem = addItem(SkinUtils.getString(R.string.button_course_dice), v -> { if (listener != null) listener.onDiceClick(); });
        timerItem = addItem(SkinUtils.getString(R.string.button_course_timer), v -> { if (listener != null) listener.onTimerClick(); });
        stopTimerItem = addItem(SkinUtils.getString(R.string.button_stop_timer), v -> { if (listener != null) listener.onStopTimerClick(); });
        removeUserItem = addItem(SkinUtils.getString(R.string.button_remove_student), v -> { if (listener != null) listener.onRemoveUserClick(); });
        answerItem = addItem(SkinUtils.getString(R.string.button_answer_card), v -> { if (listener != null) listener.onAnswerCardClick(true); });
        randomQuestionItem = addItem(SkinUtils.getString(R.string.button_random_question), v -> { if (listener != null) listener.onAnswerCardClick(false); });
        forestallAnswerItem = addItem(SkinUtils.getString(R.string.button_quick_answer), v -> { if (listener != null) listener.onAnswerCardClick(false); });
    }

    private interface SwitchAction {
        void run(boolean open);
    }

    /** A switch row: its selected state is whether its board is open; a click flips it. */
    private void onSwitch(View row, SwitchAction action) {
        if (listener == null) {
            return;
        }
        boolean open = !row.isSelected();
        row.setSelected(open);
        action.run(open);
    }

    private TextView addItem(String label, OnClickListener onClick) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(onClick);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setWhiteboardDocListener(DocControlListener listener) {
        this.listener = listener;
    }

    /**
     * Shows which boards are open: each switch row is selected while its board is open (so the next
     * click closes it), and the row of the board in front is activated. mode is the board's
     * TEduBoardSubview.eBoardMode (White, Doc, Staff or unknow), taken as an Enum so that this view
     * does not depend on the board class.
     */
    public void setBoardStatus(Enum<?> mode, boolean whiteboardOpen, boolean docOpen, boolean staffOpen) {
        String front = mode == null ? "" : mode.name();
        whiteboardItem.setSelected(whiteboardOpen);
        docButton.setSelected(docOpen);
        staffItem.setSelected(staffOpen);
        whiteboardItem.setActivated("White".equals(front));
        docButton.setActivated("Doc".equals(front));
        staffItem.setActivated("Staff".equals(front));
    }

    public void setWhiteBoardItemVisible(boolean visible) {
        whiteboardItem.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The lesson's document switch. */
    public void setLessonItemVisible(boolean visible) {
        docButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStaffItemVisible(boolean visible) {
        staffItem.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAnswerItemVisible(boolean visible) {
        answerItem.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTimerItemVisible(boolean visible) {
        timerItem.setVisibility(visible ? VISIBLE : GONE);
        stopTimerItem.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDiceItemVisible(boolean visible) {
        diceItem.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shown only while visible and not hidden by setRandomQuestionHidden. */
    public void setRandomQuestionVisible(boolean visible) {
        randomQuestionItem.setVisibility(visible && !randomQuestionHidden ? VISIBLE : GONE);
    }

    public void setRandomQuestionHidden(boolean hidden) {
        randomQuestionHidden = hidden;
        if (hidden) {
            randomQuestionItem.setVisibility(GONE);
        }
    }

    /** Shown only while visible and not hidden by setForestallAnswerHidden. */
    public void setForestallAnswerVisible(boolean visible) {
        forestallAnswerItem.setVisibility(visible && !forestallAnswerHidden ? VISIBLE : GONE);
    }

    public void setForestallAnswerHidden(boolean hidden) {
        forestallAnswerHidden = hidden;
        if (hidden) {
            forestallAnswerItem.setVisibility(GONE);
        }
    }
}
