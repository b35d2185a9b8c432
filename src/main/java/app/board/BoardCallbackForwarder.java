/*
 * Receives whiteboard SDK callbacks, writes one info log entry per event under a shared tag, and
 * hands the same arguments to a second callback held in child when that reference is non-null.
 * Every handler follows the same two steps, log then forward. The only state is child, so events
 * pass through unchanged in the order the SDK delivers them. A subclass overrides the events it
 * reacts to; an override that does not call super loses both the log line and the forward.
 */
package app.board;

import android.graphics.Point;
import android.util.Log;

import com.tencent.teduboard.TEduBoardController;

import java.util.List;
import java.util.Map;

/**
 * Declared abstract so it is only used through subclasses; because it gives bodies for the
 * callbacks listed here, a subclass need override only the events it handles.
 */
public abstract class BoardCallbackForwarder implements TEduBoardController.TEduBoardCallback {
    /**
     * Next callback in the chain; each handler checks it for null before forwarding, so a null
     * child turns every event into a log-only call. Being private, subclasses cannot reach it
     * directly.
     */
    private BoardCallbackForwarder child;

    /**
     * The new board id list is passed by reference, so the child sees the same list object this
     * method received.
     */
    @Override
    public void onTEBAddBoard(List<String> newIds, String fileId) {
        // Logging comes before the null check, so the event is recorded even when nothing is
        // chained.
        Log.i("AbsTEduBoardCallback", "onTEBAddBoard");
        // The same null guard appears in every handler; without it each event would throw
        // NullPointerException whenever child is null.
        if(child != null) {
            child.onTEBAddBoard(newIds, fileId);
        }
    }

    /**
     * The element string and type code are passed on as delivered; this class does not parse the
     * element payload.
     */
    @Override
    public void onTEBAddElement(String id, int type, String element) {
        Log.i("AbsTEduBoardCallback", "onTEBAddElement");
        if(child != null) {
            child.onTEBAddElement(id, type, element);
        }
    }

    @Override
    public void onTEBAddImageElement(String identifier) {
        Log.i("AbsTEduBoardCallback", "onTEBAddImageElement");
        if(child != null) {
            child.onTEBAddImageElement(identifier);
        }
    }

    @Override
    public void onTEBAddImagesFile(String filetId) {
        Log.i("AbsTEduBoardCallback", "onTEBAddImagesFile");
        if(child != null) {
            child.onTEBAddImagesFile(filetId);
        }
    }

    @Override
    public void onTEBAddTranscodeFile(String filetId) {
        Log.i("AbsTEduBoardCallback", "onTEBAddTranscodeFile");
        if(child != null) {
            child.onTEBAddTranscodeFile(filetId);
        }
    }

    /**
     * Playback position and duration are forwarded as the received floats, with no rounding or
     * unit conversion here.
     */
    @Override
    public void onTEBAudioStatusChanged(String identifier,int status,float time,float duration) {
        Log.i("AbsTEduBoardCallback", "onTEBAudioStatusChanged");
        if(child != null) {
            child.onTEBAudioStatusChanged(identifier, status, time, duration);
        }
    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String fileId, String boardId, int code) {
        Log.i("AbsTEduBoardCallback", "onTEBBackgroundH5StatusChanged");
        if(child != null) {
            child.onTEBBackgroundH5StatusChanged(fileId, boardId, code);
        }
    }

    @Override
    public void onTEBBoardElementLockedChanged(List<String> elementIds, boolean isLock){
        Log.i("AbsTEduBoardCallback", "onTEBBoardElementLockedChanged");
        if(child != null) {
            child.onTEBBoardElementLockedChanged(elementIds, isLock);
        }
    }

    /**
     * Group flag, id, code and message go to the child in the same order they arrive; none of them
     * is checked here.
     */
    @Override
    public void onTEBClassGroupStatusChanged(boolean is_enable_class_group,String group_id,int code,String msg){
        Log.i("AbsTEduBoardCallback", "onTEBClassGroupStatusChanged");
        if(child != null) {
            child.onTEBClassGroupStatusChanged(is_enable_class_group, group_id, code, msg);
        }
    }

    /**
     * The Point object is forwarded as is, so a child that modifies it changes the same instance
     * this method received.
     */
    @Override
    public void onTEBCursorPositionChanged(Point point){
        Log.i("AbsTEduBoardCallback", "onTEBCursorPositionChanged");
        if(child != null) {
            child.onTEBCursorPositionChanged(point);
        }
    }

    /**
     * Removed board ids and the file id both reach the child unchanged; the list is the same
     * reference, not a copy.
     */
    @Override
    public void onTEBDeleteBoard(List<String> deletedBoards, String fileId) {
        Log.i("AbsTEduBoardCallback", "onTEBDeleteBoard");
        if(child != null) {
            child.onTEBDeleteBoard(deletedBoards, fileId);
        }
    }

    @Override
    public void onTEBDeleteElement(List<String> id) {
        Log.i("AbsTEduBoardCallback", "onTEBDeleteElement");
        if(child != null) {
            child.onTEBDeleteElement(id);
        }
    }

    @Override
    public void onTEBDeleteFile(String fileId) {
        Log.i("AbsTEduBoardCallback", "onTEBDeleteFile");
        if(child != null) {
            child.onTEBDeleteFile(fileId);
        }
    }

    @Override
    public void onTEBDrawStatusChanged(int status) {
        Log.i("AbsTEduBoardCallback", "onTEBDrawStatusChanged");
        if(child != null) {
            child.onTEBDrawStatusChanged(status);
        }
    }

    /**
     * The element list goes through by reference and the int board id by value, neither altered.
     */
    @Override
    public void onTEBElementPositionChange(List<TEduBoardController.ElementItem> item, int boardId) {
        Log.i("AbsTEduBoardCallback", "onTEBElementPositionChange");
        if(child != null) {
            child.onTEBElementPositionChange(item, boardId);
        }
    }

    /**
     * Errors are logged at info level like every other event here, and only the method name is
     * written; code and tips appear in a log only if the child records them.
     */
    @Override
    public void onTEBError(int code, String tips) {
        Log.i("AbsTEduBoardCallback", "onTEBError");
        if(child != null) {
            child.onTEBError(code, tips);
        }
    }

    @Override
    public void onTEBFileTranscodeProgress(String fileId, String fileName, String url, TEduBoardController.TEduBoardTranscodeFileResult transcodeFileResult) {
        Log.i("AbsTEduBoardCallback", "onTEBFileTranscodeProgress");
        if(child != null) {
            child.onTEBFileTranscodeProgress(fileId, fileName, url, transcodeFileResult);
        }
    }

    /**
     * Upload progress values pass through raw, so any percentage is left to the receiver; for
     * example uploadSize 512 of totalSize 2048 gives 25%.
     */
    @Override
    public void onTEBFileUploadProgress(String fileId, int uploadSize, int totalSize, int totalTime, float speed) {
        Log.i("AbsTEduBoardCallback", "onTEBFileUploadProgress");
        if(child != null) {
            child.onTEBFileUploadProgress(fileId, uploadSize, totalSize, totalTime, speed);
        }
    }

    @Override
    public void onTEBFileUploadStatus(String fileId, int uploadedSize, int totalSize, String shortDesc) {
        Log.i("AbsTEduBoardCallback", "onTEBFileUploadStatus");
        if(child != null) {
            child.onTEBFileUploadStatus(fileId, uploadedSize, totalSize, shortDesc);
        }
    }

    @Override
    public void onTEBGotoBoard(String currentBoardId, String nextBoardId, String fileId) {
        Log.i("AbsTEduBoardCallback", "onTEBGotoBoard");
        if(child != null) {
            child.onTEBGotoBoard(currentBoardId, nextBoardId, fileId);
        }
    }

    @Override
    public void onTEBGotoStep(int currentStep, int stepCount) {
        Log.i("AbsTEduBoardCallback", "onTEBGotoStep");
        if(child != null) {
            child.onTEBGotoStep(currentStep, stepCount);
        }
    }

    @Override
    public void onTEBH5FileStatusChanged(String fileId, int status) {
        Log.i("AbsTEduBoardCallback", "onTEBH5FileStatusChanged");
        if(child != null) {
            child.onTEBH5FileStatusChanged(fileId, status);
        }
    }

    @Override
    public void onTEBH5PPTMediaStatusChanged(String msg,String mediaUrl, int status) {
        Log.i("AbsTEduBoardCallback", "onTEBH5PPTMediaStatusChanged");
        if(child != null) {
            child.onTEBH5PPTMediaStatusChanged(msg, mediaUrl, status);
        }
    }

    @Override
    public void onTEBH5PPTStatusChanged(int status, String previous, String next) {
        Log.i("AbsTEduBoardCallback", "onTEBH5PPTStatusChanged");
        if(child != null) {
            child.onTEBH5PPTStatusChanged(status, previous, next);
        }
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        Log.i("AbsTEduBoardCallback", "onTEBHistroyDataSyncCompleted");
        if(child != null) {
            child.onTEBHistroyDataSyncCompleted();
        }
    }

    @Override
    public void onTEBImageElementStatusChanged(int code, String id, String filetId, String shortDesc) {
        Log.i("AbsTEduBoardCallback", "onTEBImageElementStatusChanged");
        if(child != null) {
            child.onTEBImageElementStatusChanged(code, id, filetId, shortDesc);
        }
    }

    @Override
    public void onTEBImageStatusChanged(String url, String id, int status) {
        Log.i("AbsTEduBoardCallback", "onTEBImageStatusChanged");
        if(child != null) {
            child.onTEBImageStatusChanged(url, id, status);
        }
    }

    @Override
    public void onTEBImportInLocalModeCompleted(int importErrorCode) {
        Log.i("AbsTEduBoardCallback", "onTEBImportInLocalModeCompleted");
        if(child != null) {
            child.onTEBImportInLocalModeCompleted(importErrorCode);
        }
    }

    /**
     * Init is forwarded like any other event; nothing here records that it happened, so the class
     * keeps no ready state.
     */
    @Override
    public void onTEBInit() {
        Log.i("AbsTEduBoardCallback", "onTEBInit");
        if(child != null) {
            child.onTEBInit();
        }
    }

    // 矢量元素事件回调
    @Override
    public void onTEBMathGraphEvent(int event, String appId, String elementType, String data)  {
        Log.i("AbsTEduBoardCallback", "onTEBMathGraphEvent");
        if(child != null) {
            child.onTEBMathGraphEvent(event, appId, elementType, data);
        }
    }

    @Override
    public void onTEBOfflineWarning(int status) {
        Log.i("AbsTEduBoardCallback", "onTEBOfflineWarning");
        if(child != null) {
            child.onTEBOfflineWarning(status);
        }
    }

    /**
     * The member list and permission map are passed by reference, so the child reads them exactly
     * as the SDK supplied them.
     */
    @Override
    public void onTEBPermissionChanged(List<String> memberList, Map<String, List<String>> permissionMap) {
        Log.i("AbsTEduBoardCallback", "onTEBPermissionChanged");
        if(child != null) {
            child.onTEBPermissionChanged(memberList, permissionMap);
        }
    }

    @Override
    public void onTEBPermissionDenied(String permission) {
        Log.i("AbsTEduBoardCallback", "onTEBPermissionDenied");
        if(child != null) {
            child.onTEBPermissionDenied(permission);
        }
    }

    @Override
    public void onTEBRectSelected() {
        Log.i("AbsTEduBoardCallback", "onTEBRectSelected");
        if(child != null) {
            child.onTEBRectSelected();
        }
    }

    /**
     * The redo flag is forwarded as a plain boolean and no copy is kept, so current redo state
     * must be tracked by the receiver.
     */
    @Override
    public void onTEBRedoStatusChanged(boolean isCanRedo) {
        Log.i("AbsTEduBoardCallback", "onTEBRedoStatusChanged");
        if(child != null) {
            child.onTEBRedoStatusChanged(isCanRedo);
        }
    }

    @Override
    public void onTEBRefresh() {
        Log.i("AbsTEduBoardCallback", "onTEBRefresh");
        if(child != null) {
            child.onTEBRefresh();
        }
    }

    /**
     * The four values are forwarded positionally without interpretation, so each slot keeps the
     * meaning the caller gave it.
     */
    @Override
    public void onTEBScaleChanged(String newScale, double newXOffet, double newYOffset, double oldXOffset) {
        Log.i("AbsTEduBoardCallback", "onTEBScaleChanged");
        if(child != null) {
            child.onTEBScaleChanged(newScale, newXOffet, newYOffset, oldXOffset);
        }
    }

    @Override
    public void onTEBScrollChanged(String type, int newValue1, double newValue2, double oldValue1, double oldValue2) {
        Log.i("AbsTEduBoardCallback", "onTEBScrollChanged");
        if(child != null) {
            child.onTEBScrollChanged(type, newValue1, newValue2, oldValue1, oldValue2);
        }
    }

    @Override
    public void onTEBSelectElement(List<TEduBoardController.ElementItem> element) {
        Log.i("AbsTEduBoardCallback", "onTEBSelectElement");
        if(child != null) {
            child.onTEBSelectElement(element);
        }
    }

    @Override
    public void onTEBSetBackgroundImage(String id) {
        Log.i("AbsTEduBoardCallback", "onTEBSetBackgroundImage");
        if(child != null) {
            child.onTEBSetBackgroundImage(id);
        }
    }

    /**
     * The final modifiers only stop reassignment inside this method; they do not change what the
     * child receives.
     */
    @Override
    public void onTEBSnapshot(final String identifier, final int code, final String url) {
        Log.i("AbsTEduBoardCallback", "onTEBSnapshot");
        if(child != null) {
            child.onTEBSnapshot(identifier, code, url);
        }
    }

    @Override
    public void onTEBSwitchFile(String fileId) {
        Log.i("AbsTEduBoardCallback", "onTEBSwitchFile");
        if(child != null) {
            child.onTEBSwitchFile(fileId);
        }
    }

    /**
     * The sync string is forwarded untouched; it is neither parsed nor logged here, so its content
     * never appears in this class's log output.
     */
    @Override
    public void onTEBSyncData(String dataStr) {
        Log.i("AbsTEduBoardCallback", "onTEBSyncData");
        if(child != null) {
            child.onTEBSyncData(dataStr);
        }
    }

    @Override
    public void onTEBTextElementStatusChange(String info, String fileId, String boardId, int code, int status) {
        Log.i("AbsTEduBoardCallback", "onTEBTextElementStatusChange");
        if(child != null) {
            child.onTEBTextElementStatusChange(info, fileId, boardId, code, status);
        }
    }

    @Override
    public void onTEBTextElementWarning(String data1,String data2) {
        Log.i("AbsTEduBoardCallback", "onTEBTextElementWarning");
        if(child != null) {
            child.onTEBTextElementWarning(data1, data2);
        }
    }

    // 撤销事件回调
    @Override
    public void onTEBUndoStatusChanged(boolean isCanUndo) {
        Log.i("AbsTEduBoardCallback", "onTEBUndoStatusChanged");
        if(child != null) {
            child.onTEBUndoStatusChanged(isCanUndo);
        }
    }

    // 视频元素事件回调
    @Override
    public void onTEBVideoStatusChanged(String identifier,int status,float time,float duration) {
        Log.i("AbsTEduBoardCallback", "onTEBVideoStatusChanged");
        if(child != null) {
            child.onTEBVideoStatusChanged(identifier, status, time, duration);
        }
    }

    /**
     * As with onTEBError, only the method name is logged; status and description go only to the
     * child.
     */
    @Override
    public void onTEBWarning(int status,String des) {
        Log.i("AbsTEduBoardCallback", "onTEBWarning");
        if(child != null) {
            child.onTEBWarning(status, des);
        }
    }

    /**
     * Step counters are forwarded as ints without range checks, so a curStep above totalStep
     * reaches the child as is.
     */
    @Override
    public void onTEBZoomDragStatus(String boardId, int curStep, int totalStep, int step)  {
        Log.i("AbsTEduBoardCallback", "onTEBZoomDragStatus");
        if(child != null) {
            child.onTEBZoomDragStatus(boardId, curStep, totalStep, step);
        }
    }
}
