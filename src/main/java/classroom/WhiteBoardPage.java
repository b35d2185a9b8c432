/*
 * A ppt step page with two layers: the board pane's render view, moved into the white-board
 * container when this page's ppt page is selected, and a doodle view kept in the page item per
 * page and resource id, placed in the board container. A selection that arrives before
 * onViewCreated is stored in pendingPage and replayed once the container exists. onViewCreated
 * also creates or reuses the doodle view and applies the panel's pen settings and state. The
 * DoodleControl calls act on that doodle view and do nothing until one is set, while stop, reload
 * and release go to the board pane.
 */
package classroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.step.eStepPageType;
import com.tencent.teduboard.TEduBoardController;

import callback.BooleanFinishListener;

import lecture.MediaInfo;

import lecture.PageItem;

import tools.BoardPane;

import tools.WhiteboardManager;

import ui.paging.ViewHolderUtil;

import tracking.ClickTracker;

public class WhiteBoardPage extends BasePage {
    protected View pageView;
    protected int pageIndex;
    protected PageItem toolbar;
    private WhiteboardManager settings;
    private BaseActivity activity;
    /**
     * Told when the white-board container is clicked.
     */
    private PanelCallback callback2;
    private ViewGroup container;

    //编辑ppt的标识（渲染的ppt的pageNumber）
    private int pageNumber;
    /**
     * -1 means no selection is waiting; otherwise it holds a ppt page chosen before the view
     * existed.
     */
    private int pendingPage = -1;

    public WhiteBoardPage(BaseActivity activity, BoardPane callback, int pageNumber, PanelCallback callback2) {
        this.activity = activity;
        this.pageNumber = pageNumber;
        this.callback2 = callback2;
        setCallback(callback);
    }

    /**
     * Set only through applySettings; while null, every pen call returns at once.
     */
    public DoodleView doodleView;
    private ViewGroup boardContainer;

    private void detachFromParent(View view) {
        // A view that already has a parent cannot be added to another, so it is removed first; any
        // exception is logged and dropped.
        try {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception e) {
            LSLogUtils.smartClassroom("白板内存泄漏," + e.getMessage());
        }
    }

    private void loadTranscodedFile(TEduBoardController.TEduBoardTranscodeFileResult result, BooleanFinishListener onFinish) {
        if (null != callback) {
            // The pane is reset before the transcoded ppt result is loaded into it; with no pane
            // nothing happens.
            callback.reset();
            callback.onTranscodeResult(result, onFinish);
        }
    }

    private void removeFromContainer(View view) {
        if (null != container && null != view) {
            container.removeView(view);
        }
    }

    @Override
    public void onPptPageSelected(int pptpage) {
        // A null container means onViewCreated has not run yet.
        if (container == null) {
            pendingPage = pptpage;
        } else {
            // Example: a page built with number 3 attaches and loads the board on selection 3, and
            // on selection 4 only clears the pending value.
            if (pageNumber == pptpage) {
                attachWhiteboard();
                // The load's finish result is not used.
                loadTranscodedFile(toolbar.getPptResult(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                    }
                });
                if (null != callback) {
                    // The board tool is selected again after the file is loaded.
                    callback.selectTool();
                }
                pendingPage = -1;
            } else {
                pendingPage = -1;
            }
        }
    }

    @Override
    public void releaseBoard() {
        if (callback == null) return;
        callback.release();
    }

    @Override
    public void onViewCreated(View pageView, int pageIndex, PageItem toolbar, final WhiteboardManager panel) {
        this.pageView = pageView;
        this.pageIndex = pageIndex;
        this.toolbar = toolbar;
        this.settings = panel;

        container = (ViewGroup) ViewHolderUtil.findViewCached(pageView, R.id.white_board_container);
        // Clicks on the board area go to the panel callback, which may be null.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                if (null != callback2) {
                    callback2.onBoardClick();
                }
            }
        });

        boardContainer = (ViewGroup) pageView.findViewById(R.id.board_contain);
        // The replay must come after container and toolbar are set above, since the selection path
        // uses both.
        if (pendingPage != -1) {
            onPptPageSelected(pendingPage);
        }
        // Both ids stay 0 when the page item has no media info.
        int pageID = 0;
        int resourceID = 0;

        MediaInfo mediaInfo = toolbar.getListener();
        if (mediaInfo != null) {
            pageID = mediaInfo.getPageId();
            resourceID = mediaInfo.getResourceId();
        }

        // Without drawing rights no doodle view is created or placed, and doodleView keeps its
        // earlier value.
        if (panel.isCanDraw()) {
            // One doodle view per page and resource id, created once and reused on later binds.
            if (toolbar.getDoodleView(pageID, resourceID) == null) {
                toolbar.addDoodleView(pageID, resourceID, DoodleView.create(pageView.getContext(), panel.getColor(), panel.getWidth(), panel.getPaintType(), panel.getThin()));
            }
            applySettings(toolbar.getDoodleView(pageID, resourceID), panel);
        }
    }

    @Override
    public eStepPageType getPageType() {
        return eStepPageType.PPTPage;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the caller adds the view to its parent.
        return inflater.inflate(R.layout.course_show_ppt, parent, false);
    }

    @Override
    public void onBindView(int index, View rootView) {

    }

    @Override
    public void clearIfDrawing() {
        if (doodleView == null) return;
        // Undoes only the last stroke, and only when there is one.
        if (doodleView.canUndo()) {
            doodleView.undo();
        }
    }

    @Override
    public void changePaintSize(int size, boolean applyState) {
        if (doodleView == null) return;
        doodleView.setPaintSize(size);
        // With applyState true the view is enabled in draw mode; with false only the pen changes.
        if (applyState) {
            doodleView.setEnable(true);
            doodleView.setMode(DoodleView.Mode.DRAW);
        }
    }

    @Override
    public void changePaintType(PenManager.ePaintType paintType, boolean applyState) {
        if (doodleView == null) return;
        doodleView.setPaintType(paintType);
        if (applyState) {
            doodleView.setEnable(true);
            doodleView.setMode(DoodleView.Mode.DRAW);
        }
    }

    @Override
    public void changePaintColor(int paintColor, boolean applyState) {
        if (doodleView == null) return;
        doodleView.setPaintColor(paintColor);
        if (applyState) {
            doodleView.setEnable(true);
            doodleView.setMode(DoodleView.Mode.DRAW);
        }
    }

    @Override
    public void useEraser() {
        if (doodleView == null) return;
        // Picking the eraser always enables the view.
        doodleView.setEnable(true);
        doodleView.setMode(DoodleView.Mode.ERASER);
    }

    /**
     * Empties the board container, detaches the doodle view from any earlier parent, since the
     * view is shared through the page item, and then adds it here. A null view is stored but the
     * container is left as it was.
     */
    public void applySettings(DoodleView doodleView, WhiteboardManager panel) {
        this.doodleView = doodleView;
        if (this.doodleView != null) {
            if (boardContainer.getChildCount() > 0) {
                boardContainer.removeAllViews();
            }
            detachFromParent(this.doodleView);
            boardContainer.addView(this.doodleView);
            // The size comes from the panel's thin value, not from getWidth.
            this.doodleView.setPaintSize(panel.getThin());
            this.doodleView.setPaintType(panel.getPaintType());
            this.doodleView.setPaintColor(panel.getColor());
            // State 0 shows the strokes with drawing off, 1 draws, 2 erases; any other value
            // leaves enable and mode as they were.
            switch (panel.getState()) {
                case 0:
                    this.doodleView.setEnable(false);
                    this.doodleView.setMode(DoodleView.Mode.DRAW);
                    break;
                case 1:
                    this.doodleView.setEnable(true);
                    this.doodleView.setMode(DoodleView.Mode.DRAW);
                    break;
                case 2:
                    this.doodleView.setEnable(true);
                    this.doodleView.setMode(DoodleView.Mode.ERASER);
                    break;
            }
        }
    }

    /**
     * Moves the pane's render view into this page's container at full size, returning early when
     * there is no pane or no render view. The container must already be set, as it is on the
     * selection path.
     */
    public void attachWhiteboard() {
        View driverView = null;
        if (null != callback) {
            driverView = callback.getRenderView();
        }
        if (driverView == null) {
            return;
        }

        if (driverView.getParent() != null) {
            // The view is removed from this container and then from whatever parent still holds
            // it.
            removeFromContainer(driverView);
            detachFromParent(driverView);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(driverView, layoutParams);
    }

    @Override
    public void clearDoodle() {
        if (doodleView == null) return;
        doodleView.clear();
    }

    @Override
    public void onStop() {
        if (callback == null) return;
        // Stopping sends the pane back to its default board.
        callback.gotoDefaultBoard();
    }

    @Override
    public void reload() {
        if (callback == null) return;
        // Reloading switches the pane back to the current file.
        callback.switchToCurrentFile();
    }


    @Override
    public void disableDrawing() {
        // The tool is reselected even when there is no doodle view to disable.
        if (callback != null) {
            callback.selectTool();
        }
        if (doodleView == null) return;
        doodleView.setEnable(false);
    }
}
