package message;

/**
 * Codes that the word-learning screens send through the message center, apart from the event
 * bus codes of review.EventCodes (kept clear of their 6000 block).
 */
public final class MessageCodes {

    private MessageCodes() {
    }

    /** A word gate was played and its result reported; sent a moment after the result comes back. */
    public static final int GATE_FINISHED = 7001;
}
