/*
 * Runs the classroom teaching screen. Launch extras pick prepared lesson data, which drives a main
 * ProcedureView holding the lesson. Overlay views for the whiteboard, the student and teacher
 * books, the word game and a related video or exam are stacked above it. Lesson players are built
 * on a background executor, and onLessonDataReady then loads them into the main view on the UI
 * thread. subviewStack records which views are open and in what order, and overlaySubview is the
 * visible non-main view, or null while the lesson itself shows. Pen and tool state lives in one
 * shared WhiteboardManager and is pushed into the main and overlay views whenever a tool or view
 * changes. Exiting backs out of overlays before asking to confirm leaving.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.PlayerCallback;
import app.player.PlayerCore;

import app.select.RecentPaperLoader;

import app.live.tools.CourseTimerPresenter;
import app.live.tools.TimerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.eContentRelationType;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.items.ToolsMenuHelper;
import com.quanevan.tyty.inst.ui.opw.presenter.TeachFlowPresenter;
import com.quanevan.tyty.inst.ui.opw.ui.step.AgcPicAudio;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.VideoPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.WhiteBoardPage;
import com.quanevan.tyty.inst.ui.opw.ui.view.CourseImageTextButton;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.tencent.teduboard.TEduBoardController;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.view2.RangeView;

import classroom.ClassroomListener;
import classroom.FlagProvider;
import classroom.PanelCallback;
import classroom.PlayerPresenter;
import classroom.StepPage;
import classroom.VideoControlListener;

import tools.WhiteboardManager;

import lecture.CourseContent;
import lecture.CoursePage;
import lecture.HistoryStack;
import lecture.LessonData;
import lecture.PageItem;
import lecture.SelectableItem;

import app.course.remark.RemarkFlags;
import app.course.remark.StudentAttendancePopup;

import launcher.Routes;

import resource.SkinUtils;

import logging.Logger2;

import tracking.ClickTracker;

import ui.subview.UISubviewBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 课堂模式
 */
@Route(path = "/course/teachflow")
public class TeachFlowActivity extends BaseMVPActivity<RangeView, TeachFlowPresenter> implements ProcedureView.ProcedureListener, PanelCallback, FlagProvider, PlayerCore, ClassroomListener, OpwHost, RangeView {
	/**
	 * Read from the "course_id" extra; readIntentData uses it to find lesson data only when no
	 * content id and type came in the extras map.
	 */
	public String courseId;
	/**
	 * Set only from the "extra_data" map; together with contentType it selects findByContent
	 * instead of findByCourse.
	 */
	@Nullable
	private String contentId;
	private eContentType contentType;
	/**
	 * Passed to BottomMenuView at build time; readIntentData recomputes it from the lecture id, so
	 * the raw extra can be overwritten.
	 */
	private boolean isShowStudent;

	/**
	 * Hides the bottom menu's primary button, picks which ids reportLessonView records and
	 * disables the book menu; showSelection turns it on after a textbook pick.
	 */
	private boolean isOffline;
	/**
	 * Decides whether showLessonButtons offers the related-lesson button.
	 */
	private boolean hasRelated;
	/**
	 * When true, reportLessonView records nothing.
	 */
	private boolean isOfflinePrepare;
	private boolean isOpenTextbook;//是否打开课本
	private boolean hasWhiteBoardTool;//是否包含白板工具

	/**
	 * Every overlay view created here (temp, books, whiteboard, word game); mainSubview is never
	 * added, so loops over this set leave the main view alone.
	 */
	private final HashSet<ProcedureView> subviews = new HashSet<>();
	/**
	 * Open views in order; a size of one means there is nothing left to pop back to.
	 */
	private final HistoryStack<ProcedureView> subviewStack = new HistoryStack<>();
	/**
	 * Shared pen state; its getState values 0, 1 and 2 are mapped to the Mouse, Paint and Eraser
	 * tools in switchSubview.
	 */
	private WhiteboardManager drawTools;

	/**
	 * Created lazily on first textbook pick or related-lesson load, then reused.
	 */
	private OpwContentPicker relatedLoader;

	/**
	 * Timer created on the first timer tap and reused.
	 */
	private CourseTimerPresenter remoteControl;

	private OpwView bottomMenu;
	/**
	 * Null until onLessonDataReady builds it, so toggleLessonPlay and updatePageInfo do nothing
	 * before lesson data is loaded.
	 */
	private LessonFlowPopup lessonController;
	/**
	 * Built only when hasWhiteBoardTool is true, which is why most uses check it for null.
	 */
	private ToolsMenuHelper toolsMenu;

	private LessonData lectureData;
	/**
	 * Hides the tool bar, right panel, bottom menu and drawing layers while true.
	 */
	private boolean eyesClosed;//是否闭眼
	@Nullable
	private String lectureId;

	private boolean toolbarClosed;
	/**
	 * Set by refreshSubviews, cleared by reloadIfNeeded or playCurrent, and reported through
	 * isEnabled.
	 */
	private boolean needReload;
	/**
	 * Set by hideRightPanel; while true onButtonsChanged turns the title and click state off, and
	 * restoreSubview clears it only on returning to the main view.
	 */
	private boolean panelHidden;
	/**
	 * Last status seen, so onStateChanged touches the divider only on a change.
	 */
	private ePlayerStatus playerStatus;
	@Nullable
	private String sourceCourseId;

	/**
	 * Built on the first student toggle; its constructor callback shows it, later toggles show it
	 * directly.
	 */
	private StudentAttendancePopup floatingPlayer;

	/**
	 * Last textbook pick; restoreSubview prefers it over the lesson's own buttons when returning
	 * to the main view.
	 */
	OpwContentPicker.OpwResult lastSelection;
	/**
	 * Created once on first use and then only moved back to the top of the stack.
	 */
	@Nullable
	private ProcedureView whiteBoardSubview;
	/**
	 * One view shared by related videos and exams; each use reloads its steps.
	 */
	@Nullable
	private ProcedureView tempSubview;
	/**
	 * Bottom layer attached to teachFlowContainer rather than subviewContainer, so overlays drawn
	 * in subviewContainer sit over it.
	 */
	private ProcedureView mainSubview;
	@Nullable
	private ProcedureView overlaySubview;
	/**
	 * Holds the main view's last range in maxLines and minLines so updateNavButtons can replay it
	 * after an overlay closes.
	 */
	private RemarkFlags flowState;
	private ColorFiltImageView eyesButton;
	private ColorFiltImageView toolBarRightButton;
	private AutoLinearLayout rightContainer;
	private FrameLayout teachFlowContainer;
	private AutoLinearLayout toolContainer;
	private AutoRelativeLayout videoButton;
	private AutoRelativeLayout relatedButton;
	private AutoRelativeLayout examButton;
	private FrameLayout subviewContainer;
	private AutoLinearLayout rightContent;
	/**
	 * Last two arguments given to onRangeChanged, reused by the lesson popup to redraw the
	 * progress text.
	 */
	int currentPage;
	int totalPages;


	/**
	 * 正在操作场景
	 */
	private boolean isSingleSubview() {
		// With a single entry restoreSubview keeps it instead of popping, and onExitRequested asks
		// to confirm the exit.
		return subviewStack.size() == 1;
	}

	/**
	 * 直接进入某个场景
	 */
	private boolean isSingleSubviewLecture() {
		// Trial lessons open straight into the whiteboard in initViews, get the book menu disabled
		// and switch the tools menu to single mode.
		return ((lectureData != null) && lectureData.isTrialLesson());
	}

	private void onNextButtonClick(View v) {
		ClickTracker.onClick(v);
		goForward();
	}

	/**
	 * For a slide deck this moves one step inside the deck; for other items it moves to the next
	 * item. Nothing happens before the main view exists.
	 */
	private void goForward() {
		if (null != mainSubview) {
			if (mainSubview.getOpenType() == eCourseOpenType.ppt) {
				mainSubview.nextPptStep();
			} else {
				nextPage();
			}
		}
	}

	/**
	 * The index is not clamped here: index 3 becomes 4 as is. For a deck it then reports the
	 * deck's current page to the presenter.
	 */
	private void nextPage() {
		int position = mainSubview.getCurrentIndex() + 1;
		mainSubview.setCurrentIndex(position);
		if (mainSubview.getOpenType() == eCourseOpenType.ppt) {
			setPptPage(mainSubview.getCurrentPptPage());
		}
	}

	private void onPrevButtonClick(View v) {
		ClickTracker.onClick(v);
		goBack();
	}

	/**
	 * The deck check in the else branch runs after prevPage, so it reads the type of the item just
	 * moved to; landing on a deck opens it at its last page through requestPptPage.
	 */
	private void goBack() {
		if (null != mainSubview) {
			if (mainSubview.getOpenType() == eCourseOpenType.ppt) {
				mainSubview.prevPptStep();
			} else {
				prevPage();
				if (mainSubview.getOpenType() == eCourseOpenType.ppt) {
					requestPptPage();
				}
			}
		}
	}

	/**
	 * Clamped at zero: from index 0 the view stays at 0.
	 */
	private void prevPage() {
		int position = mainSubview.getCurrentIndex() - 1;
		mainSubview.setCurrentIndex(Math.max(position, 0));
	}

	/** The flow's range comes only through onRangeChanged; it has no start or step to set. */
	@Override
	public void setRange(int start, int step) {
	}

	/**
	 * Callers pass the 1-based current page first and the page total second, e.g. onTranscodeReady
	 * passes pageIndex + 1 and the deck's page count. The progress text is rebuilt and, when the
	 * main view is on top, the range is saved in flowState.
	 */
	@Override
	public void onRangeChanged(int allCount, int currentIndex) {
		currentPage = allCount;
		totalPages = currentIndex;

		bottomMenu.getProgressText().setText(ProcedureView.buildProgressTextHighlight(allCount, currentIndex, bottomMenu.getProgressText().getTag(R.id.text_tag)));

		ProcedureView subview = subviewStack.top();

		if (null != subview && subview == mainSubview) {
			flowState.maxLines = allCount;
			flowState.minLines = currentIndex;
		}

		// Prev stays enabled unless this is page 1 of item 0; next stays enabled unless the page
		// equals the total on the last item. For (2, 5) both are enabled. The whiteboard leaves
		// the next button as it was.
		CourseImageTextButton pCourseImageTextButton = bottomMenu.getPrevButton();

		// && binds tighter than ||, so this reads allCount != 1 || (subview != null && index !=
		// 0).
		pCourseImageTextButton.setPreButtonClickEnable(allCount != 1 || subview != null && subview.getCurrentIndex() != 0);
		if (null != subview && subview.getOpenType() != eCourseOpenType.whiteBoard) {
			bottomMenu.getNextButton().setNextButtonClickEnable(allCount != currentIndex || subview.getCurrentIndex() != subview.getItems().size() - 1);
		}

		updatePageInfo();

	}


	/**
	 * Resumes whichever view is visible: the overlay if there is one, otherwise the main view. An
	 * audio step is preferred over a video player.
	 */
	private void playCurrent() {
		// A pending reload is done first; refreshSubviews(false) clears the flag and stops and
		// reloads the audio views before playback resumes.
		if (needReload) {
			refreshSubviews(false);
		}
		if (null == overlaySubview) {
			if (null != mainSubview) {
				if (null != mainSubview.currentAudioStep()) {
					mainSubview.currentAudioStep().resumePlayback();
				} else if (null != mainSubview.getVideoPlayer()) {
					mainSubview.getVideoPlayer().setPlaying(true);
				}
			}
		} else {
			if (null != overlaySubview.currentAudioStep()) {
				overlaySubview.currentAudioStep().resumePlayback();
			} else if (null != overlaySubview.getVideoPlayer()) {
				overlaySubview.getVideoPlayer().setPlaying(true);
			}
		}
	}

	/**
	 * First call shows the loading indicator while the popup is built; onRelatedToggle hides it
	 * and shows the popup. Later calls show the existing popup.
	 */
	private void showFloatingPlayer() {
		if (null == floatingPlayer) {
			showLoading();
			floatingPlayer = new StudentAttendancePopup(activity, lectureId, this::onRelatedToggle);
		} else {
			floatingPlayer.show(teachFlowContainer);
		}
	}

	private void onRelatedToggle(boolean visibility) {
		dismissLoading();
		floatingPlayer.show(teachFlowContainer);
	}

	/**
	 * Maps bottom menu actions to this activity; the read toggle also expands the tools menu if it
	 * is folded.
	 */
	private void bindCallbacks() {
		bottomMenu.setPrimaryVisible(!isOffline);
		bottomMenu.setState(new BottomMenuView.MenuActionListener() {

			@Override
			public void onReadToggled(boolean enable) {
				refreshSubviews(enable);
				if (!toolsMenu.isExpanded()) {
					toolsMenu.expand();
				}
			}

			@Override
			public void onListenToggled(boolean enable) {
				playCurrent();
			}

			@Override
			public void onTextbookSelected() {
				showRelatedLessons();
			}

			@Override
			public void onStudentsToggled(boolean enable) {
				showFloatingPlayer();
			}

			@Override
			public void onExit() {
				onExitRequested();
			}

			@Override
			public void onPageIndexClick() {
				toggleLessonPlay();
			}
		});

		// Prev and next listeners are bound again here so they match the current menu state.
		bindNavListeners();
	}

	/**
	 * Backs out one view: the top entry is popped unless it is the last one, and the new top
	 * decides whether an overlay stays. An empty stack ends the activity.
	 */
	private void restoreSubview() {
		if (!isSingleSubview()) {
			subviewStack.pop();
		}
		ProcedureView subview = subviewStack.peek();

		if (null != subview) {
			if (subview == mainSubview) {
				overlaySubview = null;
				if (null != toolsMenu) {
					toolsMenu.setWhiteBoardActive(false);
				}
			} else {
				overlaySubview = subview;
				if (null != toolsMenu) {
					toolsMenu.setWhiteBoardActive(subview == whiteBoardSubview);
				}
			}

			// Only overlays are in this set, so every overlay except the one now shown is hidden
			// and paused, while the main view stays as it is.
			for (ProcedureView procedureView : subviews) {
				if (procedureView != overlaySubview) {
					procedureView.setSubviewVisibility(View.GONE);
					procedureView.pause();
				} else {
					procedureView.setSubviewVisibility(View.VISIBLE);
				}
			}

			// The main view takes the shared pen color again. Tool state 0 stops doodling and 2
			// selects the eraser; state 1 leaves the view as it is.
			mainSubview.setPenColor(drawTools.getColor());

			int currtoolid = drawTools.getState();

			switch (currtoolid) {
				case 0:
					mainSubview.stopDoodle();
					break;
				case 2:
					mainSubview.selectEraserTool();
					break;
			}

			UISubviewBase overlay = overlaySubview;
			// An overlay is still showing: the primary button hides and the menu is refreshed for
			// trial lessons, reset otherwise. Right-side views clear the completed state, and
			// other views except the whiteboard are checked unless the panel was hidden.
			if (null != overlay && overlay.isShowing()) {
				bottomMenu.setPrimaryVisible(false);
				if (isSingleSubviewLecture()) {
					bottomMenu.refresh();
				} else {
					bottomMenu.reset();
				}
				if (overlaySubview.isRightSubview()) {
					LSLogUtils.d("right subview");
					bottomMenu.setCompleted(false);
				} else {
					if (overlaySubview != whiteBoardSubview && !panelHidden) {
						bottomMenu.setChecked(true);
					}
					LSLogUtils.d("other subview");
				}
			} else {
				// Back on the main view: the right panel returns with the last textbook pick's
				// buttons or the lesson's, unless eyes are closed or the lesson id is "-101".
				if (panelHidden) {
					panelHidden = false;
				}
				if (!eyesClosed) {
					if (null != lastSelection) {
						showSelectionButtons(lastSelection);
					} else {
						if (null != lectureData) {
							if (!Objects.equals(lectureData.getLessonId(), "-101")) {
								showLessonButtons(lectureData);
							}
						}
					}
					bottomMenu.setCompleted(true);
				}
				bottomMenu.setChecked(true);
				updateNavButtons();
				// A deck on the main view reports its current page again so the presenter's
				// progress matches.
				if (mainSubview.getOpenType() == eCourseOpenType.ppt) {
					setPptPage(mainSubview.getCurrentPptPage());
				}
			}


		} else {
			// Nothing is left to show once the stack is empty.
			finish();
		}
	}

	/**
	 * Used by the back key, the bottom menu and the lesson popup. With an overlay and more than
	 * one open view it steps back one view; otherwise it asks before leaving.
	 */
	private void onExitRequested() {
		if (overlaySubview != null) {
			if (isSingleSubview()) {
				showExitDialog();
			} else {
				restoreSubview();
			}
		} else {
			showExitDialog();
		}
	}

	/**
	 * Makes the given view the visible one. Any view other than the main one becomes the overlay
	 * and takes the shared pen color, and the tools menu is set to match the shared tool state.
	 */
	private void switchSubview(ProcedureView subview) {
		if (subview != mainSubview) {
			overlaySubview = subview;
			subview.setPenColor(drawTools.getColor());
		}
		if (null != toolsMenu) {
			if (subview.isMouseOnly()) {
				toolsMenu.resetMenu();
			}
			int currtoolid = drawTools.getState();

			switch (currtoolid) {
				case 0:
					toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Mouse);
					break;
				case 1:
					toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Paint);
					break;
				case 2:
					toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Eraser);
					break;
			}
		}


		// The whiteboard is already on top from showWhiteBoard, so it skips the stack handling. On
		// its own (stack size one or less) its permission follows isSingleSubviewLecture; above
		// other views it gets none and the menu is reset.
		if (subview == whiteBoardSubview) {
			bottomMenu.setPrimaryVisible(false);
			bottomMenu.setProgress(4);
			bottomMenu.setCompleted(true);
			if (subviewStack.size() <= 1) {
				whiteBoardSubview.setHasPermission(isSingleSubviewLecture());
				bottomMenu.refresh();
			} else {
				bottomMenu.reset();
				whiteBoardSubview.setHasPermission(false);
			}
		} else {
			// The current top is popped when returning to the main view or when an overlay is on
			// top, so switching from overlay A to overlay B replaces A; from the main view with
			// nothing above it, nothing is popped.
			if (subviewStack.peek() != null) {
				if (subview == mainSubview || subviewStack.peek() != mainSubview) {
					subviewStack.pop();
				}
			}
			subviewStack.moveToTop(subview);

			if (isSingleSubview()) {
				bottomMenu.refresh();
			} else {
				bottomMenu.reset();
			}
			if (null != toolsMenu) {
				toolsMenu.setWhiteBoardActive(false);
			}
		}
		// Only the target overlay is shown; the main view is not in this set and keeps its
		// visibility.
		for (UISubviewBase view : subviews) {
			if (view == subview) {
				view.setSubviewVisibility(View.VISIBLE);
			} else {
				view.setSubviewVisibility(View.GONE);
			}
		}
		// The title shows only for a photos-and-audio item that has audio at its current step;
		// click state follows the item's auto-play flag.
		onButtonsChanged(subview.hasAudioAtCurrent() && subview.getOpenType() == eCourseOpenType.photosAndRadio, subview.isAutoPlay());
		if (null != toolsMenu) {
			if (subview.isMouseOnly()) {
				toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Mouse);
			}
		}

		if (subview != mainSubview && null != mainSubview) {
			//因为最低一层永远在那儿
			mainSubview.pause();
		}


	}

	/**
	 * Flips eyesClosed and applies it to the bottom menu, tool bar, right panel and the navigation
	 * and drawing layers of the top overlay (or the temp view) and the main view.
	 */
	private void toggleEyes() {
		eyesClosed = !eyesClosed;
		if (null != bottomMenu) {
			bottomMenu.setExpanded(!eyesClosed);
			// Right-side overlays keep their completed state; only the main view and other
			// overlays follow the eyes state.
			if (null == overlaySubview) {
				bottomMenu.setCompleted(!eyesClosed);
			} else if (!overlaySubview.isRightSubview()) {
				bottomMenu.setCompleted(!eyesClosed);
			}
			bottomMenu.setVisible(!eyesClosed);
		}


		toolContainer.setVisibility(eyesClosed ? View.GONE : View.VISIBLE);
		if (eyesClosed) {
			rightContainer.setVisibility(View.GONE);
		} else {
			// Reopening shows the lesson buttons again unless the panel was hidden by a related
			// item or the whiteboard is on top.
			if (!panelHidden) {
				if (null != subviewStack.peek() && subviewStack.peek() != whiteBoardSubview) {
					showLessonButtons(lectureData);
				}
			}
		}

		ProcedureView subview = subviewStack.top();
		if (null != subview && subview != mainSubview) {
			subview.setNavigationVisible(!eyesClosed);
			subview.setDrawingVisible(!eyesClosed);
		} else {
			if (null != tempSubview) {
				tempSubview.setNavigationVisible(!eyesClosed);
				tempSubview.setDrawingVisible(!eyesClosed);
			}
		}
		mainSubview.setNavigationVisible(!eyesClosed);
		mainSubview.setDrawingVisible(!eyesClosed);
		SkinUtils.setImageResource(eyesButton, eyesClosed ? R.drawable.btn_course_eyes_close_img : R.drawable.btn_course_eyes_open_img);
	}

	/**
	 * Opens or closes the lesson popup. Nothing happens with the whiteboard on top, when the
	 * bottom menu's current id is not the R.string.button_t_chu text, or before the popup exists
	 * or has items.
	 */
	private void toggleLessonPlay() {
		ProcedureView subview = subviewStack.top();
		if (null != subview && subview.getOpenType() == eCourseOpenType.whiteBoard) {
			return;
		}
		if (!TextUtils.equals(SkinUtils.getString(R.string.button_t_chu), bottomMenu.getCurrentId())) {
			return;
		}
		if (null != lessonController) {
			if (lessonController.hasItems()) {
				if (lessonController.isShowing()) {
					lessonController.dismiss();
				} else {
					lessonController.showAt(bottomMenu.isSelected(), bottomMenu.getContainer(), teachFlowContainer, mainSubview.getCurrentIndex());
				}
			}
		}
	}

	/**
	 * Called before painting; the flag is cleared first, so a second paint tap does not reload
	 * again. Every view stops playback and reloads, and pauseSubviews also disables the bottom
	 * menu.
	 */
	private void reloadIfNeeded() {
		if (!needReload) {
			return;
		}

		needReload = false;
		pauseSubviews();
		if (mainSubview != null) {
			mainSubview.reload();
		}
		for (ProcedureView procedureView : subviews) {
			if (procedureView != null) {
				procedureView.reload();
			}
		}
	}

	private void pauseSubviews() {
		if (mainSubview != null) {
			mainSubview.stopPlayback();
		}
		if (overlaySubview != null) {
			overlaySubview.stopPlayback();
		}
		if (bottomMenu != null) {
			bottomMenu.setEnabled(false);
		}
	}

	/**
	 * Restores the lesson-level menu: progress 4 for lesson id "-101", 0 otherwise. It then
	 * replays the range stored in flowState and binds the nav listeners again.
	 */
	private void updateNavButtons() {
		bottomMenu.refresh();
		bottomMenu.setPrimaryVisible(!isOffline);
		bottomMenu.setProgress(Objects.equals(lectureData.getLessonId(), "-101") ? 4 : 0);

		onButtonsChanged(mainSubview.hasAudioAtCurrent() && mainSubview.getOpenType() == eCourseOpenType.photosAndRadio, mainSubview.isAutoPlay());

		onRangeChanged(flowState.maxLines, flowState.minLines);
		bindNavListeners();
	}


	/**
	 * Built once and kept in subviews; related videos and exams both load into it.
	 */
	private void ensureTempSubview() {
		if (tempSubview == null) {
			tempSubview = new ProcedureView(getBaseActivity(), bottomMenu, this);
			tempSubview.attachTo(subviewContainer);
			subviews.add(tempSubview);
		}
	}

	/**
	 * Moves the popup to the main view's current item, passing the deck page for slide decks and
	 * -1 for other items.
	 */
	private void updatePageInfo() {
		if (lessonController != null) {
			if (mainSubview.getCurrentItem().getOpenType() == eCourseOpenType.ppt) {
				lessonController.scrollToLesson(mainSubview.getCurrentIndex(), mainSubview.getCurrentPptPage());
			} else {
				lessonController.scrollToLesson(mainSubview.getCurrentIndex(), -1);
			}
		}
	}

	private void bindNavListeners() {
		bottomMenu.getPrevButton().setOnClickListener(v -> onPrevButtonClick(v));
		bottomMenu.getNextButton().setOnClickListener(v -> onNextButtonClick(v));
	}

	/**
	 * Each call builds a new view over the front page, rewinds that content to page 0 and
	 * registers one player for it under a null key before switching to it.
	 */
	private void showStudentBook() {
		if (lectureData.getFrontPage() == null) {
			LSLogUtils.smartClassroom("没有找到学生用书");
			return;
		}
		ProcedureView subview = new ProcedureView(getBaseActivity(), bottomMenu, this);
		subview.attachTo(subviewContainer);
		subviews.add(subview);
		CourseContent content = lectureData.getFrontPage();
		if (content.getPages() != subview.getItems()) {
			Map<String, PlayerPresenter> players = new HashMap<>();
			content.setCurrentPage(0);
			players.put(null, subview.createPlayer(content, this));
			subview.loadStepsSimple(lectureData.getFrontPage().getPages(), players, !eyesClosed);
		}
		switchSubview(subview);
	}

	/**
	 * Uses the page cache entry at the main view's page index; the size check comes first so an
	 * index past the end logs and returns instead of throwing. onMenuShown applies the same test
	 * to enable this entry.
	 */
	private void showTeacherBook() {
		if (mainSubview.getPageIndex() >= lectureData.getPageCache().size() || lectureData.getPageCache().get(mainSubview.getPageIndex()) == null || lectureData.getPageCache().get(mainSubview.getPageIndex()).getPages() == null) {
			LSLogUtils.smartClassroom("没有老师用书");
			return;
		}
		ProcedureView subview = new ProcedureView(getBaseActivity(), bottomMenu, this);
		subview.attachTo(subviewContainer);
		subviews.add(subview);
		CourseContent content = lectureData.getPageCache().get(mainSubview.getPageIndex());
		if (subview.getItems() != content.getPages()) {
			Map<String, PlayerPresenter> players = new HashMap<>();
			content.setCurrentPage(0);
			players.put(null, subview.createPlayer(content, this));
			subview.loadStepsSimple(content.getPages(), players, !eyesClosed);
		}
		switchSubview(subview);
	}

	/**
	 * The picker returns its result to showSelection.
	 */
	private void showRelatedLessons() {
		if (relatedLoader == null) {
			relatedLoader = new OpwContentPicker(getBaseActivity());
		}
		relatedLoader.selectAndLoad(this::showSelection, lectureId);
	}

	/**
	 * Needs back-page data. The whiteboard view is created once with no players and moved to the
	 * top of the stack before switchSubview, which relies on it already being there.
	 */
	private void showWhiteBoard() {
		if (lectureData.getBackPage() == null) {
			LSLogUtils.smartClassroom("没有白板数据");
			return;
		}
		if (null == whiteBoardSubview) {
			whiteBoardSubview = new ProcedureView(getBaseActivity(), bottomMenu, this);
			whiteBoardSubview.attachTo(subviewContainer);
			subviewStack.moveToTop(whiteBoardSubview);
			whiteBoardSubview.loadStepsSimple(lectureData.getBackPage().getPages(), null, !eyesClosed);
			subviews.add(whiteBoardSubview);
		} else {
			subviewStack.moveToTop(whiteBoardSubview);
		}
		switchSubview(whiteBoardSubview);
	}

	/**
	 * A null result does nothing. Otherwise the main view's steps are replaced by the picked
	 * items, isOffline turns on, and the main view is shown with the pick's related buttons. Exam
	 * picks and lessons without pictures get no player.
	 */
	private void showSelection(OpwContentPicker.OpwResult selection) {
		if (null != selection) {
			bottomMenu.setPrimaryVisible(false);
			Map<String, PlayerPresenter> players = new HashMap<>(2);
			if (selection.selectType != SelectType.Exam && selection.lesson != null && selection.lesson.getPictures() != null) {
				AudioInfo audio = new AudioInfo();
				audio.setAudio(selection.lesson.getAudio());
				audio.setTimes(selection.lesson.getTimes());
				PlayerPresenter player = createStepPage(selection, audio);
				for (int i = 0; i < selection.lesson.getPictures().size(); i++) {
					players.put(null, player);
				}
			}
			mainSubview.loadStepsSimple(selection.items, players, !eyesClosed);
			isOffline = true;
			switchSubview(mainSubview);
			showSelectionButtons(selection);
		}
	}

	/**
	 * Each call builds a new view over the end page with no players.
	 */
	private void showVocabGame() {
		if (lectureData.getEndPage() == null) {
			LSLogUtils.smartClassroom("没有单词闯关");
			return;
		}
		ProcedureView subview = new ProcedureView(getBaseActivity(), bottomMenu, this);
		subview.attachTo(subviewContainer);
		subviews.add(subview);
		if (subview.getItems() != lectureData.getEndPage().getPages()) {
			subview.loadStepsSimple(lectureData.getEndPage().getPages(), null, !eyesClosed);
		}
		switchSubview(subview);
	}

	/**
	 * Non-empty AGC audio items give an AgcPicAudio; otherwise a PicAudioStep spans pictures 0 to
	 * size with the lesson audio and point reads. Both draw into the main view's step container.
	 */
	@NonNull
	private PlayerPresenter createStepPage(OpwContentPicker.OpwResult result, AudioInfo audio) {
		return result.lesson.getAgcAudioItems() != null && !result.lesson.getAgcAudioItems().isEmpty() ?
				new AgcPicAudio(mainSubview.getStepContainer(), result.lesson.getAgcAudioItems(), this)
				:
				new PicAudioStep(mainSubview.getStepContainer(), 0, result.lesson.getPictures().size(), audio, result.lesson.getPagePointReads(), this);
	}

	private void initToolsMenu() {
		toolsMenu = new ToolsMenuHelper(this, toolContainer, this);
		bindToolsListener();
		if (isSingleSubviewLecture()) {
			toolsMenu.setBookMenuEnabled(false);
		}
	}

	/**
	 * The whiteboard manager and bottom menu are built before the main view, which gets no menu of
	 * its own. Trial lessons open the picker (when the textbook flag is set) and the whiteboard
	 * instead of putting the main view at the stack base.
	 */
	private void initViews() {
		this.subviewContainer = (FrameLayout) this.findView2(R.id.subview_container);
		this.toolContainer = (AutoLinearLayout) this.findView2(R.id.tool_container);
		this.toolBarRightButton = (ColorFiltImageView) this.findView2(R.id.offline_button_tool_bar_right);
		this.eyesButton = (ColorFiltImageView) this.findView2(R.id.teach_eyes);
		this.rightContainer = this.findViewById(R.id.rl_teach_right_container);
		this.rightContent = this.findViewById(R.id.offline_ll_right_content);
		this.videoButton = this.findViewById(R.id.rl_teach_video);
		this.relatedButton = this.findViewById(R.id.rl_teach_related);
		this.examButton = this.findViewById(R.id.rl_teach_exam);
		this.teachFlowContainer = (FrameLayout) this.findView2(R.id.teach_flow_container);
		this.drawTools = new WhiteboardManager(this.getBaseActivity(), this.hasWhiteBoardTool);
		this.bottomMenu = new BottomMenuView(this, (ViewGroup) this.findView2(R.id.lesson_flow_bottom_menu_layout), this.isShowStudent, !this.isOffline);
		this.mainSubview = new ProcedureView(this.getBaseActivity(), null, this);
		this.mainSubview.attachTo(this.teachFlowContainer);
		if (this.isSingleSubviewLecture()) {
			if (this.isOpenTextbook) {
				this.showRelatedLessons();
			}
			this.showWhiteBoard();
		} else {
			this.subviewStack.moveToTop(this.mainSubview);
		}
		if (null != this.lectureData) {
			this.showLessonButtons(this.lectureData);
		}
	}

	/**
	 * Must run after initViews, since it binds listeners on the views found there.
	 */
	private void initListener() {
		eyesButton.setOnClickListener(v -> onEyesClick(v));
		toolBarRightButton.setOnClickListener(v -> onToolbarToggle(v));

		bindCallbacks();
		registerCloseCallback();
	}

	private void onEyesClick(View v) {
		ClickTracker.onClick(v);
		toggleEyes();
	}

	/**
	 * Toggles the right panel's content and swaps the toolbar icon to match.
	 */
	private void onToolbarToggle(View v) {
		ClickTracker.onClick(v);
		toolbarClosed = !toolbarClosed;

		this.rightContent.setVisibility(toolbarClosed ? View.GONE : View.VISIBLE);
		SkinUtils.setImageResource(this.toolBarRightButton, toolbarClosed ? R.drawable.btn_course_toolbar_closed_img_right : R.drawable.btn_course_toolbar_opened_img_right);
	}

	/**
	 * Action 1 loads the explanation lesson for this id.
	 */
	private void onRelatedClick(String lessonId, View v) {
		ClickTracker.onClick(v);
		onRelatedAction(1, lessonId, null);
	}

	/**
	 * Action 0 loads the interesting-guide lesson for this id.
	 */
	private void onVideoClick(String courseId, View v) {
		ClickTracker.onClick(v);
		onRelatedAction(0, courseId, null);
	}

	/**
	 * Action 2 opens the exam page at this path.
	 */
	private void onExamClick(String examPath, View v) {
		ClickTracker.onClick(v);
		onRelatedAction(2, null, examPath);
	}

	/**
	 * Starts with no extras map, no prepare mode and no textbook.
	 */
	public static void startLecture(BaseActivity activity, String courseId, boolean isShowStudent, boolean isOffline, boolean hasRelated, SLecture lecture) {
		startFromActivity(activity, courseId, isShowStudent, isOffline, hasRelated, lecture, null, false, false);
	}

	/**
	 * Writes the same extras readIntentData reads. The hasWhiteBoardTool extra is not set here, so
	 * its default of true applies.
	 */
	public static void startTeachFlow(Context context, @NonNull String courseId, @Nullable String lectureId, @Nullable String sourceCourseId, boolean isStudentPlay, boolean useTransition, boolean entryAnim, boolean exitAnim) {
		Intent intent = new Intent(context, TeachFlowActivity.class);
		intent.putExtra("course_id", courseId);
		intent.putExtra("lecture_id", lectureId);
		intent.putExtra("sourceCourseId", sourceCourseId);
		intent.putExtra("is_show_student", isStudentPlay);
		intent.putExtra("has_related", entryAnim);
		intent.putExtra("is_offline", useTransition);
		intent.putExtra("offline_is_prepare", exitAnim);
		context.startActivity(intent);
	}

	/**
	 * Starts through the app router instead of a direct intent.
	 */
	public static void startWithExtras(Context context, String courseId, String lectureId, String sourceCourseId, boolean isStudentPlay) {
		Routes.navigateToTeachFlow(context, courseId, lectureId, sourceCourseId, isStudentPlay);
	}

	public static void startWithCourse(Context context, @NonNull String courseId) {
		startTeachFlow(context, courseId, null, null, false, false, false, false);
	}

	/**
	 * A lecture id of 0 is stored as null, so readIntentData sees no lecture id. This starter does
	 * not set hasWhiteBoardTool either.
	 */
	public static void startFromActivity(BaseActivity activity, String courseId, boolean is_student_play, boolean offline, boolean has_related, SLecture lecture, HashMap<String, Object> hashMap, boolean offline_is_prepare, boolean isOpenTextBook) {
		Intent intent = new Intent(activity, TeachFlowActivity.class);
		intent.putExtra("course_id", courseId);
		if (lecture != null) {
			long id = lecture.id;
			intent.putExtra("lecture_id", id == 0L ? null : String.valueOf(id));
		}
		intent.putExtra("is_show_student", is_student_play);
		intent.putExtra("extra_data", hashMap);
		intent.putExtra("has_related", has_related);
		intent.putExtra("is_offline", offline);
		intent.putExtra("offline_is_prepare", offline_is_prepare);
		intent.putExtra("is_open_textbook", isOpenTextBook);
		activity.startActivity(intent);
	}

	/**
	 * Finishes on code 139, the same value onExitConfirmed posts on the app event bus.
	 */
	private void registerCloseCallback() {
		registerCallback(139, this::onClose);
	}

	private void onClose(int requestCode, Object data) {
		finish();
	}

	/**
	 * A non-empty lecture id in the extras map overrides the plain extra and forces the student
	 * view on; with no map, the student view is on only for a lecture id that is neither empty nor
	 * "0".
	 */
	private void readIntentData() {
		courseId = getIntent().getStringExtra("course_id");
		HashMap<String, Object> extraData = (HashMap<String, Object>) getIntent().getSerializableExtra("extra_data");
		this.isShowStudent = getIntent().getBooleanExtra("is_show_student", false);
		lectureId = getIntent().getStringExtra("lecture_id");
		sourceCourseId = getIntent().getStringExtra("sourceCourseId");

		if (extraData != null) {
			String extraLectureId = (String) extraData.get("lecture_id");
			if (!TextUtils.isEmpty(extraLectureId)) {
				this.lectureId = extraLectureId;
				this.isShowStudent = true;
			}

			contentId = (String) extraData.get("content_id");
			contentType = (eContentType) extraData.get("content_type");
		} else {
			this.isShowStudent = !TextUtils.isEmpty(lectureId) && !"0".equals(lectureId);
		}

		// A content id and type are preferred over the course id. When no data is found the
		// activity finishes and lectureData stays null, which makes onCreate return early.
		LessonData data = null;
		if (TextUtils.isEmpty(contentId) || contentType == null) {
			if (!TextUtils.isEmpty(courseId)) {
				data = LectureDataManager.getInstance(LectureDataManager.eInstanceType.classroom).findByCourse(courseId);
			}
		} else {
			data = LectureDataManager.getInstance(LectureDataManager.eInstanceType.classroom).findByContent(contentId, contentType);
		}
		if (data == null) {
			LSLogUtils.smartClassroom("LectureDataManager获取的数据为空");
			finish();
			return;
		}

		lectureData = data;
		// The result of assignIndices replaces the data just found.
		lectureData = data.assignIndices();
		isOffline = getIntent().getBooleanExtra("is_offline", false);
		isOfflinePrepare = getIntent().getBooleanExtra("offline_is_prepare", false);
		isOpenTextbook = getIntent().getBooleanExtra("is_open_textbook", false);
		hasRelated = getIntent().getBooleanExtra("has_related", false);
		hasWhiteBoardTool = getIntent().getBooleanExtra("hasWhiteBoardTool", true);
		initFlowState();
	}

	/**
	 * Builds the flags only once, with remarks on, checking off and selected on.
	 */
	private void initFlowState() {
		if (flowState == null) {
			flowState = new RemarkFlags();
			flowState.hasRemarks = true;
			flowState.checkable = false;
			flowState.selected = true;
		}
	}

	/**
	 * Shows the loading indicator and builds players on the shared executor; loadSubviews posts
	 * the result back to the UI thread.
	 */
	private void loadInBackground() {
		showLoading();
		AppBootstrap.appRuntime.executor.execute(() -> {
			loadSubviews();
		});
	}

	/**
	 * 加载index=0的所有页面的player
	 */
	private void loadSubviews() {
		// One player per loaded page, keyed by content id; pages whose player comes back null are
		// skipped.
		Map<String, PlayerPresenter> players = new HashMap<>();
		for (int i = 0; i < lectureData.getLoadedPages().size(); i++) {
			CourseContent content = lectureData.getLoadedPages().get(i);
			PlayerPresenter player = mainSubview.createPlayer(content, this);
			if (player != null) {
				players.put(content.getID(), player);
			}
		}
		// The lesson view is reported from this background thread before the UI is updated.
		reportLessonView();
		runOnUiThread(() -> onLessonDataReady(players));
	}

	/**
	 * 上报授课记录
	 */
	private void reportLessonView() {
		// Records the lesson in the recent list. Offline uses the source helper's id and type with
		// an empty lesson id; online uses the lecture's id and resolved type and falls back to the
		// first loaded page's lesson id.
		if (isOfflinePrepare) {
			return;
		}
		if (lectureData != null && lectureData.getSourceHelper() != null) {
			String lessonId;
			String recentId;
			eContentType contentType;
			if (isOffline) {
				recentId = lectureData.getSourceHelper().getContentId();
				contentType = lectureData.getSourceHelper().getContentType();
				lessonId = "";
			} else {
				recentId = lectureData.getContentId();
				contentType = lectureData.resolveContentType();
				lessonId = lectureData.getSourceHelper().getContentId();
				presenter.bindCourse(sourceCourseId);
				if (TextUtils.isEmpty(lessonId) && !lectureData.getLoadedPages().isEmpty() && lectureData.getLoadedPages().get(0).getLesson() != null) {
					lessonId = lectureData.getLoadedPages().get(0).getLesson().getLessonId();
				}
			}
			// The six listed content types record the lesson id as target; any other type records
			// the source content id.
			String targetId = contentType != eContentType.LectureLiveContent && contentType != eContentType.EduBook
					&& contentType != eContentType.EduBookURL && contentType != eContentType.EduShow
					&& contentType != eContentType.AgcShow && contentType != eContentType.Agc
					? lectureData.getSourceHelper().getContentId() : lessonId;
			// Recent id "-101" is never recorded.
			if ("-101".equals(recentId)) {
				return;
			}
			RecentPaperLoader.addOfflineRecent(recentId, contentType, targetId, "", "", "");
		}
	}

	/**
	 * Video pages get controls that follow the eyes state and the tools menu's expansion. The
	 * presenter moves to the item, and the shared pen state goes to whichever view is visible.
	 */
	@Override
	public void onStepSelected(PageItem pageItem, StepPage stepPage) {
		if (null != toolsMenu) {
			if (stepPage instanceof VideoControlListener) {
				VideoControlListener videoPage = (VideoControlListener) stepPage;
				videoPage.setControlEnabled(!eyesClosed);
				videoPage.onFullScreenChanged(toolsMenu.isExpanded(), false);
			} else if (stepPage instanceof VideoPage) {
				VideoPage videoPage = (VideoPage) stepPage;
				videoPage.showControls(!eyesClosed);
				videoPage.setMediaState(toolsMenu.isExpanded(), false);
			}
		}

		if (null != bottomMenu) {
			bottomMenu.setDividerVisible(false);
		}

		presenter.navigateToCurrent(pageItem);
		if (null == overlaySubview) {
			mainSubview.setPenState(drawTools.getPaintType(), drawTools.getColor(), drawTools.getThin());
		} else {
			overlaySubview.setPenState(drawTools.getPaintType(), drawTools.getColor(), drawTools.getThin());
		}
		if (null != toolsMenu) {
			// Whiteboard pages select the paint tool; picture-audio pages keep the selected tool
			// (mouse if none); other pages select the mouse.
			if (stepPage instanceof WhiteBoardPage) {
				toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Paint);
			} else if (stepPage instanceof PicAudioPage) {
				ToolsMenuHelper.eWhiteBoardTools selectTool = ToolsMenuHelper.eWhiteBoardTools.Mouse;
				if (null != toolsMenu.getSelectedTool()) {
					selectTool = toolsMenu.getSelectedTool();
				}
				toolsMenu.selectTool(selectTool);
			} else {
				toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Mouse);
			}
		}
	}

	/**
	 * Marks playback paused and hides the divider that shows while playing.
	 */
	@Override
	public void onStop2() {
		this.playerStatus = ePlayerStatus.Pause;
		if (null != bottomMenu) {
			bottomMenu.setDividerVisible(false);
		}
	}

	/**
	 * readIntentData may finish the activity, so nothing else runs without lesson data. The tools
	 * menu is built after loadInBackground; onLessonDataReady is posted to the UI thread and runs
	 * after onCreate returns, so it sees the menu.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LSLogUtils.smartClassroom("join 智慧课堂" + System.currentTimeMillis());
		setContentView(R.layout.course_activity_teach_flow);
		readIntentData();
		if (lectureData == null) {
			return;
		}
		initViews();
		initListener();
		loadInBackground();
		if (hasWhiteBoardTool) {
			initToolsMenu();
		}
		// Finishes an earlier classroom found in the app's activity stack (this one is in it already).
		Activity previous = AppBootstrap.appSettings.activityManager.findActivity(TeachFlowActivity.class);
		if (previous != null && previous != this) {
			LSLogUtils.d(getClass().getName(), "关闭TeachFlowActivity");
			previous.finish();
		}
		LSLogUtils.smartClassroom("end 智慧课堂" + System.currentTimeMillis());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the app-wide classroom flag.
		AppBootstrap.isInClassroom = false;
	}

	/**
	 * Pauses both visible views when the screen is no longer shown.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mainSubview != null) {
			mainSubview.pause();
		}
		if (overlaySubview != null) {
			overlaySubview.pause();
		}
	}

	@Override
	public String getName2() {
		if (null != bottomMenu) {
			bottomMenu.setDividerVisible(false);
		}
		return null;
	}

	@Override
	public void onClose() {
		prevPage();
		if (mainSubview.getOpenType() == eCourseOpenType.ppt) {
			requestPptPage();
		}
	}

	/**
	 * Sends the main view's current item, its items, the given page, its page index, flowState and
	 * position to the presenter for progress.
	 */
	private void setPptPage(int page) {
		presenter.updateProgress(mainSubview.getCurrentItem(), mainSubview.getItems(), page, mainSubview.getPageIndex(), flowState, mainSubview.currentPosition);
	}

	@Override
	public void onButtonsChanged(boolean flag, boolean bool) {
		if (null != bottomMenu) {
			bottomMenu.setClickable(!panelHidden && bool);
			bottomMenu.setTitleVisible(!panelHidden && flag);
		}
	}

	@Override
	public void onStateChanged(int state, ePlayerStatus playerStatus, PlaybackInfo pieceAndState) {
		if (this.playerStatus == null || this.playerStatus != playerStatus) {
			this.playerStatus = playerStatus;
			if (null != bottomMenu) {
				bottomMenu.setDividerVisible(playerStatus == ePlayerStatus.Playing);
			}
		}
	}

	private void refreshSubviews(boolean needReload) {
		// Stores the flag for reloadIfNeeded and isEnabled. Only subviews with an audio player
		// are reloaded right away.
		this.needReload = needReload;
		bottomMenu.setDividerVisible(false);
		// Resets the shared tools and stops doodling on the visible views before reloading.
		resetSubviewState();
		if (mainSubview != null && mainSubview.currentAudioStep() != null) {
			mainSubview.stopPlayback();
			mainSubview.reload();
		}
		if (overlaySubview != null && overlaySubview.currentAudioStep() != null) {
			overlaySubview.stopPlayback();
			overlaySubview.reload();
		}
	}

	/**
	 * Waits 500 ms after the index change before jumping to a deck page. The tag is a 1-based
	 * page: "3" gives step 2, "0" or a negative value gives 0. Non-deck items ignore it, and a tag
	 * that is not a number is caught and printed.
	 */
	private void delayedJumpToPage(String tag) {
		showLoading();
		subviewContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (mainSubview.getOpenType() == eCourseOpenType.ppt) {
						int pptPage = Integer.parseInt(tag);
						if (pptPage > 0) {
							pptPage -= 1;
						} else {
							pptPage = 0;
						}
						mainSubview.setCurrentStep(pptPage);
					}
					dismissLoading2();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500L);
	}

	@Override
	public void showMessage(int pageIndex, String serial) {
		ProcedureView subview = subviewStack.top();
		if (subview != mainSubview) {
			runOnUiThread(() -> onTranscodeReady(subview, pageIndex));
		} else if (subview != null && subview.getCurrentItem().getPptResult() != null) {
			TEduBoardController.TEduBoardTranscodeFileResult result = subview.getCurrentItem().getPptResult();
			if (TextUtils.equals(result.url, serial)) {
				runOnUiThread(() -> applyPptPage(pageIndex));
			}
		}
	}

	private void applyPptPage(int page) {
		setPptPage(page);
	}

	private void onTranscodeReady(ProcedureView subview, int pageIndex) {
		// The page index is zero-based: index 0 of a 12-page deck gives a range of (1, 12).
		if (subview.getCurrentItem().getPptResult() != null) {
			onRangeChanged(pageIndex + 1, subview.getCurrentItem().getPptResult().pages);
		}
	}

	private void requestPptPage() {
		// Asks for the deck's last page: a 10-page deck gives page 9.
		presenter.updateProgress(mainSubview.getCurrentItem(), mainSubview.getItems(), mainSubview.getCurrentItem().getPptResult().pages - 1, mainSubview.getPageIndex(), flowState, mainSubview.currentPosition);
	}

	private void onLessonDataReady(Map<String, PlayerPresenter> players) {
		// Runs on the UI thread with the players from loadSubviews. The main view loads every page
		// item, and the lesson popup is built with callbacks that drive the same navigation as the
		// bottom buttons.
		dismissLoading();
		mainSubview.setAudioCallback(this);
		mainSubview.loadStepsFull(lectureData.getPageItems(), players, true, true, !eyesClosed);

		mainSubview.setLessonData(lectureData);
		lessonController = new LessonFlowPopup(getBaseActivity(), lectureData, lectureData.getPageItems(), bottomMenu);
		lessonController.setFlowCallback(new LessonFlowPopup.LessonFlowCallback() {
			@Override
			public int onNext() {
				// Moves only when the next button is clickable, then returns the resulting index
				// so the popup can highlight it.
				if (bottomMenu.getNextButton().isClickable()) {
					goForward();
				}
				return mainSubview.getCurrentIndex();
			}

			@Override
			public int onPrevious() {
				// Moves only when the prev button is clickable, then returns the resulting index.
				if (bottomMenu.getPrevButton().isClickable()) {
					goBack();
				}
				return mainSubview.getCurrentIndex();
			}

			@Override
			public void onLessonSelected(SelectableItem item) {
				// The item's level is used as the main view's index and its tag as the deck page.
				mainSubview.setCurrentIndex(item.getLevel());
				delayedJumpToPage(item.getTag());
			}

			@Override
			public void onStep() {
				toggleLessonPlay();
			}

			@Override
			public void onVisibilityChanged() {
				bottomMenu.getProgressText().setText(ProcedureView.buildProgressTextHighlight(currentPage, totalPages, bottomMenu.getProgressText().getTag(R.id.text_tag)));
			}

			@Override
			public void onExit() {
				onExitRequested();
			}
		});
		// Starts at page 1 of the first step's total: a first step of 8 pages gives (1, 8), and no
		// steps gives (1, 1).
		onRangeChanged(1, lectureData.getSteps() != null && !lectureData.getSteps().isEmpty() ? lectureData.getSteps().get(0).getTotalPageCount() : 1);
		updateNavButtons();
		// Trial lessons switch the tools menu to single mode.
		if (lectureData.isTrialLesson()) {
			toolsMenu.enterSingleMode();
		}
	}

	@Override
	public ClassroomListener getClassroomListener() {
		return this;
	}

	/**
	 * play lesson from book item
	 *
	 * @param result
	 */
	private void showSelectionButtons(OpwContentPicker.OpwResult result) {
		// Stored so restoreSubview can show these buttons again. A null lesson passes all false,
		// which hides the whole panel.
		lastSelection = result;
		Lesson lesson = result.lesson;
		if (lesson != null) {
			setRelatedButtons(lesson.hasVideo(), result.hasRelated, !TextUtils.isEmpty(lesson.getExamUrl()), lesson.getLessonId(), lesson.getExamUrl());
		} else {
			setRelatedButtons(false, false, false, null, null);
		}
	}

	/**
	 * play lesson from course_list item
	 *
	 * @param data: lesson data for this course_list item
	 */
	private void showLessonButtons(LessonData data) {
		// The video button follows the data's finished flag. Exam and related entries come from
		// the first page cache entry; without one, only the video button can show.
		boolean hasVideo = data.finished;
		if (data.getPageCache() == null || data.getPageCache().isEmpty() || data.getPageCache().get(0) == null) {
			setRelatedButtons(hasVideo, false, false, null, null);
			return;
		}

		Lesson lesson = data.getPageCache().get(0).getLesson();
		if (lesson != null) {
			setRelatedButtons(hasVideo, hasRelated, !TextUtils.isEmpty(lesson.getExamUrl()), lesson.getLessonId(), lesson.getExamUrl());
		} else {
			setRelatedButtons(hasVideo, false, false, null, null);
		}
	}

	private void setRelatedButtons(boolean hasVideo, boolean hasRelated, boolean hasExam, String videoPath, String examPath) {
		// With nothing to offer, the whole panel hides. Otherwise each button shows by its flag
		// and gets listeners for the latest ids; related and video both take videoPath.
		if (!hasVideo && !hasRelated && !hasExam) {
			setRightPanelVisibility(View.GONE);
			return;
		}
		setRightPanelVisibility(View.VISIBLE);
		videoButton.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
		relatedButton.setVisibility(hasRelated ? View.VISIBLE : View.GONE);
		examButton.setVisibility(hasExam ? View.VISIBLE : View.GONE);
		relatedButton.setOnClickListener(v -> onRelatedClick(videoPath, v));
		videoButton.setOnClickListener(v -> onVideoClick(videoPath, v));
		examButton.setOnClickListener(v -> onExamClick(examPath, v));
	}

	private void setRightPanelVisibility(int visibility) {
		rightContainer.setVisibility(visibility);
	}

	/**
	 * 0 loads the interesting guide, 1 the explanation, any other value the exam. An empty id or
	 * path does nothing. The exam hides the panel right away, while videos hide it once loaded.
	 */
	private void onRelatedAction(int action, String videoPath, String examPath) {
		if (action == 0) {
			if (TextUtils.isEmpty(videoPath)) {
				return;
			}
			showInterestingGuide(videoPath);
		} else if (action == 1) {
			if (TextUtils.isEmpty(videoPath)) {
				return;
			}
			showExplain(videoPath);
		} else {
			if (TextUtils.isEmpty(examPath)) {
				return;
			}
			playExam(examPath);
			hideRightPanel();
		}
	}

	/**
	 * play 趣味攻略
	 *
	 * @param path
	 */
	private void showInterestingGuide(String path) {
		requestRelated(path, true);
	}

	/**
	 * play 知识讲解
	 *
	 * @param path
	 */
	private void showExplain(String path) {
		requestExplain(path);
	}

	private void requestExplain(String path) {
		requestRelated(path, false);
	}

	/**
	 * The flag picks the relation type sent to the question service; onRelatedLoaded receives the
	 * reply.
	 */
	private void requestRelated(String videoPath, boolean isInterestingGuide) {
		ServiceRegistry.questionService.getRelatedLessons(videoPath, isInterestingGuide ? eContentRelationType.nationalGeographicInterestingGuide : eContentRelationType.nationalGeographicExplain, (response, e) -> onRelatedLoaded(response, e));
	}

	private void onRelatedLoaded(RelatedLessonResponse response, Exception ex) {
		// When handleErrorWithMessage returns false, nothing else happens.
		if (!ErrorHandler.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
			return;
		}
		// Only the first related lesson is used, as one page with its video and snapshot in the
		// temp view; an empty list only logs.
		if (response.lessons != null && !response.lessons.isEmpty()) {
			RelatedLesson lesson = response.lessons.get(0);
			Logger2.debug("lesson.videoUrl = " + lesson.videoUrl);

			if (relatedLoader == null) {
				relatedLoader = new OpwContentPicker(getBaseActivity());
			}

			List<PageItem> items = new ArrayList<>();
			items.add(new CoursePage(lesson.videoUrl, lesson.snapshotUrl));
			ensureTempSubview();
			tempSubview.loadStepsWithFlags(items, new HashMap<>(), true, true);
			switchSubview(tempSubview);
			hideRightPanel();
		} else {
			Logger2.debug("没有附加课");
		}
	}

	/**
	 * Loads a single exam page into the temp view and shows it.
	 */
	private void playExam(String examPath) {
		List<PageItem> items = new ArrayList<>();
		items.add(new CoursePage(eCourseOpenType.exam, examPath, null));
		ensureTempSubview();
		tempSubview.loadStepsWithFlags(items, new HashMap<>(), true, true);
		switchSubview(tempSubview);
	}

	private void hideRightPanel() {
		// panelHidden keeps the title and click state off and stops restoreSubview from checking
		// the menu until the main view returns.
		panelHidden = true;
		setRightPanelVisibility(View.GONE);
		bottomMenu.setChecked(false);
		bottomMenu.setCompleted(false);
		onButtonsChanged(false, false);
	}

	/**
	 * Only the confirm button leaves; the negative button just closes the dialog.
	 */
	private void showExitDialog() {
		new MessageDialog(getBaseActivity()).setTitleText(SkinUtils.getString(R.string.title_t_shi))
				.setMessage(SkinUtils.getString(R.string.description_qrtc))
				.setNegativeText(SkinUtils.getString(R.string.button_q_xiao))
				.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> onExitConfirmed(v))
				.show();
	}

	private void onExitConfirmed(View v) {
		// Releases the shared lecture data and posts 139 before finishing.
		LectureDataManager.release();
		AppBootstrap.appRuntime.eventBus.post(139);
		finish();
	}

	@Override
	public PanelCallback getPanelCallback() {
		return this;
	}

	@Override
	public FlagProvider getFlagProvider() {
		return this;
	}

	@Override
	public PlayerCallback getPlayerCallback() {
		return new PlayerCallback() {

			@Override
			public void onReady() {

			}

			@Override
			public void onError() {
				onReady();
			}

			@Override
			public void onFinished() {

			}
		};
	}

	@Override
	protected TeachFlowPresenter createPresenter() {
		return new TeachFlowPresenter();
	}

	@Override
	public WhiteboardManager getWhiteboardManager() {
		return drawTools;
	}

	@Override
	public ProcedureView.ProcedureListener getProcedureListener() {
		return this;
	}

	@Override
	public void onPlayerReset() {
	}

	@Override
	public void onProgressChanged(int position, int duration) {
	}

	@Override
	public void onPanelSlide() {
		// The panel slid away: the tools hide, as the eyes button hides them.
		if (!eyesClosed) {
			toggleEyes();
		}
	}

	@Override
	public void onBoardClick() {
		// A tap on the board shows or hides the tools, like the eyes button.
		toggleEyes();
	}

	@Override
	public boolean isEnabled() {
		return needReload;
	}

	@Override
	public void onRefresh() {
		nextPage();
	}

	@Override
	public void onBackPressed() {
		onExitRequested();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void resetState() {
		super.resetState();
		if (mainSubview != null) {
			mainSubview.release();
		}
		for (UISubviewBase subview : subviews) {
			if (subview != null) {
				subview.release();
			}
		}
		LSLogUtils.smartClassroom("leave 智慧课堂");
		LectureDataManager.release();
	}

	@Override
	public void attach(Player player) {
		PlayerBinder.bind(this, player);
	}

	/**
	 * Each drawing action goes to the main view and to any overlay, and is saved in drawTools so
	 * views shown later get the same state.
	 */
	private void bindToolsListener() {
		toolsMenu.setToolsListener(new ToolsMenuHelper.ToolsListener() {

			@Override
			public void onOpen() {

			}

			@Override
			public void onMenuShown(boolean isSingleLesson) {
				if (lectureData != null && !isOffline) {
					boolean hasStudentBook = lectureData.getFrontPage() != null && lectureData.getFrontPage().getPages() != null;
					boolean hasWordChallenge = lectureData.getEndPage() != null && lectureData.isWordGate();
					boolean hasTeacherBook = mainSubview.getPageIndex() < lectureData.getPageCache().size()
							&& lectureData.getPageCache().get(mainSubview.getPageIndex()) != null
							&& lectureData.getPageCache().get(mainSubview.getPageIndex()).getPages() != null;
					toolsMenu.setBookMenuEnabled(hasStudentBook || hasTeacherBook || hasWordChallenge);
					toolsMenu.setStudentBookEnabled(hasStudentBook);
					toolsMenu.setTeacherBookEnabled(hasTeacherBook);
					toolsMenu.setWordChallengeEnabled(hasWordChallenge);
					return;
				}
				toolsMenu.setBookMenuEnabled(false);
			}

			@Override
			public void onTeacherBook() {
				showTeacherBook();
			}

			@Override
			public void onStudentBook() {
				showStudentBook();
			}

			@Override
			public void onTimer() {
				if (null == remoteControl) {
					remoteControl = new CourseTimerPresenter(new TimerView(activity));
				}
				remoteControl.showDefaultTimer();
			}

			@Override
			public void onPaint() {
				// A pending reload runs before painting, then the pen width resets on the visible
				// views.
				reloadIfNeeded();
				drawTools.markChanged();
				mainSubview.resetPenWidth();
				if (overlaySubview != null) {
					overlaySubview.resetPenWidth();
				}
			}

			@Override
			public void onWhiteBoard(boolean isTeacher) {
				// The teacher side shows the whiteboard and hides the right panel; the other side
				// backs out of it through restoreSubview.
				if (isTeacher) {
					showWhiteBoard();
					setRightPanelVisibility(View.GONE);
				} else {
					restoreSubview();
				}
			}

			@Override
			public void onWordChallenge() {
				showVocabGame();
			}

			@Override
			public void onUndo(boolean moved) {
				if (overlaySubview == null) {
					mainSubview.undoDoodle();
				} else {
					overlaySubview.undoDoodle();
				}
			}

			@Override
			public void onRedo(boolean reserve) {
				if (overlaySubview == null) {
					mainSubview.clearDoodleSurface();
				} else {
					overlaySubview.clearDoodleSurface();
				}
			}

			@Override
			public void onEraser() {
				drawTools.markSaved();
				mainSubview.selectEraserTool();
				if (overlaySubview != null) {
					overlaySubview.selectEraserTool();
				}
			}

			@Override
			public void onPaintTypeChanged(PenManager.ePaintType type) {
				drawTools.setPaintType(type);
				mainSubview.setPaintType(type);
				if (overlaySubview != null) {
					overlaySubview.setPaintType(type);
				}
			}

			@Override
			public void onPenColorChanged(int width) {
				drawTools.setColor(width);
				mainSubview.setPenColor(width);
				if (overlaySubview != null) {
					overlaySubview.setPenColor(width);
				}
			}

			@Override
			public void onPenSizeChanged(int thin) {
				drawTools.setThin(thin);
				mainSubview.setPenSize(thin);
				if (overlaySubview != null) {
					overlaySubview.setPenSize(thin);
				}
			}

			@Override
			public void onMouse() {
				resetSubviewState();
			}

			@Override
			public void onSwitchSide(boolean toTeacher) {
				ProcedureView curpage = subviewStack.top();
				if (curpage != null) {
					curpage.setHasPermission(toTeacher);
				}
			}
		});
	}

	/**
	 * Used by the mouse tool and refreshSubviews: resets the shared tool state and stops doodling
	 * on the main and overlay views.
	 */
	private void resetSubviewState() {
		drawTools.resetState();
		mainSubview.stopDoodle();
		if (overlaySubview != null) {
			overlaySubview.stopDoodle();
		}
	}

}
