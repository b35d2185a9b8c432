/*
 * Owns the TEduBoardController and a BoardCallbackBroadcaster that passes board events on to every
 * registered callback. init moves through three states (idle, initializing and initialized),
 * guarded by two volatile flags, so only one initialization runs at a time and later calls return
 * at once. Initialization completes when the controller reports that history data sync has
 * finished, or fails through its error callback. release uninitializes and drops the controller
 * but keeps the broadcaster, so a later init builds a new controller.
 */
package tools;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.tencent.teduboard.TEduBoardController;

import callback.BooleanFinishListener;

import app.board.BoardCallbackBroadcaster;
import app.board.BoardCallbackForwarder;

import resource.SkinUtils;

public class BoardSession {
    /**
     * These indices select entries of WhiteboardManager's value arrays in initBoard and must stay
     * within those arrays' bounds, for example brushThinIndex 0 to 2 and colorIndex 0 to 6.
     */
    public static int brushThinIndex = 1;
    public static int colorIndex = 0;
    public static int textColorIndex = 0;
    public static int textSizeIndex = 1;
    public static int textStyleIndex = 0;

    private final BaseActivity activity;
    private TEduBoardController controller;
    private BoardCallbackBroadcaster callbackHelper;
    private TEduBoardController.TEduBoardCallback eventCallback;
    private boolean historySynced;
    private boolean pendingSync;
    private volatile boolean initialized;
    private volatile boolean initializing;
    private int groupId;
    private String ratio;

    public BoardSession(BaseActivity activity) {
        this.activity = activity;
        createController();
    }

    private void createController() {
        controller = new TEduBoardController(activity);
        callbackHelper = new BoardCallbackBroadcaster();
    }

    private void initBoard(TEduBoardController.TEduBoardCallback callback) {
        //白板初始化参数
        TEduBoardController.TEduBoardInitParam boardInitParam = new TEduBoardController.TEduBoardInitParam();
        boardInitParam.ratio = ratio;
        boardInitParam.brushColor = new TEduBoardController.TEduBoardColor(SkinUtils.getColor(WhiteboardManager.colorResIds[colorIndex]));
        boardInitParam.brushThin = WhiteboardManager.brushThinValues[brushThinIndex];
        boardInitParam.textColor = new TEduBoardController.TEduBoardColor(SkinUtils.getColor(WhiteboardManager.colorResIds[textColorIndex]));
        boardInitParam.textSize = WhiteboardManager.textSizeValues[textSizeIndex];
        boardInitParam.textStyle = WhiteboardManager.textStyleValues[textStyleIndex];
        boardInitParam.preloadDepth = 5;
        boardInitParam.smoothLevel = 0.1f;
        boardInitParam.toolType = 1;
        boardInitParam.boardContentFitMode = 1;
        boardInitParam.dataSyncEnable = false;
        boardInitParam.drawEnable = true;

        //白板初始化鉴权参数配置
        int sdkAppId = Integer.parseInt(AppBootstrap.appRuntime.imConfig.sdkConfig.SDKAppid);
        String userId = AppBootstrap.userSession.profile.txImUserId;
        String userSig = AppBootstrap.userSession.profile.usersig;
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(sdkAppId, userId, userSig);

        if (controller == null) {
            createController();
        }
        // 设置白板回调
        callbackHelper.unregister(eventCallback);
        eventCallback = callback;
        callbackHelper.register(eventCallback);
        controller.addCallback(callbackHelper);
        // 取消自动同步
        controller.setDataSyncEnable(false);
        controller.init(authParam, groupId, boardInitParam);
    }

    private void onInitFinished(BooleanFinishListener listener, boolean isSuccess) {
        initializing = false;
        listener.onFinish(isSuccess);
    }

    /**
     * groupId and ratio are stored before the state check, but they are read only when an
     * initialization actually starts.
     */
    public void init(String ratio, int groupId, @NonNull BooleanFinishListener listener) {
        this.groupId = groupId;
        this.ratio = ratio;
        if (initialized) {
            // 当前已经初始化过，直接返回true
            listener.onFinish(true);
        } else if (initializing) {
            // 当前正在初始化，返回false
            LSLogUtils.smartClassroom("白板正在初始化");
            listener.onFinish(false);
        } else {
            // 当前未初始化，开始初始化操作
            initializing = true;
            // 启动白板
            startHistorySync(result -> onInitFinished(listener, result));
        }
    }

    /**
     * 释构白板
     */
    public void release() {
        // Clearing both flags lets the next init start from scratch, even if an initialization was
        // still in progress.
        initialized = false;
        initializing = false;
        if (controller != null) {
            controller.removeCallback(callbackHelper);
            controller.uninit();
            controller = null;
            LSLogUtils.smartClassroom("白板反初始化");
        }
    }

    private void startHistorySync(BooleanFinishListener listener) {
        BoardCallbackForwarder callback = new BoardCallbackForwarder() {
            @Override
            public void onTEBHistroyDataSyncCompleted() {
                // 历史数据同步完成，白板可用
                initialized = true;
                // The listener can fire more than once. The first completed sync reports success;
                // later syncs report again unless pendingSync is set, in which case one result is
                // skipped. Each report goes through onInitFinished.
                if (!historySynced) {
                    historySynced = true;
                    // 第一次同步的时候，直接结束
                    listener.onFinish(true);
                } else if (pendingSync) {
                    // 跳过这一次同步结果
                    pendingSync = false;
                } else {
                    // 处理后续同步
                    listener.onFinish(true);
                }
            }

            @Override
            public void onTEBError(int code, String desc) {
                // An error reports failure and, through onInitFinished, clears initializing so
                // that init can be retried; initialized keeps its value.
                listener.onFinish(false);
            }
        };

        initBoard(callback);
    }

    public TEduBoardController getController() {
        return controller;
    }

    public BoardCallbackBroadcaster getCallbackHelper() {
        return callbackHelper;
    }
}
