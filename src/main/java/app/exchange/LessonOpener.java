/*
 * Static entry points that open lessons, books, shares, papers and tasks, each possibly behind a
 * confirmation dialog about exchange codes. confirmExchangeThen is the shared gate: when a dialog
 * is requested, its confirm button runs the action; otherwise the action runs at once with a null
 * view. Actions launch ExchangeCodeActivity_V2 with a Paper, NGMainActivity_V2 for a whole book or
 * one lesson, or NGLessonActivity by ids. Most openers show the dialog only when the caller's
 * needExchange and the item's lock flag are both true. The last three methods are delegating
 * aliases.
 */
package app.exchange;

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
import com.quanevan.tyty.inst.ui.ngbook.NGLessonActivity;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;

import callback.BooleanFinishListener;

import resource.SkinUtils;

/**
 * 统一“开启课本/课程”的入口：
 * <p>
 * 1. 是否要求兑换码（由调用方显式传入 needExchange）；
 * 2. 选择正确的课程 Activity；
 * 3. 相关逻辑共用一个确认弹窗逻辑。
 */
public class LessonOpener {

    /**
     * 统一的兑换码确认弹窗
     *
     * @param needExchange 是否需要弹出确认兑换弹窗
     * @param onConfirm    确认时的回调；不需要兑换时直接调用
     */
    public static void confirmExchangeThen(BaseActivity activity,
                                           boolean needExchange,
                                           final MessageDialog.ClickListener onConfirm) {
        // The cancel button gets no listener here.
        if (needExchange) {
            new MessageDialog(activity).setTitleText(SkinUtils.getString(R.string.title_dig_exchange_code_tip))
                    .setMessageText(SkinUtils.getString(R.string.message_dig_exchange_context))
                    .addCancelRes(R.string.button_q_xiao)
                    .addConfirmRes(R.string.message_dig_exchange_code, onConfirm)
                    .show();
        } else {
            // Without a dialog the action runs synchronously before this method returns, with a
            // null view, so listeners must not rely on the view argument.
            onConfirm.onClick(null);
        }
    }

    /**
     * SSimpleLesson
     *
     * @param needExchange 根据场景由调用方决定
     */
    public static void openSimpleLesson(final BaseActivity activity,
                                        final SSimpleLesson lesson,
                                        final eActiveOrigin origin,
                                        boolean needExchange,
                                        final BooleanFinishListener finishListener) {
        // The dialog appears only if the caller asks and the lesson is locked or related-locked.
        // Both paths end at ExchangeCodeActivity_V2. For example, needExchange true with both lock
        // flags false launches directly with no dialog.
        confirmExchangeThen(activity, needExchange && (lesson.isRelatedLock || lesson.isLock), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                Paper paper = lesson.toSimplePaper();
                // The paper built from the lesson is given the EduBook content type and the open_2
                // open type before launch.
                paper.contentType = eContentType.EduBook;
                paper.openType = eOpenType.open_2;
                ExchangeCodeActivity_V2.launch(activity, paper, origin, finishListener);
            }
        });
    }

    /**
     * SShare - 弹出兑换确认弹窗
     */
    public static void openShare(final BaseActivity activity,
                                 final SShare share,
                                 boolean needExchange,
                                 final eActiveOrigin origin,
                                 final String otherUserId,
                                 final BooleanFinishListener finishListener) {
        eContentType contentType = share.contentType;
        // EduBookURL and EduBook shares open the whole book (null lesson id) with no dialog,
        // whatever the lock or needExchange values, and always with EduBook as the content type.
        if (contentType == eContentType.EduBookURL || contentType == eContentType.EduBook) {
            NGMainActivity_V2.startActivityForContent(activity, share.mediaId, eContentType.EduBook, null, origin, otherUserId, share.title, finishListener);
        } else {
            // Unlocked non-book shares go straight to NGLessonActivity with the share's own
            // content type. Locked ones pass the gate and then open NGMainActivity_V2 at the
            // lesson.
            if (share.isLock) {
                confirmExchangeThen(activity, needExchange, new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLockedShare(activity, share, origin, otherUserId, finishListener, v);
                    }
                });
            } else {
                NGLessonActivity.startByIds(activity, share.mediaId, contentType, share.lessonId);
            }
        }
    }

    /**
     * The lock check is repeated inside the confirmed action. Locked shares open NGMainActivity_V2
     * at the lesson as EduBook; unlocked ones open NGLessonActivity with the share's own content
     * type.
     */
    private static void openShareContent(SShare share, BaseActivity activity, eActiveOrigin origin, String otherUserId, BooleanFinishListener finishListener, View v) {
        if (share.isLock) {
            NGMainActivity_V2.startActivityForContent(activity, share.mediaId, eContentType.EduBook, share.lessonId, origin, otherUserId, share.title, finishListener);
        } else {
            NGLessonActivity.startByIds(activity, share.mediaId, share.contentType, share.lessonId);
        }
    }

    /**
     * The view argument is ignored. The share's lesson id and title go to NGMainActivity_V2 with
     * the EduBook content type.
     */
    private static void openLockedShare(BaseActivity activity, SShare share, eActiveOrigin origin, String otherUserId, BooleanFinishListener finishListener, View v) {
        NGMainActivity_V2.startActivityForContent(activity, share.mediaId, eContentType.EduBook, share.lessonId, origin, otherUserId, share.title, finishListener);
    }

    /**
     * 使用兑换码启用对话框，用于启用未兑换内容
     */
    public static void openPaperWithExchange(final BaseActivity activity,
                                             final Paper paper,
                                             final eActiveOrigin origin,
                                             boolean needExchange,
                                             final BooleanFinishListener finishListener) {
        // Both branches end at ExchangeCodeActivity_V2 with the paper unchanged; needExchange only
        // adds the dialog in front.
        if (needExchange) {
            confirmExchangeThen(activity, true, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View v) {
                    ExchangeCodeActivity_V2.launch(activity, paper, origin, finishListener);
                }
            });
        } else {
            ExchangeCodeActivity_V2.launch(activity, paper, origin, finishListener);
        }
    }

    /**
     * 本地书籍 BookViewItem - 根据 needExchange 控制是否启用确认弹窗
     *
     * @param needExchange 根据场景由调用方决定
     */
    public static void openBookWithOptionalExchange(final BaseActivity activity,
                                                    final BookViewItem item,
                                                    boolean needExchange,
                                                    final eActiveOrigin origin,
                                                    boolean needExchangeFinal,
                                                    final String otherUserId,
                                                    final BooleanFinishListener finishListener) {
        // needExchangeFinal picks the target and needExchange decides the dialog on either path.
        // For example, final true with needExchange false goes straight to
        // ExchangeCodeActivity_V2. Final false goes to NGMainActivity_V2 at the item's lesson.
        if (needExchangeFinal) {
            confirmExchangeThen(activity, needExchange, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View v) {
                    openBookExchange(item, activity, origin, finishListener, v);
                }
            });
        } else {
            openBookLessonWithExchange(activity, item, needExchange, origin, otherUserId, finishListener);
        }
    }

    private static void openBookExchange(BookViewItem item, BaseActivity activity, eActiveOrigin origin, BooleanFinishListener finishListener, View v) {
        // The paper carries only the media id, the EduBook content type and the open_2 open type.
        // otherUserId is not passed on this path.
        Paper paper = new Paper();
        paper.contentId = item.getMediaId();
        paper.contentType = eContentType.EduBook;
        paper.openType = eOpenType.open_2;
        ExchangeCodeActivity_V2.launch(activity, paper, origin, finishListener);
    }

    /**
     * 本地书籍 BookViewItem - 启用兑换确认弹窗
     */
    public static void openBookLessonWithExchange(final BaseActivity activity,
                                                  final BookViewItem item,
                                                  boolean needExchange,
                                                  final eActiveOrigin origin,
                                                  final String otherUserId,
                                                  final BooleanFinishListener finishListener) {
        // The item's lock state is not consulted here; only needExchange decides whether the
        // dialog appears.
        confirmExchangeThen(activity, needExchange, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                openBookLesson(activity, item, origin, otherUserId, finishListener, v);
            }
        });
    }

    private static void openBookLesson(BaseActivity activity, BookViewItem item, eActiveOrigin origin, String otherUserId, BooleanFinishListener finishListener, View v) {
        // Opens the item's book positioned at its lesson id, with its title.
        NGMainActivity_V2.startActivityForContent(activity, item.getMediaId(), eContentType.EduBook,
                item.getLessonId(), origin, otherUserId,
                item.getTitle(), finishListener);
    }

    /**
     * SShare（打开整本或某课）- 启用兑换确认弹窗
     */
    public static void openShareLessonWithExchange(final BaseActivity activity,
                                                   final SShare share,
                                                   final eActiveOrigin origin,
                                                   boolean needExchange,
                                                   final String otherUserId,
                                                   final BooleanFinishListener finishListener) {
        // Unlike openShare, book shares keep their own content type, so EduBookURL is passed
        // through as is.
        eContentType contentType = share.contentType;
        if (contentType == eContentType.EduBookURL || contentType == eContentType.EduBook) {
            NGMainActivity_V2.startActivityForContent(activity, share.mediaId, contentType, null, origin, otherUserId, share.title, finishListener);
        } else {
            // The dialog appears only when the share is locked and the caller asks. Unlocked
            // shares still pass through the gate and run immediately.
            confirmExchangeThen(activity, share.isLock && needExchange, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View v) {
                    openShareContent(share, activity, origin, otherUserId, finishListener, v);
                }
            });
        }
    }

    /**
     * Paper（按 paper.isLock 决定是否兑换）- 启用兑换确认弹窗
     */
    public static void openPaperLessonWithExchange(final BaseActivity activity,
                                                   final Paper paper,
                                                   final eActiveOrigin origin,
                                                   boolean needExchange,
                                                   final String otherUserId,
                                                   final BooleanFinishListener finishListener) {
        // With isLock true and needExchange false there is no dialog and NGMainActivity_V2 opens
        // at paper.lessonId. With isLock false, NGLessonActivity opens directly.
        confirmExchangeThen(activity, paper.isLock && needExchange, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                if (paper.isLock) {
                    NGMainActivity_V2.startActivityForContent(activity, paper.mediaId, eContentType.EduBook,
                            paper.lessonId, origin, otherUserId,
                            paper.title, finishListener);
                } else {
                    NGLessonActivity.startByIds(activity, paper.mediaId, eContentType.EduBook, paper.lessonId);
                }
            }
        });
    }

    /**
     * TaskElement - 启用兑换确认弹窗
     */
    public static void openTaskLessonWithExchange(final BaseActivity activity,
                                                  final TaskElement task,
                                                  final eActiveOrigin origin,
                                                  boolean needExchange,
                                                  final String otherUserId,
                                                  final BooleanFinishListener finishListener) {
        // task.task must be non-null because its lessonId is read in both branches.
        confirmExchangeThen(activity, task.isLock && needExchange, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                if (task.isLock) {
                    NGMainActivity_V2.startActivityForContent(activity, task.mediaId, eContentType.EduBook,
                            task.task.lessonId, origin, otherUserId,
                            task.title, finishListener);
                } else {
                    NGLessonActivity.startByIds(activity, task.mediaId, eContentType.EduBook, task.task.lessonId);
                }
            }
        });
    }

    // The names other screens call the openers above by.

    public static void openShareWithExchange(BaseActivity activity, SShare share, boolean needExchange,
                                             eActiveOrigin origin, String otherUserId,
                                             BooleanFinishListener finishListener) {
        // Same argument order as openShare.
        openShare(activity, share, needExchange, origin, otherUserId, finishListener);
    }

    public static void openSimpleLessonWithExchange(BaseActivity activity, SSimpleLesson lesson,
                                                    eActiveOrigin origin, boolean needExchange,
                                                    BooleanFinishListener finishListener) {
        // Passes its arguments straight to openSimpleLesson in the same order.
        openSimpleLesson(activity, lesson, origin, needExchange, finishListener);
    }

    public static void unlock(BaseActivity activity, BookViewItem item, boolean needExchange,
                              eActiveOrigin origin, boolean needExchangeFinal, String otherUserId,
                              BooleanFinishListener finishListener) {
        // Forwards all arguments unchanged to openBookWithOptionalExchange.
        openBookWithOptionalExchange(activity, item, needExchange, origin, needExchangeFinal, otherUserId, finishListener);
    }
}
