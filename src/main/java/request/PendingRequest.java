package request;

/**
 * A request waiting on its rationale: it goes on (execute) or stops (cancel).
 */
public interface PendingRequest {
    void execute();

    void cancel();
}
