/*
 * Opens a task element on the screen that matches its task type. Three static entry points share a
 * set of type predicates. openTask handles a user's own task. openTaskForShare handles a shared
 * task and adds read, video and book paths. openTaskReview opens answers from a comment list,
 * together with a window of users built around the chosen position. A type that no branch handles
 * ends in a toast, not an exception.
 */
package app.booktask;

import android.content.Intent;
import android.widget.Toast;

import app.bookopen.BookOpener;
import app.lecture.HomeworkRecordPager;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.task.BookTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.quanevan.tyty.inst.ui.aisparring.SparringHistoryReviewActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.qpinst.ui.newBookDetail.BookViewPortActivity;

import download2.ResultCallback;

import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

public class TaskOpener {
	// openTask: 正常打开 task
	public static void openTask(BaseActivity activity, SElement element, SUser user, String lessonId, ActivityResultDispatcher.ResultCallback callBack) {
		// The checks run in order and the first match wins. For homework, isPractiseHomework is
		// set to true only for practice and to false for custom and video, before the screen
		// starts.
		if (isHomework(element.task.taskType)) {
			element.isPractiseHomework = eTaskType.practice == element.task.taskType;
			// 作业区
			CustomeHomeworkReviewActivity.startWithElementForResult(activity, user, element, lessonId, !element.isRedoDoneStatus(), callBack, true, null, null);
		} else if (isRecord(element.task.taskType)) {
			UserRecordActivity.startWithElement(activity, user, element, callBack, true);
		} else if (isExam(element.task.taskType)) {
			String examFullUrl = ExamUrlUtils.buildStudentTaskUrl(element.task.examUrl, element.task.taskId, user.userId);
			ExamTaskActivity.startExamWithUrl(activity, examFullUrl, element, user, true, true, callBack);
		} else if (isDubbing(element.task.taskType)) {
			ExamTaskActivity.startDubbing(activity, lessonId, element, user, callBack, true);
		} else if (isChatProduction(element.task.taskType)) {
			// The score starts at 0. Integer.parseInt throws on null or on a non-integer such as
			// "92.5", and the catch then leaves 0.
			int score = 0;
			try {
				score = Integer.parseInt(element.answer.score);
			} catch (Exception e) {
				// 分数无法解析时按 0 分打开
			} finally {
				// This runs in finally, so the review opens whether or not parsing worked: "92"
				// opens with 92, "92.5" with 0.
				SparringHistoryReviewActivity.startReview(activity, element.answer.contentId, user.userId, score, element.isToCheck());
			}
		} else {
			ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
		}
	}

	public static void openTaskForShare(BaseActivity activity, SElement element, SUser user, String lessonId, ActivityResultDispatcher.ResultCallback callBack) {
		// 分享通过这边打开.

		SShare shareTask = new SShare();
		// contentType and sourceContentType both take the task's source content type.
		shareTask.contentType = element.task.sourceContentType;
		shareTask.sourceContentId = element.task.sourceContentId;
		shareTask.sourceContentType = element.task.sourceContentType;
		shareTask.lessonId = element.task.lessonId;

		// Shared tasks open with scores hidden and in normal mode.
		shareTask.isShowScore = false;
		shareTask.contentIndexes = element.task.contentIndexs;

		shareTask.mOpenMode = eOpenMode.normal;
		eTaskType taskType = element.task.taskType;
		// Read and watchVideo tasks go to the book opener in Play mode without loading a record.
		// mediaId is filled only on this path.
		if (taskType == eTaskType.read || taskType == eTaskType.watchVideo) {
			shareTask.mediaId = element.task.contentId;
			BookOpener.openShareDefault(activity, shareTask, eLoadStoryType.noRecord, eBVShowType.Play, null, null);
		} else {
			// These branches match openTask, with two differences: homework types have no branch
			// here and fall through to the toast, and book tasks open through openBook.
			if (isRecord(taskType)) {
				UserRecordActivity.startWithElement(activity, user, element, callBack, true);
			} else if (isExam(element.task.taskType)) {
				String examFullUrl = ExamUrlUtils.buildStudentTaskUrl(element.task.examUrl, element.task.taskId, user.userId);
				ExamTaskActivity.startExamWithUrl(activity, examFullUrl, element, user, true, true, callBack);
			} else if (isDubbing(element.task.taskType)) {
				ExamTaskActivity.startDubbing(activity, lessonId, element, user, callBack, true);
			} else if (isBook(element.task.taskType)) {
				// TaskElement pairs the element with lessonId, and BookTask draws the content id
				// and viewer parameters from it.
				BookTask bookTask = new BookTask(new TaskElement(element, lessonId));
				openBook(activity, bookTask);
			} else if (isChatProduction(element.task.taskType)) {
				int score = 0;
				try {
					score = Integer.parseInt(element.answer.score);
				} catch (Exception e) {
					// 分数无法解析时按 0 分打开
				} finally {
					SparringHistoryReviewActivity.startReview(activity, element.answer.contentId, user.userId, score, element.isToCheck());
				}
			} else {
				ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 配音批改的返回结果不需要处理
	private static void handleResult(int resultCode, Intent data) {
	}


	/**
	 * This returns without effect when element or its task is null. The branch is chosen by
	 * element.task.taskType, while the taskType argument is only passed on to the screens.
	 */
	public static void openTaskReview(BaseActivity activity, eTaskType taskType, String lessonId, SElement element, int userPosition, List<CheckCommentsCell.UserElement> users) {
		if (element == null || element.task == null) return;

		// The window of users is built once from userPosition and handed to whichever screen
		// opens.
		HashMap array = HomeworkRecordPager.createWindow(userPosition, users);

		if (isHomework(element.task.taskType)) {
			element.isPractiseHomework = eTaskType.practice == element.task.taskType;
			CustomeHomeworkReviewActivity.startFromComments(activity, userPosition, taskType, lessonId, array);
		} else if (isRecord(element.task.taskType)) {
			UserRecordActivity.startTaskReview(activity, userPosition, taskType, lessonId, array);
		} else if (isExam(element.task.taskType)) {
			ExamTaskActivity.startExamReview(activity, userPosition, taskType, lessonId, array, false, true, null);
		} else if (isDubbing(element.task.taskType)) {
			// The result callback forwards to handleResult, which is empty, so dubbing review
			// results are dropped.
			ExamTaskActivity.startDubbingReview(activity, userPosition, taskType, lessonId, array, true, (resultCode, data) -> handleResult(resultCode, data));
		} else {
			// Review uses its own message for unsupported types, not the one used by the other two
			// entry points.
			ToastUtils.showResToast(activity, R.string.message_tst_not_support_this_type_coming_soon);
		}
	}

	public static boolean isHomework(eTaskType taskType) {
		// Three types count as homework: custom, video and practice.
		return (taskType == eTaskType.custom || taskType == eTaskType.video || taskType == eTaskType.practice);
	}

	private static boolean isBook(eTaskType taskType) {
		return (taskType == eTaskType.book);
	}

	private static boolean isDubbing(eTaskType taskType) {
		return taskType == eTaskType.dubbing;
	}

	// "考试" 有三类
	private static boolean isExam(eTaskType taskType) {
		// Word tasks count as exams, so they open through the exam URL path.
		return (taskType == eTaskType.exam || taskType == eTaskType.examinationPaper || taskType == eTaskType.word);
	}

	private static boolean isRecord(eTaskType taskType) {
		return eTaskType.record == taskType;
	}

	private static boolean isChatProduction(eTaskType taskType) {
		return (taskType == eTaskType.chatProduction);
	}

	private static void openBook(final BaseActivity activity, BookTask task) {
		// The book is first looked up by content id. If none is found, a model is built from a new
		// BookRow that carries only the mediaId.
		BookModel model = AppBootstrap.dataManager.findBook(task.getContentId());
		if (model == null) {
			BookRow bookRow = new BookRow();
			bookRow.mediaId = task.getContentId();
			model = new BookModel(bookRow, task.getContentId());
		}
		// The anonymous callback can only capture final or effectively final locals, and model may
		// be reassigned above.
		final BookModel finalModel = model;

		AppBootstrap.dataManager.loadBook(model, true, activity, true,  new ResultCallback<BookModel>() {
			@Override
			public void onResult(boolean success, BookModel data) {
				if (success) {
					// The viewer opens with the model built before the load, not with the data
					// argument, and with a fixed lesson id string.
					BookViewPortActivity.startForTask(activity, finalModel.getMediaId(), "defaultLessonid", task.createParameter(), finalModel.getExtraValue(), false, finalModel.getPaidBookType(), null);
				} else {
					// A failed load shows a long toast and opens nothing.
					ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
