/*
 * Shows a book's chapters as a left-hand list of labels, each backed by a lesson list fragment, so
 * the user can pick lessons. onCreate reads the intent extras, splits the creator's listener into
 * a lesson callback and/or a share callback, and asks the exercise service for the chapters. When
 * they arrive, one fragment is built per chapter with its running lesson offset, and the chapter
 * matching the requested id is shown. As the fragments' selection-state listener, the activity
 * reports whether any fragment has a selection and can clear them all.
 */
package com.quanevan.tyty.qpinst.ui.select.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.SChapter;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonSubview2;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonListFragment;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;

import app.util.ToastUtils;

// 选择课文
public class SelectLessonsActivityPort extends SubviewSplitActivityPort implements SelectLessonSubview2.SelectionStateListener {

	private NoticeScrollView chapterListView;
	/**
	 * One fragment per loaded chapter, in response order; it stays empty until the chapters load
	 * or if the load fails.
	 */
	private List<SelectLessonListFragment> lessonGroups;
	/**
	 * Set only when the creator's listener implements LessonCallback; one listener can also fill
	 * chapterCallback. Both are handed to every fragment.
	 */
	public LessonCallback taskCallback;
	public ShareCallback chapterCallback;

	/**
	 * Stays null when the extra is missing or is not a valid constant name.
	 */
	private eShowSelectType showSelectType;
	private eActiveOrigin activeOrigin;
	private boolean backToSelect = false;

	private eTaskType taskType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 左按钮列表
		showLeftButtonList();

		chapterListView = (NoticeScrollView) findView2(R.id.scrollview);
		lessonGroups = new ArrayList<>();

		this.backToSelect = getIntent().getBooleanExtra("kBackToSelect", false);

		// A missing origin falls back to other.
		this.activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("kActiveOrigin");
		if (this.activeOrigin == null) {
			this.activeOrigin = eActiveOrigin.other;
		}

		setPlainTitle(SkinUtils.getString(R.string.title_xzkw));

		iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra(
				"kActivityLisstenerCreator");
		Object listener = creator.create(activityResultHelper);
		if (listener != null) {
			if (listener instanceof LessonCallback) {
				taskCallback = (LessonCallback) listener;
			}

			if (listener instanceof ShareCallback) {
				chapterCallback = (ShareCallback) listener;
			}
		}

		// Only this creator type supplies a task type; for any other creator taskType stays null
		// and is passed on as such.
		if (creator instanceof SelectBookCreateHomework.Parameter) {
			SelectBookCreateHomework.Parameter parameter = (SelectBookCreateHomework.Parameter) creator;
			taskType = parameter.taskSetting.taskType;

			// For an automatic serial work cell with no lesson id set yet, a toast prompts the
			// user to pick a starting lesson.
			if (parameter.workCellType == eWorkcellType.serial) {
				if (parameter.IsAuto && TextUtils.isEmpty(parameter.taskSetting.lessonId)) {
					ToastUtils.showLongResToast(activity, R.string.message_tst_select_start_book);
				}
			}
		}

		String mediaId = getIntent().getStringExtra("mediaId");
		String chapterId = getIntent().getStringExtra("chapterId");
		String strType = getIntent().getStringExtra("bookType");
		eBookType bookType = null;
		// A missing or empty string leaves bookType null; a name with no matching constant makes
		// Enum.valueOf throw IllegalArgumentException.
		if (!TextUtils.isEmpty(strType)) {
			bookType = Enum.valueOf(eBookType.class, strType);
		}
		String strVoiceAssessType = getIntent().getStringExtra("kVoiceAssessType");
		String strSelectTypes = getIntent().getStringExtra("kShowSelectTypes");
		if (strSelectTypes != null) {
			try {
				showSelectType = eShowSelectType.valueOf(strSelectTypes);
			} catch (Exception e) {
			}
		}

		// Defaults to none when no assessment type extra is given.
		eVoiceAssessType assessType = eVoiceAssessType.none;
		if (strVoiceAssessType != null) {
			assessType = eVoiceAssessType.valueOf(strVoiceAssessType);
		}

		loadChapters(mediaId, bookType, assessType, this.taskType, chapterId);

		closeButton.setOnClickListener(v -> onFinishClick(v));
        clientLayout.setPadding(0,0,0,0);
	}

	private void loadChapters(String mediaId, eBookType bookType, eVoiceAssessType assessType, eTaskType taskType, String chapterId) {
		// Requests at most 100 chapters starting at position 0.
		ServiceRegistry.exerciseService.getChapters(mediaId, 0, 100, (response, exception) -> onChaptersLoaded(bookType, assessType, taskType, chapterId, response, exception));
	}

	private void onChaptersLoaded(eBookType bookType, eVoiceAssessType assessType, eTaskType taskType, String chapterId, ChaptersResponse response, Exception exception) {
		// Builds the chapter views only when the handler returns true; the message resource is
		// what it is given for the failure case.
		if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_hqnrzjlb))) {
			if (response.chapters == null || response.chapters.size() == 0) {
				return;
			}

			int currentIndex = 0;
			// Running count of lessons in earlier chapters, e.g. lesson counts 5, 3, 4 give
			// offsets 0, 5 and 8.
			int lessonOffset = 0;
			for (int i = 0; i < response.chapters.size(); i++) {
				SChapter chapterInfo = response.chapters.get(i);
                if (i > 0) {
                    lessonOffset += response.chapters.get(i - 1).lessonCount;
                }
				SelectLessonListFragment lessonListFrag = new SelectLessonListFragment(getHostActivity(), bookType, chapterInfo.chapterId, lessonOffset, assessType, this.showSelectType, activeOrigin, taskCallback, chapterCallback
						, taskType);
				lessonListFrag.setListener(this);
				lessonGroups.add(lessonListFrag);

				showLabelButton(chapterListView.createLabel(getHostActivity()), chapterInfo.title, lessonListFrag);

				// If no chapter matches, including when chapterId is null, index 0 is shown; if
				// several match, the last one wins.
				if (chapterInfo.chapterId.equals(chapterId)) {
					currentIndex = i;
				}

			}

			setCurrentIndex(currentIndex);
		}
	}

	private void onFinishClick(View view) {
		ClickTracker.onClick(view);

		if (backToSelect) {
			// Result code 110 is set only when kBackToSelect was passed; otherwise the activity
			// finishes without setting a result.
			setResult(110);
		}
		finish();
	}

	@Override
	public boolean isSelectable() {
		for (SelectLessonListFragment lessonGroup : lessonGroups) {
			if (!lessonGroup.isSelectionEmpty()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void refreshSelection() {
		for (SelectLessonListFragment lessonGroup : lessonGroups) {
			if (!lessonGroup.isSelectionEmpty()) {
				lessonGroup.clearSelection();
			}
		}
	}
}
