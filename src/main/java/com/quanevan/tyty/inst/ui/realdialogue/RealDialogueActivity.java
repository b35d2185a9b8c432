/*
 * Hosts a live two-party scenario dialogue over a socket. launch packs the user id, role, avatar
 * URL, session id and the scenario as JSON into the intent, and onCreate unpacks them into a
 * DialogueChatSubview. initListener reacts to a conflict message, to the server's Stop response
 * and to connection changes. End-of-dialogue notices go through showMessage, which stops the
 * subview's timers and shows one shared, non-cancelable dialog whose button finishes the activity.
 * On each connect, a heartbeat is started and a retry request for the session is sent. resetState
 * releases the subview and restores the client's earlier reconnect setting.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketClientException;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.RetryRequest;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;

import app.chat2.DialogueChatSubview;
import app.handler.Callback;
import match.socket.HeartbeatSender;
import app.net.ResponseCallback;
import app.net.SocketClientAdapter;
import resource.SkinUtils;

public class RealDialogueActivity extends ViewBaseActivity {
    private DialogueChatSubview chatSubview;
    private MessageDialog dialog;
    private String sessionId;
    /**
     * Holds the reconnect-enabled flag as it was found on entry, which resetState writes back.
     */
    private boolean wasConnected;

    /**
     * These extra keys must match the ones onCreate reads.
     */
    public static void launch(BaseActivity activity, String userId, String userHeadImageUrl,String matchRole,SScenario scenario,String sessionId) {
        Intent intent = new Intent(activity, RealDialogueActivity.class);

        intent.putExtra("hx_user_id", userId);
        intent.putExtra("matchRole", matchRole);
        intent.putExtra("avatar_url", userHeadImageUrl);
        intent.putExtra("session_id",sessionId);
        IntentUtils.putJsonExtra(intent, scenario);

        activity.startActivity(intent);
    }
    private void initListener() {
        // message 72: dialogue conflict
        registerCallback(72, new Callback() {
            @Override
            public void onMessage(int what, Object obj) {
                MessageDialog dialog = new MessageDialog(getHostActivity());
                dialog.setCancelable(false);
                dialog.setMessage(SkinUtils.getString(R.string.message_dig_dialogue_conflict));
                dialog.setButtonText(SkinUtils.getString(R.string.message_dig_dialogue_comfirm));
                dialog.setButtonBackground(R.drawable.dialog_btn_blue_circle_bg);
                dialog.setCloseListener(new MessageDialog.ActionListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
                dialog.show();
            }
        });
        // A Stop response with code -12006 first calls submitStar(1) on the subview. Every Stop
        // response then shows its msg in the shared dialog, and a failed Stop shows the
        // socket-disconnect text.
        NettyClient.getInstance().registerResponseCallback(eSocketType.Stop, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onSuccess(ResponseBaseBody result) {
                if(result.code == -12006) {
                    chatSubview.submitStar(1);
                }
                showMessage(result.msg);
            }
            @Override
            public void onError(Exception e) {
                showMessage(SkinUtils.getString(R.string.message_dig_dialogue_socket_disconnect));
            }
        });
        // Reconnect is switched on only if it was off, and resetState puts back the value read
        // here.
        wasConnected = NettyClient.getInstance().isReconnectEnabled();
        if (!wasConnected) {
            NettyClient.getInstance().setReconnectEnabled(true);
        }
        NettyClient.getInstance().addConnectionListener(getHostActivity(), new SocketClientAdapter() {
            @Override
            public void onError(NettyClient client, SocketClientException exception) {
                super.onError(client, exception);
                showMessage(SkinUtils.getString(R.string.message_dig_dialogue_socket_disconnect));
                Log.e("RealDialogueActivity","socket与对方连接中断,对话结束");
            }

            @Override
            public void onConnectionChanged(NettyClient client, boolean isConnected) {
                super.onConnectionChanged(client, isConnected);
                // A lost connection only flags the subview; the end-of-dialogue dialog is shown
                // from onError.
                if (!isConnected) {
                    LSLogUtils.d("RealDialogueActivity","onDisconected: ");
                    Log.e("RealDialogueActivity","socket与对方连接中断,对话结束");
                    chatSubview.setSocketDisconnected(true);
                }
            }

            @Override
            public void onConnected(NettyClient client) {
                // Every connect starts a new HeartbeatSender for this session and sends a
                // RetryRequest with no response callback.
                super.onConnected(client);
                chatSubview.setSocketDisconnected(false);
                new HeartbeatSender(NettyClient.getInstance(),sessionId).start();
                NettyClient.getInstance().sendRequest(new RetryRequest(sessionId).createRequest(),null);
            }
        });


    }
    /**
     * showMessage skips the dialog while it is null, so this runs before initListener registers
     * the callbacks that call showMessage.
     */
    private void initView(){
        dialog = new MessageDialog(getHostActivity());
        dialog.setCancelable(false);
        dialog.setButtonText(SkinUtils.getString(R.string.message_dig_dialogue_comfirm));
        dialog.setButtonBackground(R.drawable.dialog_btn_blue_circle_bg);
        dialog.setCloseListener(new MessageDialog.ActionListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    /**
     * Posts to the UI thread so that socket callbacks can call it. The timers are stopped even
     * when the dialog is null.
     */
    public void showMessage(final String message) {
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatSubview.stopTimers();
                if (dialog != null) {
                    dialog.setMessage(message);
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void resetState() {
        super.resetState();

        if(!chatSubview.isExitRequested()) {
            NettyClient.getInstance().disconnect();
        }
        chatSubview.release2();
        NettyClient.getInstance().setReconnectEnabled(wasConnected);
        try {

            // Dismisses the dialog if showing; any exception is printed and swallowed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("hx_user_id");
        sessionId = getIntent().getStringExtra("session_id");
        SScenario scenario = IntentUtils.getJsonExtraByClass(getIntent(), SScenario.class);
        String matchRole = getIntent().getStringExtra("matchRole");
        String userHeadImageUrl = getIntent().getStringExtra("avatar_url");
        chatSubview = new DialogueChatSubview(1,userId,activity,scenario,matchRole,userHeadImageUrl,sessionId);
        chatSubview.createViewIn(createFrameContainerWeighted());
        initView();
        initListener();


    }

    @Override
    public void onBackPressed() {
       chatSubview.back(null);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatSubview.audioPlayer != null && chatSubview.audioPlayer.isPlaying()) {
            chatSubview.audioPlayer.resetPlayback();
        }
        chatSubview.audioPlayer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chatSubview.audioPlayer != null && chatSubview.audioPlayer.isPlaying()) {
            chatSubview.audioPlayer.pausePlayback();
        }
    }
}
