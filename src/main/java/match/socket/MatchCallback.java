package match.socket;

import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.FindPeerResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchJoinResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchResponse;

/**
 * MatchController posts every call to the activity's UI thread. Failure calls pass a null body.
 * onJoinResult(false, null) is also reported when no Join response arrives within 15 seconds of
 * the ready confirmation.
 */
public interface MatchCallback {
    /**
     * called after the socket connection has been closed by stop
     */
    void onSessionReset();
    /**
     * socket callback for request match
     *
     * @param isOK the status witch send message to server
     */
    void onMatchRequested(boolean isOK);

    /**
     * socket callback when receiving the "START" command
     *
     * @param isOK the status witch handle message from server
     * @param body the message body
     */
    void onStarted(boolean isOK, MatchResponse.Body body);

    /**
     * Callback when finding a peer
     *
     * @param isOK the status of handling message from server
     * @param body the message body
     */
    void onPeerFound(boolean isOK, FindPeerResponse.Body body);

    /**
     * socket callback when joining a chat room
     *
     * @param isOK true if joining was allowed, otherwise false
     * @param body the message body
     */
    void onJoinResult(boolean isOK, MatchJoinResponse.Body body);

}
