/*
 * Carries out a live room's moderation actions (sending flowers, muting microphones, banning chat
 * or hand raising for the room or for one user, and rejecting a mic-link request) on behalf of the
 * BaseLivePresenter it is given. Each action pairs a ServiceRegistry request, addressed by the
 * presenter's session room id, with an IM command sent through the presenter to one user or to the
 * whole room, then mirrors the outcome in the session's room object and the presenter's user or
 * chat managers. The order differs: most actions call the server first and broadcast only after it
 * accepts, setMicBanAll and rejectSytaTo broadcast first, and setUserMic issues both at once.
 * Every result reaches the caller through a BooleanFinishListener.
 */
package app.live.control;

import android.content.Context;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.classroom.online.ChatMessage;
import app.trtc.RoomMessageCallback;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;

public class LiveRoomActions {

    /**
     * Presenter that owns the session, IM and user state; every room id, command and local status
     * update goes through it.
     */
    private final BaseLivePresenter host;

    public LiveRoomActions(BaseLivePresenter presenter) {
        host = presenter;
    }

    /**
     * On server success the caller hears true before the GIVE_FLOWERS command is sent, so that
     * command's outcome never reaches the callback; if it is delivered, a listener is queued on
     * the presenter that runs onAnswerCardRight for the user's IM id. A failed request reports
     * false, and a null callback is allowed on both paths.
     */
    public void giveFlowers(final SUser user, int currentSelect, final BooleanFinishListener callback) {
        // Captured before the request so the success toast uses the screen that was in front when
        // the flowers were sent.
        final BaseActivity activity = AppBootstrap.appSettings.activityManager.getTopActivity();
        // the number of flowers sent is fixed at 5
        ServiceRegistry.shareService.sendFlowers(host.session.getRoomId(), user.userId, 5,
                new ServiceCallback<LikeShareResponse>() {
                    @Override
                    public void onResult(LikeShareResponse likeCounts, Exception e) {
                        // Error handling uses whichever activity is on top when the response
                        // arrives, unlike the toast below.
                        if (ResponseChecker.handleResponse(AppRuntime.instance.activityManager.getTopActivity(), likeCounts, e, SkinUtils.getString(R.string.description_z_song), false, true)) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.onFinish(true);
                            }
                            host.sendToUser(user, eCmdType.GIVE_FLOWERS,
                                    new RoomMessageCallback() {
                                        @Override
                                        public void onRoomResult(boolean success) {
                                            if (success) {
                                                host.addCallback(new BooleanFinishListener() {
                                                    @Override
                                                    public void onFinish(boolean result) {
                                                        host.onAnswerCardRight(user.txImUserId);
                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else if (callback != null) {
                            callback.onFinish(false);
                        }
                    }
                });
    }

    /**
     * The server request and the CLOSE_MIC or OPEN_MIC command go out together without waiting on
     * each other; the server result only goes to checkError, so the callback and the local mute
     * flag depend solely on the command delivery. callback is called without a null check.
     */
    public void setUserMic(SUser user, boolean isMicBan, BooleanFinishListener callback) {
        ServiceRegistry.ticketService.setRoomCloud(host.session.getRoomId(),
                user.userId,
                "personal",
                (isMicBan) ? "forbid" : "allow",
                new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse v, Exception e) {
                        host.checkError(v, e, "");
                    }
                });

        host.imManager.sendCommandTo((isMicBan ? eCmdType.CLOSE_MIC : eCmdType.OPEN_MIC),
                user.txImUserId,
                new RoomMessageCallback() {
                    @Override
                    public void onRoomResult(boolean success) {
                        if (success) {
                            host.userManager.setMuted(user.txImUserId, isMicBan);
                        }
                        callback.onFinish(success);
                    }
                });
    }

    /**
     * A true flag sends "allow", stores true in the room's hasSpeak and broadcasts MESSAGE_ALLOW,
     * so true means chat is allowed. Local state changes before the broadcast, and once the server
     * accepts, the listener receives true whatever the broadcast result; only a rejection judged
     * by ResponseChecker.handleError gives false.
     */
    public void setMessageBan(final Context context, final boolean messageBan, BooleanFinishListener callback) {
        ServiceRegistry.ticketService.setAllSpeak(host.session.getRoomId(), (messageBan) ? "allow" : "forbid",
                new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse v, Exception e) {
                        if (ResponseChecker.handleError(context, v, e)) {
                            host.session.getRoom().hasSpeak = messageBan;
                            // null is passed in place of a user id here, unlike the per-user call
                            // in setUserMessageBan.
                            host.getManager().setSpeakStatus(null, messageBan);
                            host.sendCmdToAll((messageBan) ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN,
                                    new RoomMessageCallback() {
                                        @Override
                                        public void onRoomResult(boolean success) {
                                            if (success) {
                                                callback.onFinish(true);
                                            } else {
                                                callback.onFinish(true);
                                            }
                                        }
                                    });
                        } else {
                            callback.onFinish(false);
                        }
                    }
                }
        );
    }

    /**
     * Same shape as setMessageBan: true sends "allow", sets hasHand and broadcasts HANDS_ALLOW;
     * once the server accepts, the listener gets true, and a server rejection gives false.
     */
    public void setHandsBan(final Context context, final boolean handsBan, final BooleanFinishListener callback) {
        ServiceRegistry.ticketService.setRoomHand(host.session.getRoomId(), (handsBan) ? "allow" : "forbid",
                new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse v, Exception e) {
                        if (ResponseChecker.handleError(context, v, e)) {
                            host.session.getRoom().hasHand = handsBan;
                            host.sendCmdToAll((handsBan) ? eCmdType.HANDS_ALLOW : eCmdType.HANDS_BAN,
                                    new RoomMessageCallback() {
                                        @Override
                                        public void onRoomResult(boolean success) {
                                            // Runs after the broadcast finishes, delivered or not:
                                            // hand status is set to false for a ban and true for
                                            // an allow, with hasHand set to true again in the
                                            // allow case.
                                            if (!handsBan) {
                                                host.userManager.setHandStatus(null, false);
                                            } else {
                                                host.session.getRoom().hasHand = true;
                                                host.userManager.setHandStatus(null, true);
                                            }
                                            if (success) {
                                                callback.onFinish(true);
                                            } else {
                                                callback.onFinish(true);
                                            }
                                        }
                                    });
                        } else {
                            callback.onFinish(false);
                        }
                    }
                }
        );
    }

    /**
     * A missing or unsuccessful server response reports false without sending anything; otherwise
     * MESSAGE_ALLOW or MESSAGE_BAN goes to the user. As in the room-wide version, true means the
     * user may speak.
     */
    public void setUserMessageBan(final Context context, final SGalmeTecUser liveUser, final boolean messageBan, final BooleanFinishListener callB) {
        ServiceRegistry.ticketService.setPersonalSpeak(host.session.getRoomId(), (!messageBan) ? "forbid" : "allow",
                liveUser.userId, new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse v, Exception e) {
                        if (e != null || v == null || !v.isSucess()) {
                            callB.onFinish(false);
                            return;
                        }
                        host.sendToUser(liveUser, !messageBan ? eCmdType.MESSAGE_BAN : eCmdType.MESSAGE_ALLOW,
                                new RoomMessageCallback() {
                                    @Override
                                    public void onRoomResult(boolean success) {
                                        // After the command completes, delivered or not, the
                                        // listener gets true and the user's hasSpeak and
                                        // chat-manager speak status are updated.
                                        if (callB != null) {
                                            callB.onFinish(true);
                                        }
                                        liveUser.hasSpeak = messageBan;
                                        ChatMessage chatMessage = host.getManager();
                                        chatMessage.setSpeakStatus(liveUser.txImUserId, messageBan);
                                    }
                                });
                    }
                }
        );
    }

    /**
     * Asks the server to put the user's hand down ("down_hand") and turns checkError's result into
     * true or false; rejectSytaTo is its only caller in this class.
     */
    private void lowerHand(String userId, String txImUserId, final BooleanFinishListener callback) {
        ServiceRegistry.ticketService.setPersonHand(host.session.getRoomId(),
                userId,
                "down_hand",
                new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse v, Exception e) {
                        if (host.checkError(v, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                            callback.onFinish(true);
                        } else {
                            callback.onFinish(false);
                        }
                    }
                });
    }

    /**
     * The broadcast comes first: if MIC_BAN or REMOVE_MIC_BAN is not delivered, no server call is
     * made and false is reported. The server call uses scope "all" with a null user id, and only
     * if checkError accepts it do the room's mute flag and the chat manager's mute status change;
     * the listener gets checkError's result.
     */
    public void setMicBanAll(final boolean isMicBan, final BooleanFinishListener callback) {
        host.sendCmdToAll((isMicBan) ? eCmdType.MIC_BAN : eCmdType.REMOVE_MIC_BAN, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (success) {
                    ServiceRegistry.ticketService.setRoomCloud(host.session.getRoomId(),
                            null,
                            "all",
                            (isMicBan) ? "forbid" : "allow",
                            new ServiceCallback<ServiceResponse>() {
                                @Override
                                public void onResult(ServiceResponse v, Exception e) {
                                    boolean ok = host.checkError(v, e, "");
                                    if (ok) {
                                        SV2Room iLiveRoom = host.session.getRoom();
                                        iLiveRoom.mute = isMicBan;
                                        host.getManager().setMuted(null, isMicBan);
                                    }
                                    callback.onFinish(ok);
                                }
                            });
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * Sends LINK_MIC_REJECT to the user, and only if it is delivered does the server hand-lowering
     * run; an undelivered rejection reports false and skips the server call.
     */
    public void rejectSytaTo(final SGalmeTecUser sliveOnlineUser, final BooleanFinishListener booleanFinishListener) {
        host.sendToUser(sliveOnlineUser, eCmdType.LINK_MIC_REJECT, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (success) {
                    lowerHand(sliveOnlineUser.userId,
                            sliveOnlineUser.txImUserId, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    // lowerHand's own result is ignored: the listener gets true
                                    // even if the server call failed, and the user's hand status
                                    // is cleared in the chat manager afterwards.
                                    booleanFinishListener.onFinish(true);
                                    host.getManager().setHandStatus(sliveOnlineUser.txImUserId, false);
                                }
                            });
                } else {
                    booleanFinishListener.onFinish(false);
                }
            }
        });
    }
}
