package com.quanevan.tyty.inst.ui.homework.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;

import ui.subview.UISubviewBase;

/**
 * The text review of one homework. A teacher writes or changes the review (score, stars, comment)
 * in HomeworkTextCommentTeaView; anyone else reads it in HomeworkTextCommentStuView. A saved review
 * comes back to the caller's listener.
 */
public class HomeworkTextCommentActivity extends BaseActivity {

    /** What the review screen shows; travels as JSON in the intent. */
    public static class HomeworkTextCommentArgs {
        public String reviewId;
        /** The id of the homework (content) under review. */
        public String homework;
        /** A review already exists, so a teacher's save needs no confirmation. */
        public boolean submitted;
        public eContentType contentType;
        public String systemScore;
        /** The teacher's score of the homework, as typed. */
        public String teacherScore;
        /** The teacher's stars. */
        public int score;
        public String commentText;
        public int flowerCount;
        public String userName;
        public String nickname;
        public boolean aiEnabled;

        /**
         * newReview is true when there is no review yet. homeworkScore is the teacher's typed score
         * and teacherScore the stars.
         */
        public HomeworkTextCommentArgs(String reviewId, String homework, boolean newReview, eContentType contentType,
                                       String systemScore, String homeworkScore, int teacherScore, String commentText,
                                       int flowerCount, String userName) {
            this.reviewId = reviewId;
            this.homework = homework;
            this.submitted = !newReview;
            this.contentType = contentType;
            this.systemScore = systemScore;
            this.teacherScore = homeworkScore;
            this.score = teacherScore;
            this.commentText = commentText;
            this.flowerCount = flowerCount;
            this.userName = userName;
        }

        public HomeworkTextCommentArgs setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        /** The AI review button shows only when the caller shows its AI review tag. */
        public HomeworkTextCommentArgs setAiReviewVisible(boolean aiEnabled) {
            this.aiEnabled = aiEnabled;
            return this;
        }
    }

    /** A saved review: its id, text, stars, the teacher's typed score and the flowers the AI review gave. */
    public interface ResultListener {
        void onResult(String commentId, String comment, int degree, String homeworkScore, int flower);
    }

    public static void start(ActivityResultDispatcher dispatcher, HomeworkTextCommentArgs args, ResultListener listener) {
        Intent intent = new Intent(dispatcher.getActivity(), HomeworkTextCommentActivity.class);
        AppUtils.putJsonExtra(intent, args);
        dispatcher.startForResult(intent, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && listener != null) {
                listener.onResult(data.getStringExtra("commentId"), data.getStringExtra("MSG"), data.getIntExtra("DEGREE", 0),
                        data.getStringExtra("homeworkScore"), data.getIntExtra("aiFlower", 0));
            }
        });
    }

    private UISubviewBase content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeworkTextCommentArgs args = AppUtils.getJsonExtraByClass(getIntent(), HomeworkTextCommentArgs.class);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        if (AppBootstrap.userSession.isTeacher()) {
            content = new HomeworkTextCommentTeaView(this, args);
        } else {
            content = new HomeworkTextCommentStuView(this, args);
        }
        content.createViewIn(container);
    }

    @Override
    protected void onDestroy() {
        if (content != null) {
            content.release();
        }
        super.onDestroy();
    }
}
