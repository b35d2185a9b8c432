package com.quanevan.tyty.inst.ui.realdialogue.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.RealDialogueActivity;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.FindPeerResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchJoinResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchResponse;

import app.util.ToastUtils;
import match.socket.MatchCallback;
import match.socket.MatchController;
import tracking.ClickTracker;

/**
 * Waits for a dialogue partner: connects the match socket (MatchController, which asks to be
 * matched once connected and confirms readiness when a partner is found) and opens the dialogue
 * with that partner once both sides have joined. A failed step shows the network message and
 * closes the screen; the cancel button closes it too.
 */
public class DialogueMatchActivity extends BaseActivity implements MatchCallback {

    private MatchController matchController;
    private String sessionId;
    private FindPeerResponse.Body peer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialogueMatchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogue_match);
        findView2(R.id.back_btn).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            finish();
        });
        matchController = new MatchController(this);
        matchController.connect(this, success -> {
            if (!success) {
                onMatchFailed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (matchController != null) {
            matchController.stopReadyTimer();
        }
        super.onDestroy();
    }

    private void onMatchFailed() {
        ToastUtils.show(getHostActivity(), R.string.message_match_failed_because_of_bad_network);
        finish();
    }

    @Override
    public void onSessionReset() {
    }

    @Override
    public void onMatchRequested(boolean isOK) {
        if (!isOK) {
            onMatchFailed();
        }
    }

    @Override
    public void onStarted(boolean isOK, MatchResponse.Body body) {
        if (isOK) {
            sessionId = body.sessionId;
        } else {
            onMatchFailed();
        }
    }

    @Override
    public void onPeerFound(boolean isOK, FindPeerResponse.Body body) {
        if (isOK) {
            peer = body;
        } else {
            onMatchFailed();
        }
    }

    @Override
    public void onJoinResult(boolean isOK, MatchJoinResponse.Body body) {
        if (isOK && peer != null) {
            RealDialogueActivity.launch(getHostActivity(), peer.hxUserId, peer.photoUrl, peer.matchRole, peer.scenario, sessionId);
            finish();
        } else {
            onMatchFailed();
        }
    }
}
