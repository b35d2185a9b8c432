/*
 * Callbacks for when a match starts and when the connection state changes.
 */
package match.questionnaire;

public interface MatchCallback {
    void onMatchStart();

    void onConnectionChanged(boolean isConnected);
}
