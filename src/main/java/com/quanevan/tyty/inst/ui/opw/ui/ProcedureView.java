/*
 * Shows a lesson's steps as pages of a ViewPager and keeps a bottom button bar (previous, next,
 * progress title) in step with the page shown. loadSteps stores the step list and builds a
 * StepAdapter over the pager, and each page change then runs through the page-change listener: the
 * new page is activated, the ProcedureListener hears of the step and its audio buttons, and
 * updateNavigation writes position and count into pageState before setting the buttons from it.
 * Pen, doodle and media calls are passed to the adapter's current page. Whiteboard courses add a
 * blank drawing page when next is pressed on the last page, up to maxSteps pages. onRootViewReady
 * must run before any call that touches the pager.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.MyViewPager;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.step.AgcPicAudio;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.VideoPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.WebPage;

import classroom.PlayerPresenter;
import classroom.StepPage;
import classroom.VideoControlListener;

import tools.WhiteboardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecture.CourseContent;
import lecture.CoursePage;
import lecture.LessonData;
import lecture.MediaInfo;
import lecture.PageInfo;
import lecture.PageItem;

import ui.subview.LayoutSubview;

import app.course.remark.RemarkFlags;
import app.player.PlayerCore;

import resource.SkinUtils;

import tracking.ClickTracker;

public class ProcedureView extends LayoutSubview {

    /**
     * Set in onRootViewReady; every method that reads the current item depends on it.
     */
    private MyViewPager pager;


    /**
     * Told of each step that becomes current and of whether the audio and point-read buttons apply
     * to it.
     */
    public interface ProcedureListener {
        void onStepSelected(PageItem step, StepPage page);

        void onButtonsChanged(boolean hasAudioAtCurrent, boolean isAutoPlay);
    }

    private final OpwView buttonBar;
    /**
     * Navigation state shared by updateNavState and updateNavigation: editable enables previous,
     * showHint enables next, maxLines is the 1-based current position and minLines the step count.
     */
    private final RemarkFlags pageState;
    private final OpwHost config;
    private final WhiteboardManager pageProvider;
    private final ProcedureListener listener;
    @Nullable
    private LessonData courseData;
    private List<PageItem> courseSteps = new ArrayList<>();
    private StepAdapter stepAdapter;
    /**
     * Width of the current step's media info, taken on each page change and read through
     * getPageIndex.
     */
    private int pageIndex;
    private PlayerCore audioCallback;
    private boolean hasPermission;
    /**
     * Upper bound on the pages a whiteboard course may grow to through goToNext.
     */
    private final int maxSteps = 15;

    /**
     * buttonBar may be null; every button update checks for it, including the permission reset in
     * setRootVisibility. config must not be null, since its whiteboard manager and listener are
     * read here.
     */
    public ProcedureView(BaseActivity activity, @Nullable OpwView buttonBar, OpwHost config) {
        super(activity, R.layout.course_subview_procedures);

        this.buttonBar = buttonBar;
        this.config = config;
        pageProvider = config.getWhiteboardManager();
        listener = config.getProcedureListener();
        pageState = new RemarkFlags();
        // Only the selected flag is set here; the navigation fields are filled on the first
        // updateNavState.
        this.pageState.selected = true;
    }

    /**
     * Last position passed to showStepAt, kept so the previous page can be stopped when the next
     * one is shown.
     */
    public int currentPosition = 0;


    @Override
    protected void onRootViewReady() {
        // The listener is added once here; release2 removes it again.
        pager = (MyViewPager) findView3(R.id.step_viewpager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Order here matters: the page is activated before the buttons and navigation are
                // recomputed for it, and scrolling is decided last from the type of the step now
                // current.
                StepPage stepPage = stepAdapter.getPage(position);
                if (stepPage instanceof PicAudioPage) {
                    ((PicAudioPage) stepAdapter.getPage(position)).resetZoom();
                }
                showStepAt(stepPage, position);
                // The size check keeps a page past the end of the step list from reaching the
                // listener.
                if( listener!=null && position<courseSteps.size())
                listener.onButtonsChanged(courseSteps.get(position).hasAudio() && courseSteps.get(position).getOpenType() == eCourseOpenType.photosAndRadio, courseSteps.get(position).hasPointRead());
                // Navigation is recomputed from the new position, so pageState follows swipes as
                // well as button presses.
                updateNavigation(true, position);
                if (courseSteps.get(position).getListener() != null) {
                    pageIndex = courseSteps.get(position).getListener().getWidth();
                }

                eCourseOpenType openType = currentCourseType();
                // Swiping is turned off on ppt, exam, wordGame and wordPass steps, and back on for
                // any other type.
                setScrollEnabled(isNotSpecialType(openType));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void onPrevClick(View view) {
        ClickTracker.onClick(view);
        goToPrevious();
    }

    private void onNextClick(View view) {
        ClickTracker.onClick(view);
        goToNext();
    }

    /**
     * Builds the progress text "maxLines/minLines" in two colours; for (3, 10) the text is "3/10",
     * with the progress colour over "3" (chars 0 to 1) and the normal text colour over "/10"
     * (chars 1 to 4).
     */
    public static SpannableStringBuilder buildProgressText(int maxLines, int minLines) {
        String max = String.valueOf(maxLines);
        String result = String.format("%s/%d", max, minLines);
        SpannableStringBuilder res = new SpannableStringBuilder(result);
        ForegroundColorSpan span1 = new ForegroundColorSpan(SkinUtils.getColor(R.color.offline_progress_color));
        ForegroundColorSpan span2 = new ForegroundColorSpan(SkinUtils.getColor(R.color.offline_text_color_normal));
        res.setSpan(span1, 0, max.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        res.setSpan(span2, max.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return res;
    }

    public static SpannableStringBuilder buildProgressTextHighlight(int maxLines, int minLines, Object tag) {
        String max = String.valueOf(maxLines);
        String result = String.format("%s/%d", max, minLines);
        SpannableStringBuilder res = new SpannableStringBuilder(result);
        ForegroundColorSpan span1, span2;
        // Only a Boolean tag that is true switches both parts to white; null, any other type or
        // false keeps the usual two colours.
        if (tag != null && tag instanceof Boolean && (boolean) tag) {
            span1 = new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_white));
            span2 = new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_white));
        } else {
            span1 = new ForegroundColorSpan(SkinUtils.getColor(R.color.offline_progress_color));
            span2 = new ForegroundColorSpan(SkinUtils.getColor(R.color.offline_text_color_normal));
        }
        res.setSpan(span1, 0, max.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        res.setSpan(span2, max.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return res;
    }

    /**
     * Binds the prev and next clicks and recomputes navigation as if the first page were shown.
     */
    private void refreshNavButtons() {
        bindButtons();
        updateNavigation(true, 0);
    }

    private void showStepAt(StepPage stepPage, int position) {
        // The new page is activated before the old one is looked up; currentPosition still holds
        // the old position at that point.
        stepPage.onPptPageSelected(position);
        StepPage prePage = stepAdapter.getPage(currentPosition);
        // Only a web page is stopped when it is left; other page types keep their state.
        if (prePage instanceof WebPage) {
            prePage.onStop();
        }
        // From here on currentPosition matches the page just shown.
        currentPosition = position;
        if (listener != null && position < courseSteps.size()) {
            listener.onStepSelected(courseSteps.get(position), stepPage);
        } else {
            // Logs position and list size when the step can't be passed on.
            LSLogUtils.d("\u5f02\u5e38\uff1aposition:%d  size:%d", position, courseSteps.size());
        }
    }

    private void bindButtons() {
        if (buttonBar == null) {
            return;
        }
        // The secondary button goes forward and the primary one back.
        buttonBar.getSecondaryButton().setOnClickListener(this::onNextClick);
        buttonBar.getPrimaryButton().setOnClickListener(this::onPrevClick);
    }

    public void setPenState(PenManager.ePaintType paintType, int color, int width) {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            stepAdapter.getCurrentPage().setPaintType(paintType, true);
            stepAdapter.getCurrentPage().setPenColor(color, true);
            stepAdapter.getCurrentPage().setPenWidth(width, true);
        }
    }

    /**
     * Same as setMediaState with full screen off.
     */
    public void setMediaPlaying(boolean isPlaying) {
        setMediaState(isPlaying, false);
    }

    public void setPenWidth(int width) {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            stepAdapter.getCurrentPage().setPenWidth(width, true);
        }
    }

    public void setMediaState(boolean isPlaying, boolean isFullScreen) {
        // A page that is a VideoControlListener takes the first branch only; the VideoPage branch
        // runs only for pages that are not listeners.
        if (getStepAt(pager.getCurrentItem()) instanceof VideoControlListener) {
            VideoControlListener instance = (VideoControlListener) getStepAt(getCurrentPosition());
            if (instance != null) {
                instance.onFullScreenChanged(isPlaying, isFullScreen);
            }
        } else if (getStepAt(pager.getCurrentItem()) instanceof VideoPage) {
            VideoPage instance = (VideoPage) getStepAt(getCurrentPosition());
            if (instance != null) {
                instance.setMediaState(isPlaying, isFullScreen);
            }
        }
    }

    public void setPenColor(int color) {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            stepAdapter.getCurrentPage().setPenColor(color, true);
        }
    }

    public void clearDoodle() {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            stepAdapter.getCurrentPage().clearDoodle();
        }
    }

    public void nextSlide() {
        if (stepAdapter != null) {
            stepAdapter.nextSlide();
        }
    }

    public void previousSlide() {
        if (stepAdapter != null) {
            stepAdapter.previousSlide();
        }
    }

    /**
     * In a ppt course previous moves a slide inside the current web page, not a pager page.
     */
    public void goToPrevious() {
        if (isPptCourse()) {
            previousSlide();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    public void setRootVisibility(int visibility) {
        super.setRootVisibility(visibility);

        if (visibility != View.VISIBLE) {
            // Hiding stops every page's media.
            stepAdapter.stopPages();
        } else {
            // On showing, buttons are rebound and the current page is reloaded, except on an exam
            // step.
            updateButtons();
            if (currentCourseType() != eCourseOpenType.exam) {
                stepAdapter.reloadPage(pager.getCurrentItem());
            }

            if (isWhiteBoardCourse()) {
                // Without permission, the whiteboard's toggle in the button bar is unchecked, when
                // there is a button bar.
                if (!hasPermission && buttonBar != null) {
                    buttonBar.setChecked(false);
                }
            }
        }

    }

    public void updateButtons() {
        if (buttonBar != null) {
            // Audio buttons apply only on a photosAndRadio step that has audio; the second flag is
            // the step's point-read state.
            listener.onButtonsChanged(this.hasAudioAtCurrent() && this.currentCourseType() == eCourseOpenType.photosAndRadio, this.isAutoPlay());
            bindButtons();
            // Navigation is not recomputed here (false); the stored maxLines less one gives back
            // the last index that updateNavState recorded.
            updateNavigation(false, pageState.maxLines - 1);
        }
    }

    public eCourseOpenType currentCourseType() {
        // Returns null when the pager is past the end of the list, which includes an empty list,
        // where size - 1 is -1.
        if (pager.getCurrentItem() <= courseSteps.size() - 1) {
            return courseSteps.get(pager.getCurrentItem()).getOpenType();
        }
        return null;
    }

    public PageItem currentStep() {
        if (pager.getCurrentItem() <= courseSteps.size() - 1) {
            return courseSteps.get(pager.getCurrentItem());
        }
        return null;
    }

    /**
     * For index 2 in a ten-step list: maxLines is 3 and minLines 10; previous is enabled off the
     * first page, and next up to the last page, always in a whiteboard course.
     */
    public void updateNavState(int index) {
        // Reads the pager position, not index, so callers pass the page now shown.
        pageState.editable = getCurrentPosition() > 0;

        if (isWhiteBoardCourse()) {
            pageState.showHint = true;
        } else {
            pageState.showHint = getCurrentPosition() < courseSteps.size() - 1;
        }
        pageState.maxLines = index + 1;
        pageState.minLines = courseSteps.size();
    }

    public PicAudioStep currentAudioStep() {
        // Null until loadSteps has built an adapter.
        return stepAdapter != null ? stepAdapter.currentPicAudioStep() : null;
    }

    public void setAudioPlaying(boolean b) {
        if (getStepAt(pager.getCurrentItem()) instanceof VideoControlListener) {
            VideoControlListener instance = (VideoControlListener) getStepAt(getCurrentPosition());
            if (instance != null) {
                instance.setControlEnabled(b);
            }
        }
    }

    public AgcPicAudio currentAgcStep() {
        return stepAdapter != null ? stepAdapter.currentAgcPicAudio() : null;
    }

    public void resetPenWidth() {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            // Resets to the whiteboard manager's thin width.
            stepAdapter.getCurrentPage().setPenWidth(pageProvider.getThin(), true);
        }
    }

    public void setPaintType(PenManager.ePaintType paintType) {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            stepAdapter.getCurrentPage().setPaintType(paintType, true);
        }
    }

    public void undoDoodle() {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            stepAdapter.getCurrentPage().clearIfDrawing();
        }
    }

    public void setVideoPlaying(boolean b) {
        if (getStepAt(pager.getCurrentItem()) instanceof VideoPage) {
            VideoPage instance = (VideoPage) getStepAt(getCurrentPosition());
            if (instance != null) {
                instance.setPlaying(b);
            }
        }
    }

    /** The pager page shown now (the lesson screen steps pages by it); a ppt's slide is getCurrentPptPage. */
    public int getCurrentIndex() {
        // Same value as getCurrentPosition.
        return getCurrentPosition();
    }

    public void loadStepsSimple(List<PageItem> pages, Map<String, PlayerPresenter> files, boolean offlineMode) {
        // Not review mode, not sample mode, and the first page is activated without going through
        // showStepAt.
        loadSteps(pages, files, false, false, offlineMode, false);
    }

    public void loadStepsWithFlags(List<PageItem> pages, Map<String, PlayerPresenter> files, boolean reviewMode, boolean offlineMode) {
        // reviewMode lands in offlineContinue and offlineMode in practiseMode.
        loadStepsFull(pages, files, reviewMode, offlineMode, false);
    }

    public void loadStepsFull(List<PageItem> pages, Map<String, PlayerPresenter> files, boolean offlineContinue, boolean practiseMode, boolean sampleMode) {
        loadSteps(pages, files, false, offlineContinue, practiseMode, sampleMode);
    }

    public void loadSteps(List<PageItem> courseSteps, Map<String, PlayerPresenter> resources, boolean startPageLoading, boolean offlineContinue, boolean practiseMode, boolean sampleMode) {
        // The two mode flags are stored before the empty check, so they change even when the step
        // list is not.
        this.reviewMode = offlineContinue;
        this.offlineMode = practiseMode;
        if (courseSteps == null || courseSteps.isEmpty())
            return;
        pager.setOffscreenPageLimit(1);

        this.courseSteps = courseSteps;
        // Swiping is set from the first step's type, as the pager opens on it.
        boolean canScroll = isNotSpecialType(this.courseSteps.get(0).getOpenType());
        setScrollEnabled(canScroll);

        // The old adapter's pages are stopped before a new adapter replaces them.
        if (stepAdapter != null) {
            stepAdapter.stopPages();
        }
        // Built with the offlineMode just stored, so the flags must be set before this line.
        stepAdapter = new StepAdapter(getContext2(), pager, this.config, offlineMode, sampleMode);
        // The callback is set before setData, so pages built from the data can reach it.
        stepAdapter.setCallback(this.audioCallback);
        stepAdapter.setData(this.courseSteps, resources);

        refreshNavButtons();
        if (listener != null) {
            boolean hasAudio = courseSteps.get(0).hasAudio() && courseSteps.get(0).getOpenType() == eCourseOpenType.photosAndRadio;
            listener.onButtonsChanged(hasAudio, this.courseSteps.get(0).hasPointRead());
            int firstIndex = pager.getCurrentItem();
            StepPage stepPage = stepAdapter.getPage(firstIndex);
            // With startPageLoading the first page goes through showStepAt, which also resets a
            // picture page's zoom and logs a missing step.
            if (startPageLoading) {
                if (stepPage instanceof PicAudioPage) {
                    ((PicAudioPage) stepAdapter.getPage(firstIndex)).resetZoom();
                }
                showStepAt(stepPage, firstIndex);
            } else {
                // Otherwise the same steps are done inline, without the zoom reset and without the
                // size check.
                stepPage.onPptPageSelected(firstIndex);
                StepPage prePage = stepAdapter.getPage(firstIndex);
                if (prePage instanceof WebPage) {
                    prePage.onStop();
                }
                currentPosition = firstIndex;
                listener.onStepSelected(courseSteps.get(firstIndex), stepPage);
            }
        }
        // Previous stays enabled in a ppt course, where it moves between slides rather than pages.
        if (isPptCourse()) {
            if (buttonBar != null) {
                buttonBar.getPrimaryButton().setPreButtonClickEnable(true);
            }
        }
    }

    public void setCurrentStep(int stepIndex) {
        if (stepAdapter != null) {
            stepAdapter.seekCurrentStep(stepIndex);
        }
    }

    public void resetStep() {
        if (stepAdapter != null) {
            this.stepAdapter.finishCurrentPicAudio();
        }
    }

    public void clearDoodleSurface() {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            stepAdapter.getCurrentPage().clearSurface();
        }
    }

    public void selectStepByIndex(int index) {
        // Maps an index in the lesson's step list to that step's first pager page; with no lesson
        // data or an index past the end nothing changes.
        if (courseData != null && courseData.getSteps() != null && index < courseData.getSteps().size()) {
            pager.setCurrentItem(courseData.getSteps().get(index).getStartIndex());
        }
    }

    public boolean hasAudioAtCurrent() {
        // False when the pager is past the end of the step list.
        if (pager.getCurrentItem() <= courseSteps.size() - 1) {
            return courseSteps.get(pager.getCurrentItem()).hasAudio();
        }
        return false;
    }

    @Override
    public void release2() {
        // The adapter is released before the pager loses its listener and the whiteboard manager
        // is released, and the base class is released last.
        if (stepAdapter != null) {
            stepAdapter.release();
        }
        pager.clearOnPageChangeListeners();
        if(pageProvider!=null)
        pageProvider.release();
        super.release2();
    }

    public void stopDoodle() {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            stepAdapter.getCurrentPage().stopDoodle();
        }
    }

    public boolean isAutoPlay() {
        if (pager.getCurrentItem() <= courseSteps.size() - 1) {
            return courseSteps.get(pager.getCurrentItem()).hasPointRead();
        }
        return false;
    }

    public void goToNext() {
        // In a ppt course next moves a slide inside the current web page.
        if (isPptCourse()) {
            nextSlide();
        } else {
            // With 5 steps and page 3 shown, 5 > 4 so the pager moves to page 4; on page 4 the
            // else branch runs.
            if (courseSteps.size() > pager.getCurrentItem() + 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                // Only a whiteboard course grows past its last page; in other courses next on the
                // last page does nothing.
                if (isWhiteBoardCourse()) {

                    // With maxSteps 15, page 14 is the last one allowed, so next is disabled there
                    // and no page is added.
                    if (pager.getCurrentItem() >= maxSteps - 1) {
                        if (buttonBar != null) {
                            buttonBar.getSecondaryButton().setNextButtonClickEnable(false);
                        }
                        return;
                    }
                    //进行白板可绘制addNewPageItem
                    CoursePage pageStep = new CoursePage(eCourseOpenType.whiteBoard, null, new PageInfo(1, 0));
                    // The new page's doodle takes the whiteboard manager's current color, width,
                    // paint type and thin width.
                    DoodleView doodleView = DoodleView.create(getContext2(), pageProvider.getColor(), pageProvider.getWidth(), pageProvider.getPaintType(), pageProvider.getThin());
                    int wid = 0;
                    int hid = 0;
                    MediaInfo listener = pageStep.getListener();
                    // When the new page has no media info, the doodle is added with width and
                    // height 0.
                    if (listener != null) {
                        wid = listener.getWidth();
                        hid = listener.getHeight();
                    }
                    pageStep.addDoodleView(wid, hid, doodleView);
                    // The page goes into the shared step list, so the adapter sees it on
                    // notifyDataSetChanged and the pager can then move onto it.
                    courseSteps.add(pageStep);
                    // Without an adapter the page is added to the list but the pager does not
                    // move.
                    if (pager.getAdapter() != null) {
                        pager.getAdapter().notifyDataSetChanged();
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                }
            }
        }
    }

    public boolean isVideoOrRadioCourse() {
        // Judged by the first step's type, not the one shown.
        return courseSteps != null && !courseSteps.isEmpty() &&
                (courseSteps.get(0).getOpenType() == eCourseOpenType.video || courseSteps.get(0).getOpenType() == eCourseOpenType.radio);
    }

    public void setCurrentPage(int position) {
        pager.setCurrentItem(position);
    }


    @Override
    public void onStart3() {
        super.onStart3();
        // On a host restart every page's media is stopped.
        if (stepAdapter != null) {
            stepAdapter.stopPages();
        }
    }

    public void reload() {
        if (stepAdapter != null) {
            stepAdapter.reloadAll();
        }
    }

    boolean reviewMode = false;
    boolean offlineMode = false;

    public void updateNavigation(boolean hasUpdateNav, int index) {
        // Ppt courses keep their buttons as loadSteps set them; both checks look at the first
        // step's type.
        if (buttonBar == null || isPptCourse()) {
            return;
        } else if (courseSteps != null && !courseSteps.isEmpty() && courseSteps.get(0).getOpenType() == eCourseOpenType.ppt) {
            return;
        }
        // With false, pageState is kept as it is and only the buttons are rewritten from it.
        if (hasUpdateNav) {
            updateNavState(index);
        }
        buttonBar.getPrimaryButton().setPreButtonClickEnable(this.pageState.editable);
        if (isWhiteBoardCourse()) {
            // On the last page of a whiteboard course next becomes an add button, enabled while
            // the list has fewer than maxSteps pages; with 15 pages it is disabled.
            if (index + 1 == courseSteps.size()) {
                this.pageState.showHint = courseSteps.size() < maxSteps;
                buttonBar.getSecondaryButton().setNextButtonClickEnable(this.pageState.showHint);
                buttonBar.getSecondaryButton().setButtonDrawableAdd();
            } else {
                this.pageState.showHint = true;
                buttonBar.getSecondaryButton().setButtonClickEnable(this.pageState.showHint, true);
            }
        } else {
            buttonBar.getSecondaryButton().setButtonNextText();
            // Next is disabled only when the stored position equals the step count and the pager
            // is on the last step; for 10 steps, maxLines 10 on page 9 disables it.
            buttonBar.getSecondaryButton().setNextButtonClickEnable(!(pageState.maxLines == pageState.minLines && getCurrentPosition() == getStepList().size() - 1));
        }
        // The title shows the stored position over the step count, such as "3/10".
        if (courseSteps != null && buttonBar.getTitleView() != null) {
            buttonBar.getTitleView().setText(buildProgressText(pageState.maxLines, pageState.minLines));
        }
    }

    public void setScrollEnabled(boolean enable) {
        pager.setCanScroll(enable);
    }

    public int getPageIndex() {
        return pageIndex;
    }


    /**
     * Null counts as not special, so a page past the end of the list allows swiping.
     */
    private boolean isNotSpecialType(eCourseOpenType openType) {
        return  openType != eCourseOpenType.ppt && openType != eCourseOpenType.exam &&
                openType != eCourseOpenType.wordGame && openType != eCourseOpenType.wordPass;
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public List<PageItem> getStepList() {
        return courseSteps;
    }

    /**
     * Any exception from the adapter, including one thrown before the adapter exists, gives null,
     * which every instanceof check here treats as no match.
     */
    private StepPage getStepAt(int index) {
        StepPage result;
        try {
            result = stepAdapter.getPage(index);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private boolean isPptCourse() {
        // The course type is taken from the first step.
        return courseSteps != null && !courseSteps.isEmpty() && courseSteps.get(0).getOpenType() == eCourseOpenType.ppt;
    }

    private boolean isWhiteBoardCourse() {
        return courseSteps != null && !courseSteps.isEmpty() && courseSteps.get(0).getOpenType() == eCourseOpenType.whiteBoard;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public boolean isReviewMode() {
        return reviewMode;
    }

    public void setCourseData(LessonData courseData) {
        this.courseData = courseData;
    }

    /**
     * Builds a player for a picture-and-audio step from its audio type.
     */
    public PlayerPresenter createStep(CourseContent courseContent, PlayerCore playerCore) {
        PlayerPresenter playerPresenterContext;
        // A step with no audio is treated as SINGLE.
        AudioInfo.AudioType audioType = AudioInfo.AudioType.SINGLE;
        AudioInfo audio = courseContent.getAudio();
        if (audio != null) {
            audioType = audio.getType();
        }
        switch (audioType) {
            case SINGLE:
                playerPresenterContext = PicAudioStep.create(pager, courseContent, playerCore);
                break;
            case MULTIPLE:
                // audio is non-null here, since the type leaves SINGLE only when audio was read.
                playerPresenterContext = AgcPicAudio.create(pager, audio.getAudios(), playerCore);
                break;
            default:
                playerPresenterContext = PicAudioStep.create(pager, courseContent, playerCore);
                break;
        }
        return playerPresenterContext;
    }

    public boolean isVideoPage() {
        return getStepAt(pager.getCurrentItem()) instanceof VideoPage;
    }

    public void setAudioCallback(PlayerCore callback) {
        audioCallback = callback;
    }

    public ViewPager getPager() {
        return pager;
    }

    // The names the lesson screen (TeachFlowActivity) uses for the calls above.

    public eCourseOpenType getOpenType() {
        return currentCourseType();
    }

    public PageItem getCurrentItem() {
        return currentStep();
    }

    public List<PageItem> getItems() {
        return getStepList();
    }

    public ViewPager getStepContainer() {
        return getPager();
    }

    public void setLessonData(LessonData lessonData) {
        setCourseData(lessonData);
    }

    public PlayerPresenter createPlayer(CourseContent courseContent, PlayerCore playerCore) {
        return createStep(courseContent, playerCore);
    }

    /** Shows the pager page at position. */
    public void setCurrentIndex(int position) {
        setCurrentPage(position);
    }

    /** PPT steps: the next slide of the current web page. */
    public void nextPptStep() {
        if (stepAdapter != null) {
            stepAdapter.nextSlide();
        }
    }

    /** PPT steps: the previous slide of the current web page. */
    public void prevPptStep() {
        if (stepAdapter != null) {
            stepAdapter.previousSlide();
        }
    }

    /** The slide index of the current web page, or -1 on any other page. */
    public int getCurrentPptPage() {
        // Defaults to -1 before loadSteps has built an adapter.
        return stepAdapter != null ? stepAdapter.getCurrentStepIndex() : -1;
    }

    /** Stops the media of every page, as when the host restarts (onStart3). */
    public void stopPlayback() {
        if (stepAdapter != null) {
            stepAdapter.stopPages();
        }
    }

    /** The subview is hidden or the screen stops: its pages stop playing. */
    public void pause() {
        // Only stopPlayback runs; the pager position and pen state stay as they are.
        stopPlayback();
    }

    public void setPenSize(int width) {
        setPenWidth(width);
    }

    /** The video page shown now, or null when the current page is not a video. */
    @Nullable
    public VideoPage getVideoPlayer() {
        StepPage page = getStepAt(pager.getCurrentItem());
        // getStepAt returns null on failure, and null is not a VideoPage, so this also gives null.
        return page instanceof VideoPage ? (VideoPage) page : null;
    }

    public void selectEraserTool() {
        if (stepAdapter != null && stepAdapter.getCurrentPage() != null) {
            stepAdapter.getCurrentPage().onEraserSelected();
        }
    }

    /**
     * A subview opened from the right-hand panel: a related video or an exam.
     */
    public boolean isRightSubview() {
        eCourseOpenType type = currentCourseType();
        // Judged by the current step's type; null gives false.
        return type == eCourseOpenType.video || type == eCourseOpenType.exam;
    }

    /**
     * Pages that can't be drawn on (video, radio, exam, word games) take the mouse tool only.
     */
    public boolean isMouseOnly() {
        // The && binds first: true for a video or radio course, or when the current step is ppt,
        // exam, wordGame or wordPass and the course is not a ppt course.
        return isVideoOrRadioCourse() || !isNotSpecialType(currentCourseType()) && !isPptCourse();
    }

    /** Eyes closed: the pages can't be swiped and the bottom progress text is hidden. */
    public void setNavigationVisible(boolean visible) {
        // Showing again restores swiping only on a step whose type allows it.
        setScrollEnabled(visible && isNotSpecialType(currentCourseType()));
        if (buttonBar != null && buttonBar.getTitleView() != null) {
            // INVISIBLE keeps the title's space in the layout.
            buttonBar.getTitleView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Eyes closed: drawing stops on the current page. */
    public void setDrawingVisible(boolean visible) {
        // Showing again does not restart drawing; the page waits for the next pen call.
        if (!visible) {
            stopDoodle();
        }
    }
}
