/*
 * Routes a request to open a paid picture book to the right opener, starting from a shared item, a
 * simple lesson, a paper, a task element or a course unit lesson. Each entry point first checks
 * whether the item's openType is open_2. If it is, the paidBookType string picks the opener:
 * NationalGeographic and ClownReadingHouse share one path, the Big_Cat and HaiMaKnight types share
 * another, Hmketang_Book has its own, and anything else goes to ExchangeCodeHelper. Otherwise
 * openShare, openPaper and openShareItem play the book directly through openStoryRecord, openTask
 * may first fetch a course lecture, and openLesson hands off to the exchange-code screen.
 * finishCallback is passed on unchanged to whichever opener runs.
 */
package app.bookopen;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.course.CourseLessonInfoResponse;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.HmketangBookOpener;

import callback.BooleanFinishListener;
import resource.SkinUtils;

import app.exchange.ExchangeCodeHelper;
import app.exchange.LessonOpener;

/**
 * 实际打开收费书的封装
 */
public class PaidBookLauncher {

    /**
     * With forExchange true, shows a confirm dialog whose confirm button runs listener and whose
     * cancel button has no listener attached. With false, runs listener at once with a null view,
     * so listeners must not depend on the view argument.
     */
    public static void showExchangeDialog(BaseActivity activity, boolean forExchange, MessageDialog.ClickListener listener) {
        if (forExchange) {
            new MessageDialog(activity).setTitleText(SkinUtils.getString(R.string.title_dig_exchange_code_tip)).setMessageText(SkinUtils.getString(R.string
                    .message_dig_exchange_context)).addCancelRes(R.string.button_q_xiao).addConfirmRes(R.string
                    .message_dig_exchange_code, listener).show();
        } else {
            listener.onClick(null);
        }
    }

    private static void exchangeAfterLesson(BaseActivity activity, String mediaId, BooleanFinishListener finishCallback, CourseLessonInfoResponse response, Exception ex) {
        // Goes on to the exchange dialog only when ErrorHandler.handleErrorInActivity returns true
        // for this response and exception; otherwise this method does nothing more and does not
        // call finishCallback.
        if (ErrorHandler.handleErrorInActivity(response, ex, "")) {
            showExchangeDialog(activity, true, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    // The paper carries only the book's media id and the EduBook type, which is
                    // what the exchange-code screen gets to identify the content.
                    Paper paper = new Paper();
                    paper.contentId = mediaId;
                    paper.contentType = eContentType.EduBook;
                    // Course id and title come from the response's linked data, so getLinkedData()
                    // must be non-null once the handler has accepted the response.
                    ExchangeCodeActivity_V2.launch(activity, paper, eActiveOrigin.paidBook, new SuperExchangeBase.Parameter("OPWAutodidacticism", "其他", response.getLinkedData().courseId, response.getLinkedData().courseTitle), finishCallback);
                }
            });
        }
    }

    public static void openShare(BaseActivity activity, SShare share, BooleanFinishListener finishCallback) {
        // Only open_2 shares go to a type-specific opener; every other open type plays the book
        // straight away.
        if (share.openType == eOpenType.open_2) {
            if ("NationalGeographic".equals(share.paidBookType) || "ClownReadingHouse".equals(share.paidBookType)) {
                // ClownReadingHouse is passed on as NationalGeographic, so both get that opener's
                // handling. On this path the origin is always group and the flag always true.
                LessonOpener.openShareWithExchange(activity, share, true, eActiveOrigin.group, "NationalGeographic", finishCallback);
            } else if ("Big_Cat_Grading".equals(share.paidBookType) || "Big_Cat_Spelling".equals(share.paidBookType)
                    || "HaiMaKnight_G1".equals(share.paidBookType) || "HaiMaKnight".equals(share.paidBookType)) {
                // These four types are forwarded under their own name.
                LessonOpener.openShareWithExchange(activity, share, true, eActiveOrigin.group, share.paidBookType, finishCallback);
            } else if ("Hmketang_Book".equals(share.paidBookType)) {
                HmketangBookOpener.openShareBook(activity, share, true, eActiveOrigin.group, finishCallback);
            } else {
                // Any other paidBookType, including null, ends here, because equals on a string
                // literal returns false for null.
                ExchangeCodeHelper.exchangeSharedBook(activity, share, true, eActiveOrigin.group, finishCallback);
            }
        } else {
            openStoryRecord(activity, share.mediaId, share.lessonCount, finishCallback);
        }
    }

    public static void openLesson(BaseActivity activity, SSimpleLesson lesson, eActiveOrigin origin, boolean ldBook, BooleanFinishListener finishCallback) {
        if (lesson.openType == eOpenType.open_2) {
            if ("NationalGeographic".equals(lesson.paidBookType) || "ClownReadingHouse".equals(lesson.paidBookType)) {
                // Unlike the other entry points, no type string is passed here, only the lesson
                // itself.
                LessonOpener.openSimpleLessonWithExchange(activity, lesson, origin, ldBook, finishCallback);
            } else if ("Big_Cat_Grading".equals(lesson.paidBookType) || "Big_Cat_Spelling".equals(lesson.paidBookType)
                    || "HaiMaKnight_G1".equals(lesson.paidBookType) || "HaiMaKnight".equals(lesson.paidBookType) ) {
                // Same call as the NationalGeographic branch above, so these four types get the
                // same handling for simple lessons.
                LessonOpener.openSimpleLessonWithExchange(activity, lesson, origin, ldBook, finishCallback);
            } else if ("Hmketang_Book".equals(lesson.paidBookType)) {
                HmketangBookOpener.openSimpleLesson(activity, lesson, origin, ldBook, finishCallback);
            } else {
                ExchangeCodeHelper.exchangeSimpleLesson(activity, lesson, origin, ldBook, finishCallback);
            }
        } else {
            // A lesson that is not open_2 is never played here. The exchange-code launch is handed
            // to showExchangeCodeOrRun with true.
            ExchangeCodeHelper.showExchangeCodeOrRun(activity, true, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    // toSimplePaper supplies the lesson's fields, and contentType is then forced
                    // to EduBook before the launch.
                    Paper paper = lesson.toSimplePaper();
                    paper.contentType = eContentType.EduBook;
                    ExchangeCodeActivity_V2.launch(activity, paper, origin, finishCallback);
                }
            });
        }
    }

    public static void openPaper(BaseActivity activity, Paper paper, eActiveOrigin origin, boolean ldBook, BooleanFinishListener finishCallback) {
        if (paper.openType == eOpenType.open_2) {
            if ("NationalGeographic".equals(paper.paidBookType) || "ClownReadingHouse".equals(paper.paidBookType)) {
                LessonOpener.openPaperLessonWithExchange(activity, paper, origin, ldBook, "NationalGeographic", finishCallback);
            } else if ("Big_Cat_Grading".equals(paper.paidBookType) || "Big_Cat_Spelling".equals(paper.paidBookType)
                    || "HaiMaKnight_G1".equals(paper.paidBookType) || "HaiMaKnight".equals(paper.paidBookType)) {
                LessonOpener.openPaperLessonWithExchange(activity, paper, origin, ldBook, paper.paidBookType, finishCallback);
            } else if ("Hmketang_Book".equals(paper.paidBookType)) {
                HmketangBookOpener.openPaper(activity, paper, origin, ldBook, finishCallback);
            } else if (PaidBookTypeConstant.isAmuseLearn(paper.paidBookType) || PaidBookTypeConstant.isFreePaidBook(paper.paidBookType)) {
                openStoryRecord(activity, paper.mediaId, paper.lessonCount, finishCallback);
            } else {
                ExchangeCodeHelper.exchangePaper(activity, paper, origin, ldBook, finishCallback);
            }
        } else {
            // Papers that are not open_2 play the book with the paper's own lesson count.
            openStoryRecord(activity, paper.mediaId, paper.lessonCount, finishCallback);
        }
    }

    public static void openShareItem(BaseActivity activity, SShare item, eActiveOrigin origin, boolean forContent, BooleanFinishListener finishCallback) {
        if (item.openType == eOpenType.open_2) {
            String paidBookType = item.paidBookType;
            // The empty check protects the switch, because switching on a null String throws
            // NullPointerException. Null and empty types go to the generic exchange in the else
            // branch.
            if (!TextUtils.isEmpty(paidBookType)) {
                switch(paidBookType) {
                    case "Hmketang_Book":
                        HmketangBookOpener.openLockedShare(activity, item, origin, forContent, finishCallback);
                        break;
                    case "Big_Cat_Grading":
                    case "Big_Cat_Spelling":
                    case "HaiMaKnight_G1":
                    case "HaiMaKnight":
                        LessonOpener.openShareLessonWithExchange(activity, item, origin, forContent, paidBookType, finishCallback);
                        break;
                    case "NationalGeographic":
                    case "ClownReadingHouse":
                        // ClownReadingHouse is folded into NationalGeographic here too, while the
                        // Big_Cat and HaiMaKnight cases above keep their own type.
                        LessonOpener.openShareLessonWithExchange(activity, item, origin, forContent, "NationalGeographic", finishCallback);
                        break;
                    default:
                        // The default case and the empty-type branch build the same paper. The
                        // launch uses eActiveOrigin.group, not the origin argument.
                        ExchangeCodeHelper.showExchangeCodeOrRun(activity, true, new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View view) {
                                Paper paper = new Paper();
                                paper.contentId = item.mediaId;
                                paper.contentType = eContentType.EduBook;
                                // openType is copied onto the paper, and on this path it is always
                                // open_2.
                                paper.openType = item.openType;
                                ExchangeCodeActivity_V2.launch(activity, paper, eActiveOrigin.group, finishCallback);
                            }
                        });
                }
            } else {
                ExchangeCodeHelper.showExchangeCodeOrRun(activity, true, new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        Paper paper = new Paper();
                        paper.contentId = item.mediaId;
                        paper.contentType = eContentType.EduBook;
                        paper.openType = item.openType;
                        ExchangeCodeActivity_V2.launch(activity, paper, eActiveOrigin.group, finishCallback);
                    }
                });
            }
        } else {
            openStoryRecord(activity, item.mediaId, item.lessonCount, finishCallback);
        }
    }

    public static void openTask(BaseActivity activity, TaskElement taskElement, eActiveOrigin origin, boolean fromApprove, BooleanFinishListener finishCallback) {
        if (taskElement.openType == eOpenType.open_2) {
            if ("NationalGeographic".equals(taskElement.paidBookType) || "ClownReadingHouse".equals(taskElement.paidBookType)) {
                LessonOpener.openTaskLessonWithExchange(activity, taskElement, origin, fromApprove, "NationalGeographic", finishCallback);
            } else if ("Big_Cat_Grading".equals(taskElement.paidBookType) || "Big_Cat_Spelling".equals(taskElement.paidBookType)
                    || "HaiMaKnight_G1".equals(taskElement.paidBookType) || "HaiMaKnight".equals(taskElement.paidBookType) ) {
                LessonOpener.openTaskLessonWithExchange(activity, taskElement, origin, fromApprove, taskElement.paidBookType, finishCallback);
            } else if ("Hmketang_Book".equals(taskElement.paidBookType)) {
                HmketangBookOpener.openTaskBook(activity, taskElement, origin, fromApprove, finishCallback);
            } else {
                ExchangeCodeHelper.exchangeTaskElement(activity, taskElement, origin, fromApprove, finishCallback);
            }
        } else {
            // task may be null. Only a lecture task takes the course lecture path, which also
            // needs sourceHelper to yield a lesson for its media id.
            SElmTask task = taskElement.task;
            if (task != null && task.taskType == eTaskType.lecture) {
                openCourseLecture(activity, task.contentId, taskElement.sourceHelper.getLesson().mediaId, finishCallback);
            } else {
                // On this path the lesson count is fixed at 0.
                openStoryRecord(activity, taskElement.mediaId, 0, finishCallback);
            }
        }
    }

    public static void openUnitLesson(BaseActivity activity, CourseBookListResponse.Units.CourseLesson courseLesson, int count, String title, BooleanFinishListener finishCallback) {
        // The dialog is shown for every lesson, but on confirm only a locked lesson launches the
        // exchange screen; for an unlocked one, confirming does nothing.
        showExchangeDialog(activity, true, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                if (courseLesson.isLock()) {
                    Paper paper = new Paper();
                    paper.contentId = courseLesson.getSourceHelper().getLesson().mediaId;
                    paper.contentType = eContentType.EduBook;
                    // count is sent as text, so 12 becomes "12", next to the title, and the origin
                    // is fixed to paidBook.
                    ExchangeCodeActivity_V2.launch(activity, paper, eActiveOrigin.paidBook, new SuperExchangeBase.Parameter
                            ("OPWAutodidacticism", "其他", String.valueOf(count), title), finishCallback);
                }
            }
        });
    }

    public static void openCourseLecture(BaseActivity activity, String lectureId, String mediaId, BooleanFinishListener finishCallback) {
        // Works asynchronously: the linked course lesson is fetched first, and the exchange dialog
        // appears only when the callback reaches exchangeAfterLesson.
        ServiceRegistry.ticketService.getLinkedCourseLesson(lectureId,
                (response, ex) -> exchangeAfterLesson(activity, mediaId, finishCallback, response, ex));
    }

    public static void openStoryRecord(BaseActivity activity, String bookId, int lessonCount, BooleanFinishListener finishCallback) {
        // The bookview eOpenType is written out in full because the imported eOpenType is the
        // social-model type used in the openType checks above.
        BookOpener.openBookDefault(activity, bookId, lessonCount, eLoadStoryType.storyRecord, eBVShowType.Play,
                com.quanevan.tyty.common.model.bookview.eOpenType.play, finishCallback);
    }

    // The names other screens call the launchers above by.

    public static void launch(BaseActivity activity, SSimpleLesson lesson, eActiveOrigin origin, boolean ldBook,
                              BooleanFinishListener finishCallback) {
        // Another name for openLesson, with identical behaviour.
        openLesson(activity, lesson, origin, ldBook, finishCallback);
    }

    public static void unlock(BaseActivity activity, TaskElement taskElement, eActiveOrigin origin, boolean fromApprove,
                              BooleanFinishListener finishCallback) {
        // Another name for openTask, with identical behaviour.
        openTask(activity, taskElement, origin, fromApprove, finishCallback);
    }
}
