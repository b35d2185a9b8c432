package com.quanevan.tyty.inst.ui.aisparring;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * The review of a finished AI sparring dialogue (SparringReviewSubView): the user's own dialogue
 * by its record id, or, for a sparring task, the dialogue a user answered the task with (replayed
 * by that user's id, without the retry button).
 */
public class SparringHistoryReviewActivity extends BaseActivity {

    private static final String KEY_RECORD_ID = "recordId";
    private static final String KEY_REPLAY_ID = "replayId";
    private static final String KEY_REPLAY_MODE = "replayMode";
    private static final String KEY_SCORE = "score";

    private SparringReviewSubView reviewView;

    private static void open(Context context, String recordId, String replayId, boolean replayMode, int score) {
        Intent intent = new Intent(context, SparringHistoryReviewActivity.class);
        intent.putExtra(KEY_RECORD_ID, recordId);
        intent.putExtra(KEY_REPLAY_ID, replayId);
        intent.putExtra(KEY_REPLAY_MODE, replayMode);
        intent.putExtra(KEY_SCORE, score);
        context.startActivity(intent);
    }

    /** The user's own dialogue recordId, which scored score. */
    public static void launch(Context context, String recordId, int score) {
        open(context, recordId, null, false, score);
    }

    public static void startReview(Context context, String recordId, int score) {
        open(context, recordId, null, false, score);
    }

    /**
     * The dialogue that userId answered a task with; isToCheck (the answer waits for the teacher)
     * is not read by the review.
     */
    public static void startReview(Context context, String recordId, String userId, int score, boolean isToCheck) {
        open(context, recordId, userId, true, score);
    }

    public static void start(Context context, String recordId, String userId, int score, boolean isToCheck) {
        startReview(context, recordId, userId, score, isToCheck);
    }

    public static void openReview(Context context, String recordId, String userId, int score, boolean isToCheck) {
        startReview(context, recordId, userId, score, isToCheck);
    }

    public static void startReviewForTask(Context context, String recordId, String userId, int score, boolean isToCheck) {
        startReview(context, recordId, userId, score, isToCheck);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);

        Intent intent = getIntent();
        reviewView = new SparringReviewSubView(this, intent.getStringExtra(KEY_RECORD_ID), intent.getStringExtra(KEY_REPLAY_ID),
                intent.getBooleanExtra(KEY_REPLAY_MODE, false), intent.getIntExtra(KEY_SCORE, 0));
        reviewView.createViewIn(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reviewView != null) {
            reviewView.release2();
            reviewView = null;
        }
    }
}
