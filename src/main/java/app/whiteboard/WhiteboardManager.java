/*
 * Manages a TEduBoardController for a live room. The constructor creates the controller and a
 * BoardCallbackBroadcaster, and initWhiteboard logs in and starts initialization. SDK events reach
 * one BoardCallbackForwarder through the broadcaster: errors trigger release-and-reinit retries,
 * and history-sync completion marks the board ready and reports back. Open and close requests go
 * to the ticket service only for the teacher user; everyone else just updates the LiveRoomState
 * flag. The volatile flags keep inits and reloads from overlapping and swallow the sync completion
 * that a reload produces.
 */
package app.whiteboard;

import androidx.annotation.NonNull;

import app.board.BoardCallbackBroadcaster;
import app.board.BoardCallbackForwarder;
import app.live.room.LiveRoomState;

import callback.BooleanFinishListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.eOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.thread.ThreadPools;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;
import com.tencent.teduboard.TEduBoardController;

import java.util.concurrent.TimeUnit;

import resource.SkinUtils;

import logging.Logger2;

/**
 * 负责腾讯云白板的生命周期管理，包括：
 *   - 初始化与销毁
 *   - 开关白板（教师端触发服务器状态变更）
 *   - 连接错误的自动重试
 */
public class WhiteboardManager {

    private final LiveRoomState dataSource;
    private final BaseActivity activity;

    /**
     * Set to null only by destroy. After that, restartWhiteboard and startInitBoard leave the
     * controller alone.
     */
    private TEduBoardController mBoard;
    /**
     * The forwarder currently registered in the broadcaster. Each startInitBoard replaces it, so
     * only the latest forwarder receives events.
     */
    private TEduBoardController.TEduBoardCallback mTEduBoardCallback;
    private BoardCallbackBroadcaster mCallbackBroadcaster;
    /**
     * Set true on history-sync completion and cleared by releaseBoard and destroy.
     */
    private volatile boolean isBoardInitialized;
    /**
     * True from the start of a fresh initWhiteboard until initBoard reports back. While true, it
     * rejects a second init and ignores restartWhiteboard.
     */
    private volatile boolean isTEBInitializing;
    private boolean isWhiteboardOpen;
    /**
     * Set by restartWhiteboard so that, when the board is already open, the next history-sync
     * completion is dropped instead of reported.
     */
    private volatile boolean isFilterUnnecessaryData;
    private String mTeacherId;
    /**
     * Computed in initWhiteboard. Until then it is false, and changeOpenStatus shows no loading
     * indicator.
     */
    private boolean isTeacherRoom;
    /**
     * Used as the board room for init. changeOpenStatus sends dataSource.getRoomId() instead.
     */
    private int mRoomId;
    private String mRatio;

    /**
     * Only the controller and broadcaster are built here; nothing connects until initWhiteboard.
     */
    public WhiteboardManager(LiveRoomState dataSource, BaseActivity activity) {
        this.dataSource = dataSource;
        this.activity = activity;
        createTEduBoardController();
    }

    /**
     * For the teacher, the listener gets the request result, and the room flag is set inside
     * changeOpenStatus on success. For others it reports true with no request. isWhiteboardOpen is
     * left for callers to set.
     */
    public void openWhiteboard(final BooleanFinishListener finishListener) {
        if ((AppBootstrap.userSession.isCurrentUser(mTeacherId))) {//老师端才可以开关白板
            changeOpenStatus(eOpenType.open, new ResponseCallback<UserLecturesDateResponse>() {
                @Override
                public void onResult(UserLecturesDateResponse response, Exception e) {
                    boolean success = ErrorHandler.handleResponse(getActivity(), response, e, SkinUtils
                            .getString(R.string
                                    .description_dkbb), false, false);
                    finishListener.onFinish(success);
                }
            });
        } else {//学生端不请求
            finishListener.onFinish(true);
            dataSource.getRoom().openWhiteBoard = true;
        }
    }

    private BaseActivity getActivity() {
        return activity;
    }

    public void restartWhiteboard() {
        // Skipped during first init, or while an earlier reload still waits for its sync
        // completion.
        if (isTEBInitializing || isFilterUnnecessaryData) {
            return;
        }
        if (mBoard != null) {
            // Set before syncAndReload so that handleHistoryLoaded sees it when the reload's
            // completion arrives.
            isFilterUnnecessaryData = true;
            mBoard.syncAndReload();
        }
    }

    /**
     * Unlike releaseBoard, this drops the controller for good, so later init attempts only swap
     * the broadcaster's callback.
     */
    public void destroy() {
        isBoardInitialized = false;
        if (mBoard != null) {
            mBoard.removeCallback(mTEduBoardCallback);
            mBoard.uninit();
            mBoard = null;
            LSLogUtils.dTwbTag(TAG, "白板反初始化");
        }
    }

    /**
     * 初始化白板Controller
     */
    private void createTEduBoardController() {
        mBoard = new TEduBoardController(activity);
        mCallbackBroadcaster = new BoardCallbackBroadcaster();
    }

    /**
     * On the teacher path, finishListener is called only on success; a failed request never calls
     * it. The local state also changes only after the server agrees.
     */
    public void closeWhiteboard(@NonNull BooleanFinishListener finishListener) {
        if (AppBootstrap.userSession.isSameUser(dataSource.getLecture().teacher)) {//主讲教师可以开关白板
            changeOpenStatus(eOpenType.close, new ResponseCallback<UserLecturesDateResponse>() {
                @Override
                public void onResult(UserLecturesDateResponse response, Exception e) {
                    boolean success = ErrorHandler.handleResponse(getActivity(), response, e, SkinUtils.getString(R
                                    .string.description_gbbb),
                            false, false);
                    if (success) {
                        isWhiteboardOpen = false;
                        dataSource.getRoom().openWhiteBoard = false;
                        finishListener.onFinish(true);
                    }
                }
            });
        } else {//访客直接变更本地变量
            isWhiteboardOpen = false;
            dataSource.getRoom().openWhiteBoard = false;
            finishListener.onFinish(true);
        }
    }

    /**
     * 开关白板
     *
     * @param type type
     */
    private void changeOpenStatus(final eOpenType type, ResponseCallback<UserLecturesDateResponse> finishCallback) {
        // The loading indicator is shown only in the teacher's own room, and is dismissed in the
        // callback under the same check.
        if (isTeacherRoom) {
            activity.showLoadingOnUi();
        }
        ServiceRegistry.ticketService.setRoomWhiteboard(dataSource.getRoomId(), type, new ResponseCallback<UserLecturesDateResponse>() {
            @Override
            public void onResult(UserLecturesDateResponse response, Exception e) {
                if (isTeacherRoom) {
                    activity.dismissLoading();
                }
                boolean success = ErrorHandler.handleErrorAndShow(getActivity(), response, e, SkinUtils.getString(type == eOpenType.open ? R.string.description_dkbb : R.string.description_gbbb), false);
                if (success) {
                    // The room flag follows the requested type, but only on success.
                    // finishCallback below gets the raw result either way.
                    dataSource.getRoom().openWhiteBoard = (type == eOpenType.open);
                }
                finishCallback.onResult(response, e);
            }
        });
    }

    public boolean isInitialized() {
        return isBoardInitialized;
    }

    public boolean isInitializing() {
        return isTEBInitializing;
    }

    public boolean isWhiteboardOpened() {
        return isWhiteboardOpen;
    }

    /**
     * The teacher, room and ratio are stored first because the open requests and
     * getTEduBoardInitParam read them.
     */
    public void initWhiteboard(String ratio, boolean open, String teacher, int roomId, @NonNull BooleanFinishListener finishListener) {
        mTeacherId = teacher;
        mRoomId = roomId;
        mRatio = ratio;
        isTeacherRoom = AppBootstrap.userSession.isCurrentUser(mTeacherId);
        // There are three cases. If already initialized, it optionally reopens and reports true.
        // If an init is in progress, it reports false. Otherwise it marks itself initializing and
        // starts initBoard.
        if (isBoardInitialized) {
            if (open) {
                openWhiteboard(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // The open flag is set whatever the request returned.
                        isWhiteboardOpen = true;
                    }
                });
            }
            finishListener.onFinish(true);
            return;
        } else if (isTEBInitializing) {
            LSLogUtils.dTagAli(TAG, "白板正在初始化");
            finishListener.onFinish(false);
            return;
        } else {
            isTEBInitializing = true;
        }
        initBoard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    // After a successful init, the open request's outcome is only logged and does
                    // not reach finishListener.
                    openWhiteboard(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            LSLogUtils.dTag(TAG, String.format("openRoomWhiteboardSetting, success: %s", success));
                        }
                    });
                }
                // Cleared before the listener runs, so a listener that calls initWhiteboard again
                // is not rejected as still initializing.
                isTEBInitializing = false;
                finishListener.onFinish(success);
            }
        });
    }

    public TEduBoardController getBoard() {
        return mBoard;
    }

    public BoardCallbackBroadcaster getCallback() {
        return mCallbackBroadcaster;
    }

    private void initBoard(BooleanFinishListener finishListener) {
        // The same forwarder instance is passed back into every reinit, so its retryCount carries
        // across attempts.
        startInitBoard(new BoardCallbackForwarder() {

            // Counts consecutive errors and goes back to 0 on each history-sync completion.
            private int retryCount = 0;

            @Override
            public void onTEBError(final int error, final String message) {
                LSLogUtils.dTwbTag(TAG, String.format("initWhiteBoard -> onTEBError : code=%s, msg=%s", error, message));

                // Receives the count before the increment, so the first error passes 0.
                retryOnError(retryCount, finishListener, this);
                retryCount++;
            }

            @Override
            public void onTEBHistroyDataSyncCompleted() {
                LSLogUtils.dTwbTag(TAG, "initWhiteBoard -> onTEBHistoryDataSyncCompleted");
                isBoardInitialized = true;
                handleHistoryLoaded(retryCount, finishListener);
                // Reset after handleHistoryLoaded has seen the old value, which tells it whether
                // failure was already reported.
                retryCount = 0;
            }

            @Override
            public void onTEBInit() {
                LSLogUtils.dTwbTag(TAG, "initWhiteBoard -> onTEBInit");
                // The tool title is applied as soon as the SDK reports init, before history sync
                // finishes.
                applyToolTypeTitle();
            }
        });
    }

    private static final int MAX_RETRY_COUNT = 3;

    private void retryOnError(int retryCount, final BooleanFinishListener finishListener, BoardCallbackForwarder callbackImpl) {
        // Equality fires once: the fourth error, count 3, reports false to the listener, and a
        // reinit still follows.
        if (retryCount == MAX_RETRY_COUNT) {
            Logger2.logTagged(TAG, "MAX_RETRY_COUNT");
            finishListener.onFinish(false);
        }
        Logger2.logTagged(TAG, "retryCount = " + retryCount);
        // Counts 0 through 3 reinit at once. From count 4 on, each retry waits 5 seconds with no
        // upper limit, then reinitialize runs on the UI thread.
        if (retryCount <= MAX_RETRY_COUNT) {
            releaseBoard();
            startInitBoard(callbackImpl);
        } else {
            Logger2.logTagged(TAG, "LSScheduledPool.schedule");
            ThreadPools.scheduleDelayed(() -> activity.runOnUiThread(() -> reinitialize(callbackImpl)), 5, TimeUnit.SECONDS);
        }
    }

    private void reinitialize(BoardCallbackForwarder callbackImpl) {
        releaseBoard();
        startInitBoard(callbackImpl);
    }

    /**
     * Integer.parseInt throws NumberFormatException if the configured SDKAppid is not numeric. The
     * broadcaster's callback is swapped before the mBoard null check, so the swap happens even
     * after destroy.
     */
    private void startInitBoard(BoardCallbackForwarder callbackImpl) {
        String sdkAppIDStr = AppBootstrap.appRuntime.imConfig.sdkConfig.SDKAppid;
        String teID = AppBootstrap.userSession.profile.txImUserId;
        String userSig = AppBootstrap.userSession.profile.usersig;
        // 登陆白板
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(Integer.parseInt(sdkAppIDStr), teID, userSig);
        // 移除旧callback
        mCallbackBroadcaster.removeCallback(mTEduBoardCallback);
        // 设置新callback
        mTEduBoardCallback = callbackImpl;
        mCallbackBroadcaster.addCallback(mTEduBoardCallback);

        if (mBoard == null) {
            return;
        }

        // releaseBoard removes the broadcaster before each retry, so this registers it only once
        // per init.
        mBoard.addCallback(mCallbackBroadcaster);

        // 初始化白板
        mBoard.init(authParam, mRoomId, getTEduBoardInitParam());
    }

    /**
     * The controller object is kept for reinit. The broadcaster is removed so that
     * startInitBoard's addCallback does not register it twice.
     */
    private void releaseBoard() {
        isBoardInitialized = false;
        if (mBoard != null) {
            mBoard.removeCallback(mCallbackBroadcaster);
            mBoard.uninit();
            LSLogUtils.dTwbTag(TAG, "白板反初始化,mBoard!=null");
        }

    }

    private TEduBoardController.TEduBoardInitParam getTEduBoardInitParam() {
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        // The brush and text start with the first palette color, the second brush thickness and
        // the second text size.
        initParam.brushColor = new TEduBoardController.TEduBoardColor(SkinUtils.getColor(TEduBoardSubview.paletteColorIds[0]));
        initParam.brushThin = TEduBoardSubview.brushThicknessValues[1];
        initParam.textSize = TEduBoardSubview.textSizeValues[1];
        initParam.textStyle = TEduBoardSubview.defaultIndexes[0];
        initParam.textColor = new TEduBoardController.TEduBoardColor(SkinUtils.getColor(TEduBoardSubview.paletteColorIds[0]));
        initParam.toolType = 1;
        initParam.smoothLevel = 0.1f;            //设置画笔平滑等级
        initParam.preloadDepth = 5;            //预加载条数
        // Drawing is enabled when the camera is on, or when the current user matches
        // dataSource.getStatusText().
        initParam.drawEnable = dataSource.isCameraOn() || AppBootstrap.userSession.isCurrentUser(dataSource.getStatusText());
        initParam.dataSyncEnable = true;
        initParam.ratio = mRatio;
        // 设置白板大小模式。
        initParam.boardContentFitMode = 0;
        TEduBoardController.MouseToolBehavior mouseToolBehavior = new TEduBoardController.MouseToolBehavior();
        mouseToolBehavior.imgFile = false;
        mouseToolBehavior.imgPPT = true;
        mouseToolBehavior.h5PPT = true;
        mouseToolBehavior.whiteBoard = false;
        initParam.mouseToolBehavior = mouseToolBehavior;
        return initParam;
    }

    private static final String TAG = "TX_WHITE_BOARD INIT";

    private void handleHistoryLoaded(int retryCount, BooleanFinishListener finishListener) {
            // Above 3 means failure was already reported at count 3, so a later successful reinit
            // stays silent. For example, the fourth error reports false, the reinit then succeeds,
            // the count is now 4, and it returns here.
            if (retryCount > MAX_RETRY_COUNT) {
                return;
            }
        // The first completion marks the board open and reports true. When it is already open, one
        // completion after restartWhiteboard is dropped. Any other completion, such as after an
        // error reinit, reports true again.
        if (!isWhiteboardOpen) {
            isWhiteboardOpen = true;
            isFilterUnnecessaryData = false;
            finishListener.onFinish(true);
        } else if (isFilterUnnecessaryData) {
            LSLogUtils.dTag(TAG, "onTEBHistoryDataSyncCompleted 白板已经加载完毕过滤");
            isFilterUnnecessaryData = false;
        } else {
            finishListener.onFinish(true);
        }
    }

    private void applyToolTypeTitle() {
        // Guards against an init callback that arrives after destroy has nulled the controller.
        if (mBoard == null) return;
        TEduBoardController.TEduBoardToolTypeTitleStyle toolTypeTitleStyle = new TEduBoardController.TEduBoardToolTypeTitleStyle();
        toolTypeTitleStyle.position = 2;
        toolTypeTitleStyle.color = "#333333"; //使用HEX颜色表示法，#[A]RRGGBB字符串命名,A可选，默认不透明
        toolTypeTitleStyle.style = 1;

        //工具提示文字使用当前用户的显示名称
        mBoard.setToolTypeTitle(AppBootstrap.userSession.profile.getShowName(), toolTypeTitleStyle, 1);
    }
}
