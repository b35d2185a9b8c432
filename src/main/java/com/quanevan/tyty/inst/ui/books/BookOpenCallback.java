/*
 * Runs once the shelf scores have loaded for a book opened for record or by a user who is not an
 * online teacher, and chooses between the practice review and the create-work dialog. Its final
 * fields hold the opening context, which AgcQueryCallback reads back when the content reply
 * arrives. The result flag plays no part in the choice.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;

import callback.BooleanFinishListener;

class BookOpenCallback implements BooleanFinishListener {
    final String lessonId;
    final BaseActivity activity;
    final BVStoryBook storyBook;
    final ActivityResultDispatcher.ResultCallback callback;

    @Override
    public void onFinish(boolean result) {
        UserLessonExtra extra = AppBootstrap.userManager.getLessonExtra(lessonId);
        // With no stored extra for the lesson, or one not marked practised, there is nothing to
        // review, so the create-work dialog opens directly.
        if (extra == null || !extra.isPractised) {
            PaperShareHelper.showCreateWorkMode(activity, storyBook, callback);
        } else {
            String agcId = extra.getAgcId();
            // agcId goes to both the request and the callback, because the review screen needs it
            // again when the reply comes.
            ServiceRegistry.articleService.loadContentDetail(eContentType.Agc, agcId, new AgcQueryCallback(this, agcId));
        }
    }

    BookOpenCallback(String lessonId, BaseActivity activity, BVStoryBook storyBook, ActivityResultDispatcher.ResultCallback callback) {
        this.lessonId = lessonId;
        this.activity = activity;
        this.storyBook = storyBook;
        this.callback = callback;
    }
}
