/*
 * Wraps the TEduBoardController of an initialized BoardSession to show one whiteboard, switch to
 * transcoded files and track the page position. The constructor takes the controller from the
 * session and registers two callbacks on the session's broadcaster: an inline forwarder that
 * refreshes page info when the board changes, and a BoardHelper that runs transcoding
 * asynchronously. onTranscodeResult switches to a file already added for the same result;
 * otherwise it transcodes the result and records the new file. Page index and count are cached
 * from the controller's file info and pushed to every registered FileInfoListener.
 */
package tools;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.ui.live.whiteboard.BoardHelper;
import com.tencent.teduboard.TEduBoardController;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.board.BoardCallbackForwarder;
import app.whiteboard.WhiteboardReporter;
import logging.Logger2;

public class BoardPane {
    private BoardHelper eventCallback;
    /**
     * Keys are hashCode values of transcode results and values are the file id each result
     * produced, so a repeated result can be switched to instead of transcoded again.
     */
    private final Map<Integer, String> fileIdMap = new HashMap<>();
    /**
     * Rebuilt on each onTranscodeResult call from the controller's current file list.
     */
    private final List<String> fileIdList = new ArrayList<>();
    private final List<FileInfoListener> pageListeners = new ArrayList<>();
    /**
     * Board ids from every transcode are appended here and never removed, so the list handed to
     * BoardHelper grows across calls.
     */
    private final List<String> pendingJpgBoardFileIds = new ArrayList<>();
    private BoardCallbackForwarder boardCallback;
    private BoardSession boardSession;
    private TEduBoardController controller;
    private int pageIndex;
    private int pageCount;
    private String currentFileId;
    private final int canvasHeight;
    private int brushThin;
    private View renderView;

    /**
     * The session must already be initialized, because initBoard reads its controller and calls
     * getBoardRenderView on it without a null check.
     */
    public BoardPane(BoardSession boardSession, int canvasHeight) {
        this.boardSession = boardSession;
        this.canvasHeight = canvasHeight;
        initBoard();
    }

    /**
     * Skips null ids and the "#DEFAULT" board, which have no file info to read. Listeners are
     * notified before pageIndex and pageCount are updated, so a listener that calls getPageIndex
     * still sees the previous value.
     */
    private void updateFileInfo(String boardId, String fileId) {
        String finalFileId = fileId;
        if (finalFileId == null || finalFileId.equals("#DEFAULT")) {
            Logger2.d("updataWpsPageIndex异常：boardId：%s  , fileId：%s", boardId, finalFileId);
            return;
        } else {
            TEduBoardController.TEduBoardFileInfo fileInfo = controller.getFileInfo(fileId);
            if (fileInfo != null) {
                for (int i = 0; i < pageListeners.size(); i++) {
                    pageListeners.get(i).onFileInfo(fileInfo);
                }
                this.pageIndex = fileInfo.pageIndex;
                this.pageCount = fileInfo.pageCount;
            } else {
                Logger2.d("updataWpsPageIndex异常：boardId：%s  , fileId：%s", boardId, finalFileId);
            }
        }
    }

    public View getRenderView() {
        // The view is cached and is fetched again only while it is still null and a controller
        // exists.
        if (renderView == null && controller != null) {
            //获取显示白板的view对象
            renderView = controller.getBoardRenderView();
        }
        return renderView;
    }

    // 进入默认白板
    public void gotoDefaultBoard() {
        if (controller != null) {
            controller.gotoBoard("#DEFAULT");
        }
    }

    public void switchToCurrentFile() {
        // There is nothing to switch to when no file has been recorded or when the current file is
        // the default board.
        if (controller != null && !TextUtils.isEmpty(currentFileId) && !"#DEFAULT".equals(currentFileId)) {
            controller.switchFile(currentFileId);
        }
    }

    /**
     * @brief 初始化白板事件回调
     */
    public void initBoard() {
        //获取腾讯云白板的控制器
        controller = boardSession.getController();
        //注册白板事件回调
        boardCallback = new BoardCallbackForwarder() {
            @Override
            public void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration) {
                super.onTEBVideoStatusChanged(fileId, status, progress, duration);
                LSLogUtils.smartClassroom("mTicManager.onTEBVideoStatusChanged," + progress);
            }

            @Override
            public void onTEBAddBoard(List<String> boardIds, String newBoardId) {
                super.onTEBAddBoard(boardIds, newBoardId);
            }

            @Override
            public void onTEBGotoBoard(String boardId, String fileId, String newBoardId) {
                super.onTEBGotoBoard(boardId, fileId, newBoardId);
                updateFileInfo(boardId, fileId);
            }

            @Override
            public void onTEBHistroyDataSyncCompleted() {
                super.onTEBHistroyDataSyncCompleted();
            }

            @Override
            public void onTEBSetBackgroundImage(String url) {
                super.onTEBSetBackgroundImage(url);
            }

            @Override
            public void onTEBRefresh() {

            }
        };
        // Registering on the session's broadcaster delivers every board event to these callbacks;
        // calling initBoard again adds another pair rather than replacing them.
        boardSession.getCallbackHelper().register(boardCallback);

        //设置白板事件回调
        eventCallback = new BoardHelper(controller);
        boardSession.getCallbackHelper().register(eventCallback);

        //获取显示白板的view对象
        renderView = controller.getBoardRenderView();
    }

    public void onTranscodeResult(TEduBoardController.TEduBoardTranscodeFileResult transcode_result, BooleanFinishListener listener) {
        // The cache key is the result object's hashCode, so an equal result passed in later maps
        // to the same file.
        int hashCode = transcode_result.hashCode();
        List<TEduBoardController.TEduBoardFileInfo> fileInfoList = controller.getFileInfoList();
        if (fileInfoList != null) {
            fileIdList.clear();
            for (TEduBoardController.TEduBoardFileInfo fileInfo : fileInfoList) {
                // Entries titled "#DEFAULT" are left out, so the list holds only added files.
                if (fileInfo.title.equals("#DEFAULT")) {
                    continue;
                }
                fileIdList.add(fileInfo.fileId);
            }
        }
        if (fileIdMap.containsKey(hashCode)) {
            String fileId = fileIdMap.get(hashCode);
            // A cached entry counts only while the controller still lists its file; otherwise the
            // entry is dropped and the result is transcoded again. On a cache hit the listener is
            // not called.
            if (fileIdList.contains(fileId)) {
                if (!fileId.equals(currentFileId)) {
                    controller.switchFile(fileId);
                    currentFileId = fileId;
                }
                controller.refresh();
                return;
            } else {
                fileIdMap.remove(hashCode);
            }
        }
        transcode(transcode_result, new BoardHelper.TranscodeCallback() {
            @Override
            public void onBoardsAdded(List<String> boardIds, String fileId) {
                // The controller's current file right after the boards are added is taken as the
                // new file; the callback's fileId is used only when that is null.
                currentFileId = controller.getCurrentFile();
                fileIdMap.put(hashCode, (currentFileId));
                if (currentFileId == null) {
                    currentFileId = fileId;
                    LSLogUtils.smartClassroom("异常：获取当前白板fileid 为null  回调fileid %s", fileId);
                }
                pendingJpgBoardFileIds.addAll(boardIds);
                eventCallback.setBoardIds(pendingJpgBoardFileIds);
                controller.getFileInfo(currentFileId);
                // The only place the listener is told of success, after the boards exist.
                listener.onFinish(true);
            }

            @Override
            public void onFileAdded(String fileId) {
                WhiteboardReporter.report(this, fileId);
            }

            @Override
            public void onTEBAddTranscodeFile(String url) {

            }
        });
    }

    public void reset() {
        if (controller != null) {
            controller.reset();
        }
    }

    public void setBrushThickness(int thickness, boolean checkTool) {
        // With checkTool set, the tool is forced to type 1 before the thickness is applied.
        if (checkTool) {
            if (controller.getToolType() != 1) {
                setToolType(1);
            }
        }
        this.brushThin = thickness;
        // Scales the thickness by canvas height using integer division: a thickness of 5 on a
        // 2000-pixel canvas gives 10000*5/2000 = 25. A canvasHeight of zero would throw
        // ArithmeticException.
        int thin = 10000 * thickness / canvasHeight;
        controller.setBrushThin(thin);
    }

    public void setToolType(int type) {
        // Read first so the log shows both the previous and the resulting type; the controller
        // call is skipped when the type is unchanged.
        int penType = controller.getToolType();
        if (penType != type) {
            controller.setToolType(type);
        }
        Logger2.d("之前白板工具类型：%d,之后白板工具类型：%d", penType, controller.getToolType());
    }

    public void release() {
        if (boardSession != null) {
            LSLogUtils.smartClassroom("白板反初始化");
            // Releases the shared session and uninitializes its controller; nulling the field
            // makes a second call do nothing.
            boardSession.release();
            boardSession = null;
        }
    }

    // 发起转码
    private void transcode(TEduBoardController.TEduBoardTranscodeFileResult transcode_result, BoardHelper.TranscodeCallback listener) {
        eventCallback.addTranscodeFileAsync(transcode_result, listener);
    }

    public void addFileInfoListener(FileInfoListener listener) {
        pageListeners.add(listener);
    }

    public void addBoardCallback(BoardCallbackForwarder callback) {
        boardSession.getCallbackHelper().register(callback);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void nextPage() {
        controller.nextBoard();
    }

    public void prevPage() {
        controller.prevBoard();
    }

    public void selectTool() {
        setToolType(0);
    }
}
