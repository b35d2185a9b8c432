/*
 * Coordinates courseware, paper and opus actions (adding to a category or share option, moving
 * into groups, deleting), usually behind a MessageDialog confirmation, and reports results through
 * toasts and a BooleanFinishListener. Batch work runs through the private or public *InOrder
 * helpers, which send one service request at a time and start the next from inside the previous
 * callback. Each batch records its failures in one of four instance lists, which are cleared at
 * the start of that batch, so one manager instance should run only one batch of each kind at a
 * time. Moving first loads candidate groups, filters out the current one, then opens a ShareDialog
 * whose selection calls moveCoursewares.
 */
package app.courseware2;

import app.badge.ReviewDots;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.CoursewareGroupsListResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewareGroup;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;

import app.share.BatchShareListener;
import app.share.ShareOptionListener;

import app.util.ToastUtils;

import sharedialog.ShareDialog;

/**
 * 管理课程相关的业务
 */
public class CoursewareManager {
    /**
     * Items whose paper deletion failed in the current deletePapers batch; compared with the input
     * size in onFinish to choose between full-failure, partial-failure and success handling.
     */
    private List<ShareDialog.ShareItem> failedPapers = new ArrayList<>();
    /**
     * Options whose addShareOption call failed during the current addShareOptions batch; cleared
     * when each batch starts.
     */
    private List<ShareOption> failedOptions = new ArrayList<>();
    /**
     * Share parameters that failed during the current addPapersToCategory batch; filled from the
     * onItemResult callback.
     */
    private List<ShareParamter> failedShares = new ArrayList<>();
    /**
     * Opuses whose deletion failed during the current batch; deleteOpusesInOrder adds to it
     * directly, and reportOpusDeleteResult reads it.
     */
    private List<SOpus> failedOpuses = new ArrayList<>();

    /**
     * Builds one ShareParamter per paper, copying the given category, content id and content type,
     * then submits them one by one through addPapersInOrder. The listener gets true only when no
     * item failed.
     */
    public void addPapersToCategory(final BaseActivity activity, eCategoryType categoryType, final List<Paper> papers, final BooleanFinishListener listener) {
        // Cleared before the batch so counts from an earlier call do not mix into this one's
        // result.
        failedShares.clear();
        List<ShareParamter> shares = new ArrayList<>();
        for (Paper item : papers) {
            ShareParamter share = new ShareParamter();
            share.categoryType = categoryType;
            share.mContentId = item.contentId;
            share.mContentType = item.contentType;
            shares.add(share);
        }

        addPapersInOrder(activity, shares.iterator(), new BatchShareListener() {
            @Override
            public void onItemResult(boolean succes, ShareParamter item) {
                if (!succes) {
                    failedShares.add(item);
                }
            }

            @Override
            public void onFinish(boolean succes) {
                // Failures are counted against the input list: with 3 papers, 3 failures means a
                // full failure, 1 failure means a partial one, and 0 means success.
                if (failedShares.size() == papers.size()) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_add_failed), Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                } else if (failedShares.size() > 0) {
                    // The partial-failure message is formatted with the music button label as its
                    // argument.
                    ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_add_part_fail),
                            SkinUtils.getString(R.string.button_music)), Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                } else {
                    // On full success the listener is told before the toast is shown; in both
                    // failure branches the toast comes first.
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends each option through addOptionsInOrder and then picks one of three outcomes from how
     * many options failed. It uses the same rule as addPapersToCategory, but the partial-failure
     * message names courseware.
     */
    public void addShareOptions(final BaseActivity activity, final List<ShareOption> options, final BooleanFinishListener listener) {
        failedOptions.clear();
        addOptionsInOrder(options.iterator(), new ShareOptionListener() {
            @Override
            public void onItemResult(boolean succes, ShareOption item) {
                if (!succes) {
                    failedOptions.add(item);
                }
            }

            @Override
            public void onFinish(boolean succes) {
                // All outcome handling sits inside this check. addOptionsInOrder reaches onFinish
                // only after the iterator is exhausted, so the flag it passes is true.
                if (succes) {
                    // Example: with 4 options, 4 recorded failures gives the add-failed toast and
                    // false, while 2 failures gives the partial toast and false.
                    if (failedOptions.size() == options.size()) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_add_failed), Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    } else if (failedOptions.size() > 0) {
                        ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_add_part_fail), SkinUtils.getString(R.string.message_tst_courseware)), Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 实际移动课件操作
     */
    public void moveCoursewares(final BaseActivity activity, final String groupId, final List<SCoursewares> selectCoursewares, final String s_move,
                                boolean isLegacy, final BooleanFinishListener listener) {
        // isLegacy only chooses which service endpoint to call. The two callbacks are identical
        // and turn the ErrorHandler result into the listener's flag.
        if (isLegacy) {
            ServiceRegistry.lessonService.moveCoursewares(groupId, selectCoursewares, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    // s_move is the action label passed to the error handler. Both callbacks use
                    // true for the last two arguments.
                    boolean handle = ErrorHandler.handleResponse(activity, response, e, s_move, true, true);
                    if (handle) {
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    }
                }
            });
        } else {
            ServiceRegistry.lessonService.moveCoursewaresV2(groupId, selectCoursewares, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    boolean handle = ErrorHandler.handleResponse(activity, response, e, s_move, true, true);
                    if (handle) {
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除课件
     */
    public void confirmDeleteCourseware(final BaseActivity activity, final SCoursewares courseware, final BooleanFinishListener listener) {
        // The confirmation text is built from a format resource with the courseware title as its
        // argument.
        final String message = String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), courseware.title);

        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        // Nothing is sent to a service until the default button is clicked. The cancel button has
        // no listener, so cancelling never calls the listener.
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                // Groups take a different request: lessonService.fetchByPath with the content id,
                // rather than articleService.submitContent with the content type and id.
                if (courseware.isCoursewareGroup()) {
                    ServiceRegistry.lessonService.fetchByPath(courseware.contentId, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse response, Exception e) {
                            if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_delete))) {
                                if (listener != null) {
                                    listener.onFinish(true);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFinish(false);
                                }
                            }
                        }
                    });
                    // Returning here keeps a group from also reaching the submitContent call
                    // below.
                    return;
                }

                ServiceRegistry.articleService.submitContent(courseware.contentType, courseware.contentId,
                        new ResponseCallback<ServiceResponse>() {

                            @Override
                            public void onResult(ServiceResponse response, Exception e) {

                                // The boolean from handleErrorWithMessage decides which flag the
                                // listener receives. The listener is optional throughout.
                                if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_delete))) {
                                    if (listener != null) {
                                        listener.onFinish(true);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFinish(false);
                                    }
                                }
                            }
                        });
            }
        });

        dialog.show();
    }

    /**
     * 删除试卷
     */
    public void deletePapers(final BaseActivity activity, final List<Paper> papers, final BooleanFinishListener listener) {
        // A null or empty list returns at once, with no dialog, toast or listener call.
        if (papers == null || papers.size() == 0) {
            return;
        }

        failedPapers.clear();
        // Papers are converted to ShareDialog items inside deletePapersInOrder, so failedPapers
        // holds those items, not the Paper objects.
        deletePapersInOrder(papers.iterator(), new ShareDialog.ShareResultListener() {
            @Override
            public void onItemSelected(boolean succes, ShareDialog.ShareItem item) {
                if (!succes) {
                    failedPapers.add(item);
                }
            }

            @Override
            public void onFinish(boolean succes) {
                // Only the full-success branch calls the listener (with true). The full-failure
                // and partial-failure branches show a toast only.
                if (succes) {
                    if (failedPapers.size() == papers.size()) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_delete_fail), Toast.LENGTH_SHORT).show();
                    } else if (failedPapers.size() > 0) {
                        ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_delete_part_fail), SkinUtils.getString(R.string.message_tst_courseware)), Toast.LENGTH_SHORT).show();
                    } else {
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_successfully_deleted), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 删除作品
     */
    public void deleteOpus(final BaseActivity activity, final SOpus opus, final BooleanFinishListener listener) {
        // Opuses with the teacherUpload record type are refused right away: a toast is shown and
        // the listener is called with false, without a null check and without a dialog.
        if (opus.newRecordType == eRecordType.teacherUpload) {
            ToastUtils.showToastFor(activity, SkinUtils.getString(R.string.growth_footprint_delete_remind), Toast.LENGTH_SHORT);
            listener.onFinish(false);
            return;
        }
        String deleteFromHomeworkMsg = SkinUtils.getString(R.string.message_tst_delete_work_from_homework_enq_s);
        String deleteNormalMsg = SkinUtils.getString(R.string.message_dig_delete_enq_s);
        // The normal message is used when the current user is a teacher or admin, or when the opus
        // is not homework. Only a non-teacher deleting homework sees the homework-specific
        // message. The title fills the format in either case.
        final String message = String.format((AppBootstrap.userSession.isTeacherOrAdmin() || !opus.isHomework()) ? deleteNormalMsg : deleteFromHomeworkMsg, opus.title);

        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {

                // Single deletion goes through articleService.submitContent with the opus content
                // type and id. The request is sent only after the user confirms.
                ServiceRegistry.articleService.submitContent(opus.contentType, opus.id,
                        new ResponseCallback<ServiceResponse>() {

                            @Override
                            public void onResult(ServiceResponse response, Exception e) {

                                if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_delete))) {

                                    // After a successful deletion, review markers for the opus are
                                    // cleared through ReviewDots, but only if it has reviews; the
                                    // listener is called after that.
                                    if(opus.hasReview()) {
                                        ReviewDots.clearOpusReviews(opus);
                                    }

                                    if (listener != null) {
                                        listener.onFinish(true);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFinish(false);
                                    }
                                }
                            }
                        });
            }
        });

        dialog.show();
    }

    /**
     * 删除作品
     */
    public void deleteOpuses(final BaseActivity activity, final List<SOpus> opuses, final BooleanFinishListener listener) {
        // A null or empty selection returns silently.
        if (opuses == null || opuses.isEmpty()) {
            return;
        }
        //批量删除时，若包含作业则不能删除
        boolean containsHomework = false;
        // The homework scan runs only when both AppBootstrap checks pass. Otherwise
        // containsHomework stays false, and homework opuses are deleted like any other.
        if (AppBootstrap.isQiPei() && AppBootstrap.isPortraitApp()) {
            for (SOpus opus : opuses) {
                // The scan stops at the first homework opus. One match is enough to block the
                // whole batch.
                if (opus.isHomework()) {
                    containsHomework = true;
                    break;
                }
            }
        }

        String message = containsHomework ? SkinUtils.getString(R.string.description_deleted_creations_contains_task) : SkinUtils.getString(R.string.message_dia_delete_select_content);

        // Copied into a final local so the lambda below can capture it; containsHomework is
        // reassigned inside the loop, so it is not effectively final.
        final boolean finalContainsHomework = containsHomework;
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        // When homework is present, the dialog shows only the confirm button, and that button
        // simply dismisses the dialog.
        if (!containsHomework) {
            dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        }
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding),v -> confirmDeleteOpuses(finalContainsHomework, dialog, opuses, activity, listener, v));
        dialog.show();
    }

    /**
     * Handles the confirm click for the batch dialog. With homework present, it only closes the
     * dialog. Otherwise it clears the failure list and deletes the opuses one by one. The View
     * argument is not used.
     */
    private void confirmDeleteOpuses(boolean containsHomework, MessageDialog dialog,
                                     List<SOpus> opuses, final BaseActivity activity,
                                     final BooleanFinishListener listener, View v) {
        if (containsHomework) {
            dialog.dismiss();
        } else {
            failedOpuses.clear();
            // The lambda is the finish callback; failures are already in failedOpuses by the time
            // it runs.
            deleteOpusesInOrder(opuses.iterator(), flag -> reportOpusDeleteResult(opuses, activity, listener, flag));
        }
    }

    /**
     * Chooses the outcome from failedOpuses against the input size, as the other batches do. For
     * example, 5 opuses with 5 failures gives the delete-failed toast, 2 failures gives the
     * partial toast, and 0 gives success. Only success calls the listener.
     */
    private void reportOpusDeleteResult(List<SOpus> opuses, BaseActivity activity, BooleanFinishListener listener, boolean flag) {
        if (flag) {
            if (failedOpuses.size() == opuses.size()) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_delete_fail));
            } else if (failedOpuses.size() > 0) {
                ToastUtils.showToast(activity, String.format(SkinUtils.getString(R.string.message_tst_delete_part_fail), SkinUtils.getString(R.string.message_tst_courseware)));
            } else {
                if (listener != null) {
                    listener.onFinish(true);
                }
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_successfully_deleted));
            }
        }
    }

    /**
     * 删除试卷
     */
    // The names the courseware and music pages call for the work in this class.

    public void deleteMyCourseware(final BaseActivity activity, final Paper paper, final BooleanFinishListener listener) {
        // Delegates without changes to deletePaper, so it gets the same confirmation dialog and
        // group handling.
        deletePaper(activity, paper, listener);
    }

    public void deleteMyPaper(final BaseActivity activity, final Paper paper, final BooleanFinishListener listener) {
        deletePaper(activity, paper, listener);
    }

    /** Takes a paper out of the institution's library (into the public course list). */
    public void deleteCourseware(BaseActivity activity, Paper paper, int categoryType, BooleanFinishListener listener) {
        // The int categoryType is passed through unchanged to moveToPublicCourse.
        deletePaperFromClass(activity, paper, categoryType, listener);
    }

    public void deleteLibraryPaper(BaseActivity activity, Paper paper, int categoryType, BooleanFinishListener listener) {
        deletePaperFromClass(activity, paper, categoryType, listener);
    }

    /** Offers the folders the selection can go to, then moves it; see loadMoveTargets. */
    public void addToClass(final BaseActivity activity, final String currentGroupFullName,
                           final List<SCoursewares> selectCoursewares,
                           final boolean editMode, final BooleanFinishListener listener,
                           final eCategoryType categoryType, final boolean isLegacy) {
        // All arguments are forwarded unchanged, including isLegacy, which later chooses both the
        // group-list request and the move request.
        loadMoveTargets(activity, currentGroupFullName, selectCoursewares, editMode, listener, categoryType, isLegacy);
    }

    /**
     * Works like deleteOpus without the teacherUpload check and without clearing review markers.
     * It uses the same teacher/homework message rule and the same group branch as
     * confirmDeleteCourseware.
     */
    public void deletePaper(final BaseActivity activity, final Paper paper, final BooleanFinishListener listener) {
        String deleteFromHomeworkMsg = SkinUtils.getString(R.string.message_tst_delete_work_from_homework_enq_s);
        String deleteNormalMsg = SkinUtils.getString(R.string.message_dig_delete_enq_s);
        // Example: a student deleting a homework paper sees the homework message; a teacher
        // deleting the same paper sees the normal delete message.
        final String message = String.format((AppBootstrap.userSession.isTeacherOrAdmin() || !paper.isHomework()) ? deleteNormalMsg : deleteFromHomeworkMsg, paper.title);

        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                // Courseware groups are deleted through fetchByPath with the content id. Every
                // other paper goes through submitContent with its content type and id.
                if (paper.isCoursewareGroup()) {
                    ServiceRegistry.lessonService.fetchByPath(paper.contentId, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse response, Exception e) {

                            if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_delete))) {
                                if (listener != null) {
                                    listener.onFinish(true);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFinish(false);
                                }
                            }

                        }
                    });
                    // Ends the click handler so a group never takes the submitContent path as
                    // well.
                    return;
                }

                ServiceRegistry.articleService.submitContent(paper.contentType, paper.contentId,
                        new ResponseCallback<ServiceResponse>() {

                            @Override
                            public void onResult(ServiceResponse response, Exception e) {

                                if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_delete))) {
                                    if (listener != null) {
                                        listener.onFinish(true);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFinish(false);
                                    }
                                }

                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * 加载所有可移动到的目录
     */
    public void loadMoveTargets(final BaseActivity activity, final String currentGroupFullName,
                                final List<SCoursewares> selectCoursewares,
                                final boolean editMode, final BooleanFinishListener listener,
                                final eCategoryType categoryType, final boolean isLegacy) {
        // With nothing selected, a toast explains why and no request is made. The two inst_all
        // categories use a message formatted with music or course; any other category uses the
        // generic select-courseware message.
        if (selectCoursewares == null || selectCoursewares.size() == 0) {
            int resCode = R.string.message_tst_pls_select_courseware;
            switch (categoryType) {
                case music_inst_all:
                    resCode = R.string.message_tst_pls_select_fit_content;

                    // This uses Toast.makeText directly instead of ToastUtils, unlike the batch
                    // methods above.
                    Toast.makeText(activity, String.format(SkinUtils.getString(resCode), SkinUtils.getString(R.string.description_music)), Toast.LENGTH_SHORT).show();
                    break;
                case courseware_inst_all:
                    resCode = R.string.message_tst_pls_select_fit_content;
                    Toast.makeText(activity, String.format(SkinUtils.getString(resCode), SkinUtils.getString(R.string.description_course)), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(activity, SkinUtils.getString(resCode), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Legacy mode lists institution groups; otherwise it lists the user's own groups through
        // the V2 call. Both pass the category and send the response to showGroupPicker.
        if (isLegacy) {
            ServiceRegistry.lessonService.listInstCoursewareGroups(0, 500, null, categoryType, new ResponseCallback<CoursewareGroupsListResponse>() {
                @Override
                public void onResult(CoursewareGroupsListResponse response, Exception e) {
                    // The exception is not passed on; showGroupPicker decides success only from
                    // the response object.
                    showGroupPicker(response, categoryType, activity, currentGroupFullName, selectCoursewares, editMode, listener,isLegacy);
                }
            });
        } else {
            ServiceRegistry.lessonService.listMyCoursewareGroupsV2(0, 500, null, categoryType, new ResponseCallback<CoursewareGroupsListResponse>() {
                @Override
                public void onResult(CoursewareGroupsListResponse response, Exception e) {
                    showGroupPicker(response, categoryType, activity, currentGroupFullName, selectCoursewares, editMode, listener,isLegacy);
                }
            });
        }
    }

    /**
     * 加载其他目录
     */
    public void loadOtherGroupsAndMove(final BaseActivity activity, final String currentGroupFullName,
                                       final List<SCoursewares> selectCoursewares, final boolean editMode, final boolean isLegacy, final BooleanFinishListener listener) {
        // Unlike loadMoveTargets, this does not take a category: the empty-selection message is
        // always the generic one, and the group list is not filtered by category.
        if (selectCoursewares == null || selectCoursewares.size() == 0) {
            Toast.makeText(activity, SkinUtils.getString(R.string.message_tst_pls_select_courseware), Toast.LENGTH_SHORT).show();
            return;
        }

        ServiceRegistry.lessonService.listMyCoursewareGroups(0, 500, null, new ResponseCallback<CoursewareGroupsListResponse>() {
            @Override
            public void onResult(CoursewareGroupsListResponse response, Exception e) {
                // Same filtering as showGroupPicker, but it passes null titles, so
                // showTargetGroupPicker uses its default courseware title.
                if (response != null && response.isSucess()) {
                    if (response.coursewareGroups == null || response.coursewareGroups.size() == 0) {
                        Toast.makeText(activity, SkinUtils.getString(R.string.message_tst_has_no_coursewaregroup), Toast.LENGTH_SHORT).show();
                    } else {
                        List<ShareDialog.ShareItem> items = new ArrayList<>();
                        for (SCoursewareGroup group : response.coursewareGroups) {
                            // The current group is removed by comparing each group's id with
                            // currentGroupFullName, so the user cannot pick the group the items
                            // are already in.
                            if (!group.id.equals(currentGroupFullName)) {
                                ShareDialog.ShareItem item = ShareDialog.ShareItem.fromCoursewareGroup(group);
                                items.add(item);
                            }
                        }

                        showTargetGroupPicker(activity, selectCoursewares, editMode, items, listener, currentGroupFullName, null, null, isLegacy);
                    }
                } else {
                    Toast.makeText(activity, SkinUtils.getString(R.string.message_tst_get_coursewaregroup), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Builds the category-specific toast texts and dialog titles, then turns the response into
     * picker items that leave out the current group. For categories other than the two inst_all
     * values, the generic toasts and null titles stay in place.
     */
    public void showGroupPicker(CoursewareGroupsListResponse response, eCategoryType categoryType, final BaseActivity activity, final String currentGroupFullName, final List<SCoursewares> selectCoursewares, final boolean editMode, final BooleanFinishListener listener,boolean isLegacy) {

        String s_fail_get_coursewaregroup = SkinUtils.getString(R.string.message_tst_get_coursewaregroup);
        String s_has_no_courseware = SkinUtils.getString(R.string.message_tst_has_no_coursewaregroup);
        String s_move_title = null;
        String s_move_sub_title = null;
        switch (categoryType) {
            case music_inst_all:
                s_fail_get_coursewaregroup = String.format(SkinUtils.getString(R.string.message_tst_get_fit_coursewaregroup_fail), SkinUtils.getString(R.string.description_music));
                s_has_no_courseware = String.format(SkinUtils.getString(R.string.message_tst_has_no_fit_coursewaregroup), SkinUtils.getString(R.string.description_music));
                // isLegacy chooses between the two title resources. The subtitle is the move-out
                // text wrapped in parentheses.
                s_move_title = SkinUtils.getString(isLegacy ? R.string.button_music : R.string.title_school_common_music);
                s_move_sub_title = "(" + String.format(SkinUtils.getString(R.string.description_move_out_fit_map), SkinUtils.getString(R.string.description_music)) + ")";
                break;
            case courseware_inst_all:
                s_fail_get_coursewaregroup = String.format(SkinUtils.getString(R.string.message_tst_get_fit_coursewaregroup_fail), SkinUtils.getString(R.string.description_course));
                s_has_no_courseware = String.format(SkinUtils.getString(R.string.message_tst_has_no_fit_coursewaregroup), SkinUtils.getString(R.string.description_course));
                s_move_title = SkinUtils.getString(isLegacy ? R.string.button_course : R.string.title_school_common_course);
                s_move_sub_title = "(" + String.format(SkinUtils.getString(R.string.description_move_out_fit_map), SkinUtils.getString(R.string.description_course)) + ")";
                break;
        }
        // A null or unsuccessful response shows the failure toast. A successful response with no
        // groups shows the empty-groups toast. Neither case opens a dialog or calls the listener.
        if (response != null && response.isSucess()) {
            if (response.coursewareGroups == null || response.coursewareGroups.size() == 0) {
                Toast.makeText(activity, s_has_no_courseware, Toast.LENGTH_SHORT).show();
            } else {
                List<ShareDialog.ShareItem> items = new ArrayList<>();
                for (SCoursewareGroup group : response.coursewareGroups) {
                    // Example: with groups A, B and C and currentGroupFullName equal to B's id,
                    // the picker gets items for A and C.
                    if (!group.id.equals(currentGroupFullName)) {
                        ShareDialog.ShareItem item = ShareDialog.ShareItem.fromCoursewareGroup(group);
                        items.add(item);
                    }
                }

                showTargetGroupPicker(activity, selectCoursewares, editMode, items, listener, currentGroupFullName, s_move_title, s_move_sub_title, isLegacy);
            }
        } else {
            Toast.makeText(activity, s_fail_get_coursewaregroup, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择课件移动的目标目录
     */
    private void showTargetGroupPicker(final BaseActivity activity, final List<SCoursewares> selectCoursewares,
                                       final boolean editMode, List<ShareDialog.ShareItem> items, final BooleanFinishListener listener, final String currentGroupFullName,final String s_move_title,final String s_move_sub_title, final boolean isLegacy) {
        // The method returns early only when there are no items and the current group name is
        // empty. If a current group name is present, the dialog opens even with an empty item
        // list.
        if ((items == null || items.size() == 0) && TextUtils.isEmpty(currentGroupFullName)) {
            return;
        }

        ShareDialog dialog = new ShareDialog(activity, items, editMode);
        // A null title means the default courseware label plus the catalog suffix. Otherwise the
        // title is the given title joined with its subtitle, and the subtitle is also passed as
        // the second argument.
        if(s_move_title == null){
            dialog.setFirstTitle(String.format("%s%s",SkinUtils.getString(R.string.description_creation_courseware), SkinUtils.getString(R.string.desciption_catalog_parentheses)), SkinUtils.getString(R.string.desciption_catalog_parentheses));
        }else {
            dialog.setFirstTitle(String.format("%s%s",s_move_title, s_move_sub_title), s_move_sub_title);
        }

        dialog.setSelectListener(new ShareDialog.ShareSelectListener() {
            @Override
            public void onSelect(ShareDialog.ShareItem item) {
                // The selected item's id becomes the target groupId. The move label serves as the
                // error-handler action text, and isLegacy again chooses the endpoint.
                moveCoursewares(activity,item.id, selectCoursewares, SkinUtils.getString(R.string.button_move), isLegacy,listener);
            }
        });
        dialog.show();
    }

    /**
     * Walks the iterator one option at a time. The loading dialog is shown before each request and
     * dismissed in its callback, which then starts the next request. onFinish runs once the
     * iterator is exhausted.
     */
    private void addOptionsInOrder(Iterator<ShareOption> iterator, ShareOptionListener listener) {
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            final ShareOption option = iterator.next();

            ServiceRegistry.shareService.addShareOption(option, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {

                    AppBootstrap.appSettings.loadingDialog.dismiss();

                    // An item counts as successful only if the response is non-null and reports
                    // success. The exception argument is not read.
                    listener.onItemResult(response != null && response.isSucess(), option);
                    // Continuing from inside the callback keeps requests strictly ordered, so each
                    // one starts only after the previous result has arrived.
                    addOptionsInOrder(iterator, listener);
                }
            });

        } else {
            listener.onFinish(!iterator.hasNext());
        }
    }

    /**
     * Works like addOptionsInOrder for paper deletion. Each Paper is converted to a ShareDialog
     * item, and the item's id is what deletePaper receives.
     */
    private void deletePapersInOrder(Iterator<Paper> iterator, final ShareDialog.ShareResultListener itemResultListener) {
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            final ShareDialog.ShareItem item = ShareDialog.ShareItem.fromPaper(iterator.next());

            ServiceRegistry.shareService.deletePaper(item.id, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    AppBootstrap.appSettings.loadingDialog.dismiss();

                    // The item itself is reported, so the caller's failure list is filled with
                    // ShareItem objects.
                    itemResultListener.onItemSelected(response != null && response.isSucess(), item);
                    deletePapersInOrder(iterator, itemResultListener);
                }
            });
        } else {
            itemResultListener.onFinish(!iterator.hasNext());
        }
    }

    /**
     * Unlike the other *InOrder helpers, this one records failures straight into failedOpuses. On
     * success it also clears review markers for opuses that have reviews. When the iterator runs
     * out, it calls listener.onFinish(true).
     */
    private void deleteOpusesInOrder(Iterator<SOpus> iterator, BooleanFinishListener listener) {
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            final SOpus opus = iterator.next();
            // Each opus is deleted with its content type and its id field, the same request
            // deleteOpus makes for a single opus.
            ServiceRegistry.articleService.submitContent(opus.contentType, opus.id, (response, e) -> {
                AppBootstrap.appSettings.loadingDialog.dismiss();
                if (response == null || !response.isSucess()) {
                    failedOpuses.add(opus);
                } else {
                    if(opus.hasReview()){
                        ReviewDots.clearOpusReviews(opus);
                    }
                }
                deleteOpusesInOrder(iterator, listener);
            });
        } else {
            listener.onFinish(true);
        }
    }

    /**
     * Public sequential adder. Each parameter is sent to addToPublicCourse together with the
     * session's institution id and user id, so it needs a populated userSession. The activity
     * argument is only passed along to the recursive call.
     */
    public void addPapersInOrder(BaseActivity activity, Iterator<ShareParamter> iterator, BatchShareListener listener) {
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            final ShareParamter item = iterator.next();

            ServiceRegistry.lessonService.addToPublicCourse(AppBootstrap.userSession.institution.id, AppBootstrap.userSession.profile.userId, item.mContentType, item.mContentId, item.categoryType, new ResponseCallback<ServiceResponse>() {

                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    AppBootstrap.appSettings.loadingDialog.dismiss();
                    // Success is reported per item before the next request starts, so the caller's
                    // onItemResult calls arrive in iteration order.
                    listener.onItemResult(response != null && response.isSucess(), item);

                    addPapersInOrder(activity, iterator, listener);
                }
            });
        } else {
            listener.onFinish(!iterator.hasNext());
        }
    }

    /**
     * Sends a single moveToPublicCourse request with the session institution and user ids, then
     * maps the ErrorHandler result to the listener's flag. There is no confirmation dialog here;
     * callers reach it directly through deleteCourseware and deleteLibraryPaper.
     */
    public void deletePaperFromClass(BaseActivity activity, Paper paper, int categoryType, BooleanFinishListener listener) {
        ServiceRegistry.lessonService.moveToPublicCourse(AppBootstrap.userSession.institution.id
                , AppBootstrap.userSession.profile.userId
                , paper.contentType, paper.contentId
                , categoryType, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception e) {
                        boolean handle = ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_delete));
                        if (handle) {
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFinish(false);
                            }
                        }
                    }
                });
    }
}
