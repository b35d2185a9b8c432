// Stand-in for Tencent's interactive whiteboard SDK (TEduBoard): the whiteboard is a remote service that is not here, so signing in to it is refused and there is no board.
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * init reports onTEBError (the service refused the sign-in) to the callbacks; the board then
 * holds no files and no boards, draws nothing, and its settings are only remembered.
 */
public class TEduBoardController {

    /** The error code init reports: the sign-in was refused. */
    public static final int TEDU_BOARD_ERROR_AUTH = 2;

    /** Told of what happens on the board. */
    public interface TEduBoardCallback {
        void onTEBAddBoard(List<String> newBoards, String boardFileId);
        void onTEBAddElement(String elementId, int elementType, String boardFileId);
        void onTEBAddImageElement(String elementId);
        void onTEBAddImagesFile(String fileId);
        void onTEBAddTranscodeFile(String newFileId);
        void onTEBAudioStatusChanged(String fileId, int status, float progress, float duration);
        void onTEBBackgroundH5StatusChanged(String boardId, String bgurl, int status);
        void onTEBBoardElementLockedChanged(List<String> elementId, boolean isLocked);
        void onTEBClassGroupStatusChanged(boolean isEnabled, String teacherUserId, int status, String description);
        void onTEBCursorPositionChanged(Point point);
        void onTEBDeleteBoard(List<String> deleteBoards, String boardFileId);
        void onTEBDeleteElement(List<String> list);
        void onTEBDeleteFile(String deleteFileId);
        void onTEBDrawStatusChanged(int status);
        void onTEBElementPositionChange(List<ElementItem> list, int i);
        void onTEBError(int code, String message);
        void onTEBFileTranscodeProgress(String fileId, String fileUrl, String error, TEduBoardTranscodeFileResult transcodeFileResult);
        void onTEBFileUploadProgress(String fileId, int retrynum, int compeleteNum, int totalNum, float currentProgress);
        void onTEBFileUploadStatus(String type, int status, int code, String newFileId);
        void onTEBGotoBoard(String boardId, String fileId, String path);
        void onTEBGotoStep(int step, int total);
        void onTEBH5FileStatusChanged(String type, int status);
        void onTEBH5PPTMediaStatusChanged(String boardFileId, String url, int status);
        void onTEBH5PPTStatusChanged(int status, String url, String message);
        void onTEBHistroyDataSyncCompleted();
        void onTEBImageElementStatusChanged(int i, String s, String s1, String s2);
        void onTEBImageStatusChanged(String fileId, String path, int status);
        void onTEBImportInLocalModeCompleted(int i);
        void onTEBInit();
        void onTEBMathGraphEvent(int i, String s, String s1, String s2);
        void onTEBOfflineWarning(int i);
        void onTEBPermissionChanged(List<String> list, Map<String, List<String>> map);
        void onTEBPermissionDenied(String s);
        void onTEBRectSelected();
        void onTEBRedoStatusChanged(boolean isAvailable);
        void onTEBRefresh();
        void onTEBScaleChanged(String fileId, double scale, double offsetX, double offsetY);
        void onTEBScrollChanged(String s, int i, double v, double v1, double v2);
        void onTEBSelectElement(List<ElementItem> list);
        void onTEBSetBackgroundImage(String imageUrl);
        void onTEBSnapshot(String fileId, int totalNum, String path);
        void onTEBSwitchFile(String fileId);
        void onTEBSyncData(String boardData);
        void onTEBTextElementStatusChange(String s, String s1, String s2, int i, int i1);
        void onTEBTextElementWarning(String s, String s1);
        void onTEBUndoStatusChanged(boolean isAvailable);
        void onTEBVideoStatusChanged(String fileId, int playStatus, float currentTime, float totalTime);
        void onTEBWarning(int code, String message);
        void onTEBZoomDragStatus(String s, int i, int i1, int i2);
    }

    /** The account a board signs in with. */
    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    /** A color, as an Android color int. */
    public static class TEduBoardColor {
        public int color;

        public TEduBoardColor(int color) {
            this.color = color;
        }
    }

    /** Which kinds of board the mouse tool acts on. */
    public static class MouseToolBehavior {
        public boolean whiteBoard = true;
        public boolean imgFile = true;
        public boolean imgPPT = true;
        public boolean h5PPT = true;
    }

    /** The settings a board starts with. */
    public static class TEduBoardInitParam {
        public TEduBoardColor brushColor;
        public int brushThin;
        public TEduBoardColor textColor;
        public int textSize;
        public int textStyle;
        public int toolType;
        public float smoothLevel;
        public String ratio;
        public int preloadDepth;
        public MouseToolBehavior mouseToolBehavior;
        public boolean drawEnable = true;
        public boolean dataSyncEnable = true;
        public int boardContentFitMode;
    }

    /** How the name shown beside a tool looks. */
    public static class TEduBoardToolTypeTitleStyle {
        public int style;
        public int position;
        public String color;
    }

    /** A transcoded document: its address, title, resolution and page count. */
    public static class TEduBoardTranscodeFileResult {
        public String title;
        public String resolution;
        public String url;
        public int pages;
    }

    /** One board (page) of a file. */
    public static class TEduBoardInfo {
        public String boardId;
    }

    /** A file on the board and its boards. */
    public static class TEduBoardFileInfo {
        public String fileId;
        public String title;
        public int pageIndex;
        public int pageCount;
        public String downloadUrl;
        public List<TEduBoardInfo> boardInfoList = new ArrayList<>();
    }

    /** An element drawn on a board. */
    public static class ElementItem {
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new ArrayList<>();
    private View renderView;
    private int toolType;

    public TEduBoardController(Context context) {
        this.context = context;
    }

    public static String getVersion() {
        return "0";
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    /** The whiteboard service is not reachable: the callbacks hear that the sign-in failed. */
    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        if (initParam != null) {
            toolType = initParam.toolType;
        }
        handler.post(() -> {
            for (TEduBoardCallback callback : new ArrayList<>(callbacks)) {
                callback.onTEBError(TEDU_BOARD_ERROR_AUTH, "whiteboard service not available");
            }
        });
    }

    public void uninit() {
        handler.removeCallbacksAndMessages(null);
    }

    /** A blank view: there is nothing to draw. */
    public View getBoardRenderView() {
        if (renderView == null) {
            renderView = new View(context);
        }
        return renderView;
    }

    public String getCurrentBoard() {
        return "";
    }

    public String getCurrentFile() {
        return "";
    }

    public TEduBoardFileInfo getFileInfo(String fileId) {
        return null;
    }

    public List<TEduBoardFileInfo> getFileInfoList() {
        return new ArrayList<>();
    }

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int type) {
        this.toolType = type;
    }

    public void addBackupDomain(String domain, String backup, int priority) {
    }

    /** Nothing can be added without the service: the id is empty. */
    public String addTranscodeFile(TEduBoardTranscodeFileResult result, boolean needSwitch) {
        return "";
    }

    public String addBoard(String url, int type, int fitMode, boolean needSwitch) {
        return "";
    }

    public String addImagesFile(List<String> urls, String title, boolean needSwitch) {
        return "";
    }

    public String addElement(int type, String url) {
        return "";
    }

    public String addVideoFile(String url, String title, boolean needSwitch) {
        return "";
    }

    public void deleteBoard(String boardId) {
    }

    public void gotoBoard(String boardId) {
    }

    public void nextBoard() {
    }

    public void prevBoard() {
    }

    public void nextStep() {
    }

    public void prevStep() {
    }

    public void switchFile(String fileId) {
    }

    public void refresh() {
    }

    public void reset() {
    }

    public void clear(boolean clearBackground) {
    }

    public void undo() {
    }

    public void redo() {
    }

    public void syncAndReload() {
    }

    public void playVideo() {
    }

    public void pauseVideo() {
    }

    public void showVideoControl(boolean show) {
    }

    public void setSyncVideoStatusEnable(boolean enable, boolean autoSync) {
    }

    public void startSyncVideoStatus(int interval) {
    }

    public void stopSyncVideoStatus() {
    }

    public void enablePermissionChecker(List<String> operations, List<String> creators) {
    }

    public void setBoardContentFitMode(int mode) {
    }

    public void setDataSyncEnable(boolean enable) {
    }

    public void setDrawEnable(boolean enable) {
    }

    public void setBrushColor(TEduBoardColor color) {
    }

    public void setBrushThin(int thin) {
    }

    public void setTextColor(TEduBoardColor color) {
    }

    public void setTextSize(int size) {
    }

    public void setToolTypeTitle(String title, TEduBoardToolTypeTitleStyle style, int type) {
    }
}
