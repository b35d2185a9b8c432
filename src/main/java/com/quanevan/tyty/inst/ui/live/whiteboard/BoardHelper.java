/*
 * Wraps a TEduBoard whiteboard controller and serves as its event callback, turning the SDK's
 * asynchronous add, go-to, switch and step events into per-request callbacks. Each request method
 * calls the controller and stores the caller's callback in a map keyed by the returned board, file
 * or element id. The matching onTEB event looks that key up, invokes the callback and, for most
 * kinds, drops or nulls it. Go-to, switch and step requests keep only the latest pending callback,
 * because each clears its map or list before adding. Transcoded-file adds run on the app executor;
 * image-file completion reloads file info on the executor and then posts the callback through the
 * app event bus.
 */
package com.quanevan.tyty.inst.ui.live.whiteboard;

import android.graphics.Point;
import android.text.TextUtils;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.BoolValueCallback;
import callback.ValueCallback2;
import rn.Logger2;

public class BoardHelper implements TEduBoardController.TEduBoardCallback {
    private final TEduBoardController controller;

    private final int pageSize = 50; // 每页得图片最大数量

    /**
     * Pairs of domains; initBackupDomains registers the second entry of each pair as a backup for
     * the first, passing 1 as the third argument.
     */
    private final static String[][] backupDomains = {
            {"https://cdn.example","http://resources-a.example"},
            {"https://cdn.example","https://resources-b.example"},
            {"https://storage-cdn.example","https://YOUR_BUCKET-YOUR_APP_ID.cos.ap-shanghai.myqcloud.com"},
    };

    /**
     * Backup domains are registered here, so they are in place before any file is added through
     * this helper.
     */
    public BoardHelper(TEduBoardController controller) {
        this.controller = controller;
        initBackupDomains();
    }

    private void initBackupDomains() {
        for (String[] domains : backupDomains) {
            controller.addBackupDomain(domains[0], domains[1], 1);
        }
    }

    public interface BoardAddedCallback {
        void onBoardAdded(String boardId, String fileId);
    }

    public interface StepListener {
        void onTEBGotoBoard(String boardId, String fileId, String extra);

        void onTEBGotoStep(int currentStep, int totalStep);
    }

    public interface TranscodeCallback {
        void onFileAdded(String fileId);

        void onBoardsAdded(List<String> boardIds, String fileId);

        void onTEBAddTranscodeFile(String fileId);
    }

    public interface ImagesFileCallback {
        void onTEBAddImagesFile(String fileId);
    }

    public interface BoardShownCallback {
        void onBoardShown(String boardId, String fileId);
    }
    /**
     * Pending add-board callbacks by board id; after one fires, its key stays with a null value,
     * so it cannot fire twice.
     */
    private final  Map<String, BoardAddedCallback> boardCallbacks = new HashMap<>();
    /**
     * Keyed by the file id from addTranscodeFile and never removed, so every later add-board or
     * transcode event for that file reaches the same callback.
     */
    private final  Map<String, TranscodeCallback> transcodeCallbacks = new HashMap<>();
    private final List<String> boardIds = new ArrayList<>();
    /**
     * Holds at most one listener, because setStepListener clears the list before adding.
     */
    private final List<StepListener> stepListeners = new ArrayList<>();
    /**
     * Written on the caller's thread and read or removed on the executor, so every access
     * synchronizes on this map.
     */
    private final Map<String, ImagesFileCallback> imagesCallbacks = new HashMap<>();

    /**
     * Replaces any earlier listener, so only the most recent nextStep or prevStep caller hears the
     * next step event.
     */
    private void setStepListener(StepListener listener) {
        this.stepListeners.clear();
        this.stepListeners.add(listener);
    }

    /**
     * Runs on the executor via addTranscodeFileAsync, so the controller call happens off the
     * caller's thread.
     */
    private void addTranscodeFile(TEduBoardController.TEduBoardTranscodeFileResult result,
                                  TranscodeCallback callback) {
        this.boardIds.clear();
        String fileId = this.controller.addTranscodeFile(result, true);
        LSLogUtils.dTwb("addTranscodeFile fileId: " + fileId);
        // Drops any board list left from an earlier add of the same file; onTEBAddBoard fills it
        // again.
        fileBoardIds.remove(fileId);
        // An empty id is treated as a repeated add: the callback's onTEBAddTranscodeFile is called
        // directly and nothing is registered.
        if (TextUtils.isEmpty(fileId)) {
            LSLogUtils.dTwb("可能重复添加, 返回的fileId为空");
            callback.onTEBAddTranscodeFile(fileId);
        } else {
            // Registered before onFileAdded is called, so the callback is already in place for
            // onTEBAddBoard and onTEBAddTranscodeFile.
            transcodeCallbacks.put(fileId, callback);
            callback.onFileAdded(fileId);
        }
    }

    public void addTranscodeFileAsync(TEduBoardController.TEduBoardTranscodeFileResult result,
                                      TranscodeCallback callback) {
        AppBootstrap.appRuntime.executor.execute(() -> addTranscodeFile(result, callback));
    }

    private final Map<String, List<String>> fileBoardIds = new HashMap<>();

    /**
     * Returns the new board id at once; the callback fires later from onTEBAddBoard when the SDK
     * reports that id.
     */
    public String addBoard(String bgUrl, BoardAddedCallback callback) {
        // A null URL becomes the empty string before it is passed to the controller.
        if (bgUrl == null) {
            bgUrl = "";
        }
        String boardId = this.controller.addBoard(bgUrl, 0, 1, false);
        this.boardCallbacks.put(boardId, callback);
        Logger2.logArgs("BoardHelper:addBoard --> boardId:%s, bgUrl:%s", boardId, bgUrl);
        return boardId;
    }

    /**
     * Splits the URLs into image files of at most pageSize each and reports all their board ids in
     * page order once every file has loaded. With an empty list, pages is 0, no file is added and
     * the callback is never called.
     */
    public void addBoardImages(List<String> bgUrls,
                               final BoolValueCallback<List<String>> callback) {
        Logger2.logArg("BoardHelper:addBoardImages --> imageUrls:%s", bgUrls.toString());
        final List<String> boardResult = new ArrayList<>();
        final List<String> fileIds = new ArrayList<>();
        // A local map that shadows the field of the same name and is shared by the callbacks of
        // all pages of this call.
        final Map<String, List<String>> fileBoardIds = new HashMap<>();
        // Example: 120 URLs give ceil(2.4) = 3 pages covering indexes 0–49, 50–99 and 100–119; the
        // last page is shorter.
        int pages = (int) Math.ceil(bgUrls.size() / (float) this.pageSize);
        for (int i = 0; i < pages; i++) {
            int start = pageSize * i;
            int end = Math.min(bgUrls.size(), pageSize * (i + 1));
            // subList is a view over bgUrls, not a copy.
            List<String> urls = bgUrls.subList(start, end);
            String fileId = addImagesFile(urls, new ImagesFileCallback() {
                @Override
                public void onTEBAddImagesFile(String fileId) {
                    TEduBoardController.TEduBoardFileInfo boardFileInfo = controller.getFileInfo(fileId);
                    List<String> boards = new ArrayList<>();
                    if (boardFileInfo != null && boardFileInfo.boardInfoList != null) {
                        for (int i = 0; i < boardFileInfo.boardInfoList.size(); i++) {
                            TEduBoardController.TEduBoardInfo info = boardFileInfo.boardInfoList.get(i);
                            if (info != null) {
                                boards.add(info.boardId);
                            } else {
                                LSLogUtils.dTwb("获取白板数据为空");
                            }
                        }
                    } else {
                        LSLogUtils.dTwb("未获取到白板文件数据");
                    }
                    fileBoardIds.put(fileId, boards);
                    // Completion is detected by counting distinct file ids. Results are then
                    // gathered in fileIds order, the order pages were added, so board order
                    // follows URL order whatever order the files finish in.
                    if (fileBoardIds.keySet().size() == pages) {
                        for(String id: fileIds) {
                            List<String> boardIds = fileBoardIds.get(id);
                            if(boardIds != null) {
                                boardResult.addAll(boardIds);
                            }
                        }
                        // Only ever reports true; a file without info adds an empty board list
                        // rather than a failure.
                        callback.onResult(true, boardResult);
                    }
                }
            });
            fileIds.add(fileId);
        }

    }

    /**
     * The callback fires once, through notifyImagesFileAdded, after onTEBAddImagesFile or a code 8
     * warning for this file id.
     */
    public String addImagesFile(List<String> bgUrls, ImagesFileCallback callback) {
        String fileId = this.controller.addImagesFile(bgUrls, null, true);
        // 记录callback
        synchronized (imagesCallbacks) {
            imagesCallbacks.put(fileId, callback);
        }
        Logger2.logArgs("BoardHelper:addImagesFile --> fileId:%s, bgUrls:%s", fileId, bgUrls.toString());
        return fileId;
    }

    /**
     * A ConcurrentHashMap rejects null values, which is why addH5 stores the callback only when it
     * is non-null.
     */
    private final Map<String, ValueCallback2<String>> elementCallbacks = new ConcurrentHashMap<>();

    /**
     * The callback is keyed by the returned id and invoked from onTEBAddElement; entries are never
     * removed.
     */
    public String addH5(String bgUrl, ValueCallback2<String> callback) {
        String fileId = this.controller.addElement(2, bgUrl);
        if (callback != null) {
            elementCallbacks.put(fileId, callback);
        }
        Logger2.logArgs("BoardHelper:addH5 --> fileId:%s, url: %s", fileId, bgUrl);
        return fileId;
    }

    /**
     * No callback is tracked; only the controller's id is returned.
     */
    public String addVideoFile(String mediaUrl) {
        Logger2.logArg("BoardHelper:addVideoFile --> videoUrl:%s", mediaUrl);
        return this.controller.addVideoFile(mediaUrl, null, true);
    }

    HashMap<String, BoardShownCallback> gotoCallbacks = new HashMap<>();

    /**
     * Clearing first leaves at most one pending go-to callback, so a callback from an earlier
     * unfinished gotoBoard is dropped.
     */
    public void gotoBoard(String boardId, BoardShownCallback callback) {
        this.gotoCallbacks.clear();
        if (callback != null) {
            gotoCallbacks.put(boardId, callback);
        }
        // Timestamp log paired with the "1:" PERF log in onTEBGotoBoard to measure how long the
        // switch takes.
        LSLogUtils.d("PERF", "0: " + System.currentTimeMillis() + " gotoBoard");
        this.controller.gotoBoard(boardId);
        Logger2.logArg("BoardHelper:gotoBoard --> boardId:%s", boardId);
    }

    public void setBoardIds(List<String> boardIds) {
        this.boardIds.clear();
        this.boardIds.addAll(boardIds);
    }

    /**
     * The listener is one-shot for the step event: onTEBGotoStep removes it after notifying.
     */
    public void nextStep(StepListener callback) {
        Logger2.log("BoardHelper:nextStep -->");
        setStepListener(callback);
        this.controller.nextStep();
    }

    public void prevStep(StepListener callback) {
        Logger2.log("BoardHelper:prevStep -->");
        setStepListener(callback);
        this.controller.prevStep();
    }

    @Override
    public void onTEBRefresh() {
    }

    @Override
    public void onTEBInit() {
    }

    @Override
    public void onTEBUndoStatusChanged(boolean canUndo) {
    }

    @Override
    public void onTEBRedoStatusChanged(boolean canRedo) {
    }

    @Override
    public void onTEBImageStatusChanged(String url, String errMsg, int imageCount) {
    }

    @Override
    public void onTEBTextElementStatusChange(String elementId, String fontName, String errMsg, int status, int length) {
    }

    @Override
    public void onTEBTextElementWarning(String elementId, String fontName) {
    }

    @Override
    public void onTEBSetBackgroundImage(String boardId) {
    }

    @Override
    public void onTEBSyncData(String data) {
    }

    @Override
    public void onTEBAddBoard(List<String> boardIds, String fileId) {
        // Holds the boardCallbacks lock while scanning and updating that map.
        synchronized (this.boardCallbacks) {
            Logger2.logArgs("BoardHelper:onTEBAddBoard-->boardList:%s fileId:%s", boardIds.toString(), fileId);
            fileBoardIds.put(fileId, boardIds);
            TranscodeCallback transcodeCallback = transcodeCallbacks.get(fileId);
            if (transcodeCallback != null) {
                transcodeCallback.onBoardsAdded(boardIds, fileId);
            }
            // Replacing the value of an existing key with put does not change the map's structure,
            // so iterating keySet here does not throw.
            for (String id : boardCallbacks.keySet()) {
                if (boardIds.contains(id)) {
                    BoardAddedCallback callback = boardCallbacks.get(id);
                    if (callback != null) {
                        callback.onBoardAdded(id, fileId);
                    }
                    boardCallbacks.put(id, null);
                }
            }
        }
    }

    @Override
    public void onTEBDeleteBoard(List<String> boardIds, String fileId) {
    }

    @Override
    public void onTEBGotoBoard(String boardId, String fileId, String imageUrl) {

        Logger2.logArgs("BoardHelper:onTEBGotoBoard-->boardId:%s fileId:%s", boardId, fileId);


        String key = "PERF";
        LSLogUtils.d(key, "1: " + System.currentTimeMillis() + " onTEBGotoBoard");

        // Go-to callbacks match by board id, switch callbacks by file id, so a switchFile callback
        // fires on the first board shown from that file.
        BoardShownCallback callback = gotoCallbacks.get(boardId);
        if (callback != null) {
            callback.onBoardShown(boardId, fileId);
            gotoCallbacks.remove(boardId);
        }


        BoardShownCallback switchCallback = switchCallbacks.get(fileId);
        if (switchCallback != null) {
            switchCallback.onBoardShown(boardId, fileId);
            switchCallbacks.remove(fileId);
        }

        // Only the first listener is looked at, and it hears a board change only when the board
        // differs from currentBoardId. The listener is kept, so onTEBGotoStep can still use it.
        for (StepListener listener : this.stepListeners) {
            if (!boardId.equals(this.currentBoardId)) {
                this.currentBoardId = boardId;
                listener.onTEBGotoBoard(boardId, fileId, imageUrl);
            }
            break;
        }
    }

    /**
     * Last board reported to a step listener; it starts null, so the first board shown while a
     * listener exists is always reported, and it is only updated while one exists.
     */
    private String currentBoardId = null;

    @Override
    public void onTEBGotoStep(int currentStep, int totalStep) {
        // Notifies the single listener and removes it. The break right after the removal stops the
        // loop before the iterator could throw a ConcurrentModificationException.
        for (StepListener listener : this.stepListeners) {
            listener.onTEBGotoStep(currentStep, totalStep);
            stepListeners.remove(listener);
            break;
        }
        Logger2.logArgs("BoardHelper:onTEBGotoStep-->currentStep:%s totalStep:%s", currentStep, totalStep);
    }

    @Override
    public void onTEBWarning(int code, String fileId) {
        // For warning code 8 the same file-info load and images callback path as
        // onTEBAddImagesFile runs.
        if (code == 8) {
            loadFileInfoAsync(fileId);
        }
    }

    @Override
    public void onTEBError(int code, String msg) {
    }

    @Override
    public void onTEBCursorPositionChanged(Point position) {
    }

    @Override
    public void onTEBSelectElement(List<TEduBoardController.ElementItem> elements) {
    }

    @Override
    public void onTEBElementPositionChange(List<TEduBoardController.ElementItem> elements, int opType) {
    }

    @Override
    public void onTEBDeleteElement(List<String> elementIds) {
    }

    HashMap<String, BoardShownCallback> switchCallbacks = new HashMap<>();

    /**
     * Keeps only this one pending switch callback, even when callback is null; a null entry simply
     * leads to no call in onTEBGotoBoard.
     */
    public void switchFile(String fileId, BoardShownCallback callback) {
        this.switchCallbacks.clear();
        this.switchCallbacks.put(fileId, callback);
        this.controller.switchFile(fileId);
        Logger2.logArg("BoardHelper:switchFile --> fileId:%s", fileId);
    }

    @Override
    public void onTEBSwitchFile(String fileId) {
    }

    @Override
    public void onTEBDeleteFile(String fileId) {
    }

    @Override
    public void onTEBAddTranscodeFile(String fileId) {
        // Uses the callback stored by addTranscodeFile; nothing happens for files added by other
        // means.
        TranscodeCallback callback = this.transcodeCallbacks.get(fileId);
        if (callback != null) {
            callback.onTEBAddTranscodeFile(fileId);
        }
    }

    @Override
    public void onTEBAddImagesFile(String fileId) {
        Logger2.logArg("BoardHelper:onTEBAddImagesFile-->fileId%s", fileId);
        loadFileInfoAsync(fileId);
    }

    /**
     * The getFileInfo result is discarded here; the call runs on the executor before the callback,
     * and the callback reads the info again itself.
     */
    private void loadFileInfoAsync(String fileId) {
        AppBootstrap.appRuntime.executor.execute(new Runnable() {
            @Override
            public void run() {
                controller.getFileInfo(fileId);
                notifyImagesFileAdded(fileId);
            }
        });
    }

    /**
     * The lock is released before posting, so the callback never runs while holding it. Removing
     * the entry makes the callback one-shot: a second event for the same file finds nothing.
     */
    private void notifyImagesFileAdded(final String fileId) {
        final ImagesFileCallback callback;
        synchronized (imagesCallbacks) {
            callback = imagesCallbacks.get(fileId);
            Logger2.logArg("BoardHelper:notifyAddImagesFileCallback --> notifyAddImagesFileCallback", this.imagesCallbacks);
        }
        if (callback != null) {
            // The callback is posted through the event bus instead of being called on the executor
            // thread.
            AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTEBAddImagesFile(fileId);
                }
            });
            synchronized (imagesCallbacks) {
                imagesCallbacks.remove(fileId);
            }
        }
    }

    @Override
    public void onTEBH5PPTStatusChanged(int status, String pptId, String errMsg) {
    }

    @Override
    public void onTEBH5PPTMediaStatusChanged(String pptId, String url, int status) {
        LSLogUtils.d("BoardHelper:onTEBH5PPTMediaStatusChanged, %s, %s, %d ", pptId, url, status);
    }

    @Override
    public void onTEBSnapshot(String boardId, int boardCount, String imageUrl) {
    }

    @Override
    public void onTEBDrawStatusChanged(int status) {
        Logger2.logArg("BoardHelper:onTEBDrawStatusChanged --> status:%s", status);
    }

    @Override
    public void onTEBVideoStatusChanged(String videoId, int status, float curTime, float duration) {
    }

    @Override
    public void onTEBAudioStatusChanged(String audioId, int status, float curTime, float duration) {
    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String id, String url, int status) {
    }

    @Override
    public void onTEBH5FileStatusChanged(String id, int status) {
    }

    @Override
    public void onTEBScrollChanged(String boardId, int imageCount, double stepOffsetX, double stepOffsetY, double scale) {
    }


    @Override
    public void onTEBScaleChanged(String boardId, double stepScale, double scale, double zoom) {
        Logger2.logArgs("BoardHelper:onTEBScaleChanged --> boardId:%s, scale:%s, xOffset:%s, yOffset:%s", boardId, stepScale, scale, zoom);
    }

    /**
     * The lookup uses the element id reported here, matching the id that addH5 returned and
     * stored.
     */
    @Override
    public void onTEBAddElement(String id, int elementType, String fileId) {
        Logger2.logArgs("BoardHelper:onTEBAddElement --> id:%s, type:%s, url:%s", id, elementType, fileId);
        ValueCallback2<String> callback = elementCallbacks.get(id);
        if (callback != null) {
            callback.onValue(id);
        }
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
    }

    @Override
    public void onTEBImportInLocalModeCompleted(int code) {
    }

    @Override
    public void onTEBFileUploadProgress(String id, int errorCode, int statusCode, int progress, float speed) {
    }

    @Override
    public void onTEBFileUploadStatus(String id, int statusCode, int progress, String description) {
    }

    @Override
    public void onTEBFileTranscodeProgress(String id, String url, String m, TEduBoardController.TEduBoardTranscodeFileResult rsp) {
    }

    @Override
    public void onTEBOfflineWarning(int code) {
    }

    @Override
    public void onTEBClassGroupStatusChanged(boolean isBanned, String code, int id, String name) {
    }

    @Override
    public void onTEBPermissionDenied(String permission) {
    }

    @Override
    public void onTEBPermissionChanged(List<String> data, Map<String, List<String>> permissions) {
    }

    @Override
    public void onTEBRectSelected() {
    }

    @Override
    public void onTEBMathGraphEvent(int mathId, String id, String url, String str) {
    }

    @Override
    public void onTEBZoomDragStatus(String ret, int layer, int imageWidth, int imageHeight) {
    }

    @Override
    public void onTEBBoardElementLockedChanged(List<String> elementIds, boolean isLocked) {
    }

    @Override
    public void onTEBImageElementStatusChanged(int status, String url, String message, String data) {
    }

    /**
     * Ignored; image-file completion is tracked through onTEBAddImagesFile instead.
     */
    @Override
    public void onTEBAddImageElement(String id) {
    }


}
