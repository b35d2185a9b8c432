/*
 * Implements the whiteboard SDK's TEduBoardCallback so that one object can receive board events
 * and pass most of them on to listeners held in the inherited weak list. Several overrides have
 * empty bodies, so those events reach no listener at all. Each relaying method copies the listener
 * list through snapshotIterator, calls each listener that is still alive in the order it was first
 * added, and then writes log lines. For init and board switches it also hands a label to
 * TwbApiChecker. Undo availability is kept in undoAllowed, and listeners join or leave through two
 * pairs of interchangeable methods.
 */
package app.board;

import android.graphics.Point;

import com.quanevan.service.utils.LSLogUtils;
import com.tencent.teduboard.TEduBoardController;

import app.live3.TwbApiChecker;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The class is both the receiver of SDK events and the WeakCallbackList of listeners they are
 * relayed to, and both use the same interface. Registering the broadcaster with itself would make
 * every relayed event call back into it without end, so only other callback objects should be
 * added.
 */
public class BoardCallbackBroadcaster extends WeakCallbackList<TEduBoardController.TEduBoardCallback>
        implements TEduBoardController.TEduBoardCallback {
    /**
     * Stays false until the first undo-status event arrives. After that it always holds the last
     * value passed to onTEBUndoStatusChanged.
     */
    public boolean undoAllowed = false;

    /**
     * Iterating a fresh LinkedList copy instead of callbacks itself lets a listener register or
     * unregister, even itself, during dispatch without a ConcurrentModificationException. Such
     * changes take effect from the next event, not the current one.
     */
    private Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> snapshotIterator() {
        return new LinkedList<>(callbacks).iterator();
    }

    @Override
    public void onTEBAddBoard(List<String> newBoards, String boardFileId) {
        // Every relaying method shares this loop. Listeners run one after another on the thread
        // that called the method, and nothing catches their exceptions. An exception from one
        // listener therefore propagates out and skips the remaining listeners and any logging or
        // checker call that follows the loop.
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            // next() advances even when the referent is gone, so each entry of the snapshot is
            // visited once per event.
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            // A null referent means the listener was garbage-collected because nothing else held
            // it strongly. It is skipped here but not removed, so the stale entry remains in the
            // list.
            if (callback != null) {
                callback.onTEBAddBoard(newBoards, boardFileId);
            }
        }
        // This runs only after all listeners have been called. newBoards must be non-null because
        // size() is read from it, and index 0 is read only when the list is non-empty. For
        // example, two new boards log the count 2, the fileId and the first board id.
        if (newBoards.size() > 0) {
            LSLogUtils.dTwb("添加白板数：%d，fileId :%s， 第一页白板id: %s ", newBoards.size(), boardFileId, newBoards.get(0));
        } else {
            LSLogUtils.dTwb("添加白板数：%d，" + boardFileId, newBoards.size());
        }

    }

    @Override
    public void onTEBAddElement(String elementId, int elementType, String boardFileId) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBAddElement(elementId, elementType, boardFileId);
            }
        }
    }

    @Override
    public void onTEBAddImageElement(String elementId) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBAddImageElement(elementId);
            }
        }
    }

    @Override
    public void onTEBAddImagesFile(String fileId) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBAddImagesFile(fileId);
            }
        }
        LSLogUtils.d("onTEBAddImagesFile, %s,", fileId);
    }

    @Override
    public void onTEBAddTranscodeFile(String newFileId) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBAddTranscodeFile(newFileId);
            }
        }
    }

    @Override
    public void onTEBAudioStatusChanged(String fileId, int status, float progress, float duration) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBAudioStatusChanged( fileId, status, progress, duration);
            }
        }
    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String boardId, String bgurl, int status) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBBackgroundH5StatusChanged(boardId, bgurl, status);
            }
        }
    }

    /**
     * The body is empty, so the locked-state change stops here and listeners never receive it. The
     * same holds for every other empty override in this class, such as cursor moves, element
     * deletions, permission events and scroll changes. Relaying one of them means adding the same
     * dispatch loop to its body.
     */
    @Override
    public void onTEBBoardElementLockedChanged(List<String> elementId, boolean isLocked) {
    }

    @Override
    public void onTEBClassGroupStatusChanged(boolean isEnabled, String teacherUserId, int status, String description) {
    }

    @Override
    public void onTEBCursorPositionChanged(Point point) {
    }

    @Override
    public void onTEBDeleteBoard(List<String> deleteBoards, String boardFileId) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBDeleteBoard(deleteBoards, boardFileId);
            }
        }
    }

    @Override
    public void onTEBDeleteElement(List<String> list) {
    }

    @Override
    public void onTEBDeleteFile(String deleteFileId) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBDeleteFile(deleteFileId);
            }
        }
    }

    @Override
    public void onTEBDrawStatusChanged(int status) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBDrawStatusChanged(status);
            }
        }
        LSLogUtils.d(getClass().getName(), "onTEBDrawStatusChanged, %d ", status);
    }

    @Override
    public void onTEBElementPositionChange(List<TEduBoardController.ElementItem> list, int i) {
    }

    @Override
    public void onTEBError(int code, String message) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBError(code, message);
            }
        }
        // Errors and warnings are logged after delivery, so a listener that throws also suppresses
        // this log line.
        LSLogUtils.dTwb("onTEBError, %d, %s", code, message);
    }

    @Override
    public void onTEBFileTranscodeProgress(String fileId, String fileUrl, String error, TEduBoardController.TEduBoardTranscodeFileResult transcodeFileResult) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBFileTranscodeProgress(fileId, fileUrl, error, transcodeFileResult);
            }
        }
    }

    @Override
    public void onTEBFileUploadProgress(String fileId, int retrynum, int compeleteNum, int totalNum, float currentProgress) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBFileUploadProgress(fileId, retrynum, compeleteNum, totalNum, currentProgress);
            }
        }
    }

    @Override
    public void onTEBFileUploadStatus(String type, int status, int code, String newFileId) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBFileUploadStatus(type, status, code, newFileId);
            }
        }
    }

    @Override
    public void onTEBGotoBoard(String boardId, String fileId, String path) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBGotoBoard(boardId, fileId, path);
            }
        }

        LSLogUtils.dTwb("跳转到白板：%s, %s", boardId, fileId);
        // This runs after listeners have handled the switch. It builds its label from the
        // arguments: boardId "b1" and fileId "f1" give "onTEBGotoBoard(b1, f1)", and a null id is
        // formatted as the text null.
        TwbApiChecker.getInstance().check(String.format("onTEBGotoBoard(%s, %s)", boardId, fileId));
    }

    @Override
    public void onTEBGotoStep(int step, int total) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBGotoStep(step, total);
            }
        }
    }

    @Override
    public void onTEBH5FileStatusChanged(String type, int status) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBH5FileStatusChanged(type, status);
            }
        }
    }

    @Override
    public void onTEBH5PPTMediaStatusChanged(String boardFileId, String url, int status) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBH5PPTMediaStatusChanged(boardFileId, url, status);
            }
        }
        LSLogUtils.d(getClass().getName(), "onTEBH5PPTMediaStatusChanged, %s, %s, %d ", boardFileId, url, status);
    }

    @Override
    public void onTEBH5PPTStatusChanged(int status, String url, String message) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBH5PPTStatusChanged(status, url, message);
            }
        }
        LSLogUtils.d("onTEBH5PPTStatusChanged, %d, %s, %s ", status, url, message);
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBHistroyDataSyncCompleted();
            }
        }
        // Unlike most events here, completion of the history sync is logged through dTagAli with a
        // fixed tag.
        LSLogUtils.dTagAli("TX_WHITE_BOARD INIT", "同步白板历史数据成功：onTEBHistroyDataSyncCompleted");
    }

    @Override
    public void onTEBImageElementStatusChanged(int i, String s, String s1, String s2) {
    }

    @Override
    public void onTEBImageStatusChanged(String fileId, String path, int status) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBImageStatusChanged(fileId, path, status);
            }
        }
        // Status 1 is the first case mapped in loadStatusText, and those reports are relayed but
        // never logged. Every other status is logged, including values loadStatusText does not
        // map. For example, status 4 logs the LOAD_ERROR label.
        if(status !=1) {
            // The status appears twice, once as its label and once as the raw number. An unmapped
            // code such as 9 therefore still shows its value next to the default label.
            LSLogUtils.dTwb("onTEBImageStatusChanged:boardId:%s,  url:%s, status:%s code:%s", fileId, path, loadStatusText(status), status);
        }
    }

    @Override
    public void onTEBImportInLocalModeCompleted(int i) {
    }

    @Override
    public void onTEBInit() {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBInit();
            }
        }
        LSLogUtils.dTwb("onTEBInit");
        // This is called after the listeners and the log line. Its fixed label uses the same
        // name-and-arguments form as the one built in onTEBGotoBoard.
        TwbApiChecker.getInstance().check("onTEBInit()");
    }

    @Override
    public void onTEBMathGraphEvent(int i, String s, String s1, String s2) {
    }

    @Override
    public void onTEBOfflineWarning(int i) {
    }

    @Override
    public void onTEBPermissionChanged(List<String> list, Map<String, List<String>> map) {
    }

    @Override
    public void onTEBPermissionDenied(String s) {
    }

    @Override
    public void onTEBRectSelected() {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBRectSelected();
            }
        }
    }

    /**
     * Unlike undo, redo availability is not kept in any field, so only listeners learn the current
     * value.
     */
    @Override
    public void onTEBRedoStatusChanged(boolean isAvailable) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBRedoStatusChanged(isAvailable);
            }
        }
    }

    @Override
    public void onTEBRefresh() {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBRefresh();
            }
        }
    }

    @Override
    public void onTEBScaleChanged(String fileId, double scale, double offsetX, double offsetY) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBScaleChanged(fileId, scale, offsetX, offsetY);
            }
        }
        LSLogUtils.d(getClass().getName(), "onTEBScaleChanged, %s, %f, %f, %f ", fileId, scale, offsetX, offsetY);
    }

    @Override
    public void onTEBScrollChanged(String s, int i, double v, double v1, double v2) {
    }

    @Override
    public void onTEBSelectElement(List<TEduBoardController.ElementItem> list) {
    }

    @Override
    public void onTEBSetBackgroundImage(String imageUrl) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBSetBackgroundImage(imageUrl);
            }
        }
        LSLogUtils.d("onTEBSetBackgroundImage, %s", imageUrl);
    }

    @Override
    public void onTEBSnapshot(String fileId, int totalNum, String path) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBSnapshot(fileId, totalNum, path);
            }
        }
        LSLogUtils.d("onTEBSnapshot, %s, %d, %s ", fileId, totalNum, path);
    }

    @Override
    public void onTEBSwitchFile(String fileId) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBSwitchFile(fileId);
            }
        }
    }

    @Override
    public void onTEBSyncData(String boardData) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBSyncData(boardData);
            }
        }
    }

    @Override
    public void onTEBTextElementStatusChange(String s, String s1, String s2, int i, int i1) {
    }

    @Override
    public void onTEBTextElementWarning(String s, String s1) {
    }

    @Override
    public void onTEBUndoStatusChanged(boolean isAvailable) {
        // The assignment comes before the loop. A listener that reads undoAllowed from inside its
        // own onTEBUndoStatusChanged therefore already sees the new value, not the previous one.
        undoAllowed = isAvailable;
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBUndoStatusChanged(isAvailable);
            }
        }
    }

    @Override
    public void onTEBVideoStatusChanged(String fileId, int playStatus, float currentTime, float totalTime) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBVideoStatusChanged(fileId, playStatus, currentTime, totalTime);
            }
        }
        // Reports with playStatus 5 are still relayed to every listener but produce no log line.
        // Any other status is logged with its current and total time.
        if (playStatus != 5) {
            LSLogUtils.d("onTEBVideoStatusChanged, fileId：%s,  status：%d,  progress：%f,  duration：%f,", fileId, playStatus, currentTime, totalTime);
        }
    }

    @Override
    public void onTEBWarning(int code, String message) {
        for (Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = snapshotIterator(); iterator.hasNext(); ) {
            TEduBoardController.TEduBoardCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onTEBWarning(code, message);
            }
        }
        LSLogUtils.dTwb("onTEBWarning, %d, %s", code, message);
    }

    @Override
    public void onTEBZoomDragStatus(String s, int i, int i1, int i2) {
    }

    /**
     * Used only by the image-status log. Any status outside 1 to 7, such as 0, negative values or
     * 8, matches no case and returns the label assigned before the switch.
     */
    private String loadStatusText(int status) {
        String statusText = "加载未知";
        switch (status) {

            /** 正在加载*/
            case 1:
                statusText = "正在加载";
                break;
            /** 加载完成*/
            case 2:
                statusText = "加载完成";
                break;
            /** 加载中断*/
            case 3:
                statusText = "加载中断";
                break;
            /** 加载错误:LOAD_ERROR*/
            case 4:
                statusText = "加载错误:LOAD_ERROR";
                break;
            /** 加载错误:超时*/
            case 5:
                statusText = "加载错误:超时";
                break;
            /** 加载错误:取消加载*/
            case 6:
                statusText = "加载错误:取消加载";
                break;
            /** 加载错误:本地加载失败*/
            case 7:
                statusText = "加载错误:本地加载失败";
                break;
        }
        return statusText;

    }

    // The names the board panes use to join and leave the broadcast.

    public void register(TEduBoardController.TEduBoardCallback listener) {
        // If a listener equal by equals() is already present, this call does nothing. Calling
        // register twice with the same object still delivers each event to it once.
        addCallback(listener);
    }

    /**
     * Removes at most one entry. A listener that was never added, or whose entry has already been
     * collected, is ignored without error.
     */
    public void unregister(TEduBoardController.TEduBoardCallback listener) {
        removeCallback(listener);
    }

    /**
     * Same effect as register, because both reach the same list. A listener added by either name
     * can be removed with unregister or removeListener.
     */
    public void addListener(TEduBoardController.TEduBoardCallback listener) {
        addCallback(listener);
    }

    public void removeListener(TEduBoardController.TEduBoardCallback listener) {
        removeCallback(listener);
    }
}
