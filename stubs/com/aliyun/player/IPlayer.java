// Stand-in for the Aliyun player SDK: the player's listener types.
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;

public interface IPlayer {

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    /** The state is a number that PlayerState.valueof names. */
    interface OnStateChangedListener {
        void onStateChanged(int state);
    }
}
