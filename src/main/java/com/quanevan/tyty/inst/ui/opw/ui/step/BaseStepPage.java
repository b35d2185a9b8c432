/*
 * Base for the step pages of a lesson pager: it keeps each page's view, index, item and whiteboard
 * manager, and attaches a drawing board to the page. Binding flows from onViewCreated into
 * bindView, which stores the arguments and calls initBoard. initBoard fetches or creates the
 * DoodleView cached on the page item and hands it to showDoodleView, which places it in the board
 * container and sets it to the manager's pen state. Lifecycle and pen calls from the StepPage
 * contract pass along chains of overridable hooks, and every drawing operation goes through the
 * doodleView field and does nothing while it is null.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.inst.R;

import classroom.PanelCallback;
import classroom.StepPage;

import lecture.MediaInfo;
import lecture.PageItem;

import tools.WhiteboardManager;

public abstract class BaseStepPage implements StepPage {
    protected View rootView;
    protected int pageIndex;
    protected PageItem pageItem;
    /**
     * The board currently shown in this page; it comes from the page item's cache, so the same
     * instance can be shown again after a later bind.
     */
    public DoodleView doodleView;
    /**
     * Looked up on each bind; showDoodleView adds to it, so a page must be bound before a board is
     * shown.
     */
    private ViewGroup boardContainer;
    protected WhiteboardManager boardManager;
    protected PanelCallback panelCallback;

    // The last bind's arguments under the names the pages read them by when they reload.
    protected View itemView, boundView, view;
    protected int position, boundPosition, index;
    protected PageItem item, boundData;
    protected WhiteboardManager manager, boundBoardManager, board;

    /**
     * Package-private, so every subclass must be declared in this package.
     */
    BaseStepPage(PanelCallback panelCallback){
        this.panelCallback = panelCallback;
    }


    @Override
    public void onStop() {

    }

    @Override
    public void onPageDestroy(int position, View view) {
        // onDestroy is empty here, so destroying a page only logs unless a subclass overrides that
        // hook.
        LSLogUtils.d( "MyBoardPage onPageDestroy>>>");
        onDestroy();
    }

    /** The page's view is gone; pages with players release them here. */
    public void onDestroy() {
    }

    // The page became the current one. The pages answer under their own names (onPageSelected,
    // onStepChanged, onPageShown): each name hands on to the next, so a page overrides the one it
    // uses.

    @Override
    public void onPptPageSelected(int pptpage) {
        // Selection ends in onHiddenChanged(false) by way of onStepVisible(true, bound); a
        // subclass that overrides a link with an empty body stops the chain at that link.
        onPageSelected(pptpage);
    }

    public void onPageSelected(int pageIndex) {
        onStepChanged(pageIndex);
    }

    public void onStepChanged(int index) {
        onPageShown(index);
    }

    public void onPageShown(int index) {
        // The second flag is true only once bindView has stored a root view.
        onStepVisible(true, rootView != null);
    }

    /** Whether the page is in view, and whether its view is bound yet. */
    public void onStepVisible(boolean isVisibleToUser, boolean isViewInitiated) {
        onHiddenChanged(!isVisibleToUser);
    }

    public void onHiddenChanged(boolean hidden) {
    }

    /** The page left the pager. */
    @Override
    public void onPageHide(int position, View pageView) {
        // Hiding ends in onHiddenChanged(true) by way of onStepVisible(false, bound).
        onPageHidden(position);
    }

    public void onPageHidden(int page) {
        onStepVisible(false, rootView != null);
    }

    /** The view was bound at index; the pages do their binding in bindView. */
    @Override
    public void onBindView(int index, View rootView) {
    }

    @Override
    public void releaseBoard() {
        // Only the current DoodleView is released here; subclasses add their own teardown by
        // overriding onRelease.
        onRelease();
    }

    @Override
    public void onViewCreated(View pageView, int pageIndex, PageItem pageItem, WhiteboardManager panel) {
        bindView(pageView, pageIndex, pageItem, panel);
    }

    // The drawing calls of DoodleControl, handed on to the pen handlers above.

    @Override
    public void changePaintSize(int paintSize, boolean applyState) {
        // applyState arrives as drawMode: when true the board is also enabled and switched to
        // drawing.
        onPaintSizeChanged(paintSize, applyState);
    }

    @Override
    public void changePaintType(PenManager.ePaintType paintType, boolean applyState) {
        onPaintTypeChanged(paintType, applyState);
    }

    @Override
    public void changePaintColor(int paintColor, boolean applyState) {
        onPaintColorChanged(paintColor, applyState);
    }

    @Override
    public void useEraser() {
        onEraserSelected();
    }

    @Override
    public void clearDoodle() {
        clearBoard();
    }

    @Override
    public void onRelease() {
        LSLogUtils.d( "MyBoardPage onRelease>>>");

        // Nothing to release when no board was shown, for example when the manager did not allow
        // drawing.
        if (doodleView != null) {
            doodleView.release();
        }
    }

    private void initBoard(){
        // When drawing is not allowed no board is fetched or shown, and doodleView keeps whatever
        // an earlier bind left in it.
        if(!boardManager.isCanDraw()){
            return;
        }


        MediaInfo mediaInfo = pageItem.getListener();
        // Without media info the key is (0, 0), so the item then has a single board under that
        // key.
        int boardNum = 0;
        int boardNumEx = 0;
        if(mediaInfo != null){
            boardNum = mediaInfo.getBoardNum();
            boardNumEx = mediaInfo.getBoardNumEx();
        }


        // reuse the board cached on the page item, create it on first use
        if(pageItem.getDoodleView(boardNum,boardNumEx) == null) {
            // A new board starts with the manager's current color, width, paint type and thin
            // value.
            DoodleView doodleView = DoodleView.create(rootView.getContext(), boardManager.getColor(),boardManager.getWidth(),boardManager.getPaintType(),boardManager.getThin());
            pageItem.addDoodleView(boardNum, boardNumEx,doodleView);
            LSLogUtils.d( "MyBoardPage 新创建BoardView");

        }else{
            LSLogUtils.d( "MyBoardPage 从缓存中获取BoardView");
        }

        // Read back from the cache after the add, so both branches show the cached instance.
        showDoodleView(pageItem.getDoodleView(boardNum,boardNumEx));

    }


    @Override
    public void bindView(View view, int pageNum,PageItem pageItem,WhiteboardManager boardManager) {
        this.rootView = view;
        this.pageIndex = pageNum;
        this.pageItem = pageItem;
        // The container must be in the bound layout before initBoard runs, because showDoodleView
        // adds the board to it.
        boardContainer = view.findViewById(R.id.board_contain);
        this.boardManager = boardManager;
        itemView = boundView = this.view = view;
        position = boundPosition = index = pageNum;
        item = boundData = pageItem;
        manager = boundBoardManager = board = boardManager;
        // Called last because it reads rootView, pageItem and boardManager set above.
        initBoard();
    }

    /** Undoes the last stroke, if there is one. */
    @Override
    public void clearIfDrawing() {
        if(doodleView == null){
            return;
        }
        // Checking first makes an empty undo history a no-op.
        if(doodleView.canUndo()){
            doodleView.undo();
        }
    }

    @Override
    public void onPaintSizeChanged(int size, boolean drawMode) {

        if(doodleView == null){
            return;
        }
        doodleView.setPaintSize(size);
        if(drawMode){
            doodleView.setEnable(true);
            doodleView.setMode(DoodleView.Mode.DRAW);
        }
    }

    @Override
    public void onPaintTypeChanged(PenManager.ePaintType paintType, boolean drawMode) {
        if(doodleView == null){
            return;
        }
        doodleView.setPaintType(paintType);
        if(drawMode){
            doodleView.setEnable(true);
            doodleView.setMode(DoodleView.Mode.DRAW);
        }
    }

    @Override
    public void onPaintColorChanged(int color, boolean drawMode) {
        if(doodleView == null){
            return;
        }
        doodleView.setPaintColor(color);
        if (drawMode) {
            doodleView.setEnable(true);
            doodleView.setMode(DoodleView.Mode.DRAW);
        }
    }

    @Override
    public void onEraserSelected() {
        if (doodleView == null) {
            return;
        }
        // The eraser always enables the board, while the other pen setters do so only in draw
        // mode.
        doodleView.setEnable(true);
        doodleView.setMode(DoodleView.Mode.ERASER);
    }

    public void showDoodleView(DoodleView doodleView){

        this.doodleView = doodleView;
        if(doodleView != null) {
            // Any earlier board is removed first, so the container holds at most one board.
            if(boardContainer.getChildCount()>0) {
                boardContainer.removeAllViews();
            }
            // A cached board may still sit in another page's container, and Android refuses to add
            // a view that already has a parent, so it is detached first.
            detachFromParent(this.doodleView);
            boardContainer.addView(this.doodleView);

            // Pen settings are applied again because a cached board keeps the ones it had when
            // last shown.
            this.doodleView.setPaintSize(boardManager.getThin());
            this.doodleView.setPaintType(boardManager.getPaintType());
            this.doodleView.setPaintColor(boardManager.getColor());

            // State 0 shows the board with input off, 1 enables drawing and 2 enables erasing; any
            // other value leaves enable and mode as the board last had them.
            switch (boardManager.getState()){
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
                default:
                    break;
            }

        }

    }

    @Override
    public void clearBoard() {
        if(doodleView == null){
            return;
        }
        doodleView.clear();
    }

    private void detachFromParent(View v) {
        try{
            if (v.getParent() != null) {
                final ViewGroup p = (ViewGroup) v.getParent();
                p.removeView(v);
            }
        }catch (Exception e){
            // A failed detach is logged and not rethrown.
            LSLogUtils.smartClassroom("白板内存泄漏," + e.getMessage());
        }
    }

    @Override
    public void reload() {
        // Without a bound view there is nothing to rebind; otherwise the stored arguments are
        // replayed, which finds the cached board again.
        if(rootView != null) {
            bindView(rootView, pageIndex, pageItem, boardManager);
        }
    }

    @Override
    public void disableDrawing() {
        if(doodleView == null){
            return;
        }
        // Only input is turned off; the mode and the strokes stay as they are.
        doodleView.setEnable(false);
    }
}
