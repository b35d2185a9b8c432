package com.quanevan.tyty.inst.ui.books;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.model.task.TaskElement;

import callback.BooleanFinishListener;

/**
 * Opens a paid book of the "Hmketang_Book" series, whatever item it is reached from (a share, a
 * lesson, a paper, a task): all of them show the series' book screen, HaiMaBookActivity, for the
 * item's book, where locked lessons lead to the exchange-code screen. The finish listener hears
 * whether that screen ended with a change.
 */
public class HmketangBookOpener {

    public static void openShareBook(BaseActivity activity, SShare share, boolean fromShare, eActiveOrigin origin, BooleanFinishListener finishCallback) {
        HaiMaBookActivity.startWithMediaId(activity, share.mediaId, share.contentType, origin, finishCallback);
    }

    public static void openLockedShare(BaseActivity activity, SShare share, eActiveOrigin origin, boolean forContent, BooleanFinishListener finishCallback) {
        HaiMaBookActivity.startWithMediaId(activity, share.mediaId, share.contentType, origin, finishCallback);
    }

    public static void openSimpleLesson(BaseActivity activity, SSimpleLesson lesson, eActiveOrigin origin, boolean ldBook, BooleanFinishListener finishCallback) {
        HaiMaBookActivity.startWithMediaId(activity, lesson.mediaId, eContentType.EduBook, origin, finishCallback);
    }

    public static void openPaper(BaseActivity activity, Paper paper, eActiveOrigin origin, boolean ldBook, BooleanFinishListener finishCallback) {
        HaiMaBookActivity.start(activity, paper, origin, finishCallback);
    }

    public static void openTaskBook(BaseActivity activity, TaskElement taskElement, eActiveOrigin origin, boolean fromApprove, BooleanFinishListener finishCallback) {
        HaiMaBookActivity.startWithMediaId(activity, taskElement.mediaId, taskElement.contentType, origin, finishCallback);
    }
}
