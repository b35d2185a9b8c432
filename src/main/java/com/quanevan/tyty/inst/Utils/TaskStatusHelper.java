package com.quanevan.tyty.inst.Utils;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import com.quanevan.tyty.inst.Utils.ResourceHelper;

/**
 * Holds no state of its own: every call reads the task flags, the role in
 * AppBootstrap.userSession, the app flags and the clock through DateUtils afresh, so the same task
 * can get a different result on a later day, at a later minute or for another user.
 */
public class TaskStatusHelper {

    // 返回状态颜色
    public static int getStatusColor(String statusText) {
        // The tests run top to bottom and the first match wins. The texts tested are the same
        // resource strings that the status-label methods at the end of this class return, so their
        // labels map to a colour here, while "-" and description_this_day_work_done match none of
        // them and fall through to the main colour.
        if (ResourceHelper.getString(R.string.description_wtj).equals(statusText) ||
                ResourceHelper.getString(R.string.description_wwc).equals(statusText) ||
                ResourceHelper.getString(R.string.description_wait_submit).equals(statusText)) {
            return ResourceHelper.getColor(R.color.ls_new_color_yellow);
        } else if (ResourceHelper.getString(R.string.description_djc).equals(statusText)) {
            return ResourceHelper.getColor(R.color.ls_new_color_yellow);
        } else if (ResourceHelper.getString(R.string.description_ywc).equals(statusText) ||
                ResourceHelper.getString(R.string.description_yjc).equals(statusText) ||
                ResourceHelper.getString(R.string.description_ydp).equals(statusText)) {
            // description_ywc, description_yjc and description_ydp share green; the status methods
            // pair them with the keys done, check and review.
            return ResourceHelper.getColor(R.color.ls_new_color_green);
        } else if (ResourceHelper.getString(R.string.description_dcz).equals(statusText)) {
            // Only description_dcz gets red; the status methods return it with the key redo.
            return ResourceHelper.getColor(R.color.ls_new_color_red);
        } else {
            // Any text not matched above, such as "-", gets ls_new_color_main.
            return ResourceHelper.getColor(R.color.ls_new_color_main);
        }
    }

    /**
     * 任务按钮规则
     */
    public static String[] getTaskButtonLabelAndAction(SElement task, boolean onceTask) {

        // Both entries are filled in at the end, index 0 with the label shown on the button and
        // index 1 with the action key the caller dispatches on.
        String[] labelAndAction = new String[2];

        // When AppBootstrap.isQiPei() is true the whole decision goes to
        // getTaskButtonLabelAndActionCompact, which has no student checks at all, so none of the
        // rules below run.
        if (AppBootstrap.isQiPei()) {
            return getTaskButtonLabelAndActionCompact(task, onceTask);
        }


        // Defaults for a task that no block below matches, for example a non-student viewing a
        // task that has not started: the label "-" with action none.
        String label = "-";
        String action = "none";

        if (task.taskStatus == eTaskStatus.no_start && AppBootstrap.userSession.isStudent()) {
            if (onceTask) {
                label = ResourceHelper.getString(R.string.button_q_zuo);
            } else {
                label = "-";
            }
            if (AppBootstrap.userSession.isStudent()) {
                action = "todo";
            } else {
                action = "none";
            }
        }
        // A done task shows button_c_kan to students and button_j_cha to other roles, and both
        // roles get action check. The blocks are not chained with else, so the check, review and
        // redo blocks below can still overwrite this.
        if (task.taskStatus == eTaskStatus.done) {
            if (AppBootstrap.userSession.isStudent()) {
                label = ResourceHelper.getString(R.string.button_c_kan);
            } else {
                label = ResourceHelper.getString(R.string.button_j_cha);
            }

            if (AppBootstrap.userSession.isStudent()) {
                action = "check";
            } else {
                action = "check";
            }
        }
        // isCheck() overrides the done result: students keep button_c_kan with check, while other
        // roles get button_d_ping with action review.
        if (task.isCheck()) {
            if (AppBootstrap.userSession.isStudent()) {
                label = ResourceHelper.getString(R.string.button_c_kan);
            } else {
                label = ResourceHelper.getString(R.string.button_d_ping);
            }
            if (AppBootstrap.userSession.isStudent()) {
                action = "check";
            } else {
                action = "review";
            }
        }
        if (task.canReview()) {
            if (task.hasReview()) {
                label = ResourceHelper.getString(R.string.button_c_kan);
                if (AppBootstrap.userSession.isStudent()) {
                    action = "check";
                } else {
                    action = "review";
                }
            }
            if (task.isRedo()) {
                if (AppBootstrap.userSession.isStudent() && onceTask) {
                    label = ResourceHelper.getString(R.string.button_q_zuo);
                } else {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                }
                if (AppBootstrap.userSession.isStudent()) {
                    action = "todo";
                } else {
                    action = "check";
                }
            }
        }
        // Because of the ternary, a task with canReview() false passes this test only when
        // isDone() is true, and then fails the inner canReview() test. So in effect only done,
        // reviewable tasks whose isAnswerContentIdValid() is false reach the deletion rules.
        if (task.isDone() && (task.canReview() ? !task.isAnswerContentIdValid() : true)) {
            if (task.canReview()) {
                // A valid redo date is used first and the done date only when dateRedoValid() is
                // false. The label becomes description_work_deleted with action delete only when
                // that date is the same date as today; on any other day the earlier label and
                // action stand.
                if (task.task.dateRedoValid()) {
                    if (DateUtils.dateOnlyFormatter.isSameDate(DateUtils.dateOnlyFormatter.getTodayStartText(), task.task.dateRedo)) {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                        action = "delete";
                    }
                } else if (task.task.dateDoneValid()) {
                    // The done date is the fallback when there is no valid redo date, and it also
                    // leads to delete only when it falls on today.
                    if (DateUtils.dateOnlyFormatter.isSameDate(DateUtils.dateOnlyFormatter.getTodayStartText(), task.task.dateDone)) {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                        action = "delete";
                    }
                }

                if (!DateUtils.dateOnlyFormatter.isBeforeOrSame(task.task.endDateTime, DateUtils.dateOnlyFormatter.getTodayStartText())) {
                    if (AppBootstrap.userSession.isStudent() && onceTask) {
                        label = ResourceHelper.getString(R.string.button_q_zuo);
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    action = "todo";
                }
            }
        }

        labelAndAction[0] = label;
        labelAndAction[1] = action;

        return labelAndAction;

    }

    /**
     * 任务按钮规则（isQiPei 时使用）
     */
    public static String[] getTaskButtonLabelAndActionCompact(SElement task, boolean onceTask) {

        String[] labelAndAction = new String[2];

        // Same defaults as getTaskButtonLabelAndAction, but no block here reads the session role,
        // so onceTask alone chooses between the two label forms.
        String label = "-";
        String action = "none";

        if (task.taskStatus == eTaskStatus.no_start) {
            if (onceTask) {
                label = ResourceHelper.getString(R.string.button_q_zuo);
            } else {
                label = "-";
            }
            if (onceTask) {
                action = "todo";
            } else {
                action = "none";
            }
        }
        // Every user gets the non-student results of the role-aware method: button_j_cha with
        // check for a done task, and button_d_ping with review once isCheck() holds.
        if (task.taskStatus == eTaskStatus.done) {
            label = ResourceHelper.getString(R.string.button_j_cha);
            action = "check";
        }
        if (task.isCheck()) {
            label = ResourceHelper.getString(R.string.button_d_ping);
            action = "review";
        }
        if (task.canReview()) {
            if (task.hasReview()) {
                label = ResourceHelper.getString(R.string.button_c_kan);
                action = "check";
            }
            if (task.isRedo()) {
                if (onceTask) {
                    label = ResourceHelper.getString(R.string.button_q_zuo);
                } else {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                }
                if (onceTask) {
                    action = "todo";
                } else {
                    action = "check";
                }
            }
        }
        if (task.isDone() && (task.canReview() ? !task.isAnswerContentIdValid() : true)) {
            if (task.canReview()) {
                if (task.task.dateRedoValid()) {
                    if (DateUtils.dateOnlyFormatter.isSameDate(DateUtils.dateOnlyFormatter.getTodayStartText(), task.task.dateRedo)) {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                        action = "delete";
                    }
                } else if (task.task.dateDoneValid()) {
                    if (DateUtils.dateOnlyFormatter.isSameDate(DateUtils.dateOnlyFormatter.getTodayStartText(), task.task.dateDone)) {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                        action = "delete";
                    }
                }

                if (!DateUtils.dateOnlyFormatter.isBeforeOrSame(task.task.endDateTime, DateUtils.dateOnlyFormatter.getTodayStartText())) {
                    if (onceTask) {
                        label = ResourceHelper.getString(R.string.button_q_zuo);
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    action = "todo";
                }
            }
        }

        labelAndAction[0] = label;
        labelAndAction[1] = action;

        return labelAndAction;

    }

    /**
     * 点评按钮规则
     */
    public static String[] getReviewButtonLabelAndAction(SElement task) {
        // The result works out to button_c_kan with check exactly when canReview() holds and the
        // task is done, checked, reviewed or in redo; every other case gives "-" with none. For
        // example a checked task whose canReview() is false passes through the done and check
        // blocks and ends as "-" with none.
        String[] labelAndAction = new String[2];

        // label starts as null, but both arms of the first if/else assign it, so the initial null
        // never reaches the result.
        String label = null;
        String action = "none";

        if (task.taskStatus == eTaskStatus.done) {
            if (task.canReview()) {
                label = ResourceHelper.getString(R.string.button_c_kan);
                action = "check";
            } else {
                label = "-";
                action = "none";
            }
        } else {
            label = "-";
            action = "none";
        }
        // For a reviewable task this gives the same result as the done block, so it only changes
        // anything for checked tasks whose status is not done.
        if (task.isCheck()) {
            if (task.canReview()) {
                label = ResourceHelper.getString(R.string.button_c_kan);
                action = "check";
            } else {
                label = "-";
                action = "none";
            }
        }

        // hasReview() and isRedo() both lead to button_c_kan with check, so their order makes no
        // difference here.
        if (task.canReview()) {
            if (task.hasReview()) {
                label = ResourceHelper.getString(R.string.button_c_kan);
                action = "check";
            }
            if (task.isRedo()) {
                label = ResourceHelper.getString(R.string.button_c_kan);
                action = "check";
            }
        }

        labelAndAction[0] = label;
        labelAndAction[1] = action;

        return labelAndAction;
    }

    /**
     * 指定日期的任务按钮规则
     */
    public static String[] getDatedTaskButtonLabelAndAction(SElement task, String date, boolean onceTask) {
        String[] labelAndAction = new String[2];

        // label starts as null; every arm of the past, today and other split below assigns it,
        // which the label.equals calls in the deletion block rely on.
        String label = null;
        String action = "none";

        // When date is today, the current minute is compared with the task window, so today counts
        // as future before startDateTime, today while the task is open, and past once endDateTime
        // has gone by. For example with a window from 09:00 to 10:00 on today's date, a call at
        // 08:30 gives future, at 09:30 today and at 10:30 past.
        String dateType = "future";
        if (DateUtils.dateOnlyFormatter.daysBetween(date, DateUtils.dateOnlyFormatter.getTodayStartText()) == 0) {
            if (DateUtils.dateMinuteFormatter.isBefore(DateUtils.dateMinuteFormatter.getTodayDateTime(), task.task.startDateTime)) {
                dateType = "future";
            } else if (!DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                dateType = "today";
            } else {
                dateType = "past";
            }
        } else if (DateUtils.dateOnlyFormatter.isBeforeToday(date)) {
            dateType = "past";
        } else {
            // A date that is neither today nor earlier is tested with isNotAfterToday and becomes
            // future when that test fails.
            if (DateUtils.dateOnlyFormatter.isNotAfterToday(date)) {
                dateType = "today";
            } else {
                dateType = "future";
            }
        }

        // In the past, a never-started task starts as description_ygq on a once task and "-"
        // otherwise, and any other status starts as "-". The action stays none unless the redo or
        // done date below sets one.
        if (dateType.equals("past")) {
            if (task.taskStatus == eTaskStatus.no_start) {
                if (onceTask) {
                    label = ResourceHelper.getString(R.string.description_ygq);
                } else {
                    label = "-";
                }
            } else {
                label = "-";
            }

            // The redo date is checked first and the done date only without a valid redo date.
            // Whether date equals dateRedo picks between two blocks that differ only in one case:
            // a checked task that cannot be reviewed.
            if (task.task.dateRedoValid()) {
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateRedo)) {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }

                    // On the redo day itself, a checked task that cannot be reviewed keeps "-" but
                    // gets action done; on other past days the same case gives none.
                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        // A redo task is judged by the current minute against its window: after
                        // endDateTime it shows description_ygq on a once task or "-" with none,
                        // inside the window it stays button_c_kan with check, and before
                        // startDateTime it shows description_wks on a once task or "-" with none.
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_ygq);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                } else {
                    // On a past day other than the redo date the reviewable result is still
                    // button_c_kan with check; only the non-reviewable checked case differs from
                    // the redo-day block.
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "none";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_ygq);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                }
            } else if (task.task.dateDoneValid()) {
                // The done-date branch uses the same order as the redo-date branch and adds one
                // rule: for a student, listen, read and watchVideo tasks get action past_done,
                // which the isCheck() and canReview() blocks below can still replace.
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateDone)) {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    if (AppBootstrap.userSession.isStudent()) {
                        if (task.task.taskType == eTaskType.listen || task.task.taskType == eTaskType.read || task.task.taskType == eTaskType.watchVideo) {
                            action = "past_done";
                        }
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            // Unlike the redo-date branch, a redo task whose window has ended
                            // keeps action check here, with button_c_kan on a once task and "-"
                            // otherwise.
                            if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.button_c_kan);
                                } else {
                                    label = "-";
                                }
                                action = "check";
                            } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                } else {
                    // On a past day other than the done date the rules are the same as on the done
                    // date itself, past_done for students included.
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    if (AppBootstrap.userSession.isStudent()) {
                        if (task.task.taskType == eTaskType.listen || task.task.taskType == eTaskType.read || task.task.taskType == eTaskType.watchVideo) {
                            action = "past_done";
                        }
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.button_c_kan);
                                } else {
                                    label = "-";
                                }
                                action = "check";
                            } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                }
            } else {
                // With neither a valid redo date nor a valid done date, the label from the status
                // test above is returned with action none; for example a never-started once task
                // shows description_ygq.
                action = "none";
            }
        } else if (dateType.equals("today")) {
            if (task.taskStatus == eTaskStatus.no_start) {
                if (AppBootstrap.userSession.isStudent()) {
                    label = ResourceHelper.getString(R.string.button_q_zuo);
                } else {
                    label = "-";
                }
                if (AppBootstrap.userSession.isStudent()) {
                    action = "todo";
                } else {
                    action = "none";
                }

                // After endDateTime the task shows description_ygq on a once task, otherwise "-".
                if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                    if (onceTask) {
                        label = ResourceHelper.getString(R.string.description_ygq);
                    } else {
                        label = "-";
                    }
                    action = "none";
                } else if (!DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                    if (onceTask) {
                        label = ResourceHelper.getString(R.string.description_wks);
                    } else {
                        label = "-";
                    }
                    action = "none";
                }

            } else {
                // Any status other than no_start starts from "-" with none and is shaped by the
                // done, check, review and redo blocks that follow.
                label = "-";
                action = "none";
            }
            // A done task today follows the past done-date rules, except that the action given to
            // students for listen, read and watchVideo tasks is done rather than past_done.
            if (task.taskStatus == eTaskStatus.done) {
                if (task.canReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                } else {
                    label = "-";
                }
                if (task.canReview()) {
                    action = "check";
                } else {
                    action = "none";
                }
                if (AppBootstrap.userSession.isStudent()) {
                    if (task.task.taskType == eTaskType.listen || task.task.taskType == eTaskType.read || task.task.taskType == eTaskType.watchVideo) {
                        action = "done";
                    }
                }
            }

            // isCheck() overrides the done block; without canReview() the result is "-" with
            // action done, for example a checked listen task that cannot be reviewed.
            if (task.isCheck()) {
                if (task.canReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                } else {
                    label = "-";
                }
                if (task.canReview()) {
                    action = "check";
                } else {
                    action = "done";
                }
            }

            // The review and redo rules are the same as for past days, with redo tested last so it
            // wins over hasReview().
            if (task.canReview()) {
                if (task.hasReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                    action = "check";
                }
                if (task.isRedo()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                    if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                        if (onceTask) {
                            label = ResourceHelper.getString(R.string.description_ygq);
                        } else {
                            label = "-";
                        }
                        action = "none";
                    } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                        action = "check";
                    } else {
                        if (onceTask) {
                            label = ResourceHelper.getString(R.string.description_wks);
                        } else {
                            label = "-";
                        }
                        action = "none";
                    }
                }
            }

        } else {
            // The future class starts from "-" and none; the last block of the method sets the
            // final future result in any case.
            label = "-";
            action = "none";
        }

        // The deletion rule needs isDone(), canReview() and no valid answer content id. When a
        // redo or done date exists, any label other than "-" becomes description_work_deleted with
        // action delete, and "-" keeps its label with action none; for example a past task
        // labelled button_c_kan becomes description_work_deleted with delete.
        if (task.isDone() && (task.canReview() ? !task.isAnswerContentIdValid() : true)) {
            if (task.canReview()) {
                if (task.task.dateRedoValid()) {
                    if (label.equals("-")) {
                        label = "-";
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    if (!label.equals("-")) {
                        action = "delete";
                    } else {
                        action = "none";
                    }
                } else if (task.task.dateDoneValid()) {
                    if (label.equals("-")) {
                        label = "-";
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    if (!label.equals("-")) {
                        action = "delete";
                    } else {
                        action = "none";
                    }
                }

                if (dateType.equals("today")) {
                    if (!DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, date)) {
                        if (AppBootstrap.userSession.isStudent()) {
                            label = ResourceHelper.getString(R.string.button_q_zuo);
                        } else {
                            label = ResourceHelper.getString(R.string.description_work_deleted);
                        }
                        if (AppBootstrap.userSession.isStudent()) {
                            action = "todo";
                        } else {
                            action = "delete";
                        }
                    }
                }

            }
        }

        // This block runs last, so it overrides every rule above, deletion included: a future date
        // always gives description_wks on a once task or "-", with action none.
        if (dateType.equals("future")) {
            if (onceTask) {
                label = ResourceHelper.getString(R.string.description_wks);
            } else {
                label = "-";
            }
            action = "none";
        }

        labelAndAction[0] = label;
        labelAndAction[1] = action;

        return labelAndAction;
    }

    /**
     * 指定日期的任务按钮规则
     */
    public static String[] getDatedTaskButtonLabelAndActionCompact(SElement task, String date, boolean onceTask) {
        String[] labelAndAction = new String[2];

        String label = null;
        String action = "none";

        // The date is sorted into past, today or future as in getDatedTaskButtonLabelAndAction,
        // with the current minute deciding when date is today.
        String dateType = "future";
        if (DateUtils.dateOnlyFormatter.daysBetween(date, DateUtils.dateOnlyFormatter.getTodayStartText()) == 0) {
            if (DateUtils.dateMinuteFormatter.isBefore(DateUtils.dateMinuteFormatter.getTodayDateTime(), task.task.startDateTime)) {
                dateType = "future";
            } else if (!DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                dateType = "today";
            } else {
                dateType = "past";
            }
        } else if (DateUtils.dateOnlyFormatter.isBeforeToday(date)) {
            dateType = "past";
        } else {
            if (DateUtils.dateOnlyFormatter.isNotAfterToday(date)) {
                dateType = "today";
            } else {
                dateType = "future";
            }
        }

        // The starting label differs from the role-aware method: a never-started task is marked
        // description_ygq only when endDateTime is also before the current minute. For example a
        // date of yesterday on a task that ends tomorrow shows "-".
        if (dateType.equals("past")) {
            if (task.taskStatus == eTaskStatus.no_start
                    && DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                if (onceTask) {
                    label = ResourceHelper.getString(R.string.description_ygq);
                } else {
                    label = "-";
                }
            } else {
                label = "-";
            }

            // The redo-date branch below matches the role-aware method, including action done for
            // a checked, non-reviewable task only on the redo day itself.
            if (task.task.dateRedoValid()) {
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateRedo)) {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_ygq);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                } else {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "none";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_ygq);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                }
            } else if (task.task.dateDoneValid()) {
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateDone)) {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    // The listen, read and watchVideo rule applies to every user here, not only to
                    // students, giving action past_done.
                    if (task.task.taskType == eTaskType.listen || task.task.taskType == eTaskType.read || task.task.taskType == eTaskType.watchVideo) {
                        action = "past_done";
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.button_c_kan);
                                } else {
                                    label = "-";
                                }
                                action = "check";
                            } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                } else {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    if (task.task.taskType == eTaskType.listen || task.task.taskType == eTaskType.read || task.task.taskType == eTaskType.watchVideo) {
                        action = "past_done";
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.button_c_kan);
                                } else {
                                    label = "-";
                                }
                                action = "check";
                            } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                }
            } else {
                action = "none";
            }
        } else if (dateType.equals("today") || dateType.equals("future")) {
            if (task.taskStatus == eTaskStatus.no_start) {
                if (dateType.equals("future") || !AppBootstrap.userSession.isStudent()) {
                    label = "-";
                } else {
                    label = ResourceHelper.getString(R.string.button_q_zuo);
                }
                if (dateType.equals("future") || !AppBootstrap.userSession.isStudent()) {
                    action = "none";
                } else {
                    action = "todo";
                }

                // The window checks then run for every role and every date: after endDateTime a
                // once task shows description_ygq, before startDateTime it shows description_wks,
                // each with action none. For example a future date on a task not yet opened gives
                // description_wks with none for a once task.
                if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                    if (onceTask) {
                        label = ResourceHelper.getString(R.string.description_ygq);
                    } else {
                        label = "-";
                    }
                    action = "none";
                } else if (!DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                    if (onceTask) {
                        label = ResourceHelper.getString(R.string.description_wks);
                    } else {
                        label = "-";
                    }
                    action = "none";
                }

            } else {
                label = "-";
                action = "none";
            }
            // A done task gets button_c_kan with check when reviewable, otherwise "-" with none,
            // and the type rule below can still change the action.
            if (task.taskStatus == eTaskStatus.done) {
                if (task.canReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                } else {
                    label = "-";
                }
                if (task.canReview()) {
                    action = "check";
                } else {
                    action = "none";
                }
                // For today and future alike, done listen, read and watchVideo tasks get action
                // done for any user.
                if (task.task.taskType == eTaskType.listen || task.task.taskType == eTaskType.read || task.task.taskType == eTaskType.watchVideo) {
                    action = "done";
                }
            }

            if (task.isCheck()) {
                if (task.canReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                } else {
                    label = "-";
                }
                if (task.canReview()) {
                    action = "check";
                } else {
                    action = "done";
                }
            }

            if (task.canReview()) {
                if (task.hasReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                    action = "check";
                }
                if (task.isRedo()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                    if (DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                        if (onceTask) {
                            label = ResourceHelper.getString(R.string.description_ygq);
                        } else {
                            label = "-";
                        }
                        action = "none";
                    } else if (DateUtils.dateMinuteFormatter.isBeforeOrSame(task.task.startDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                        action = "check";
                    } else {
                        if (onceTask) {
                            label = ResourceHelper.getString(R.string.description_wks);
                        } else {
                            label = "-";
                        }
                        action = "none";
                    }
                }
            }

        } else {
            label = "-";
            action = "none";
        }

        // Only the deletion rewrite follows; unlike getDatedTaskButtonLabelAndAction there is no
        // today re-enable after it and no future override.
        if (task.isDone() && (task.canReview() ? !task.isAnswerContentIdValid() : true)) {
            if (task.canReview()) {
                if (task.task.dateRedoValid()) {
                    if (label.equals("-")) {
                        label = "-";
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    if (!label.equals("-")) {
                        action = "delete";
                    } else {
                        action = "none";
                    }
                } else if (task.task.dateDoneValid()) {
                    if (label.equals("-")) {
                        label = "-";
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    if (!label.equals("-")) {
                        action = "delete";
                    } else {
                        action = "none";
                    }
                }
            }
        }

        labelAndAction[0] = label;
        labelAndAction[1] = action;

        return labelAndAction;
    }

    /**
     * 指定日期的任务按钮规则
     */
    // The button label and action of a task on a date, under the names the task screens use.
    public static String[] getStatusTexts(SElement task, String date, boolean onceTask) {
        return getScheduledTaskButtonLabelAndAction(task, date, onceTask);
    }

    /**
     * Gives the same result as getStatusTexts; both only forward to
     * getScheduledTaskButtonLabelAndAction.
     */
    public static String[] getStatus(SElement task, String date, boolean onceTask) {
        return getScheduledTaskButtonLabelAndAction(task, date, onceTask);
    }

    public static String[] getScheduledTaskButtonLabelAndAction(SElement task, String date, boolean onceTask) {
        String[] labelAndAction = new String[2];

        // label starts as null; each arm of the past, today and other split assigns it before the
        // deletion block reads it.
        String label = null;
        String action = "none";

        String dateType = "today";

        if (DateUtils.dateOnlyFormatter.isSameDate(task.task.startDateTime, task.task.endDateTime)) {
            // 返回值未使用
            DateUtils.dateOnlyFormatter.isSameDate(task.task.startDateTime, date);
            if (DateUtils.dateOnlyFormatter.isNotAfterToday(date)) {
                dateType = "today";
            } else {
                dateType = "future";
            }
        }

        // The date alone decides the class: before today is past, today is today and later is
        // future, whatever the task window. For example yesterday is past even while the task is
        // still open.
        if (DateUtils.dateOnlyFormatter.isBeforeToday(date)) {
            dateType = "past";
        } else {
            if (DateUtils.dateOnlyFormatter.isNotAfterToday(date)) {
                dateType = "today";
            } else {
                dateType = "future";
            }
        }

        // Past dates start like the minute-based method: description_ygq for a never-started once
        // task, otherwise "-".
        if (dateType.equals("past")) {
            if (task.taskStatus == eTaskStatus.no_start) {
                if (onceTask) {
                    label = ResourceHelper.getString(R.string.description_ygq);
                } else {
                    label = "-";
                }
            } else {
                label = "-";
            }

            // The redo date is checked before the done date, and the two redo blocks differ only
            // in the action for a checked task that cannot be reviewed, done on the redo day and
            // none otherwise.
            if (task.task.dateRedoValid()) {
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateRedo)) {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_q_zuo);
                            if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_ygq);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                                action = "todo";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                } else {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "none";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_q_zuo);
                            if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_ygq);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                                action = "todo";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                }
            } else if (task.task.dateDoneValid()) {
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateDone)) {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    // In the done-date branch, listen, read and watchVideo tasks get action
                    // past_done for every user, before isCheck() and canReview() can replace it.
                    if (task.task.taskType == eTaskType.listen || task.task.taskType == eTaskType.read || task.task.taskType == eTaskType.watchVideo) {
                        action = "past_done";
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_q_zuo);
                            if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.button_c_kan);
                                } else {
                                    label = "-";
                                }
                                action = "check";
                            } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                                action = "todo";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                } else {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    if (task.task.taskType == eTaskType.listen || task.task.taskType == eTaskType.read || task.task.taskType == eTaskType.watchVideo) {
                        action = "past_done";
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_q_zuo);
                            if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.button_c_kan);
                                } else {
                                    label = "-";
                                }
                                action = "check";
                            } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                                action = "todo";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                }
            } else {
                action = "none";
            }
        } else if (dateType.equals("today")) {
            if (task.taskStatus == eTaskStatus.no_start) {
                label = ResourceHelper.getString(R.string.button_q_zuo);
                if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                    if (onceTask) {
                        label = ResourceHelper.getString(R.string.description_ygq);
                    } else {
                        label = "-";
                    }
                    action = "none";
                } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                    action = "todo";
                } else {
                    if (onceTask) {
                        label = ResourceHelper.getString(R.string.description_wks);
                    } else {
                        label = "-";
                    }
                    action = "none";
                }

            } else {
                label = "-";
                action = "none";
            }
            // A done task gets button_c_kan with check when reviewable, otherwise "-" with none.
            if (task.taskStatus == eTaskStatus.done) {
                if (task.canReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                } else {
                    label = "-";
                }
                if (task.canReview()) {
                    action = "check";
                } else {
                    action = "none";
                }
                // Done listen, read and watchVideo tasks get action done for any user on today's
                // date.
                if (task.task.taskType == eTaskType.listen || task.task.taskType == eTaskType.read || task.task.taskType == eTaskType.watchVideo) {
                    action = "done";
                }
            }

            if (task.isCheck()) {
                if (task.canReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                } else {
                    label = "-";
                }
                if (task.canReview()) {
                    action = "check";
                } else {
                    action = "done";
                }
            }

            if (task.canReview()) {
                if (task.hasReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                    action = "check";
                }
                if (task.isRedo()) {
                    label = ResourceHelper.getString(R.string.button_q_zuo);
                    if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                        if (onceTask) {
                            label = ResourceHelper.getString(R.string.description_ygq);
                        } else {
                            label = "-";
                        }
                        action = "none";
                    } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                        action = "todo";
                    } else {
                        if (onceTask) {
                            label = ResourceHelper.getString(R.string.description_wks);
                        } else {
                            label = "-";
                        }
                        action = "none";
                    }
                }
            }

        } else {
            label = "-";
            action = "none";
        }

        // Same deletion rewrite as the minute-based method: with a redo or done date, any label
        // but "-" becomes description_work_deleted with delete, and "-" gets none.
        if (task.isDone() && (task.canReview() ? !task.isAnswerContentIdValid() : true)) {
            if (task.canReview()) {
                if (task.task.dateRedoValid()) {
                    if (label.equals("-")) {
                        label = "-";
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    if (!label.equals("-")) {
                        action = "delete";
                    } else {
                        action = "none";
                    }
                } else if (task.task.dateDoneValid()) {
                    if (label.equals("-")) {
                        label = "-";
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    if (!label.equals("-")) {
                        action = "delete";
                    } else {
                        action = "none";
                    }
                }

                if (dateType.equals("today")) {
                    if (!DateUtils.dateOnlyFormatter.isBefore(task.task.endDateTime, date)) {
                        label = ResourceHelper.getString(R.string.button_q_zuo);
                        action = "todo";
                    }
                }

            }
        }

        // Runs last, so every future date ends as description_wks on a once task or "-", with
        // action none.
        if (dateType.equals("future")) {
            if (onceTask) {
                label = ResourceHelper.getString(R.string.description_wks);
            } else {
                label = "-";
            }
            action = "none";
        }

        labelAndAction[0] = label;
        labelAndAction[1] = action;

        return labelAndAction;
    }

    /**
     * 指定日期的任务按钮规则
     */
    public static String[] getScheduledTaskButtonLabelAndActionCompact(SElement task, String date, boolean onceTask) {
        String[] labelAndAction = new String[2];

        String label = null;
        String action = "none";

        String dateType = "today";

        if (DateUtils.dateOnlyFormatter.isSameDate(task.task.startDateTime, task.task.endDateTime)) {
            // 返回值未使用
            DateUtils.dateOnlyFormatter.isSameDate(task.task.startDateTime, date);
            if (DateUtils.dateOnlyFormatter.isNotAfterToday(date)) {
                dateType = "today";
            } else {
                dateType = "future";
            }
        }

        // Whole-day classification as in getScheduledTaskButtonLabelAndAction: the date alone
        // gives past, today or future.
        if (DateUtils.dateOnlyFormatter.isBeforeToday(date)) {
            dateType = "past";
        } else {
            if (DateUtils.dateOnlyFormatter.isNotAfterToday(date)) {
                dateType = "today";
            } else {
                dateType = "future";
            }
        }

        if (dateType.equals("past")) {
            if (task.taskStatus == eTaskStatus.no_start) {
                if (onceTask) {
                    label = ResourceHelper.getString(R.string.description_ygq);
                } else {
                    label = "-";
                }
            } else {
                label = "-";
            }

            if (task.task.dateRedoValid()) {
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateRedo)) {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }

                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_ygq);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                } else {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }

                    // On a past day other than the redo date, a checked task that cannot be
                    // reviewed gets none; on the redo day itself it gets done.
                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "none";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_ygq);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                }
            } else if (task.task.dateDoneValid()) {
                // There is no past_done rule here: done listen, read and watchVideo tasks get
                // check or none like any other type.
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateDone)) {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            // A redo task whose end date is before today stays viewable:
                            // button_c_kan on a once task or "-", with action check.
                            if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.button_c_kan);
                                } else {
                                    label = "-";
                                }
                                action = "check";
                            } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                } else {
                    if (task.canReview()) {
                        label = ResourceHelper.getString(R.string.button_c_kan);
                    } else {
                        label = "-";
                    }
                    if (task.canReview()) {
                        action = "check";
                    } else {
                        action = "none";
                    }
                    if (task.isCheck()) {
                        if (task.canReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                        } else {
                            label = "-";
                        }
                        if (task.canReview()) {
                            action = "check";
                        } else {
                            action = "done";
                        }
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            action = "check";
                        }
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.button_c_kan);
                            if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.button_c_kan);
                                } else {
                                    label = "-";
                                }
                                action = "check";
                            } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                                action = "check";
                            } else {
                                if (onceTask) {
                                    label = ResourceHelper.getString(R.string.description_wks);
                                } else {
                                    label = "-";
                                }
                                action = "none";
                            }
                        }
                    }
                }
            } else {
                action = "none";
            }
        } else if (dateType.equals("today")) {
            // On today's date a not-started task never gets an action: after an end date before
            // today it shows description_ygq or "-", a once task starting after today shows
            // description_wks, and any other case "-".
            if (task.taskStatus == eTaskStatus.no_start) {
                if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                    if (onceTask) {
                        label = ResourceHelper.getString(R.string.description_ygq);
                    } else {
                        label = "-";
                    }
                } else if (!DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime) && onceTask) {
                    label = ResourceHelper.getString(R.string.description_wks);
                } else {
                    label = "-";
                }

            } else {
                label = "-";
            }
            // The action here comes from the done status alone: check when reviewable and none
            // otherwise, and every other status gets none, replacing nothing since no action was
            // set above.
            if (task.taskStatus == eTaskStatus.done) {
                if (task.canReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                } else {
                    label = "-";
                }
                if (task.canReview()) {
                    action = "check";
                } else {
                    action = "none";
                }
            } else {
                action = "none";
            }

            // A checked task that cannot be reviewed gets "-" with action done, as in the other
            // methods.
            if (task.isCheck()) {
                if (task.canReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                } else {
                    label = "-";
                }
                if (task.canReview()) {
                    action = "check";
                } else {
                    action = "done";
                }
            }

            if (task.canReview()) {
                if (task.hasReview()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                    action = "check";
                }
                // Redo keeps button_c_kan and only the date window changes the action: none once
                // ended or not yet started, check in between.
                if (task.isRedo()) {
                    label = ResourceHelper.getString(R.string.button_c_kan);
                    if (DateUtils.dateOnlyFormatter.isBeforeToday(task.task.endDateTime)) {
                        if (onceTask) {
                            label = ResourceHelper.getString(R.string.description_ygq);
                        } else {
                            label = "-";
                        }
                        action = "none";
                    } else if (DateUtils.dateOnlyFormatter.isNotAfterToday(task.task.startDateTime)) {
                        action = "check";
                    } else {
                        if (onceTask) {
                            label = ResourceHelper.getString(R.string.description_wks);
                        } else {
                            label = "-";
                        }
                        action = "none";
                    }
                }
            }

        } else {
            label = "-";
            action = "none";
        }

        // Deletion rewrite as in the other date-aware methods: with a redo or done date, any label
        // but "-" becomes description_work_deleted with delete, and "-" gets none.
        if (task.isDone() && (task.canReview() ? !task.isAnswerContentIdValid() : true)) {
            if (task.canReview()) {
                if (task.task.dateRedoValid()) {
                    if (label.equals("-")) {
                        label = "-";
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    if (!label.equals("-")) {
                        action = "delete";
                    } else {
                        action = "none";
                    }
                } else if (task.task.dateDoneValid()) {
                    if (label.equals("-")) {
                        label = "-";
                    } else {
                        label = ResourceHelper.getString(R.string.description_work_deleted);
                    }
                    if (!label.equals("-")) {
                        action = "delete";
                    } else {
                        action = "none";
                    }
                }

                if (dateType.equals("today")) {
                    if (!DateUtils.dateOnlyFormatter.isBefore(task.task.endDateTime, date)) {
                        if (AppBootstrap.userSession.isStudent()) {
                            label = ResourceHelper.getString(R.string.button_q_zuo);
                        } else {
                            label = ResourceHelper.getString(R.string.description_work_deleted);
                        }
                        if (AppBootstrap.userSession.isStudent()) {
                            action = "todo";
                        } else {
                            action = "delete";
                        }
                    }
                }

            }
        }

        // Future overrides everything above: description_wks on a once task or "-", with action
        // none.
        if (dateType.equals("future")) {
            if (onceTask) {
                label = ResourceHelper.getString(R.string.description_wks);
            } else {
                label = "-";
            }
            action = "none";
        }

        labelAndAction[0] = label;
        labelAndAction[1] = action;

        return labelAndAction;
    }


    /**
     * 任务status显示
     */
    public static String[] getTaskStatusLabelAndKey(SElement task) {
        String[] labelAndKey = new String[2];

        // Index 0 of the result is the status text and index 1 a key among no_start, done, check,
        // review, redo and none; the texts are the ones getStatusColor maps to colours.
        String label = null;
        String key = "none";

        // Students see description_wwc and other roles description_wtj for a not-started task; a
        // status other than no_start and done keeps "-" with key none unless a later block
        // applies.
        if (task.taskStatus == eTaskStatus.no_start) {
            if (AppBootstrap.userSession.isStudent()) {
                label = ResourceHelper.getString(R.string.description_wwc);
                key = "no_start";
            } else {
                label = ResourceHelper.getString(R.string.description_wtj);
                key = "no_start";
            }
        } else {
            label = "-";
            key = "none";
        }
        // Done reads description_ywc for students and description_djc for other roles.
        if (task.taskStatus == eTaskStatus.done) {
            if (AppBootstrap.userSession.isStudent()) {
                label = ResourceHelper.getString(R.string.description_ywc);
                key = "done";
            } else {
                label = ResourceHelper.getString(R.string.description_djc);
                key = "done";
            }
        }
        // The later blocks set a fixed text whatever the role, and their order makes redo beat
        // review, review beat check, and check beat done. For example a done task that is checked
        // and reviewed ends as description_ydp with key review.
        if (task.isCheck()) {
            label = ResourceHelper.getString(R.string.description_yjc);
            key = "check";
        }
        // review and redo count only when canReview() is true; without it a reviewed or redo task
        // keeps the check or done result.
        if (task.canReview()) {
            if (task.hasReview()) {
                label = ResourceHelper.getString(R.string.description_ydp);
                key = "review";
            }
            if (task.isRedo()) {
                label = ResourceHelper.getString(R.string.description_dcz);
                key = "redo";
            }
        }

        labelAndKey[0] = label;
        labelAndKey[1] = key;

        return labelAndKey;
    }

    /**
     * 任务status显示
     */
    public static String[] getTaskStatusLabelAndKeyShort(SElement task) {
        String[] labelAndKey = new String[2];

        String label = null;
        String key = "none";

        // Role-free form: not started always reads description_wwc and done always
        // description_djc, followed by the same check, review and redo overrides.
        if (task.taskStatus == eTaskStatus.no_start) {
            label = ResourceHelper.getString(R.string.description_wwc);
            key = "no_start";
        } else {
            label = "-";
            key = "none";
        }
        // A done task that is also checked ends as description_yjc with key check, because the
        // check block comes later.
        if (task.taskStatus == eTaskStatus.done) {
            label = ResourceHelper.getString(R.string.description_djc);
            key = "done";
        }
        if (task.isCheck()) {
            label = ResourceHelper.getString(R.string.description_yjc);
            key = "check";
        }
        if (task.canReview()) {
            if (task.hasReview()) {
                label = ResourceHelper.getString(R.string.description_ydp);
                key = "review";
            }
            if (task.isRedo()) {
                label = ResourceHelper.getString(R.string.description_dcz);
                key = "redo";
            }
        }

        labelAndKey[0] = label;
        labelAndKey[1] = key;

        return labelAndKey;
    }

    /**
     * 任务status显示
     */
    public static String[] getTaskStatusLabelAndKeyByRole(SElement task, boolean onceTask) {
        String[] labelAndKey = new String[2];

        String label = null;
        String key = "none";

        // The onceTask flag, not the session, chooses the wording: a once task gets
        // description_wtj when not started and description_djc when done, any other task
        // description_wwc and description_ywc.
        if (task.taskStatus == eTaskStatus.no_start) {
            if (onceTask) {
                label = ResourceHelper.getString(R.string.description_wtj);
                key = "no_start";
            } else {
                label = ResourceHelper.getString(R.string.description_wwc);
                key = "no_start";
            }
        } else {
            label = "-";
            key = "none";
        }
        if (task.taskStatus == eTaskStatus.done) {
            if (onceTask) {
                label = ResourceHelper.getString(R.string.description_djc);
                key = "done";
            } else {
                label = ResourceHelper.getString(R.string.description_ywc);
                key = "done";
            }
        }
        // The same override order follows: check, then review, then redo, the last one set
        // winning.
        if (task.isCheck()) {
            label = ResourceHelper.getString(R.string.description_yjc);
            key = "check";
        }
        if (task.canReview()) {
            if (task.hasReview()) {
                label = ResourceHelper.getString(R.string.description_ydp);
                key = "review";
            }
            if (task.isRedo()) {
                label = ResourceHelper.getString(R.string.description_dcz);
                key = "redo";
            }
        }

        labelAndKey[0] = label;
        labelAndKey[1] = key;

        return labelAndKey;
    }

    /**
     * 任务status显示
     */
    public static String[] getTaskStatusLabelAndKeyForDate(SElement task, String date, boolean onceTask, boolean serialTask) {
        String[] labelAndKey = new String[2];

        // label starts as null; the first if/else of each date class assigns it before any later
        // block runs.
        String label = null;
        String key = "none";

        // When date is today the current minute against the task window decides, as in the dated
        // button methods. For other dates the task window is compared with date itself, not with
        // today: for a window from day 3 to day 5, date day 4 counts as today, day 7 as past and
        // day 1 as future.
        String dateType = "future";
        if (DateUtils.dateOnlyFormatter.daysBetween(date, DateUtils.dateOnlyFormatter.getTodayStartText()) == 0) {
            if (DateUtils.dateMinuteFormatter.isBefore(DateUtils.dateMinuteFormatter.getTodayDateTime(), task.task.startDateTime)) {
                dateType = "future";
            } else if (!DateUtils.dateMinuteFormatter.isBefore(task.task.endDateTime, DateUtils.dateMinuteFormatter.getTodayDateTime())) {
                dateType = "today";
            } else {
                dateType = "past";
            }
        } else if (DateUtils.dateOnlyFormatter.isBefore(task.task.endDateTime, date)) {
            dateType = "past";
        } else {
            if (DateUtils.dateOnlyFormatter.isBeforeOrSame(task.task.startDateTime, date)) {
                dateType = "today";
            } else {
                dateType = "future";
            }
        }

        // In the past class a never-started task reads description_wwc with key no_start; any
        // other status starts as "-" with none and is then shaped by the redo or done date.
        if (dateType.equals("past")) {
            if (task.taskStatus == eTaskStatus.no_start) {
                label = ResourceHelper.getString(R.string.description_wwc);
                key = "no_start";
            } else {
                label = "-";
                key = "none";
            }

            if (task.task.dateRedoValid()) {
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateRedo)) {
                    // On the day named by the redo date, serial tasks, and all tasks when both
                    // isQiPei() and isPortraitApp() are true, read description_ywc; the rest read
                    // description_this_day_work_done, which getStatusColor does not list and so
                    // colours with ls_new_color_main.
                    if (task.isSerial()) {
                        label = ResourceHelper.getString(R.string.description_ywc);
                    } else {
                        if (AppBootstrap.isQiPei() && AppBootstrap.isPortraitApp()) {
                            label = ResourceHelper.getString(R.string.description_ywc);
                        } else {
                            label = ResourceHelper.getString(R.string.description_this_day_work_done);
                        }
                    }
                    if (onceTask) {
                        key = "done";
                    } else {
                        key = "done";
                    }
                    // The checked wording is skipped when isQiPei() is true, so those apps keep
                    // the done wording and key.
                    if (task.isCheck() && !AppBootstrap.isQiPei()) {
                        label = ResourceHelper.getString(R.string.description_yjc);
                        key = "check";
                    }
                    // This same-day redo block does not test isRedo(), so a review still ends as
                    // description_ydp while a redo state leaves the done wording in place.
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.description_ydp);
                            key = "review";
                        }
                    }
                } else {
                    // On a past day other than the redo date the plain description_ywc is used,
                    // then check, review and redo override it in that order.
                    label = ResourceHelper.getString(R.string.description_ywc);
                    if (onceTask) {
                        key = "done";
                    } else {
                        key = "done";
                    }
                    // When the checked wording does not apply the key is set to done again, the
                    // same value it already holds from above.
                    if (task.isCheck() && !AppBootstrap.isQiPei()) {
                        label = ResourceHelper.getString(R.string.description_yjc);
                        key = "check";
                    } else {
                        key = "done";
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.description_ydp);
                            key = "review";
                        }
                    }
                    // Redo is applied after review, so a task with both ends as description_dcz
                    // with key redo.
                    if (task.canReview()) {
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.description_dcz);
                            key = "redo";
                        }
                    }
                }
            } else if (task.task.dateDoneValid()) {
                // The done-date branch matches the redo-date branch, except that the redo state is
                // also applied on the done day itself.
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateDone)) {
                    if (task.isSerial()) {
                        label = ResourceHelper.getString(R.string.description_ywc);
                    } else {
                        if (AppBootstrap.isQiPei() && AppBootstrap.isPortraitApp()) {
                            label = ResourceHelper.getString(R.string.description_ywc);
                        } else {
                            label = ResourceHelper.getString(R.string.description_this_day_work_done);
                        }
                    }
                    if (onceTask) {
                        key = "done";
                    } else {
                        key = "done";
                    }
                    if (task.isCheck() && !AppBootstrap.isQiPei()) {
                        label = ResourceHelper.getString(R.string.description_yjc);
                        key = "check";
                    } else {
                        key = "done";
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.description_ydp);
                            key = "review";
                        }
                    }
                    if (task.canReview()) {
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.description_dcz);
                            key = "redo";
                        }
                    }
                } else {
                    // On a past day other than the done date, the rules match the redo-date branch
                    // for other days.
                    label = ResourceHelper.getString(R.string.description_ywc);
                    if (onceTask) {
                        key = "done";
                    } else {
                        key = "done";
                    }
                    if (task.isCheck() && !AppBootstrap.isQiPei()) {
                        label = ResourceHelper.getString(R.string.description_yjc);
                        key = "check";
                    } else {
                        key = "done";
                    }
                    if (task.canReview()) {
                        if (task.hasReview()) {
                            label = ResourceHelper.getString(R.string.description_ydp);
                            key = "review";
                        }
                    }
                    if (task.canReview()) {
                        if (task.isRedo()) {
                            label = ResourceHelper.getString(R.string.description_dcz);
                            key = "redo";
                        }
                    }
                }
            }
        } else {
            // Today and future share one set of rules: onceTask picks description_wtj or
            // description_wwc for a not-started task, and other statuses start as "-" with none.
            if (task.taskStatus == eTaskStatus.no_start) {
                if (onceTask) {
                    label = ResourceHelper.getString(R.string.description_wtj);
                    key = "no_start";
                } else {
                    label = ResourceHelper.getString(R.string.description_wwc);
                    key = "no_start";
                }
            } else {
                label = "-";
                key = "none";
            }
            if (task.taskStatus == eTaskStatus.done) {
                // A done task whose dateDone is the given date gets the same-day wording used for
                // past dates; on any other date a once task reads description_djc and other tasks
                // description_ywc, with key done either way.
                if (DateUtils.dateOnlyFormatter.isSameDate(date, task.task.dateDone)) {
                    if (task.isSerial()) {
                        label = ResourceHelper.getString(R.string.description_ywc);
                    } else {
                        if (AppBootstrap.isQiPei() && AppBootstrap.isPortraitApp()) {
                            label = ResourceHelper.getString(R.string.description_ywc);
                        } else {
                            label = ResourceHelper.getString(R.string.description_this_day_work_done);
                        }
                    }
                    key = "done";
                } else {
                    if (onceTask) {
                        label = ResourceHelper.getString(R.string.description_djc);
                        key = "done";
                    } else {
                        label = ResourceHelper.getString(R.string.description_ywc);
                        key = "done";
                    }
                }
            }
            // The checked wording again applies only when isQiPei() is false, and review and redo
            // override it after that.
            if (task.isCheck() && !AppBootstrap.isQiPei()) {
                label = ResourceHelper.getString(R.string.description_yjc);
                key = "check";
            }
            // As in the role-based methods, redo is tested after review and wins when both hold,
            // but only when canReview() is true.
            if (task.canReview()) {
                if (task.hasReview()) {
                    label = ResourceHelper.getString(R.string.description_ydp);
                    key = "review";
                }
                if (task.isRedo()) {
                    label = ResourceHelper.getString(R.string.description_dcz);
                    key = "redo";
                }
            }
        }


        labelAndKey[0] = label;
        labelAndKey[1] = key;

        return labelAndKey;
    }
}
