/*
 * Puts an exchange-code step in front of unlocking locked content. Each public method goes through
 * showExchangeCodeOrRun, which either shows a confirm dialog whose confirm button runs the given
 * action or runs that action at once. Locked books go to BookOpener.openBookWithBind with the
 * Champion_Book bind type, and its boolean result is forwarded to the caller's listener. Lessons,
 * papers and task elements are turned into a Paper and handed to ExchangeCodeActivity_V2 together
 * with the listener. Content that is not locked gets no action and no listener call.
 */
package app.exchange;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import app.bookopen.BookOpener;

public class ExchangeCodeHelper {

    /**
     * When needEntryCode is false, the action runs synchronously with a null View, so listeners
     * passed here must not rely on the View argument; when it is true, the action runs only if the
     * user taps confirm, and cancel drops it.
     */
    public static void showExchangeCodeOrRun(BaseActivity activity, boolean needEntryCode, MessageDialog.ClickListener onEntryCodeConfirmed) {
        if (needEntryCode) {
            new MessageDialog(activity).setTitleText(SkinUtils.getString(R.string.title_champion_book_dig_exchange_code_tip)).setMessageText(SkinUtils.getString(R.string.message_champion_book_dig_exchange_context)).addCancelRes(R.string.button_q_xiao).addConfirmRes(R.string.message_dig_exchange_code, onEntryCodeConfirmed).show();
        } else {
            onEntryCodeConfirmed.onClick(null);
        }
    }

    /*
     * 兑换锁书
     * */
    public static void exchangeLockedBook(BaseActivity activity, BookViewItem card, boolean needEntryCode, eActiveOrigin origin, String paidBookType, BooleanFinishListener callback) {
        if (card.isLocked()) {
            showExchangeCodeOrRun(activity, needEntryCode, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View v) {
                    // The paidBookType argument is passed through unchanged and is null when
                    // reached through exchangeLockedBookDefault.
                    BookOpener.openBookWithBind(activity, card.getMediaId(), 0, eLoadStoryType.noRecord, null,
                            null, true, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    // The wrapper only null-checks the caller's listener before
                                    // forwarding the bind result.
                                    if (callback != null) callback.onFinish(success);
                                }
                            }, paidBookType, eBindType.Champion_Book);
                }
            });
        }
    }

    public static void exchangeSharedBook(BaseActivity activity, SShare shareShow, boolean needEntryCode, eActiveOrigin origin, BooleanFinishListener callback) {
        if (shareShow.isLock) {
            showExchangeCodeOrRun(activity, needEntryCode, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the card path, the paid book type comes from the share itself.
                    BookOpener.openBookWithBind(activity, shareShow.mediaId, 0, eLoadStoryType.noRecord, null, null, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (callback != null) callback.onFinish(success);
                        }
                    }, shareShow.paidBookType, eBindType.Champion_Book);
                }
            });

        }
    }

    public static void exchangeLockedBookDefault(BaseActivity activity, BookViewItem card, boolean needEntryCode, eActiveOrigin origin, BooleanFinishListener callback) {
        exchangeLockedBook(activity, card, needEntryCode, origin, null, callback);
    }

    public static void exchangeSimpleLesson(BaseActivity activity, SSimpleLesson simpleLesson, eActiveOrigin origin, boolean needEntryCode, BooleanFinishListener callback){
        // The dialog shows only when the lesson is locked and an entry code is needed; an unlocked
        // lesson skips the dialog, and its action then does nothing.
        showExchangeCodeOrRun(activity, simpleLesson.isLock && needEntryCode, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleLesson.isLock) {
                    // The lesson's paper is set to the EduBook content type and the open_2 open
                    // type before the exchange screen is launched.
                    Paper paper = simpleLesson.toSimplePaper();
                    paper.contentType = eContentType.EduBook;
                    paper.openType = eOpenType.open_2;
                    ExchangeCodeActivity_V2.launch(activity, paper, origin, callback);
                }
            }
        });
    }

    public static void exchangePaper(BaseActivity activity, Paper sourcePaper, eActiveOrigin origin, boolean needEntryCode, BooleanFinishListener callback){
        // Same gating as for lessons, but the caller's Paper is launched as is, without changing
        // its content or open type.
        showExchangeCodeOrRun(activity, sourcePaper.isLock && needEntryCode, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                if (sourcePaper.isLock) {
                    ExchangeCodeActivity_V2.launch(activity, sourcePaper, origin, callback);
                }
            }
        });
    }

    public static void exchangeTaskElement(BaseActivity activity, TaskElement element, eActiveOrigin origin, boolean needEntryCode, BooleanFinishListener callback){
        showExchangeCodeOrRun(activity, element.isLock && needEntryCode, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                if (element.isLock) {
                    // A task element has no paper of its own, so a new Paper is built that holds
                    // only its media ID as contentId plus the EduBook and open_2 settings.
                    Paper paper = new Paper();
                    paper.contentType = eContentType.EduBook;
                    paper.openType = eOpenType.open_2;
                    paper.contentId =element.mediaId;
                    ExchangeCodeActivity_V2.launch(activity, paper, origin, callback);
                }
            }
        });
    }

    // The names other screens call the methods above by.

    public static void unlock(BaseActivity activity, BookViewItem card, boolean needEntryCode, eActiveOrigin origin,
                              String paidBookType, BooleanFinishListener callback) {
        // Delegates unchanged to exchangeLockedBook.
        exchangeLockedBook(activity, card, needEntryCode, origin, paidBookType, callback);
    }

    public static void showLockedDialog(BaseActivity activity, boolean needEntryCode,
                                        MessageDialog.ClickListener onEntryCodeConfirmed) {
        showExchangeCodeOrRun(activity, needEntryCode, onEntryCodeConfirmed);
    }
}
