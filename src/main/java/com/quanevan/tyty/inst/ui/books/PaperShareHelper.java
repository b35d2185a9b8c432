/*
 * Gathers the book actions the list pages trigger: adding a share to the collection after a
 * confirmation dialog, moving a book to a new position on a shelf, removing a share from a shelf,
 * and opening a share in the book viewer through BookOpener with different load types and modes.
 * The static methods decide how a lesson book opens. They first resolve a usable lesson id, then
 * either wait for the shelf scores and let BookOpenCallback choose, or go straight to the practice
 * review or the create-work dialog. Instance methods use the activity given to the constructor,
 * and the public methods at the end forward to the ones above.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;

import app.bookopen.BookOpener;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;

public class PaperShareHelper {
    private BaseActivity activity;

    public PaperShareHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Only EduBook and EduBookURL shares can be collected; any other type gets a toast and
     * listener2 is never called.
     */
    public void addToCollection(final SShare share, final BooleanFinishListener listener2) {

        if (share.contentType != eContentType.EduBook && share.contentType != eContentType.EduBookURL) {
            ToastUtils.showLongResToast(activity, R.string.message_tst_creation_not_support_collection);
            return;
        }

        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_sckb_shou));

        String sMsg = String.format(SkinUtils.getString(R.string.message_dia_put_book_in_collect_enq_s), share.title);
        messageDialog.setMessageText(sMsg);
        messageDialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                // The transfer starts only when the user confirms; listener2 then learns whether
                // the checker accepted the reply.
                ServiceRegistry.questionService.transferMedia(share.mediaId, "0", new ResponseCallback<CreateMediaResponse>() {
                    @Override
                    public void onResult(CreateMediaResponse s, Exception e) {
                        boolean isSuccess = ResponseChecker.handleErrorAndShow(activity, s, e, SkinUtils.getString(R.string.message_tst_collect), true);
                        listener2.onFinish(isSuccess);
                    }
                });
            }
        });
        messageDialog.show();
    }

    /**
     * 重排序
     */
    public void showReorderDialog(final String shelfId, final String bookId,final int index, final ResultCallback callback) {
        // The dialog shows the zero-based index as a one-based number, so index 2 shows as 3.
        InputDialog inputDialog = new InputDialog(activity, SkinUtils.getString(R.string.button_p_xu), "", String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_book_new_num_enq_d), index + 1), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // Input must be digits with a value above 0, and it is turned back to zero-based,
                // so typing 4 sends "3". Empty, null or 0 input shows a toast and sends nothing.
                if (text != null && ValidationUtils.isDigitsOnly(text.trim()) && ValidationUtils.parsePosition(text.trim()) > 0) {
                    int idx = ValidationUtils.parsePosition(text.trim()) - 1;
                    ServiceRegistry.shareService.updateIndex(shelfId, bookId, String.valueOf(idx), new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse s, Exception e) {
                            // callback hears only of success; a failed update leaves it uncalled.
                            if (ResponseChecker.handleErrorWithMessage(activity, s, e, SkinUtils.getString(R.string.description_kbpx))) {
                                callback.onResult(true);
                            }
                        }
                    });
                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_input_right_book_num), Toast.LENGTH_SHORT).show();
                }
            }
        });
        inputDialog.show();
    }

    /**
     * 删除教材
     */
    public void deleteTextbook(String bookShelfId, final SShare share, final ResultCallback callback) {
        // Unlike the reorder, callback hears both outcomes here, true or false.
        ServiceRegistry.shareService.removeShare(bookShelfId, share.shareId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse s, Exception e) {
                if (ResponseChecker.handleErrorWithMessage(activity, s, e, SkinUtils.getString(R.string.message_tst_delete_textbook))) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        });
    }

    public void openShareDefault(SShare share) {
        openShareWithType(share, null, null);
    }

    /***
     * 打开资源
     */
    public void openShareWithType(final SShare share, eBVShowType showMode, eOpenType openMode) {
        // Opens without record through the default path; a failure shows a download-failed toast.
        BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, showMode, openMode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (!isSuccess) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The flag picks Play show type and play open mode; without it both modes are null.
     */
    public void openShare(SShare share, boolean needShowCamera) {
        if (needShowCamera) {
            openShareWithMode(share, eBVShowType.Play, eOpenType.play);
        } else {
            openShareWithMode(share, null, null);
        }
    }

    /**
     * Uses the welveVia load type and the default open path, not the paid one used by
     * openShareInternal.
     */
    public void openRecordedShare(SShare share, eBVShowType showMode, eOpenType openMode) {
        BookOpener.openShareDefault(activity, share, eLoadStoryType.welveVia, showMode, openMode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (!isSuccess) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * 打开资源
     */
    public void openShareWithMode(final SShare share, eBVShowType showMode, eOpenType openMode) {
        // Takes the paid path and is never full screen.
        openShareInternal(share, showMode, openMode, false);
    }

    /***
     * 打开资源
     */
    public void openShareWithFlag(final SShare share, boolean needShowMask, boolean isFullScreen) {
        // Like openShare, but the full-screen choice is passed on.
        if (needShowMask) {
            openShareInternal(share, eBVShowType.Play, eOpenType.play, isFullScreen);
        } else {
            openShareInternal(share, null, null, isFullScreen);
        }
    }

    /***
     * 打开资源
     */
    public void openShareInternal(final SShare share, eBVShowType showMode, eOpenType openMode, boolean isFullScreen) {
        // The paid open path reports to showDownloadError, which shows a toast only on failure.
        BookOpener.openShareWithPaid(activity, share, eLoadStoryType.noRecord, showMode, openMode, isFullScreen, this::showDownloadError);
    }

    /**
     * Chooses among three paths. A user who is not an online teacher, or any open for record,
     * waits for the shelf scores and lets BookOpenCallback decide. Otherwise an unpractised book
     * goes straight to create-work, and a practised one loads its AGC content first.
     */
    public static void openStoryBook(BaseActivity activity, final BVStoryBook storyBook, String shelfId, final String lessonId, boolean isOnlineTeacher, boolean openForRecord, final ActivityResultDispatcher.ResultCallback callback) {
        if (!isOnlineTeacher || openForRecord) {
            AppBootstrap.dataManager.loadScores(shelfId, new BookOpenCallback(lessonId, activity, storyBook, callback));
        } else if (!storyBook.isPractised()) {
            startCreateAgc(activity, storyBook, callback);
        } else {
            // The agcId comes from the extra stored for lessonId.
            String agcId = AppBootstrap.userManager.getLessonExtra(lessonId).getAgcId();
            ServiceRegistry.articleService.loadContentDetail(eContentType.Agc, agcId, new ResponseCallback<AgcResponse>() {
                @Override
                public void onResult(AgcResponse agcResponse, Exception e) {
                    // The review opens only for content that exists and is not deleted; any failed
                    // or empty reply falls back to create-work.
                    if (ResponseChecker.handleResponse(activity, agcResponse, e, "", false, false) && agcResponse != null && agcResponse.content != null && !agcResponse.content.deleted) {
                        CustomeHomeworkReviewActivity.startWithPractise(activity, lessonId, agcId, storyBook.getTitle(), callback);
                    } else {
                        showCreateWorkMode(activity, storyBook, callback);
                    }
                }
            });
        }
    }

    /**
     * Resolves the lesson id first, so openStoryBook gets a usable one, and the resolved id is
     * also stored on the book.
     */
    public static void openLessonBook(final BaseActivity activity, final BVStoryBook storyBook, final String shelfId, final String lessonId, final boolean isOnlineTeacher, final ActivityResultDispatcher.ResultCallback callback) {
        resolveLessonId(shelfId, lessonId, new ValueCallback2<String>() {
            @Override
            public void onValue(final String lessonId) {
                storyBook.setLessonId(lessonId);
                PaperShareHelper.openStoryBook(activity, storyBook, shelfId, lessonId, isOnlineTeacher, false, callback);
            }
        });
    }

    /**
     * Same as openLessonBook but opens for record, which always takes the scores path.
     */
    public static void openLessonBookForRecord(final BaseActivity activity, final BVStoryBook storyBook, final String shelfId, final String lessonId, final boolean isOnlineTeacher, final ActivityResultDispatcher.ResultCallback callback) {
        resolveLessonId(shelfId, lessonId, new ValueCallback2<String>() {
            @Override
            public void onValue(final String lessonId) {
                storyBook.setLessonId(lessonId);
                PaperShareHelper.openStoryBook(activity, storyBook, shelfId, lessonId, isOnlineTeacher, true, callback);
            }
        });
    }

    private void showDownloadError(boolean success) {
        if (!success) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title texts depend on whether the session belongs to a teacher. The parameter carries
     * the book, and the dialog lets the user pick a media source for the new work.
     */
    private static void startCreateAgc(BaseActivity activity, BVStoryBook storyBook, ActivityResultDispatcher.ResultCallback callback) {

        String title = SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.description_creation_courseware : R.string.description_czzp);
        String modeTitle = SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode);
        CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, title, false, null);
        parmeter.storyBook = storyBook;
        new MediaSourceDialogHelper().showSelectMediaDialog(activity, parmeter, modeTitle);
    }

    /**
     * Package-visible entry that BookOpenCallback and AgcQueryCallback use for the create-work
     * dialog.
     */
    static void showCreateWorkMode(BaseActivity activity, BVStoryBook storyBook, ActivityResultDispatcher.ResultCallback callback) {
        startCreateAgc(activity, storyBook, callback);
    }

    /**
     * A null, blank or "0" id counts as missing, so "  " also triggers the fetch; the shelf's
     * lessons are then fetched and the first one's id is used. An error or empty list yields "0"
     * rather than leaving callback uncalled.
     */
    private static void resolveLessonId(String shelfId, String lessonId, ValueCallback2<String> callback) {
        if (lessonId == null || lessonId.equals("0") || lessonId.trim().equals("")) {
            ServiceRegistry.exerciseService.getAllLessons(shelfId, null, new ResponseCallback<LessonResponse>() {
                @Override
                public void onResult(LessonResponse response, Exception e) {
                    if (null == e && response != null && response.lessons != null && response.lessons.size() > 0) {
                        callback.onValue(response.lessons.get(0).lessonId);
                    } else {
                        callback.onValue("0");
                    }
                }
            });
        } else {
            // A usable id is passed on at once, with no request.
            callback.onValue(lessonId);
        }
    }

    // The names the list pages use for the actions above.

    /** Opens the share; the flag asks for the Play mode, as in openShare. */
    public void share(SShare share, boolean needShowCamera) {
        openShare(share, needShowCamera);
    }

    /**
     * Same as share: both run openShare.
     */
    public void openBookDetail(SShare share, boolean needShowCamera) {
        openShare(share, needShowCamera);
    }

    public void open(SShare share, boolean needShowMask, boolean isFullScreen) {
        openShareWithFlag(share, needShowMask, isFullScreen);
    }

    /**
     * openAs and openBook both take the paid path without full screen.
     */
    public void openAs(SShare share, eBVShowType showMode, eOpenType openMode) {
        openShareWithMode(share, showMode, openMode);
    }

    public void openBook(SShare share, eBVShowType showMode, eOpenType openMode) {
        openShareWithMode(share, showMode, openMode);
    }

    /**
     * collectShare and collect both run addToCollection, including its dialog and content-type
     * check.
     */
    public void collectShare(SShare share, BooleanFinishListener listener) {
        addToCollection(share, listener);
    }

    public void collect(SShare share, BooleanFinishListener listener) {
        addToCollection(share, listener);
    }

    /** Takes the share off the shelf or category shelfId. */
    public void deleteShare(String shelfId, SShare share, ResultCallback callback) {
        deleteTextbook(shelfId, share, callback);
    }

    /**
     * Same as deleteShare.
     */
    public void removeFromCategory(String shelfId, SShare share, ResultCallback callback) {
        deleteTextbook(shelfId, share, callback);
    }

    /**
     * Carries a plain success flag for reorder and delete.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
