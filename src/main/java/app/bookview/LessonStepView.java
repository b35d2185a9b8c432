/*
 * Shows a lesson's steps in a pager and keeps a bottom bar's page text and prev and next buttons
 * in step with it. The open type of the first lesson picks one of three modes. In ppt mode prev
 * and next go to a board controller and page numbers come from its file info; in whiteboard mode
 * next on the last step appends a new blank step, up to 15; any other type just moves the pager.
 * Each page selection runs through switchStep, which stops the web page left behind and binds the
 * new step to the host's listener, and then the nav state is recomputed into bottomState, which
 * refreshControls reapplies later. onRootViewReady must run before lessons are loaded, since
 * loading and navigation use the pager it finds.
 */
package app.bookview;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.MyViewPager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.ProcedureView;
import com.quanevan.tyty.inst.ui.opw.ui.step.OfficeStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.WebPage;
import com.tencent.teduboard.TEduBoardController;

import classroom.PlayerPresenter;
import classroom.StepPage;

import tools.BoardPane;
import tools.FileInfoListener;
import tools.WhiteboardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import ui.step.StepContext;
import ui.step.StepPagerManager;

import lecture.CoursePage;
import lecture.MediaInfo;
import lecture.PageInfo;
import lecture.PageItem;

import ui.subview.LayoutSubview;

import bottombar.BottomBar;
import bottombar.BottomState;

import tracking.ClickTracker;

public class LessonStepView extends LayoutSubview {

    /**
     * Host callbacks: bindStep receives each newly selected step with its item, and
     * setPlayControls receives whether audio playback and point reading apply to it.
     */
    public interface StepListener {
        void bindStep(PageItem item, StepPage stepPage);

        void setPlayControls(boolean enableAudio, boolean showPointRead);
    }

    /**
     * Cap on whiteboard steps; on the 15th step, pager index 14, next adds nothing and is
     * disabled.
     */
    private final int maxSteps = 15;
    /**
     * Comes from the host's audio helper and supplies the pen settings for new doodle views and
     * the board used in ppt mode.
     */
    private final WhiteboardManager boardInfo;

    private MyViewPager stepPager;
    private StepPagerManager stepAdapter;

    private List<PageItem> lessons = new ArrayList<>();

    /**
     * The step selected before the current change; switchStep reads it to find the page to stop,
     * then overwrites it.
     */
    private int selectedIndex = 0;
    private final StepListener listener;

    /**
     * Kept so that a value set before the pager exists is applied when onRootViewReady finds the
     * pager.
     */
    private boolean canScroll = true;

    private final StepContext host;
    /**
     * Nav and visibility state written by updateBottomState and loadLessons and reapplied by
     * refreshControls; it is not recordable until lessons load.
     */
    private final BottomState bottomState;
    @Nullable
    private final BottomBar bottomBar;
    private BoardPane pptController;
    private int currentStepIndex;

    public LessonStepView(BaseActivity context,
                          @Nullable BottomBar bottomBar,
                          StepContext host) {
        super(context, R.layout.lesson_subview);
        this.bottomBar = bottomBar;
        this.host = host;
        this.boardInfo = host.getAudioHelper();
        this.listener = host.getPageState();
        this.bottomState = new BottomState();
        this.bottomState.recordable = false;
    }

    private void updatePageInfo(TEduBoardController.TEduBoardFileInfo info) {
        if (info == null || bottomBar == null) return;
        // pageIndex is zero-based: with 5 pages, index 0 passes 1 and 5 to the progress text and
        // makes prev unclickable, while index 4 passes 5 and 5 and makes next unclickable.
        bottomBar.pageText().setText(ProcedureView.buildProgressText(info.pageIndex + 1, info.pageCount));
        bottomBar.prevButton().setClickable(info.pageIndex != 0);
        bottomBar.nextButton().setClickable((info.pageIndex + 1) != info.pageCount);
    }

    private void goPrevious() {
        if (isPptMode()) {
            if (pptController != null) {
                pptController.prevPage();
            }
        } else {
            stepPager.setCurrentItem(stepPager.getCurrentItem() - 1);
        }
    }

    private void goNext() {
        if (isPptMode()) {
            if (pptController != null) {
                pptController.nextPage();
            }
            return;
        }
        // Any following step is shown first; only past the last step can whiteboard mode add one,
        // and other modes do nothing there.
        if (lessons.size() > stepPager.getCurrentItem() + 1) {
            stepPager.setCurrentItem(stepPager.getCurrentItem() + 1);
            return;
        }
        if (isWhiteBoardMode()) {
            if (stepPager.getCurrentItem() >= maxSteps - 1) {
                if (bottomBar != null) {
                    bottomBar.nextButton().setClickable(false);
                }
                return;
            }
            // A new whiteboard step gets a doodle view with the board's current color, width,
            // paint type and thinness; without media info its page index and count are 0.
            PageItem newItem = new CoursePage(eCourseOpenType.whiteBoard, null,
                    new PageInfo(1, 0));
            DoodleView view = DoodleView.create(getContext2(),
                    boardInfo.getColor(), boardInfo.getWidth(), boardInfo.getPaintType(),
                    boardInfo.getThin());
            MediaInfo info = ((CoursePage) newItem).getListener();
            int curPage = info != null ? info.getIndex() : 0;
            int totalPage = info != null ? info.getCount() : 0;
            ((CoursePage) newItem).addDoodleView(curPage, totalPage, view);
            lessons.add(newItem);
            // The adapter is told about the added item before the pager moves, so the new position
            // exists; with no adapter the item is added to the list but not shown.
            if (stepPager.getAdapter() != null) {
                stepPager.getAdapter().notifyDataSetChanged();
                stepPager.setCurrentItem(stepPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Setting a listener replaces the previous one, so calls from both initStepViews and
     * refreshControls do not stack handlers; without a bar nothing is bound.
     */
    private void bindNavButtons() {
        if (bottomBar == null) return;
        bottomBar.nextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                goNext();
            }
        });
        bottomBar.prevButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                goPrevious();
            }
        });
    }

    private void initStepViews() {
        bindNavButtons();
        updateNavState(true, 0);
    }

    private void switchStep(StepPage stepPage, int position) {
        // Order matters: the old page is fetched by selectedIndex before that index is
        // overwritten, and only a web page is stopped on leaving.
        stepPage.onPptPageSelected(position);
        StepPage oldStepPage = stepAdapter.getOrCreatePage(selectedIndex);

        if (oldStepPage instanceof WebPage) {
            oldStepPage.onStop();
        }

        selectedIndex = position;
        // A position past the end of the list is only logged, and the listener is not called.
        if (listener != null && position < lessons.size())
            listener.bindStep(lessons.get(position), stepPage);
        else
            LSLogUtils.d("异常：position:%d  size:%d", position, lessons.size());
    }

    public eCourseOpenType getCurrentOpenType() {
        // Returns null when the pager index lies beyond the lessons, as with an empty list.
        if (stepPager.getCurrentItem() <= lessons.size() - 1) {
            return lessons.get(stepPager.getCurrentItem()).getOpenType();
        }
        return null;
    }

    @Override
    public void setRootVisibility(int visibility) {
        super.setRootVisibility(visibility);

        // Hiding stops every page, and showing refreshes the bar and reloads the current page;
        // both need stepAdapter, which only loadLessons creates.
        if (visibility != View.VISIBLE) {
            stepAdapter.stopAll();
        } else {
            refreshControls();
            stepAdapter.reloadPage(stepPager.getCurrentItem());
        }
    }

    public PageItem getCurrentLesson() {
        if (stepPager.getCurrentItem() <= lessons.size() - 1) {
            return lessons.get(stepPager.getCurrentItem());
        }
        return null;
    }

    public boolean currentHasAudio() {
        if (stepPager.getCurrentItem() <= lessons.size() - 1) {
            return lessons.get(stepPager.getCurrentItem()).hasAudio();
        }
        return false;
    }

    public boolean currentIsRecordable() {
        if (stepPager.getCurrentItem() <= lessons.size() - 1) {
            return lessons.get(stepPager.getCurrentItem()).hasPointRead();
        }
        return false;
    }


    @Override
    protected void onRootViewReady() {
        // The whiteboard helper's board id is set to 0 each time the view is built.
        host.getWhiteboardHelper().setBoardId(0L);
        stepPager = (MyViewPager) findView3(R.id.step_viewpager);
        stepPager.setCanScroll(canScroll);
        stepPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                StepPage stepPage = stepAdapter.getOrCreatePage(position);
                if (stepPage instanceof PicAudioPage) {
                    // Picture-audio pages have their zoom reset when they are selected.
                    PicAudioPage page = (PicAudioPage) stepAdapter.getOrCreatePage(position);
                    page.resetZoom();
                }
                switchStep(stepPage, position);
                if(listener != null && position < lessons.size()){
                    // Audio controls are enabled only for a step that has audio and opens as
                    // photosAndRadio.
                    boolean enableAudio = lessons.get(position).hasAudio() && lessons.get(position).getOpenType() ==
                            eCourseOpenType.photosAndRadio;
                    listener.setPlayControls(enableAudio, lessons.get(position).hasPointRead());
                    listener.bindStep(lessons.get(position), stepPage);
                }

                // Passing true recomputes bottomState for the new position before the bar is
                // updated.
                updateNavState(true, position);

                // The step's media index is recorded only when the step has a listener object.
                if (lessons.get(position).getListener() != null)
                    currentStepIndex = lessons.get(position).getListener().getIndex();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void refreshControls() {
        if (bottomBar == null) return;

        boolean enableAudio = currentHasAudio() && getCurrentOpenType() == eCourseOpenType.photosAndRadio;
        boolean enableRecord = currentIsRecordable();
        listener.setPlayControls(enableAudio, enableRecord);
        bottomBar.setControlsEnabled(true);
        bottomBar.setVisible(bottomState.visible);
        bottomBar.setRecordable(bottomState.recordable);
        bindNavButtons();
        // Reapplies the stored state rather than recomputing it: currentPage is 1-based, so
        // currentPage - 1 turns it back into a pager position.
        updateNavState(false, bottomState.currentPage - 1);

        // 白板模式特殊处理：末页显示新增按钮
        if (isWhiteBoardMode()) {
            // On the last whiteboard step next shows an add icon, since next there appends a step.
            if (getCurrentIndex() + 1 == lessons.size()) {
                SkinUtils.setImageResource(bottomBar.nextButton(),
                        R.drawable.ls_course_step_add);
            } else {
                bottomBar.nextButton().setImageDrawable(bottomBar.getDefaultIcon());
            }
        } else {
            bottomBar.nextButton().setImageDrawable(bottomBar.getDefaultIcon());
        }
    }

    /**
     * The host switched this view in: the bottom bar shows the current step's controls again. Before
     * the view is laid out there is no step to show.
     */
    public void onShow(BaseActivity activity) {
        if (stepPager != null) {
            refreshControls();
        }
    }

    public void updateBottomState(int position) {
        BottomState state = bottomState;
        // Prev and next come from the pager's index, while position only feeds the page number.
        // Example: 3 lessons at index 1 give prev and next enabled and page 2 of 3; in whiteboard
        // mode next stays enabled even at the end.
        state.prevEnabled = getCurrentIndex() > 0;
        if (isWhiteBoardMode()) {
            state.nextEnabled = true;
        } else {
            state.nextEnabled = getCurrentIndex() < lessons.size() - 1;
        }
        state.currentPage = position + 1;
        state.pageCount = lessons.size();
    }

    public void setCanScroll2(boolean canScroll) {
        this.canScroll = canScroll;
        // Before onRootViewReady there is no pager; the stored value is applied then.
        if (stepPager != null)
            stepPager.setCanScroll(canScroll);
    }

    public void setLessons(List<PageItem> lessons, Map<String, PlayerPresenter> pidMap) {
        // Loads without continuing play and passes true as changePage, which setLessonsWithFlag
        // takes from autoPlay instead.
        loadLessons(lessons, pidMap, false, true);
    }

    public void setLessonsWithFlag(List<PageItem> lessons, Map<String, PlayerPresenter> pidMap, boolean autoPlay){
        loadLessons(lessons, pidMap, false, autoPlay);
    }

    /**
     * Starts the lessons at the step of this index: the pager shows it and the step is selected as a
     * page change selects it. The pager reports no change for the page it already shows, so that
     * step is selected here.
     */
    public void playStep(int index) {
        if (stepPager.getCurrentItem() != index) {
            stepPager.setCurrentItem(index);
            return;
        }
        switchStep(stepAdapter.getOrCreatePage(index), index);
    }

    void loadLessons(List<PageItem> lessons, Map<String, PlayerPresenter> pidMap, boolean continuePlay, boolean changePage) {
        // A null or empty list is ignored and the previous lessons stay.
        if (lessons == null || lessons.size() == 0) return;
        this.lessons = lessons;
        // A new pager manager is made on each load, and it needs the pager found in
        // onRootViewReady.
        stepAdapter = new StepPagerManager(getContext2(), stepPager, host, changePage);
        stepAdapter.setData(lessons, pidMap);
        initStepViews();
        if(listener != null){
            boolean enableAudio = this.lessons.get(0).hasAudio() && this.lessons.get(0).getOpenType() ==
                    eCourseOpenType.photosAndRadio;
            listener.setPlayControls(enableAudio, this.lessons.get(0).hasPointRead());
            int currentItem = stepPager.getCurrentItem();
            StepPage currentStepPage = stepAdapter.getOrCreatePage(currentItem);
            // With continuePlay the current step is fully selected and bound; otherwise it only
            // gets its ppt page selected, a web page at that same index is stopped and
            // selectedIndex is set, with no bindStep.
            if (continuePlay) {
                if (currentStepPage instanceof PicAudioPage) {
                    PicAudioPage page = (PicAudioPage) stepAdapter.getOrCreatePage(currentItem);
                    page.resetZoom();
                }
                switchStep(currentStepPage, currentItem);
                listener.bindStep(this.lessons.get(currentItem), currentStepPage);
            } else {
                currentStepPage.onPptPageSelected(currentItem);
                StepPage oldStepPage = stepAdapter.getOrCreatePage(currentItem);
                if (oldStepPage instanceof WebPage) {
                    oldStepPage.onStop();
                }
                selectedIndex = currentItem;
            }
        }

        // 开始监听PPT
        if (isPptMode()) {
            pptController = boardInfo.getBoard();
            if (bottomBar != null) {
                bottomBar.prevButton().setClickable(true);
            }
            // Each load in ppt mode adds a file-info listener so the bar follows the board's page
            // changes.
            FileInfoListener listener = (info) -> this.updatePageInfo(info);
            if(pptController != null)
                pptController.addFileInfoListener(listener);
        }
        if (bottomBar != null) {
            // Judged by the first lesson's type: video, radio or office steps are not recordable,
            // and radio also hides the bar.
            bottomState.recordable = (this.lessons.get(0).getOpenType() != eCourseOpenType.video)
                    && !(this.lessons.get(0).getOpenType() == eCourseOpenType.radio)
                    && !(this.lessons.get(0).getOpenType() == eCourseOpenType.office);
            bottomState.visible = !(this.lessons.get(0).getOpenType() == eCourseOpenType.radio);
            bottomBar.setRecordable(bottomState.recordable);
            bottomBar.setVisible(bottomState.visible);
            bottomBar.setControlsEnabled(true);
        }
    }

    @Override
    public void release2() {
        // Teardown order: the pages are released, the pager's listeners cleared, the board
        // released and the bar hidden, and then the whiteboard helper is made read-only, unsynced
        // and reset before the base release.
        if(stepAdapter != null)
            stepAdapter.releaseAll();
        stepPager.clearOnPageChangeListeners();

        if(boardInfo != null)
            boardInfo.release();

        if (bottomBar != null) {
            bottomBar.setVisible(false);
        }
        host.getWhiteboardHelper().setEditable(false);
        host.getWhiteboardHelper().setSyncEnabled(false);
        host.getWhiteboardHelper().reset();
        super.release2();
    }

    public void updateNavState(boolean updateBottomState, int position) {
        // In ppt mode the bar is driven by updatePageInfo instead.
        if (bottomBar == null || isPptMode()) return;
        if (updateBottomState) {
            updateBottomState(position);
        }
        bottomBar.prevButton().setClickable(bottomState.prevEnabled);
        if(isWhiteBoardMode()){
            if (position + 1 == lessons.size()) {
                // On the last whiteboard step with 15 steps present, next is also disabled in
                // bottomState.
                if(lessons.size() == maxSteps) {
                    bottomState.nextEnabled = false;
                }
                SkinUtils.setImageResource(bottomBar.nextButton(),
                        R.drawable.ls_course_step_add);
            }else{
                bottomBar.nextButton().setImageDrawable(bottomBar.getDefaultIcon());
            }
        }
        bottomBar.nextButton().setClickable(bottomState.nextEnabled);
        // The page text comes from bottomState, so it reflects the last computed position.
        if (lessons != null && bottomBar.pageText() != null) {
            bottomBar.pageText().setText(ProcedureView.buildProgressText(bottomState.currentPage, bottomState.pageCount));
        }
    }

    public ViewPager getStepPager() {
        return stepPager;
    }

    public int getCurrentIndex() {
        return stepPager.getCurrentItem();
    }

    public boolean isCurrentPicAudio() {
        // True only when the current step is an OfficeStep; a failed lookup gives null and so
        // false.
        StepPage currentItem = getStepAt(stepPager.getCurrentItem());
        return currentItem instanceof OfficeStep;
    }


    @Override
    public void onStart3() {
        super.onStart3();
        // Every step page is stopped when this start hook runs.
        if (stepAdapter != null) {
            stepAdapter.stopAll();
        }
    }

    private StepPage getStepAt(int index) {
        // Any exception while getting or creating the page yields null.
        try {
            return stepAdapter.getOrCreatePage(index);
        } catch (Exception ex) {
            return null;
        }
    }

    private boolean isPptMode() {
        // The mode is read from the first lesson only, and the whole list follows it.
        return lessons != null && lessons.size() > 0
                && lessons.get(0).getOpenType() == eCourseOpenType.ppt;
    }

    private boolean isWhiteBoardMode() {
        return lessons != null && lessons.size() > 0
                && lessons.get(0).getOpenType() == eCourseOpenType.whiteBoard;
    }

    public PicAudioStep getCurrentPicAudioStep() {
        // Null before any lessons are loaded.
        if (this.stepAdapter != null) {
            return this.stepAdapter.getCurrentPicAudioStep();
        }
        return null;
    }
}
