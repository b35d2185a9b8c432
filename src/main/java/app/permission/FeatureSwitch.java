package app.permission;

/**
 * Switches for optional screen behaviour. Score waiting: whether a book screen shows a waiting dialog while a
 * finished lesson's score screen opens. The book screen keeps that dialog until it closes, so the switch is off.
 */
public class FeatureSwitch {

    public static boolean isScoreWaitingEnabled() {
        return false;
    }
}
