/*
 * Static entry points that open books, shares, papers, lessons and task books, each passing
 * through confirmExchangeCode first. When locked, that gate shows a confirm dialog and runs the
 * action only on confirm; when not locked, it runs the action at once. Each action ends either in
 * the exchange-code screen, with a Paper built for the content, or in the book screen opened by
 * media id or by paper. The caller's origin and finish listener are passed on in every case.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import resource.SkinUtils;

public class HaiMaBookHelper {

    /**
     * When not locked, the listener runs straight away with a null view, so listeners must not use
     * their view argument. The cancel button is given no listener here.
     */
    public static void confirmExchangeCode(BaseActivity activity, boolean isLocked, MessageDialog.ClickListener clickListener) {
        if (isLocked) {
            new MessageDialog(activity)
                    .setTitleText(SkinUtils.getString(R.string.title_dig_exchange_code_tip))
                    .setMessageText(SkinUtils.getString(R.string.message_dig_exchange_context))
                    .addCancelRes(R.string.button_q_xiao)
                    .addConfirmRes(R.string.message_dig_exchange_code, clickListener)
                    .show();
        } else {
            clickListener.onClick(null);
        }
    }

    /***
     * 打开教育页面
     */
    public static void openBookWithCode(BaseActivity activity, BookViewItem bookViewItem, boolean locked, eActiveOrigin activityOrigin, boolean useExchangeCode, BooleanFinishListener listener) {
        // With useExchangeCode, the exchange-code screen opens after the gate, using a Paper built
        // from the item's media id. Without it, the call goes to openEduBook.
        if (useExchangeCode) {
            confirmExchangeCode(activity, locked, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    // A minimal Paper carrying only the media id, the EduBook type and the open
                    // type.
                    Paper paper = new Paper();
                    paper.contentId = bookViewItem.getMediaId();
                    paper.contentType = eContentType.EduBook;
                    paper.openType = eOpenType.open;
                    ExchangeCodeActivity_V2.launch(activity, paper, activityOrigin, listener);
                }
            });
        } else {
            openEduBook(activity, bookViewItem, locked, activityOrigin, listener);
        }
    }

    public static void openShareBook(BaseActivity activity, SShare sShare, boolean locked, eActiveOrigin activityOrigin, BooleanFinishListener listener) {
        // The share's own isLock picks the path; the locked argument then decides whether the
        // dialog appears. Example: isLock true with locked false opens without a dialog; isLock
        // false always opens directly.
        if (sShare.isLock) {
            confirmExchangeCode(activity, locked, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    HaiMaBookActivity.startWithMediaId(activity, sShare.mediaId, sShare.contentType, activityOrigin, listener);
                }
            });
        } else {
            HaiMaBookActivity.startWithMediaId(activity, sShare.mediaId, sShare.contentType, activityOrigin, listener);
        }
    }

    /**
     * Whether the dialog appears depends only on the locked argument.
     */
    public static void openEduBook(BaseActivity activity, BookViewItem bookViewItem, boolean locked, eActiveOrigin activityOrigin, BooleanFinishListener listener) {
        confirmExchangeCode(activity, locked, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                HaiMaBookActivity.startWithMediaId(activity, bookViewItem.getMediaId(), eContentType.EduBook, activityOrigin, listener);
            }
        });
    }

    /**
     * 打开简易教案
     */
    public static void openSimpleLesson(BaseActivity activity, SSimpleLesson lesson, eActiveOrigin eActiveOrigin, boolean isLocked, BooleanFinishListener listener) {
        // Passes true, so the confirm dialog always appears before the exchange-code screen.
        confirmExchangeCode(activity, true, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                // The Paper comes from the lesson, and its content type is then set to EduBook.
                Paper paper = lesson.toSimplePaper();
                paper.contentType = eContentType.EduBook;
                paper.openType = eOpenType.open;
                ExchangeCodeActivity_V2.launch(activity, paper, eActiveOrigin, listener);
            }
        });
    }

    /**
     * 打开试卷
     */
    public static void openPaper(BaseActivity activity, Paper paper, eActiveOrigin eActiveOrigin, boolean isLocked, BooleanFinishListener listener) {
        // The dialog appears only when both flags are true. Example: paper.isLock true with
        // isLocked false opens the paper directly.
        boolean b = paper.isLock && isLocked;
        confirmExchangeCode(activity, b, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                HaiMaBookActivity.start(activity, paper, eActiveOrigin, listener);
            }
        });
    }

    /**
     * 打开共享教育
     */
    public static void openLockedShare(BaseActivity activity, SShare sShare, eActiveOrigin eActiveOrigin, boolean isLocked, BooleanFinishListener listener) {

        // The same rule as openPaper: the dialog appears only when the share is locked and the
        // caller passes true.
        boolean b = sShare.isLock && isLocked;
        confirmExchangeCode(activity, b, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                HaiMaBookActivity.startWithMediaId(activity, sShare.mediaId, sShare.contentType, eActiveOrigin, listener);
            }
        });
    }

    /**
     * 打开作业中的教育
     */
    public static void openTaskBook(BaseActivity activity, TaskElement taskElement, eActiveOrigin eActiveOrigin, boolean locked, BooleanFinishListener listener) {
        // Always shows the confirm dialog, then opens the task's media id as an EduBook.
        confirmExchangeCode(activity, true, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                HaiMaBookActivity.startWithMediaId(activity, taskElement.mediaId, eContentType.EduBook, eActiveOrigin, listener);
            }
        });
    }
}
